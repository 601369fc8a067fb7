/*
 * Holds the string keys and integer codes that the webservice package shares with the rest of the
 * program. APP_ keys name client-side interfaces. Per the section comments, SER_ keys name
 * messages sent to the server side. Most operations appear in both groups with different literal
 * values, so a key from one group never equals its partner in the other. Further groups name
 * broadcast events, and the STATUS_ integers report the outcome of a call. A few fields are
 * mutable statics rather than constants, so they act as process-wide state that any class can read
 * or overwrite.
 */
package com.neusoft.neuapps.webservice;

/**
 * Every member is static, so code reads the keys through the class name and never needs an
 * instance.
 */
public class ServiceUtils {
	
	//webService连接时长,即连接超时
	public static final String NET_WORK = "net_work";
	//路径不可用
	public static final String NET_WORK_UNAVAILABLE = "net_work_unavailable";
	//读取超时
	public static final String SERVER_TIMEOUT = "server_timeout";
	
	/**
	 * Its value differs from both SER_SERVICE_PAYMENT and APP_PAYMENT, so the three payment keys
	 * are separate messages.
	 */
	public static final String SERVICE_PAYMENT = "services_payment";
	/***以下接口开始**/
	public static final String APP_REGISTER = "app_register";
	/**
	 * The sending-side partner is SER_GET_VERSION; the two strings differ only by their app_ and
	 * server_ prefixes.
	 */
	public static final String APP_GET_VERSION = "app_userGetVersion";
	public static final String APP_LOGIN = "app_login";
	/**
	 * Unlike its neighbours the value has no app_ prefix, so it can only be matched by its full
	 * string.
	 */
	public static final String APP_PRODUCT_LIST = "getDevelopmentCenterAppList";
	public static final String APP_CLEAR_DATA = "app_clear_data";
	public static final String APP_REGISTER_APPCENTER = "app_register_appCenter";
	public static final String APP_DOWNLOAD_COMPLETE_REFRESH = "app_download_complete_refresh";
	public static final String APP_DELETE_REFRESH_OUTPOSTCENTER = "app_delete_refresh_outpostCenter";
	public static final String APP_DOWNLOAD = "app_download";
	public static final String APP_USERSTARTPLAT = "app_userStartPlat";
	public static final String APP_INIT = "app_init";
	public static final String APP_LOGIN_MANUAL = "app_login_manual";
	public static final String APP_USERBUYAPP = "app_userBuyApp";
	public static final String APP_SENDSENSORDATAGETXML = "app_sendSensorDataGetXml";
	//获取服务充值方式
	public static final String APP_GET_CHARGE_MODE = "app_getChargeMode";
	//获取服务列表
	public static final String APP_GET_SERVICE_LIST = "app_getServiceList";
	/**
	 * APP客户端相关接口
	 */
	//检查用户名(注册时)
	public static final String APP_CHECKUSERNAME = "app_checkusername";
	//检查用户名(厂商登陆)
	public static final String APP_MANAGER_CHECKUSERNAME ="app_manager_checkusername";
	//充值
	public static final String APP_USER_RECHARGE = "app_user_recharge";
	//获取金额
	public static final String APP_GETMONEY = "app_getMoney";
	//添加应用（添加时需要扣除金额）
	public static final String APP_CHARGE = "app_charge";
	//获取交易信息
	public static final String APP_CHARGE_MANAGER = "app_charge_manager";
	/**
	 * Has neither an app_ nor a server_ prefix, so it belongs to neither naming group despite its
	 * place among the charge keys.
	 */
	public static final String  CHARGE_URL = "charge_url";
	public static final String APP_GETMONEY_REMAINDER = "app_getMoney_remainder";
	//忘记密码
	public static final String APP_FIND_PSW = "app_findPassWord";
	public static final String APP_GETPAYPACKAGELIST = "app_getPayPackageList";
	public static final String APP_CHECK_PASSWORD = "app_checkpassword";
	//忘记密码,判断用户名是否存在
	public static final String APP_MANAGER_CHECKUSERNAME_4_FINDPSW="app_check_acccount_for_find_psw";
	//修改密码
	public static final String APP_MODIFY_PASSWORD = "app_modifyPassword";
	//充值接口
	public static final String APP_RECHARGE = "app_recharge";
	//获取留言、投诉、建议、通知方式列表
	public static final String APP_DEMAND_INFO = "app_demandInfo";
	//获取用户详细信息(获取用户余额、初次使用还要获取用户名)
	public static final String APP_REPLENISH_INFO = "app_replenishInfo";
	//检测新版敖啊更新
	public static final String APP_CHECKCEEPNEWVERSION = "app_checkceepnewversion";
	//获取通告
	public static final String APP_ANNOUNCEMENTS = "app_getAnnouncements";
	/**
	 * Holds exactly the same string as APP_ANNOUNCEMENTS, so a receiver comparing values cannot
	 * tell which of the two constants a sender used.
	 */
	public static final String APP_GETANNOUNCEMENTS = "app_getAnnouncements";
	//获取开发中心应用列表
	public static final String APP_GETDEVELOPCENTERLIST = "app_getDevelopCenterList";
	//获取支付方式列表
	public static final String APP_GETPAYMODELIST = "app_getPayModeList";
	//获取园区内支付方式
	public static final String APP_PAY_MODE_PARK="app_getPaymentMode_park";
	//获取园区外支付方式
	public static final String APP_PAY_MODE_OUT="app_getPaymentMode_out";
	//服务平台支付
	public static final String APP_PAYMENT="app_payment";
	//服务平台查询余额
	public static final String APP_QUERY_BALANCE="app_payQueryBalance";
	
