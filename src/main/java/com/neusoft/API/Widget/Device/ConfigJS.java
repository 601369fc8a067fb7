/*
 * Exposes device sound and display settings to a web page via the JS bridge: ringer and
 * notification volume, the ringer vibrate setting, media-file content URIs, the default ringtone
 * and the wallpaper. Volumes cross the page boundary on a 0–10 scale and are converted to and from
 * each stream's native range using maxima read once in the constructor. A broadcast receiver
 * registered in the constructor watches volume and vibrate-setting broadcasts. It updates the same
 * cached fields the getters write, then pushes the new values to JavaScript callbacks.
 * Dummy.context must be set before the first instance is built.
 */
package com.neusoft.API.Widget.Device;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;

import java.io.File;
import java.io.IOException;

public class ConfigJS {
	final static String TAG = "ConfigJS";
	
	private static ConfigJS instance;
	/**
	 * Last ringer volume on the 0–10 scale, written both by getRingtoneVolume and by the broadcast
	 * receiver.
	 */
	public int ringtoneVolume;// 铃声音量
	public int msgRingtoneVolume;// 消息声音量
	public int maxRingVolume;// 铃声音量最大值
	public int maxMsgVolume;// 消息音量最大值
	/**
	 * Holds "ON" or "OFF"; stays null until getVibrationSetting or the receiver first assigns it.
	 */
	public String vibrationSetting;// 震动设置:有震动或无震动

	/**
	 * Field initializers run before the constructor body, so this manager is ready when the
	 * constructor asks for the stream maxima.
	 */
	AudioManager am = (AudioManager) Dummy.context.getSystemService(Context.AUDIO_SERVICE);
	/**
	 * Creates the shared instance on first call without any locking, so concurrent first calls
	 * could each build one.
	 */
	public static ConfigJS generateInstance() {
		if (instance == null) {
			instance = new ConfigJS();
		}
		return instance;
	}

	/**
	 * The receiver field is already assigned at this point, because every field initializer runs
	 * before the constructor body, even those declared further down.
	 */
	public ConfigJS() {
		maxRingVolume = getRingMaxVolume();
		maxMsgVolume = getMsgMaxVolume();
		
		mVolumeAndVibrateSettingChangedIntent = new IntentFilter();
		mVolumeAndVibrateSettingChangedIntent.addAction("android.media.VOLUME_CHANGED_ACTION");// 音量改变的广播
		mVolumeAndVibrateSettingChangedIntent.addAction("android.media.VIBRATE_SETTING_CHANGED");// 震动设置改变的广播
		Dummy.context.registerReceiver(mVolumeAndVibrateSettingChangedReceiver, mVolumeAndVibrateSettingChangedIntent);

	}

