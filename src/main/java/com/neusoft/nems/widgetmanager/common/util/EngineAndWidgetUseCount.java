package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class EngineAndWidgetUseCount {
	
	/**
	 * Method name: engineUseCount Description：Build the URL that counts engine uses
	 * 
	 * @return String
	 */
	public static String engineUseCount(String DPI,String imei,String versionName) {
		String url = null;
		try {
			// Returns null when imei is null or empty, so callers must handle a null URL. The
			// values are appended as given.
			if (null != imei && !"".equalsIgnoreCase(imei)) {
				url = "http://203.0.113.10:8888/server/widgetIntf/InterfaceForDisplay.do?CMD=RUN_STATISTICSENGINE?imei="+ imei + "&UA="+ "NEMS Android" + "&version="+ versionName + "&DPI=" + DPI;
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Method name: widgetUseCount Description：Build the URL that counts uses of
	 * the widget
	 * 
	 * @return String
	 */
	public static String widgetUseCount(String widgetID, String imei) {
		String url = null;
		try {
			// With a null or empty imei, no URL is built and null is returned.
			if (null != imei && !"".equalsIgnoreCase(imei)) {
				url = "http://203.0.113.10:8888/server/widgetIntf/InterfaceForDisplay.do?CMD=RUN_STATISTICSWIDGET&id="
						+ widgetID + "&imei=" + imei;
			}
		} catch (Exception e) {
		}
		return url;
	}

	/**
	 * Method name: getIMEI Description：Get system IMEI
	 * 
	 * @return String
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonemanage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = null;
		try {
			// Any exception leaves the result null.
			IMEI = telephonemanage.getDeviceId();

		} catch (Exception e) {
		}
		return IMEI;
	}
}
