package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** 
 *      Get the position information of handset. 
 */
public class PositionInfo {
	 Context _context;
	 private static PositionInfo instance=null;
	 
	 /**
	  * Generate the instance of PositionInfo class,and get the Position information.
	  * @param context
	  * @return the instance of PositionInfo.
	  */
    static public PositionInfo generateInstance(Context context){
    	instance=new PositionInfo(context);
    	return instance;    	
    }
    
    public PositionInfo(Context context){
    	_context=context;
    	LocationManager manager=(LocationManager) _context .getSystemService(Context.LOCATION_SERVICE);
    	
    	Location loc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	if (loc!=null){
    		loc.getLatitude();
    		loc.getLongitude();
    		loc.getAltitude();
    		float accuracy=loc.getAccuracy();    		
    		long time=loc.getTime();
    		
    		int c_latitude=(int) (loc.getLatitude()*1e6);
    		int c_longitude=(int) (loc.getLongitude()*1e6);
    		long c_altitude=(long) (loc.getAltitude()*1e6);
    		latitude=c_latitude;
    		longitude=c_longitude;
    		altitude=c_altitude;
    		PositionInfo.accuracy=accuracy;
    		PositionInfo.altitudeAccuracy=0;
    		PositionInfo.cellID=0;
    		PositionInfo.timeStamp=time;
    	}

    	
    	
    	
    }
    
    /** 
     * Get X axis information of position.
     * @return longitude in degrees multiplied by 1e6.
     */
    public int getLongitude(){
    	return longitude;
    }
    /** 
     * Get Y axis information of position.
     * @return latitude in degrees multiplied by 1e6.
     */
    public  int getLatitude(){
    	return latitude;
    }
    /** 
     * Get altitude information of position.
     * @return altitude in meters multiplied by 1e6.
     */
    public   long getAltitude(){
    	return altitude;
    }
    
    /**
     * Get the CellID when using GPS.
     * @return Cell ID.
     */
    public  int getCellID(){
    	return cellID;
    }
  
    /** 
     * Get the accuracy information of position.
     * @return accuracy out of true value.
     */
    public  float getAccuracy(){
    	return accuracy;
    }

    /** 
     * Get the altitude accuracy information of position.
     * @return altitude accuracy information.
     */
    public  int getAltitudeAccuracy(){
    	return altitudeAccuracy;
    }

    /**
     * Get the time of the last known location.
     * @return time stamp of the location.
     */
    public long getTimeStamp(){
    	return timeStamp;
    }
    
    static int longitude;
    static int latitude;
    static long altitude;
    static long timeStamp;
    static float accuracy;
    static int altitudeAccuracy;
    static int cellID;
}
