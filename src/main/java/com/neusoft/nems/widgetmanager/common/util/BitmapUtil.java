/*
 * Loads a Bitmap either from a file path or from a raw resource id, and can remember each result
 * in one of two static maps keyed by path or by id. initalize must run first for the resource
 * overload, because that overload reads through the stored Context; the file overload never uses
 * it. With caching on, whatever the decode produced is stored, null included, so a failed load is
 * remembered and later cached calls for the same key return null without retrying.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 	说明：Bitmap工具类
 * 
 * 	备注：
 */
public class BitmapUtil
{
	/**
	 * 	LOG标志
	 */
	private final static boolean LOG = false;
	private final static String  TAG = "BitmapUtil";
	
	/**
	 * 	Context对象
	 */
	private static Context m_oContext = null;
	
	/**
	 * 	从文件中读取的图片的缓存
	 */
	private static Map<String, Bitmap> m_oFilBmpCache = new HashMap<String, Bitmap>();
	
	/**
	 * 	从资源中读取的图片的缓存
	 */
	private static Map<Integer, Bitmap> m_oResBmpCache = new HashMap<Integer, Bitmap>();
	
	/**
	 * 	describe：初始化
	 *
	 * 	@param oContext Context对象
	 * 	@return true:成功,false:失败
	 */
	public static boolean initalize(Context oContext)
	{
		if( LOG )
		{
			Log.v(TAG, "initalize|start");
		}
		
		// 设置返回值
		boolean bRet = false;
		
		// 判断条件
		if( oContext != null && m_oContext == null )
		{
			// 设置Context对象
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
	 * 	describe：获取图片,从指定的文件中获取
	 *
	 * 	@param sFileName 文件名
	 * 	@param bCache 是否缓存
	 * 	@return 返回的图片
	 */
	public static Bitmap getBitmap(String sFileName, boolean bCache)
	{
		if( LOG )
		{
			Log.v(TAG, "getBitmap|sFileName=" + sFileName + "|bCache=" + bCache + "|start");
		}
		
		// 设置返回值
		Bitmap oRet = null;
		
		// 判断条件
		if( bCache && m_oFilBmpCache.containsKey(sFileName) )
		{
			// 获取缓存的图片
			oRet = m_oFilBmpCache.get(sFileName);
		}
		else
		{
			// 创建输入流
			FileInputStream oInputStream = null;
			
			// Any failure to open or decode is logged and leaves oRet null; null options mean
			// default decoding.
			try
			{
				// 创建输入流
				oInputStream = new FileInputStream(new File(sFileName));
				
				// 创建图片
				oRet = BitmapFactory.decodeStream(oInputStream, null, null);
				
			}
			catch(Exception ex)
			{
				// 异常信息
				Log.e(TAG, "getBitmap Error|ex=", ex);
			}
			
			// When the file could not be opened, oInputStream is still null and close throws a
			// NullPointerException, which this empty catch absorbs.
			try
			{
				// 关闭输入流
				oInputStream.close();
			}
			catch(Exception ex)
			{
			}
			
			// 判断条件
			if( bCache == true )
			{
				// 添加到缓存中
				m_oFilBmpCache.put(sFileName, oRet);
			}
		}
		
		// 返回
		return oRet;
	}
	
	/**
	 * 	describe：获取图片,从指定的资源中获取
	 *
	 * 	@param iResID 资源ID
	 * 	@param bCache 是否缓存
	 * 	@return 返回的图片
	 */
	public static Bitmap getBitmap(int iResID, boolean bCache)
	{
		// Unlike the file overload, this one also logs on exit.
		if( LOG )
		{
			Log.v(TAG, "getBitmap|iResID=" + iResID + "|bCache=" + bCache + "|start");
		}
		
		// 设置返回值
		Bitmap oRet = null;
		
		// 判断条件
		if( bCache && m_oResBmpCache.containsKey(iResID) )
		{
			// 获取缓存的图片
			oRet = m_oResBmpCache.get(iResID);
		}
		else
		{
			// 备份当前信息
			Context oContext = m_oContext;
			
			// 判断条件
			if( oContext != null )
			{
				// 创建输入流
				InputStream oInputStream = null;
				
				// openRawResource throws for an unknown id; the catch below logs it and oRet stays
				// null.
				try
				{
					// 获取输入流
					oInputStream = oContext.getResources().openRawResource(iResID);
					
					// 创建图片
					oRet = BitmapFactory.decodeStream(oInputStream);
				}
				catch (Exception ex)
				{
					// 异常信息
					Log.e(TAG, "getBitmap Error|ex=", ex);					
				}
				
				// Swallows the NullPointerException from a stream that was never opened, as in the
				// file overload.
				try
				{
					// 关闭输入流
					oInputStream.close();
				}
				catch (Exception ex)
				{
				}
			}
			
			// 判断条件
			if( bCache == true )
			{
				// 添加到缓存中
				m_oResBmpCache.put(iResID, oRet);
			}
		}
		
		if( LOG )
		{
			Log.v(TAG, "getBitmap|bCache=" + bCache + "|end");
		}
		
		// 返回
		return oRet;
	}
}