	/**
	 * Uses the apps_ prefix, so its value is distinct from APP_CHECK_PASSWORD even though both
	 * concern password checks.
	 */
	public static final String APP_SERVICE_CHECK_PASSWORD = "apps_service_checkpassword";
	
	public static final String APP_PAY_CHECK_PASSWORD = "apps_pay_checkpassword";
	
	/**
	 * 获取妈妈班简介
	 */
	public static final String APP_MAMABANG="app_getMamaBangDesception ";
	
	/**
	 * recommendservice（推荐服务）
	 */
	public static final String APP_RECOMMEND_GETMONEY="app_recommend_getMoney";
	/**
	 * Paired with SER_RECOMMEND_USERBUYAPP; both differ from APP_USERBUYAPP and SER_USERBUYAPP, so
	 * recommended purchases travel under their own names.
	 */
	public static final String APP_RECOMMEND_USERBUYAPP="app_recommend_userBuyApp";
	
	/***以下接口结束**/
	
	
	
	/*****以下是发送消息用**************/
	//用户注册信息
	public static final String SER_REGISTER = "server_register";
	//登陆时检测用户信息
	public static final String SER_REGISTER_LOGIN = "server_register_login";
	//修改密码
	public static final String SER_MODIFY_PASSWORD = "server_modifyPassword";
	//忘记密码,用户名是否存在
	public static final String SER_CHECK_ACCOUNT_FIND_PSW = "server_check_account_findPassWord";
	//找回密码
	public static final String SER_FIND_PSW = "server_findPassWord";
	/**
	 * Sending-side partner of APP_GET_VERSION.
	 */
	public static final String SER_GET_VERSION = "server_userGetVersion";
	//登陆
	public static final String SER_LOGIN = "server_login";
	//注册应用
	public static final String SER_REGISTER_APP = "server_register_app";
	public static final String SER_PRODUCT_LIST = "server_getProductList";
	public static final String SER_GET_CHARGE_MODE = "server_getChargeMode";
	public static final String SER_GET_SERVICE_LIST = "server_getServiceList";
	/**
	 * This key and SER_USER_RECHARGE are two different strings, so a handler for one does not
	 * receive the other.
	 */
	public static final String SER_RECHARGE = "ser_recharge";
	public static final String SER_INIT = "server_init";
	////登陆界面--手动连接路由
	public static final String SER_LOGIN_MANUAL = "server_login_manual";
	/**
	 * The group mixes the short ser_ prefix with server_, so each value must be copied exactly
	 * rather than built from a pattern.
	 */
	public static final String SER_USERBUYAPP = "ser_userBuyApp";
	public static final String SER_USERSTARTPLAT = "ser_userStartPlat";
	public static final String SER_GETPAYPACKAGELIST = "ser_getPayPackageList";
	//下载
	public static final String SER_DOWNLOAD = "server_download";
	//安装widget
	public static final String SER_INSTALL_WIDGET = "server_installWidget";
	/**
	 * APP客户端相关接口
	 */
	//检查用户名(注册时)
	public static final String SER_CHECKUSERNAME = "server_checkusername";
	//检测密码是否正确
	public static final String SER_CHECKPASSWORD = "server_checkpassword";
	//检测用户名(厂商登陆)
	public static final String SER_MANAGER_CHECKUSERNAME ="server_manager_checkusername";
	//获取金额
	public static final String SER_GETMONEY = "ser_getMoney";
	public static final String SER_GETMONEY_REMAINDER = "ser_getMoney_remainder";
	public static final String  SER_CHARGE_MANAGER = "server_charge_manager";
	public static final String SER_CHARGE = "server_charge";
	//获取支付信息列表
	public static final String SER_GETPAYMODELIST = "ser_getPayModeList";
	//充值
	public static final String SER_USER_RECHARGE = "ser_user_recharge";
	//取得留言、投诉、建议、通知方式列表
	public static final String SER_DEMAND_INFO = "server_demandInfo";
	//获取用户详细信息(获取用户余额、初次使用还要获取用户名)
	public static final String SER_REPLENISH_INFO = "server_replenishInfo";
	//检测新版敖啊更新
	public static final String SER_CHECKCEEPNEWVERSION = "ser_checkceepnewversion";
	//获取通告
	public static final String SER_GETANNOUNCEMENTS = "ser_getAnnouncements";
	/**
	 * Differs from SER_GETANNOUNCEMENTS only by its server_ prefix, so the two announcement keys
	 * are separate messages despite the similar names.
	 */
	public static final String SER_ANNOUNCEMENTS = "server_getAnnouncements";
	//获取开发中心应用列表
	public static final String SER_GETDEVELOPCENTERLIST = "ser_getDevelopCenterList";
	//检测密码
	public static final String SER_APPS_CHECKPASSWORD = "server_apps_checkpassword";
	
