/*
 * Holds a context and one lazily created WebView so the WebView cache can be cleared from
 * anywhere. initalize must store the context before clearCache can create the WebView, which is
 * reused on later calls and destroyed by uninitalize.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.webkit.WebView;

public class WebViewUtil
{
	private static final boolean LOG = false;
	private static final String TAG = "WebViewUtil";

	private static Context m_oContext = null;
	private static WebView m_oWebView = null;

	public static boolean initalize(Context oContext)
	{
		boolean bRet = false;

		// The do-while(false) block lets each failed check break out with bRet still false.
		do
		{
			if (null != m_oContext)
			{
				break;
			}

			if (null == oContext)
			{
				break;
			}

			bRet = true;
			m_oContext = oContext;
		} while (false);

		return bRet;
	}

	public static boolean uninitalize()
	{
		if (null != m_oWebView)
		{
			m_oWebView.destroy();
		}

		m_oContext = null;
		m_oWebView = null;

		return true;
	}

	public static boolean clearCache(boolean includeDiskFiles)
	{
		boolean bRet = false;

		do
		{
			Context ctx = m_oContext;
			WebView oWebView = m_oWebView;

			// Without a stored WebView or context nothing is created and false is returned.
			if ((null == oWebView) && (null != ctx))
			{
				oWebView = new WebView(ctx);
			}

			if (null == oWebView)
			{
				break;
			}

			oWebView.clearCache(includeDiskFiles);

			// The WebView is kept so later calls reuse it instead of creating another.
			m_oWebView = oWebView;
			bRet = true;
		} while (false);

		return bRet;
	}
}
