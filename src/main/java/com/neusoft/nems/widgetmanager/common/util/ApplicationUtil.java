package com.neusoft.nems.widgetmanager.common.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	说明：Application工具类
 * 
 * 	备注：
 */
public class ApplicationUtil implements CEventUtil.IEvent
{
	/**
	 * 	LOG标签
	 */
	private final static boolean LOG = false;
	private final static String  TAG = "ApplicationUtil";
	
	// 缺省异常处理
	private static Thread.UncaughtExceptionHandler m_oKeepedHanler = null;

	// 当前异常处理
	private static Thread.UncaughtExceptionHandler m_oCurrentHanler = null;
	
	/**
	 * 	Context对象
	 */
	private static Context m_oContext = null;
	/**
	 * 	Inflater对象
	 */
	private static LayoutInflater m_oLayoutInflater = null;
	/**
	 * 	ApplicationUtil对象
	 */
	private static ApplicationUtil m_oApplicationUtil = null;	
	/**
	 * 	CEventUtil对象
	 */
	private static CEventUtil m_oEventUtil = null;
	/**
	 * 	当前进程
	 */
	private static int m_iProcessID = -1;
		
	/**
	 * 	名称
	 */
	private static String m_sApplicationName = null;
	
	/**
	 * 	广播接收器
	 */
	private static BroadcastReceiver m_oMessageReceiver = null;
	
	/**
	 * 	运行Activity管理器
	 */
	private static ActivityManager m_oActivityManager = null;
	
	/**
	 * 	describe：通知其他进程退出应用程序
	 *
	 * 	@param bIsAll = true:退出本进程&治理进程
	 *  	   bIsAll = false:退出本进程
	 * 	@return true:成功,false:失败
	 */
	public static boolean notifyExit(boolean bIsAll)
	{
		// Sends an exit broadcast to the package's other processes. With bIsAll it also queues
		// this process's own exit. Returns false only when initalize has not run or uninitalize
		// has cleared the context.
		if( LOG )
		{
			Log.d(TAG, "notifyExit" + "|bIsAll=" + bIsAll);
		}
		
		// 设置返回值
		boolean bRet = false;
		
		// 备份当前信息
		Context oContext = m_oContext;
		
		// 判断条件
		if( oContext != null )
		{
			// 进程信息
			Bundle oBundle = new Bundle();
			// The receiver registered in initalize acts only on MessageTarget 10000 with
			// MessageAction 10001, so these values must stay in step with that check.
			oBundle.putInt("MessageTarget", 10000);
			oBundle.putInt("MessageSource", -1);
			oBundle.putInt("MessageAction", 10001);
			// Carries the sender's pid so the receiver in this same process ignores its own
			// broadcast and only other processes exit.
			oBundle.putInt("ProcessID", m_iProcessID);
		
			// 基础消息
			Intent oIntent = new Intent(Constants.MESSAGENODE_APPLICATIONNAME);
			// Limits delivery to this package, which matches the not-exported registration on API
			// 33 and later.
			oIntent.setPackage(oContext.getPackageName());
			oIntent.putExtras(oBundle);
			
			// 发送广播	
			oContext.sendBroadcast(oIntent);
			// 退出治理程序
			if( bIsAll == true )
			{
				// Reached only while m_oContext is set, and initalize always sets m_oEventUtil
				// along with it. onEvent turns event 1/10001 into exit(context, true) 300 ms
				// later, on the handler's looper, after this method has returned.
				m_oEventUtil.putEvent(1, 10001, 0, 0, 300);
			}
			// 设置返回值
			bRet = true;
		}
		
		if( LOG )
		{
			Log.d(TAG, "notifyExit" + "|bRet=" + bRet);
		}
		// 返回
		return bRet;
	}
	
	/**
	 * 	describe：自己发送退出命令
	 *
	 * 	@return 
	 */
	public static boolean postExit()
	{
		// Queues event 1/10002, which onEvent turns into exit(context, false) after 10 ms. Call
		// only between initalize and uninitalize, because m_oEventUtil is null outside that span.
		if( LOG )
		{
			Log.d(TAG, "postExit");
		}
		
		// 设置返回值
		boolean bRet = false;
		
		// 发送
		m_oEventUtil.putEvent(1, 10002, 0, 0, 10);
		
		if( LOG )
		{
			Log.d(TAG, "postExit" + "|bRet=" + bRet);
		}
		// 返回
		return bRet;
	}
	