	/**
	 * Sending-side partner of APP_SERVICE_CHECK_PASSWORD, and a different string from both
	 * SER_APPS_CHECKPASSWORD and SER_CHECKPASSWORD.
	 */
	public static final String SER_SERVICE_CHECKPASSWORD = "server_service_checkpassword";
	
	/**
	 * Its value is distinct from SER_PAYMENT below, although both names mention payment.
	 */
	public static final String SER_SERVICE_PAYMENT = "server_service_payment";
	
	//获取园区内支付方式
	public static final String SER_PAY_MODE_PARK="server_getPaymentMode_park";
	//获取园区外支付方式
	public static final String SER_PAY_MODE_OUT="server_getPaymentMode_out";
		//删除所有widget
	public static final String SER_DELETE_WIDGET = "server_deleteWidget";
	
	//服务平台支付
	public static final String SER_PAYMENT="server_payment";
	//服务平台查询余额
	public static final String SER_QUERY_BALANCE="server_payQueryBalance";
	
	/**
	 * 获取妈妈班简介
	 */
	public static final String SER_MAMABANG="ser_getMamaBangDesception ";
	
	/**
	 * 推荐服务
	 */
	//获取金额
	public static final String SER_RECOMMEND_GETMONEY = "ser_recommend_getMoney";
	//应用购买
	public static final String SER_RECOMMEND_USERBUYAPP = "ser_recommend_userBuyApp";
	
