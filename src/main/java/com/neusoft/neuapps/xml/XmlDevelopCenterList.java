/*
 * Mutable record of public fields for one listed app. Every field is a string except status, which
 * is an int.
 */
package com.neusoft.neuapps.xml;

/**
 * 应用列表中的一个应用（开发者中心/推荐）
 */
public class XmlDevelopCenterList {
	public String appId;
	public String serialNumber;
	public String widgetId;
	public String appAge;
	public String skillName;
	public String appName;
	public String appPrice;
	public String appDescription;
	public String appIcon;
	public String appCutPicUrl;
	public String fileSize;
	public int status;
}
