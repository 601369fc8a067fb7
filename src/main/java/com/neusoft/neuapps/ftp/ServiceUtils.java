/*
 * Shared constants plus a little mutable state: string keys, mostly with "server_" or "app_"
 * prefixes, and integer status codes numbered 0 to 46 without gaps. Three public static fields
 * hold state that ContinueFtp writes: the download-finished flag and two file names picked out of
 * a parsed URL.
 */
package com.neusoft.neuapps.ftp;

public class ServiceUtils
{

    /**
     * These values carry the "server_" prefix. Most have a partner below whose value uses "app_"
     * with the same suffix, as SER_LOGIN and APP_LOGIN do.
     */
    public static final String SER_INIT = "server_init";
	public static final String SER_REGISTER_APP = "server_register_app";
	public static final String SER_PAY_MODE_PARK = "server_getPaymentMode_park";
	public static final String SER_REGISTER = "server_register";
	public static final String SER_CHECKUSERNAME = "server_checkusername";
	public static final String SER_LOGIN = "server_login";
    public static final String SER_LOGIN_MANUAL = "server_login_manual";
    
	public static final String SER_GET_CHARGE_MODE = "server_getChargeMode";
	public static final String SER_MANAGER_CHECKUSERNAME = "server_manager_checkusername";
    public static final String SER_CHARGE_MANAGER = "server_charge_manager";
    public static final String SER_CHARGE = "server_charge";
	public static final String SER_GET_VERSION = "server_userGetVersion";
    public static final String SER_DEMAND_INFO = "server_demandInfo";
    public static final String SER_REPLENISH_INFO = "server_replenishInfo";
    public static final String SER_MODIFY_PASSWORD = "server_modifyPassword";
    public static final String SER_QUERY_BALANCE = "server_payQueryBalance";
    public static final String SER_CHECKPASSWORD = "server_checkpassword";
    public static final String SER_SERVICE_PAYMENT = "server_service_payment";
    public static final String SER_REGISTER_LOGIN = "server_register_login";
    public static final String SER_PAY_MODE_OUT = "server_getPaymentMode_out";
    public static final String SER_PAYMENT = "server_payment";
    public static final String SER_PRODUCT_LIST = "server_getProductList";
    public static final String SER_DOWNLOAD = "server_download";
    public static final String SER_INSTALL_WIDGET = "server_installWidget";
    public static final String SER_DELETE_WIDGET = "server_deleteWidget";
    public static final String SER_GET_SERVICE_LIST = "server_getServiceList";
    public static final String SER_FIND_PSW = "server_findPassWord";
    
    /**
     * None of these three values has an "app_" counterpart with the same suffix.
     */
    public static final String SER_APPS_CHECKPASSWORD = "server_apps_checkpassword";
    public static final String SER_SERVICE_CHECKPASSWORD = "server_service_checkpassword";
    public static final String SER_CHECK_ACCOUNT_FIND_PSW = "server_check_account_findPassWord";
    
    
    
	/**
	 * Values with the "app_" prefix, though several in this block use other forms
	 * (APP_PRODUCT_LIST, SERVICE_PAYMENT, REFRESH_PRODUCT_LIST, ALL_INSTALL_WIDGET), so code
	 * matching on the prefix would miss them.
	 */
	public static final String APP_INIT = "app_init";
	public static final String APP_REGISTER_APPCENTER = "app_register_appCenter";
	public static final String APP_REGISTER = "app_register";
	public static final String APP_CHECKUSERNAME = "app_checkusername";
	public static final String APP_LOGIN = "app_login";
    public static final String APP_LOGIN_MANUAL = "app_login_manual";
    