	/*****以上是发送消息用**************/

	/**
	 * 广播信息定义
	 */
	public static final String PACKAGE_DOWNLOAD_COMPLETED = "package_download_completed";
	//应用下载完成
	public static final String REFRESH_PRODUCT_LIST = "RefreshProductList";
	/**
	 * Its value is lower case with underscores, unlike REFRESH_PRODUCT_LIST above, so each
	 * broadcast name must be matched exactly as written.
	 */
	public static final String REFRESH_APP_PICTURE = "refresh_app_picture";
	//应用开始下载
	public static final String DOWNLOADING_GOING = "downloading";
	
	//获取服务状态
	public static final String SERVICE_STATUS = "service_status";
	//刷新按钮的状态
	public static final String REFRESH_BTN_STATUS = "refresh_btn_status";
	
	public static final String UNINSTALL_WIDGET_BOUGHT = "unistall_widget_for_bought";
	
     //所有应用安装
	public static final String ALL_INSTALL_WIDGET = "all_installWidget";
	
	/**
	 * Not final: a single process-wide flag that starts false and keeps whatever the last writer
	 * stored, since nothing in this class resets it.
	 */
	public static boolean DOWNLOAD_FINISHED_STATUS = false;

	/**
	 * A mutable shared string, not a constant; it holds whatever a caller last assigned.
	 */
	public static String strMonth = "";//户口类型

	//数据库中的专属字段
	public static String strOnlyPackage = "";
	
	
	/**
	 * Like SEND_SENSOR_DATA below, this value is camel case with no prefix, unlike most keys here.
	 */
	public static final String SEND_GROWTREE_DATA = "sendGrowTreeData";
	/**
	 * A String key. WebInterfaceUtil has an int constant with the same name, so the class name
	 * must be given when both are in scope.
	 */
	public static final String SEND_SENSOR_DATA = "sendSensorData";
	
    //电视盒子通告
	public static final String SER_TVBOX_GETANNOUNCEMENTS="ser_tvbox_getAnnouncements";
	public static final String APP_TVBOX_GETANNOUNCEMENTS="app_app_tvbox_getannouncements";
	
	/**
	 * Has no SER_ partner in this class.
	 */
	public static final String APP_TVBOX_USERCLICKANNOUNCEMENT="app_tvbox_userclickannouncement";
	
