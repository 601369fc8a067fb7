/*
 * Reads Android APN settings from the telephony carriers content provider and wraps each row in
 * ApnInfo. The Uri form of queryApn runs the query and turns up to a given number of rows into
 * ApnInfo objects. queryPreferApn takes the single preferred row. The operator form of queryApn
 * filters current rows by numeric and returns the first whose proxy, current flag, numeric and
 * type fit the wanted mode. ApnInfo can also be built from SIM data, where getOperator maps the
 * five-character numeric to one of three operator groups that pick the APN, proxy, port, user and
 * password.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * 类说明：
 * 
 * <ul>
 * <li>业务说明：ApnUtil</li>
 * </ul>
 * 
 */
public class ApnUtil {

	/**
	 * Holds one APN row, with each string trimmed or left null when absent; the string getters
	 * return "" for null, and id and port stay -1 when missing or not a base-10 integer.
	 */
	public static class ApnInfo {

		// ILog
		private final static String ITAG = "ApnUtil.ApnInfo";

		private final static boolean ILOG = false;

		// id
		private int mId = -1;

		// help
		private String mName = null;
		private String mApn = null;
		private String mType = null;
		private String mCurrent = null;

		// proxy
		private String mProxy = null;
		private int mPort = -1;
		private String mUser = null;
		private String mPassword = null;

		// mcc & mnc
		private String mNumeric = null;
		private String mMcc = null;
		private String mMnc = null;

		/**
		 * init
		 */
		public ApnInfo(SimUtil.SimInfo oSimInfo, boolean bWapMode) {
			// Builds a row for the SIM's operator. The name depends on the mode, the type and the
			// current flag are the same in both modes, and the id stays null, so getId returns -1.
			if (null != oSimInfo) {

				String sId = null;
				String sName = null;
				if (bWapMode) {
					sName = WIDGETMANAGEWAP_NAME;
				} else {
					sName = WIDGETMANAGENET_NAME;
				}
				String sApn = null;
				String sType = null;
				if (bWapMode) {
					// Both modes use one type list that contains "default", so rows built here
					// pass the type check in isTypeMode.
					sType = C_APN_TYPE_ALL;
				} else {
					sType = C_APN_TYPE_ALL;
				}
				String sCurrent = C_CURRENT_VALID;
				String sProxy = null;
				int iPort = -1;
				String sUser = null;
				String sPassword = null;

				String sNumeric = oSimInfo.getNumeric();
				String sMcc = oSimInfo.getMcc();
				String sMnc = oSimInfo.getMnc();

				// chang mode
				int iOperator = getOperator(sNumeric);
				// getOperator picks the group; for example, a numeric of "46002" selects the first
				// group and, in WAP mode, that group's WAP APN, proxy and port 80. A numeric
				// outside the three groups takes the default branch and leaves APN, proxy, user
				// and password null and port -1. The port is then passed on as text, so -1 becomes
				// "-1" and toInt parses it back to -1.
				switch (iOperator) {
				case OPERATOR_CN_OF_CHINAMOBILE: {
					if (bWapMode) {
						sApn = C_NET_CMWAP_APN;
					} else {
						sApn = C_NET_CMNET_APN;
					}

					if (bWapMode) {
						sProxy = C_NET_CMWAP_PROXY;
					} else {
						sProxy = C_NET_CMNET_PROXY;
					}

					if (bWapMode) {
						iPort = C_NET_CMWAP_PORT;
					} else {
						iPort = C_NET_CMNET_PORT;
					}

					if (bWapMode) {
						sUser = C_NET_CMWAP_USER;
					} else {
						sUser = C_NET_CMNET_USER;
					}

					if (bWapMode) {
						sPassword = C_NET_CMWAP_PASSWORD;
					} else {
						sPassword = C_NET_CMNET_PASSWORD;
					}
				}
					break;

				case OPERATOR_CN_OF_CHINATELECOM: {
					if (bWapMode) {
						sApn = C_NET_CTWAP_APN;
					} else {
						sApn = C_NET_CTNET_APN;
					}

					if (bWapMode) {
						sProxy = C_NET_CTWAP_PROXY;
					} else {
						sProxy = C_NET_CTNET_PROXY;
					}

					if (bWapMode) {
						iPort = C_NET_CTWAP_PORT;
					} else {
						iPort = C_NET_CTNET_PORT;
					}

					if (bWapMode) {
						sUser = C_NET_CTWAP_USER;
					} else {
						sUser = C_NET_CTNET_USER;
					}

					if (bWapMode) {
						sPassword = C_NET_CTWAP_PASSWORD;
					} else {
						sPassword = C_NET_CTNET_PASSWORD;
					}
				}
					break;

				case OPERATOR_CN_OF_CHINAUNICOM: {
					if (bWapMode) {
						sApn = C_NET_UNIWAP_APN;
					} else {
						sApn = C_NET_UNINET_APN;
					}

					if (bWapMode) {
						sProxy = C_NET_UNIWAP_PROXY;
					} else {
						sProxy = C_NET_UNINET_PROXY;
					}

					if (bWapMode) {
						iPort = C_NET_UNIWAP_PORT;
					} else {
						iPort = C_NET_UNINET_PORT;
					}

					if (bWapMode) {
						sUser = C_NET_UNIWAP_USER;
					} else {
						sUser = C_NET_UNINET_USER;
					}

					if (bWapMode) {
						sPassword = C_NET_UNIWAP_PASSWORD;
					} else {
						sPassword = C_NET_UNINET_PASSWORD;
					}
				}
					break;

				default:
					break;

				}

				// init
				init(sId, sName, sApn, sType, sCurrent, sProxy, (""+iPort), sUser,
						sPassword, sNumeric, sMcc, sMnc);
			}
		}

