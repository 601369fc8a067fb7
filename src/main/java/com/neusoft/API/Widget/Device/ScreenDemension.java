/*
 * Keeps one shared object that reports the default display's width and height in pixels, reading
 * them again from the window manager on each getter call.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ScreenDemension  {

	public static final int DEBUG_MODE = 1;
	private static ScreenDemension _instance = null;
	private static WindowManager mWm = null;
	private int screenHeight  = 0;

	private int screenWidth = 0;

	private ScreenDemension() {

		// 取得窗口属性
		Display display = mWm.getDefaultDisplay();

		// 窗口的宽度
		screenWidth = display.getWidth();

		// 窗口高度
		screenHeight = display.getHeight();
	}
	public static ScreenDemension getInstance(Context _context ) {
		// Set on every call and before construction, because the private constructor reads it;
		// later calls reuse the existing instance with this new window manager.
		mWm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		if(_instance == null){
			_instance = new ScreenDemension();
		}
		return _instance;
	}


	public  int getScreenHeight() {
		screenHeight = mWm.getDefaultDisplay().getHeight();
		return screenHeight;
	}


	public  int getScreenWidth() {
		screenWidth = mWm.getDefaultDisplay().getWidth();
		return screenWidth;
	}



}
