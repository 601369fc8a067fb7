package com.neusoft.neuapps.webservice;

/**
 * ServerFunctionName define the web service function name.
 */
public class ServerFunctionName {
	/** USER_GET_VERSION string define the value is userGetVersion.*/
	public static final String USER_GET_VERSION = "userGetVersion";
	/** USER_DEMAND_INFO string define the value is userDemandInfo.*/
	public static final String USER_DEMAND_INFO = "userDemandInfo";
	/** USER_REGISTER_INFO string define the value is userRegisterInfo.*/
	public static final String USER_REGISTER_INFO = "userRegisterInfo";
	/** USER_CHECK_PASSWORD string define the value is userCheckPassword.*/
	public static final String USER_CHECK_PASSWORD = "userCheckPassword";
	/** USER_CHECK_NAME string define the value is userCheckName.*/
	public static final String USER_CHECK_NAME = "userCheckName";
	/** USER_MODIFY_PASSWORD string define the value is userModifyPassword.*/
	public static final String USER_MODIFY_PASSWORD = "userModifyPassword";
	/** USER_REPLENISH_INFO string define the value is userReplenishInfo.*/
	public static final String USER_REPLENISH_INFO = "userReplenishInfo";
	/** USER_TRY_LOGIN string define the value is userTryLogin.*/
	public static final String USER_TRY_LOGIN = "userTryLogin";
	/** USER_LOGIN string define the value is userLogin.*/
	public static final String USER_LOGIN = "userLogin";
	/** USER_TRY_VER_REGISTER string define the value is userTryVerRegister.*/
	public static final String USER_TRY_VER_REGISTER = "userTryVerRegister";
	/** USER_TRY_LOGOUT string define the value is userTryLogout.*/
	public static final String USER_TRY_LOGOUT = "userTryLogout";
	/** USER_LOGOUT string define the value is userLogout.*/
	public static final String USER_LOGOUT = "userLogout";
	/** RESULT_USER_GET_VERSION string define the result value.*/
	public static String RESULT_USER_GET_VERSION = "";
	/** RESULT_USER_REGISTER_INFO string define the result value.*/
	public static String RESULT_USER_REGISTER_INFO = "";
	/** RESULT_USER_CHECK_PASSWORD string define the result value.*/
	public static String RESULT_USER_CHECK_PASSWORD = "";
	/** RESULT_USER_MODIFY_PASSWORD string define the result value.*/
	public static String RESULT_USER_MODIFY_PASSWORD = "";
	/** RESULT_USER_REPLENISH_INFO string define the result value.*/
	public static String RESULT_USER_REPLENISH_INFO = "";
	/** RESULT_USER_DEMAND_INFO string define the result value.*/
	public static String RESULT_USER_DEMAND_INFO = "";
	/** RESULT_USER_TRY_LOGIN string define the result value.*/
	public static String RESULT_USER_TRY_LOGIN = "";
	/** RESULT_USER_LOGIN string define the result value.*/
	public static String RESULT_USER_LOGIN = "";
	/** RESULT_USER_TRY_VER_REGISTER string define the result value.*/
	public static String RESULT_USER_TRY_VER_REGISTER = "";
	/** RESULT_USER_TRY_LOGOUT string define the result value.*/
	public static String RESULT_USER_TRY_LOGOUT = "";
	/** RESULT_USER_LOGOUT string define the result value.*/
	public static String RESULT_USER_LOGOUT = "";
	/** SEND_SENSOR_DATA string define the value is tv_sendSenseData.*/
	public static final String SEND_SENSOR_DATA = "tv_sendSenseData";
	/** RESULT_SEND_SENSOR_DATA string define the result value.*/
	public static String RESULT_SEND_SENSOR_DATA = "";
    /** APP_DIS_NEW_APPPACK string define the value is appDisNewAppPack.*/
	public static final String APP_DIS_NEW_APPPACK = "appDisNewAppPack";
    /** RESULT_APP_DIS_NEW_APPPACK string define the result value.*/
	public static String RESULT_APP_DIS_NEW_APPPACK = "";
    /** APP_FEEDBACK_DOWNLOAD_INFO string define the value is appFeedbackDownloadInfo.*/
	public static final String APP_FEEDBACK_DOWNLOAD_INFO = "appFeedbackDownloadInfo";
    /** RESULT_APP_FEEDBACK_DOWNLOAD_INFO string define the result value.*/
	public static String RESULT_APP_FEEDBACK_DOWNLOAD_INFO = "";
    /** CEEP_FEEDBACK_DOWNLOAD_INFO string define the value is ceepFeedbackDownloadInfo.*/
	public static final String CEEP_FEEDBACK_DOWNLOAD_INFO = "ceepFeedbackDownloadInfo";
    /** RESULT_CEEP_FEEDBACK_DOWNLOAD_INFO string define the result value.*/
	public static String RESULT_CEEP_FEEDBACK_DOWNLOAD_INFO = "";
    /** FEEDBACK_CEEP_USERTIME string define the value is "feedBackCeepUseTime".*/
	public static String FEEDBACK_CEEP_USERTIME ="feedBackCeepUseTime";
    /** RESULT_FEEDBACK_CEEP_USERTIME string define the result value.*/
	public static String RESULT_FEEDBACK_CEEP_USERTIME ="";
	/** GET_CEEP_NEWVERSON string define the value is getCeepNewVerson.*/
	public static final String GET_CEEP_NEWVERSON = "getCeepNewVerson";
	/** T_BOX string define the value is tvbox_checkCeepNewVersion.*/
	public static final String T_BOX = "tvbox_checkCeepNewVersion";
	/** RESULT_T_BOX string define the result value.*/
	public static String RESULT_T_BOX = "";
    /** RESULT_GET_CEEP_NEWVERSON string define the result value.*/
	public static String RESULT_GET_CEEP_NEWVERSON = "";
    /** USERCHECKNAME string define the value is userCheckName.*/
	public static String USERCHECKNAME = "userCheckName";
    /** RESULT_USERCHECKNAME string define the result value.*/
	public static String RESULT_USERCHECKNAME ="";
    /** GET_PAYMENT_LIST string define the value is getPayModeList.*/
	public static final String GET_PAYMENT_LIST = "getPayModeList";
    /** RESULT_GET_PAYMENT_LIST string define the result value.*/
	public static String RESULT_GET_PAYMENT_LIST = "";
	/** PAY_RECHARGE string define the value is getPayUrl.*/
	public static final String PAY_RECHARGE = "getPayUrl";
	/** RESULT_PAY_RECHARGE string define the result value.*/
	public static String RESULT_PAY_RECHARGE = "";
	/** USER_RECHARGE string define the value is user_recharge.*/
	public static final String USER_RECHARGE = "user_recharge";
	/** TV_RECHARGE string define the value is tv_recharge.*/
	public static final String TV_RECHARGE = "tv_recharge";
    /** RESULT_TV_RECHARGE string define the result value.*/
	public static String RESULT_TV_RECHARGE = "";
	/** PAY_QUERY_BALANCE string define the value is payQueryBalance.*/
	public static final String PAY_QUERY_BALANCE = "payQueryBalance";
    /** RESULT_PAY_QUERY_BALANCE string define the result value.*/
	public static String RESULT_PAY_QUERY_BALANCE ="";
	/** SENDGROWTREEDATA string define the value is sendGrowTreeData.*/
	public static final String SENDGROWTREEDATA = "sendGrowTreeData";
    /** RESULT_SENDGROWTREEDATA string define the result value.*/
	public static String RESULT_SENDGROWTREEDATA = "";
    /** GET_GROW_TREE_DATA string define the value is getGrowTreeData.*/
	public static final String GET_GROW_TREE_DATA = "getGrowTreeData";
    /** RESULT_GET_GROW_TREE_DATA string define the result value.*/
	public static String RESULT_GET_GROW_TREE_DATA = "";
    /** GET_ANNOUNCEMENTS string define the value is tvbox_getAnnouncements.*/
	public static final String GET_ANNOUNCEMENTS = "tvbox_getAnnouncements";
    /** RETURN_GET_ANNOUNCEMENTS string define the result value.*/
	public static String RETURN_GET_ANNOUNCEMENTS = "";
    /** GET_PARADISE_CENTER_LIST string define the value is getParadiseCenterList.*/
	public static final String GET_PARADISE_CENTER_LIST = "getParadiseCenterList";
    /** RETURN_GET_PARADISE_CENTER_LIST string define the result value.*/
	public static String RETURN_GET_PARADISE_CENTER_LIST = "";
    /** GET_PARADISE_CENTER_DETAIL string define the value is getParadiseCenterDetail.*/
	public static final String GET_PARADISE_CENTER_DETAIL = "getParadiseCenterDetail";
    /** RETURN_GET_PARADISE_CENTER_DETAIL string define the result value.*/
	public static String RETURN_GET_PARADISE_CENTER_DETAIL = "";
    /** GET_PAYMENT_MODE string define the value is getPaymentMode.*/
	public static final String GET_PAYMENT_MODE = "getPaymentMode";
    /** RETURN_GET_PAYMENT_MODE string define the result value.*/
	public static String RETURN_GET_PAYMENT_MODE = "";
    /** GET_CHARGE_MODE string define the value is getChargeMode.*/
	public static final String GET_CHARGE_MODE = "getChargeMode";
    /** RETURN_GET_CHARGE_MODE string define the result value.*/
	public static String RETURN_GET_CHARGE_MODE = "";
    /** GET_DEVELOPMENT_CENTER_APPLIST string define the value is getDevelopmentCenterAppList.*/
	public static final String GET_DEVELOPMENT_CENTER_APPLIST = "getDevelopmentCenterAppList";
    /** RETURN_GET_DEVELOPMENT_CENTER_APPLIST string define the result value.*/
	public static String RETURN_GET_DEVELOPMENT_CENTER_APPLIST = "";
    /** GET_PERSONACHIEVE_MENT string define the value is getPersonAchievement.*/
	public static final String GET_PERSONACHIEVE_MENT = "getPersonAchievement";
    /** RETURN_GET_PERSONACHIEVE_MENT string define the result value.*/
	public static String RETURN_GET_PERSONACHIEVE_MENT = "";
    /** GET_RANKING_LIST string define the value is getRankingList.*/
	public static final String GET_RANKING_LIST = "getRankingList";
    /** RETURN_GET_RANKING_LIST string define the result value.*/
	public static String RETURN_GET_RANKING_LIST = "";
    /** P_FINDPASSWORD string define the value is p_findPassWord.*/
	public static final String P_FINDPASSWORD = "p_findPassWord";
	/** T_USERSTART_PLAT string define the value is tv_userStartPlat.*/
	public static final String T_USERSTART_PLAT ="tv_userStartPlat";
    /** RESULT_T_USERSTART_PLAT string define the result value.*/
	public static String RESULT_T_USERSTART_PLAT = "";
    /** RETURN_P_FINDPASSWORD string define the result value.*/
	public static String RETURN_P_FINDPASSWORD ="";
    /** RESULT_TVBOX_userClickAnnouncement string define the result value.*/
	public static String RESULT_TVBOX_userClickAnnouncement ="";
	/** TVBOX_userClickAnnouncement string define the value is tvbox_userClickAnnouncement.*/
	public static final String TVBOX_userClickAnnouncement ="tvbox_userClickAnnouncement";
	/** GET_PAY_PACKAGELIST string define the value is tv_getPayPackageList.*/
	public static final String GET_PAY_PACKAGELIST = "tv_getPayPackageList";
	/** RESULT_GET_PAY_PACKAGELIST string define the result value.*/
	public static String RESULT_GET_PAY_PACKAGELIST = "";
	/** RESULT_TV_GET_PAY_MODELIST string define the result value.*/
	public static String RESULT_TV_GET_PAY_MODELIST = "";
	/** TV_GET_PAY_MODELIST string define the value is tv_getPayModeList.*/
	public static final String TV_GET_PAY_MODELIST = "tv_getPayModeList";
	/** RESULT_TV_GET_MONEY string define the result value.*/
	public static String RESULT_TV_GET_MONEY = "";
	/** TV_GET_MONEY string define the value is tv_getMoney.*/
	public static final String TV_GET_MONEY = "tv_getMoney";
	/** TV_GET_DEVELOP_CENTER_LIST string define the value is tv_getDevelopCenterList.*/
	public static final String TV_GET_DEVELOP_CENTER_LIST = "tv_getDevelopCenterList";
	/** RESULT_TV_GET_DEVELOP_CENTER_LIST string define the result value.*/
	public static String RESULT_TV_GET_DEVELOP_CENTER_LIST = "";
	/** TV_USER_BUY_APP string define the value is tv_userBuyApp.*/
	public static final String TV_USER_BUY_APP = "tv_userBuyApp";
	/** RESULT_TV_USER_BUY_APP string define the result value.*/
	public static String RESULT_TV_USER_BUY_APP = "";
	/** TV_GET_INSTANCE_APPS string define the value is tv_getInstanceApps.*/
	public static final String TV_GET_INSTANCE_APPS = "tv_getInstanceApps";
	/** TV_GET_MAMABANG_DESCEPTION string define the value is tv_getMamaBangDesception.*/
	public static final String TV_GET_MAMABANG_DESCEPTION = "tv_getMamaBangDesception";
	/** RESULT_TV_GET_MAMABANG_DESCEPTION string define the result value.*/
	public static String RESULT_TV_GET_MAMABANG_DESCEPTION = "";
	/** TV_SEND_APP_DETAIL string define the value is tv_sendAppDetail.*/
	public static final String TV_SEND_APP_DETAIL = "tv_sendAppDetail";
	/** RESULT_TV_SEND_APP_DETAIL string define the result value.*/
	public static String RESULT_TV_SEND_APP_DETAIL = "";
}
