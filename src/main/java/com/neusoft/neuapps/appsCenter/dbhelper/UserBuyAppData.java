/*
 * A mutable record of one purchased app; its constructor sets every string to empty and status to
 * zero.
 */
package com.neusoft.neuapps.appsCenter.dbhelper;

public class UserBuyAppData {
	public String appId;
	public String UUID;
	public String money;
	public String downloadUrl;
	public int status;
	public UserBuyAppData(){
		appId = "";
		UUID = "";
		money = "";
		downloadUrl = "";
		status = 0;
	}
}
