/*
 * On a broadcast, waits two seconds and then starts the WidgetManager activity in a new task.
 */
package com.neusoft.nems.widgetmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 机器启动监听
 */
public class BootupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	     
		try{
			// The sleep blocks the thread running onReceive.
			Thread.sleep(2000);
		}catch(InterruptedException e){
	        e.printStackTrace();
		}
		
		Intent i = new Intent(context, WidgetManager.class);
		// A receiver's Context is not an Activity, so the new-task flag is needed to start an
		// activity from it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		
	}

}
