/*
 * Reports data-network state to scripts through a lazily created shared instance. A telephony
 * data-state check answers whether the data network is connected. getNetworkConnectionName maps a
 * type word to an operator or adapter name. getNetworkConnectionType collects the names of
 * connected networks, plus "bluetooth", into a list shared with onCallRecordsFound1. Results are
 * cached in fields that keep their last values between calls.
 */
package com.neusoft.API.Widget.Device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class DataNetworkInfo {
   private String TAG = "DataNetworkInfo";
   private static DataNetworkInfo instance;
   /**
    * Last name produced by getNetworkConnectionName; for the radio and wifi cases it is also what
    * the method returns.
    */
   private String mDataConnectionName = null;
   public  String status="";
   private boolean isDataNetworkConnected = false;
   /**
    * Both this and getDefault create and return the same static instance without locking.
    */
   public static DataNetworkInfo generateInstance() 
   {
       if (instance == null) 
	   {
		   instance = new DataNetworkInfo();
       }
       return instance;
   }
   
   public DataNetworkInfo()
   {
	   Log.d(TAG, "DataNetworkInfo");
   }

   public static DataNetworkInfo getDefault() 
   {
       if (instance == null) 
	   {
		   instance = new DataNetworkInfo();
       }
       return instance;
   }

	/**
	 * @param paramBoolean whether the data network is connected
	 */
   public void setIsDataNetworkConnected(boolean paramBoolean) 
   {
	   isDataNetworkConnected = paramBoolean;
   }

	/**
	 * @return the isDataNetworkConnected
	 */
	public boolean getIsDataNetworkConnected()
	{
		try
		{
			TelephonyManager telephonyManager =(TelephonyManager) Dummy.context.getSystemService(Context.TELEPHONY_SERVICE);
			if (2 == telephonyManager.getDataState())	
		    {
				isDataNetworkConnected = true;
				Log.d(TAG, "true");
		    }
			else
			{
				isDataNetworkConnected = false;
				Log.d(TAG, "false");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return isDataNetworkConnected;
	}
    

	/**
	 * Matches the type word case-insensitively to codes 1–4; any other word leaves 0 and hits the
	 * default branch. A null argument throws NullPointerException at the first equalsIgnoreCase.
	 * "radio" and "wifi" both return the network operator name, and "irda" returns "unsupported".
	 */
	public String getNetworkConnectionName(String networkConnecionType)
	{
		
		int result = 0;
		if(networkConnecionType.equalsIgnoreCase("radio"))
			result = 1;
		else if(networkConnecionType.equalsIgnoreCase("wifi"))
			result = 2;
		else if(networkConnecionType.equalsIgnoreCase("irda"))
			result = 3;
		else if(networkConnecionType.equalsIgnoreCase("bluetooth"))
			result = 4;
		TelephonyManager telephonyManager=(TelephonyManager)Dummy.context.getSystemService(Context.TELEPHONY_SERVICE);
		
	    switch (result) 
	    {
	    	// Switch dispatch goes by label, so placing default first does not change which case
	    	// runs.
	    	default:
	    	{
	    		Log.v("DataNetworkInfo", "getNetworkOperatorName irdainvalid type");
	    		return "invalid type";
	    	}
		case 1:
			{String s = telephonyManager.getNetworkOperatorName();
			mDataConnectionName = s;
			int networktype=telephonyManager.getNetworkType();
			Log.v("DataNetworkInfo", "getNetworkType "+networktype);
			Log.v("DataNetworkInfo", "getNetworkOperatorName radio"+s);
			String netinntwork = telephonyManager.getNetworkOperator();
			Log.v("DataNetworkInfo", "getNetworkOperator "+netinntwork);
			String simoperatorname = telephonyManager.getSimOperatorName();
			Log.v("DataNetworkInfo", "getSimOperatorName "+simoperatorname);
			String simoperator =    telephonyManager.getSimOperator();
			Log.v("DataNetworkInfo", "getSimOperator "+simoperator);}
	    	break;
	    
	    case 2:
	    {
	    	String s=telephonyManager.getNetworkOperatorName();
	    	Log.v("DataNetworkInfo", "getNetworkOperatorName wifi"+s);
	    	mDataConnectionName = s;
	    	break;
	    }
	    case 3:
	    	Log.v("DataNetworkInfo", "getNetworkOperatorName irdaunsupported");
	    	return "unsupported";
	    
	    case 4:
	    	BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
	    	Log.v(TAG, String.valueOf(blueadapter));
	    	// Returns null when the device has no adapter or it is disabled. Otherwise the local
	    	// adapter name becomes the result.
	    	if(blueadapter == null||!blueadapter.isEnabled())
	    		return null;
	    	else
	    	{
	    		String local = blueadapter.getName();
	    		Log.v(TAG, local);
	        	mDataConnectionName = local;
	    	}
	    	    	    	    	 
			Set<BluetoothDevice> pairedDevices = blueadapter.getBondedDevices();
			Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
			// The outer loop runs at most once: it breaks immediately when nothing is paired, and
			// otherwise after one pass. That pass only logs devices whose bond state equals 12.
			for( ; ; )
			{
				if((pairedDevices.size() == 0))
	    			break;
	    		for( ; iterator.hasNext() ; )
	    		{
	    	    	 BluetoothDevice device = iterator.next();
	    	        	 
	    	         if(12 == device.getBondState())
						Log.v("DataNetworkInfo", "getNetworkOperatorName BluetoothDevice" + device.getName());
	    	      }
	    	      break;
			}
			break;
			}
        
		return mDataConnectionName;
	}
	
	/**
	 * Shared between the two methods below; it stays null until getNetworkConnectionType first
	 * runs.
	 */
	public ArrayList<String> arrayList = null;
	
	/**
	 * Wraps the current list contents. It requires an earlier getNetworkConnectionType call,
	 * otherwise arrayList is null and toArray throws.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() 
	{
		JavaArrayJSWrapper jaw = null;
		jaw = new JavaArrayJSWrapper(arrayList.toArray());

		return jaw;

	}
   
    /**
     * Reuses and clears the shared list, then adds the type name of each NetworkInfo in state
     * CONNECTED. It finally adds "bluetooth" when the adapter is enabled and its state equals 12.
     * For example, a single connected Wi-Fi network with Bluetooth off gives a one-element list.
     */
    public JavaArrayJSWrapper getNetworkConnectionType()
    {
    	if(arrayList == null)
        {
        	arrayList = new ArrayList<String>();
        }
        else 
        {
        	arrayList.clear();
		}
    	
        ConnectivityManager connectivitymanager=(ConnectivityManager)Dummy.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivitymanager!=null)
        {
        	NetworkInfo[] objectnetworkinfos=connectivitymanager.getAllNetworkInfo();
        	int i=objectnetworkinfos.length;
        	
        	if(i>0)
        	{
        		Log.v("DataNetworkInfo", "youzhi");
        		for(int k=0;k<i;k++)
        		{
        			String tpyename=objectnetworkinfos[k].getTypeName();
        			Log.v("DataNetworkInfo1", tpyename);
                    NetworkInfo.State state=objectnetworkinfos[k].getState();
                    Log.i("DataNetworkInfo2", state.name());
                    if (state==NetworkInfo.State.CONNECTED)
                    {
                    	String name=objectnetworkinfos[k].getTypeName();
                    	arrayList.add(name);
                    	
                    }

        		}
        	}
        	 
        }
        
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        if(blueadapter != null && blueadapter.isEnabled())
        {
        	if(12 == blueadapter.getState())
        	{
        		arrayList.add("bluetooth");
        		Set<BluetoothDevice> pairedDevices = blueadapter.getBondedDevices();
        		Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
        		for(; iterator.hasNext();)
        			
        		{
        			BluetoothDevice device = iterator.next();

					device.getBondState();
        		}
        		
        	}
        }
		
        JavaArrayJSWrapper jaw = new JavaArrayJSWrapper(arrayList.toArray());
			return jaw;
        
    }
}
