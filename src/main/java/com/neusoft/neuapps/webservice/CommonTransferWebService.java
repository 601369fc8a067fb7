/*
 * Wraps the SOAP web services of the TV-box client. The service methods build a small XML request
 * by string concatenation, send it through SoapManageBusiness.soapInfo to a URL from
 * WebInterfaceUtil, and usually keep the raw reply in a static field of ServerFunctionName.
 * Replies are read in one of two ways: with CallXMLParser, whose token list puts an element's text
 * right after its start tag, or with a DOM parser for the pay-mode and app lists. Most token
 * readers take the text after the status start tag and read the other fields only once that status
 * is S001, so fields placed before status in a reply are skipped. Parsed results are written to
 * the apps-center database through AppsCenterDatabaseHelper, and an empty user id from getUserId
 * makes several calls show a dialog instead of sending.
 */
package com.neusoft.neuapps.webservice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Base64;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.dbhelper.DataSaveToDB;
import com.neusoft.neuapps.updatemanager.Config;
import com.neusoft.neuapps.xml.CallXMLParser;
import com.neusoft.neuapps.xml.XmlForSendData;
import com.neusoft.neuapps.xml.XmlSaveData;
import com.neusoft.neuapps.xml.XmlSensorDataStruct;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All members are static and share state: replies land in ServerFunctionName's static RESULT
 * fields, and mAppsCenterDatabaseHelper is reassigned by many methods. A method can therefore
 * depend on a helper fetched by an earlier call, as tv_userBuyApp does through getUserId.
 */
public class CommonTransferWebService {
	private static final boolean LOG = false;
	/**
	 * Shared tokenizer for replies. In its SAXParser result, getKeys marks start and end tags and
	 * getValue holds the tag name, with the element text in the entry right after a start tag.
	 */
	static CallXMLParser callXml = new CallXMLParser();
	/**
	 * Source of the sensor batches and the installed-app list sent by sendSensorDataGetXml and
	 * tv_sendAppDetail.
	 */
	static XmlForSendData mXmlForSendData = new XmlForSendData();
	static DataSaveToDB mDataSaveToDB = new DataSaveToDB();
	/**
	 * Host, fixed port, path and last path segment, all filled by getUrl from a URL.
	 */
	public static String strHost = "";
	public static int strPort = 0;
	public static String strFilename = "";
	public static String strLocalFileName = "";
	public static String appPackYM = "";
	public static boolean del_widget_flag = false;
	/**
	 * Widget-manager database helper, fetched only when tv_checkCeepNewVersion has a package URL
	 * to store.
	 */
	private static DatabaseHelper m_DatabaseHelper = null;
	
	/**
	 * Result of the last version check: a package URL, the status S001, an exception code, or
	 * empty. It is reset at the start of each check.
	 */
	public static String strDownLoadUrl="";
	/**
	 * Update text from the last check whose reply carried renewContent. It is not cleared between
	 * checks, so it keeps an older text when a later reply has none.
	 */
	public static String strContent="";
	/**
	 * Apps-center database helper, reassigned by getUserId and by many service methods before use.
	 */
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	
	/**
	 * 是否区分平台
	 * 
	 */
	public static enum parameter {

		/**
		 * tvbox平台
		 */
		TVBOX,

		/**
		 * ceep android平台
		 */
		CEEP_ANDROID,

		/**
		 * ceep ios平台
		 */
		CEEP_IOS,

		/**
		 * ceep android bestv平台
		 */
		CEEP_ANDROID_BESTV,

		/** 海信 */
		CEEP_ANDROID_HISENSE,

		/** 海尔 */
		CEEP_ANDROID_HAIER,

		/** 创维 */
		CEEP_ANDROID_SKYWORTH,

		/** 乐易家族 */
		CEEP_ANDROID_IOFAMILY,

		/** 平板 */
		CEEP_ANDROID_TABLET,

		/** 创维盒子 */
		CEEP_ANDROID_SKYWORTH_BOX,

		/** 海尔平板 */
		CEEP_ANDROID_HAIER_PAD,

		CEEP_ANDROID_HUAWEI,

		/** 小米 */
		CEEP_ANDROID_MIUI,

		/** 电视和盒子 */
		TV_AND_BOX,

		/** 未来电视 */
		FUTURE_tv,

		/** 第三方系统 */
		CEEP_3rdOS,

		TVCLOUD

		;
	}
	
	/**
	 * 检查是否有新版本可升级
	 * 
	 * @return
	 */
	public static String tv_checkCeepNewVersion(){
		//<?xml version="1.0" encoding="UTF-8"?><info><bean><version></version><clientType></clientType></bean></info>
		String strXml="";
		String version;
		String clientType;

		// 程序版本号
		version = Config.getVerCode(MoreActivity.getInstance()) + "";
		// The string form of Constants.DEVICE is the client type that every request in this class
		// carrying clientType sends.
		clientType = Constants.DEVICE.toString();

		// The version code from Config and the device type are inserted as they are, without
		// escaping.
		strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><version>"
				+ version
				+ "</version><clientType>"
				+ clientType
				+ "</clientType></bean></info>";
		
		String strResult="";
		String isRenew="";
		// Cleared first so that a failed call or an unmatched status returns empty instead of the
		// previous check's URL.
		strDownLoadUrl = "";
		try {
			// The raw reply is kept in the shared field ServerFunctionName.RESULT_T_BOX and is
			// tokenized from there below.
			ServerFunctionName.RESULT_T_BOX = SoapManageBusiness.soapInfo(
					WebInterfaceUtil.Instance().URL_GET_ANNOUNCEMENTS(),
					"tvbox_checkCeepNewVersion", strXml);
			if (!(ServerFunctionName.RESULT_T_BOX.equals(""))) {
				// strResult is set only when the walk reaches the status token. So isRenew,
				// ceepPackUrl and renewContent are read only if they come after status, and
				// ceepPackUrl and renewContent only if an isRenew of 1 came before them.
				for (int i = 0; i < callXml
						.SAXParser(ServerFunctionName.RESULT_T_BOX).size(); i++) {
					if ((callXml.SAXParser(ServerFunctionName.RESULT_T_BOX)
							.get(i).getValue().equals("status"))
							&& (callXml
									.SAXParser(ServerFunctionName.RESULT_T_BOX)
									.get(i).getKeys().equals("startTag"))) {
						// Requires a text token after the status start tag; the value is whatever
						// token follows it.
						strResult = callXml
								.SAXParser(ServerFunctionName.RESULT_T_BOX)
								.get(i + 1).getValue().toString();
					}
					// In the S001 branch, isRenew decides whether a package URL and update text
					// are collected.
					if(strResult.equals("S001")){
						if ((callXml
								.SAXParser(ServerFunctionName.RESULT_T_BOX)
								.get(i).getValue().equals("isRenew"))
								&& (callXml
										.SAXParser(ServerFunctionName.RESULT_T_BOX)
										.get(i).getKeys().equals("startTag"))) {
							isRenew = callXml
									.SAXParser(ServerFunctionName.RESULT_T_BOX)
									.get(i + 1).getValue().toString();
						}
						// Only an isRenew of 1 collects the download link and text. Any other
						// value leaves strDownLoadUrl empty, so the method returns S001 below.
						if(isRenew.equals("1")){
							if ((callXml
									.SAXParser(ServerFunctionName.RESULT_T_BOX)
									.get(i).getValue().equals("ceepPackUrl"))
									&& (callXml
											.SAXParser(ServerFunctionName.RESULT_T_BOX)
											.get(i).getKeys().equals("startTag"))) {
								strDownLoadUrl = callXml
										.SAXParser(ServerFunctionName.RESULT_T_BOX)
										.get(i + 1).getValue().toString();
							}
							
							if ((callXml
									.SAXParser(ServerFunctionName.RESULT_T_BOX)
									.get(i).getValue().equals("renewContent"))
									&& (callXml
											.SAXParser(ServerFunctionName.RESULT_T_BOX)
											.get(i).getKeys().equals("startTag"))) {
								strContent = callXml
										.SAXParser(ServerFunctionName.RESULT_T_BOX)
										.get(i + 1).getValue().toString();
							}
						}
					}else if(strResult.equals("S002")){
						// Under S002 only the exception element is read, into the same variable
						// the URL would use.
						if ((callXml
								.SAXParser(ServerFunctionName.RESULT_T_BOX)
								.get(i).getValue().equals("exception"))
								&& (callXml.SAXParser(
										ServerFunctionName.RESULT_T_BOX).get(i)
										.getKeys().equals("startTag"))) {
							strDownLoadUrl = callXml.SAXParser(
									ServerFunctionName.RESULT_T_BOX).get(i + 1)
									.getValue().toString();
						}
					}
				}
			}
		} catch (BusinessException e) {
			// A transport failure leaves strResult empty, so neither branch below applies and the
			// method returns empty.
			e.printStackTrace();
		}
		
		// Only a URL from an S001 reply is written to the apk edition table; on S002 the exception
		// code (E010...) is returned for MoreActivity's check but not stored.
		if(strResult.equals("S001") && !strDownLoadUrl.equals("")){
			// The database name widgetManager and -1 are passed as given; this helper is fetched
			// only when a URL is to be stored.
			m_DatabaseHelper = DatabaseHelper.getInstance(
					MoreActivity.getInstance(), "widgetManager", null, -1);
			m_DatabaseHelper.saveToTB_apkEdition(strDownLoadUrl, 0, -1);
		}
		
		// An S001 reply without a URL returns the status itself. Example: S001 with isRenew 0
		// returns S001; S001 with isRenew 1 and a ceepPackUrl returns that URL; S002 with
		// exception E010 returns E010.
		if(strResult.equals("S001")&&strDownLoadUrl.equals("")){
			strDownLoadUrl = strResult;
		}
		
		return strDownLoadUrl;
	}
	
