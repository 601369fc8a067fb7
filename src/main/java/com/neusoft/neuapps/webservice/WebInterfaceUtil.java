/*
 * Defines integer codes for the platform's webService calls and builds endpoint URLs by appending
 * fixed paths to sServerPrefix. The constructor sets that prefix from the system property
 * ceeps.server, or from a built-in default when it is unset. Instance() hands out one lazily
 * created shared object. Because each URL method reads the static prefix at call time, a later
 * change to sServerPrefix, or a new construction, redirects every URL built afterwards.
 */
package com.neusoft.neuapps.webservice;

/**
 * 服务平台，所使用webService接口
 *
 */
public class WebInterfaceUtil
{
	//用户获取版本信息   
	public static final int USER_GET_VERSION = 0;
	
	//用户尝试连接
	public static final int USER_TRY_VERREGISTER = 1;
	
	/**
	 * The codes cover every value from 0 to 28 exactly once, though not in source order (15 comes
	 * before 14, and 26 before 23), so a new code should take 29.
	 */
	public static final int USER_REGISTER_INFO = 2;
	
	public static final int APP_DIS_NEW_APP_PACK = 3;
	
	public static final int APP_FEEDBACK_DOWNLOAD_INFO = 4;
	//ceep获得最新版本
	public static final int GET_CEEP_NEW_VERSON = 5;
	
	public static final int CEEP_FEEDBACK_DOWNLOAD_INFO = 6;
	//发送传感器数据
	public static final int SEND_SENSOR_DATA = 7;
	
	public static final int USER_TRY_LOGIN = 8;
	
	public static final int FEEDBACK_CEEP_TIME = 9;
	//登录时判断用户名是否存在
	public static final int USER_LOGIN = 10;
	//用户名验证
	public static final int USERCHECKNAME = 11;
	// 检查用户名&密码             
	public static final int USER_CHECK_PASSWORD = 12;    
	// 修改密码            
	public static final int USER_MODIFY_PASSWORD = 13;             
	
	//获取留言、投诉、建议、通知方式列表
	public static final int USER_DEMAND_INFO = 15; 
	
	// 获取用户详细信息(获取用户余额、初次使用还要获取用户名) 
	public static final int USER_USER_REPLENISH_INFO = 14; 
	//获取服务列表 
	public static final int GET_SERVICE_LIST = 16;
	//充值
	public static final int PAY_RECHARGE = 17;
	//获取最新版本
	public static final int USER_GET_VERSIO = 18;
	//扣费
	public static final int PAY_MENT = 19;
	//查询余额
	public static final int PAY_QUERY_BALANCE = 20;
		
	//获取GrowTreeData
	public static final int GET_GROWTREE_DATA = 21;
	
	//用户登录--手动连接路由
	public static final int USER_LOGIN_MANUAL = 22;
	//获得开发中心列表
	public static final int GET_DEVELOPMENT_CENTER_APPLIST = 26;
	/**
	 * 获取园区列表 
	 */
	public static final int GET_PARADISE_CENTER_LIST = 23;
	/**
	 * 获取园区详情 
	 */
	public static final int GET_PARADISE_CENTER_DETAIL = 24;
	 
	/**
	 * 获取支付方式
	 */
	public static final int GET_PAYMENT_MODE = 25;
	
	/**
	 * 获取个人成就信息
	 */
	public static final int GET_PERSONACHIEVE_MENT = 27;
	
	/**
	 * 获取排行榜信息
	 */
	public static final int GET_RANKING_LIST = 28;
	/**
	 * 用来存储服务器地址的
	 */
	public static String sServerPrefix= "";
	/**
	 * Set on the first Instance() call and returned unchanged by every later call.
	 */
	private static WebInterfaceUtil self_;

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static WebInterfaceUtil Instance()
	{
		if (self_ == null)
			self_ = new WebInterfaceUtil();
		return self_;
	}
	/**
	 * Public, so code can bypass Instance(). Every construction rewrites the shared static
	 * sServerPrefix, which changes the URLs of all existing instances too.
	 */
	public WebInterfaceUtil(){
		// the system property ceeps.server points the client at another server (tests, the start command)
		sServerPrefix = System.getProperty("ceeps.server", "http://203.0.113.10:7001");
	}
	
	/**
	 * 用户系统接口
	 * @return
	 */
	public String URL_USER_MANAGE() {
		// Each path starts with a slash, so the prefix must not end with one, or the URL gets a
		// double slash.
		return sServerPrefix + "/ceeps/webservice/UserWebService";
	}
	
	/**
	 * APP管理
	 * @return
	 */
	public String URL_APP_MANAGE(){
		return sServerPrefix + "/ceeps/webservice/AppWebService";
	}
	/**
	 * 专属应用使用情况记录接口
	 * */
	public String URL_USER_DOING(){
		return sServerPrefix + "/ceeps/webservice/TVUserWebService";
	}
	//PayWebService 
	public String URL_PAY_WEBSERVICE(){
		return sServerPrefix + "/ceeps/webservice/PayWebService";
	}
	
	//GrowingTreeWebService
	public String URL_GROWING_TREE(){
		return sServerPrefix + "/ceeps/webservice/GrowingTreeWebService";
	}
	//getAnnouncements
	public String URL_GET_ANNOUNCEMENTS(){
		// Returns the same URL as TV_BOX.
		return sServerPrefix + "/ceeps/webservice/TVBoxCommonWebService";
	}
	
	public String TV_BOX(){
		return sServerPrefix + "/ceeps/webservice/TVBoxCommonWebService";
	}
	
	public String URL_T_USERSTART_PLAT(){
		// Returns the same address as URL_USER_DOING.
		return sServerPrefix +"/ceeps/webservice/TVUserWebService";
	}
	//TVBoxPayWebService
	public String TVBOX_PAY_WEBSERVICE(){
		return sServerPrefix +"/ceeps/webservice/TVBoxPayWebService";
	}
	
	
	//TVBoxAppWebService
	public String TVBOX_APP_WEBSERVICE(){
		return sServerPrefix +"/ceeps/webservice/TVBoxAppWebService";
	}
	
	//TVBoxExtraWebService
	public String TVBOX_EXTRA_WEBSERVICE(){
		return sServerPrefix +"/ceeps/webservice/TVBoxExtraWebService";
	}
	//RechargeCardWebService
	public String USER_RECHARGE_WEBSERVICE(){
		return sServerPrefix +"/ceeps/webservice/RechargeCardWebService";
	} 
}
