/*
 * Keeps screen size, density and the screen-off timeout in static fields shared by every caller,
 * and converts between dip and pixel units. initalize stores the context and density once;
 * initScreen then fills the size from an Activity's display, always storing the longer side as the
 * height. The dip, px and scaled-size methods divide or multiply by m_fDensity, so they depend on
 * initalize having run. isSetScreenOffTimeout reads the value cached by the most recent
 * getScreenOffTimeout call.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil
{
	private static final boolean LOG = false;
	private static final String TAG = "ScreenUtil";

	private static Context m_oContext = null;

	public static float m_fDensity = 0.0f;
	public static int m_iScreenHeight = 0;
	public static int m_iScreenWidth = 0;

	private static int m_iScreenOffTimeout = -1;

	public static boolean initalize(Context oContext)
	{
		boolean bRet = false;

		// Only the first call with a non-null context takes effect; later calls return false and
		// keep the stored values.
		if ((null == m_oContext) && (null != oContext))
		{
			m_oContext = oContext;

			// 获取屏幕分辨率
			m_fDensity = oContext.getResources().getDisplayMetrics().density;
			DisplayMetrics oDisplayMetrics = new DisplayMetrics();
			m_iScreenWidth = oDisplayMetrics.widthPixels;
			m_iScreenHeight = oDisplayMetrics.heightPixels;

			bRet = true;
		}

		return bRet;
	}

	public static boolean initScreen(Activity oActivity)
	{
		boolean bRet = false;
		if (null != oActivity)
		{
			// Dimensions are filled only while both are still below 1, so the first successful
			// call fixes them.
			if ((1 > m_iScreenHeight) && (1 > m_iScreenWidth))
			{
				WindowManager oWindowManager = oActivity.getWindowManager();
				if (null != oWindowManager)
				{
					Display oDisplay = oWindowManager.getDefaultDisplay();
					if (null != oDisplay)
					{
						int iScreenHeight = oDisplay.getHeight();
						int iScreenWidth = oDisplay.getWidth();
						// The longer side is stored as the height whatever the current rotation: a
						// landscape 800x480 display is kept as height 800, width 480.
						if (iScreenHeight > iScreenWidth)
						{
							m_iScreenHeight = iScreenHeight;
							m_iScreenWidth = iScreenWidth;
						}
						else
						{
							m_iScreenHeight = iScreenWidth;
							m_iScreenWidth = iScreenHeight;
						}
						bRet = true;
					}
				}
			}
		}
		return bRet;
	}

	public static int dip2px(float dipValue)
	{
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dip at density 1.5 gives
		// 15.5, which becomes 15.
		int iRet = (int) (dipValue * m_fDensity + 0.5f);
		return iRet;
	}

	public static int px2dip(float pxValue)
	{
		int iRet = (int) (pxValue / m_fDensity + 0.5f);
		return iRet;
	}

	private static double getScaleRatio()
	{
		double dRet = 1.5;
		// A density near 1.0 gives 1.0 only on screens of at least 480x800, and 1.5 on smaller
		// ones; a density near 0.75 gives 0.75; any other density gives 1.5.
		if ((1.01 > m_fDensity) && (0.99 < m_fDensity))
		{
			if ((480 <= m_iScreenWidth) && (800 <= m_iScreenHeight))
			{
				dRet = 1.0;
			}
		}
		else if ((0.751 > m_fDensity) && (0.749 < m_fDensity))
		{
			dRet = 0.75;
		}
		return dRet;
	}

	public static int getScreenWidth()
	{
		// At density 1.0 a 320x480 screen has ratio 1.5, so 320 * 1.5 / 1.0 + 0.5 gives 480.
		int iRet = (int) (((m_iScreenWidth * getScaleRatio()) / m_fDensity) + 0.5);
		return iRet;
	}

	public static int getScreenHeight()
	{
		int iRet = (int) (((m_iScreenHeight * getScaleRatio()) / m_fDensity) + 0.5);
		return iRet;
	}

	public static int getOrientation(Context oContext)
	{
		int iRet = Configuration.ORIENTATION_PORTRAIT;

		if (null == oContext)
		{
			oContext = m_oContext;
		}

		if (null != oContext)
		{
			Resources oResources = oContext.getResources();
			if (null != oResources)
			{
				Configuration oConfiguration = oResources.getConfiguration();
				if (null != oConfiguration)
				{
					iRet = oConfiguration.orientation;
				}
			}
		}

		return iRet;
	}

	public static int getLogicHeight(Context oContext)
	{
		int iRet = m_iScreenHeight;

		// Any orientation other than portrait, including an undefined one, swaps the stored sides,
		// so a landscape device reports 480 as its height.
		if (Configuration.ORIENTATION_PORTRAIT != getOrientation(oContext))
		{
			iRet = m_iScreenWidth;
		}

		return iRet;
	}

	public static int getLogicWidth(Context oContext)
	{
		int iRet = m_iScreenWidth;

		if (Configuration.ORIENTATION_PORTRAIT != getOrientation(oContext))
		{
			iRet = m_iScreenHeight;
		}

		return iRet;
	}

	public static int getScreenOffTimeout(Context oContext)
	{
		// The cache is reset first, so a missing context or a failed settings read leaves -1.
		m_iScreenOffTimeout = -1;

		if (null == oContext)
		{
			oContext = m_oContext;
		}

		if (null != oContext)
		{
			try
			{
				ContentResolver oContentResolver = oContext.getContentResolver();
				if (null != oContentResolver)
				{
					m_iScreenOffTimeout = Settings.System.getInt(oContentResolver,
							Settings.System.SCREEN_OFF_TIMEOUT);
				}
			}
			catch (Exception ex)
			{
				Log.e(TAG, "getScreenOffTimeout Error|ex=" + ex);
			}
		}

		return m_iScreenOffTimeout;
	}

	public static boolean isSetScreenOffTimeout()
	{
		// True for a cached timeout from 0 through 1,800,000 ms (30 minutes); -1 from a failed
		// read gives false.
		boolean bRet = ((0 <= m_iScreenOffTimeout) && ((30 * 60 * 1000) >= m_iScreenOffTimeout));

		return bRet;
	}
}
