/*
 * Hosts a single widget in a web view inside an activity and tears it down again. On creation,
 * initApplication runs the process-wide setup once. The activity index is then taken from
 * getClassName(false), a broadcast receiver is registered for that same string, and widgetStart
 * runs. widgetStart reads the intent extras, loads the widget entity from the database, inflates a
 * WidgetViewBase and works out a scale. It then posts a delayed message so that widgetPresence
 * places the view. JavaJs action 10004 goes through putEvent to onEvent and then to doBackAction,
 * which broadcasts close notices and finishes after 100 ms. The app context, database helper and
 * current-activity reference are static and shared by every instance, and WidgetActivityCollect
 * records which UUID each index holds.
 */
package com.neusoft.nems.widgetmanager.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.activity.CActivityBase;
import com.neusoft.nems.widgetmanager.activity.ManagerBroadcastReceiver;
import com.neusoft.nems.widgetmanager.activity.WidgetManagerProcessDialog;
import com.neusoft.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.common.util.SdCardUtil;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.event.JavaJsEvent;
import com.neusoft.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.update.entity.WidgetManagerEntity;

import java.io.File;

/**
 * Implements both callback interfaces so the broadcast receiver (through setActivity) and the
 * widget view (through initWidget) can call back into this activity.
 */
public class WidgetActivityBase extends CActivityBase implements ManagerBroadcastReceiver.ICallback, JavaJsApi.ICallback {
    private static final boolean LOG = false;
    
    private static final String TAG = "WidgetActivityBase";
    
    /**
     * Event code that doJavaJsAction queues with putEvent and onEvent recognises, so action 10004
     * is carried out from the event path rather than directly inside the JavaJs callback.
     */
    private static final int C_JAVAJS_EVENT = 3;
    
    /**
     * Assigned only by the first initApplication call. While it is non-null, later instances skip
     * the process-wide setup.
     */
    private static Context m_oAppContext = null;    //global context
    
    /**
     * Opened in the same one-time setup as the app context and shared by all instances.
     * widgetStart looks up the widget entity through it, so setup must have run before
     * widgetStart.
     */
    private static DatabaseHelper m_oDatabaseHelper = null;

    /**
     * Points at the activity that was most recently created or given a new intent. doBackAction
     * clears it, and so does onDestroy of that same activity.
     */
    private static WidgetActivityBase m_oCurrentActivity = null;

    
    private ViewGroup m_oLayoutRoot = null;
    
    private String m_sActivity = null;
    
    /**
     * Slot in WidgetActivityCollect that this activity fills and frees. It stays 0 when the index
     * cannot be parsed.
     */
    private int m_iActivityIndex = 0;
    
    /**
     * Created by widgetStart and dropped by widgetClose. While it is non-null, widgetStart does
     * not build a second view.
     */
    private WidgetViewBase m_oWebview = null;
     
    private WidgetEntity m_oWidgetEntity = null;
    
    private ManagerBroadcastReceiver m_oMessageReceiver = null;
    
    private WidgetManagerProcessDialog m_oProcessDialog = null;
    
    /**
     * File passed to installwidget. It is deleted on the next receiver callback.
     */
    private File m_oClickFile = null;
    
    public AlertDialog oAlertDialog = null;
    
    private RelativeLayout.LayoutParams m_oRLLP = null;
    
    /**
     * Display height chosen by widgetStart after any reduction, read by widgetPresence when
     * message 100 arrives.
     */
    private int m_oWidgetHeight = 0;
    
    /**
     * Display width chosen by widgetStart after any reduction, read by widgetPresence together
     * with the height.
     */
    private int m_oWidgetWidth = 0;
    
