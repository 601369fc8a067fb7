/*
 * The static reference is set in onCreate and cleared in onDestroy, and other code reaches the
 * activity through it.
 */
package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.os.Bundle;

/**
 * 安装/卸载组件的管理界面。Instance()为正在运行的界面，没有时为null
 */
public class WidgetHandleManager extends Activity
{
	private static WidgetHandleManager self_ = null;

	public static WidgetHandleManager Instance()
	{
		return self_;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		self_ = this;
	}

	@Override
	protected void onDestroy()
	{
		self_ = null;
		super.onDestroy();
	}
}