	public static final String APP_GET_CHARGE_MODE = "app_getChargeMode";
	/**
	 * Its value shares no prefix with the other keys and does not follow the constant's name.
	 */
	public static final String APP_PRODUCT_LIST = "getDevelopmentCenterAppList";
	public static final String APP_MANAGER_CHECKUSERNAME = "app_manager_checkusername";
    public static final String APP_CHARGE_MANAGER = "app_charge_manager";
    public static final String APP_CHARGE = "app_charge";
	public static final String APP_GET_VERSION = "app_userGetVersion";
    public static final String APP_DEMAND_INFO = "app_demandInfo";
    public static final String APP_REPLENISH_INFO = "app_replenishInfo";
    public static final String APP_MODIFY_PASSWORD = "app_modifyPassword";
    public static final String APP_QUERY_BALANCE = "app_payQueryBalance";
    public static final String APP_CHECK_PASSWORD = "app_checkpassword";
    /**
     * The value begins with "services_", unlike SER_SERVICE_PAYMENT's "server_service_payment".
     */
    public static final String SERVICE_PAYMENT = "services_payment";
    public static final String APP_PAY_MODE_PARK = "app_getPaymentMode_park";
    public static final String APP_PAY_MODE_OUT = "app_getPaymentMode_out";
    public static final String APP_PAYMENT = "app_payment";
    public static final String REFRESH_PRODUCT_LIST = "RefreshProductList";
    public static final String APP_DOWNLOAD = "app_download";
    /**
     * The value begins with "all_", not "app_".
     */
    public static final String ALL_INSTALL_WIDGET = "all_installWidget";
    public static final String APP_DOWNLOAD_COMPLETE_REFRESH = "app_download_complete_refresh";
    public static final String APP_DELETE_REFRESH_OUTPOSTCENTER = "app_delete_refresh_outpostCenter";
    
    public static final String APP_GET_SERVICE_LIST = "app_getServiceList";
    public static final String APP_FIND_PSW = "app_findPassWord";
    
    public static final String APP_PAY_CHECK_PASSWORD = "apps_pay_checkpassword";
    public static final String APP_SERVICE_CHECK_PASSWORD = "apps_service_checkpassword";
    
    
    public static final String APP_MANAGER_CHECKUSERNAME_4_FINDPSW = "app_check_acccount_for_find_psw";
    
    
    //获取公告
    public static final String APP_ANNOUNCEMENTS = "app_getAnnouncements";
    /**
     * Paired with APP_ANNOUNCEMENTS by the usual "server_"/"app_" prefixes.
     */
    public static final String SER_ANNOUNCEMENTS = "server_getAnnouncements";
    
    //清除应用数据
    public static final String APP_CLEAR_DATA = "app_clear_data";
    
    //刷新应用图标
    public static final String REFRESH_APP_PICTURE = "refresh_app_picture";
    
    //网络状态
    public static final String NET_WORK = "net_work";
    /**
     * The value "downloading" does not follow the constant's name.
     */
    public static final String DOWNLOADING_GOING = "downloading";
    public static final String NET_WORK_UNAVAILABLE = "net_work_unavailable";
    
    //下载包完成
    public static final String PACKAGE_DOWNLOAD_COMPLETED = "package_download_completed";
    
    //服务中心状态
    public static final String SERVICE_STATUS = "service_status";
    
    //服务器应答超时标识
    public static final String SERVER_TIMEOUT = "server_timeout";
    
    //充值url
    public static final String CHARGE_URL = "charge_url";
    
    //发送传感器 植物数据
    public static final String SEND_GROWTREE_DATA = "sendGrowTreeData";
    /**
     * Like SEND_GROWTREE_DATA, this is a camel-case value with no prefix.
     */
    public static final String SEND_SENSOR_DATA = "sendSensorData";
    
    /**
     * ContinueFtp sets this true when a download completes or the local copy already matches the
     * remote size. Neither ContinueFtp nor this class sets it back to false, so it stays true
     * across later downloads.
     */
    public static boolean DOWNLOAD_FINISHED_STATUS = false;
    /**
     * ContinueFtp.down sets this to a 25-character file name with its leading slash. It keeps its
     * previous value when a later name does not match.
     */
    public static String strMonth = "";
    /**
     * ContinueFtp.down sets this to a 22-character name with '_' at index 3, slash included.
     */
    public static String strOnlyPackage = "";
    
    
    /**
     * Status codes run from 0 to 46 with each value used once, so a switch on them has no
     * overlapping cases.
     */
    public static final int STATUS_INIT = 0;
	
