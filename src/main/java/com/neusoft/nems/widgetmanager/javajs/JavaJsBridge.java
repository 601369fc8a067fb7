package com.neusoft.nems.widgetmanager.javajs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.neusoft.nems.widgetmanager.common.util.Constants;

/**
 * JavaScript与Java之间的桥<BR>
 * JS -> Java: the page calls [jsName].NemsJsJavaBridge(objId, objNam, objAct, arg1, arg2, arg3),
 *             which returns doJsAction(...).<BR>
 * Java -> JS: callJs runs the page's NemsJavaJsBridge(objId, objNam, objAct, arg1, arg2, arg3)
 *             on the UI thread.
 */
public class JavaJsBridge {

	private WebView						m_oWebView				= null;
	private String						m_sJsName				= null;
	private Handler						m_oHandler				= new Handler(Looper.getMainLooper());

	/**
	 * JS调用Java的入口对象，在 init 中以 jsName 加入 WebView
	 */
	public static class JsJavaEntry {
		private final JavaJsBridge m_oBridge;

		JsJavaEntry(JavaJsBridge oBridge) {
			m_oBridge = oBridge;
		}

		@JavascriptInterface
		public String NemsJsJavaBridge(int objId, int objNam, int objAct, String actArg1, String actArg2, String actArg3) {
			return m_oBridge.doJsAction(objId, objNam, objAct, actArg1, actArg2, actArg3);
		}
	}

	public JavaJsBridge(WebView oWebView, String sJsName) {
		super();
		m_oWebView = oWebView;
		m_sJsName = sJsName;
	}

	/** JS调用Java，由子类实现
	 * @return 返回给JS的值
	 */
	public String doJsAction(int objId, int objNam, int objAct, String actArg1, String actArg2, String actArg3) {
		return "";
	}

	/** 把入口对象加入 WebView
	 * @return true: success  false: failure
	 */
	public boolean init() {
		boolean bRet = false;
		final WebView oWebView = m_oWebView;
		if (oWebView != null && m_sJsName != null && m_sJsName.length() > 0) {
			oWebView.addJavascriptInterface(new JsJavaEntry(this), m_sJsName);
			bRet = true;
		}
		return bRet;
	}

	/** Java调用JS: NemsJavaJsBridge(objId, objNam, objAct, arg1, arg2, arg3)
	 */
	public void callJs(int objId, int objNam, int objAct, String actArg1, String actArg2, String actArg3) {
		final WebView oWebView = m_oWebView;
		if (oWebView != null) {
			final String sUrl = Constants.C_STR_JAVASCRIPT_SCHEMA + Constants.C_STR_JSFUNC_JAVA_CALL_JS
					+ "(" + objId + "," + objNam + "," + objAct + "," + toJsString(actArg1)
					+ "," + toJsString(actArg2) + "," + toJsString(actArg3) + ")";
			m_oHandler.post(new Runnable() {
				public void run() {
					oWebView.loadUrl(sUrl);
				}
			});
		}
	}

	/** 移除入口对象
	 */
	public void close() {
		final WebView oWebView = m_oWebView;
		if (oWebView != null && m_sJsName != null) {
			oWebView.removeJavascriptInterface(m_sJsName);
		}
		m_oWebView = null;
	}

	// A single-quoted JavaScript literal; '%' is escaped too, as javascript: URLs are percent-decoded.
	private static String toJsString(String s) {
		if (s == null) {
			return "null";
		}
		return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r")
				.replace("\n", "\\n").replace("%", "\\x25") + "'";
	}
}
