/*
 * Shows a small context menu for a selected widget and hands the choice back to the launching
 * activity as a result code: 0 for exit, 1 for uninstall, 2 for sort and 3 for update. If
 * SystemEnvironmentHolder has no widget container struct, onCreate opens WidgetManager and
 * finishes without building the menu. Otherwise onCreate inflates the layout, looks up the four
 * TextViews in setViews, attaches the listener fields in setListener, and reads the widget index
 * and enable flags from the intent extras. Each listener sets a result and finishes, and onStop
 * does the same with result 0, so the menu never stays open in the background.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

/**
 * 上下文菜单类 .
 */
public class ManagerMenuContext extends CActivityBase {
    private static final boolean LOG = false;

    /**
     * 日志TAG .
     */
    private static final String TAG = "ManagerMenuContext";


    private TextView sortTextView = null;
    private TextView unstallTextView = null;
    private TextView exitTextView = null;
    private TextView updateTextView = null;


    /**
     * Set from the "selectedWidgetId" extra and sent back as "upwidgetid" when update is chosen.
     */
    private int m_iWidgetIndex = 0;

    /**
     * Kept so that uninstall can return the launching intent as its result data, which gives the
     * caller back its own extras.
     */
    private Intent m_oIntent = null;

    /*
    * 常规
    **/

    /**
     * activity创建.
     *
     * @param savedInstanceState 状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared container struct the menu has nothing to act on, so it goes to
        // WidgetManager instead; the views and m_oIntent then stay null.
        if (null == SystemEnvironmentHolder.getInstance().getWidgetContainerStruct()) {
            Intent intent = new Intent(getApplicationContext(), WidgetManager.class);
            startActivity(intent);
            finish();
        } else {
            // The layout must be set before setViews, and setViews must run before setListener,
            // because setListener dereferences the four TextViews.
            setContentView(R.layout.context_menu);
            // view相关设定
            setViews();

            /* 侦听器相关设定 */
            setListener();

            m_oIntent = getIntent();

            // The two enable flags default to true when absent, and a missing "selectedWidgetId"
            // gives index 0.
            Bundle oBundle = m_oIntent.getExtras();
            m_iWidgetIndex = oBundle.getInt("selectedWidgetId");
            unstallTextView.setEnabled(oBundle.getBoolean("uninstall_is_enable", true));
            updateTextView.setEnabled(oBundle.getBoolean("update_is_enable", true));
            // 允许事件
            enableEvent(true);
        }
    }

    /**
     * activity配置改变.
     *
     * @param oConfig 配置
     */
    @Override
    public void onConfigurationChanged(Configuration oConfig) {
        // 在系统配置发生改变的时候调用onConfigurationChanged()方法。
        super.onConfigurationChanged(oConfig);
    }

    /**
     * 搜索开始.
     */
    @Override
    public boolean onSearchRequested() {
        // 不做任何处理
        return false;
    }

    /**
     * activity销毁.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        enableEvent(false);

        // Each detach has its own try so that one null view (for example after the redirect in
        // onCreate) does not skip the remaining cleanup.
        try {
            sortTextView.setOnClickListener(null);
        } catch (Exception e) {
        }

        try {
            updateTextView.setOnClickListener(null);
        } catch (Exception e) {
        }

        try {
            unstallTextView.setOnClickListener(null);
        } catch (Exception e) {
        }

        try {
            exitTextView.setOnClickListener(null);
        } catch (Exception e) {
        }

        // Dropping the listener and view references comes after detaching, since the detach calls
        // still need the views.
        sortTextViewOnClickListener = null;
        updateTextViewOnClickListener = null;
        unstallTextViewOnClickListener = null;
        exitTextViewwOnClickListener = null;

        sortTextView = null;
        unstallTextView = null;
        exitTextView = null;
        updateTextView = null;

        m_oIntent = null;
    }

    /**
     * 終了.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * activity暂停.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * activity再开始.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * activity重新敞开.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * activity启动.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * activity停止.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen counts as exit: it returns the same code 0 as the exit entry and
        // closes the menu.
        setResult(0, null);
        finish();
    }

    /**
     * dialog显示前的数据设定.
     *
     * @param id     dialog的id
     * @param dialog 所有的dialog
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     * activity状态复原.
     *
     * @param savedInstanceState 状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Activity状态保存.
     *
     * @param outState 状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * activity挂起.
     */
    @Override
    protected void onUserLeaveHint() {
        // activity失去焦点。
        super.onUserLeaveHint();
    }

    /**
     * 用户操作activity.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * 相关view设定.
     * <p/>
     */
    private void setViews() {
        // These ids must exist in R.layout.context_menu; findViewById only works after
        // setContentView.
        sortTextView = (TextView) findViewById(R.id.menusort);
        updateTextView = (TextView) findViewById(R.id.menuupdate);
        unstallTextView = (TextView) findViewById(R.id.menuuninstall);
        exitTextView = (TextView) findViewById(R.id.menuexit);
    }

    /**
     * 侦听器的加载.
     * <p/>
     */
    private void setListener() {
        // The listener fields are assigned by their initializers when the instance is built,
        // before onCreate runs, so they are non-null here.
        sortTextView.setOnClickListener(sortTextViewOnClickListener);
        updateTextView.setOnClickListener(updateTextViewOnClickListener);
        unstallTextView.setOnClickListener(unstallTextViewOnClickListener);
        exitTextView.setOnClickListener(exitTextViewwOnClickListener);
    }

    /*
    * 侦听器
    **/

    /**
     * 排序菜单的侦听器.
     * <p/>
     */
    private View.OnClickListener sortTextViewOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Sort returns code 2 with no data.
            ManagerMenuContext.this.setResult(2, null);
            ManagerMenuContext.this.finish();
        }
    };


    private View.OnClickListener updateTextViewOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Update returns code 3 with "gridviewflag" 0 and the selected widget index.
            Intent i = new Intent();
            i.putExtra("gridviewflag", 0);
            i.putExtra("upwidgetid", m_iWidgetIndex);

            // 在退出页面的action
            ManagerMenuContext.this.setResult(3, i);

            ManagerMenuContext.this.finish();
        }
    };

    private View.OnClickListener unstallTextViewOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // 在退出页面的action
            ManagerMenuContext.this.setResult(1, m_oIntent);
            ManagerMenuContext.this.finish();
        }
    };

    private View.OnClickListener exitTextViewwOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Exit returns code 0 with no data, the same result that onStop sets.
            ManagerMenuContext.this.setResult(0, null);
            ManagerMenuContext.this.finish();
        }
    };
}
