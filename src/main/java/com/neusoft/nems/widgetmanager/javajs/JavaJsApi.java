/*
 * Lets JavaScript in a WebView install or quit a widget, list folders, run and store messages, and
 * download or upload files, with each call returning a short result string. init() binds a Handler
 * and then a JavaJsBridge, whose doJsAction hands every script call to doJavascriptAction, which
 * dispatches on the action code to the public methods. Widget and message calls become JavaJsEvent
 * objects passed to the ICallback. Transfers reuse one task per (objId, objNam) pair, and their
 * set…On… reports are posted to the Handler and turned back into bridge.callJs calls on its looper
 * thread. close() finishes the tasks, closes the bridge and drops every reference.
 */
package com.neusoft.nems.widgetmanager.javajs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.event.JavaJsEvent;
import com.neusoft.nems.widgetmanager.thread.handlerImpl.JavaJsDownloadHandlerImpl;
import com.neusoft.nems.widgetmanager.thread.handlerImpl.JavaJsUploadHandlerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * JavaScript远端调用Java类<BR>
 * <BR>
 * +AbsolutePath  <BR>
 * prefix    -> "system:",                         get $widget_system_path <BR>
 * prefix    -> "package:",                        get $widget_package_path <BR>
 * prefix    -> "widget:",                         get $widget_widget_path <BR>
 * prefix    -> "sdcard:",                         get $widget_sdcard_path <BR>
 * prefix    -> "":                                get $widget_widget_path <BR>
 * <BR>
 * FUNCTIONS: <BR>
 * +widget   <BR>
 * function installWidget(sFilepath)               success -> "0"
 *                                                 failure -> "-1"
 * function quitWidget()                           success -> "0"
 *                                                 failure -> "-1"
 * <BR>
 * +IO: <BR>
 * function getFolderFileNames(sPath[prefix])      success -> "path*0*path*1";
 *                                                         （0 means 文件  1 means文件夹）
 *                                                 failure -> ""
 * <BR>
 * +message: <BR>
 * function exec(sText)                            success -> "0";
 *                                                 failure -> "-1"
 * function getValue(sTag, sName)                  success -> Value;
 *                                                 failure -> null
 * function setValue(sTag, sName, sValue)          success -> "0";
 *                                                 failure -> "-1"
 * +downloadFile <BR>
 * function downloadFile(  <BR>
 *                     sURL: 下载地址,              <BR>
 *                     sFilepath:指定保存地址       <BR>
 *                     )                         success -> "0"                <BR>
 *                                               failure -> "-1"               <BR>
 * function downloadFileCancel()                   success -> "0"                <BR>
 *                                                 failure -> "-1"               <BR>
 * +uploadFile <BR>
 * function uploadFile(            <BR>
 *               sServerUrl:       服务器地址,              <BR>
 *               sLocalFilePath:   本地文件地址,            <BR>
 *               sTyp:             类型                    <BR>
 *               )                                 success -> "0"                <BR>
 *                                                 failure -> "-1"               <BR>
 * function uploadFileCancel()                     success -> "0"                <BR>
 *                                                 failure -> "-1"               <BR>
 */
public class JavaJsApi {
	
	private static final String TAG = "JavaJsApi";
	private static final boolean LOG = false;
	
    /**
     * JavaJs 事件回调
     */
    public interface ICallback {
    	
    	/** Callback API to do JavaJs Event.
    	 * @param oEvent 
    	 * @return 0: success
    	 */
		public int doJavaJsAction(final JavaJsEvent oEvent);

    }
	
	/**
	 * Created by initWebView and closed in close(); while it is null, handlerEvent drops every
	 * event instead of calling into JavaScript.
	 */
	private JavaJsBridge				m_oJavaJsBridge			= null;
	private WebView						m_oWebView				= null;
	private String						m_sJsName				= null;

	/**
	 * Bound in initHandler; the set…On… methods post to it, so transfer results reach the bridge
	 * on this handler's looper thread, not on the thread that reported them.
	 */
	private Handler						m_oHandler				= null;
    /**
     * Receives widget and message events; while it is null, installWidget, quitWidget, exec and
     * setValue return "-1" and getValue returns null.
     */
    private ICallback 					m_oCallback				= null;
     
