/*
 * Shows toasts through static helpers: a centred text toast, or an image toast inflated from a
 * custom layout and placed near the bottom. Each call replaces the shared static toast reference
 * with the toast it has just created.
 */
package com.neusoft.neuapps.appsCenter.commonUI;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;

public class ToastUtil {
	/**
	 * Holds only the most recently shown toast, and nothing in this class cancels it.
	 */
	private static Toast toast = null;
	public static int LENGTH_LONG = Toast.LENGTH_LONG;
	private static int LENGTH_SHORT = Toast.LENGTH_SHORT;
	
	public static void TextToast(Context ctx, CharSequence msg, int duration)
	{
		toast = Toast.makeText(ctx, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void ImageToast(Context ctx, int ImageResourceId)
	{
		// 取得自定义View
		View view = LayoutInflater.from(ctx).inflate(R.layout.custom_toast, null);
		ImageView image = (ImageView) view.findViewById(R.id.image_toast);
		image.setImageResource(ImageResourceId);

		// 创建Toast
		toast = new Toast(ctx);

		// 设置Toast要显示的位置，在底部，X轴偏移0个单位，Y轴偏移40个单位
		toast.setGravity(Gravity.BOTTOM, 0, 40);

		// The image toast is always short, because this helper takes no duration argument.
		toast.setDuration(Toast.LENGTH_SHORT);

		// 设置布局
		toast.setView(view);

		// 显示
		toast.show();
	}
}