		/**
		 * 
		 * @param sId
		 * @param sName
		 * @param sApn
		 * @param sType
		 * @param sCurrent
		 * @param sProxy
		 * @param sPort
		 * @param sUser
		 * @param sPassword
		 * @param sNumeric
		 * @param sMcc
		 * @param sMnc
		 */
		public ApnInfo(String sId, String sName, String sApn, String sType,
				String sCurrent, String sProxy, String sPort, String sUser,
				String sPassword, String sNumeric, String sMcc, String sMnc) {
			// Delegates to init so that both constructors set the fields the same way.
			init(sId, sName, sApn, sType, sCurrent, sProxy, sPort, sUser,
					sPassword, sNumeric, sMcc, sMnc);
		}

		/**
		 * The only place the fields are assigned: each non-null string is trimmed, and id and port
		 * are parsed with toInt.
		 */
		private void init(String sId, String sName, String sApn, String sType,
				String sCurrent, String sProxy, String sPort, String sUser,
				String sPassword, String sNumeric, String sMcc, String sMnc) {
			// id
			mId = toInt(sId);

			// help
			mName = (null != sName) ? sName.trim() : null;
			mApn = (null != sApn) ? sApn.trim() : null;
			mType = (null != sType) ? sType.trim() : null;
			mCurrent = (null != sCurrent) ? sCurrent.trim() : null;

			// proxy
			mProxy = (null != sProxy) ? sProxy.trim() : null;
			mPort = toInt(sPort);
			mUser = (null != sUser) ? sUser.trim() : null;
			mPassword = (null != sPassword) ? sPassword.trim() : null;

			// mcc & mnc
			mNumeric = (null != sNumeric) ? sNumeric.trim() : null;
			mMcc = (null != sMcc) ? sMcc.trim() : null;
			mMnc = (null != sMnc) ? sMnc.trim() : null;
		}

		// id
		public int getId() {
			return mId;
		}

		// help
		public String getName() {
			return (null == mName) ? "" : mName;
		}

		public String getApn() {
			return (null == mApn) ? "" : mApn;
		}

		public String getType() {
			return (null == mType) ? "" : mType;
		}