	/**
	 * Most codes come in success/failure pairs on consecutive numbers, for example
	 * STATUS_LOGIN_SUCCESSED 3 and STATUS_LOGIN_FAILED 4.
	 */
	public static final int STATUS_REGISTER_SUCCESSED = 1;
	public static final int STATUS_REGISTER_FAILED_OTHER = 2;
	public static final int STATUS_LOGIN_SUCCESSED = 3;
	public static final int STATUS_LOGIN_FAILED = 4;
	public static final int STATUS_CHECKUSERNAME_SUCCESSED = 5;
	public static final int STATUS_CHECKUSERNAME_FAILED = 6;
	public static final int STATUS_DOWNLOAD_START = 7;
	public static final int STATUS_DOWNLOAD_END = 8;
	public static final int STATUS_PAY_SUCCESSED = 9;
	public static final int STATUS_PAY_FAILED = 10;
	public static final int STATUS_PAY_INSUFFICIENT = 11;
	public static final int STATUS_CHECKPASSWORD_SUCCESSED = 12;
	public static final int STATUS_CHECKPASSWORD_FAILED = 13;
	public static final int STATUS_DEMANDINFO_SUCCESSED = 14;
	public static final int STATUS_DEMANDINFO_FAILED = 15;
	public static final int STATUS_REPLENISHINFO_SUCCESSED = 16;
	public static final int STATUS_REPLENISHINFO_FAILED_OTHER = 17;
	public static final int STATUS_MODIFYPASSWORD_SUCCESSED = 18;
	public static final int STATUS_MODIFYPASSWORD_FAILED = 19;
	public static final int STATUS_QUERYBALANCE_SUCCESSED = 20;
	public static final int STATUS_QUERYBALANCE_FAILED = 21;
	public static final int STATUS_USERGETVSION_SUCCESSED = 22;
	public static final int STATUS_USERGETVSION_FAILED = 23;
	
	public static final int STATUS_INSTALL_START = 24;
	public static final int STATUS_INSTALL_END = 25;
	
	/**
	 * 26 and 29 stand alone between the paired codes.
	 */
	public static final int STATUS_REGISTER_FAILED_MAC_DUPLICATE = 26;
	
	public static final int STATUS_ICON_APPS_DOWNLOAD_START = 27;
	public static final int STATUS_ICON_APPS_DOWNLOAD_END = 28;
	
	public static final int STATUS_LOGIN_FAIL_MAC_NOT_MATCH = 29;
	
	public static final int STATUS_GET_ANNOUNCEMENTS_SUCCESS = 30;
	public static final int STATUS_GET_ANNOUNCEMENTS_FAILED = 31;
	
	public static final int STATUS_GET_PAY_MODE_SUCCESS = 32;
	public static final int STATUS_GET_PAY_MODE_FAILED = 33;
	
	
	
	public static final int STATUS_GET_SERVICE_LIST_SUCCESS = 34;
	public static final int STATUS_GET_SERVICE_LIST_FAILED = 35;
	
	public static final int STATUS_GET_CHARGE_MODE_SUCCESS = 36;
	public static final int STATUS_GET_CHARGE_MODE_FAILED = 37;
	
	public static final int STATUS_FIND_PSW_SUCCESS = 38;
	/**
	 * Finding a password has four outcomes, 38 to 41: one success and three distinct errors.
	 */
	public static final int STATUS_FIND_PSW_ACCOUNT_ERROR = 39;
	public static final int STATUS_FIND_PSW_BIRTHDAY_ERROR = 40;
	public static final int STATUS_FIND_PSW_OTHER_ERROR = 41;
	
	
	public static final int STATUS_ACCOUNT_IS_REGISTER = 42;

	public static final int STATUS_ACCOUNT_NOT_REGISTER = 43;

	public static final int STATUS_TOKEN_ERROR = 44;
	
	public static final int OLD_PSW_ERROR = 45;
	
	/**
	 * 46 is the highest code, so a new code would take 47.
	 */
	public static final int STATUS_FAILED = 46;
	
}
