/*
 * createDialog builds the dialog with its style and layout in one step. The picture passed to
 * setMessageResource becomes the background of the view kinder_garten_txt.
 */
package com.neusoft.neuapps.appsCenter.commonUI;

import android.app.Dialog;
import android.content.Context;

import com.neusoft.nems.widgetmanager.R;

/**
 * 等待框（布局kinder_garten_progress_dialog），提示内容是一张图片
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.kinder_garten_progress_dialog);
		return dialog;
	}

	/**
	 * 设置提示图片
	 * 
	 * @param resid drawable
	 */
	public CustomProgressDialog setMessageResource(int resid) {
		// Needs the content view set by createDialog; without it findViewById finds nothing.
		findViewById(R.id.kinder_garten_txt).setBackgroundResource(resid);
		return this;
	}
}