 /**
  * Holds one download task per (objId, objNam) pair, created on first use by getDownloadTask and
  * reused by later calls; close() finishes and clears them all.
  */
 private ArrayList<JavaJsDownloadHandlerImpl> 	m_oDownloadTasks		= new ArrayList<JavaJsDownloadHandlerImpl>();
    private ArrayList<JavaJsUploadHandlerImpl>		m_oUploadTasks			= new ArrayList<JavaJsUploadHandlerImpl>();
    
    /**
     * Folder roots for getAbsolutePath and downloadFile; each getter turns null into "" so that
     * joining strings never yields the text "null".
     */
    private String						m_sSystemPath			= null;
    private String						m_sPackagePath			= null;
    private String						m_sPackageWidgetPath	= null;
    private String						m_sPackageWidgetDownloadPath	= null;
    private String						m_sSdCardPath			= null;

    /**
     * 
     * @param oWebView  WebView:
     * @param sJsName	JS Name
     */
	public JavaJsApi(WebView oWebView, String sJsName) {
		// Only stores the view and script name; no bridge or handler exists until init() is
		// called.
		super();
		m_sJsName = sJsName;
		m_oWebView = oWebView;
	}
	
	/** init
	 * @return true:        success
	 *         false:       failure
	 */
	public boolean init() {
		// The bridge is built only if a handler could be bound, so any script able to start a
		// transfer already has a handler to carry its progress and result events.
		boolean bRet = false;
		// initHandler --> OK
		if (initHandler()) {
			bRet = initWebView();
		}
		return bRet;
	}
	
