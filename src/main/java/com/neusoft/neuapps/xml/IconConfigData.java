/*
 * Two public strings with no behaviour; the index is text, not a number.
 */
package com.neusoft.neuapps.xml;

/**
 * config.xml中的一张图片：文件名和序号
 */
public class IconConfigData {
	public String sIconName;
	public String sIconIndex;
}
