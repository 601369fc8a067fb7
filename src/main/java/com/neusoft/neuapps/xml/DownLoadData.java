/*
 * Plain holder of three public strings with no behaviour; fileSize stays text.
 */
package com.neusoft.neuapps.xml;

/**
 * 未下载完的文件
 */
public class DownLoadData {
	public String url;
	public String packageName;
	public String fileSize;
}