    /**
     * 	describe:	获取ResString
     *
     * 	@param iStrId Id
     * 	@return 资源
     */
	public static String getResString(int iStrId)
	{
		// 设置返回值
		String sRet = null;
		
		// 备份当前信息
		Context oContext = m_oContext;
		
		// 判断条件
		if( oContext != null )
		{
			// 获取资源
			Resources oResources = oContext.getResources();
			
			// 判断条件
			if( oResources != null )
			{
				// 获取字符串
				sRet = oResources.getString(iStrId);
			}
		}
		
		// 判断条件
		if( sRet == null )
		{
			// 设置缺省值
			sRet = "";
		}
		
		// 返回
		return sRet;
	}
	
	/**
	 *	describe:	初始化系统包含信息
	 * 
	 * 	@param oContext 当前信息
	 * 	@return true:成功,false:失败
	 */
	public static boolean initalize(Context oContext)
	{
		// Does its work once per cycle. While m_oContext is set, a second call returns false and
		// changes nothing. m_oContext is assigned last, so the other fields are ready before
		// getContext returns non-null.
		if( LOG )
		{
			Log.v(TAG, "initalize|start");
		}
		
		// 设置返回值
		boolean bRet = false;		
		
		// 判断条件
		if( m_oContext == null && oContext != null )
		{
			// 初始化进程ID
			m_iProcessID = android.os.Process.myPid();
			
			// 获取应用程序名字
			m_sApplicationName = oContext.getPackageName();
			
			// 获取Context对象
			m_oActivityManager = (ActivityManager)oContext.getSystemService(Context.ACTIVITY_SERVICE);		
			
			// 判断条件
			if( m_oApplicationUtil == null || m_oEventUtil == null )
			{
				// 创建对象
				ApplicationUtil oApplicationUtil = new ApplicationUtil();
				
				//创建对象
				CEventUtil oEventUtil = new CEventUtil(oApplicationUtil);
				
				//Callback
				oEventUtil.enableEvent(true);
				
				// 仅在不存在的情况下使用
				m_oApplicationUtil = oApplicationUtil;
				// A CEventUtil left from an earlier cycle is reused. Because uninitalize nulls
				// m_oEventUtil, a fresh pair is built after it.
				m_oEventUtil = oEventUtil;
			}
			
			// 创建MessageReceiver
			BroadcastReceiver oMessageReceiver = new BroadcastReceiver()
			{
				/* (non-Javadoc)
				 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
				 * @category 广播接收
				 */	
				@Override
				public void onReceive(Context context, Intent intent)
				{	
					// 备份当前信息
					Context oContext = m_oContext;
					
					// 获取Action
					String sAction = intent.getAction();
					
					// 判断条件
					if( sAction != null && oContext != null )
					{
						// 消息
						if( sAction.equals(Constants.MESSAGENODE_APPLICATIONNAME) )
						{		
							// 消息处理
							Bundle oBundle = intent.getExtras();
							
							// 消息内容
							int iTarget = oBundle.getInt("MessageTarget", -1);
							oBundle.getInt("MessageSource", -1);
							int iAction	= oBundle.getInt("MessageAction", -1);
							int iProcessID = oBundle.getInt("ProcessID", -1);
							
							// 如果非本进程发出的并且是退出命令
							if( 10000 == iTarget && (10001 == iAction) )
							{
								// 不是同一进程发出的退出消息
								if( iProcessID != m_iProcessID )
								{
									// 退出本进程
									exit(oContext, false);
								}						
							}
						}
					}
				}
			};
				
			// 创建IntentFilter
			IntentFilter oIntentFilter = new IntentFilter();
			if( oIntentFilter != null && oMessageReceiver != null )
			{
				// 添加Action
				oIntentFilter.addAction(Constants.MESSAGENODE_APPLICATIONNAME);
				
				// 注册广播接收器
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU )
				{
					// From API 33 a dynamically registered receiver must state its export flag.
					// Not exported keeps delivery to this app's own processes.
					oContext.registerReceiver(oMessageReceiver, oIntentFilter, Context.RECEIVER_NOT_EXPORTED);
				}
				else
				{
					// Before API 33, the signature permission does the same.
					oContext.registerReceiver(oMessageReceiver, oIntentFilter, Constants.RECEIVER_PERMISSION, null);
				}
				
				// 设置消息接收器
				m_oMessageReceiver = oMessageReceiver;
			}					
			
			//其他初始化
			m_oCurrentHanler = new Thread.UncaughtExceptionHandler() 
			{		
				// Replaces the process-wide default handler. Any uncaught exception on any thread
				// kills the process. It passes false, so restartPackage is never reached from
				// here.
				@Override
			        public void uncaughtException(Thread thread, Throwable ex)
				{
					// 控制台打印
					ex.printStackTrace();
					
					// 退出进程（进程回收）
					exit(m_oContext, false);
			                
				    // 理论上这里是无法执行到的...
					Log.e(TAG, "uncaughtException Debug|can't run here.");
					
					// If the exception was not handled, propagate it to the
					// other handler.
					if( m_oKeepedHanler != null )
					{
						// 丢弃到上层异常处理
						m_oKeepedHanler.uncaughtException(thread, ex);
					}
			     }
			};
				
			// 设置异常处理
			if( m_oCurrentHanler != null )
			{
				// Keep the previous exception handler.
				m_oKeepedHanler = Thread.getDefaultUncaughtExceptionHandler();
				
				// 设置当前异常处理
				Thread.setDefaultUncaughtExceptionHandler(m_oCurrentHanler);
			}		
		 
			// The inflater survives uninitalize, which never clears it, so a later initalize keeps
			// the first one.
			if( m_oLayoutInflater == null )
			{
				// 获取LayoutInflater对象
				m_oLayoutInflater = (LayoutInflater)oContext.getSystemService(
		                Context.LAYOUT_INFLATER_SERVICE);
			}
			// 保存
			m_oContext = oContext;	
			// 设置返回值
			bRet = true;
		}
		
