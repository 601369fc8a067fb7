/*
 * Two public strings, a date-time and a total, kept unparsed.
 */
package com.neusoft.neuapps.xml;

/**
 * 使用时间
 */
public class XmlCeepUsedTimeStruct {
	public String mDateTime;
	public String mTotalTime;
}
