/*
 * Provides static string helpers: blank checks, shortening names for display by script type,
 * joining and splitting lists by a separator, and finding a widget's root folder under an install
 * path. validate uses getMatchType to pick its length limit.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.util.Log;

import java.util.ArrayList;

/**
 * 字符串处理类
 */
public class StringUtils
{
	private static final String TAG = "StringUtils";

	/**
	 * 判断字符窜是否存在
	 * 
	 * @param strSource
	 * @return 空：true;否则:false
	 */
	public static boolean isBlank(String strSource)
	{
		// Only null and the empty string count as blank; a string of spaces does not.
		return (strSource == null) || "".equals(strSource);
	}

	/**
	 * 判断字符窜是否存在
	 * 
	 * @param strSource
	 * @return 存在：true;不存在：false
	 */
	public static boolean isNotBlank(String strSource)
	{
		return strSource != null && !"".equals(strSource);
	}

	/**
	 * 截取名称用于显示
	 * 
	 * @param name
	 * @return 截取后的字符串
	 */
	public static String validate(String name)
	{
		StringBuffer result = new StringBuffer();
		// 查询匹配的语言
		int matchEnglishNum = StringUtils.getMatchType(name);
		// 字符判断
		switch (matchEnglishNum)
		{
		case 1: // 英文
			// Text with no Chinese characters is cut after six: "Widgets1" becomes "Widget..".
			if (name.length() > 6)
			{
				result.append(name.substring(0, 6));
				result.append("..");
			}
			else
			{
				result.append(name);
			}
			break;
		case 2: // 中文
			// Every other type is cut to four characters when longer than five, so a six-character
			// name keeps four plus "..".
			if (name.length() > 5)
			{
				result.append(name.substring(0, 4));
				result.append("..");
			}
			else
			{
				result.append(name);
			}
			break;
		case 3: // 中英文
			if (name.length() > 5)
			{
				result.append(name.substring(0, 4));
				result.append("..");
			}
			else
			{
				result.append(name);
			}
			break;
		default: // 中英文
			if (name.length() > 5)
			{
				result.append(name.substring(0, 4));
				result.append("..");
			}
			else
			{
				result.append(name);
			}
			break;
		}
		// 字符串返回
		return result.toString();
	}

	/**
	 * 判断字符串的语言类型
	 * 
	 * @param name
	 * @return 1:不含中文;2:全为中文/全角字符;3:其他
	 */
	public static int getMatchType(String name)
	{
		// 判断字符串是否不含中文字符
		boolean type = name.matches("^([^\u4e00-\u9fa5])*");
		if (type)
		{
			return 1;
		}
		else
		{
			// 是否全为中文/全角字符
			boolean containsChinese = name.matches("[\u0391-\uffe5]+");
			if (containsChinese)
			{
				return 2;
			}
			else
			{
				return 3;
			}
		}
	}

	public static String convertArrayToStr(ArrayList<String> oList, String sSplitor)
	{
		Log.d(TAG, "convertArrayToStr Enter|");

		String sRet = null;

		// 判断分割符
		String sTmp;
		if (null == sSplitor)
		{
			sTmp = "\n";
		}
		else
		{
			// The separator is trimmed, so " , " becomes ","; a null or all-space separator falls
			// back to a newline.
			sTmp = sSplitor.trim();
		}
		if (1 > sTmp.length())
		{
			sTmp = "\n";
		}

		// 根据分隔符处理数组
		if ((null != oList) && (0 < oList.size()))
		{			
			int iSize = oList.size();
			for (int i=0; i<iSize; i++)
			{
				String sTmpStr = oList.get(i);
				if (null != sTmpStr)
				{
					sTmpStr = sTmpStr.trim();
					if (1 <= sTmpStr.length())
					{
						// The first kept item starts the result and each later one is preceded by
						// the separator; ["a", " ", "b "] with "," gives "a,b", and a list with no
						// non-empty item returns null.
						if (null == sRet)
						{
							sRet = "";
						}
						else if (0 < sRet.length())
						{
							sRet += sTmp;
						}
						sRet += sTmpStr;
					}
				}
			}
		}

		Log.d(TAG, "convertArrayToStr Leave|");
		return sRet;
	}

	public static ArrayList<String> convertStrToArray(String sStr, String sSplitor)
	{
		Log.d(TAG, "convertStrToArray Enter|");

		ArrayList<String> aRet = null;

		// 判断分割符
		String sTmp;
		if (null == sSplitor)
		{
			sTmp = "\n";
		}
		else
		{
			sTmp = sSplitor.trim();
		}
		if (1 > sTmp.length())
		{
			sTmp = "\n";
		}

		if ((null != sStr) && (0 < sStr.length()))
		{
			// String.split treats the separator as a regular expression, so characters such as "."
			// or "|" act as regex syntax; "a, ,b" with "," gives [a, b], and null is returned when
			// no piece is left.
			String[] aList = sStr.trim().split(sTmp);
			if (0 < aList.length)
			{
				for (int i = 0; i < aList.length; i++)
				{
					String sTmpStr = null;
					if (null != aList[i])
					{
						sTmpStr = aList[i].trim();
					}
					if ((null != sTmpStr) && (0 < sTmpStr.length()))
					{
						if (null == aRet)
						{
							aRet = new ArrayList<String>();
						}
						aRet.add(sTmpStr);
					}
				}
			}
		}


		Log.d(TAG, "convertStrToArray Leave|");
		return aRet;
	}

	public static String getWidgetRootPath(String sInstRootPath, String sWidgetFilePath)
	{
		Log.d(TAG, "getWidgetRootPath Enter|");

		String sRet = null;

		if ((null != sInstRootPath) && (null != sWidgetFilePath))
		{
			String sTmpInstRootPath = sInstRootPath.trim();
			String sTmpWidgetFilePath = sWidgetFilePath.trim();

			int iInstRootPathLen = sTmpInstRootPath.length();
			int iWidgetFilePathLen = sTmpWidgetFilePath.length();

			if ((0 < iInstRootPathLen) && (iInstRootPathLen < iWidgetFilePathLen)
					&& (sTmpWidgetFilePath.regionMatches(0, sTmpInstRootPath, 0, iInstRootPathLen)))
			{
				// With root "/inst/" and file "/inst/w1/index.html" the slash at 8 gives
				// "/inst/w1"; with root "/inst" the slash found is at 5, the prefix is no longer
				// than the root, and null is returned.
				int index = sTmpWidgetFilePath.indexOf('/', iInstRootPathLen);
				if (0 <= index)
				{
					String sWidgetRootPath = sTmpWidgetFilePath.substring(0, index);
					if (sWidgetRootPath.length() > iInstRootPathLen)
					{
						sRet = sWidgetRootPath;
					}
				}
			}
		}

		Log.d(TAG, "getWidgetRootPath Leave|");
		return sRet;
	}
}
