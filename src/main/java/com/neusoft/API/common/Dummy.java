/*
 * Static helpers that share the static context field: it must be set before a toast is shown or a
 * message is saved, because those calls go through it. lastIndexOf keeps the part of str1 before
 * the last str2 and parses it, so ("12.5", ".") gives 12. When str2 is absent or is at index 0,
 * the whole string is parsed, and NumberFormatException is thrown for non-digits.
 */
package com.neusoft.API.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.HashMap;

public class Dummy {
	public static String url = null;
	public static Context context = null;
	public static HashMap<?, ?> handlerMap = new HashMap<>();

	public static boolean checkSDCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	public static void mMakeTextToast(String s, boolean isLong) {
		if (isLong == true) {
			Toast.makeText(context, s, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
		}
	}

	public static int lastIndexOf(String str1, String str2) {
		int i = str1.lastIndexOf(str2);
		if (i > 0) {
			str1 = str1.substring(0, i);
		}
		return Integer.parseInt(str1);
	}

	public static void saveMsg(String number, String body, String folder) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(Uri.parse("content://sms/" + folder), values);
	}

	public static void saveEmail(String number, String body, String folder) {
		ContentValues values = new ContentValues();
		values.put("address", number);
		values.put("body", body);
		ContentResolver resolver = context.getContentResolver();
		resolver.insert(Uri.parse("content://sms/" + folder), values);
	}
}
