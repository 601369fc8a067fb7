/*
 * Static helpers that show, retitle and close the progress dialog that
 * WidgetManagerProcessDialog.get finds for a given context, creating a new dialog in show when
 * none is found. close and setTitle do nothing when no dialog is found.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;

import com.neusoft.nems.widgetmanager.activity.WidgetManagerProcessDialog;

public class ProcessbarUtil
{
    private static final boolean LOG = false;
    private static final String TAG = "ProcessbarUtil";
    private static Context m_oContext = null;

	/**
	 * Keeps only the first non-null context; setContext replaces it unconditionally, and
	 * uninitalize leaves it in place.
	 */
	public static boolean initalize(Context oContext)
	{
		if ((m_oContext == null) && (oContext != null)) {
			m_oContext = oContext;
		}
		
		return true;
	}
	
	public static boolean uninitalize()
	{
		return true;
	}
	
	public static void setContext(Context oContext)
	{
		m_oContext = oContext;
	}

	public static void show(Context oContext)
	{
		WidgetManagerProcessDialog oProcessBar = WidgetManagerProcessDialog.get(oContext);
		if (oProcessBar == null) {
			oProcessBar = new WidgetManagerProcessDialog(oContext);
		}
		oProcessBar.show();
	}
	
	public static void close(Context oContext)
	{
		WidgetManagerProcessDialog oProcessBar = WidgetManagerProcessDialog.get(oContext);
		if (oProcessBar != null) {
			oProcessBar.dismiss();
		}
	}
	
	public static void setTitle(Context oContext, int iResid)
	{
		WidgetManagerProcessDialog oProcessBar = WidgetManagerProcessDialog.get(oContext);
		if (oProcessBar != null) {
			oProcessBar.setTitle(iResid);
		}
	}
}