    /**
     * Receives the message 100 that widgetStart posts 1500 ms after loading, and lays the view out
     * with the stored size. Messages with any other what value are ignored.
     */
    public Handler mWidgetScaleHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 100:
                    widgetPresence(m_oWidgetHeight,m_oWidgetWidth);
                    break;
            }
        }
        
    };
    
    /** Finishes the activity with the exit animation. */
    private Handler mHandler = new Handler() {
        // Any message finishes the activity. doBackAction posts one with a 100 ms delay, so the
        // close broadcasts are sent before the exit animation runs.
        public void handleMessage(Message msg) {
            finish();
            overridePendingTransition(R.anim.scale_rotate,
                    R.anim.hyperspace_out); 
        }
    };
    
    /**
     * Joins three dialog listener interfaces and setData into one type, so a single object
     * (m_oUpdateOkBtn) can be handed to dialogs; onCreateDialog installs it only as the key
     * listener.
     */
    private interface IButtonAction extends      
        android.content.DialogInterface.OnClickListener,
        android.content.DialogInterface.OnDismissListener,
        android.content.DialogInterface.OnKeyListener {
    //BEGIN method declaration
        //BEGIN method of android.content.DialogInterface.OnClickListener
        public abstract void onClick(DialogInterface dialog, int which);
        //END method of android.content.DialogInterface.OnClickListener
        
        //BEGIN method of android.content.DialogInterface.OnDismissListener
        public abstract void onDismiss(DialogInterface dialog);
        //END method of android.content.DialogInterface.OnDismissListener

        //BEGIN method of OnKeyListener
        public abstract boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event);
        //END method of OnKeyListener
        
        //BEGIN method of other
        public abstract void setData(Object oData);
        //END method of other
    //END method declaration
    }
    
    @Override
    public boolean onEvent(int iWhat, int iArg1, int iArg2, Object obj) {
        // The superclass handles the event first. Only when it returns false is C_JAVAJS_EVENT
        // checked. The method returns false even after it has handled action 10004 itself.
        boolean bRet = false;
        bRet = super.onEvent(iWhat, iArg1, iArg2, obj);
        if(true == bRet) {
            bRet = true;
        }
        else if(C_JAVAJS_EVENT == iWhat && null != obj) {
            JavaJsEvent oEvent = (JavaJsEvent)obj;
            switch(oEvent.getAction()) {
            case 10004:
                widgetStop();
                break;
            default:
                Log.e(TAG, "handlerEvent Error|find error event");
                break;
            }
        }
        else {
            Log.e(TAG, "handlerEvent Error|find error event");
        }
        return bRet;
    }
    
    /**
     * Runs its body only while m_oAppContext is null, so it returns true only on the first call in
     * the process. If the SystemInitRootPathID extra cannot be read, for example because
     * getExtras() returns null, the exception is logged and setup still counts as done.
     */
    private boolean initApplication() {
        boolean bRet = false;
        if(null == m_oAppContext) {
            m_oAppContext = getApplicationContext();
            ApplicationUtil.initalize(m_oAppContext);
            WidgetManagerEntity oManagerEntity = new WidgetManagerEntity();
            oManagerEntity.setName("widgetManager");
            // This version number is what gets passed to DatabaseHelper.getInstance as the
            // database version.
            oManagerEntity.setVersion(2);
            oManagerEntity.setWidgetId("1111");
            m_oDatabaseHelper = DatabaseHelper.getInstance(m_oAppContext, "widgetManager", null, oManagerEntity.getVersion());
            WidgetActivityCollect.initalize(m_oAppContext);
            ScreenUtil.initalize(m_oAppContext);
            // Uses the activity that happens to be created first, because this whole branch runs
            // only once.
            ScreenUtil.initScreen(this);
            HttpClientUtil.initalize(m_oAppContext);
            SdCardUtil.initalize(m_oAppContext);
            try {
                String strInitRootPath = (String)getIntent().getExtras().getString("SystemInitRootPathID");
                SystemEnvironmentHolder.initalize(strInitRootPath);
            }
            catch(Exception ex) {
                Log.e(TAG, "initApplication Error|ex="+ex);
            }
            bRet = true;
        }
        return bRet;
    }
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.webview_layout); 
        getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.apps_normal));
        m_oCurrentActivity = this;
        // Must run before widgetStart, which dereferences m_oDatabaseHelper.
        initApplication();
        
        m_oLayoutRoot = (ViewGroup)findViewById(R.id.webviewlayout);
        try {
            // the last two characters of the class name give the activity index
            m_sActivity = getClassName(false);
            if(null != m_sActivity) {
                // For example, a string ending in "03" gives index 3. A string shorter than two
                // characters, or one ending in non-digits, throws; the exception is caught and the
                // index stays 0.
                String sIndex = m_sActivity.substring(m_sActivity.length()-2);
                m_iActivityIndex = Integer.parseInt(sIndex); 
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "onCreate Error|ex="+ex);
        }
        
        // Enabled here and disabled again in onDestroy and in doBackAction(true).
        enableEvent(true);
        
        //receiver message
        IntentFilter oIntentFilter = new IntentFilter();
        m_oMessageReceiver = new ManagerBroadcastReceiver();
        if(null != oIntentFilter && null != m_oMessageReceiver) {
            m_oMessageReceiver.setActivity(this);
            // The action is the same string that installwidget sends to UpdateWidgetService as the
            // broadflag extra.
            oIntentFilter.addAction(m_sActivity);
            // Only senders that hold Constants.RECEIVER_PERMISSION can deliver to this receiver.
            registerReceiver(m_oMessageReceiver, oIntentFilter, Constants.RECEIVER_PERMISSION, null);
        }
        try {
            // Errors such as missing extras are caught here, so the activity still finishes being
            // created without a widget.
            widgetStart();
        }
        catch(Exception ex) {
            Log.e(TAG, "onCreate Error|ex="+ex);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent);
        m_oCurrentActivity = this;
        // Replaces the stored intent so that widgetStart reads the new extras instead of the
        // original ones.
        setIntent(intent);
        try {
            widgetStart();
        }
        catch(Exception ex) {
            Log.e(TAG, "onNewIntent Error|ex="+ex);
        }
    }
    
    /**
     * Returns 0 when a new view was created and loaded, and -1 otherwise. Calling it again with
     * the same UUID and LaunchMode false keeps the existing view and returns -1. Missing extras
     * make the getExtras() result null, and the resulting exception reaches the caller's catch.
     */
    private int widgetStart() {
        int iRet = -1;
        Bundle oBundle = getIntent().getExtras();       
        boolean bLaunchMode = oBundle.getBoolean("LaunchMode", false);
        String sNewUuid = oBundle.getString("WidgetUUID");
        String sOldUuid = (null == m_oWidgetEntity ? null : m_oWidgetEntity.getStrUuid());
        // Closes the current widget when a relaunch is forced or a different UUID arrives. A
        // missing UUID leaves the current widget in place.
        if( (bLaunchMode) || (null != sNewUuid && !sNewUuid.equals(sOldUuid)) ) {
            widgetClose();
        }
        if( (null == m_oWebview) && (null != m_oLayoutRoot) && (null != sNewUuid) &&
            (null != (m_oWidgetEntity=m_oDatabaseHelper.getWidgetEntityByWidgetId(sNewUuid))) ) {
            WidgetActivityCollect.set(m_iActivityIndex, sNewUuid);
            
            //get screen size
            int iViewHeight = (int)oBundle.getInt("Screen.Height");
            // Takes 50 dip off the height. For example, with a height of 800 and dip2px(50)
            // returning 75, the result is 725. A missing Screen.Height extra reads as 0, goes
            // negative, and no view is built.
            iViewHeight = iViewHeight - ScreenUtil.dip2px(50);
            int iViewWidth = (int)oBundle.getInt("Screen.Width");
            
            //create new webview
            LayoutInflater oLayoutInflater = getLayoutInflater();
            if( (null != oLayoutInflater) && (0 < iViewHeight) && (0 < iViewWidth) ) {
                ViewGroup oViewGroup = (ViewGroup)oLayoutInflater.inflate(R.layout.webwidgetview, null);
                if(null != oViewGroup) {
                    m_oWebview = (WidgetViewBase)oViewGroup.findViewById(R.id.webview);
                }
            }
            // With a non-positive size no web view is inflated, m_oWebview stays null and -1 is
            // returned.
            if( (null != m_oWebview) && (0 < iViewHeight) && (0 < iViewWidth) ) {  
                m_oWebview.initWidget(this, m_oWidgetEntity);
                m_oWebview.loadWidget();
                int iScalePercent = -1;
                int iWidgetHeight = m_oWidgetEntity.getIntHeight();
                int iWidgetWidth = m_oWidgetEntity.getIntWidth();
                // Example: a view of 725x480 and a widget of 900x400 needs reduction, because 900
                // > 725, 900 ≤ 1450 and 400 ≤ 960. The scale is min(725/900, 480/400) = 0.805,
                // giving 80 percent and a widget of 720x320.
                if(isReduce(iViewHeight, iViewWidth, iWidgetHeight, iWidgetWidth)) {
                    iScalePercent = getScaleInPercent(iViewHeight, iViewWidth, iWidgetHeight, iWidgetWidth);
                    iWidgetHeight = iWidgetHeight*iScalePercent/100;
                    iWidgetWidth = iWidgetWidth*iScalePercent/100;
                }
                // The web view's initial scale is set only when a reduction happened and the
                // widget is not pre-installed. Pre-installed widgets still get the reduced layout
                // size.
                if( (-1 < iScalePercent) && (!ApplicationUtil.isPreInstallWidget(sNewUuid)) ) {
                    m_oWebview.setInitialScale(iScalePercent);
                }
                m_oWidgetHeight = iWidgetHeight;
                m_oWidgetWidth = iWidgetWidth;
                // Layout is deferred. The view is not attached to m_oLayoutRoot until
                // widgetPresence runs 1500 ms later.
                mWidgetScaleHandler.sendEmptyMessageDelayed(100, 1500);
                iRet = 0;
            }
        }
        return iRet;
    } 
    
    /**
     * Frees this activity's slot, detaches and closes the view, and clears the entity. Failures
     * are logged so the fields are reset regardless. A pending message 100 is not removed;
     * widgetPresence checks for null instead.
     */
    private void widgetClose() {
        WidgetActivityCollect.remove(m_iActivityIndex);
        if(null != m_oLayoutRoot) {
            try {
                m_oLayoutRoot.removeAllViews();
            }
            catch(Exception ex) {
                Log.e(TAG, "widgetClose Error|ex="+ex);
            }
        }
        if(null != m_oWebview) {
            try {
                m_oWebview.close();
            }
            catch(Exception ex) {
                Log.e(TAG, "widgetClose Error|ex="+ex);
            }
        }
        m_oWebview = null;
        m_oWidgetEntity = null;
    }
    
    private void widgetStop() {
        doBackAction(true);
    }
    
    /**
     * Only when both values are non-zero does widgetPresence build centred fixed-size params.
     * Otherwise it fills the parent, unless params from an earlier call are still held in m_oRLLP.
     */
    private boolean isMiddle(int widgetHeight,int widgetWidth){
        boolean result = false;
        if(widgetHeight != 0 && widgetWidth != 0){
            result = true;
        }
        return result;
    }
    
    /**
     * The widget is scaled down when it exceeds the view in one dimension
     * but is at most twice the view size in both.
     */
    private boolean isReduce(int iViewHeight, int iViewWidth, int iWidgetHeight, int iWidgetWidth) {
        // Widgets with a zero dimension, or more than twice the view in either direction, are
        // shown at full size. Example: a view of 725x480 and a widget of 1500x400 returns false,
        // because 1500 > 1450.
        boolean bRet = false;
        if( (1<=iWidgetHeight) && (1<=iWidgetWidth) && 
            (iWidgetHeight<=iViewHeight*2) && (iWidgetWidth<=iViewWidth*2) &&
            ((iWidgetHeight>iViewHeight) || (iWidgetWidth>iViewWidth)) ) {
            bRet = true;
        }
        return bRet;
    }
    
    /** Returns the smaller of the height and width ratios, in percent. */
    private int getScaleInPercent(int iViewHeight, int iViewWidth, int iWidgetHeight, int iWidgetWidth) {
        int iRet = -1;
        // The widget dimensions are at least 1 here because isReduce is checked first, so there is
        // no division by zero. The cast truncates, so 0.805 becomes 80.
        double iScaleH = (double)iViewHeight/iWidgetHeight;
        double iScaleW = (double)iViewWidth/iWidgetWidth;
        if(iScaleH < iScaleW) {
            iRet = (int)(iScaleH*100);
        }
        else {
            iRet = (int)(iScaleW*100);
        }
        return iRet;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume shows the JS dialog again, and if a proxy with a non-empty host is current,
        // its credentials are pushed to the web view.
        WidgetJsDialog.showDialog();
        try {
            WebView.enablePlatformNotifications();
            HttpClientUtil.ProxyInfo oProxyInfo = HttpClientUtil.getCurrentProxyInfo();
            if(null != oProxyInfo && null != m_oWebview) {
                String sHost = oProxyInfo.getHost();
                String sUser = oProxyInfo.getUser();
                String sPasswd = oProxyInfo.getPasswd();
                if( (null!=sHost) && (0<sHost.length()) ) {
                    // The empty realm argument registers the credentials for the proxy host
                    // without naming a realm.
                    m_oWebview.setHttpAuthUsernamePassword(sHost, "", sUser, sPasswd);
                }
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "onResume Error|ex="+ex);
        }
        if(null != m_oWebview) {
            try {
                m_oWebview.onWidgetResume();
            }
            catch(Exception ex) {
                Log.e(TAG, "onPause Error|ex="+ex);
            }
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Paired with enablePlatformNotifications in onResume, so the two calls run in step
            // with the activity being in the foreground.
            WebView.disablePlatformNotifications();
        }
        catch(Exception ex) {
            Log.e(TAG, "onPause Error|ex="+ex);
        }
        if(null != m_oWebview) {
            try {
                m_oWebview.onWidgetPause();
            }
            catch(Exception ex) {
                Log.e(TAG, "onPause Error|ex="+ex);
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        enableEvent(false);
        // Only clears the shared reference if it still points here, because a later activity may
        // have replaced it.
        if(this == m_oCurrentActivity) {
            m_oCurrentActivity = null;
        }
        widgetClose();
        if(null != m_oMessageReceiver) {
            try {
                // Failures are logged, and the receiver is still detached from this activity
                // below.
                unregisterReceiver(m_oMessageReceiver);
            }
            catch(Exception ex) {
                Log.e(TAG, "onDestroy Error|ex="+ex);
            }
            m_oMessageReceiver.setActivity(null);
        }
        if(null != m_oProcessDialog) {
            try {
                m_oProcessDialog.dismiss();
            }
            catch(Exception ex) {
                Log.e(TAG, "onDestroy Error|ex="+ex);
            }
        }
        m_oLayoutRoot = null;
        m_sActivity = null;
        m_iActivityIndex = 0;
        m_oWebview = null;
        m_oWidgetEntity = null;
        m_oMessageReceiver = null;
        m_oProcessDialog = null;
        m_oClickFile = null;
        m_oUpdateOkBtn = null;
        System.gc();
        int iCount = ActivityUtil.getSum();
        // The process exits once no tracked activity is left, but not while this one is being
        // recreated.
        if(1 > iCount && (Build.VERSION.SDK_INT < 11 || !isChangingConfigurations())) {
            ApplicationUtil.postExit();
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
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
    public int doJavaJsAction(JavaJsEvent e) {
        try {
            switch(e.getAction()) {
            case 10002:
                String sWidget = e.getStrArg(0);
                installwidget(sWidget);
                break;
            case 10004:
                putEvent(C_JAVAJS_EVENT, 0, 0, e, 0);
                break;
            case 10005:
                break;
            case 10006:
                String sVal = null;
                e.setStrRet(sVal);
                break;
            case 10007:
                break;
            default:
                Log.e(TAG, "doJavaJsAction Error|find error event");
                break;
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "doJavaJsAction Error|ex="+ex);
        }
        return 0;
    }

    /*安装应用程序*/
    public void installwidget (String sPath) {
        m_oClickFile = new File(sPath);
        m_oProcessDialog = new WidgetManagerProcessDialog(this);
        m_oProcessDialog.show();
        long iTotalSize = FileUtils.getAvailableInternalMemorySize();                
        Intent intent = new Intent(getApplicationContext(), UpdateWidgetService.class);
        intent.putExtra("broadflag", m_sActivity);
        intent.putExtra("commond", "installFromFileManager");
        intent.putExtra("filepath", sPath);
        intent.putExtra("size", iTotalSize);
        startService(intent); 
    }
    
    @Override
    public void ReceiverCallback(String act,String arg,Intent intent) {
        FileUtils.deleteFile(m_oClickFile);
        m_oClickFile = null;
        try {
            if("dialog".equals(act)) { 
                if("close".equals(arg)) {
                    m_oProcessDialog.dismiss();
                }
            }
        }
        catch(Exception ex) {
            Log.e(TAG, "ReceiverCallback Error|ex="+ex);
        }
    }
    
    /**
     * Always clears the shared current-activity reference. With isExit true it frees the slot,
     * disables events, broadcasts "Close" and "Close2" with the widget UUID, and finishes after
     * 100 ms.
     */
    public void doBackAction(boolean isExit){ 
        m_oCurrentActivity = null;
        if(isExit) {
            WidgetActivityCollect.remove(m_iActivityIndex);
            enableEvent(false);
        }
        if(isExit) {
            String uuid = getIntent().getExtras().getString("WidgetUUID");
            Intent i = new Intent();
            i.setAction("Close");
            i.putExtra("uuid", uuid);
            sendBroadcast(i);
            Intent i2 = new Intent();
            i2.setAction("Close2");
            i2.putExtra("uuid", uuid);
            sendBroadcast(i2);
            mHandler.sendEmptyMessageDelayed(0,100);
        }
    }
    
    @Override
    public void onBackPressed() {;}
     
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final String sdk_ver = android.os.Build.VERSION.SDK; 
        if (Integer.valueOf(sdk_ver) < 7){
            if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0 ){
                onBackPressed();
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBackAction(true);
        }   
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 401 is the id that onCreateDialog builds the low-memory alert for.
        showDialog(true,401);
    }
    
    /** create dialog*/
    @Override
    protected Dialog onCreateDialog(int id) {
        // For an id that is not listed, oAlertDialog is not reassigned, so the dialog built last,
        // or null, is returned.
        switch(id) {
        case 13:
            {
                // install success
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_ok)
                .setTitle(R.string.success)
                .setMessage(R.string.success_message)
                .create();
            }
            break;
        case 12:
            {
                // has installed
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.has_installation)
                .setMessage(R.string.has_installation_body)
                .create();
            }
            break;
        case 15:
            {
                // install fail
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_fail)
                .setTitle(R.string.fail)
                .setMessage(R.string.wrong_widget)
                .create();
            }
            break;
        case 22:
            {
                // size out of range
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.size)
                .setMessage(R.string.size_message)
                .create();
            }
            break;
        case 35:
            {
                // confirm exit
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_mark)
                .setTitle(R.string.prompt_dialog_exit)
                .setMessage(R.string.exit_widget_run)
                .setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int whichButton) {
                        if(null!=oAlertDialog) {
                            oAlertDialog.dismiss();
                        }
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                        doBackAction(true);
                    }
                })
                .create();
            }
            break;
        case 401:
            {
                // low memory
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.size)
                .setMessage(R.string.lowmenory_message)
                .create();
            }
            break;
        case 205:
            {
                // sdcard space
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.no_spaces)
                .setMessage(R.string.mobile_no_spaces)
                .create();
            }
            break;
        }

        if (oAlertDialog != null) {
            // Every dialog built here gets the listener that swallows the search and menu keys.
            oAlertDialog.setOnKeyListener(m_oUpdateOkBtn);       
        }
        return oAlertDialog;
    }
    
    /** Key listener for dialogs: consumes the search and menu keys. */
    private IButtonAction m_oUpdateOkBtn = new IButtonAction() {
        //BEGIN method of android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialog, int which) {
            //nothing
        }
        //END method of android.content.DialogInterface.OnClickListener
            
        //BEGIN method of android.content.DialogInterface.OnDismissListener
        public void onDismiss(DialogInterface dialog) {
            //nothing
        }
        //END method of android.content.DialogInterface.OnDismissListener

        //BEGIN method of OnKeyListener
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the key. Back and every other key fall through to the
            // dialog's default handling.
            boolean bRet = false;
            bRet = bRet || (KeyEvent.KEYCODE_SEARCH == keyCode);
            bRet = bRet || (KeyEvent.KEYCODE_MENU == keyCode);
            return bRet;
        }
        //END method of OnKeyListener
        
        //BEGIN method of other
        public void setData(Object oData) {
        }
        //END method of other
    };
    
    /**
     * Null before any activity is created, after doBackAction and after the current activity is
     * destroyed.
     */
    public static WidgetActivityBase getCurrentActivity() {
        return m_oCurrentActivity;
    }
    
    /**
     * Attaches the web view to the root layout, centred at the given size when both values are
     * non-zero, and filling the parent otherwise.
     */
    public void widgetPresence(int height,int width){
        // the activity may have been closed before the delayed message arrived
        if(null == m_oLayoutRoot || null == m_oWebview) {
            return;
        }
      //set layout 
        if( isMiddle(height,width)) {
            m_oRLLP = new RelativeLayout.LayoutParams(width, height);
            m_oRLLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            m_oRLLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // Clearing the root first ensures a repeated call does not add the same view twice, which
        // addView would reject while the view still has a parent.
        m_oLayoutRoot.removeAllViews();
        if(null != m_oRLLP) {
            m_oLayoutRoot.addView(m_oWebview, m_oRLLP);
            m_oLayoutRoot.requestFocus(); 
            m_oWebview.setFocusable(true);
        }
        else {
            m_oLayoutRoot.addView(m_oWebview, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            m_oLayoutRoot.requestFocus();
            m_oWebview.setFocusable(true);
        }
    }
}
