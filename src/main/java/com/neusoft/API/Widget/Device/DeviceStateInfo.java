/*
 * Serves live device state to a web page through one shared object: getDefault or generateInstance
 * builds it once, and the constructor registers GPS updates, network updates when that provider is
 * enabled, and an AccelerometerInfo. Query methods read /proc/stat and /proc/meminfo, the audio,
 * power, telephony and settings services, and the default Locale, and return their values
 * directly. Event methods and requestPositionInfo build javascript: call strings and post them
 * through mHandler, which passes them to ApiJsBridge.sendMsgToWebView on the creating thread's
 * looper. Position values travel through static PositionInfo fields, and removeListener undoes the
 * constructor's location registration.
 */
package com.neusoft.API.Widget.Device;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.StringTokenizer;

public class DeviceStateInfo extends Activity{
	
	
/**
 * Shared by every instance: 1 when the screen is wider than it is tall, else 0. Both
 * getScreenOrientation and onScreenOrientationChange overwrite it.
 */
public static int screenOrientation = 0;
	
	private static DeviceStateInfo instance = null;
	
	/**
	 * The constructor sets this to 1; removeListener unregisters only while it is non-zero.
	 */
	private int GpsFlag = 0;
	
	private String TAG = "DeviceStateInfoJS";
	
    /**
     * Stays -1 until setCid is called or a GSM cell ID is read.
     */
    private int cid = -1;
    
    /**
     * True only if the network provider was enabled when the constructor ran; while it is false,
     * requestPositionInfo("agps") returns at once.
     */
    private boolean mIsAGPSLocEnabled = false; 
    
    /**
     * The constructor stores the manager here, and the listener below, so that removeListener and
     * PositionThread can reach what it registered.
     */
    private LocationManager Lmanager;// 定位服务管理类  
    private LocationListener listener;// 位置监听器  
    
    /**
     * These hold the values from setAxis and stay 0 until setAxis runs.
     */
    private float xAxis;
    private float yAxis;
    private float zAxis;
    
    /*
	 * Handler is used to notify WebView objects. 
	 */	
	private Handler mHandler = new Handler();

	/*
	 * Locationlistener is used to implement GPS and AGPS
	 */
	private final LocationListener locationListener = new LocationListener() {
	        // Fixes are only logged here; positions reach the page when requestPositionInfo reads
	        // the providers' last known location.
	        public void onLocationChanged(Location location) {
	                if (location != null) {
	                        Log.i("SuperMap", "Location changed : Lat: " 
	                            + location.getLatitude() + " Lng: " 
	                            + location.getLongitude());
	                }
	        }
	        public void onProviderDisabled(String provider) {}
	        public void onProviderEnabled(String provider) {}
	        public void onStatusChanged(String provider, int status, 
	                Bundle extras) {
	        }
	};
	private String _method = "";
	/**
	 * Created during field initialization, so Dummy.context is read at construction;
	 * onPositionRetrieved reads this object's getters after requestPositionInfo has set the static
	 * PositionInfo fields.
	 */
	private PositionInfo _mPosInfo = new PositionInfo(Dummy.context);

	private AccelerometerInfo mAccelerometerInfo;
	
	 /**
	  * Returns the same lazily created object as generateInstance, because both check and fill the
	  * one static field.
	  */
	 public static DeviceStateInfo getDefault() 
	 { 
		 	//单例方法
		    if (instance == null) 
		    {
		      instance = new DeviceStateInfo(); 
		    }
		    
		    return instance; 
	} 
		
