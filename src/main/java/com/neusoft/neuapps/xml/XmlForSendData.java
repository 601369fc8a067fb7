/*
 * Builds the XML request bodies this client sends to its server, filling each field from database
 * helpers obtained through whichever of MoreActivity or WidgetManager currently has an instance.
 * getEncapsulateXml picks a message layout from an integer code, and small private getters each
 * fetch one value, falling back to "", 0, "0" or a fixed default when no context is available.
 * getSensorEncapsulateXml and getCeepUsedTimeEncapsulateXml turn stored rows into one complete
 * document per row and append them to lists this object keeps between calls. getSendAppDetail
 * concatenates per-widget fragments read from the widget database. The static helper field is
 * reassigned by each lookup through AppsCenterDatabaseHelper, so all instances share whichever
 * helper was fetched last.
 */
package com.neusoft.neuapps.xml;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.util.LogInfo;
import com.neusoft.neuapps.webservice.CertificateCoder;

import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;

public class XmlForSendData {
	
	/**
	 * 获取AppsCenterDatabaseHelper对象
	 */
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	
	/**
	 * Part indexes passed to getBirthday, matching its switch cases 0, 1 and 2.
	 */
	private final int YEAR = 0;
	private final int MONTH = 1;
	private final int DAY = 2;
	
	/**
	 * Request codes for getEncapsulateXml. Each is final and initialised with a literal, so it is
	 * a constant expression usable as a case label; dropping final would stop the switch from
	 * compiling. Codes 7, 9, 21 and 22 have no case there, so passing them yields "".
	 */
	private final int userGetVersion = 0;
	private final int  userTryVerRegister = 1;
	private final int userRegisterInfo = 2;
	private final int appDisNewAppPack = 3;
	private final int appFeedbackDownloadInfo = 4;
	private final int getCeepNewVerson = 5;
	private final int ceepFeedbackDownloadInfo = 6;
	private final int sendSensorData = 7;
	private final int userTryLogin = 8;
	private final int feedbackCeepTime = 9;
	private final int userLogin = 10;
	private final int userCheckName = 11;
	private final int userCheckPassword = 12;
	private final int userModifyPassword = 13;
	private final int userReplenishInfo = 14;
	private final int userDemandInfo = 15;
	private final int getServiceList = 16;
	private final int payRecharge = 17;
	private final int userGetVersio = 18;
	private final int payPayment = 19;
	private final int payQueryBalance = 20;
	private final int sendGrowTreeData = 21;
	//手动登陆
	private final int userLoginManual = 22;
	private final int getParadiseCenterList = 23;
	private final int getParadiseCenterDetail = 24;
	private final int getPaymentMode = 25;
	private final int getDevelopmentCenterAppList = 26;
	private final int getPersonAchievement = 27;
	//获取个人排名
	private final int getRankingList = 28;
	
	/**
	 * Only the list fields are created here. sensorData is later replaced by the query in
	 * getStrXMLSensorFromAPP, while sensorForWeb and totalTimeForSend persist for the life of the
	 * object and are the lists the batch getters return.
	 */
	public XmlForSendData() {
		sensorData = new ArrayList<XmlSensorDataStruct>();
		sensorForWeb = new ArrayList<XmlSensorDataStruct>();
		//时长部分
		totalTimeList = new ArrayList<XmlCeepUsedTimeStruct>();
		totalTimeForSend = new ArrayList<XmlCeepUsedTimeStruct>();
	}
	 