   /** 服务的状态 定义一  ***/
	//初始化
	public static final int STATUS_INIT=0;
	//注册成功
	public static final int STATUS_REGISTER_SUCCESSED=1;
	//注册失败
	public static final int STATUS_REGISTER_FAILED_OTHER=2;
	//登录成功
	public static final int STATUS_LOGIN_SUCCESSED=3;
	////登录失败
	public static final int STATUS_LOGIN_FAILED=4;
	//用户名验证成功
	public static final int STATUS_CHECKUSERNAME_SUCCESSED = 5;
	//用户名验证失败
	public static final int STATUS_CHECKUSERNAME_FAILED = 6;
	//开始下载
	public static final int STATUS_DOWNLOAD_START = 7;
	//下载结束
	public static final int STATUS_DOWNLOAD_END = 8;
	//支付完成
	public static final int STATUS_PAY_SUCCESSED = 9;
	//支付失败
	public static final int STATUS_PAY_FAILED = 10;
	//余额不足
	public static final int STATUS_PAY_INSUFFICIENT = 11;
	//用户名及密码验证成功
	public static final int STATUS_CHECKPASSWORD_SUCCESSED = 12;
	//用户名及密码验证失败
	public static final int STATUS_CHECKPASSWORD_FAILED = 13;
	//向服务器请求信息成功
	public static final int STATUS_DEMANDINFO_SUCCESSED = 14;
	//向服务器请求信息失败
	public static final int STATUS_DEMANDINFO_FAILED =15;
	//获取用户详细信息成功(获取用户余额、初次使用还要获取用户名)
	public static final int STATUS_REPLENISHINFO_SUCCESSED = 16;
	//获取用户详细信息失败(获取用户余额、初次使用还要获取用户名)
	public static final int STATUS_REPLENISHINFO_FAILED_OTHER =17;
	//修改密码成功
	public static final int STATUS_MODIFYPASSWORD_SUCCESSED = 18;
	//修改密码失败
	public static final int STATUS_MODIFYPASSWORD_FAILED = 19; 
	//查询余额成功
	public static final int STATUS_QUERYBALANCE_SUCCESSED = 20;
	//查询余额失败
	public static final int STATUS_QUERYBALANCE_FAILED = 21; 
	//获取最新版本成功
	public static final int STATUS_USERGETVSION_SUCCESSED = 22;
	//获取最新版本失败
	public static final int STATUS_USERGETVSION_FAILED = 23;
	//安装开始
	public static final int STATUS_INSTALL_START = 24;
	//安装结束
	public static final int STATUS_INSTALL_END = 25;
	//注册失败:MAC地址重复
	public static final int STATUS_REGISTER_FAILED_MAC_DUPLICATE = 26;
	//图片下载开始
	public static final int STATUS_ICON_APPS_DOWNLOAD_START = 27;
	//图片下载结束
	public static final int STATUS_ICON_APPS_DOWNLOAD_END = 28;
	//MAC地址不匹配，不允许登入
	public static final int STATUS_LOGIN_FAIL_MAC_NOT_MATCH = 29;
	//获取通告成功
	public static final int STATUS_GET_ANNOUNCEMENTS_SUCCESS = 30;
	//获取通告失败
	public static final int STATUS_GET_ANNOUNCEMENTS_FAILED = 31;
	//获取支付信息成功
	public static final int STATUS_GET_PAY_MODE_SUCCESS = 32;
	//获取支付信息失败
	public static final int STATUS_GET_PAY_MODE_FAILED = 33;
	//获取服务列表成功
	public static final int STATUS_GET_SERVICE_LIST_SUCCESS = 34;
	//获取服务列表失败
	public static final int STATUS_GET_SERVICE_LIST_FAILED = 35;
	//获取服务充值方式成功
	public static final int STATUS_GET_CHARGE_MODE_SUCCESS = 36;
	//获取服务充值方式失败
	public static final int STATUS_GET_CHARGE_MODE_FAILED = 37;
	//找回密码,账户验证通过
	public static final int STATUS_FIND_PSW_SUCCESS = 38;
	//找回密码,账户验证失败
	public static final int STATUS_FIND_PSW_ACCOUNT_ERROR = 39;
	//找回密码,生日验证失败
	public static final int STATUS_FIND_PSW_BIRTHDAY_ERROR = 40;
	//找回密码,原因查看服务器
	public static final int STATUS_FIND_PSW_OTHER_ERROR = 41;
	//账户已注册
	public static final int STATUS_ACCOUNT_IS_REGISTER = 42;
	//账户未注册
	public static final int STATUS_ACCOUNT_NOT_REGISTER = 43;
	
	/**
	 * Continues the status sequence. The codes from STATUS_INIT to STATUS_SUCCESSED, OLD_PSW_ERROR
	 * included, take every value from 0 to 47 exactly once, so a new code should take 48 to stay
	 * unique.
	 */
	public static final int STATUS_TOKEN_ERROR = 44;
	//服务平台修改密码令牌错误的返回值：45（旧密码错误）
    public static final int OLD_PSW_ERROR = 45;
    
    /**
     * Generic outcome codes placed after all specific ones; they sit beside, not in place of, the
     * per-operation success and failure pairs above.
     */
    public static final int STATUS_FAILED = 46;
    
    public static final int STATUS_SUCCESSED = 47;
}
