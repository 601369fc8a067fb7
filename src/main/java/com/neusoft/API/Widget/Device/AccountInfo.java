/*
 * Gives account data for the phone: subscriber ID, line number, network operator name, account
 * balance and subscription type. Each telephony getter asks TelephonyManager again, stores the
 * answer in its field and returns it. If the call throws, the last stored value comes back, which
 * starts as the empty string. The setters are overwritten by the next get. Balance and
 * subscription type come from a new GetBalancesTask or GetTariffTask on each call. One shared
 * instance is created by whichever of generateInstance or getDefault runs first.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.neusoft.API.common.Dummy;


public class AccountInfo {
    	 
    private String phoneMSISD = "";
    private String phoneOperatorName = "";
    private String phoneUserUniqueId = "";
    
    private Context _context;
    /**
     * Bound to the looper of the thread that builds this object, so that thread must have a
     * looper.
     */
    private Handler mHandler = new Handler();
    
    public AccountInfo(Context context) {
		super();
		_context = context;
	}

	public String getPhoneUserUniqueId() {
		try{
			TelephonyManager tm = (TelephonyManager)_context.getSystemService(
                 _context.TELEPHONY_SERVICE);
    		phoneUserUniqueId = tm.getSubscriberId();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		 return phoneUserUniqueId;
	}

	public void setPhoneUserUniqueId(String phoneUserUniqueId) {
		this.phoneUserUniqueId = phoneUserUniqueId;
	}
	
	public String getPhoneOperatorName() {
		Log.v("getSimOperatorName", "ksjfadhkfjsa");
    	try{
    		TelephonyManager tm = (TelephonyManager)_context.getSystemService(
                    _context.TELEPHONY_SERVICE);
    		int state = tm.getSimState();

    		// When the SIM is not ready, a fixed Chinese message saying the operator name cannot
    		// be read is returned instead of a name. An empty operator name is replaced by a
    		// similar message.
    		if(state == tm.SIM_STATE_READY){
    			Log.v("getSimOperatorName", "aaa");
	    		if(tm.getNetworkOperatorName().equals("")) {
	    			phoneOperatorName = "运营商名称无法取得!";
	    		}else{
	    			phoneOperatorName = tm.getNetworkOperatorName();
	    		}
    		}else {
    			phoneOperatorName = "SIM卡未处于就绪状态，无法取得运营商名称！";
    		}
    	}catch(Exception sd){
    		sd.printStackTrace();
    	}
    	return phoneOperatorName;
	}

	public void setPhoneOperatorName(String phoneOperatorName) {
		this.phoneOperatorName = phoneOperatorName;
	}
	
	public String getPhoneMSISD() {
        try{
			TelephonyManager tm = (TelephonyManager)_context.getSystemService(
                        _context.TELEPHONY_SERVICE);
			phoneMSISD = tm.getLine1Number();
		}catch(Exception e){
			e.printStackTrace();
		}
        return phoneMSISD;
	}

	public void setPhoneMSISD(String phoneMSISD) {
		this.phoneMSISD = phoneMSISD;
	}

	/**
	 * Each call builds and starts a new task and returns whatever its getAccountBalance gives
	 * after start().
	 */
	public Number getUserAccountBalance() {
		GetBalancesTask getAccountBalance = new GetBalancesTask(_context,mHandler);
		getAccountBalance.start();
		return getAccountBalance.getAccountBalance();
	}

	public void setUserAccountBalance(Number userAccountBalance) {
	}

	public String getUserSubscriptionType() {
		String subscriptionType = null;
		GetTariffTask tariffTask = new GetTariffTask(_context,mHandler);
		tariffTask.start();
		subscriptionType = tariffTask.getSubscriptionType();
		return subscriptionType;
	}

	public void setUserSubscriptionType(String userSubscriptionType) {
	}
	
	private static AccountInfo instance;
	 
	/**
	 * Once the instance exists, the context passed here is ignored.
	 */
	static public AccountInfo generateInstance(Context context)
	{
		if (instance == null)
		{
			instance = new AccountInfo(context);
		}
		return instance;
	}
	
	/**
	 * Builds the instance from Dummy.context if no instance exists yet.
	 */
	static public AccountInfo getDefault()
	{
		if (instance == null)
		{
			instance = new AccountInfo(Dummy.context);
		}
		return instance;
	}
}