	/**
	 * 查询公告安装消息
	 * 
	 * @return
	 */
	public static String tvbox_getAnnouncements() {
		// <?xml version="1.0" encoding="UTF-8"?><info><bean><clientType></clientType></bean></info>
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		String strResult = "";
		// Concatenating Constants.DEVICE uses its toString, the same value the other requests send
		// as clientType.
		String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><clientType>"
				+ Constants.DEVICE + "</clientType></bean></info>";
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> item = null;
		try {
			String strReply = SoapManageBusiness.soapInfo(WebInterfaceUtil.Instance()
					.URL_GET_ANNOUNCEMENTS(), ServerFunctionName.GET_ANNOUNCEMENTS, strXml);
			ArrayList<XmlSaveData> data = callXml.SAXParser(strReply);
			for (int i = 0; i < data.size(); i++) {
				String key = data.get(i).getKeys();
				String name = data.get(i).getValue().toString();
				// Status is read wherever it appears, because nothing depends on it until the loop
				// has ended and saving begins.
				if (name.equals("status") && key.equals("startTag")) {
					strResult = data.get(i + 1).getValue().toString();
				}
				// Each listItem holds one announcement: announcementId, announcementType,
				// contents, urlLink, cycleTime and picture (Base64).
				if (name.equals("listItem")) {
					// A listItem start tag opens a new map, which is appended at once and filled
					// in place. The listItem end tag sets item to null, so tokens between items,
					// such as status, are not stored as fields.
					item = key.equals("startTag") ? new HashMap<String, String>() : null;
					if (item != null)
						items.add(item);
				} else if (item != null && key.equals("startTag")) {
					// a value may span several tokens (the picture): all of them up to its end tag
					String strValue = "";
					// An empty element gives an empty value, because the loop stops at once when
					// the next token is its end tag. Example: picture split into text tokens ab
					// and cd gives abcd.
					while (!(data.get(i + 1).getValue().equals(name) && data.get(i + 1).getKeys().equals("endTag"))) {
						// i moves past the consumed tokens, so the outer loop resumes at the end
						// tag.
						i++;
						strValue += data.get(i).getValue().toString();
					}
					// If a field name repeats within one item, the last value is kept.
					item.put(name, strValue);
				}
			}
			// The banner shows what the server holds now: the stored announcements are replaced.
			if (strResult.equals("S001")) {
				// The table is cleared only on S001; any other status or a transport failure
				// leaves the stored announcements untouched.
				mAppsCenterDatabaseHelper.deleteTB_Announcements_UI();
				for (int j = 0; j < items.size(); j++) {
					// replaceBlank strips all whitespace from the picture text and maps a missing
					// picture (null) to empty. An empty picture is saved as null instead of being
					// decoded.
					String picture = replaceBlank(items.get(j).get("picture"));
					// j is the item's index in reply order. A field missing from an item arrives
					// as null from the map.
					mAppsCenterDatabaseHelper.saveToTB_Announcements_UI(j,
							items.get(j).get("announcementId"), items.get(j).get("announcementType"),
							items.get(j).get("contents"), picture.equals("") ? null : bBASE64Decoder(picture),
							items.get(j).get("urlLink"), items.get(j).get("cycleTime"));
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Returns the status, or empty after a transport failure or a reply without status.
		return strResult;
	}
	/**
	 * 用户是否点击过
	 */
	public static void tvbox_userClickAnnouncement() {
		// <?xml version="1.0" encoding="UTF-8"?>
		// <info><bean><userId></userId><announcementId></announcementId><clientType></clientType></bean></info>
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		// The helper gives the announcement ids to report and later records each accepted report.
		ArrayList<String> AnnouncementID = mAppsCenterDatabaseHelper
				.getSendFailAnnounceID();
		ArrayList<String> strXML = new ArrayList<String>();
		// One request is built per id. strXML keeps the same order as AnnouncementID, so index j
		// below refers to the same id in both lists.
		for (int i = 0; i < AnnouncementID.size(); i++) {
			String strXml = "";
			String userId;
			String announcementId;
			String clientType;

			// getUserId is read again for each id. An empty user id is sent as an empty element;
			// it does not stop the report.
			userId = getUserId();
			announcementId = AnnouncementID.get(i);
			clientType = Constants.DEVICE.toString();
			strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
					+ userId
					+ "</userId><announcementId>"
					+ announcementId
					+ "</announcementId><clientType>"
					+ clientType + "</clientType></bean></info>";
			strXML.add(strXml);
		}
		String strResult = "";
		for (int j = 0; j < strXML.size(); j++) {
			// Both the status and the shared reply field are reset for each id, so one id's reply
			// cannot mark another.
			strResult = "";
			ServerFunctionName.RESULT_TVBOX_userClickAnnouncement = "";
			// The try sits inside the loop, so a transport failure for one id is printed and the
			// next id is still sent.
			try {
				ServerFunctionName.RESULT_TVBOX_userClickAnnouncement = SoapManageBusiness
						.soapInfo(WebInterfaceUtil.Instance()
								.URL_GET_ANNOUNCEMENTS(),
								"tvbox_userClickAnnouncement", strXML.get(j));
				if (!(ServerFunctionName.RESULT_TVBOX_userClickAnnouncement
						.equals(""))) {
					ArrayList<XmlSaveData> data = callXml
							.SAXParser(ServerFunctionName.RESULT_TVBOX_userClickAnnouncement);
					for (int i = 0; i < data.size(); i++) {
						// The loop does not stop at the first match, so the last status start tag
						// in the reply wins.
						if (data.get(i).getValue().equals("status")
								&& data.get(i).getKeys().equals("startTag")) {
							strResult = data.get(i + 1).getValue().toString();
						}
					}
					// Only an accepted report updates the table for its id, and its index j is
					// passed along.
					if (strResult.equals("S001")) {
						mAppsCenterDatabaseHelper
								.updateTB_userClickAnnouncement(
										AnnouncementID.get(j), j);// 更新用户点击公告数据库表
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 充值卡充值
	 * 
	 * @return 返回 状态位
	 */
	public static String user_recharge() {
		String strResult = "";
		// The card number and password are read from MoreActivity's stored key values and passed
		// to makeParserXml with sign 1. That call escapes them and returns the status or the
		// server's exception code.
		strResult = makeParserXml(1, MoreActivity.getInstance().getStringKeyValue("CardNumber"),MoreActivity.getInstance().getStringKeyValue("CardPSW"));
		return strResult;
	}
	
	/**
	 * 用户始用平台
	 * 
	 * @return
	 */
	public static boolean tv_userStartPlat(){
		boolean bret = false;
		String strResult = "";
		// Sign 0 registers the device by its Wi-Fi MAC. On S001 with a returned user id,
		// makeParserXml also stores that id with the money and icon.
		strResult = makeParserXml(0,"","");
		// Any other status, an exception code or an empty reply gives false.
		if (strResult.equals("S001")) {
			bret = true;
		}
		return bret;
	}
	
	/**
	 * 把传递传感器数据处理成xml
	 * 
	 */
	public static void sendSensorDataGetXml(){
		
		String strResult="";
		// Without a stored user id nothing is sent, and MoreActivity's dialog is shown instead.
		if (getUserId().equals("")) {
			MoreActivity.getInstance().showNoUserIDDialog();
		}else{
			// Each pass takes a fresh batch from XmlForSendData. The loop ends only when that call
			// returns null or an empty list, so ending depends on what getSensorEncapsulateXml
			// returns after a batch.
			while (true) {// 一直发，直到发完了以后停止
				ArrayList<XmlSensorDataStruct> Xml = mXmlForSendData
						.getSensorEncapsulateXml();
				if (Xml == null) {
					break;
				}
				if (Xml.size() > 0) {
					int size = Xml.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							// Reset for each entry, so a previous entry's S001 cannot mark this
							// one as sent.
							strResult = "";
							ServerFunctionName.RESULT_SEND_SENSOR_DATA = "";
							try {
								ServerFunctionName.RESULT_SEND_SENSOR_DATA = SoapManageBusiness
										.soapInfo(
												WebInterfaceUtil.Instance()
														.URL_USER_DOING(),
												"tv_sendSenseData",
												Xml.get(i).mXmlStr);
							} catch (BusinessException e) {
								e.printStackTrace();
							}
							// A transport failure leaves the reply empty, so the entry is skipped
							// without being marked.
							if (!(ServerFunctionName.RESULT_SEND_SENSOR_DATA
									.equals(""))) {
								ArrayList<XmlSaveData> reXML = callXml
										.SAXParser(ServerFunctionName.RESULT_SEND_SENSOR_DATA);
								if (reXML != null) {
									// Stops at the first status start tag; the status value is the
									// token after it.
									for (int j = 0; j < reXML.size(); j++) {
										if (callXml
												.SAXParser(
														ServerFunctionName.RESULT_SEND_SENSOR_DATA)
												.get(j).getValue()
												.equals("status")
												&& callXml
														.SAXParser(
																ServerFunctionName.RESULT_SEND_SENSOR_DATA)
														.get(j).getKeys()
														.equals("startTag")) {
											strResult = callXml
													.SAXParser(
															ServerFunctionName.RESULT_SEND_SENSOR_DATA)
													.get(j + 1).getValue()
													.toString();
											break;
										}
									}
								}
								// Only an accepted entry is marked, by its mDateTime, through a
								// newly made DataSaveToDB.
								if (strResult.equals("S001")) {
									DataSaveToDB mDataSaveToDB = new DataSaveToDB();
									mDataSaveToDB.updateSensorData(Xml.get(i).mDateTime);
								}
							}
						}
					}
				} else {
					break;
				}
			}		
		}			
	}
	
	/**
	 * 发送用户安装应用信息
	 */
	public static void tv_sendAppDetail(){
		
		if (getUserId().equals("")) {
			MoreActivity.getInstance().showNoUserIDDialog();
		}else{
			String strXml = "";
			String strXmlStart = "";
			String strXmlEnd = "";
			// The detail string is spliced in as markup between appList tags without escaping, so
			// it must already be a well-formed XML fragment.
			String detail = mXmlForSendData.getSendAppDetail();
			strXmlStart = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
					+ getUserId() + "</userId><appList>";
			strXmlEnd = "</appList></bean></info>";
			strXml = strXmlStart + detail + strXmlEnd;
			try {
				// The reply is only kept in ServerFunctionName.RESULT_TV_SEND_APP_DETAIL; its
				// status is not read here and nothing is returned.
				ServerFunctionName.RESULT_TV_SEND_APP_DETAIL = SoapManageBusiness
						.soapInfo(
								WebInterfaceUtil.Instance()
										.URL_T_USERSTART_PLAT(),
								"tv_sendAppDetail", strXml);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 充值包汇总
	 * 
	 * @return 返回状态
	 */
	public static String tv_getPayPackageList() {
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		String strResult = "";// 返回值
		String strNewVersion = "";
		String strIsNeedUpdate = "";
		ArrayList<String> packageId = new ArrayList<String>();
		ArrayList<String> inventedMoneys = new ArrayList<String>();
		ArrayList<String> moneys = new ArrayList<String>();
		ArrayList<String> icons = new ArrayList<String>();
		// Sends the version stored with the package rows. The reply's isNeedUpdate, not the
		// status, decides below whether the table is rewritten.
		String strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><version>"
				+ mAppsCenterDatabaseHelper.getNewVersion() + "</version></bean></info>";
		try {
			ServerFunctionName.RESULT_GET_PAY_PACKAGELIST = SoapManageBusiness.soapInfo(
					WebInterfaceUtil.Instance().TVBOX_PAY_WEBSERVICE(),
					"tv_getPayPackageList", strXml);
			if (!(ServerFunctionName.RESULT_GET_PAY_PACKAGELIST.equals(""))) {
				
				ArrayList<XmlSaveData> data = callXml
						.SAXParser(ServerFunctionName.RESULT_GET_PAY_PACKAGELIST);
				
				// The walk reads newVersion and isNeedUpdate only after status is S001, and reads
				// list items only after isNeedUpdate is 1, so the reply must order them that way.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().equals("status")
							&& data.get(i).getKeys().equals("startTag")) {
						strResult = data.get(i + 1).getValue().toString();
					}
					if (strResult.equals("S001")) {
						if (data.get(i).getValue().equals("newVersion")
								&& data.get(i).getKeys().equals("startTag")) {
							strNewVersion = data.get(i + 1).getValue()
									.toString();
						}

						if (data.get(i).getValue().equals("isNeedUpdate")
								&& data.get(i).getKeys().equals("startTag")) {
							strIsNeedUpdate = data.get(i + 1).getValue()
									.toString();
						}

						if (strIsNeedUpdate.equals("1")) {
							if (data.get(i).getValue().equals("listItem")
									&& data.get(i).getKeys()
											.equals("startTag")) {
								// After a listItem start, an inner scan moves i forward and
								// collects payPackageId, inventedMoney and money. Reaching the
								// icon start tag ends the item, so icon must be the last field of
								// each listItem; any field after it is not read.
								String strListItem = "listItem";
								boolean flg = true;
								while (flg) {
									i++;
									// 收集数据
									if (strListItem.equals("listItem")
											&& data.get(i).getValue()
													.equals("payPackageId")
											&& data.get(i).getKeys()
													.equals("startTag")) {
										String strPayPackageId = data.get(i + 1)
												.getValue().toString();
										packageId.add(strPayPackageId);
									}

									if (strListItem.equals("listItem")
											&& data.get(i).getValue()
													.equals("inventedMoney")
											&& data.get(i).getKeys()
													.equals("startTag")) {
										String strInventedMoney = data
												.get(i + 1).getValue()
												.toString();
										inventedMoneys.add(strInventedMoney);
									}

									if (strListItem.equals("listItem")
											&& data.get(i).getValue()
													.equals("money")
											&& data.get(i).getKeys()
													.equals("startTag")) {
										String strMoney = data.get(i + 1)
												.getValue().toString();
										moneys.add(strMoney);
									}

									if (strListItem.equals("listItem")
											&& data.get(i).getValue()
													.equals("icon")
											&& data.get(i).getKeys()
													.equals("startTag")) {
										String strIcon = "";
										boolean Icon_flg = true;
										// The icon text may span several tokens, which are joined
										// until the icon end tag without removing whitespace.
										// Example: tokens ab and cd give abcd.
										while (Icon_flg) {
											i++;
											strIcon += data.get(i).getValue()
													.toString();
											if (data.get(i + 1).getValue()
													.equals("icon")
													&& data.get(i + 1)
															.getKeys()
															.equals("endTag"))
												Icon_flg = false;
										}
										icons.add(strIcon);
										// Clearing strListItem and flg ends the inner scan, and
										// the outer loop continues after the icon's last text
										// token.
										strListItem = "";
										flg = false;
									}
								}
							}
						}
					}
				}
				
				// The four lists are paired by index when saved, so each listItem must supply all
				// four fields exactly once. The table is replaced only when isNeedUpdate is 1, and
				// every row gets the same newVersion.
				if (strIsNeedUpdate.equals("1")) {
					mAppsCenterDatabaseHelper.deleteTB_PayPackageList();
					for (int j = 0; j < packageId.size(); j++) {
						mAppsCenterDatabaseHelper.saveToTB_PayPackageList(
								packageId.get(j), inventedMoneys.get(j), moneys.get(j),
								icons.get(j), strNewVersion);
					}
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Returns the status. When isNeedUpdate is not 1, the stored list stays as it is and S001
		// is still returned.
		return strResult;
	}
	
	/**
	 * 支付类型汇总
	 * 
	 * @return 状态位
	 */
	public static String tv_getPayModeList() {
		// The helper is needed only if the reply asks for the mode table to be replaced.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		String strResult = "";// 返回值
		String strIsNeedUpdate = "";
		String version = "";
		String strNewVersion = "";
		ArrayList<String> payModeIds = new ArrayList<String>();
		ArrayList<String> isOpens = new ArrayList<String>();
		ArrayList<String> icons = new ArrayList<String>();
		// The version sent is always 0, unlike tv_getPayPackageList, which sends the stored one.
		version = 0 + "";
		String strXml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><version>"
				+ version + "</version></bean></info>";
		try {
			ServerFunctionName.RESULT_TV_GET_PAY_MODELIST = SoapManageBusiness
					.soapInfo(WebInterfaceUtil.Instance()
							.TVBOX_PAY_WEBSERVICE(), "tv_getPayModeList",
							strXml1);
			if (!(ServerFunctionName.RESULT_TV_GET_PAY_MODELIST.equals(""))) {
				// The reply is reused as the parse input, replacing the request text in strXml1.
				strXml1 = ServerFunctionName.RESULT_TV_GET_PAY_MODELIST;
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				try {
					// Forbids DOCTYPE declarations when the parser supports the feature. An
					// unsupported feature is ignored and parsing goes on without it.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				// getBytes uses the platform default charset to turn the reply back into bytes for
				// the parser.
				Document document = db.parse(new ByteArrayInputStream(strXml1
						.getBytes()));
				// The walk goes through the document's children, then their children, then each of
				// those children's children. The innermost index k picks the k-th element of each
				// tag in the whole document, so values are matched by position, not by parent.
				NodeList employees = document.getChildNodes();
				for (int i = 0; i < employees.getLength(); i++) {
					Node employee = employees.item(i);

					if (document.getElementsByTagName("status") != null) {
						// The status is the text of the first status element in the document.
						strResult = document.getElementsByTagName("status")
								.item(0).getTextContent();
					}
					NodeList employeeInfo = employee.getChildNodes();
					if (strResult.equals("S001")) {

						for (int j = 0; j < employeeInfo.getLength(); j++) {

							Node node = employeeInfo.item(j);
							NodeList employeeMeta = node.getChildNodes();

							for (int k = 0; k < employeeMeta.getLength(); k++) {

								if (document.getElementsByTagName("newVersion")
										.item(k) != null) {
									strNewVersion = document
											.getElementsByTagName("newVersion")
											.item(k).getTextContent();
								}
								if (document
										.getElementsByTagName("isNeedUpdate")
										.item(k) != null) {
									strIsNeedUpdate = document
											.getElementsByTagName(
													"isNeedUpdate").item(k)
											.getTextContent();
								}

								// payModeId, isOpen and icon are appended for each k where they
								// exist; saving later pairs the three lists by index.
								if (document.getElementsByTagName("payModeId")
										.item(k) != null) {
									String strPayModeId = document
											.getElementsByTagName("payModeId")
											.item(k).getTextContent();
									payModeIds.add(strPayModeId);
								}

								if (document.getElementsByTagName("isOpen")
										.item(k) != null) {
									String strIsOpen = document
											.getElementsByTagName("isOpen")
											.item(k).getTextContent();
									isOpens.add(strIsOpen);
								}

								if (document.getElementsByTagName("icon")
										.item(k) != null) {
									String strIcon = document
											.getElementsByTagName("icon")
											.item(k).getTextContent();
									icons.add(strIcon);
								}
							}
						}
					}
				}
				// The table is replaced only when isNeedUpdate is 1, and each row is tagged with
				// the newVersion read above.
				if (strIsNeedUpdate.equals("1")) {
					mAppsCenterDatabaseHelper.deleteTB_PayModeList();
					for (int j = 0; j < payModeIds.size(); j++) {
						mAppsCenterDatabaseHelper.saveToTB_PayModeList(
								payModeIds.get(j), icons.get(j),
								isOpens.get(j), strNewVersion);
					}
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			// Parser and I/O failures are swallowed. The method returns whatever status was read
			// before the failure, or empty if none was.
			e.getMessage();
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}
		return strResult;
	}
	
	/**
	 * 购买充值包
	 * 
	 * @return 充值地址
	 */
	public static String tv_recharge() {
		String str = "";
		if (getUserId().equals("")) {
			MoreActivity.getInstance().showNoUserIDDialog();
		}else{
			String userId = getUserId();
			// Pay mode and package come from values MoreActivity stored earlier and are escaped
			// before insertion; the user id from the database is inserted as is.
			String payModeId = MoreActivity.getInstance().getStringKeyValue(
					"payModeId");
			String payPackageId = MoreActivity.getInstance().getStringKeyValue(
					"payPackageId");
			String strXmlPt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
					+ userId
					+ "</userId><payModeId>"
					+ escapeXml(payModeId)
					+ "</payModeId><payPackageId>"
					+ escapeXml(payPackageId) + "</payPackageId></bean></info>";
			String strResult = "";
			String rechargeUrl = "";
			ArrayList<XmlSaveData> data = new ArrayList<XmlSaveData>();
			try {
				ServerFunctionName.RESULT_TV_RECHARGE = SoapManageBusiness.soapInfo(
						WebInterfaceUtil.Instance().TVBOX_PAY_WEBSERVICE(),
						"tv_recharge", strXmlPt);
				if (!(ServerFunctionName.RESULT_TV_RECHARGE.equals(""))) {
					data = callXml.SAXParser(ServerFunctionName.RESULT_TV_RECHARGE);
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getValue().equals("status")
								&& data.get(i).getKeys().equals("startTag")) {
							strResult = data.get(i + 1).getValue().toString();
						}
						if (strResult.equals("S001")) {
							if (data.get(i).getValue().equals("rechargeUrl")
									&& data.get(i).getKeys()
											.equals("startTag")) {
								boolean flg = true;
								// The recharge URL may span several tokens. Each token is stripped
								// of whitespace and appended until the rechargeUrl end tag;
								// example: tokens "ab c" and "d" give abcd.
								while (flg) {
									i++;
									// 转换数据
									if (rechargeUrl.equals("")) {
										rechargeUrl = replaceBlank(data.get(i).getValue()
												.toString());
									} else {
										rechargeUrl += replaceBlank(data.get(i).getValue()
												.toString());
									}
									if ((data.get(i + 1).getValue()
											.equals("rechargeUrl"))
											&& (data.get(i + 1).getKeys()
													.equals("endTag"))) {
										flg = false;
									}
								}
							}
						}
					}
					// Set whenever the reply is non-empty: the URL under S001, otherwise empty.
					// The method also returns empty when there is no user id or the call fails.
					str = rechargeUrl;
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		
		return str;
	}
	
	/**
	 * 获取用户充值余额
	 * 
	 * @return
	 */
	public static String tv_getMoney() {
		String strMoney = "";
		if (getUserId().equals("")) {
			MoreActivity.getInstance().showNoUserIDDialog();
		}else{
			String userId = getUserId();
			String strXmlPt = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
					+ userId + "</userId></bean></info>";
			String strResult = "";
			ArrayList<XmlSaveData> data = new ArrayList<XmlSaveData>();
			try {
				ServerFunctionName.RESULT_TV_GET_MONEY = SoapManageBusiness.soapInfo(
						WebInterfaceUtil.Instance().TVBOX_PAY_WEBSERVICE(),
						"tv_getMoney", strXmlPt);
				if (!(ServerFunctionName.RESULT_TV_GET_MONEY.equals(""))) {
					data = callXml.SAXParser(ServerFunctionName.RESULT_TV_GET_MONEY);
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getValue().equals("status")
								&& data.get(i).getKeys().equals("startTag")) {
							strResult = data.get(i + 1).getValue().toString();
						}
						if (strResult.equals("S001")) {
							if (data.get(i).getValue().equals("money")
									&& data.get(i).getKeys().equals("startTag")) {
								strMoney = data.get(i + 1).getValue().toString();
							}
						}
					}
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}		
		// Returns the balance text. It is empty when there is no user id, the call fails, the
		// status is not S001, or the reply has no money element.
		return strMoney;
	}
	
	/**
	 * 获取开发者中心列表，获取 第一应用分页列表
	 * 
	 * @param number
	 */
	public static String tv_getDevelopCenterList(String number) {
		// Sign 1 selects the developer-center request, which sends the screen density instead of a
		// user id.
		return getMarketData(number, 1);
	}
	
	/**
	 * 获取开发者中心列表，获取 第一应用分页列表
	 * 
	 * @param number
	 */
	public static String tv_getInstanceApps(String number) {
		// Sign 0 selects the per-user tv_getInstanceApps request, which includes the stored user
		// id.
		return getMarketData(number, 0);
	}
	
	/**
	 * 购买应用
	 * 
	 * @return 状态位
	 */
	public static String tv_userBuyApp() {
		String strResult = "";
		if (getUserId().equals("")) {
			MoreActivity.getInstance().showNoUserIDDialog();
		}else{
			String strMoney = "";
			String strXml = "";
			ArrayList<XmlSaveData> data = new ArrayList<XmlSaveData>();
			String strAppCutPicUrl = "";
			// The app id comes from MoreActivity's stored values and is escaped. It is also the
			// key for the widget id looked up after the reply.
			String strAppId = MoreActivity.getInstance().getStringKeyValue(
					"appId");
			String userId = getUserId();
			strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
					+ userId
					+ "</userId><appId>"
					+ escapeXml(strAppId)
					+ "</appId><clientType>"
					+ Constants.DEVICE + "</clientType></bean></info>";
			try {
				ServerFunctionName.RESULT_TV_USER_BUY_APP = SoapManageBusiness
						.soapInfo(WebInterfaceUtil.Instance()
								.TVBOX_APP_WEBSERVICE(), "tv_userBuyApp",
								strXml);
				if (!(ServerFunctionName.RESULT_TV_USER_BUY_APP.equals(""))) {
					data = callXml.SAXParser(ServerFunctionName.RESULT_TV_USER_BUY_APP);
					for (int i = 0; i < data.size(); i++) {
						if (data.get(i).getValue().equals("status")
								&& data.get(i).getKeys().equals("startTag")) {
							strResult = data.get(i + 1).getValue().toString();
						}
						if (strResult.equals("S001")) {
							if (data.get(i).getValue().equals("money")
									&& data.get(i).getKeys().equals("startTag")) {
								strMoney = data.get(i + 1).getValue().toString();
							}
							if (data.get(i).getValue().equals("downloadUrl")
									&& data.get(i).getKeys().equals("startTag")) {
								// 下载路径经过加密，需解密
								byte[] encrypt = CertificateCoder.decryptByPublicKey(
										Hex.decodeHex(data.get(i + 1).getValue()
												.toString().toCharArray()), "");
								// The hex text is decoded to bytes, decrypted by CertificateCoder
								// and turned into a string with the platform charset. Odd-length
								// or non-hex text raises DecoderException, which is caught below.
								strAppCutPicUrl = new String(encrypt);
							}							
						}
					}
					// Runs whenever the reply is non-empty, whatever the status, so money and URL
					// can be saved empty. mAppsCenterDatabaseHelper is not fetched in this method;
					// it is the instance getUserId assigned just above.
					String uuid = mAppsCenterDatabaseHelper.getWidgetIDFromTB_DevelopCenterList(strAppId);
					mAppsCenterDatabaseHelper.saveToTB_userBuyApp(strAppId, uuid, strMoney, strAppCutPicUrl, -1);
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			} catch (DecoderException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Any other exception, including one from decryption, is printed, and the status
				// read so far is returned.
				e.printStackTrace();
			}
		}
		return strResult;
	}
	
	/**
	 * 获取幼儿界面描述
	 * 
	 * @return 状态位
	 */
	public static String tv_getMamaBangDesception() {
		String strXml = "";
		// Sent even when the user id is empty, unlike the purchase and payment calls.
		String userId = getUserId();
		strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
				+ userId
				+ "</userId></bean></info>";
		String strResult = "";
		String strText = "";
		String strAndroidIcon = "";
		String strIosIcon = "";
		String strResults = "";
		ArrayList<XmlSaveData> data = new ArrayList<XmlSaveData>();
		try {
			ServerFunctionName.RESULT_TV_GET_MAMABANG_DESCEPTION = SoapManageBusiness
					.soapInfo(WebInterfaceUtil.Instance()
							.TVBOX_EXTRA_WEBSERVICE(),
							"tv_getMamaBangDesception", strXml);
			if (!(ServerFunctionName.RESULT_TV_GET_MAMABANG_DESCEPTION.equals(""))) {
				data = callXml.SAXParser(ServerFunctionName.RESULT_TV_GET_MAMABANG_DESCEPTION);
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().equals("status")
							&& data.get(i).getKeys().equals("startTag")) {
						strResult = data.get(i + 1).getValue().toString();
					}
					if (strResult.equals("S001")) {
						if (data.get(i).getValue().equals("text")
								&& data.get(i).getKeys().equals("startTag")) {
							strText = data.get(i + 1).getValue().toString();
						}
						if (data.get(i).getValue().equals("androidIcon")
								&& data.get(i).getKeys().equals("startTag")) {
							boolean flg = true;
							// Each icon's text is joined over tokens, with whitespace removed,
							// until its own end tag.
							while (flg) {
								i++;
								// 收集数据
								if (strAndroidIcon.equals("")) {
									strAndroidIcon = replaceBlank(data.get(i).getValue()
											.toString());//replaceBlank方法可以把回车符/r和换行符/n都替换掉
								} else {
									strAndroidIcon += replaceBlank(data.get(i).getValue()
											.toString());
								}
								if ((data.get(i + 1).getValue()
										.equals("androidIcon"))
										&& (data.get(i + 1).getKeys()
												.equals("endTag"))) {
									flg = false;
								}
							}
						}
						if (data.get(i).getValue().equals("iosIcon")
								&& data.get(i).getKeys().equals("startTag")) {
							boolean flg = true;
							while (flg) {
								i++;
								// 收集数据
								if (strIosIcon.equals("")) {
									strIosIcon = replaceBlank(data.get(i).getValue()
											.toString());//replaceBlank方法可以把回车符/r和换行符/n都替换掉
								} else {
									strIosIcon += replaceBlank(data.get(i).getValue()
											.toString());
								}
								if ((data.get(i + 1).getValue()
										.equals("iosIcon"))
										&& (data.get(i + 1).getKeys()
												.equals("endTag"))) {
									flg = false;
								}
							}
						}
					}
				}
				// For any non-empty reply, returns text, androidIcon and iosIcon joined by commas,
				// empty parts included. A comma inside the text would shift the parts for a caller
				// that splits on commas. An empty reply or a failure returns empty.
				strResults = strText + "," + strAndroidIcon + "," + strIosIcon;// text,androidIcon,iosIcon
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return strResults;
	}

	/**
	 * BASE64Decoder解码
	 * 
	 * @param str
	 * @return byte[]
	 */
	public static byte[] bBASE64Decoder(String str) {
		// Decodes with Android's Base64 DEFAULT flags. Malformed input makes Base64.decode throw
		// IllegalArgumentException, which reaches the caller.
		byte[] bDecoder = Base64.decode(str.getBytes(), Base64.DEFAULT);
		 
		return bDecoder;
	}
	
	/**
	 * 去掉字符串中多余的换行符，回车，空格，制表符
	 * 
	 * @param str
	 * @return
	 */
	private static String escapeXml(String str) {
		// TextUtils.htmlEncode replaces the XML special characters with entities, so a value
		// cannot change the request's element structure; example: a<b&c becomes a&lt;b&amp;c. Null
		// stays null and is then concatenated as the text null.
		return str == null ? null : TextUtils.htmlEncode(str);
	}

	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s already covers tab, CR and LF, and the empty spans that \s* also matches are
			// replaced with nothing. The effect is to remove every whitespace character; example:
			// "ab c\n d" gives abcd, and null gives empty.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	private static void getUrl(String StrUrl) {
		try {
			URL aURL = new URL(StrUrl);
			strHost = aURL.getHost();
			// The port is fixed at 21 whatever the URL says. The local name is the path from its
			// last slash on, slash included; example: the path /apps/x.apk gives /x.apk.
			strPort = 21;
			strFilename = aURL.getFile();
			strLocalFileName = strFilename.substring(strFilename
					.lastIndexOf("/"));
		} catch (MalformedURLException e) {
			// A malformed URL leaves the four fields with their previous values.
			e.printStackTrace();
		}
	}
	
	public static boolean checkInternetConnection() {

		boolean value = false;

		// the same setting as WebInterfaceUtil: this runs before the first WebInterfaceUtil.Instance()
		String strURL = System.getProperty("ceeps.server", "http://203.0.113.10:7001") + "/ceeps";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strURL).openConnection();

			// Only the connect timeout is set. The server counts as reachable only when it answers
			// HTTP 200; any exception, including no network, gives false.
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != 200)
				value = false;
			else
				value = true;

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// The connection is released whether the request succeeded or threw.
			if (conn != null)
				conn.disconnect();
		}
		return value;
	}
	
	/**
	 * 获取操作系统版本号
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is the API level as a string. A non-numeric value leaves version
			// at 0 and skips the StrictMode setup.
			version = Integer.valueOf(Build.VERSION.SDK);
			if (version != 0) {
				// Calling this also installs StrictMode policies. On the calling thread, disk
				// reads, disk writes and network use are logged; for the whole process, a leaked
				// SQLite object is logged and then ends the process.
				StrictMode
						.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
								.detectDiskReads().detectDiskWrites()
								.detectNetwork() // or .detectAll() for all detectable problems
								.penaltyLog().build());
				StrictMode
						.setVmPolicy(new StrictMode.VmPolicy.Builder()
								.detectLeakedSqlLiteObjects().penaltyLog()
								.penaltyDeath().build());
			}
		} catch (NumberFormatException e) {
		}
		return version;
	}
	
	/**
	 * 获取本设备mac地址
	 * 
	 * @return
	 */
	private static String getLocalMacAddress() {
		String mac = "";
		WifiManager wifi = (WifiManager) MoreActivity.getInstance()
				.getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi service is taken from MoreActivity's instance, and without connection info the
		// MAC stays empty. The result is sent as the account in makeParserXml's sign 0 request.
		WifiInfo info = wifi.getConnectionInfo();
		if (info != null) {
			mac = info.getMacAddress();
		}
		return mac;
	}
	
	/**
	 * 从数据库中获取userId
	 * 
	 * @return
	 */
	public static String getUserId() {
		String strUserId = "";
		// Also reassigns the shared mAppsCenterDatabaseHelper, which tv_userBuyApp relies on. An
		// empty result means no user is stored, and the payment, purchase and upload methods then
		// show the no-user dialog instead of calling the server.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		strUserId = mAppsCenterDatabaseHelper.getStringValueFromTb_userdataInfo("userId" );
		return strUserId;
	}
	
	/**
	 * 得到市场数据
	 * 
	 * @param number
	 * @param sign
	 * @return
	 */
	public static String getMarketData(String number, int sign) {
		String strResult = "";
		String strXml = "";
		String strFunctionName = "";

		String strWebserviceName = "";// 访问的接口
		String clientType = Constants.DEVICE.toString();
		
		try {
			// Sign 0 asks for the user's apps and sends the user id; any other sign asks for the
			// developer-center page and sends the screen density. In both, number is inserted
			// unescaped and appEdition is fixed at 2.
			if(sign==0){
				strFunctionName = "tv_getInstanceApps";
				strWebserviceName = WebInterfaceUtil.Instance().URL_T_USERSTART_PLAT();
				strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>"
						+ "<clientType>"+clientType+"</clientType>"
						+ "<userId>" + getUserId()
						+ "</userId><number>" + number
						+ "</number><appEdition>2</appEdition>"
						+ "</bean></info>";
			}else{
				strFunctionName = "tv_getDevelopCenterList";
				strWebserviceName = WebInterfaceUtil.Instance().TVBOX_APP_WEBSERVICE();
				strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>" 
						+ "<clientType>"+clientType+"</clientType>" 
						+ "<resolution>"+MoreActivity.getInstance().getDensity()+"</resolution>" 
						+ "<number>" + number+ "</number><appEdition>2</appEdition>" 
						+ "</bean></info>";				
			}
			// Both requests share ServerFunctionName.RESULT_TV_GET_DEVELOP_CENTER_LIST, so a later
			// call of either overwrites the other's reply.
			ServerFunctionName.RESULT_TV_GET_DEVELOP_CENTER_LIST = SoapManageBusiness
					.soapInfo(strWebserviceName, strFunctionName, strXml);
			if (!(ServerFunctionName.RESULT_TV_GET_DEVELOP_CENTER_LIST.equals(""))) {
				strResult = parserXml(ServerFunctionName.RESULT_TV_GET_DEVELOP_CENTER_LIST, sign);
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Also catches exceptions that parserXml lets through; the method then returns empty.
			e.printStackTrace();
		}
		return strResult;
	}
	
	/**
	 * 解析应用列表
	 * 
	 * @param strXml
	 * @param sign
	 */
	public static String parserXml(String strXml, int sign) {
		String strResult = ""; // 结果位
		String strVersion = "";
		String strTotalCount = "";
		String strSerialNumber = "";
		String strAppId = "";
		String strWidgetId = "";
		String strAppName = "";
		String strAppAge = "";
		String strSkillName = "";
		String strAppPrice = "";
		String strAppDescription = "";
		String strAppIcon = "";
		String strAppCutPicUrl = "";
		String strFileSize = "";
		ArrayList<String> listStr = new ArrayList<String>();
		// This helper receives each app row and, at the end, the list of saved app ids.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				MoreActivity.getInstance(), "db_appsmanager", null, -1);
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Forbids DOCTYPE declarations when supported, as in tv_getPayModeList.
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(new ByteArrayInputStream(strXml.getBytes()));
			NodeList employees = document.getChildNodes();// 返回此节点的子节点的 NodeList
			for (int i = 0; i < employees.getLength(); i++) {
				Node employee = employees.item(i);

				// The status comes from the first status element, and rows are read only when it
				// is S001.
				if (document.getElementsByTagName("status") != null) {
					strResult = document.getElementsByTagName("status")
							.item(0).getTextContent();// 节点的文本内容
				}
				NodeList employeeInfo = employee.getChildNodes();
				if (strResult.equals("S001")) {

					for (int j = 0; j < employeeInfo.getLength(); j++) {

						Node node = employeeInfo.item(j);// 节点
						NodeList employeeMeta = node.getChildNodes();

						// Fields are matched by position k across the document-wide tag lists, so
						// the k-th appId, appName, fileSize and so on are taken as one app.
						// Example: with two apps, k = 0 reads and saves the first app's fields,
						// and k = 1 the second's.
						for (int k = 0; k < employeeMeta.getLength(); k++) {
							if (document
									.getElementsByTagName("serviceUpdate")
									.item(k) != null) {
								document.getElementsByTagName("serviceUpdate")
										.item(k).getTextContent();
							}
							if (document.getElementsByTagName("version")
									.item(k) != null) {
								strVersion = document
										.getElementsByTagName("version").item(k)
										.getTextContent();
							}
							if (document
									.getElementsByTagName("serialNumber")
									.item(k) != null) {
								strSerialNumber = document.getElementsByTagName(
										"serialNumber").item(k).getTextContent();
							}
							if (document.getElementsByTagName("totalCount")
									.item(k) != null) {
								strTotalCount = document.getElementsByTagName(
										"totalCount").item(k).getTextContent();
							}

							if (document.getElementsByTagName("appName").item(k) != null) {
								strAppName = document.getElementsByTagName("appName").item(k).getTextContent();
							}

							if (document.getElementsByTagName("appId").item(k) != null) {
								strAppId = document.getElementsByTagName("appId").item(k).getTextContent();
							}

							if (document.getElementsByTagName("widgetId").item(k) != null) {
								strWidgetId = document.getElementsByTagName(  
										"widgetId").item(k).getTextContent();
							}
							
							if (document.getElementsByTagName("appAge").item(k) != null) {
								strAppAge = document.getElementsByTagName(
										"appAge").item(k).getTextContent();
							}
						
							if (document.getElementsByTagName("skillName").item(k) != null) {
								strSkillName = document.getElementsByTagName(
										"skillName").item(k).getTextContent();
							}
							
							if (document
									.getElementsByTagName("appPrice").item(k) != null) {
								strAppPrice = document
										.getElementsByTagName("appPrice").item(k).getTextContent();
							}
							
							if (document
									.getElementsByTagName("appDescription")
									.item(k) != null) {
								strAppDescription = document
										.getElementsByTagName("appDescription").item(k).getTextContent();
							}
							
							if (document
									.getElementsByTagName("appIcon")
									.item(k) != null) {
								strAppIcon = document.getElementsByTagName("appIcon").item(k).getTextContent();
							}
							
							if (document
									.getElementsByTagName("appCutPicUrl")
									.item(k) != null) {
								strAppCutPicUrl = document.getElementsByTagName("appCutPicUrl").item(k).getTextContent();
							}
						
							if (document
									.getElementsByTagName("fileSize")
									.item(k) != null) {
								strFileSize = document.getElementsByTagName("fileSize").item(k).getTextContent();
							}							

							// fileSize triggers the save: a row is written only once a non-empty
							// fileSize is held, using whatever the other fields hold at that
							// moment. A field with no k-th element keeps its earlier value.
							if (!strFileSize.equals("")) {
								boolean b = mAppsCenterDatabaseHelper.saveToTB_DevelopCenterList(
										strAppId, strSerialNumber, strWidgetId,
										strAppAge, strSkillName, strAppName,
										strAppPrice, strAppDescription,
										strAppIcon, strAppCutPicUrl,
										strFileSize, strVersion,
										strTotalCount, sign);// 更新应用表
								// After a successful save, the app id is recorded and every field
								// is cleared, so the next row starts empty. A failed save keeps
								// the values, and saving is tried again on the next k.
								if (b) {
									listStr.add(strAppId);
									strVersion = "";
									strSerialNumber = "";
									strAppId = "";
									strWidgetId = "";
									strAppName = "";
									strAppAge = "";
									strSkillName = "";
									strAppPrice = "";
									strAppDescription = "";
									strAppIcon = "";
									strAppCutPicUrl = "";
									strFileSize = "";
								}
							}
						}// 每个appInfo的属性处理
					}// appInfo处理循环
				}				
			}// bean属性内容
			// Pruning runs only when the number of saved ids equals totalCount. A non-numeric
			// totalCount throws NumberFormatException, which is not caught here and reaches
			// getMarketData's catch.
			if (!strTotalCount.equals("")
					&& Integer.valueOf(strTotalCount) == listStr.size()) {
				mAppsCenterDatabaseHelper.deleteDumpDate(listStr, sign);
			}
		} catch (FileNotFoundException e) {
			// Parse failures are swallowed, and empty is returned because parsing failed before
			// status was read.
			e.getMessage();
		} catch (ParserConfigurationException e) {
			e.getMessage();
		} catch (SAXException e) {
			e.getMessage();
		} catch (IOException e) {
			e.getMessage();
		}
		return strResult;
	}

	/**
	 * 处理 根据不同的不同接口访问，根据不同提交参数，得到结果集合
	 * 
	 * @param sign
	 * @param cardNo
	 * @param cardPwd
	 * @return
	 */
	public static String makeParserXml(int sign, String cardNo, String cardPwd) {
		// The MAC is read for every sign, although only sign 0 sends it.
		String strMac = getLocalMacAddress();
		String strXml = "";
		String strResult = "";
		String strUserId = "";
		String strMoney = "";
		ArrayList<XmlSaveData> data = new ArrayList<XmlSaveData>();
		String strUserIdIcon = "";
		try {
			// Sign 0 registers the device with its MAC as the account; sign 1 submits a card
			// number and password with the stored user id. Both write the reply into
			// ServerFunctionName.RESULT_T_USERSTART_PLAT.
			if (sign == 0) {
				strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><account>"
						+ strMac + "</account>" + "<clientType>"+Constants.DEVICE+"</clientType></bean></info>";
				ServerFunctionName.RESULT_T_USERSTART_PLAT = SoapManageBusiness
						.soapInfo(WebInterfaceUtil.Instance()
								.URL_T_USERSTART_PLAT(),
								"tv_userStartPlat", strXml);
			} else if (sign == 1) {
				strXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>"
						+ getUserId() + "</userId>"
						+ "<cardNo>" + escapeXml(cardNo)+ "</cardNo>"
						+ "<cardPwd>" + escapeXml(cardPwd)+ "</cardPwd>"
						+ "</bean></info>";
				ServerFunctionName.RESULT_T_USERSTART_PLAT = SoapManageBusiness
						.soapInfo(WebInterfaceUtil.Instance()
								.USER_RECHARGE_WEBSERVICE(),
								"user_recharge", strXml);
			}
			if (!(ServerFunctionName.RESULT_T_USERSTART_PLAT.equals(""))) {
				data = callXml.SAXParser(ServerFunctionName.RESULT_T_USERSTART_PLAT);
				// The walk reads userId, money and userIdIcon only after the status S001.
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getValue().equals("status")
							&& data.get(i).getKeys().equals("startTag")) {
						strResult = data.get(i + 1).getValue().toString();
					}
					if (strResult.equals("S001")) {
						if (data.get(i).getValue().equals("userId")
								&& data.get(i).getKeys().equals("startTag")) {
							strUserId = data.get(i + 1).getValue().toString();
						}
						if (data.get(i).getValue().equals("money")
								&& data.get(i).getKeys().equals("startTag")) {
							strMoney = data.get(i + 1).getValue().toString();
						}
						if (data.get(i).getValue().equals("userIdIcon")
								&& data.get(i).getKeys().equals("startTag")) {
							boolean flg = true;
							// The icon text is joined over tokens, with whitespace removed, until
							// the userIdIcon end tag.
							while (flg) {
								i++;
								// 转换数据
								strUserIdIcon += replaceBlank(data.get(i).getValue()
										.toString());//replaceBlank方法可以把回车符/r和换行符/n都替换掉
								if ((data.get(i + 1).getValue()
										.equals("userIdIcon"))
										&& (data.get(i + 1).getKeys()
												.equals("endTag"))) {
									flg = false;
								}
							}
						}
					}else if(data.get(i).getValue().equals("exception")&&data.get(i).getKeys().equals("startTag")){
						// When the status is not S001, an exception element's text replaces it, so
						// the caller receives that code. Example: status S002 with exception E010
						// returns E010.
						strResult = data.get(i + 1).getValue().toString();
					}
				}
				// Saved only when a user id came back, together with the money and icon read with
				// it; 1 is passed as given.
				if (!strUserId.equals("")) {
					mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper
							.getInstance(MoreActivity.getInstance(),
									"db_appsmanager", null, -1);
					mAppsCenterDatabaseHelper.saveTb_userdataInfo(1, strUserId, strMoney, strUserIdIcon);
				}
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		// Returns S001, an exception code, another status, or empty after a failed call.
		return strResult;
	}
}
