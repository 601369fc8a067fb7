/*
 * Public fields only; isOpen is a string while isChecked is a boolean.
 */
package com.neusoft.neuapps.xml;

/**
 * 支付方式
 */
public class XmlPayModeList {
	public String payModeId;
	public String isOpen;
	public String icon;
	public boolean isChecked;
}
