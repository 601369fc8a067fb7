/*
 * Reports the phone's radio state: the current network type as a short name, whether a network
 * type is known, whether the device is roaming, and a signal strength percentage. The constructor
 * registers a listener with the telephony service. That listener keeps radioSignalStrengthPercent
 * as a fraction from 0 to 1, and getRadioSignalStrengthPercent scales it to 0–100 on each read.
 * Roaming and network type are queried fresh on each getter call.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

public class RadioInfoJS {
	
	
	
	

	public boolean isRadioEnabled = false;
     
	public	   boolean isRoaming  = false ;
     
	public		String 		radioSignalSource  = "" ;
    
	/**
	 * Holds a fraction from 0 to 1, not a percent; the signal listener writes it and the getter
	 * scales it by 100.
	 */
	public		Number radioSignalStrengthPercent  =  new Float(0.0f);
    
       
	protected static final int UPDATE_SIGNAL_STRENTH = 0;
	private String TAG = "RadioInfoJS";
	
	
	public RadioInfoJS(Context context){
		// _context must be set first because getRadioSignalSource reads it; the name is stored in
		// radioType, leaving radioSignalSource at its empty default.
		this._context = context;
		String radiotype = getRadioSignalSource() ;
		
		this.radioType = radiotype;
		try{
			mTel = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
			// mListener is a field initializer, so it already exists when the constructor body
			// runs; on failure mTel may stay null.
			mTel.listen(mListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void onSignalSourceChange(String radioSignalSource,
			Boolean isRoaming) {
		
	};

	public String getRadioSignalSource(){
		String radiotype = "";   
		try{
			TelephonyManager tm  = (TelephonyManager )_context.getSystemService(Context.TELEPHONY_SERVICE);
			int type  = tm.getNetworkType() ;
			// Network types with no case here, and any exception, leave the empty string; EVDO_0
			// and EVDO_A both map to "EVDO".
			switch(type){
			  case TelephonyManager.NETWORK_TYPE_1xRTT:   
				  radiotype = "1xRTT";
			      break;
	          case TelephonyManager.NETWORK_TYPE_CDMA:    
	        	  radiotype = "CDMA"; 
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_EDGE:    
	        	  radiotype = "EDGE";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_EVDO_0:  
	        	  radiotype = "EVDO";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_EVDO_A:  
	        	  radiotype = "EVDO";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_GPRS:    
	        	  radiotype = "GPRS";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_HSDPA:    
	        	  radiotype = "HSDPA";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_HSPA:    
	        	  radiotype = "HSPA";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_HSUPA:   
	        	  radiotype = "HSUPA";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_UMTS:    
	        	  radiotype = "UMTS";
	        	  break;
	          case TelephonyManager.NETWORK_TYPE_UNKNOWN:	 
	        	  radiotype = "UNKNOWN"; 
	        	  break;
	        }	
            		
		}catch(Exception e){
			e.printStackTrace();
		}
       return radiotype;
	}
	
	public String radioType = "";
	TelephonyManager mTel = null;
	private Context _context;
	
	
	private MyPhoneListener mListener = new MyPhoneListener();

	private final class MyPhoneListener extends PhoneStateListener {
		public void onSignalStrengthsChanged(SignalStrength sigStrenth) {
			super.onSignalStrengthsChanged(sigStrenth);
			float strenth = sigStrenth.getGsmSignalStrength();
			
			// Only readings from 0 to 31 are scaled: 15.5 gives 0.5, which the getter returns as
			// 50.0; any reading outside that range, such as 99, stores 0.
			radioSignalStrengthPercent = (strenth >= 0.0f && strenth <= 31.0f) ? strenth/31.0f : 0.0f;
		
		}
	}

	
	public boolean getIsRadioEnabled() {
	    boolean bRet = false;
	    try{
	     // If the constructor never set mTel, the exception is caught and false is returned; the
	     // isRadioEnabled field is not touched.
	     if (mTel.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
		       bRet = true;
	         }else {
		         bRet = false;
	             } 
    }catch(Exception e){
	    e.printStackTrace();
    }
		return bRet;
	}

	public void setIsRadioEnabled(Boolean isRadioEnabled) {
		this.isRadioEnabled = isRadioEnabled;
	}

	public boolean getIsRoaming() {
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			// The field is refreshed on success; if the lookup fails, the last stored value
			// (initially false) is returned.
			isRoaming = telephonyManager.isNetworkRoaming();
			Log.v(TAG, "TelephonyManager.isNetworkRoaming" + isRoaming);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRoaming;
	}

	public void setIsRoaming(Boolean isRoaming) {
		this.isRoaming = isRoaming;
	}

	public void setRadioSignalSource(String radioSignalSource) {
		this.radioSignalSource = radioSignalSource;

	}

	public Number getRadioSignalStrengthPercent() {
		return radioSignalStrengthPercent.floatValue()*100;
		
	}

	public void setRadioSignalStrengthPercent(
			Number radioSignalStrengthPercent) {
		// The getter multiplies by 100, so pass a fraction; the next signal callback overwrites
		// it.
		this.radioSignalStrengthPercent = radioSignalStrengthPercent;

	}
}
