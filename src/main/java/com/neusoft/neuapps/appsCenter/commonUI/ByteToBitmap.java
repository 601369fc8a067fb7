/*
 * Static helpers that decode a byte array or a file path into a Bitmap through BitmapFactory.
 */
package com.neusoft.neuapps.appsCenter.commonUI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ByteToBitmap {
	/**
	 * 字节数组转为位图；空数组或不是图片时为null
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		// A null array throws here, before BitmapFactory is reached.
		if (b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 读取图片文件；文件不存在或不是图片时为null
	 */
	public static Bitmap getBitmapFromPath(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
