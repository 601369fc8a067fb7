/*
 * Turns SMS sent-status broadcasts into JavaScript callbacks on the web view. onReceive reads the
 * result code the sender attached and posts either Messaging_onMessageSendSuccess or
 * Messaging_onMessageSendingFailure through the bridge. Posting goes through a Handler bound to
 * the looper of the thread that built the receiver, so the bridge call runs there and not inside
 * onReceive.
 */
package com.neusoft.API.Widget.Messaging;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;

public class mServiceReceiver extends BroadcastReceiver {

	private ApiJsBridge m_oApiJsBridge;
	/**
	 * Created together with the receiver, so the receiver must be constructed on a thread that has
	 * a Looper.
	 */
	private Handler mHandler = new Handler();

	public mServiceReceiver(ApiJsBridge oApiJsBridge) {
		m_oApiJsBridge = oApiJsBridge;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("sendFailure", "Caught the information!");
		Log.i("sendFailure", "Caught the information!");
		Log.i("sendFailure", "Caught the information!");
		Log.i("sendFailure", "Caught the information!");
		Log.i("sendFailure", "Caught the information!");
		Log.i("sendFailure", "getResultCode() = " + this.getResultCode());

		try {
			// RESULT_OK maps to the success callback. Radio off, no service and generic failure
			// map to failure messages, with no service and generic failure sharing 'No
			// networking'. Any other code reports 'Unknown error'.
			switch (this.getResultCode()) {
			case Activity.RESULT_OK:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null bridge drops the callback silently; each case repeats this check.
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge
									.sendMsgToWebView("javascript:Messaging_onMessageSendSuccess()");
						}
					}
				});
				// Executed when the message is sent successfully

				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:

				// The message is not sent, message: "Radio is closed"

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge
									.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('Unable to establish network connection')");
						}
					}
				});
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:

				// The message was not sent, message: no service.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge
									.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('No networking')");
						}
					}
				});

				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:

				// The message is not sent, message is: * "General Error", the
				// cause is to be determined

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge
									.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('No networking')");
						}
					}
				});

				break;
			default:
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (m_oApiJsBridge != null) {
							m_oApiJsBridge
									.sendMsgToWebView("javascript:Messaging_onMessageSendingFailure('Unknown error')");
						}
					}
				});

				break;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}

	}
}