	/**
	 * need be singleton model 
	 * This func is not thread safe(lock free).
	 */
	public DeviceStateInfo() {
		//定位信息
		LocationManager locationManager = (LocationManager) Dummy.context.getSystemService(Context.LOCATION_SERVICE);
		Lmanager = locationManager;
		listener = locationListener;
		GpsFlag = 1;
		try{
            // Asks for GPS fixes at most every 1000 ms with no minimum distance. A failure such as
            // a missing permission is printed, and construction goes on.
            locationManager.requestLocationUpdates(
                           LocationManager.GPS_PROVIDER,
                           1000,
                           0, locationListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try{
            // Network updates (1000 ms, 1 m) are requested only if that provider is enabled now,
            // and the flag records this for the "agps" path.
            if (locationManager.isProviderEnabled(
                        LocationManager.NETWORK_PROVIDER) ) 
            {
                  mIsAGPSLocEnabled = true;
                  locationManager.requestLocationUpdates(
                                  LocationManager.NETWORK_PROVIDER,
                                  1000,1, locationListener);
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		//传感器
		try
		{
			// The activity is passed through a WeakReference; a failure creating or enabling the
			// helper is printed and does not stop construction.
			mAccelerometerInfo = new AccelerometerInfo(new WeakReference<Activity>(this));
			mAccelerometerInfo.enable();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
		
		
	public static  DeviceStateInfo generateInstance() {	
		if (instance == null) {
			instance = new DeviceStateInfo();
		}
		return instance;
	}
	
	
	
	public int getScreenOrientation()
	{
		// Orientation comes from the current dimensions: width 800 by height 480 gives 1, while
		// 480 by 800, or a square screen, gives 0.
		int _screenHeight = ScreenDemension.getInstance(Dummy.context).getScreenHeight();
		int _screenWidth = ScreenDemension.getInstance(Dummy.context).getScreenWidth();
		
		if (_screenHeight < _screenWidth)
		{
			screenOrientation = 1;
		}
		else
		{
			screenOrientation = 0;
		}
		
	
		return screenOrientation;
	}
	
	public void onTouchEvent(final int pointerState, final int xPos, final int yPos) 
	{	

				// The script is built and sent on the handler's thread, not the caller's;
				// pointerState 0 at (120, 340) sends javascript:DSInfoTouchEvent(0,120,340).
				mHandler.post(new Runnable() 
				{
					@Override
					public void run()
					{	
						String sTmp = "javascript:DSInfoTouchEvent(" + pointerState + "," + xPos + "," + yPos + ")";
						
						ApiJsBridge.sendMsgToWebView(null, sTmp);
					}	
					});
	}
	
	public void onScreenChangeDimensions(final int width, final int height) 
	{	
				mHandler.post(new Runnable() 
				{
					@Override
					public void run()
					{	
						String sTmp = "javascript:DSInfoScreenChangeDimensions(" + width + "," + height + ")";
						
						ApiJsBridge.sendMsgToWebView(null, sTmp);					
					}	
					});
	}
	
	public void onScreenOrientationChange(final int toDir) 
	{	
				// Posting is asynchronous, so screenOrientation changes on the calling thread
				// before the page hears of it; a later getScreenOrientation can overwrite it from
				// the measured dimensions.
				mHandler.post(new Runnable() 
				{
					@Override
					public void run()
					{	
						String sTmp = "javascript:onScreenOrientationChange(" + toDir + ")";
						
						ApiJsBridge.sendMsgToWebView(null, sTmp);					
					}	
					});
				
		screenOrientation = toDir;
	}
	
	
	/**
	 * Samples the aggregate cpu line of /proc/stat twice, one second apart, and returns the busy
	 * share of the elapsed ticks as a percentage string; the calling thread blocks for that
	 * second.
	 */
	public String checkCPU() {
		String tempString = null;
		try {
			//取得第一次统计数据
			java.io.File _file = new java.io.File("/proc/stat");
			FileInputStream fis = new FileInputStream(_file );
			InputStreamReader is = new InputStreamReader(fis); 
			BufferedReader brStat = new BufferedReader(is);
			// The first token is the cpu label; the next four are the cumulative user, nice,
			// system and idle ticks.
			StringTokenizer tokenStat = new StringTokenizer(brStat.readLine());
			tokenStat.nextToken();
			
			long user1=Long.parseLong(tokenStat.nextToken());
			long nice1=Long.parseLong(tokenStat.nextToken());
			long sys1=Long.parseLong(tokenStat.nextToken());
			long idle1=Long.parseLong(tokenStat.nextToken());
			brStat.close();
			
			Thread.sleep(1000);//等待1秒钟

			//取得第二次统计数据
			fis = new FileInputStream(_file );
			is = new InputStreamReader(fis);
			brStat = new BufferedReader(is);

			tokenStat = new StringTokenizer(brStat.readLine());
			tokenStat.nextToken();

			
			long user2=Long.parseLong(tokenStat.nextToken());
			long nice2=Long.parseLong(tokenStat.nextToken());
			long sys2=Long.parseLong(tokenStat.nextToken());
			long idle2=Long.parseLong(tokenStat.nextToken());
			brStat.close();
			
			// Busy is user+nice+system, and the total adds idle: busy going from 1000 to 1060 and
			// idle from 3000 to 3140 gives 60/200*100, returned as "30.0".
			long total1 = user1 + nice1 + sys1;
			long total2 = user2 + nice2 + sys2;
			float total = total2 - total1;
			long total11 = user1 + nice1 + sys1 + idle1;
			long total22 = user2 + nice2 + sys2 + idle2;
			float totalSource = total22 - total11;

		
			tempString = (new Float((total/totalSource)*100)).toString();
		} catch (NumberFormatException e) {
			// On any of the caught failures the stack trace is printed and null is returned.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return tempString;
	}
	
	/**
	 * @return audioPath 当前音频播放的路径：听筒（earphone），免提（speaker），
	 * 								         有限耳机（ headset），蓝牙（bluetooth）
	 */
	public String getAudioPath() {
		AudioManager aManager = (AudioManager) Dummy.context.getSystemService(Context.AUDIO_SERVICE);
		boolean isSpeakerOn = aManager.isSpeakerphoneOn();
		boolean isBluetoothScoOn = aManager.isBluetoothScoOn();
		boolean isBluetoothA2dpOn = aManager.isBluetoothA2dpOn();
		boolean isWiredHeadsetOn = aManager.isWiredHeadsetOn();
		
		// The four flags are joined with no separator, so A2DP alone logs as
		// "falsefalsetruefalse".
		Log.e(TAG, ""+ isSpeakerOn + isBluetoothScoOn + isBluetoothA2dpOn + isWiredHeadsetOn);
		// Precedence is speaker, then Bluetooth SCO or A2DP, then wired headset, with earphone as the fallback.
		if(isSpeakerOn){
			return "speaker";
		}else if(isBluetoothScoOn || isBluetoothA2dpOn){
			return "bluetooth";
		}else if(isWiredHeadsetOn){
			return "headset";
		}else{
			return "earphone";
		}
	}
	
	/**
	 * @return true LCD背光打开，false LCD背光关闭 
	 */
	  public  boolean getBackLightOn(){
		  
		  boolean nRet = true;
		  // Starts at 1, so a missing screen_brightness setting, whose exception is swallowed,
		  // reads as backlight on; only a stored brightness of 0 or less gives false.
		  int n = 1;

		  	try {
			  n = Settings.System.getInt(Dummy.context.getContentResolver(), "screen_brightness");
			  }catch (Settings.SettingNotFoundException e) {
			}
		  	if(n > 0){
		  		nRet = true;
		  	} else {
		  		nRet = false;
			}
		  	
	    	return nRet;
	  }
	  
	  /**
	   * @return true 按键背光打开；false 按键背光关闭
	   */
	  public boolean getKeypadLightOn(){
		// 获取电源管理器对象
		  PowerManager pm = (PowerManager) Dummy.context.getSystemService(Context.POWER_SERVICE);
		  // Uses PowerManager.isScreenOn, the screen's interactive state, as the keypad light
		  // value.
		  boolean KeypadLightOn = pm.isScreenOn();
		  return KeypadLightOn;
	  }
	  
	  
	  
	/**
	 * @return available RAM in system. 
	 */
	public long getAvailableMem(){
		long ntotal = 0;
		Log.d(TAG, "getAvailableMem");
		java.io.File file = new java.io.File("/proc/meminfo");
		try {
			
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			// Same scan and split as the MemTotal reader, but for the MemFree: line: "MemFree:
			// 512000 kB" yields 512000 kB as a long, and any exception leaves 0.
			String bufferLine = bufferedReader.readLine();
			while(!bufferLine.contains("MemFree:")){
				bufferLine = bufferedReader.readLine();
			}
			bufferedReader.close();
			String[] memorySizeAry = bufferLine.split(" ");

			// the value is looked up from the third token on
			for(int i = 1,j = memorySizeAry.length;i < j;i++){
				if(memorySizeAry[i + 1].length() > 1){
					ntotal = new Long(memorySizeAry[i + 1]);
					break;
				}
			}

		
		} catch (Exception exp) {
			exp.printStackTrace();
		}		
		return ntotal;
	}
	
	
	
	/**
	 * @return get the cid.
	 */
	public int getCid(){
		return (int)cid;
	}
	
	
	/**
	 * @return get the language setting of system. 
	 */
	public String getLanguage(){
		
		// Locale.getLanguage gives the lowercase ISO 639 code; zh and en become chi and eng, and
		// any other code, such as fr, is returned unchanged.
		Locale locale = Locale.getDefault();
		String str = locale.getLanguage();
		
		if (str.equalsIgnoreCase("zh"))
		{
			str = "chi";
		}
		else
			if (str.equalsIgnoreCase("en"))
		{
			str = "eng";
		}
		return str;
	}
	
	/**
	 * @return the current position method.
	 */
	public String getMethod() {
		return _method;
	}
	
	
	 /**
	   * @return the xAxis.
	   */
	public float getxAxis() {
	   return xAxis;
	}
	
	 /**
	   * @return the yAxis.
	   */
	public float getyAxis() {
	   return yAxis;
	}
	
	
	  /**
	   * @return the zAxis.
	   */
	public float getzAxis() {
	   return zAxis;
	}
	
	/**
	 * Notify the listeners of new values of geolocation. 
	 */
	
	public void requestPositionInfo(String method) {
		Location loc = null;
		TelephonyManager tm = null;
		GsmCellLocation location = null;
		// The method string picks the source: "gps" and "agps" read a provider's last known fix,
		// while any other value only refreshes cid from a GSM cell and returns without notifying.
		// method must not be null, because equals is called on it.
		if( method.equals( "gps" ) )
		{
			LocationManager Lmanager = (LocationManager)Dummy.context.getSystemService(Context.LOCATION_SERVICE);
			// getLastKnownLocation returns a cached fix, possibly null, without waiting for a new
			// one.
			loc = Lmanager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		else if( method.equals( "agps" ) )
		{
			if( !mIsAGPSLocEnabled )
			{
				return;
			}
			LocationManager Lmanager = (LocationManager)Dummy.context.getSystemService(Context.LOCATION_SERVICE);
			loc = Lmanager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		else
		{
			tm = (TelephonyManager) Dummy.context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation cellLocation = tm.getCellLocation();
			// Cell locations that are not GSM, such as CDMA, leave cid unchanged.
			if (cellLocation instanceof GsmCellLocation) {
				location = (GsmCellLocation) cellLocation;
				cid = location.getCid();
			}
			return;
		}
		// With no cached fix nothing is sent to the page.
		if (loc != null) 
        {
    		loc.getLatitude();
    		loc.getLongitude();
    		loc.getAltitude();
    		float accuracy = loc.getAccuracy();
            long timeStamp = loc.getTime();
            // Degrees are scaled by 1E6 and truncated, so 39.904211 becomes 39904211. The altitude,
            // in meters, is scaled the same way into a long, as an int would clamp above 2147 m.
            int latitude  = (int) (loc.getLatitude() * 1E6);
            int longitude  = (int) (loc.getLongitude() * 1E6);
            long altitude  = (long) (loc.getAltitude() * 1E6);        
            PositionInfo.latitude = latitude;
            PositionInfo.longitude = longitude;
            PositionInfo.altitude = altitude;
            PositionInfo.accuracy = accuracy;
            // Altitude accuracy and cell ID are reset to 0 for every satellite or network fix.
            PositionInfo.altitudeAccuracy = 0;
            PositionInfo.cellID = 0;
            PositionInfo.timeStamp = timeStamp;
            onPositionRetrieved(_mPosInfo, method);
        }
	}
	
	
	/**Notify the registered Observers about position information. 
	 * 
	 */
	public void onPositionRetrieved( final PositionInfo locationinfo, final String method )
	{

				// The values go out in this order: accuracy, altitude, altitude accuracy, cell ID,
				// latitude, longitude, timestamp, method. Only method is wrapped in double quotes,
				// so the page receives it as a string.
				mHandler.post(new Runnable() {
					@Override
					public void run() {	
						String sTmp = "javascript:DSInfoPosInfoEvent(" + locationinfo.getAccuracy() + "," + locationinfo.getAltitude()
								+ "," + locationinfo.getAltitudeAccuracy() + "," + locationinfo.getCellID()
								+ "," + locationinfo.getLatitude() + "," + locationinfo.getLongitude()
								+ "," + locationinfo.getTimeStamp() + ",\"" + method + "\"" + ")";
						
						ApiJsBridge.sendMsgToWebView(null, sTmp);				
						
					}
				});
	
	}
	
	/**
	 * This function is used to remove the listener.
	 */
	
	public void removeListener() {
		
		// The flag is logged first; removeUpdates then drops every update this listener receives
		// from the stored manager, which covers both providers the constructor registered.
		String tempString = new Integer((int) GpsFlag).toString();
		Log.v(TAG, tempString);
		if (GpsFlag != 0) {
			Log.v(TAG, "=============removeListener=====");
			Lmanager.removeUpdates(listener);
		}

		
	}
	/**
	 * Re-registers the shared listener on a looper the caller supplies; removeListener runs first,
	 * so the constructor's registrations are replaced.
	 */
	class PositionThread extends Thread
	{
		Looper l = null;
		String m_method = null;
		public PositionThread( String method, Looper looper )
		{
			m_method = method;
			l = looper;
		}
		public void run( )
		{
			 // A method other than "agps" or "gps" leaves the registrations untouched; m_method is
			 // passed on directly as the provider name, with zero time and distance limits.
			 if( m_method.equals( "agps" ) || m_method.equals( "gps" ) )
             {
                    removeListener();
                    // This thread has no looper of its own, so updates come on the given one.
                    Lmanager.requestLocationUpdates(m_method, 0, 0, listener, l );
                    
             }
		}
	}

	public void setLanguage(String Language) {
		
	}
	/**
	 * Maps min, max and aver onto x, y and z, which getxAxis, getyAxis and getzAxis return.
	 */
	public void setAxis(float min, float max, float aver){
		xAxis = min;
		yAxis = max;
		zAxis = aver;
	}
	public void setCid(int Cid) {
		cid = Cid;
	}
	/**
	 * Reads /proc/stat only once, so the figure covers all ticks since boot rather than a recent
	 * interval as in checkCPU; a read or parse failure leaves 0.0.
	 */
	public float getProcessorUtilizationPercent() {
		
		float fRet = 0.0f;
		try {
			//取得第一次统计数据
			java.io.File _file = new java.io.File("/proc/stat");
			FileInputStream fis = new FileInputStream(_file );
			InputStreamReader is = new InputStreamReader(fis); 
			BufferedReader brStat = new BufferedReader(is);
			StringTokenizer tokenStat = new StringTokenizer(brStat.readLine());
			tokenStat.nextToken();
			
			long user1=Long.parseLong(tokenStat.nextToken());
			long nice1=Long.parseLong(tokenStat.nextToken());
			long sys1=Long.parseLong(tokenStat.nextToken());
			long idle1=Long.parseLong(tokenStat.nextToken());
		
			brStat.close();
			// Busy 605 of 2000 total ticks gives 60500 / 2000 = 30 in long arithmetic, so the
			// fraction is lost before the value becomes 30.0f.
			long total1 = user1 + nice1 + sys1;
			long total11 = user1 + nice1 + sys1 + idle1;
		
			// integer percentage
			fRet = total1 * 100 / total11;
	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return fRet;
	}
}
