package com.neusoft.nems.widgetmanager.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 
 * 
 * 	说明:消息工具
 * 
 *  备注:
 *
 */
public class CEventUtil
{
	/**
	 * 	LOG标签
	 */
	private final static boolean LOG = false;                                                                                               
	private final static String  TAG = "CEventUtil";            
	
    /**
     * 	当前有效WINDOW
     */
	private static IEvent m_oCurrentFocus = null;
	
    /**
     * 	接口对象
     */
    private IEvent m_oIEvent = null;
    
    /**
     * 	事件处理线程
     */
    private Handler m_oEventHandler = null;	
    
	/**
	 * 	describe:	CEventUtil构造函数
	 *
	 * 	@param cb 接口回调对象
	 */
	public CEventUtil(IEvent cb)
	{
		// 保存回调对象
		m_oIEvent = cb;
	}
	
	/**
	 * 	describe:	返回当前的Focus对象
	 *
	 * 	@return 当前focus对象
	 */
	public static IEvent getCurrentFocus()
	{
		// A single slot shared by every instance. This class reads and writes it only through
		// these two methods.
		return m_oCurrentFocus;
	}
	
	/**
	 * 	describe:	设置当前的Focus对象
	 *
	 * 	@param oCurrentFocus IEvent对象
	 * 	@返回值无
	 */
	public static void setCurrentFocus(IEvent oCurrentFocus)
	{
		m_oCurrentFocus = oCurrentFocus;
	}
	
	/**
	 * 	describe:	接收事件,系统自动调用函数
	 *
	 * 	@param iWhat 事件ID
	 * 	@param iArg1 整数参数1
	 * 	@param iArg2 整数参数2
	 * 	@param oArg  对象参数
	 * 	@返回值无
	 */
	public void onEvent(int iWhat, int iArg1, int iArg2, Object oArg)
	{
		// 备份当前信息
		IEvent cb = m_oIEvent;
		
		// 判断条件
		if( cb != null )
		{
			// 转发
			cb.onEvent(iWhat, iArg1, iArg2, oArg);
		}
	}	
	
	/**
	 * 	describe:	初始化视图
	 *
	 * 	@param bEnable TRUE,FALSE:视图有效还是无效
	 * 	@return true:成功,false:失败
	 */
	public final boolean enableEvent(boolean bEnable)
	{
		// With true, the handler binds to the calling thread's looper, or to the main looper on a
		// thread without one. Calling again replaces the handler, and messages already queued on
		// the old one still arrive through onEvent.
		if( LOG )
		{
			Log.v(TAG, "enableEvent|bEnable=" + bEnable + "|start");
		}
		
		// 设置返回值
		boolean bRet = false;		
		
		//生效
		bRet = initHandler(bEnable);
		
		if( LOG )
		{
			Log.v(TAG, "enableEvent|bEnable=" + bEnable + "|end");
		}
		
		// 返回
		return bRet;
	}
	