		public String getCurrent() {
			return (null == mCurrent) ? "" : mCurrent;
		}

		// proxy
		public String getProxy() {
			return (null == mProxy) ? "" : mProxy;
		}

		public int getPort() {
			return mPort;
		}

		public String getUser() {
			return (null == mUser) ? "" : mUser;
		}

		public String getPassword() {
			return (null == mPassword) ? "" : mPassword;
		}

		// mcc & mnc
		public String getNumeric() {
			return (null == mNumeric) ? "" : mNumeric;
		}

		public String getMcc() {
			return (null == mMcc) ? "" : mMcc;
		}

		public String getMnc() {
			return (null == mMnc) ? "" : mMnc;
		}

		/**
		 * Checks four conditions in order and stops at the first that fails: a non-null proxy
		 * whose being non-empty matches bWapMode, a current flag of "1", a numeric equal to
		 * sOperator, and a type containing "default". For example, a row with proxy "" passes for
		 * bWapMode false but fails for true, and a row typed "mms" fails the last check.
		 */
		public boolean isTypeMode(String sOperator, boolean bWapMode) {

			boolean bRet = false;

			bRet = null != mProxy && (mProxy.length() > 0) == bWapMode;
			if (bRet) {

				bRet = (null != mCurrent && mCurrent.equals(C_CURRENT_VALID));
			}
			if (bRet) {

				bRet = (null != mNumeric && null != sOperator && mNumeric
						.equals(sOperator));
			}
			if (bRet) {
				bRet = (null != mType && (mType.indexOf(C_APN_TYPE_DEFAULT)) > -1);
			}

			return bRet;
		}

		/**
		 * Returns -1 for null, empty or non-numeric text because the parse exception is swallowed;
		 * "80" gives 80 and "abc" gives -1.
		 */
		private static int toInt(String sWhere) {

			int iRet = -1;

			if (null != sWhere) {

				try {

					iRet = Integer.parseInt(sWhere, 10);
				} catch (Exception ex) {
					;
				}
			}

			return iRet;
		}
	}

	// ILog
	private final static String TAG = "ApnUtil";

	private final static boolean LOG = false;

	// Uri
	private final static Uri C_URI_APN_PREFER = Uri
			.parse("content://telephony/carriers/preferapn");
	private final static Uri C_URI_APN_DEFINE = Uri
			.parse("content://telephony/carriers");

	// Column
	private final static String C_APN_ID = "_id";
	private final static String C_APN_NAME = "name";
	private final static String C_APN_APN = "apn";
	private final static String C_APN_TYPE = "type";
	private final static String C_APN_CURRENT = "current";

	// proxy
	private final static String C_APN_PROXY = "proxy";
	private final static String C_APN_PORT = "port";
	private final static String C_APN_USER = "user";
	private final static String C_APN_PASSWORD = "password";

	// mcc & mnc
	private final static String C_APN_NUMERIC = "numeric";
	private final static String C_APN_MCC = "mcc";
	private final static String C_APN_MNC = "mnc";

	// define id
	private final static String C_CURRENT_VALID = "1";

	// define type
	private final static String C_APN_TYPE_ALL = "default,mms,httpproxy";
	private final static String C_APN_TYPE_DEFAULT = "default";

	// NAME
	private final static String WIDGETMANAGENET_NAME = "widgetmanagenet";
	private final static String WIDGETMANAGEWAP_NAME = "widgetmanagewap";

	// Column
	private final static String[] C_APN_PROJECTION = new String[] {
			C_APN_ID,
			C_APN_NAME,
			C_APN_APN,
			C_APN_TYPE,
			C_APN_CURRENT,
			// proxy
			C_APN_PROXY, C_APN_PORT, C_APN_USER, C_APN_PASSWORD,
			// mcc & mnc
			C_APN_NUMERIC, C_APN_MCC, C_APN_MNC };

	// vars
	private static Context m_oContext = null;
	private static int m_iAddedApnID = -1;
	private static int m_iOldPreferApnID = -1;
	private static int m_iNewPreferApnID = -1;

