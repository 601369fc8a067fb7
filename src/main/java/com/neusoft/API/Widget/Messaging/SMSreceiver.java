package com.neusoft.API.Widget.Messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;

import java.util.Date;

/**
 * Relays incoming SMS to the web view as a Messaging_onMessageArrived(from, body) JavaScript call.
 */
public class SMSreceiver extends BroadcastReceiver{

	private final static String mACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Created when the class loads, so posted work runs on the loading thread's looper.
	 */
	private  static	 Handler mHandler = new Handler();
	
	/**
	 * Static, so each new SMS overwrites the last. The posted runnable uses copies taken when
	 * posted.
	 */
	private static  String smsfrom;
	private static  String smsBody;
	private ApiJsBridge m_oApiJsBridge = null;
	
	public SMSreceiver(ApiJsBridge oApiJsBridge)
	{
		m_oApiJsBridge = oApiJsBridge;
	}

	// Escapes text so it can be placed inside a single-quoted JavaScript string literal
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(mACTION))
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				// Any parsing failure, including a missing "pdus" extra, is logged and the
				// broadcast is dropped.
				try {
					Log.i("SMSreceiver", "got newMessage");
					Object[] pdus = (Object[]) bundle.get("pdus");
					final SmsMessage[] messages = new SmsMessage[pdus.length];
					for (int i = 0; i < pdus.length; i++)
					{
						messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
					}
					// Only the first PDU's sender is used. For a multi-part SMS, the bodies of
					// all parts are joined in order.
					smsfrom = messages[0].getDisplayOriginatingAddress();
					StringBuilder body = new StringBuilder();
					for (SmsMessage message : messages) {
						body.append(message.getDisplayMessageBody());
					}
					smsBody = body.toString();
					final String from = smsfrom;
					final String text = smsBody;
					Date currentTime = new Date(messages[0].getTimestampMillis());
					Log.i("SMSreceiver", "currentMessage.getTimestampMillis = "+currentTime);
				
					mHandler.post(new Runnable() {
						public void run() {
							try {
								// Blocks the handler's thread for 500 ms before notifying.
								Thread.sleep(500);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ApiJsBridge oApiJsBridge = m_oApiJsBridge;
							if(oApiJsBridge != null) {
								oApiJsBridge.sendMsgToWebView("javascript:Messaging_onMessageArrived('" + escapeJs(from) + "','" + escapeJs(text)+ "')");

							}
						}
					});
				
				} catch (Exception e) {
					Log.i("SMSreceiver", "" + e.toString());
				}
				
			}
		}
	}
}
