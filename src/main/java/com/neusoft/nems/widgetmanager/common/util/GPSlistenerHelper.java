/*
 * Keeps one shared helper that registers a single GPS location listener and stores the latest
 * non-null fix in the public mLocation field. getInstance builds the helper with the first context
 * it is given and returns that same object afterward, ignoring later contexts. registerGPSlistener
 * must run before mLocation is filled, and a repeat call while a listener exists does nothing.
 * removeGPSlistener unregisters the listener and clears the singleton, so the next getInstance
 * builds a fresh helper.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class GPSlistenerHelper {
	private static final String TAG = "GPSlistenerHelper";
	private static GPSlistenerHelper gpsListenerHelper = null;
	private Context mContext = null; 
	public Location mLocation = null;
	public LocationManager locationManager = null;
	public LocationListener locationListener = null;
	
	
	private GPSlistenerHelper(Context oContext) {
		mContext = oContext;
	}

	/**
	 * Not synchronized; the first context is kept until removeGPSlistener resets the field.
	 */
	public static GPSlistenerHelper getInstance(Context oContext) {
		if (gpsListenerHelper == null) {
			gpsListenerHelper = new GPSlistenerHelper(oContext);
		}
		return gpsListenerHelper;
	
	}

	public void registerGPSlistener() {
		Log.e(TAG, "registerGPSlistener Enter|");

		try {	
			locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			// 判断当前GPS可用性  
			boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);  
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  		      
			Log.e("isEnable", "network:"+network+", gps:"+gps);  
			// 注册监听器并设置定位参数 
			if (locationListener == null) {
				Log.e("Listener", "Create");
				LocationListener oListener = new LocationListener() {  

						@Override  
						public void onLocationChanged(Location location) {  
					         // 将每次的location更新到当前类的mLocation变量上  
							Log.e("LocationListener", "onLocationChanged Enter|");
							// Null updates are skipped so mLocation keeps the last good fix.
							if(location != null) {
								mLocation = location;  
							}

						}  

						@Override  
						public void onProviderDisabled(String provider) {  
						Log.e("LocationListener", "onProviderDisabled Enter|");
						   
						}  

						@Override  
						public void onProviderEnabled(String provider) {  
						Log.e("LocationListener", "onProviderEnabled Enter|");
						}  

						@Override  
						public void onStatusChanged(String provider, int status, Bundle extras) {  
						Log.e("LocationListener", "onStatusChanged Enter|");
						}  

						};
				       // 获取到LocationManager,注册监听,参数1为provider名,参数2为每次回调时间间隔,参数3为最小距离,参数4为回调函数  
				       locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, oListener);  
				       // The field is set only after requestLocationUpdates returns; if the
				       // request throws, the catch below leaves it null so a later call tries
				       // again.
				       locationListener = oListener;
			}

		} catch (Exception oEx) {
			Log.e(TAG, "registerGPSlistener failed", oEx);
		
	
		}
		Log.e(TAG, "registerGPSlistener Leave|");
	}

	public void removeGPSlistener() {
		Log.e(TAG, "removeGPSlistener Enter|");
		try {
			if (locationManager != null && locationListener!=null) {
				Log.e("remove", "removeGPSlistener Start|");
				locationManager.removeUpdates(locationListener);
				// After this, getInstance returns a new helper; this object keeps its last
				// mLocation value.
				gpsListenerHelper = null;
				locationManager = null;
				locationListener = null;
			}
		} catch (Exception oEx) {

		}
		Log.e(TAG, "removeGPSlistener Leave|");
	}
}