	/**
	 * 	describe:	发送Event
	 *
	 * 	@param iWhat 事件ID
	 * 	@param iArg1 整数参数1
	 * 	@param iArg2 整数参数2
	 * 	@param oArg  对象参数
	 * 	@param iDelayed 延迟时间,单位ms,<=0表示立即发送
	 * 	@return 返回
	 */
	public final boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelayed)
	{
		// Returns false when no handler exists, that is before enableEvent(true) or after
		// enableEvent(false).
		if( LOG )
		{
			Log.v(TAG, "putEvent|iWhat=" + iWhat + "|iDelayed=" + iDelayed + "|start");
		}
		
		// 设置返回值
		boolean bRet = false;	
		
		// 备份当前信息
		Handler oEventHandler = m_oEventHandler; 
		
		// 判断条件
		if( oEventHandler != null )
		{
			// 创建消息
			Message oMessage = oEventHandler.obtainMessage(iWhat, iArg1, iArg2, oArg);
			
			// 判断条件
			if( oMessage != null )
			{
				// 判断条件
				if( iDelayed > 0 )
				{
					// 延时发送
					oEventHandler.sendMessageDelayed(oMessage, iDelayed);
				}
				else
				{
					// 立即发送
					oEventHandler.sendMessage(oMessage);
				}
				
				// 设置返回值
				bRet = true;
			}
		}
		
		if( LOG )
		{
			Log.v(TAG, "putEvent|iWhat=" + iWhat + "|iDelayed=" + iDelayed + "|bRet=" + bRet + "|end");
		}
		
		// 返回
	    return bRet;
	}
	
	/**
	 * 	describe:	移除一条消息
	 *
	 * 	@param iWhat 事件ID
	 * 	@return true:成功,false:失败
	 */
	public final boolean removeEvent(int iWhat)
	{
		// Only pending messages with this what on the current handler are removed. Messages on an
		// earlier handler stay queued.
		if( LOG )
		{
			Log.v(TAG,"removeEvent|iWhat=" + iWhat + "|start");
		}
		
		// 设置返回值
		boolean bRet = false;	
				
		// 备份当前信息
		Handler oEventHandler = m_oEventHandler; 
		
		// 判断条件
		if( oEventHandler != null )
		{
			// 移除消息
			oEventHandler.removeMessages(iWhat);
			
			// 设置返回值
			bRet = true;
		}
		
		if( LOG )
		{
			Log.v(TAG,"removeEvent|iWhat=" + iWhat + "|end");
		}
		
		// 返回
		return bRet;
	}
	
	/**
	 * 	describe:	初始化线程
	 *
	 * 	@param bEnable TRUE,FALSE:视图有效还是无效
	 * 	@return true:成功,false:失败
	 */
	private final boolean initHandler(boolean bEnable)
	{
		// Disabling also drops the callback, so a later enableEvent(true) on this instance
		// delivers nothing. A new CEventUtil is needed.
		if( LOG )
		{
			Log.v(TAG, "initHandler|bEnable=" + bEnable + "|start");
		}
		
		// 设置返回值
		boolean bRet = false;	
		
		// 判断条件
		if( bEnable == true )
		{
			// 初始化Looper运行环境
			Looper looper = Looper.myLooper();
			
			// 初始状态
			if( looper == null )
			{
				// 获取MainLooper
				looper = Looper.getMainLooper();
			}
			// 创建处理线程
			if( looper != null )
			{		
				// 创建一个简单的handler
				Handler oEventHandler = new Handler(looper)
				{	
					/* (non-Javadoc)
					 * @see android.os.Handler#handleMessage(android.os.Message)
					 * @category 接收消息
					 */
					@Override
					public void handleMessage(Message msg)
					{
						// 判断条件
						if( msg != null )
						{
							// Exceptions from the callback are logged and swallowed so the looper
							// thread keeps running. Errors are not caught.
							try
							{								
								// 转换接口
								onEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
								
							}
							catch(Exception ex)
							{
								// 异常信息
								Log.e(TAG, "handleMessage Error|ex=" + ex);
							}
						}
					}
				};
			
				// 保存对象
				m_oEventHandler = oEventHandler;
				
				// 设置返回值
				bRet = true;
			}
		}
		else
		{
			// 设置接口对象
			m_oIEvent = null;
			
			// 设置线程为空
			m_oEventHandler = null;
			
			// 设置返回值
			bRet = true;
		}
		
		if( LOG )
		{
			Log.v(TAG, "initHandler|bEnable=" + bEnable + "|bRet=" + bRet + "|end");
		}
		
		// 返回
		return bRet;	
	}
	
	/**
	 * 	describe:	析构函数
	 *	
	 * 	@return 无
	 */	    
    @Override
    protected void finalize() throws Throwable
    {
    	// 调用基类析构函数
        super.finalize();
    }
	
	
	/**
	 * 	描述：接收事件
	 * 
	 * 	备注:
	 */
	public interface IEvent
	{	
		/**
		 * 	describe:	接收事件,该函数用户自己写业务逻辑,系统自己调用
		 *
		 * 	@param iWhat 事件ID
		 * 	@param iArg1 整数参数1
		 * 	@param iArg2 整数参数2
		 * 	@param oArg  对象参数
		 * 	@返回值无
		 */
		public boolean onEvent(int iWhat, int iArg1, int iArg2, Object oArg);
		
		/**
		 * 	describe:	初始化视图,系统自己调用
		 *
		 * 	@param bEnable TRUE,FALSE:视图有效还是无效
		 * 	@return true:成功,false:失败
		 */
		public boolean enableEvent(boolean bEnable);
	
		/**
		 * 	describe:	发送Event,系统自己调用
		 *
		 * 	@param iWhat 事件ID
		 * 	@param iArg1 整数参数1
		 * 	@param iArg2 整数参数2
		 * 	@param oArg  对象参数
		 * 	@param iDelayed 延迟时间,单位ms,<=0表示立即发送
		 * 	@return 返回
		 */
		public boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelayed);
	}
}
