/*
 * Android service that, on each start request, keeps the starting intent and hands an
 * UpdateHandlerImpl built with this service to the shared ThreadPool, so the update work runs off
 * the calling thread; getIntent exposes the most recent intent.
 */
package com.neusoft.nems.widgetmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.nems.widgetmanager.thread.ThreadPool;
import com.neusoft.nems.widgetmanager.thread.handlerImpl.UpdateHandlerImpl;
import com.neusoft.neuapps.util.SlsLog;

public class UpdateWidgetService extends Service {
	
	private static final String TAG = "UpdateWidgetService";
	private static final boolean LOG = false;
	private Intent m_oIntent = null;

	/**
	 * Returns null, so clients cannot bind; the service is only used through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		SlsLog.info1("onBind begin");

		SlsLog.info1("onBind end");

		return null;
	}

	public void onCreate() {

		SlsLog.info1("onCreate begin");

		SlsLog.info1("onCreate end");
	}


	public void onStart(Intent intent, int startId) {
		SlsLog.info1("onStart begin");
		// Each start overwrites the stored intent, so getIntent reports only the latest one.
		m_oIntent = intent;
		UpdateHandlerImpl handlerUpdate = new UpdateHandlerImpl(this);
		ThreadPool.getInstance().setMaxPoolSize(70);
		ThreadPool.getInstance().execute(handlerUpdate);
		SlsLog.info1("onStart end");
	}
	 public void onDestroy() {
		    super.onDestroy();
		    }
	 protected void finalize() throws Throwable  {
		    super.finalize();
	}
	 public Intent getIntent() {
		 return m_oIntent;
	 }

}