	// 对APN设置WAP或者非WAP可以通过定义相应常量来实现，就可以正常联通，待实现...
	// 暂时直接返回false
	private final static boolean C_NET_USE_SETTING = true;
	private final static boolean C_NET_USE_WAP_MODE = true;

	// Operator of CHINA
	private final static int OPERATOR_CN_OF_CHINAMOBILE = 200; // 000:02:07
	/**
	 * Group codes returned by getOperator, where -1 means no group matched; the ApnInfo SIM
	 * constructor switches on them.
	 */
	private final static int OPERATOR_CN_OF_CHINATELECOM = 300; // 003
	private final static int OPERATOR_CN_OF_CHINAUNICOM = 400; // 001

	// CMCC
	private final static String C_NET_CMWAP_APN = "cmwap";
	private final static String C_NET_CMNET_APN = "cmnet";
	private final static int C_NET_CMWAP_PORT = 80;
	private final static int C_NET_CMNET_PORT = -1;
	private final static String C_NET_CMWAP_PROXY = "10.0.0.172";
	private final static String C_NET_CMNET_PROXY = Constants.C_NET_CONNECT_CMNET_PROXY;
	private final static String C_NET_CMWAP_USER = Constants.C_NET_CONNECT_CMWAP_USER;
	private final static String C_NET_CMNET_USER = Constants.C_NET_CONNECT_CMNET_USER;
	private final static String C_NET_CMWAP_PASSWORD = Constants.C_NET_CONNECT_CMWAP_PASSWD;
	private final static String C_NET_CMNET_PASSWORD = Constants.C_NET_CONNECT_CMNET_PASSWD;

	// CTCC
	private final static String C_NET_CTWAP_APN = "ctwap";
	private final static String C_NET_CTNET_APN = "ctnet";
	private final static int C_NET_CTWAP_PORT = 80;
	private final static int C_NET_CTNET_PORT = -1;
	private final static String C_NET_CTWAP_PROXY = "10.0.0.200";
	private final static String C_NET_CTNET_PROXY = Constants.C_NET_CONNECT_CTNET_PROXY;
	private final static String C_NET_CTWAP_USER = "ctwap@mycdma";
	private final static String C_NET_CTNET_USER = "ctnet@mycdma";
	private final static String C_NET_CTWAP_PASSWORD = "vnet.mobi";
	private final static String C_NET_CTNET_PASSWORD = "vnet.mobi";

	// CUCC
	private final static String C_NET_UNIWAP_APN = "uniwap";
	private final static String C_NET_UNINET_APN = "uninet";
	private final static int C_NET_UNIWAP_PORT = 80;
	private final static int C_NET_UNINET_PORT = -1;
	private final static String C_NET_UNIWAP_PROXY = "10.0.0.172";
	private final static String C_NET_UNINET_PROXY = Constants.C_NET_CONNECT_UNINET_PROXY;
	private final static String C_NET_UNIWAP_USER = Constants.C_NET_CONNECT_UNIWAP_USER;
	private final static String C_NET_UNINET_USER = Constants.C_NET_CONNECT_UNINET_USER;
	private final static String C_NET_UNIWAP_PASSWORD = Constants.C_NET_CONNECT_UNIWAP_PASSWD;
	private final static String C_NET_UNINET_PASSWORD = Constants.C_NET_CONNECT_UNINET_PASSWD;

	/**
	 * initalize
	 */
	public static boolean initalize(Context oContext) {
		// Stores the context that the query methods actually use, whatever non-null context the
		// caller passes to them.
		m_oContext = oContext;

		return true;
	}

	/**
	 * uninitalize
	 */
	public static boolean uninitalize(Context oContext) {
		return false;
	}

	/**
	 * restore mode
	 */
	public static boolean restoreMode(Context oContext) {
		return false;
	}

	/**
	 * change mode
	 */
	public static boolean changeMode(Context oContext, boolean bWapMode) {
		return false;
	}

