/*
 * Base activity that registers itself with ActivityUtil and tracks whether it is between onResume
 * and onPause. Dialogs that ask to wait for that state are held back until the next resume. Events
 * go through a CEventUtil created in onCreate and released in onDestroy. Outside that span the
 * event methods return false. Subclasses override onEvent to handle them.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.neusoft.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.nems.widgetmanager.common.util.CEventUtil;

public class CActivityBase extends Activity implements ActivityUtil.IActivityBase, CEventUtil.IEvent {

	private static final String TAG = "CActivityBase";
	private static final boolean LOG = false;

	private String m_sName = null;
	/**
	 * True only between onResume and onPause; showDialog(boolean, int) reads it to decide whether
	 * to defer a dialog.
	 */
	private boolean m_bNormalStatus = false;

	private CEventUtil m_oEventUtil = null;

	private WidgetManagerProcessDialog m_oProcessDialog = null;
	/**
	 * -1 means no dialog is waiting. Only one id is kept, so a later deferred request replaces an
	 * earlier one.
	 */
	private int m_oDelayDialogId = -1;

	public CActivityBase() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 在此创建的事件处理与窗体生命周期一致，在onDestroy()中释放
		m_oEventUtil = new CEventUtil(this);
		// The full class name is the key passed to ActivityUtil.addNormal and delNormal.
		m_sName = getClassName(false);
		ActivityUtil.add(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Paired with addNormal in onResume, so the name stays registered only while the activity
		// is resumed and not yet stopped.
		ActivityUtil.delNormal(m_sName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bNormalStatus = true;
		ActivityUtil.addNormal(m_sName);
		// 显示在非正常状态时延迟的dialog
		if (-1 < m_oDelayDialogId) {
			showDialog(m_oDelayDialogId);
		}
		// Reset after showing so the same dialog is not shown again on the next resume.
		m_oDelayDialogId = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		m_bNormalStatus = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_bNormalStatus = false;
		// Events are switched off while m_oEventUtil still exists; it is set to null further down.
		this.enableEvent(false);
		
		ActivityUtil.remove(this);
		ActivityUtil.delNormal(m_sName);

		// 清理dialog
		dismissDialog(true, 35);
		// Each call goes through the wrapper at the end of the class, which swallows the exception
		// Activity.dismissDialog raises for an id that was never shown, so this list can name
		// dialogs this activity never opened.
		dismissDialog(true, 205);
		dismissDialog(true, 12);
		dismissDialog(true, 13);
		dismissDialog(true, 15);
		dismissDialog(true, 22);
		dismissDialog(true, 401);

		// 关闭进度dialog
		if (m_oProcessDialog != null) {
			try {
				// Failures are ignored here so that teardown continues.
				m_oProcessDialog.dismiss();
			} catch (Exception e) {
			}
		}

		m_oEventUtil = null;
		m_sName = null;
		m_bNormalStatus = false;
		m_oProcessDialog = null;
		m_oDelayDialogId = -1;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false stops the search UI from opening.
		return false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus == true) {
			// Marks this activity as the current focus for both CEventUtil and ActivityUtil
			// whenever its window gains focus.
			CEventUtil.setCurrentFocus(this);
			ActivityUtil.setCurrentFocus(this);
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	// 子类可覆盖实现
	@Override
	public boolean onEvent(int iWhat, int iArg1, int iArg2, Object oArg) {
		boolean bRet = false;
		switch (iWhat) {
		// Case 9999 has no branches yet, so every event falls through and false is returned,
		// meaning not handled.
		case 9999: {
			switch (iArg1) {
			default:
				break;
			}
		}
			break;

		default:
			break;
		}
		return bRet;
	}

	@Override
	public final boolean enableEvent(boolean bEnable) {
		boolean bRet = false;
		if (m_oEventUtil != null) {
			bRet = m_oEventUtil.enableEvent(bEnable);
		}
		return bRet;
	}

	@Override
	public final boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelay) {
		boolean bRet = false;
		if (m_oEventUtil != null) {
			bRet = m_oEventUtil.putEvent(iWhat, iArg1, iArg2, oArg, iDelay);
		}
		return bRet;
	}

	public final boolean removeEvent(int iWhat) {
		boolean bRet = false;
		if (m_oEventUtil != null) {
			bRet = m_oEventUtil.removeEvent(iWhat);
		}
		return bRet;
	}

	/**
	 * For class com.x.Foo, true gives "Foo" and false gives "com.x.Foo".
	 */
	protected final String getClassName(boolean bIsSimple) {
		String sRet = null;
		Class<?> oThisClass = this.getClass();
		if (oThisClass != null) {
			if (bIsSimple) {
				sRet = oThisClass.getSimpleName();
			} else {
				sRet = oThisClass.getName();
			}
		}
		return sRet;
	}

	@Override
	public final boolean isNormalStatus() {
		return m_bNormalStatus;
	}
	
	@Override
	public final void showDialog(boolean bNormal, int iId) {
		// A dialog is deferred only when the caller asks for the resumed state and the activity is
		// not in it. For example, showDialog(true, 12) while paused stores 12, and onResume shows
		// it. Otherwise it is shown now.
		if ( false == m_bNormalStatus
				&& true == bNormal ) {
			m_oDelayDialogId = iId;
		}
		else {
			showDialog(iId);
		}
	}
	
	public final void dismissDialog(boolean bForce, int iId) {
		try {
			// Exceptions are swallowed so that callers may dismiss ids that were never shown.
			dismissDialog(iId);
		}
		catch (Exception e) {
		}
	}
}