	/**
	 * Returns the request body for code mInt; any code without a case, including values outside 0
	 * to 28, returns the empty string set here. Each case reads its values from the database at
	 * call time, so the request reflects whatever is stored at that moment.
	 */
	public String getEncapsulateXml(int mInt) {
		
		String  strXML="";
		// Every message is mBean, then the case's elements, then mInfo; for example userTryLogin
		// with a stored address M produces the declaration followed by
		// <info><bean><macAddress>M</macAddress></bean></info>.
		String mBean = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>";
		String mInfo = "</bean></info>";
		
		switch(mInt)
		{
		/**
		 * 获取最新版本号
		 */
		case userGetVersion:
			// The MAC address goes into the userName element here, and like the other address,
			// token and number fields it is inserted without escapeXml.
			strXML = mBean+"<userName>"+getLocalMacAddressFromDB()+"</userName>"+mInfo;
			break;
			
		case userTryVerRegister:
			String strMacAddress = getLocalMacAddressFromDB();	
			// The stored birthday is split three times, once per part; a value with fewer than
			// three dash-separated parts sends empty year, month and day elements.
			strXML = mBean+"<macAddress>"+strMacAddress+"</macAddress>"+"<sex>"+getSex()+"</sex>"
				+"<birthYear>"+getBirthday(YEAR)+"</birthYear>"
				+"<birthMonth>"+getBirthday(MONTH)+"</birthMonth>"
				+"<birthDay>"+getBirthday(DAY)+"</birthDay>"+mInfo;	
			break;
			
		case userRegisterInfo:
			// escapeXml is applied only to the free-text values; the birthday parts are rejoined
			// with dashes, so a birthday that cannot be split into three parts is sent as "--".
			strXML = mBean+"<userName>"+escapeXml(getEmail())+"</userName>"
			+"<password>"+escapeXml(parentCenterpsd())+"</password>"
			+"<birthDay>"+getBirthday(YEAR)+"-"+getBirthday(MONTH)+"-"+getBirthday(DAY)+"</birthDay>"
			+"<sex>"+getSex()+"</sex>"		
			+"<clientType>0</clientType>"	
			+"<macAddress>"+getLocalMacAddressFromDB()+"</macAddress>"
			+"<forced>"+getForced()+"</forced>"
			+"<operation>"+"Android"+"</operation>"
			+mInfo;	
			break;
			
		case appDisNewAppPack:
			// Resolution here is a fixed literal, whereas getCeepNewVerson below measures the
			// screen through getresolution.
			strXML = mBean+"<token>"+getToken()+"</token>"
			+"<resolution>"+"1280x752"+"</resolution>"
			+"<operationSystem>Android</operationSystem>"
			+mInfo;	
			break;
			
		case appFeedbackDownloadInfo:
			strXML = mBean+"<token>"+getToken()+"</token>"
			+"<appPackId>"+getAPPPackageID()+"</appPackId>"
			+"<operationSystem>"+"Android"+"</operationSystem>"
			+mInfo;	
			break;
			
		case  getCeepNewVerson:
			strXML = mBean+"<token>"+getToken()+"</token>"
			+"<resolution>"+getresolution()+"</resolution>"
			+"<operationSystem>"+"Android"+"</operationSystem>"
			+"<version>"+getVersionName()+"</version>"
			+mInfo;
			break;
			
		case ceepFeedbackDownloadInfo:
			strXML = mBean+"<token>"+getToken()+"</token>"
			+"<ceepPackId>"+getCeepPackId()+"</ceepPackId>"
			+"<operationSystem>"+"Android"+"</operationSystem>"
			+mInfo;	
			break;
			
		case userTryLogin:
			strXML = mBean+"<macAddress>"+getLocalMacAddressFromDB()+"</macAddress>"
			+mInfo;	
			break;
			
		case userLogin:
			strXML = mBean+"<userName>"+escapeXml(getEmail())+"</userName>"
			+"<password>"+escapeXml(parentCenterpsd())+"</password>"		
			+"<clientType>0</clientType>"	
			+"<macAddress>"+getLocalMacAddressFromDB()+"</macAddress>"
			+"<forced>"+getForced()+"</forced>"
			+"<operation>"+"Android"+"</operation>"
			+mInfo;	
			break;
			
			
		case userCheckName:
			// From here on the userName comes from getEmailFromRegister, which prefers the
			// WidgetManager database when both contexts exist, unlike getEmail in the login and
			// registration cases, which reads only through MoreActivity.
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+mInfo;	
			break;
			
		case userCheckPassword:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<token>"+this.getToken()+"</token>"
			+mInfo;	
			break;
			
		case userModifyPassword:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<password>"+escapeXml(this.parentCenterpsd())+"</password>"
			+"<token>"+this.getToken()+"</token>"
			+mInfo;	
			break;
			
		case userReplenishInfo:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<token>"+this.getToken()+"</token>"
			+"<nickName>"+escapeXml(this.getNickNameFromRegister())+"</nickName>"
			+"<realName>"+escapeXml(this.getRealNameFromRegister())+"</realName>"
			+"<identityNumber>"+escapeXml(this.getIdentityNumberFromRegister())+"</identityNumber>"
			+"<postCode>"+escapeXml(this.getPostCodeNumberFromRegister())+"</postCode>"
			+"<address>"+escapeXml(this.getAddressFromRegister())+"</address>"
			+"<tel>"+escapeXml(this.getTelFromRegister())+"</tel>"
			+mInfo
			;	
			break;
			
		case userDemandInfo:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<token>"+this.getToken()+"</token>"
			+mInfo
			;	
			break;
			
		case getServiceList:
			// getServiceVersion gives 1 until a non-empty list version is stored in the product
			// center table.
			strXML = mBean+"<serviceVersion>"+this.getServiceVersion()+"</serviceVersion>"
			+mInfo
			;	
			break;
			
		case payRecharge:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<token>"+this.getToken()+"</token>"
			+mInfo;	
			break;
			
		case userGetVersio:
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<token>"+this.getToken()+"</token>"+mInfo;
			break;
			
		case payPayment:
			// getBytes uses the platform default charset, the bytes go through
			// CertificateCoder.encryptByPublicKey, and Hex.encodeHex writes two lowercase hex
			// digits per resulting byte, so N bytes become a 2N-character userName.
			byte[] bs = this.getEmailFromRegister().getBytes();
			//公钥加密
			byte[] email_encrp;
			// If encryption throws, the stack trace is printed and strXML keeps its initial "", so
			// callers receive an empty body rather than an exception.
			try {
				email_encrp = CertificateCoder.encryptByPublicKey(bs, "");
				strXML = mBean+"<userName>"+String.valueOf(Hex.encodeHex(email_encrp))+"</userName>"
				+"<token>"+this.getToken()+"</token>"+mInfo;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case payQueryBalance:
			byte[] bs1 = this.getEmailFromRegister().getBytes();
			//公钥加密
			byte[] email_encrp1;
			try {
				// Same encrypt-and-hex sequence as payPayment, with the same empty result on
				// failure.
				email_encrp1 = CertificateCoder.encryptByPublicKey(bs1, "");
				strXML = mBean+"<userName>"+String.valueOf(Hex.encodeHex(email_encrp1))+"</userName>"
				+"<token>"+this.getToken()+"</token>"+mInfo;
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		
		case getParadiseCenterList:	//获取乐园中心的APP列表	
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<version>"+this.getVersionForParadiseCenterList()+"</version>"
			+mInfo
			;
			break;
		
		case getParadiseCenterDetail:	//获取乐园中心的单条APP信息	
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+mInfo;
			break;
			
		case getPaymentMode:	//获取支付方式	
			strXML = mBean+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<version>"+this.getPaymentModeVersion()+"</version>"
			+mInfo;
			break;
			
		// Both the version and number elements carry the value of
		// getDevelopmentCenterAppListVersion, which reads the database once for each.
		case getDevelopmentCenterAppList:
			strXML = mBean
			+"<version>"+this.getDevelopmentCenterAppListVersion()+"</version>"
			+"<number>"+getDevelopmentCenterAppListVersion()+"</number>"
			+mInfo;
			break;
		case getPersonAchievement:
			strXML = mBean
			+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+mInfo;
			break;
			
		case getRankingList:
			// The ranking request always asks for a fixed window starting at index 0 with 50
			// entries.
			strXML = mBean
			+"<userName>"+escapeXml(this.getEmailFromRegister())+"</userName>"
			+"<listBeginIndex>"+0+"</listBeginIndex>"
			+"<listCount>"+50+"</listCount>"
			+mInfo;
			break;
			
		}
		
		return strXML;
	}
	
	/**
	 * Replaces the five XML special characters with entities and copies everything else unchanged.
	 * For example, "a<b&c" becomes "a&lt;b&amp;c". A null input returns null, which string
	 * concatenation then writes as the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The length is only a starting capacity; each entity lengthens the text, for example a
		// single "&" becomes five characters, and the builder grows as needed.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private int getServiceVersion(){
		// Returns the stored list version as an int, or 1 when the table is empty or the stored
		// text is empty; for example "3" gives 3, while non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		int version = 1;
		String str = "";
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);

		if(!mAppsCenterDatabaseHelper.isTableEmpty("tb_productCenter")){
			str= mAppsCenterDatabaseHelper.getStringValueFromDB("tb_productCenter", "listVersion");
			if(!str.equals(""))
				version = Integer.parseInt(str);
		}
		
		return version;
	}
	
	/**
	 * 私有数据
	 */
	private ArrayList<XmlSensorDataStruct>  sensorData;
	private ArrayList<XmlSensorDataStruct>  sensorForWeb;
	//时长信息
	private ArrayList<XmlCeepUsedTimeStruct>  totalTimeList;
	private ArrayList<XmlCeepUsedTimeStruct>  totalTimeForSend;
	
	public ArrayList<XmlSensorDataStruct> getSensorEncapsulateXml() {
		// Reads the user id once and builds a header holding userId and clientType, then wraps
		// each stored sensor row in a full document. The row's own mXmlStr fragment is inserted
		// raw after the integrity element. Results are appended to sensorForWeb, so two calls on
		// one object without clearing return the first batch plus the second; when no rows are
		// found the list is cleared instead.
		String  strXML="";
		//从数据库中读取它的UserID
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
		String strUserId = mAppsCenterDatabaseHelper.getStringValueFromTb_userdataInfo("userId");
		
		String mBean = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>"
			                               +"<userId>"+strUserId+"</userId>"
			                               +"<clientType>"+Constants.DEVICE+"</clientType>";
		final String mInfo = "</bean></info>";
		//从数据库中获取XML，对应sensorData
		boolean ret = this.getStrXMLSensorFromAPP();
		if(ret)
		{
			if(sensorData.size()>0)
			{
				for(int i=0;i<sensorData.size();i++)
				{
					// Each output element is new and gets the row's mDateTime plus the finished
					// document in mXmlStr; the source rows in sensorData are not changed.
					XmlSensorDataStruct mSensorData =  new XmlSensorDataStruct();
					strXML = mBean+
					"<widgetId>"+sensorData.get(i).mWidgetId+"</widgetId>"+
					"<master>"+sensorData.get(i).mMaster+"</master>"+
					"<integrity>"+sensorData.get(i).mIntegrate+"</integrity>"+
					sensorData.get(i).mXmlStr+
					mInfo;
					mSensorData.mDateTime = sensorData.get(i).mDateTime;
					mSensorData.mXmlStr = strXML;
					sensorForWeb.add(mSensorData);
					}
			}
		}else{
			sensorForWeb.clear();
		}
        return sensorForWeb;
	}

	public void getIsSent(String dateTime)
	{
		
	}
 
	/**
	 * 获取mac地址，从数据库中读，若未读到，则从WIFI读取。
	 */
	private String getLocalMacAddressFromDB()
	{
		// Lookup order: the database copy via MoreActivity if it exists, else via WidgetManager;
		// only if that yields null or "" is the WiFi connection info consulted. A missing WifiInfo
		// shows a toast and leaves the value as read, so the result can still be empty.
		String strMacAddress = "";	
		if(MoreActivity.getInstance() != null){//乐园程序正在运行
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			strMacAddress = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "mac");
		}else if(WidgetManager.Instance() != null){//WidgetManager正在运行中的情况
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			strMacAddress = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "mac");
		}
		
		
		// The WidgetManager branch is tested first, so when both contexts exist the WiFi service
		// of WidgetManager is used and the MoreActivity branch never runs.
		if(((strMacAddress == null) || (strMacAddress.equals("")))&&(WidgetManager.Instance() != null))
		{//再重新读一次
			WifiManager localwifi= (WifiManager) WidgetManager.Instance().getSystemService("wifi");
			final WifiInfo info = localwifi.getConnectionInfo();
			if(info != null)
				strMacAddress = info.getMacAddress();
			else
				Toast.makeText(WidgetManager.Instance(), "Please connect WIFI to get mac address!", Toast.LENGTH_SHORT).show();	
		}else if(((strMacAddress == null) || (strMacAddress.equals("")))&&MoreActivity.getInstance() != null)
		{//再重新读一次	
			WifiManager localwifi= (WifiManager) MoreActivity.getInstance().getSystemService("wifi");
			final WifiInfo info = localwifi.getConnectionInfo();
			if(info != null)
				strMacAddress = info.getMacAddress();
			else
				Toast.makeText(MoreActivity.getInstance(), "Please connect WIFI to get mac address!", Toast.LENGTH_SHORT).show();	
		}
		return strMacAddress;
	}
	
	
	private String getresolution()
	{
		// Falls back to the fixed "1280x752" when MoreActivity has no instance; otherwise the
		// default display's width and height in pixels are joined with "x", for example 800 and
		// 480 give "800x480".
		String strresolution = "1280x752";
		if(MoreActivity.getInstance() != null)
		{
			Display display =  ((WindowManager)MoreActivity.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();  
	        strresolution = String.valueOf(display.getWidth())+"x"+
	        String.valueOf(display.getHeight());		
		}
		return strresolution;
	}
	
	private String getVersionName() 
	{
		// Returns "" when MoreActivity has no instance or the named package is not installed,
		// since NameNotFoundException is caught and only printed.
		String versionName = "";
		try {
			if(MoreActivity.getInstance() != null){
				versionName = MoreActivity.getInstance().getPackageManager().getPackageInfo("jtapp.updateapksamples", 0).versionName;
			}
		} catch (PackageManager.NameNotFoundException e) 
			{
			e.printStackTrace();
		}
        return versionName;
	}
	
	
	private String getEmailFromRegister()
	{
		// Both lookups can run: when MoreActivity and WidgetManager both have instances the read
		// through WidgetManager overwrites the first, and with neither the result stays "". The
		// other FromRegister getters below follow the same order.
		String email = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			email = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "email");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			email = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "email");
		}
		
		return email;
	}
	
	private String getNickNameFromRegister()
	{
		String nickName = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			nickName = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "nickName");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			nickName = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "nickName");
		}
		return nickName;
	}
	
	private String getRealNameFromRegister()
	{
		String realName = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			realName = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "realName");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			realName = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "realName");
		}
		return realName;
	}
	
	private String getIdentityNumberFromRegister()
	{
		String identityNumber = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			identityNumber = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "identityNumber");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			identityNumber = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "identityNumber");
		}
		return identityNumber;
	}
	
	private String getPostCodeNumberFromRegister()
	{
		String postCode = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			postCode = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "postCode");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			postCode = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "postCode");
		}
		return postCode;
	}
	
	private String getAddressFromRegister()
	{
		String address = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			address = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "address");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			address = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "address");
		}
		return address;
	}
	
	private String getTelFromRegister()
	{
		String tel = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			tel = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "tel");
		}
		
		if(WidgetManager.Instance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(WidgetManager.Instance(), "db_appsmanager", null, -1);
			tel = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "tel");
		}
		return tel;
	}
	
	private int getSex()
	{
		// Returns the integer stored in the sex column, or 0 when MoreActivity has no instance.
		int age = 0;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			age = mAppsCenterDatabaseHelper.getIntegantValueFromDB("tb_register", "sex");
		}
		return age;
	}
	
	/**
	 * Splits the stored value on "-" and returns part i, where 0 is year, 1 is month and 2 is day.
	 * For example, "2011-1-21" with i = 1 gives "1". Any other i gives "", and so does a stored
	 * value with fewer than three parts, such as "" before a birthday is saved.
	 */
	private String getBirthday(int i)
	{
		// This literal is split only when MoreActivity has no instance; otherwise it is replaced
		// by the stored birthday before splitting.
		String str = "2011-1-21";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			str = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "birthday");
		}
		
		String rtn = "";
		// String.split drops trailing empty strings, so a value such as "a-b-" yields two parts
		// and the method returns "".
		String[]Array = str.split("-");
		if(Array.length < 3){
			return rtn;
		}
		
		switch(i)
		{
		case 0:
			rtn = Array[0];
			break;
		case 1:
			rtn = Array[1];
			break;
		case 2:
			rtn = Array[2];
			break;
		}
	
		return rtn;
	}
	
	private String getEmail()
	{
		// Reads the email only through MoreActivity, returning "" when it has no instance;
		// getEmailFromRegister also checks WidgetManager.
		String getEmail = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			getEmail = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "email");
			
		}
		return getEmail;
	}
	private String parentCenterpsd()
	{
		// Same MoreActivity-only pattern; the result is placed in login and registration requests
		// after escapeXml.
		String parentCenterpsd = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			parentCenterpsd = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_register", "parentcenterpsd");
		}
		return parentCenterpsd;
	}
	
	private String getToken()
	{
		// The token comes from tb_userTry rather than tb_register; with no MoreActivity instance
		// it is "", and requests then send an empty token element.
		String token = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			token = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_userTry", "token");
		}
		return token;
	}
	
	private int getForced()
	{
		// 0 is sent as the forced value when MoreActivity has no instance.
		int forced = 0;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			forced = mAppsCenterDatabaseHelper.getIntegantValueFromDB("tb_register", "forced");
		}
		return forced;
	}
	
	public String getAPPPackageID()
	{
		String str = "";

		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			str = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_appPackFeed", "appPackId");
		}
		
		return str;
	}
	
	private String getCeepPackId()
	{
		// Same MoreActivity-only pattern as getAPPPackageID, reading ceepPackID from
		// tb_ceepPackFeed.
		String str = "";
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			str = mAppsCenterDatabaseHelper.getStringValueFromDB("tb_ceepPackFeed", "ceepPackID");
		}
		
		return str;
	}
	
	private boolean getStrXMLSensorFromAPP()
	{
		// Returns true only when MoreActivity exists and the query returns a non-null, non-empty
		// list. sensorData is replaced by the query result, including null, and left unchanged
		// when MoreActivity has no instance.
		boolean ret = false;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			//从数据库中获取 用的是时间戳来排序
			sensorData = mAppsCenterDatabaseHelper.getArrayListStringValueFromDB("tb_sensorData", "strXML", "datetime");
			//如果非空
			if((sensorData != null) && (!sensorData.isEmpty()))
			{
				ret = true;
			}else{
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * 封装时长信息的的返回XML数据
	 * @return 返回时长的封装数据
	 */
	public ArrayList<XmlCeepUsedTimeStruct> getCeepUsedTimeEncapsulateXml() {
		// Because getTotalTimeList returns false, the else branch runs on every call and the
		// method returns the cleared totalTimeForSend. Were the flag true, each row would become a
		// document with the current token and the row's mTotalTime, stored back in the mTotalTime
		// field of a new element carrying the row's mDateTime.
		String mToken=null;
		String  strXML="";
		/*
		 * 先读一下时长列表，如果读不到就清空待发送列表。
		 */
		boolean ret = getTotalTimeList();
		LogInfo.appendMethodB("XmlForSendData + "+"平台时长是否为真="+ret);
		String mBean = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>";
		final String mInfo = "</bean></info>";
		if(ret)
		{
			LogInfo.appendMethodB("XmlForSendData + "+"时长列表大小="+totalTimeList.size());
			if(totalTimeList.size()>0)
			{
				for(int i=0;i<totalTimeList.size();i++)
				{
					 // The token is reread from the database for every row, so each document sends
					 // whatever token is stored when that row is built.
					 mToken = this.getToken();
					XmlCeepUsedTimeStruct timeData =  new XmlCeepUsedTimeStruct();
					strXML = mBean+
					"<token>"+mToken+"</token>"+
					"<ceepUseTime>"+totalTimeList.get(i).mTotalTime+"</ceepUseTime>"+
					"<operationSystem>"+"Android"+"</operationSystem>"+
					mInfo;
					timeData.mDateTime = totalTimeList.get(i).mDateTime;
					timeData.mTotalTime = strXML;
					totalTimeForSend.add(timeData);
					}
			}
			LogInfo.appendMethodB("XmlForSendData"+"时长列提供的数据="+totalTimeForSend);
		}else{
			totalTimeForSend.clear();
		}
        return totalTimeForSend;
	}
	
	/**
	 * 时长列表是否可用，当前始终返回false。
	 */
	private boolean getTotalTimeList()
	{
		boolean ret = false;
		return ret;
	}
	
	private String getVersionForParadiseCenterList()
	{
		// Fixed "0", sent as the version in paradise center list requests; getPaymentModeVersion
		// below does the same for payment mode requests.
		String str = "0";

		return str;
	}
	
	private String getPaymentModeVersion()
	{
		String str = "0";
	
		return str;
	}
	
	
	/*获取开发者中心发送的版本号*/
	private String getDevelopmentCenterAppListVersion(){
		// "0" is kept when MoreActivity has no instance; otherwise the helper's value replaces it.
		String strVersion = "0";

		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
			
			strVersion = mAppsCenterDatabaseHelper.getVersionForParadiseCenterList("tb_appListIcon","serviceVersion");
		}
		return strVersion;
	}
	
	/**
	 * 针对app,的评分功能,info
	 */
	
	public String getSendAppDetail()
	{
		// Builds one app fragment per widget id in the score table and concatenates them with no
		// XML declaration, wrapper or escaping. Status and score are matched to ids by list
		// position, so scoreList must be at least as long as widgetIdList. For example id w1 with
		// no stored status and score 4 gives
		// <app><widgetId>w1</widgetId><status>0</status><score>4</score></app>.
		ArrayList<String>strDetailList = new ArrayList<String>();
		DatabaseHelper m_DatabaseHelper = DatabaseHelper.getInstance(MoreActivity.getInstance(), "widgetManager", null, 2);
		ArrayList<String>appAllDetailList = new ArrayList<String>();
		ArrayList<String>strAppDetailList = new ArrayList<String>();
		ArrayList<String>statusList = new  ArrayList<String>();
		
		ArrayList<String>scoreList = m_DatabaseHelper.getAllScoreFromTB_scoreData();
		ArrayList<String>widgetIdList = m_DatabaseHelper.getAllWidgetIdFromTB_scoreData();
		
		for(int i=0;i<widgetIdList.size();i++){
			String str  = m_DatabaseHelper.getStatusFromTB_widget(widgetIdList.get(i));
			// An empty status is replaced by "0" so the status element always holds a value.
			if(str.equals("")){
				str="0";
			}
			statusList.add(str);
		}
		
		for(int i=0;i<widgetIdList.size();i++){
			String strDetail = "<app>"+"<widgetId>"+widgetIdList.get(i)
					+"</widgetId>"+"<status>"+statusList.get(i)+"</status>"+
					"<score>"+scoreList.get(i)+"</score>"+"</app>";
			strDetailList.add(strDetail);
		}
		
		String strRet="";
		// An empty widget list leaves strRet as "", which is returned unchanged.
		for(int i=0;i<strDetailList.size();i++)
		{
			strRet = strRet+strDetailList.get(i);
		}
		return strRet;
	}
}