	/**
	 * Reads the preferred-APN row with no numeric or current-flag filter, limited to one row. It
	 * returns that row, or null when there is no row or the query fails.
	 */
	public static ApnInfo queryPreferApn(Context oContext) {

		ApnInfo oRet = null;

		{

			// A null argument skips the query; a non-null one is swapped for the context saved by
			// initalize.
			if (null != oContext) {

				oContext = m_oContext;
			}

			if (null != oContext) {

				Log.d(TAG, "getPreferApn Debug|");

				ArrayList<ApnInfo> oApnList = queryApn(oContext,
						C_URI_APN_PREFER, null, false, 1);
				if ((null != oApnList) && (1 == oApnList.size())) {

					oRet = oApnList.get(0);
				} else {

					oRet = null;
				}
			}
		}

		return oRet;
	}

	public static boolean updatePreferApn(Context oContext, int id) {
		return false;
	}

	public static boolean deleteApn(Context oContext, int id) {
		return false;
	}

	public static int insertApn(Context oContext, SimUtil.SimInfo oSimInfo,
			boolean bWapMode) {
		return -1;
	}

	/**
	 * Returns the first current row for the operator numeric that passes isTypeMode for the wanted
	 * mode, reading up to 1000 rows. An operator that is not exactly five characters, such as
	 * "4600", gives null without any query.
	 */
	public static ApnInfo queryApn(Context oContext, String sOperator,
			boolean bWapMode) {

		ApnInfo oRet = null;

		{
			if (null != oContext) {
				oContext = m_oContext;
			}
			ArrayList<ApnInfo> oApnList = null;
			if (null != oContext && null != sOperator && 5 == sOperator.length()) {
				Log.d(TAG, "queryApn Debug|");
				oApnList = queryApn(oContext, C_URI_APN_DEFINE,sOperator, true, 1000);
			}

			if ((null != oApnList) && (oApnList.size() > 0)) {
				for (int i=0; i<oApnList.size(); i++) {
					ApnInfo oApnInfo = oApnList.get(i);
					if (null != oApnInfo && oApnInfo.isTypeMode(sOperator, bWapMode)) {
						oRet = oApnInfo;
						break;
					}
					oApnInfo = null;
				}
			}
			oApnList = null;
		}

		return oRet;
	}

