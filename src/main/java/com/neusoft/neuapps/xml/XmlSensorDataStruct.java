/*
 * Five public strings with no behaviour; the XML is held as raw text.
 */
package com.neusoft.neuapps.xml;

/**
 * 传感器数据
 */
public class XmlSensorDataStruct {
	public String mDateTime;
	public String mXmlStr;
	public String mIntegrate;
	public String mMaster;
	public String mWidgetId;
}