	/** 
	 * function installWidget(sFilepath) success -> [out]=0  failure -> [out]=-1 <BR>
	 * The file must lie inside $widget_widget_path, because it is deleted once the install ends.
	 */
	public String installWidget(int objId, int objNam, String sUrl) {
		// Accepts only an existing, readable regular file whose canonical path lies below the
		// canonical widget folder; the appended separator makes "/w/app/x.wgt" match the folder
		// "/w/app" but not "/w/appX/x.wgt", and ".." segments are resolved away before the test.
		// An IOException from getCanonicalPath is swallowed and the result stays "-1".
		int iRet = -1;
		if (sUrl != null && sUrl.length() > 0) {
			try {
				final File f = new File(sUrl);
				if (f != null && f.exists() 
						&& f.isFile() 
						&& f.canRead()
						&& f.getCanonicalPath().startsWith(new File(getPackageWidgetPath()).getCanonicalPath() + File.separator)) {
					final ICallback cb = m_oCallback;
					if (cb != null) {
						// The three constructor arguments match the counts of int, string and
						// object arguments set on the event in every use in this class, here one
						// string.
						final JavaJsEvent e = new JavaJsEvent(0, 1, 0);
						e.setEventId(10002);
						e.setAction(10002);
						// The callback receives the path as the caller gave it, not its canonical
						// form.
						e.setStrArg(0, sUrl);
						if (cb.doJavaJsAction(e) == 0) {
							iRet = 0; // OK!!
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return "" + iRet;		
	}
	
	/** 
	 * function getFolderFileNames(sParent) success -> [out]="path*type*path*type" failure -> [out]="" 
	 */
	public String getFolderFileNames(int objId, int objNam, String sUrl) {
		String sRet = "";
		final String sLocUrl = getAbsolutePath(sUrl);
		if (sLocUrl != null) {
			final int iUrlLen = sLocUrl.length();
			try {
				if (iUrlLen > 0) {
					final File f = new File(sLocUrl);
					if (f != null && f.exists()) {
						String sFileList = "";
						if (f.isFile()) {
							sFileList += f.getAbsolutePath();
							sFileList += '*';
							sFileList += '0';
						} else {
							// listFiles returns null when the folder cannot be read; the loop then
							// throws and the catch leaves the result "".
							final File[] files = f.listFiles();
							for(int i = 0; i < files.length; i++) {
				    		    if(files[i] != null && files[i].exists()) {
		    		    		    // add ok
		    		    		    if(sFileList.length() > 0) {
		    		    		    	sFileList += '*';
		    		    		    }
		    		    		    sFileList += files[i].getAbsolutePath();
		    		    		    sFileList += '*';
		    		    		    sFileList += (files[i].isFile() ? '0' : '1');
				    		    }
				    		}
						}
						sRet = sFileList;
					}
				}
			} catch (Exception e) {
			}
		}
		return sRet;
	}

	/** 
	 * function quitWidget()    success -> [out]=0  failure -> [out]=-1
	 */
	public String quitWidget(int objId, int objNam) {
		// Needs both the callback and the WebView, which is sent as the event's single object
		// argument; after close() both are null, so it returns "-1".
		int iRet = -1;
		final WebView oWebView = m_oWebView;
		final ICallback cb = m_oCallback;
		if (cb != null && oWebView != null) {
			final JavaJsEvent e = new JavaJsEvent(0, 0, 1);
			e.setEventId(10004);
			e.setAction(10004);
			e.setObjArg(0, oWebView);
			if (cb.doJavaJsAction(e) == 0) {
				iRet = 0;
			}
		}
		return "" + iRet;
	}

	/** exec(sText)  success -> [out]=0  failure -> [out]=-1*/
	public String exec(int objId, int objNam, String sCmd) {
		// The text is forwarded untouched to the callback, which alone decides what it means; "0"
		// only when the callback returns 0.
		int iRet = -1;
		final ICallback cb = m_oCallback;
		if (cb != null) {
			final JavaJsEvent e = new JavaJsEvent(0, 1, 0);
			e.setEventId(10005);
			e.setAction(10005);
			e.setStrArg(0, sCmd);
			if (cb.doJavaJsAction(e) == 0) {
				iRet = 0;
			}
		}
		return "" + iRet;
	}

	/** getValue(sTag, sName)  success -> [out]=Value  failure -> [out]=null*/
	public String getValue(int objId, int objNam, String sTag, String sName) {
		// The value is read from the event's string return, which the callback fills; on failure
		// this returns null, which the bridge wrapper in initWebView turns into "" for the script.
		String sRet = null;
		final ICallback cb = m_oCallback;
		if (cb != null) {
			final JavaJsEvent e = new JavaJsEvent(0, 2, 0);
			e.setEventId(10006);
			e.setAction(10006);
			e.setStrArg(0, sTag);
			e.setStrArg(1, sName);
			if (cb.doJavaJsAction(e) == 0) {
				sRet = e.getStrRet();
			}
		}
		return sRet;
	}

	/** setValue(sTag, sName, sValue)  success -> [out]=0  failure -> [out]=-1*/
	public String setValue(int objId, int objNam, String sTag, String sName, String sValue) {
		// Sends tag, name and value as string arguments 0, 1 and 2 in that order; any callback
		// result other than 0 gives "-1".
		int iRet = -1;
		final ICallback cb = m_oCallback;
		if (cb != null) {
			final JavaJsEvent e = new JavaJsEvent(0, 3, 0);
			e.setEventId(10007);
			e.setAction(10007);
			e.setStrArg(0, sTag);
			e.setStrArg(1, sName);
			e.setStrArg(2, sValue);		
			if (cb.doJavaJsAction(e) == 0) {
				iRet = 0;
			}
		}
		return "" + iRet;
	}
	
	/** 
	 * function downloadFile(sURL, sFilepath) success -> [out]=0  failure -> [out]=-1
	 * @param sUrl: 下载 Url
	 * @param sLoc: null 缺省地址; ==""Widget下载地址;指定路径
	 */
	public String downloadFile(int objId, int objNam, String sUrl, String sLoc) {
		// A null location selects the package folder and "" selects the widget download folder;
		// calls that arrive through doJavascriptAction turn a missing location into "", so there
		// the null branch is never taken.
		int iRet = -1;
		String sHttpUrl = null;
		String sLocalUrl = null;
		if (sUrl != null && sUrl.length() > 0) {
			try {
				// get loc
				if (sLoc == null) {
					// null 缺省地址
					sLoc = getPackagePath();
					if (!sLoc.endsWith("/")) {
						sLoc += "/"; // 文件夹
					}
				} else if (sLoc.length() == 0) {
					// =="" Widget下载地址
					sLoc = getPackageWidgetDownloadPath();
					if (!sLoc.endsWith("/")) {
						sLoc += "/"; // 文件夹
					}
				}
				
				// 确保 sLoc 是一个可用的文件路径
				String sFileName = null;
				// Three targets are accepted: an existing folder, where a file name is guessed
				// from the URL; an existing file, which becomes the target; or an absolute path
				// that does not yet exist but whose parent folder does. Anything else, such as a
				// relative path that does not exist, leaves sFileName null and the call fails.
				final File oLocObject = new File(sLoc);
				if (oLocObject != null && oLocObject.isDirectory()) {
					// 当前是一个路径，创建文件
					if (!sLoc.endsWith("/")) {
						sLoc += "/"; // 文件夹
					}
					final String sUrlFilename = URLUtil.guessFileName(sUrl, null, null);
	    			if(sUrlFilename != null && sUrlFilename.length() > 0) {
						final String s = sLoc + sUrlFilename;
						final File oFile = new File(s);
						// createNewFile returns false when the file already exists, so the
						// exists() check lets an existing file be overwritten; an IOException here
						// skips to the catch before sHttpUrl is set, and the call fails.
						if (oFile.createNewFile() || oFile.exists()) {
						    // 创建成功或者文件存在
						    sFileName = s;
						}
	    			}
					if (sFileName == null) {
					    // Used when no name could be guessed or the guessed file could not be
					    // created.
					    sFileName = sLoc + "download.wgt";
					}
				} else if (oLocObject != null && oLocObject.isFile()) {
				    // 当前本身是一个文件名
					sFileName = sLoc;
				} else if (oLocObject != null && oLocObject.isAbsolute()) {
					// 文件不存在，但父目录存在
					final String sPath = oLocObject.getParent(); // 获取路径
					if (sPath != null && sPath.length() > 0) {
						final File oPathObject = new File(sPath);
						if (oPathObject != null && oPathObject.isDirectory()) {
						    sFileName = sLoc;
						}
					}
				}
				
				// check name and create task
				sHttpUrl = sUrl.replaceAll(" ", "%20");
				if (sFileName != null && sFileName.length() > 0) {
					sLocalUrl = sFileName;
				} else {
				    sLocalUrl = null;
				}
				
			} catch (Exception e) {
			}
		}
		
		if (sHttpUrl != null && sLocalUrl != null) {
			// download
			final HashMap<String, String> oHeader = new HashMap<String, String>();
			final ArrayList<BasicNameValuePair> oEntity = new ArrayList<BasicNameValuePair>();
			// add header
			oHeader.put("User-Agent", "NEMS Android");
			// task
			final JavaJsDownloadHandlerImpl oTask = getDownloadTask(objId, objNam);
			if (oTask != null) {
				oTask.cancel();
				if (oTask.init(sHttpUrl, sLocalUrl, oHeader, oEntity) && oTask.start()) {
					iRet = 0; // OK
				}
			}
		}
		
		// On any failure the script also gets an asynchronous 20006 event with errno -1, besides
		// the "-1" returned here.
		if (iRet != 0) {				
			setDownloadOnFailed(objId, objNam, -1, ApplicationUtil.getResString(R.string.c_error_crate_file));
		}
		return iRet + "";
	}
	
	/** 
	 * function downloadFileCancel() 
	 * success -> [out]=0  
	 * failure -> [out]=-1
	 */
	public String downloadFileCancel(int objId, int objNam) {
		int iRet = -1;
		// getDownloadTask creates a task when none exists, so cancelling a pair that never
		// downloaded still returns "0" and adds an idle task to the list.
		final JavaJsDownloadHandlerImpl oTask = getDownloadTask(objId, objNam);
		if (oTask != null) {
			oTask.cancel();
			iRet = 0;
		}
		return "" + iRet;
	}
	
	/** 
	 * function uploadFile(sServerUrl, sLocalFilePath, sTyp) 
	 * success -> [out]=0  
	 * failure -> [out]=-1
	 */
	public String uploadFile(int objId, int objNam, String sUrl, String sLoc, String sTyp) {
		// Both the server URL and the local path must be non-empty and name an existing, readable
		// regular file before any task starts.
		int iRet = -1;
		boolean bIsOk = false;
		String sLocName = null;
		String sLocPath = null;
		int i = 0;
		String sMessageID = null;
		if (sLoc != null && sUrl != null 
				&& sLoc.length() > 0 
				&& sUrl.length() > 0) {
			try {
				final File f = new File(sLoc);
				if (f != null 
						&& f.exists() 
						&& f.isFile()
						&& f.canRead()) {
					sLocName = f.getName();
					// 父目录名
					final File f1 = new File(f.getParent());
					sLocPath = (f1 == null ? null : f1.getName());
					
					bIsOk = true;
				}
			} catch (Exception e) {
			}
		}
		
		if (bIsOk) {
			
			sLocName = (sLocName == null ? "" : sLocName.trim());
			sLocPath = (sLocPath == null ? "" : sLocPath.trim());
			// i stays 0 in this method, so the message-id header is sent as "".
			sMessageID = (i == 0 ? "" : sMessageID.trim());
			
			// task
			final HashMap<String, String> oHeader = new HashMap<String, String>();
			// add header
			oHeader.put("User-Agent", "NEMS Android");
			oHeader.put("file-name", sLocName);
			oHeader.put("file-imei", sLocPath);
			oHeader.put("message-id", sMessageID);
			// task
			final JavaJsUploadHandlerImpl oTask = getUploadTask(objId, objNam);
			if (oTask != null) {
				// As with downloads, the pair's existing task is cancelled and re-initialised, so
				// a second upload replaces the first.
				oTask.cancel();
				if (oTask.init(sUrl, sLoc, sTyp, oHeader) && oTask.start()) {
					iRet = 0; // OK
				}
			}
		}
		
		// Every failure path also posts a 30006 event with errno -1, so the script is notified
		// both by the return value and by its callback.
		if (iRet != 0) {				
			setUploadOnFailed(objId, objNam, -1, ApplicationUtil.getResString(R.string.c_error_read_file));
		}
		
		return (iRet + "");
	}
	
	/** 
	 * uploadFileCancel() 
	 * success -> [out]=0  
	 * failure -> [out]=-1
	 */
	public String uploadFileCancel(int objId, int objNam) {
		int iRet = -1;
		// Like downloadFileCancel, this creates an idle task if the pair had none and still
		// returns "0".
		final JavaJsUploadHandlerImpl t = getUploadTask(objId, objNam);
		if (t != null) {
			t.cancel();
			iRet = 0;
		}
		return (iRet + "");
	}
    
    /**
     * close
     */
    public void close() {
    	
    	// download
		final ArrayList<JavaJsDownloadHandlerImpl> oDownloadTasks = m_oDownloadTasks;
    	// Tasks are finished before the lists are cleared; the lists stay allocated, so a later
    	// transfer call would create new tasks.
    	if (oDownloadTasks != null) {
    		for(int i = 0; i < oDownloadTasks.size(); i++) {
    			final JavaJsDownloadHandlerImpl oDownloadHandlerImpl = oDownloadTasks.get(i);
    			if (oDownloadHandlerImpl != null) {
    				oDownloadHandlerImpl.finish();
    			}
    		}
			oDownloadTasks.clear();
    	}
		// upload
		final ArrayList<JavaJsUploadHandlerImpl> oUploadTasks = m_oUploadTasks;
    	if (oUploadTasks != null) {
    		for(int i = 0; i < oUploadTasks.size(); i++) {
    			final JavaJsUploadHandlerImpl oUploadHandlerImpl = oUploadTasks.get(i);
    			if (oUploadHandlerImpl != null) {
    				oUploadHandlerImpl.finish();
    			}
    		}
    		oUploadTasks.clear();
    	}
		// clear all
		final JavaJsBridge oJavaJsBridge = m_oJavaJsBridge;
		if (oJavaJsBridge != null) {
			oJavaJsBridge.close();
		}
		// With the handler and callback gone, the set…On… methods return false and the
		// callback-based calls return "-1" afterwards.
		m_oJavaJsBridge = null;
    	m_oWebView = null;
    	m_sJsName = null;
    	m_oHandler = null;
    	m_oCallback = null;
    }
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
    
    /** init Handle
     */
    private boolean initHandler() {
    	// Uses the calling thread's looper if it has one, else the main looper, so init() decides
    	// which thread delivers events into the bridge.
    	Looper looper = null;
    	boolean bRet = false;
		// create
		looper = Looper.myLooper();
		if (looper == null) {
			looper = Looper.getMainLooper();
		}
		if (looper != null) {
			// create HANDLER
			final Handler oHandler = new Handler(looper) {
	        	@Override
				public void handleMessage(Message msg) {
					if (msg != null) {
						// Only the set…On… methods post here, always with what, arg1 and arg2
						// equal to 0 and a JavaJsEvent as obj, so the cast holds for their
						// messages.
						JavaJsApi.this.handlerEvent(msg.what, msg.arg1, msg.arg2, (JavaJsEvent)msg.obj);
					}
	        	}
			};
			m_oHandler = oHandler;
			bRet = true;
		}
		return bRet;
    }
    
    /** init WebView
     */
	private boolean initWebView() {
		// A null or empty script name means no bridge is made and init() returns false; the bridge
		// is stored even when its own init fails, so close() can still release it.
		boolean bRet = false;
		JavaJsBridge oBridge = null;
		final WebView oWebView = m_oWebView;
		final String s = m_sJsName == null ?  "" : m_sJsName;
		// do
		if (oWebView != null 
				&& s != null && s.length() > 0) {
			// 创建 Bridge
			oBridge = new JavaJsBridge(oWebView, s) {
				@Override
				public String doJsAction(int objId, int objNam, int objAct, String actArg1, String actArg2, String actArg3) {
					String sRet = JavaJsApi.this.doJavascriptAction(objId, objNam, objAct, actArg1, actArg2, actArg3);
					// getValue reports failure as null; the script receives "" instead.
					if (sRet == null) {
						sRet = "";
					}
					return sRet;
				};
			};
		}
		
		// init
		if (oBridge != null) {
			bRet = oBridge.init();
			m_oJavaJsBridge = oBridge;
		}
		return bRet;
	}

	/** HANDLER
	 * @param oEvent
	 */
	private void handlerEvent(int iWhat, int iArg1, int iArg2, JavaJsEvent oEvent) {
		// Turns a posted transfer event back into a script callback: progress sends the percent as
		// text, while complete and failed send the string argument; the errno of a failed event is
		// not forwarded. For example, setDownloadOnProgress(3, 7, 45) leads to callJs(3, 7, 20004,
		// "45", null, null). Any other action is dropped.
		if (oEvent != null) {
			//
			final int objId = oEvent.getObjectId();
			final int objNam = oEvent.getObjectName();
			int objAct = oEvent.getAction();
			String actArg1 = null;
			// 
			switch (objAct) {
				// download / upload onProgress
				case 20004:
				case 30004:
					actArg1 = oEvent.getIntArg(0) + "";
					break;
				case 20005:
					actArg1 = oEvent.getStrArg(0);
					break;
				case 20006:
					actArg1 = oEvent.getStrArg(0);
					break;
				case 30005:
					actArg1 = oEvent.getStrArg(0);
							break;
				case 30006:
					actArg1 = oEvent.getStrArg(0);
					break;
				default:
					objAct = -1;
					break;
			}
			// get bridge
			final JavaJsBridge bridge = m_oJavaJsBridge;
			if (-1 != objAct && null != bridge) {
				bridge.callJs(objId, objNam, objAct, actArg1, null, null);
			}
		}
	}
	
	/** Javascript远端调用
	 * <PRE>
	 * 10002: installWidget(sFilepath)
	 * 10003: getFolderFileNames(sParent[prefix])
	 * 10004: quitWidget()
	 * 10005: exec(sText)
	 * 10006: getValue(sTag, sName)
	 * 10007: setValue(sTag, sName, sValue)
	 * 20002: downloadFile(sURL, sFilepath)
	 * 20003: downloadFileCancel()
	 * 30002: uploadFile(sServerUrl, sLocalFilePath, sTyp)
	 * 30003: uploadFileCancel()
	 * </PRE>
	 */
	private String doJavascriptAction(int objId, int objNam, int objAct, String actArg1, String actArg2, String actArg3) {
		// Every string argument is replaced with "" when null before dispatch, and an unknown
		// action code returns "-1" without calling anything.
		String sRet = "-1"; // default
		//
		switch (objAct) {
		case 10002:
			// String(url)
			sRet = installWidget(objId, objNam, actArg1 == null ? "" : actArg1);
			break;
		case 10003:
			// String(url)
			sRet = getFolderFileNames(objId, objNam, actArg1 == null ? "" : actArg1);
			break;
		case 10004:
			// null
			sRet = quitWidget(objId, objNam);
			break;
		case 10005:
			// String(sText)
			sRet = exec(objId, objNam, actArg1 == null ? "" : actArg1);
			break;
		case 10006:
			// String(sTag)+String(sName)
			sRet = getValue(objId, objNam, actArg1 == null ? "" : actArg1, actArg2 == null ? "" : actArg2);
			break;
		case 10007:
			// String(sTag)+String(sName)+String(sValue)
			sRet = setValue(objId, objNam, actArg1 == null ? "" : actArg1, actArg2 == null ? "" : actArg2, actArg3 == null ? "" : actArg3);
			break;
		case 20002:
			//String(sURL)+String(sDestUrl)
			sRet = downloadFile(objId, objNam, actArg1 == null ? "" : actArg1, actArg2 == null ? "" : actArg2);
			break;
		case 20003:
			// null
			sRet = downloadFileCancel(objId, objNam);
			break;
		case 30002:
			// String(sServerUrl)+String(sLocalFileUrl)+String(sTyp)
			sRet = uploadFile(objId, objNam, actArg1 == null ? "" : actArg1, actArg2 == null ? "" : actArg2, actArg3 == null ? "" : actArg3);
			break;
		case 30003:
			// null
			sRet = uploadFileCancel(objId, objNam);
			break;
		default:
			break;
		}
		return sRet;
	}
	
	// Events
	/**
	 * 设置下载回调 onProgress
	 * @param objId
	 * @param objNam
	 * @param percent
	 */
	public boolean setDownloadOnProgress(int objId, int objNam, int percent) {
		boolean bRet = false;
		// Carries the target pair so that handlerEvent can address the right script object;
		// returns true once posted, and false before init() or after close().
		final JavaJsEvent e = new JavaJsEvent(1, 0, 0);
		e.setEventId(20004);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(20004);
		e.setIntArg(0, percent);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 设置下载回调  onComplete
	 * @param objId
	 * @param objNam
	 * @param sFilepath
	 */
	public boolean setDownloadOnComplete(int objId, int objNam, String sFilepath) {
		boolean bRet = false;
		// The saved file path travels as the single string argument and is what the script
		// receives.
		final JavaJsEvent e = new JavaJsEvent(0, 1, 0);
		e.setEventId(20005);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(20005);
		e.setStrArg(0, sFilepath);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 设置下载回调  onFailed
	 * @param objId
	 * @param objNam
	 * @param iErrno
	 * @param sError
	 */
	public boolean setDownloadOnFailed(int objId, int objNam, int iErrno, String sError) {
		boolean bRet = false;
		// Both errno and message are stored, but only the message string reaches the script.
		final JavaJsEvent e = new JavaJsEvent(1, 1, 0);
		e.setEventId(20006);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(20006);
		e.setIntArg(0, iErrno);
		e.setStrArg(0, sError);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/** 
	 * 设置上传回调  onProgress
	 * @param objId
	 * @param objNam
	 * @param percent
	 */
	public boolean setUploadOnProgress(int objId, int objNam, int percent) {
		boolean bRet = false;
		// Same shape as the download progress event, told apart only by action 30004.
		final JavaJsEvent e = new JavaJsEvent(1, 0, 0);
		e.setEventId(30004);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(30004);
		e.setIntArg(0, percent);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/** 
	 * 设置上传回调  onComplete
	 * @param objId
	 * @param objNam
	 * @param sResponse
	 */
	public boolean setUploadOnComplete(int objId, int objNam, String sResponse) {
		boolean bRet = false;
		// The server response text is passed to the script as its argument.
		final JavaJsEvent e = new JavaJsEvent(0, 1, 0);
		e.setEventId(30005);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(30005);
		e.setStrArg(0, sResponse);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/** 
	 * 设置上传回调  onFailed
	 * @param objId
	 * @param objNam
	 * @param iErrno
	 * @param sError
	 */
	public boolean setUploadOnFailed(int objId, int objNam, int iErrno, String sError) {
		boolean bRet = false;
		// As with downloads, only the message string is forwarded by handlerEvent.
		final JavaJsEvent e = new JavaJsEvent(1, 1, 0);
		e.setEventId(30006);
		e.setObjectId(objId);
		e.setObjectName(objNam);
		e.setAction(30006);
		e.setIntArg(0, iErrno);
		e.setStrArg(0, sError);
		// Handle
		final Handler oHandler = m_oHandler;
		if (oHandler != null) {
			oHandler.sendMessage(oHandler.obtainMessage(0, 0, 0, e));
			bRet = true;
		}
		return bRet;
	}
	
	/** 
	 * null          -> get $widget_package_path <BR>
	 * ""            -> get $widget_widget_path <BR>
	 * "system:"     -> get $widget_system_path <BR>
	 * "package:"    -> get $widget_package_path <BR>
	 * "widget:"     -> get $widget_widget_path <BR>
	 * "sdcard:"     -> get $widget_sdcard_path <BR>
	 * a prefix with a path after it, such as "widget:img", gets that path under the folder <BR>
	 * otherwise     -> sPath <BR>
	 * @param sPath: prefix:path
	 */
	private String getAbsolutePath(String sPath) {
		// Text after the prefix is appended with no separator added, so with the widget folder
		// "/data/w/", "widget:img" gives "/data/w/img", but a folder set without a trailing slash
		// gives "/data/wimg". indexOf finds the prefix's own colon, since startsWith has already
		// matched it, and any other string, absolute or relative, comes back unchanged.
		String sRet = null;
		if (sPath == null) {
			sRet = getPackagePath();
		} else if (sPath.length() == 0) {
			sRet = getPackageWidgetPath();
		} else if (sPath.startsWith("system:")) {
			sRet = getSystemPath() + sPath.substring(sPath.indexOf(':') + 1);
		} else if (sPath.startsWith("package:")) {
			sRet = getPackagePath() + sPath.substring(sPath.indexOf(':') + 1);
		} else if (sPath.startsWith("widget:")) {
			sRet = getPackageWidgetPath() + sPath.substring(sPath.indexOf(':') + 1);
		} else if (sPath.startsWith("sdcard:")) {
			sRet = getSdCardPath() + sPath.substring(sPath.indexOf(':') + 1);
		} else {
			sRet = sPath;
		}
		return sRet;
	}
	
	/**
	 * 设置 JavaJs 事件回调
	 * @param cb
	 */
	public void setCallback(ICallback cb) {
		// May be changed at any time; each call reads the field once into a local, so a change
		// applies to the next call.
		m_oCallback = cb;
	}

	/** 获取下载任务
	 * @param objId
	 * @param objNam
	 */
	private JavaJsDownloadHandlerImpl getDownloadTask(int objId, int objNam) {
		// Does a linear search on the pair; a new task is given this JavaJsApi and added, and the
		// list only grows until close() clears it.
		JavaJsDownloadHandlerImpl oRet = null;
		final ArrayList<JavaJsDownloadHandlerImpl> oDownloadTasks = m_oDownloadTasks;
		if (oDownloadTasks != null) {
			for(int i = 0; i < oDownloadTasks.size(); i++) {
				final JavaJsDownloadHandlerImpl oTask = oDownloadTasks.get(i);
				if (oTask != null) {
					if (objId == oTask.getObjectId() 
							&& objNam == oTask.getObjectName()) {
						oRet = oTask;
						break;
					}
				}
			}
			if (oRet == null) {
				oRet = new JavaJsDownloadHandlerImpl(objId, objNam, this);
				oDownloadTasks.add(oRet);
			}
		}
		return oRet;
	}
	
	/** 获取上传任务
	 * @param objId
	 * @param objNam
	 */
	private JavaJsUploadHandlerImpl getUploadTask(int objId, int objNam) {
		// Same lookup rule as getDownloadTask, kept in a separate list, so one pair can have a
		// download and an upload at the same time.
		JavaJsUploadHandlerImpl oRet = null;
		final ArrayList<JavaJsUploadHandlerImpl> oUploadTasks = m_oUploadTasks;
		if (oUploadTasks != null) {
			for(int i = 0; i < oUploadTasks.size(); i++) {
				final JavaJsUploadHandlerImpl oTask = oUploadTasks.get(i);
				if (oTask != null) {
					if (objId == oTask.getObjectId() 
							&& objNam == oTask.getObjectName()) {
						oRet = oTask;
						break;
					}
				}
			}
			if (oRet == null) {
				oRet = new JavaJsUploadHandlerImpl(objId, objNam, this);
				oUploadTasks.add(oRet);
			}
		}
		return oRet;
	}

	// -------------------------------------------------------------------------------- 路径

	public void setSystemPath(String s) {
		m_sSystemPath = s;
	}
	/**
	 * Each getter maps an unset path to "", so prefixed paths then resolve relative to the
	 * process's working folder.
	 */
	private String getSystemPath() {
		return (m_sSystemPath == null ? "" : m_sSystemPath);
	}
	public void setPackagePath(String s) {
		m_sPackagePath = s;
	}
	private String getPackagePath() {
		return (m_sPackagePath == null ? "" : m_sPackagePath);
	}
	public void setPackageWidgetPath(String s) {
		m_sPackageWidgetPath = s;
	}
	private String getPackageWidgetPath() {
		return (m_sPackageWidgetPath == null ? "" : m_sPackageWidgetPath);
	}
	public void setPackageWidgetDownloadPath(String s) {
		m_sPackageWidgetDownloadPath = s;
	}
	private String getPackageWidgetDownloadPath() {
		return (m_sPackageWidgetDownloadPath == null ? "" : m_sPackageWidgetDownloadPath);
	}
	public void setSdCardPath(String s) {
		m_sSdCardPath = s;
	}
	private String getSdCardPath() {
		return (m_sSdCardPath == null ? "" : m_sSdCardPath);
	}
}
