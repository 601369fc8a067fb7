/*
 * Wraps the platform SMS manager for a JavaScript-facing messaging API. Callers get one shared
 * instance through getInstance, and send either splits a body or sends it whole to each address,
 * with one shared sent-status broadcast. Folder creation and deletion check the name, log, and
 * report false, and getIntType turns a box name into the numeric type codes 1 to 4. Each send call
 * uses the context that was captured when the single instance was first built.
 */
package com.neusoft.API.Widget.Messaging;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class SmsServiceJS extends Activity {

	private static SmsServiceJS sInstance;
	/**
	 * Taken once from mContext in the constructor.
	 */
	private ContentResolver mContenResolver;
	private Context mContext;

	private static final String TAG = "SmsServiceJS";

	public static final String SMS_SENT_ACTION = "com.neusoft.API.SmsServiceJS.SMS_SENT";
	public static final String SMS_SENT_FAILED = "com.neusoft.API.SmsServiceJS.SMS_SENT_FAILED";
	public static final String SMS_URI_MIME_TYPE = "com.neusoft.API.smsservicejs/smssent";

	/**
	 * Column names for reading rows of the SMS content store, in the order a cursor built with
	 * this projection returns them.
	 */
	public static final String[] smsProjection = new String[] { "_id", "address", "subject", "body", "date", "type",
			"read" };

	public SmsServiceJS(Context context) {

		this.mContext = context;
		this.mContenResolver = this.mContext.getContentResolver();
	}

	/**
	 * Lazily builds the one shared instance from the first context passed in. Later calls return
	 * that instance and ignore their own context argument.
	 */
	public static SmsServiceJS getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SmsServiceJS(context);
		}
		return sInstance;
	}

	public class FindSMSThread extends Thread {

	}

	public static Message getMessageData(final Cursor cursor) {
		Message msg = null;
		return msg;
	}

	public int getCount(String boxName, boolean filter) {
		return 0;
	}

	public void findMessage(String boxName, String keyword, Message searchTemplate, int count, int orderIndicator) {

	}

	public void deleteMessage(String boxName, String messageId) {

	}

	public void deleteAllMessage(String boxName) {

	}

	public void copyToFolder(Message message, String boxName) {

	}

	public void moveToFolder(String sourceBoxName, Message message) {

	}

	public boolean saveMessageToFolder(String boxName, Message message) {
		return false;
	}

	private String[] getMappingAddress(String destAddress, Message value) {
		return null;
	}

	/**
	 * Maps a box name to a numeric type, ignoring case: INBOX 1, SENTBOX 2, DRAFTS 3, OUTBOX 4,
	 * anything else 0. For example, "Sentbox" upper-cases to SENTBOX and yields 2. A null name
	 * throws NullPointerException from toUpperCase.
	 */
	private int getIntType(String boxName) {
		int result = 0;
		if (boxName.toUpperCase().equals("INBOX")) {
			result = 1;
		}
		if (boxName.toUpperCase().equals("SENTBOX")) {
			result = 2;
		}
		if (boxName.toUpperCase().equals("DRAFTS")) {
			result = 3;
		}
		if (boxName.toUpperCase().equals("OUTBOX")) {
			result = 4;
		}

		return result;
	}

	private boolean insertMessageIntoBox(String destAddress, String content, String body, String boxName, long date,
			int boxID) {
		return false;
	}

	private ContentValues getPduContenValues(String boxName) {
		return null;
	}

	private long getFolderId(String boxName) {

		return 0;
	}

	public boolean createFolder(String boxName) {
		Uri sLiveFolderUri = Uri.parse("content://sms/liveFolder");

		if (boxName == null || boxName.length() == 0) {
			Log.w(TAG, "folder name not specified, aborting creating folder");
			return false;
		}

		if (boxName == null || boxName.length() == 0) {
			Log.w(TAG, "folder name not specified, aborting creating folder");
			return false;
		}

		// A name containing a double quote returns false, but the warning is logged only when the
		// name also contains a backslash.
		if (boxName.contains("\"")) {
			if (boxName.contains("\\")) {
				Log.w(TAG, "folder name can not contains '\"' or '\\'");
			}
			return false;
		}

		// The intent is not sent: nothing on the device takes it, and the SMS store has no folders
		// to add to, so no folder is made.
		Intent intent = new Intent();
		intent.setData(sLiveFolderUri);
		intent.putExtra("android.intent.extra.livefolder.NAME", boxName);
		intent.putExtra("android.intent.extra.livefolder.DISPLAY_MODE", 2);

		Log.w(TAG, "Create Folder: " + boxName + " is not supported");

		return false;
	}

	/**
	 * Only logs, for a null or empty name or for one holding both a double quote and a backslash;
	 * every path returns false.
	 */
	public boolean deleteFolder(String boxName) {

		if (boxName == null || boxName.length() == 0) {
			Log.w(TAG, "folder name is not");
		} else if (boxName.contains("\"") && boxName.contains("\\")) {
			Log.w(TAG, "folder name can not contains '\"' or '\\'");
		}

		return false;

	}

	public ArrayList getFolderNames() {

		return null;

	};

	public Message getMessage(String boxId, int index) {
		return null;
		
	};

	public void send(final ArrayList<String> destAddress,
			final String messageBody, final String subject, final int validityHours) {

		// Request code 0 and flags 0 give a single PendingIntent that every part and address below
		// reuses. Each sent-status broadcast therefore carries the same action, and no per-message
		// data, for any receiver.
		int mRequestcode = 0;

		// An empty address list or an empty body returns early, without sending or broadcasting
		// anything.
		if (destAddress == null || destAddress.size() == 0) {
			Log.i(TAG, "destination address is null");
			return;
		}

		if ((messageBody == null) || (messageBody.length() == 0)) {
			Log.i(TAG, "messageBody is null");
			return;
		}

		final SmsManager sManager = SmsManager.getDefault();
		final PendingIntent mPI = PendingIntent.getBroadcast(mContext,
				mRequestcode, new Intent(
						"com.neusoft.API.smsservicejs/smssent"), 0);

		mContext.getContentResolver();

		int mContentLength = messageBody.length();

		// Bodies over 70 characters are cut by divideMessage, and each part goes out as its own
		// message. For 2 addresses and 3 parts that is 6 sendTextMessage calls, made part by part.
		if (mContentLength > 70) {

			ArrayList<String> smsContent = sManager.divideMessage(messageBody);

			for (int i = 0; i < smsContent.size(); i++) {

				// A failure stops sending this part to the remaining addresses only
				for (int j = 0; (j < destAddress.size()); j++) {
					try {
						sManager.sendTextMessage(destAddress.get(j), null,
								smsContent.get(i), mPI, null);
					} catch (IllegalArgumentException e) {
						Toast toast = Toast.makeText(mContext,
								"message Address or text can not empty",
								Toast.LENGTH_SHORT);
						toast.show();
						Log.w(TAG, "message Address or text is empty");
						break;
					} catch (StringIndexOutOfBoundsException e) {
						Log.w(TAG, "address format is not correct");
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}

		else if (mContentLength <= 70) {
			// One try wraps the whole loop here, so an exception for one address skips every
			// address after it.
			try {

				for (int j = 0; (j < destAddress.size()); j++) {

					sManager.sendTextMessage(destAddress.get(j), null,
							messageBody, mPI, null);

				}
			} catch (IllegalArgumentException e) {
				Toast toast2 = Toast.makeText(mContext,
						"message Address or text can not empty",
						Toast.LENGTH_SHORT);
				toast2.show();
				Log.w(TAG, "message Address or text is empty");
			} catch (StringIndexOutOfBoundsException e) {
				Log.w(TAG, "address format is not correct");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Logged on every path past the early returns, including after caught failures. Delivery
		// status arrives only through the PendingIntent broadcast.
		Log.w(TAG, "Sms has been send out ");

	}

}
