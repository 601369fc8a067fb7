/*
 * Keeps process-wide static registries for activities: a set of string markers, the activity that
 * currently has focus, and a list of activities that can be logged or finished together. Each add
 * and remove ignores null input and logs exceptions instead of throwing. None of the shared state
 * is synchronized.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 类说明：
 * 
 * <ul>
 * <li>业务说明：ActivityUtil</li>
 * </ul>
 * 
 */
public class ActivityUtil {

	/**
	 * Contract for an activity that reports whether it is in normal status and shows or hides a
	 * dialog chosen by a type code.
	 */
	public interface IActivityBase {

		public boolean isNormalStatus();

		public void showDialog(boolean bShow, int iDilaogType);
	}

	// log
	private final static String TAG = "ActivityUtil";

	private final static boolean LOG = false;

	/**
	 * A set, so a marker added twice counts once; for example, addNormal("a") twice returns true
	 * and then false, and getNormalSum stays at 1.
	 */
	private static HashSet<String> m_oNormalList = new HashSet<String>();

	public static boolean addNormal(String sWhere) {

		boolean bRet = false;

		if (null != sWhere) {
			try {
				bRet = m_oNormalList.add(sWhere);
			} catch (Exception ex) {
				Log.e(TAG, "addNormal Error|ex=" + ex);
			}
		}

		return bRet;
	}

	public static boolean delNormal(String sWhere) {

		boolean bRet = false;

		if (null != sWhere) {
			try {
				bRet = m_oNormalList.remove(sWhere);
			} catch (Exception ex) {
				Log.e(TAG, "delNormal Error|ex=" + ex);
			}
		}

		return bRet;
	}

	public static int getNormalSum() {

		int iRet = 0;

		try {
			iRet = m_oNormalList.size();
		} catch (Exception ex) {
			Log.e(TAG, "getNormalSum Error|ex=" + ex);
		}

		return iRet;
	}

	private static Activity m_oCurrentFocus = null;

	public static Activity getCurrentFocus() {
		return m_oCurrentFocus;
	}

	public static void setCurrentFocus(Activity oCurrentFocus) {
		m_oCurrentFocus = oCurrentFocus;
	}

	/**
	 * Unlike the marker set, this list accepts the same activity more than once, and remove drops
	 * only the first match.
	 */
	private static ArrayList<Activity> m_oActivityList = new ArrayList<Activity>();

	public static boolean add(Activity oActivity) {

		boolean bRet = false;

		if (null != oActivity) {
			try {
				bRet = m_oActivityList.add(oActivity);
			} catch (Exception ex) {
				Log.e(TAG, "add Error|ex=" + ex);
			}
		}

		return bRet;
	}

	public static boolean remove(Activity oActivity) {

		boolean bRet = false;

		if (null != oActivity) {
			try {
				bRet = m_oActivityList.remove(oActivity);
			} catch (Exception ex) {
				Log.e(TAG, "remove Error|ex=" + ex);
			}
		}

		return bRet;
	}

	public static int getSum() {

		int iRet = 0;

		try {
			iRet = m_oActivityList.size();
		} catch (Exception ex) {
			Log.e(TAG, "getSum Error|ex=" + ex);
		}

		return iRet;
	}

	/**
	 * Returns the list itself rather than a copy, so changes made through it are seen by add,
	 * remove, getSum and destroyAll.
	 */
	public static List<Activity> getActivityList() {
		return m_oActivityList;
	}

	public static void dump() {

		if ((null == m_oActivityList) || (m_oActivityList.size() <= 0)) {
			return;
		}

		Log.d(TAG, "dump Debug|dump begin, size=" + m_oActivityList.size());

		for (int i = 0; i < m_oActivityList.size(); i++) {

			Activity oActivity = m_oActivityList.get(i);
			if (null != oActivity) {
				Log.d(TAG, "dump Debug|" + "Title=" + oActivity.getTitle());
			}
		}

		Log.d(TAG, "dump Debug|dump end");
	}

	/**
	 * Calls finish on every listed activity but leaves them in the list, which still holds them
	 * until remove is called.
	 */
	public static void destroyAll() {

		if ((null == m_oActivityList) || (m_oActivityList.size() <= 0)) {
			return;
		}

		for (int i = 0; i < m_oActivityList.size(); i++) {

			Activity oActivity = m_oActivityList.get(i);
			if (null != oActivity) {
				oActivity.finish();
			}
		}
	}
}
