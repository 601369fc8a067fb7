/*
 * Four public strings; both amounts are kept as text, not numbers.
 */
package com.neusoft.neuapps.xml;

/**
 * 充值包
 */
public class XmlPayPackageList {
	public String payPackageId;
	public String inventedMoney;
	public String money;
	public String icon;
}