	/**
	 * Maps a 0–10 input onto the notification stream's range with integer division; e.g. max 7 and
	 * input 5 give 35 / 10 = 3.
	 */
	public void setMsgRingtoneVolume(int input) {
		am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, maxMsgVolume * input / 10, 0);

	}

	/**
	 * Converts the native ringer level back to 0–10 with truncation; e.g. level 3 of max 7 gives
	 * 30 / 7 = 4. So setting 5 and reading back can yield 4.
	 */
	public int getRingtoneVolume() {
		ringtoneVolume = am.getStreamVolume(AudioManager.STREAM_RING);
		ringtoneVolume = ringtoneVolume * 10 / maxRingVolume;
		Log.e(TAG, "ringtoneVolume = " + ringtoneVolume);
		
		return ringtoneVolume;
	}

	public void setRingtoneVolume(int input) {
		am.setStreamVolume(AudioManager.STREAM_RING, maxRingVolume * input / 10, 0);
	}

	/**
	 * Derives "ON"/"OFF" from the ringer vibrate setting. VIBRATE_SETTING_ONLY_SILENT counts as
	 * vibrating only while the ringer volume is 0. Any other setting value leaves the previous
	 * cached string, possibly null.
	 */
	public String getVibrationSetting() {
		int temp = am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
		//找到同时震动且静音的情况
		if (temp == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {

			if (am.getStreamVolume(AudioManager.STREAM_RING) == 0) 
			{
				vibrationSetting = "ON";
			} 
			else 
			{
				vibrationSetting = "OFF";
			}
		}else if(temp == AudioManager.VIBRATE_SETTING_OFF){
			vibrationSetting = "OFF";
		}else if(temp == AudioManager.VIBRATE_SETTING_ON){
			vibrationSetting = "ON";
		}

		return vibrationSetting;
	}

	public void setVibrationSetting(int input) {
		// Passes the integer straight to AudioManager, so callers must supply one of its
		// VIBRATE_SETTING_* constants.
		am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, input);
	}

	public void setRingtone(String path, int input) {
		Uri contactUri = android.provider.ContactsContract.Contacts.CONTENT_URI;
		Uri singleContact = ContentUris.withAppendedId(contactUri, input);

		ContentResolver resolver = Dummy.context.getContentResolver(); // 创建内容解析者
		
		Cursor cursorId = resolver.query(singleContact, new String[] { ContactsContract.Contacts._ID },
				null, null, null);
		if (cursorId.getCount() == 0) {
			Log.e(TAG, "no such contact");
			cursorId.close();
			return;
		}
		cursorId.close();
		
		
	}

	/**
	 * The first query walks every contact and only logs its _ID. The second query filters on _ID=?
	 * with the given string. Returns "OK" when that match exists and "No such id" when it is
	 * empty.
	 */
	public String checkContactId(String id) {
		String res = "OK";
		// content://com.android.contacts/contacts
		Uri contactUri = android.provider.ContactsContract.Contacts.CONTENT_URI;

		ContentResolver resolver = Dummy.context.getContentResolver(); // 创建内容解析者

		Cursor cursor = resolver.query(contactUri, new String[] { ContactsContract.Contacts._ID },
				null, null, null);
		if (cursor.moveToFirst()) {
			do {
				long cid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)); // 通过Cursor获得数据
				Log.e(TAG, " \n" + cid);

			} while (cursor.moveToNext());
		}

		cursor.close();
		cursor = resolver.query(contactUri, new String[] { ContactsContract.Contacts._ID }, 
				ContactsContract.Contacts._ID + "=?", new String[]{id}, null);

		if (cursor.getCount() == 0) {
			Log.e(TAG, "no such contact");
			res = "No such id";
		} 

		cursor.close();
		return res;
	}

	public String getContentUri(String path) {
		// confirm the path
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		// confirm the file's existance
		File file = new File(path);
		if (!file.exists() || file.isDirectory()) {
			return "File not found";
		}

		// MediaStore picks the audio table whose storage root matches the path, and the _data=?
		// query then looks up this exact path there.
		Uri uriMedia = MediaStore.Audio.Media.getContentUriForPath(path);
		ContentResolver resolver = Dummy.context.getContentResolver();
		Cursor cursor = resolver.query(uriMedia, new String[] { "_id" },
				"_data=?", new String[]{path}, null);
		if (cursor.moveToFirst()) {
			long id = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			uriMedia = ContentUris.withAppendedId(uriMedia, id);
			// Creating a player is the playability probe: null means the media cannot be opened. A
			// successful player is released right away because only the check matters.
			MediaPlayer mp = MediaPlayer.create(Dummy.context, uriMedia);
			if (mp == null) {
				cursor.close();
				return "Bad media";
			} else {
				mp.release();
				cursor.close();
			}
		} else {
			cursor.close();
			return "No such media in database";
		}

		return uriMedia.toString();

	}

	/**
	 * The argument is parsed as a URI rather than a file path, so a value such as the string
	 * returned by getContentUri fits here.
	 */
	public void setDefaultRingtone(String path) {
		Log.i(TAG, "devuser_setDefaultRingtone|Enter");
		RingtoneManager.setActualDefaultRingtoneUri(Dummy.context,
				RingtoneManager.TYPE_RINGTONE, Uri.parse(path));
		Log.i(TAG, "devuser_setDefaultRingtone|leave");
	}

	public int getMsgRingtoneVolume() {
		msgRingtoneVolume = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// Same truncating scale as the ringer; e.g. notification level 5 of max 15 gives 50 / 15 =
		// 3.
		msgRingtoneVolume = msgRingtoneVolume * 10 / maxMsgVolume;
		Log.e(TAG, "msgRingtoneVolume = " + msgRingtoneVolume);
		
		return msgRingtoneVolume;
	}

	public int getRingMaxVolume() {
		int result = am.getStreamMaxVolume(AudioManager.STREAM_RING);
		return result;
	}

	public int getMsgMaxVolume() {
		int result = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
		return result;
	}

	public boolean setAsWallpaper(String picturepath) {
		Log.i(TAG, "enter setAsWallpaper");
		WallpaperManager wpm = WallpaperManager.getInstance(Dummy.context);
		if (picturepath.startsWith("file://")) {
			picturepath = picturepath.substring("file://".length());
		}
		Bitmap bm = BitmapFactory.decodeFile(picturepath);
		Log.i(TAG, "bm = " + bm);
		if (bm != null) {
			try {
				wpm.setBitmap(bm);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "leave setAsWallpaper");
		return false;
	}
	
	private IntentFilter mVolumeAndVibrateSettingChangedIntent = null;
	/**
	 * Handles the two actions added to the filter in the constructor. Each cached value is
	 * recomputed on the same scale as its getter before being sent to the page.
	 */
	private BroadcastReceiver mVolumeAndVibrateSettingChangedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Log.e(TAG, "onReceive");
			
			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

				// Stays -1 when the stream-type extra is absent, so neither stream branch matches
				// and nothing is sent.
				int changeType = -1;
				if (intent.hasExtra("android.media.EXTRA_VOLUME_STREAM_TYPE")) {
					changeType = intent.getIntExtra(
							"android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
				}

				if (changeType == AudioManager.STREAM_RING) {
					// Mirrors getVibrationSetting: in the only-when-silent mode, a ringer volume
					// change can flip the effective vibrate state, so that state is pushed too.
					if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ONLY_SILENT) {
						if (am.getStreamVolume(changeType) == 0) {
							vibrationSetting = "ON";
						} else {
							vibrationSetting = "OFF";
						}
						ApiJsBridge.sendMsgToWebView(
								null,
								"javascript:vibrateStateCallback('"
										+ vibrationSetting + "')");
					}
					
					ringtoneVolume = am.getStreamVolume(changeType) * 10 / maxRingVolume;
					ApiJsBridge
							.sendMsgToWebView(null,
									"javascript:ringtoneVolumeCallBack('"
											+ ringtoneVolume + "')");
				} else if (changeType == AudioManager.STREAM_NOTIFICATION) {
					msgRingtoneVolume = am.getStreamVolume(changeType) * 10 / maxMsgVolume;
					ApiJsBridge.sendMsgToWebView(null,
							"javascript:msgRingToneVolumeCallBack('"
									+ msgRingtoneVolume + "')");
				}

			}

			if (intent.getAction().equals("android.media.VIBRATE_SETTING_CHANGED")) {
				if (intent.hasExtra("android.media.EXTRA_VIBRATE_TYPE")) {
					int changeType = intent.getIntExtra(
							"android.media.EXTRA_VIBRATE_TYPE", -1);

					if (changeType == AudioManager.VIBRATE_TYPE_RINGER) {
						// Saves the old value because getVibrationSetting overwrites the field.
						// The null-safe comparison below then sends a callback only on a real
						// change.
						String tempSettingStr = vibrationSetting;

						getVibrationSetting();
						// notify only if the setting changed
						if (!(tempSettingStr == null ? vibrationSetting == null : tempSettingStr.equals(vibrationSetting))) {
							ApiJsBridge.sendMsgToWebView(null,
									"javascript:vibrateStateCallback('"
											+ vibrationSetting + "')");
						}
					}
				}

			}
		}
	};
	
	/**
	 * Runs only if the object is garbage collected. While the static instance field refers to it,
	 * the receiver stays registered.
	 */
	protected void finalize() {
		Dummy.context.unregisterReceiver(mVolumeAndVibrateSettingChangedReceiver);
	}
	
}
