/*
 * Receives calendar alert broadcasts and hands the alert id, the last path segment of the intent's
 * data URI, to the web view as a call to Pim_onCalendarItemAlert through the bridge given at
 * construction. Static helpers hold a shared partial wake lock while a service starts:
 * beginStartingService acquires it before startService, and finishStartingService releases it only
 * when stopSelfResult reports the service stopped.
 */
package com.neusoft.API.Widget.PIM;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;

public class AlertReceiver extends BroadcastReceiver {
	private static final String TAG = "PIM_CAL_ALERT_CALLBACK";
	private ApiJsBridge m_oApiJsBridge = null;
	private static final String DELETE_ACTION = "delete";

	public AlertReceiver(ApiJsBridge oApiJsBridge) {
		m_oApiJsBridge = oApiJsBridge;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
		Log.d(TAG, "onReceive!: a=" + intent.getAction() + " "
				+ intent.toString());
		ApiJsBridge oApiJsBridge = m_oApiJsBridge;
		Uri alertUri = intent.getData();
		String stralertid = alertUri.getLastPathSegment();
		if (oApiJsBridge != null) {
			Log.d(TAG, "oApiJsBridge");
			oApiJsBridge.sendMsgToWebView("javascript:Pim_onCalendarItemAlert('"
					+ toJsStringContent(String.valueOf(stralertid)) + "')");
		}
	}

	private static String toJsStringContent(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	static final Object mStartingServiceSync = new Object();
	static PowerManager.WakeLock mStartingService;

	public static void beginStartingService(Context context, Intent intent) {
		synchronized (mStartingServiceSync) {
			if (mStartingService == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"StartingAlertService");
				// Not reference counted, so one release frees the lock no matter how many acquires
				// came before it.
				mStartingService.setReferenceCounted(false);
			}
			mStartingService.acquire();
			context.startService(intent);
		}
	}

	public static void finishStartingService(Service service, int startId) {
		synchronized (mStartingServiceSync) {
			if (mStartingService != null) {
				// stopSelfResult is true only when startId is the latest start, so the lock stays
				// held while newer starts are pending.
				if (service.stopSelfResult(startId)) {
					mStartingService.release();
				}
			}
		}
	}
}
