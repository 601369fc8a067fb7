/*
 * Reads the SIM numeric code through WidgetManagerEnvironmentUtil and splits it into an MCC and
 * MNC held in a SimInfo. SimInfo stores the strings unchanged and trims them only when they are
 * read.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;

public class SimUtil
{
	private static final boolean LOG = false;
	private static final String TAG = "SimUtil";

	public static class SimInfo
	{
		private String mNumeric = null;
		private String mMcc = null;
		private String mMnc = null;

		public SimInfo(String sNumeric)
		{
			init(sNumeric, null, null);
		}

		public SimInfo(String sNumeric, String sMcc, String sMnc)
		{
			init(sNumeric, sMcc, sMnc);
		}

		private void init(String sNumeric, String sMcc, String sMnc)
		{
			mNumeric = sNumeric;
			mMcc = sMcc;
			mMnc = sMnc;
		}

		/**
		 * Trimming happens on every read; the stored value keeps its spaces and may be null.
		 */
		public String getNumeric()
		{
			return ((null != mNumeric) ? mNumeric.trim() : null);
		}

		public String getMcc()
		{
			return ((null != mMcc) ? mMcc.trim() : null);
		}

		public String getMnc()
		{
			return ((null != mMnc) ? mMnc.trim() : null);
		}
	}

	public static SimInfo getSimInfo(Context ctx)
	{
		SimInfo oRet = null;
		String sNumeric = null;

		// 获取SIM卡信息内容
		if (null != ctx)
		{
			sNumeric = WidgetManagerEnvironmentUtil.getDeviceInfo(ctx, 8);
		}

		// 解析SIM卡mcc/mnc
		if ((null != sNumeric) && (0 < sNumeric.length()))
		{
			try
			{
				// The first three characters are the MCC and the rest the MNC, so "12345" gives
				// "123" and "45"; a code shorter than three characters throws, is caught, and the
				// method returns null.
				String sMcc = sNumeric.substring(0, 3);
				String sMnc = sNumeric.substring(3, sNumeric.length());
				oRet = new SimInfo(sNumeric, sMcc, sMnc);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return oRet;
	}
}