		if( LOG )
		{
			Log.v(TAG, "initalize|bRet=" + bRet + "|end");
		}
		// 返回
		return bRet;
	}

	/**
	 * 	describe:	获取Context对象
	 *
	 * 	@return Context对象
	 */
	public static Context getContext()
	{	
		// Null before initalize and after uninitalize.
		return m_oContext;
	}

	/**
	 * 	describe:	获取LayoutInflater对象
	 *
	 * 	@return LayoutInflater对象
	 */
	public static LayoutInflater getLayoutInflater()
	{	
		// Null before the first initalize, and still set after uninitalize.
		return m_oLayoutInflater;
	}
		
	/**
	 *	describe:	卸载系统包含信息
	 * 
	 * 	@return true:成功,false:失败
	 */
	public static boolean uninitalize()
	{
		if( LOG )
		{
			Log.v(TAG, "uninitalize|start");
		}
		
		// 备份当前信息
		Context oContext = m_oContext;		
		// Both are read once and cleared at the end. A second call finds them null and skips
		// unregistering.
		BroadcastReceiver oMessageReceiver = m_oMessageReceiver;
			
		// 判断条件
		if( oContext != null && oMessageReceiver != null )
		{				
			// 注销广播接收器
			oContext.unregisterReceiver(oMessageReceiver);
		}
		
		// 还原默认异常处理
		if( m_oKeepedHanler != null )
		{
			// 设置到保存的异常处理（缺省的）
			Thread.setDefaultUncaughtExceptionHandler(m_oKeepedHanler);
		}
		
		//其他反初始化
		if( m_oEventUtil != null )
		{
			//关闭event
			m_oEventUtil.enableEvent(false);
		}	
		//释放m_oEventUtil
		m_oEventUtil = null;
		// m_oCurrentHanler, m_oActivityManager, m_sApplicationName, m_iProcessID and
		// m_oLayoutInflater stay set, so getProcessInfos keeps working after this.
		m_oKeepedHanler = null;	
		m_oMessageReceiver = null;
		m_oContext = null;
		
		if( LOG )
		{
			Log.v(TAG, "uninitalize|end");
		}
			
		// 返回
		return true;
	}
	
	/**
	 *	describe:	退出进程
	 * 
	 * 	@param oContext	当前上下文
	 * 	@param bIsAll = true:退出本进程&治理进程
	 *  	   bIsAll = false:退出本进程
	 * 	@return true:成功,false:失败
	 */
	public static boolean exit(Context oContext, boolean bIsAll)
	{
		if( LOG )
		{
			Log.d(TAG, "exit|bIsAll=" + bIsAll + "|oContext=" + oContext);
		}
		// A null argument falls back to the initalize context. If that is null too, restartPackage
		// is skipped but the process is still killed.
		if( oContext == null )
		{
			oContext = m_oContext;
		}
		
		// 销毁所有Activity
		ActivityUtil.destroyAll();
		
		// Only with bIsAll and a context is the package asked through ActivityManager to stop as
		// well.
		if (bIsAll&&(null != oContext)) {
			Log.d(TAG, "exit|restartPackage" );
			ActivityManager am = (ActivityManager)oContext.getSystemService(Context.ACTIVITY_SERVICE);  
		    am.restartPackage(oContext.getPackageName());
		} 
		
		 // killProcess normally does not return. System.exit and the two signals run only if it
		 // does, and the final return is reached only if all of them fail.
		 Log.d(TAG, "exit|Try everything to make sure this process goes away.");
			// 杀掉进程
		    android.os.Process.killProcess(android.os.Process.myPid());
		    
		    // 浪费电，但保证执行
		    System.exit(10);
			
			// 如果没有结束，继续结束
			 Log.e(TAG, "exit|try kill process again.");		    
			//清理内存，终止自己
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_KILL);	
			//清理内存，终止自己
			android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_QUIT);
		return true;
	}
	
	/**
	 * 	describe：获取当前系统进程列表
	 *
	 * 	@return
	 */
	public static List<ActivityManager.RunningAppProcessInfo> getProcessInfos()
	{
		// 返回值
		List<ActivityManager.RunningAppProcessInfo> oRet = null;
		
		// 获取Context对象
		ActivityManager oActivityManager = m_oActivityManager;
		
		// 判断条件
		if( m_sApplicationName != null && oActivityManager != null )
		{
			// 获取Application列表
			oRet = oActivityManager.getRunningAppProcesses();			
		}

		// 返回
		return oRet;
	}
	
	/**
	 * 	describe：获取全部子进程的名字
	 *  
	 * 	注意看清楚这个函数的作用，我是看看有些子进程是不是这般形式： packagename+":"+proname
	 * 	合法的就取后面的子进程名字,否则抛弃
	 *
	 * 	@return
	 */
	public static ArrayList<String> getChildNames()
	{
		// 返回值
		ArrayList<String> oRet = new ArrayList<String>();
		
		// 获取Application列表
		List<ActivityManager.RunningAppProcessInfo> oInfos = getProcessInfos();
		
		// 判断条件
		if( oInfos != null )
		{
			// Keeps the text after ':' only for names of the form package:sub of this package. For
			// com.x.app:svc it adds svc. The main process (no ':') and names with more than one
			// ':' are dropped. m_sApplicationName is non-null here, since getProcessInfos returns
			// null otherwise.
			for(int i=0; i<oInfos.size(); i++)
			{
				// 获取单个进程
				ActivityManager.RunningAppProcessInfo oInfo = oInfos.get(i);
				// 判断条件
				if( oInfo == null || oInfo.processName == null )
				{
					// 出错到下一个
					continue;
				}
				// 切割字符串
				String sNames[] = oInfo.processName.split(":");
				// 判断条件
				if( sNames == null || 2 != sNames.length || 
						sNames[0] == null || sNames[1] == null )
				{
					// 出错到下一个
					continue;
				}
				// 主进程不能被判断进去
				if( m_sApplicationName.equals(sNames[0]) == false )
				{
					// 继续下一个
					continue;
				}
				// 如果这个进程合法,把进程名字挂进去
				oRet.add(sNames[1]);
			}
		}
		// 返回
		return oRet;
	}
	
	/**
	 * 	describe：检查sName这个子进程是否活着
	 *
	 * 	@return true:成功,false:失败
	 */
	public static boolean checkChildAlive(String sName)
	{
		// 返回值
		boolean bRet = false;
		
		// A null name, an empty child list, or a call before initalize all give false. The match
		// is exact and case-sensitive.
		do
		{
			// 判断条件
			if( sName == null )
			{		
				// 退出
				break;
			}
			
			// 获取名字列表
			ArrayList<String> sChildNames =  getChildNames();

			// 判断条件
			if( sChildNames == null )
			{
				// 出错退出
				break;
			}
			// 循环判断
			for(int i=0; i<sChildNames.size(); i++)
			{
				// 获取名字
				if( sName.equals(sChildNames.get(i)) )
				{
					// 设置返回值
					bRet = true;
					// 退出循环
					break;
				}
			}
		}
		while(false);
		// 返回
		return bRet;
	}
	
	/**
	 * 	describe：检查这个窗件是否是预装窗件
	 *
	 * 	@return true:成功,false:失败
	 */
	public static boolean isPreInstallWidget(String sWidgetName)
	{
		// 返回值
		boolean bRet = false;
		
		// Exact, case-sensitive match against Constants.PREINSTALL_WIDGET. Null entries in the
		// table are skipped, and a null name gives false.
		do
		{
			// 判断条件
			if( sWidgetName == null )
			{		
				// 出错
				break;
			}
			
			// 循环判断
			for(int i=0; i<Constants.PREINSTALL_WIDGET.length; i++)
			{
				// 获取名字
				if( Constants.PREINSTALL_WIDGET[i] != null && Constants.PREINSTALL_WIDGET[i].equals(sWidgetName) )
				{
					// 设置返回值
					bRet = true;
					// 退出循环
					break;
				}
			}
		}
		while(false);
		// 返回
		return bRet;
	}
	
	
	/**
	 * 	ApplicationUtil Constructor
	 *
	 */
	private ApplicationUtil()
	{}
	/**
	 * 	describe:设置CALLBACK的ON|OFF状态
	 *  
	 * 	@param bEnable	true:开,false:关
	 * 	@retrun true:成功，false:失败
	 */
	@Override
	public final boolean enableEvent(boolean bEnable)
	{
		// private not allow attach, so return false in any case.
		return false;
	}
	
	/**
	 * 	describe:发送Event
	 *  
	 * 	@param iWhat	Event ID
	 * 	@param iArg1	整数参数1
	 * 	@param iArg2	整数参数2
	 * 	@param oArg		对象参数
	 * 	@param iDelayed	延迟时间,单位ms,<=0表示立即发送
	 * 	@retrun true:成功，false:失败
	 */
	@Override
	public final boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelayed)
	{
		// private not allow attach, so return false in any case.
		return false;
	}

	/**
	 * 	describe:接收Event
	 *  
	 * 	@param iWhat	Event ID
	 * 	@param iArg1	整数参数1
	 * 	@param iArg2	整数参数2
	 * 	@param oArg		对象参数
	 */
	@Override
	public boolean onEvent(int iWhat, int iArg1, int iArg2, Object oArg)
	{
		// 设置返回值
		boolean bRet = false;

		if( LOG )
		{
			Log.d(TAG, "onEvent|iWhat=" + iWhat + "|iArg1=" + iArg1 + "|iArg2=" + iArg2 + "|oArg=" + oArg);
		}				
		// 处理事件
		switch( iWhat )
		{
			// Only what 1 is handled: 10001 exits with bIsAll true and 10002 with false. Both need
			// m_oContext, so an event delivered after uninitalize does nothing and returns false.
			case 1:
				{
					// 处理事件
					switch( iArg1 )
					{
					case 10001:	// 退出事件
						{
							// 备份当前信息
							Context oContext = m_oContext;
							
							// 判断条件
							if( oContext != null )
							{
								// 退出本进程并且关闭治理进程
								exit(oContext, true);
								// 设置返回值
								bRet = true;
							}
						}
						break;
					case 10002:		// 退出本进程
						{
							// 备份当前信息
							Context oContext = m_oContext;
							
							// 判断条件
							if( oContext != null )
							{
								// 退出本进程
								exit(oContext, false);
								// 设置返回值
								bRet = true;
							}						
						}
						break;
					default:
						{
							//No Action
						}
						break;
					}
				}
				break;
			default:
				{
					//No Action
				}
				break;
		}
		// 返回
		return bRet;
	}
}
