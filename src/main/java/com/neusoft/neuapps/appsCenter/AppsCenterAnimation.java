package com.neusoft.neuapps.appsCenter;

import android.content.Context;

/**
 * PURPOSE: This class is to provide static value for in class situation.  
 */
public class AppsCenterAnimation {
	/**
	 * AnimationAudio instance
	 */
	public static AnimationAudio sAudio;
	
	/**
	 * AppEntityManager instance
	 */
	public static AppEntityManager sAppEntityManager;
	
	/**
	 * context
	 */
	public static Context sContext;
	
	/**
	 * constructor
	 */
	private AppsCenterAnimation(){}
}
