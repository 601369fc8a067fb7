/*
 * Reports whether a widget is installed and current, finds the path of an installed widget, and
 * pushes widget state changes into a WebView. The status check asks DatabaseHelper whether the
 * uuid is installed and whether its stored version equals the one requested, leaving the answer in
 * isLatest for CheckWidgetInstallationStatus to read. launchWidget scans the installed-widget XML
 * list and stores the matched widget's content and installed-folder text in fields, which getURL
 * joins. Results pass between methods through these instance fields, so the calls must run one
 * after another, and getURL is only meaningful after launchWidget returned true.
 */
package com.neusoft.API.WidgetManager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class WidgetManager extends Activity{
	
	/**
	 * Static, so it is shared by every instance; onWidgetStateChange skips its script call while
	 * this is null.
	 */
	private static WebView webview = null;
	private String TAG = "WidgetManager";
	/**
	 * Absolute path of the XML list that isInstalled(String) streams through.
	 */
	final private String installWidgetListPath ="/data/data/com.neusoft.nems.widgetmanager/files/config/InstalledWidgetList.xml";
	private ApiJsBridge m_oApiJsBridge = null;
	private URL fileUrl;
	private Context _context;
	private static WidgetManager widgetManager;

	/*获取installlist.xml文件的各个节点*/
	private final String WIDGET_LIST = "widget-list";
	private final String WIDGET = "widget";
	
	private final String UUID = "uuid";
	private final String CATEGORY_ID = "category-id";
	private final String VERSION = "version";
	private final String NAME = "name";
	private final String RATING = "rating";
	private final String ICON = "icon";
	private final String CONTENT = "content";
	private final String FILE_NAME = "file-name";
	private final String INSTALLED_FOLDER = "installed-folder";//widget rootPath
	private final String PAGE_WIDGET = "page-widget";
	private final String DOCK_WIDGET = "dock-widget";
	
	/**
	 * Text of the matched widget's content element; getURL appends it to installedFolder.
	 */
	private String context;
	private String installedFolder; // xml中的installedFolder
	private boolean rightName = false;
	/**
	 * Cleared by launchWidget before each lookup and set to true when a uuid matches.
	 */
	private boolean rightUUid = false;//UUid匹配
	/**
	 * Written by the three-argument isInstalled and read right after by
	 * CheckWidgetInstallationStatus.
	 */
	private boolean isLatest = false;

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs this
	 * object, and onWidgetStateChange runs its work there.
	 */
	private Handler mHandler = new Handler();
	
	public WidgetManager(ApiJsBridge oApiJsBridge) {
		m_oApiJsBridge = oApiJsBridge;
	}
	
	public static WidgetManager getInstance(WebView webView) {
		return null;
	}

    /**
     * Because of the && short-circuit, the stored version is fetched only for an installed widget,
     * so isLatest is false whenever this returns false.
     */
    private boolean isInstalled(String widgetId, String widgetName,String widgetVersion) {

    	boolean installed = DatabaseHelper.getInstance(null, null, null, -1).hasInstallationWidget(widgetId);
    	// The installed widget is the latest when it has the version asked about.
    	isLatest = installed && widgetVersion.equals(DatabaseHelper.getInstance(null, null, null, -1).getWidgetEntityByWidgetId(widgetId).getStrVersion());
		return installed;
	}
    
	/**
	 * Walks the start tags in document order: a uuid equal to widgetId sets rightUUid, and content
	 * is captured only once that flag is set. The first installed-folder after the match stops the
	 * parse and returns true. For example, uuid "a1", then content "index.html", then
	 * installed-folder "/w/a1/" gives getURL() "/w/a1/index.html". A content element placed before
	 * its uuid is not captured.
	 */
	private boolean isInstalled(String widgetId) {
		File installedWidgetFile = new File(installWidgetListPath);
		// A missing list counts as nothing installed, and the result fields are left untouched.
		if (!installedWidgetFile.exists()) {
			return false;
		}
		try {
			fileUrl = installedWidgetFile.toURL();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		XmlPullParser parser = Xml.newPullParser();
		InputStream inputStream = null;
		try {
			inputStream = fileUrl.openConnection().getInputStream();
			// A null encoding lets the pull parser detect the encoding from the XML declaration.
			parser.setInput(inputStream, null);
			
			int eventType = parser.getEventType();
			// 找到匹配widget的installed-folder后结束解析
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String startTagName = parser.getName();
					if(startTagName.equalsIgnoreCase(WIDGET_LIST)){
					}else if(startTagName.equalsIgnoreCase(PAGE_WIDGET)){
					}else if(startTagName.equalsIgnoreCase(DOCK_WIDGET)){
					}else if(startTagName.equalsIgnoreCase(WIDGET)){
					}else if(startTagName.equalsIgnoreCase(CATEGORY_ID)){
					}else if(startTagName.equalsIgnoreCase(UUID)){
						// nextText reads the element's text and moves the parser to its end tag.
						String uuidString = parser.nextText();
						if (uuidString.equals(widgetId)) {
							rightUUid = true;
						}
					}else if(startTagName.equalsIgnoreCase(NAME)){
					}else if(startTagName.equalsIgnoreCase(VERSION)){
					}else if(startTagName.equalsIgnoreCase(RATING)){
					}else if(startTagName.equalsIgnoreCase(ICON)){
					}else if(startTagName.equalsIgnoreCase(CONTENT)){
						if (rightUUid) {
							context = parser.nextText();
						}
					}else if(startTagName.equalsIgnoreCase(INSTALLED_FOLDER)){
						if (rightUUid) {
							installedFolder = parser.nextText();
							// Returning here still runs the finally block, so the stream is
							// closed.
							return true;
						}
					}else if(startTagName.equalsIgnoreCase(FILE_NAME)){
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or I/O failure is rethrown unchecked, so it reaches the caller of
			// launchWidget.
			Log.e("XmlPullWidgetParserImpl.parse: ", "got exception.", e);
			throw new RuntimeException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "close failed.", e);
				}
			}
		}
		return rightUUid;
	}
	
    /**
     * 获取Widget安装状态
     * @return "Latest", "installed" 或 "uninstalled"
     */
	public String CheckWidgetInstallationStatus(String widgetId, String widgetName, String version) {
		String installStatus; 
		// This call sets isLatest as a side effect, so it has to come before isLatest is read
		// below.
		boolean isinstall = isInstalled(widgetId, widgetName,version);
		if (isinstall) {
			if (isLatest) {
				installStatus = "Latest";
			} else {
				installStatus = "installed";
			}
		} else {
			installStatus = "uninstalled";
		}
		return installStatus.toString();
	}
	/**
	 * 检查widget是否已安装并读取其路径
	 * @param  widgetID widget的uuid
	 * @return boolean 
	 */
	public boolean launchWidget(String widgetID) {
		// Also clearing installedFolder and context keeps getURL from handing back an earlier
		// widget's path.
		rightUUid = false;
		installedFolder = null;
		context = null;
		// The return value is not used; the flag set during parsing is read instead.
		isInstalled(widgetID);
		if (rightUUid) {
			return true;
		}
		return false;
	}
	
	public void registerMonitoredWidget(String widgetId){

	}
	/**
	 * 通知页面widget状态变化
	 * @param widgetId - the uuid of widget
	 * @param states - the status of widget
	 */
	public void onWidgetStateChange(final String widgetId, final int states){
		// The script call is posted to the Handler's thread, where the WebView is used. widgetId
		// is put into the script unquoted: widgetId "abc" with states 2 gives
		// widgetStateChangeCallBack(abc,2).
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (webview != null) {
					webview.loadUrl("javascript:widgetStateChangeCallBack("+widgetId+","+states+")");
				}
			}
		});
		
	}

	public String getURL() {
		// If no widget was resolved, both fields are null and the concatenation gives "nullnull".
		return installedFolder + context;
	}
}
