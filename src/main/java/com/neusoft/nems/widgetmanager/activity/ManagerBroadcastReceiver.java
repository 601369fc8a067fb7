/*
 * Receives the result broadcast from UpdateWidgetService, stops that service, and turns the
 * integer "result" extra into callbacks and a result dialog on the activity given to setActivity.
 * setActivity must be called before broadcasts arrive; the activity is kept as ICallback and as
 * IActivityBase when it implements them. Every broadcast first re-enables list clicks. Results 12,
 * 21, 101 to 104, 106, 107 and 205 then close the progress dialog and show dialog 13, 12, 15 or
 * 205. IActivityBase.showDialog(true, id) is preferred, since it can defer while paused, and plain
 * Activity.showDialog is the fallback.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;

/**
 * ManagerBroadcastReceiver - Receiving broadcast processing classes. <p>
 * <ul>
 * <li>意味:
 *  <p>全体の処理概要説明: 从UpdateWidgetService接收服务端处理响应通知。</p>
 * </ul>
 */
public class ManagerBroadcastReceiver extends BroadcastReceiver {

    /**
     * ウィッジ—管理内容退回通知インターフェース <p>
     * {@link ICallback}.
     */
    public interface ICallback {
        /**
         * 外部に処理結果を通知する。
         * @param act アクション値
         * @param arg 引数値
         * @param intent インテント
         */
        void ReceiverCallback(final String act, final String arg, final Intent intent);
    }

    /** Debug flag. */
    private static final boolean LOG = false;

    /** Log tag. */
    private static final String TAG = "ManagerBroadcastReceiver";

    /** 活動Quote */
    private Activity m_oActivity = null;

    /** IActivityBase of the activity. */
    private ActivityUtil.IActivityBase m_oActivityBase = null;

    /**
     * Callback.
     */
    private ICallback m_oCallback = null;

    /**
     * 设置事件通知线程处理
     * @param oActivity Activity
     */
    public void setActivity(final Activity oActivity) {
        // Passing null, as FileManager.onDestroy does, clears all three references, because
        // casting null succeeds and gives null.
        m_oActivity = oActivity;
        try {
            m_oCallback = null;
            // An activity that does not implement the interface raises ClassCastException, leaving
            // the reference null so callbacks are skipped.
            m_oCallback = (ICallback) m_oActivity;
        } catch (Exception e) {
            m_oCallback = null;
        }
        try {
            m_oActivityBase = null;
            m_oActivityBase = (ActivityUtil.IActivityBase) m_oActivity;
        } catch (Exception ex) {
            //忽略
            m_oActivityBase = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Stop service.
        if (m_oActivity != null) {
            // Each result broadcast ends the service, whatever the result code.
            m_oActivity.stopService(new Intent(
                m_oActivity.getApplicationContext(), UpdateWidgetService.class));
        }

        // Service end result information.
        int msg = intent.getIntExtra("result", -1);
        // kind defaults to 0 and is passed on as text, e.g. "0", in the "finish" callbacks.
        int kind = intent.getIntExtra("widget_kind", 0);
        intent.getStringExtra("widget_uuid");
        String strKind = Integer.toString(kind);

        // Re-enable list clicks.
        if (m_oCallback != null) {
            // Sent for every broadcast, before the result is checked, so clicks come back even for
            // unknown results.
            m_oCallback.ReceiverCallback("flagClick", "false", null);
        }

        if (m_oCallback != null && m_oActivity != null) {
            switch (msg) {
                // Success: close the progress dialog, delete the installed file, then show dialog
                // 13.
                case 12:
                    m_oCallback.ReceiverCallback("dialog", "close", null);
                    m_oCallback.ReceiverCallback("fresh", "null", null);
                    m_oCallback.ReceiverCallback("finish", strKind, intent);
                    // The break inside the if means Activity.showDialog is used only when the
                    // activity lacks IActivityBase.
                    if (m_oActivityBase != null) {
                        m_oActivityBase.showDialog(true, 13);
                        break;
                    }
                    m_oActivity.showDialog(13);
                    break;
                // Result 21 shows dialog 12 and sends no "fresh", so the chosen file is not
                // deleted.
                case 21:
                    m_oCallback.ReceiverCallback("flagClick", "false", intent);
                    m_oCallback.ReceiverCallback("dialog", "close", null);
                    m_oCallback.ReceiverCallback("finish", strKind, intent);
                    m_oCallback.ReceiverCallback("applicationParcelable", "setapplicationParcelable", intent);
                    if (m_oActivityBase != null) {
                        m_oActivityBase.showDialog(true, 12);
                        break;
                    }
                    m_oActivity.showDialog(12);
                    break;
                // These result codes all close the progress dialog and show error dialog 15.
                case 101:
                case 102:
                case 103:
                case 104:
                case 107:
                    m_oCallback.ReceiverCallback("dialog", "close", null);
                    m_oCallback.ReceiverCallback("finish", strKind, null);
                    if (m_oActivityBase != null) {
                        m_oActivityBase.showDialog(true, 15);
                        break;
                    }
                    m_oActivity.showDialog(15);
                    break;
                case 106:
                    m_oCallback.ReceiverCallback("dialog", "close", null);
                    m_oCallback.ReceiverCallback("finish", strKind, null);
                    if (m_oActivityBase != null) {
                        m_oActivityBase.showDialog(true, 15);
                        break;
                    }
                    m_oActivity.showDialog(15);
                    break;
                // The "finish" callback gets a new intent marked MOBILE_NO_SPACES instead of the
                // received one.
                case 205: {
                    Log.e("zip", "MOBILE_NO_SPACES");
                    m_oCallback.ReceiverCallback("dialog", "close", null);
                    Intent i = new Intent();
                    i.putExtra("MOBILE_NO_SPACES", true);
                    m_oCallback.ReceiverCallback("finish", strKind, i);
                    if (m_oActivityBase != null) {
                        m_oActivityBase.showDialog(true, 205);
                        break;
                    }
                    m_oActivity.showDialog(205);
                    break;
                }
                // Any other result is only logged; the progress dialog is not closed here.
                default:
                    Log.e(TAG, "onReceive Error|msg=" + msg);
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
}
