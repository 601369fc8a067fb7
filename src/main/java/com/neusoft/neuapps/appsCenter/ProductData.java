/*
 * Mutable data for one grid row in PlayedActivity. Unset text fields stay empty strings, age falls
 * back to "3", and isOver 1 shows the done mark.
 */
package com.neusoft.neuapps.appsCenter;

public class ProductData {
	public String iconPath = "";//图标路径
	public String name = "";//名称
	public float price = 0;
	public String appId = "";
	public String widgetId = "";//应用id
	public int status = 0;
	public boolean isDeleting = false;

	public String kind = "";//种类
	public String age = "3";//年龄段

	public String fileName = "";//内置应用图标的名字
	public String packageYM = "";

	public int isOver = 0;//任务状态
	public int isJustDownload = 0;

}
