/*
 * Registers a listener on the default accelerometer and passes each reading's x, y and z to the
 * DeviceStateInfo held through a weak reference. The constructor registers at once when the
 * reference is present, then sets a starting reading of (0, 0, -9.8). enable and disable register
 * and unregister the same listener and track the result in mIsEnabled. The object behind the
 * reference is cast to DeviceStateInfo, so it must be one.
 */
package com.neusoft.API.Widget.Device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.neusoft.API.common.Dummy;

import java.lang.ref.WeakReference;

public class AccelerometerInfo {
	 private static final String TAG = "AccelerometerInfo";
	 private GSensorListener mListener;
	 private WeakReference<Activity> mActivityRef;
	 private boolean mIsEnabled;  
	 public AccelerometerInfo(
		 WeakReference<Activity> deviceStateInfo) {
		 mListener = new GSensorListener();
		 mActivityRef = deviceStateInfo;
		 // With a null or cleared reference nothing is registered and mIsEnabled stays false.
		 // enable() can register later, and the listener ignores readings while the reference is
		 // empty.
		 if (deviceStateInfo == null) {
			 return;
		 }
		 if (deviceStateInfo.get() == null) {
			 return;
		 }
		 SensorManager manager = null;
		 Sensor sensor = null;
		 try {
			 manager = (SensorManager)Dummy.context.getSystemService(Context.SENSOR_SERVICE);
			 sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			 mIsEnabled = manager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 ((DeviceStateInfo) mActivityRef.get()).setAxis(0.0F, 0.0F, -9.8F);
	 }
	 
	 private final class GSensorListener implements SensorEventListener {  
		 public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		 }  
		 /**
		  * values[0] to values[2] are the acceleration along the device's x, y and z axes in m/s².
		  */
		 public void onSensorChanged(SensorEvent e) {
			 if (mActivityRef == null) {
				 return;
			 }
			 if (mActivityRef.get() == null) {
				 return;
			 }
			 ((DeviceStateInfo) mActivityRef.get()).setAxis(
					 e.values[0], e.values[1], e.values[2]);
		 }  
	 }
	 
	 public boolean isEnabled () {
		 return mIsEnabled;
	 }
	 
	 /**
	  * Does nothing when already enabled. If registration fails or throws, the flag stays false, so
	  * a later call tries again.
	  */
	 public void enable () {
		 if (mIsEnabled == false) {
			 SensorManager manager = null;
			 Sensor sensor = null;
			 try {
				 manager = (SensorManager)Dummy.context.getSystemService(Context.SENSOR_SERVICE);
				 sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				 mIsEnabled = manager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }
	 
	 /**
	  * The flag is cleared only when unregistering did not throw, so a failed attempt can be
	  * repeated.
	  */
	 public void disable () {
		 if (mIsEnabled == true) {
			 SensorManager manager = null;
			 try {
				 manager = (SensorManager)Dummy.context.getSystemService(Context.SENSOR_SERVICE);
				 manager.unregisterListener(mListener);
				 mIsEnabled = false;
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
	 }
	 
}
