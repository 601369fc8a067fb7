/*
 * Collects device facts on demand: each getter asks a platform source when it is called, such as
 * TelephonyManager, WifiManager, WindowManager, system properties, Build fields read by
 * reflection, StatFs on external storage, or the /proc/meminfo and /proc/cpuinfo text files.
 * Several getters also copy their result into a same-named field, so that field holds the last
 * value fetched. Service lookups go through the static Dummy.context. generateInstance hands out
 * one shared object, but the public constructor can still create separate ones.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.neusoft.API.common.Dummy;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class DeviceInfo {
	
	private static String TAG = "DeviceInfoJS";
	private static DeviceInfo instance = null;
	/**
	 * Holds the last text built by showSize and keeps it between calls, so a storage state other
	 * than mounted or removed returns the previous result, or "" before any.
	 */
	String text = "";
	public String text1 = null;
	
	public String getText1() {
		return this.text1;
	}
	
	public void setText1(String text) {
		this.text1 = text;
	}
	
	
	public DeviceInfo(){
		
		this.text1 = "abc";
	}
	
	String ownerInfo;
	String cpuFrequency;
	String IMEI;
	String simSerialNumber;
	String phoneManufacturer;
	
	public String getOwnerInfo(){
		this.ownerInfo = null;
		return this.ownerInfo;
	}
	
	public String getCpuFrequency(){
		this.cpuFrequency = android.os.SystemProperties.get("events.cpu");
		return this.cpuFrequency;
	}
	
	public String getIMEI(){
		TelephonyManager tm = (TelephonyManager)Dummy.context.getSystemService(Context.TELEPHONY_SERVICE); 
		this.IMEI = tm.getDeviceId();
		return this.IMEI;
	}
	
	public String getSIM1(){
		TelephonyManager tm = (TelephonyManager)Dummy.context.getSystemService(Context.TELEPHONY_SERVICE); 
		this.simSerialNumber = tm.getSimSerialNumber();
		return this.simSerialNumber;
	}
	
	public String getSIM2(){
		return null;
	}
	
	public int getPhoneSoftware() throws SecurityException, 
    NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
	    // SDK_INT is static, so Field.getInt ignores the Build.VERSION instance passed in; the
	    // result is the API level as an int.
	    Field field = Build.VERSION.class.getField("SDK_INT");
	    int codeName = field.getInt(new Build.VERSION());
	    return codeName;
}
	
	public String getPhoneManufacturer() throws SecurityException,
    NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
	    // MANUFACTURER is static, so the new Build object only fills the required argument of
	    // Field.get.
	    Field manu_field = Build.class.getField("MANUFACTURER");
	    this.phoneManufacturer = (String)manu_field.get(new Build());
	    return this.phoneManufacturer;
	} 
	
	/*
	 * Need be singleton model.
	 * This method is not thread safe(lock free).
	 */
	
	public static DeviceInfo generateInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
		}
		return instance;
	}
	
	public String showSize(){
		// Sizes are StatFs block counts times the block size, giving bytes for fileSize to scale;
		// the first line carries the total label and the second the available amount.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
			java.io.File path = Environment.getExternalStorageDirectory();  
			StatFs stat = new StatFs(path.getPath());  
			long blockSize = stat.getBlockSize();  
			long totalBlocks = stat.getBlockCount();  
			long availableBlocks = stat.getAvailableBlocks();  
			  
			// The products are longs, so large cards do not overflow int: 2,000,000 blocks of 4096
			// bytes are 8,192,000,000 bytes, which fileSize turns into {"7,812", "MB"}.
			String[] total = fileSize(totalBlocks * blockSize);  
			String[] available = fileSize(availableBlocks * blockSize);  
			  
			text = "总共" + total[0] + total[1] + "\n";  
			text += available[0] + available[1];  
			}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){  
				text = "SD CARD已删除";  
			}
		
		return text;  
	}
	
	/**
	 * Divides by 1024 at most twice with integer division, dropping fractions: 512 gives {"512",
	 * ""}, and 5,000,000 gives 4882 KB and then {"4", "MB"}; anything of 1024 MB or more is still
	 * reported in MB.
	 */
	private String[] fileSize(long size){  
		String str = "";  
		if(size >= 1024){  
		str = "KB";  
		size /= 1024;  
		if(size >= 1024){  
		str = "MB";  
		size /= 1024;  
		}  
		}  
		  
		// A default DecimalFormat groups digits with the locale's separator, so 7812 prints as
		// 7,812 in an English locale.
		DecimalFormat formatter = new DecimalFormat();  
		formatter.setGroupingSize(3);  
		String result[] = new String[2];  
		result[0] = formatter.format(size);  
		result[1] = str;  
		  
		return result;  
		}
	
	
	public int getPhoneColorDepthDefault(){
		int nRet = 0;
		Log.d(TAG, "getPhoneColorDepthDefault");
		android.view.WindowManager wm = (WindowManager) Dummy.context.getSystemService(Context.WINDOW_SERVICE);
		// getPixelFormat returns a PixelFormat constant that names the pixel layout, not a count
		// of bits.
		nRet = wm.getDefaultDisplay().getPixelFormat();
    	return nRet;
	}
	
	
	public String getNicID(){
		String nRet = null;
    	WifiManager wifiManager=(WifiManager)Dummy.context.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo=wifiManager.getConnectionInfo();
    	// With no connection info the literal "Empty" is returned; otherwise the MAC address
    	// string comes from WifiInfo.
    	if(wifiInfo == null){
    		nRet = "Empty";
    	}else{
    		nRet = wifiInfo.getMacAddress();
    	}
    	return nRet;
	}

	
	public String getPhoneFirmware(){
    	Log.d(TAG, "getPhoneFirmware");
    	// The second argument is the fallback used when the property is unset; getPhoneModel and
    	// getPhoneOS follow the same scheme with "Unknown" and "OMS".
    	String strRet = android.os.SystemProperties.get("ro.build.version.release", "Unknown");
    	return strRet;
	}
	
	/**
	 * @return Total RAM in system. 
	 */
	public double getTotalMemory(){
		Double totalmemory = 0d;

		Log.d(TAG, "getTotalMemory");
		java.io.File file = new java.io.File("/proc/meminfo");
		FileReader reader = null;
		try {
			
			reader = new FileReader(file);
			BufferedReader bufferReader = new BufferedReader(reader);
			String bufferLine = bufferReader.readLine();
			while(!bufferLine.contains("MemTotal:")){
				bufferLine = bufferReader.readLine();
			}
			// Padding spaces make empty tokens, so the length test skips them: "MemTotal:
			// 2048000 kB" yields 2048000, in the file's kB unit.
			String[] memorySizeAry = bufferLine.split(" ");

			// the value is looked up from the third token on
			for(int i = 1,j = memorySizeAry.length;i < j;i++){
				if(memorySizeAry[i + 1].length() > 1){
					totalmemory = new Double(memorySizeAry[i + 1]);
					break;
				}
			}
		} catch (Exception exp) {
			// Any failure, including a parse error, is printed, and the method returns 0.
			exp.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return totalmemory;
	}
	
	/**
	 * @return Model of Phone. 
	 */
	public String getPhoneModel(){
    	Log.d(TAG, "getPhoneModel");
    	String strRet = android.os.SystemProperties.get("ro.product.model", "Unknown");
    	return strRet;
	}
	
	/**
	 * @return OS of Phone. 
	 */
	public String getPhoneOS(){
		Log.d(TAG, "getPhoneOS");
		String strRet = "OMS";    
		strRet = android.os.SystemProperties.get("apps.setting.platformversion", strRet);				
		return strRet;
	}
	
	/**
	 * @return the height of the phone. 
	 */
	public int getPhonescreenHeightDefault(){
    	Log.d(TAG, "getPhonescreenHeightDefault from Widget Manager");
    	int nRet = ScreenDemension.getInstance(Dummy.context).getScreenHeight();
    	return nRet;
	}
	
	/**
	 * @return the width of the phone. 
	 */
	public int getPhonescreenWidthDefault(){
    	Log.d(TAG, "getPhonescreenWidthDefault from Widget Manager");
    	int nRet = ScreenDemension.getInstance(Dummy.context).getScreenWidth();
    	return nRet;
	}

	/**
	 * @return the cpu Model information. 
	 */
	public String getCpuModel() { 
		Log.d(TAG, "getCpuModel");
		java.io.File file = new java.io.File("/proc/cpuinfo");
		// This text is the result only if opening or the first read fails; once a line is read,
		// strRet holds it even if a later step throws.
		String strRet = "Unkown";
		String[] modelAry = null;
		FileReader fileReader = null;
		try {

			fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			strRet = bufferedReader.readLine();
			// Only the leading run of lines that contain "Processor" is scanned, and the last of
			// them wins; the text after ": " becomes the model, so "Processor : ARMv7 Processor
			// rev 2 (v7l)" gives "ARMv7 Processor rev 2 (v7l)".
			while (strRet.contains("Processor")) {
				modelAry = strRet.split(": ");
				strRet = bufferedReader.readLine();				
			}			
			strRet = modelAry[1];			
		} catch (Exception exp) {
			exp.printStackTrace();
		} finally {
			if (fileReader != null) {
				try {
					fileReader.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strRet;
	}

}
