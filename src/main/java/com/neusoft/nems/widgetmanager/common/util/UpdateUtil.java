/*
 * Decides whether an update is due from a period code and a stored time in milliseconds.
 * checkUpdateTime parses both strings, getUpdateTime turns them into a due time through DateUtil,
 * and compareUpdateTime reports whether the current time has reached it.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.util.Log;

import java.util.Calendar;

public class UpdateUtil {

    private static final boolean	LOG		= false;
    private static final String		TAG		= "UpdateUtil";

    public static boolean checkUpdateTime(String sPeriod, String sTime){
	boolean bRet = false;

	if((sPeriod != null) && (sPeriod.length() > 0) 
		&& (sTime != null) && (sTime.length() > 0))
	{
	    try
	    {
		// A non-numeric period or time throws here and is caught, leaving the result false.
		int iPeriod = Integer.parseInt(sPeriod);
		long lTime = Long.parseLong(sTime);
		
		lTime = getUpdateTime(iPeriod, lTime);
		if(lTime > -1){
		    bRet = compareUpdateTime(lTime);
		}

	    }
	    catch(Exception ex)
	    {
		Log.e(TAG, "checkUpdateTime Error|ex=" + ex);
	    }
	}
	
	return bRet;
    }
    
    private static long getUpdateTime(int iPeriod, long lTime)
    {
	long lRet = -1;

	try
	{

	    switch(iPeriod)
	    {
	    case 0:
		lRet = DateUtil.getCurrentTime();
		break;

	    case 1:
		lRet = DateUtil.getTimeOfDay(lTime);
		break;

	    case 2:
		lRet = DateUtil.getTimeOfWeek(lTime);
		break;

	    case 3:
		lRet = DateUtil.getTimeOfMonth(lTime);
		break;
		
	    // Any period outside 0 to 3 leaves -1, which checkUpdateTime treats as not due.
	    default:
		break;
	    }
	}
	catch(Exception ex)
	{
	    Log.e(TAG, "getUpdateTime Error|ex=" + ex);
	}

	return lRet;
    }
    
    private static boolean compareUpdateTime(long lTime){

	boolean bRet = false;

	long lCurrentTime = Calendar.getInstance().getTime().getTime();
	// Equal times count as due.
	if(lCurrentTime >= lTime){
	    bRet = true;
	}
	
	return bRet;
    }

}