	/**
	 * Builds a selection, runs it through the content resolver and turns at most iSum rows into
	 * ApnInfo objects in cursor order. Returns null when the context or Uri is null, iSum is zero
	 * or less, no row matches, or the query throws.
	 */
	public static ArrayList<ApnInfo> queryApn(Context oContext, Uri oUri,
			String sOperator, boolean bCurrent, int iSum) {

		ArrayList<ApnInfo> oRet = null;

		int iCount = 0;

		if (null != oContext) {

			oContext = m_oContext;
		}

		if ((null != oContext) && (null != oUri) && (iSum > 0)) {

			Log.d(TAG, "queryApn Debug|");

			String sWhere = null;
			String sTmpWhere = null;
			String[] oWhereArgs = null;

			// With bCurrent the selection starts as current='1'.
			if (bCurrent) {
				sTmpWhere = C_APN_CURRENT + "='" + C_CURRENT_VALID + "'";
				if ((iCount != 0) && (sWhere.length() > 0)) {
					sWhere = sWhere + " and " + sTmpWhere;
				} else {
					sWhere = sTmpWhere;
				}
			}

			// With both filters the selection becomes "current='1' and numeric=?", with sOperator
			// as the single argument.
			if (null != sOperator && sOperator.length() > 0) {
				// bind the operator as an argument instead of concatenating it
				sTmpWhere = C_APN_NUMERIC + "=?";
				oWhereArgs = new String[] { sOperator };
				if ((null != sWhere) && (sWhere.length() > 0)) {
					sWhere = sWhere + " and " + sTmpWhere;
				} else {
					sWhere = sTmpWhere;
				}
			}

			Log.d(TAG, "queryApn Debug|sWhere=" + sWhere);

			Cursor oCursor = null;
			try {

				// prepare
				oCursor = oContext.getContentResolver().query(oUri,
						C_APN_PROJECTION, sWhere, oWhereArgs, null);
				if (null != oCursor) {

					// prepare index
					int idxId = oCursor.getColumnIndex(C_APN_ID);
					int idxName = oCursor.getColumnIndex(C_APN_NAME);
					int idxApn = oCursor.getColumnIndex(C_APN_APN);
					int idxType = oCursor.getColumnIndex(C_APN_TYPE);
					int idxCurrent = oCursor.getColumnIndex(C_APN_CURRENT);

					// proxy
					int idxProxy = oCursor.getColumnIndex(C_APN_PROXY);
					int idxPort = oCursor.getColumnIndex(C_APN_PORT);
					int idxUser = oCursor.getColumnIndex(C_APN_USER);
					int idxPassword = oCursor.getColumnIndex(C_APN_PASSWORD);

					// mcc & mnc
					int idxNumeric = oCursor.getColumnIndex(C_APN_NUMERIC);
					int idxMcc = oCursor.getColumnIndex(C_APN_MCC);
					int idxMnc = oCursor.getColumnIndex(C_APN_MNC);

					ArrayList<ApnInfo> oTemp = new ArrayList<ApnInfo>();
					// Stops at iSum rows or at the end of the cursor, whichever comes first; for
					// example, iSum 1 with three matching rows yields a list of one.
					for (int i = 0; (i < iSum) && oCursor.moveToNext(); i++) {

						// prepare
						String sId = oCursor.getString(idxId);
						String sName = oCursor.getString(idxName);
						String sApn = oCursor.getString(idxApn);
						String sType = oCursor.getString(idxType);
						String sCurrent = oCursor.getString(idxCurrent);

						// proxy
						String sProxy = oCursor.getString(idxProxy);
						String sPort = oCursor.getString(idxPort);
						String sUser = oCursor.getString(idxUser);
						String sPassword = oCursor.getString(idxPassword);

						// mcc & mnc
						String sNumeric = oCursor.getString(idxNumeric);
						String sMcc = oCursor.getString(idxMcc);
						String sMnc = oCursor.getString(idxMnc);

						// save
						oTemp.add(new ApnInfo(sId, sName, sApn, sType,
								sCurrent, sProxy, sPort, sUser, sPassword,
								sNumeric, sMcc, sMnc));
					}

					// assign
					if ((null != oTemp) && (oTemp.size() > 0)) {

						// An empty result is returned as null rather than as an empty list, so
						// callers need to check only for null.
						oRet = oTemp;
					} else {

						oRet = null;
					}
				}
			} catch (Exception ex) {

				Log.e(TAG, "queryApn Error|Exception=" + ex);
			}

			// free
			if (null != oCursor) {

				// The cursor is closed whether the read succeeded or failed, and any failure to
				// close is ignored.
				try {

					oCursor.close();
				} catch (Exception ex) {
					;
				}
			}
		}

		return oRet;
	}

	/**
	 * Maps a five-character numeric to a group code by searching for it as a substring of each
	 * group's list, in order. For example, "46003" is not in the first list but is found in the
	 * second, which gives the second group's code. Null input, input of any other length, or a
	 * numeric found in no list gives -1.
	 */
	public static int getOperator(String sOperator) {

		int iRet = -1;

		if (null != sOperator && 5 == sOperator.length()) {

			// China mobile
			if (-1 < "46000#46002#46007".indexOf(sOperator)) {
				iRet = OPERATOR_CN_OF_CHINAMOBILE;
			}
			// China telecom
			else if (-1 < "46003".indexOf(sOperator)) {
				iRet = OPERATOR_CN_OF_CHINATELECOM;
			}
			// China unicom
			else if (-1 < "46001".indexOf(sOperator)) {
				iRet = OPERATOR_CN_OF_CHINAUNICOM;
			}
		}

		return iRet;
	}
}
