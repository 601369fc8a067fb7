/*
 * Runs the main screen of a widget launcher. It spreads the stored widget entities over GridView
 * pages in a view flipper, with a row of page-sign images kept in step. A tap starts a widget's
 * activity; a long press opens an item menu for update, uninstall or reordering. Reordering is a
 * sorting mode: the shown page shakes, and items are dragged as a floating window copy, with the
 * new order written to the database. Update, download and install requests go to
 * UpdateWidgetService, and its broadcast "result" code drives onNormalMessge, which shares the
 * update flags with a once-per-process engine check and a repeating inner tick.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.adapter.ImageAdapter;
import com.neusoft.nems.widgetmanager.common.parcelable.ApplicationParcelable;
import com.neusoft.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.nems.widgetmanager.common.util.ApnUtil;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.common.util.BitmapUtil;
import com.neusoft.nems.widgetmanager.common.util.CEventUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.DateUtil;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.GridItemLayoutUtil;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.common.util.SdCardUtil;
import com.neusoft.nems.widgetmanager.common.util.UpdateUtil;
import com.neusoft.nems.widgetmanager.common.util.WebViewUtil;
import com.neusoft.nems.widgetmanager.common.view.WidgetManagerViewFlipper;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.update.EngineUpdate;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class WidgetManagerFrame extends CActivityBase implements GestureDetector.OnGestureListener {

    private static final String TAG                         = "WidgetManagerFrame";
    private static final boolean LOG                        = false;

    /* Dialogs */
    private static final int C_DIALOG_WIDGET_NOT_EXIST      = 3;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog. Several equal the service
     * result codes that show them: result 30 shows C_DIALOG_UPDATE_FAILED_REMOTE (30) and 301
     * shows 301, while result 204 shows id 3.
     */
    private static final int C_DIALOG_LOWMEMORY             = 401;

    private static final int C_DIALOG_ALERT_SYS_ERROR       = 402;
    private static final int C_DIALOG_ALERT_WIDGET_RUN_ERROR= 600;

    private static final int C_DIALOG_ITEM_SORT             = 901;
    private static final int C_DIALOG_ITEM_UNINSTALL        = 902;
    private static final int C_DIALOG_EXIT                  = 903;
    private static final int C_DIALOG_UPDATE_OK_REMOTE      = 904;
    private static final int C_DIALOG_UPDATE_ERROR_REMOTE   = 31;
    private static final int C_DIALOG_UPDATE_FAILED_REMOTE  = 30;
    private static final int C_DIALOG_UPDATE_REMOTE_OK      = 906;

    private static final int C_DIALOG_UPDATE_CLIENT_ERROR   = 301;
    private static final int C_DIALOG_UPDATE_PARSE_ERROR    = 302;

    private static final int C_DIALOG_DOWNLOAD_FAILED_G2    = 205;
    private static final int C_DIALOG_UPDATE_REMOTE_ENGINEUP= 905;

    private static final int C_DIALOG_INSTALLED_SUCCESS     = 6;
    private static final int C_DIALOG_REMOTE_escription      = 907;
    private static final int C_DIALOG_AUTO_ITEM_SORT        = 908;
    private static final int C_DIALOG_ABOUT                 = 909;
    private static final int C_DIALOG_CACHED_CLEAR          = 910;

    /* Messages */
    private static final int C_INNER_EVENT                  = 1;
    private static final int C_MESSAGE_SOURCE_REFRESH       = 2;

    /* Inner message actions */
    private static final int C_INNER_EVENT_TICK             = 100;
    /**
     * Arg1 values carried inside those what codes. The C_SELF_EVENT_* values are what codes
     * themselves, and C_SELF_EVENT_DISSMIS_DIALOG carries the id of the dialog to dismiss in arg1.
     */
    private static final int C_MESSAGE_ACTION_AUTOREFRESH   = 1;
    private static final int C_SELF_EVENT                   = 1000000;
    private static final int C_SELF_EVENT_DISSMIS_DIALOG    = 1000001;
    private static final int C_SELF_EVENT_START_SHAKE       = 1000002;

    /**
     * Static state outlives a single activity instance within the process. initStatic runs its
     * body only while m_oAppContext is null, so the engine version check happens once per process.
     */
    private static boolean m_bInitStatus                    = false;
    private static Context m_oAppContext                    = null;
    private static DatabaseHelper m_oDatabase               = null;
    private static WidgetManagerFrame m_oManagerFrame		= null;

    /**
     * m_iGridViewIndex keeps the page shown when the last instance was destroyed; onCreate and
     * onNewIntent (source 20000) reopen that page. m_oCurActivityIntent holds the relaunch intent
     * of the widget activity last started, and while it is non-null onResume hides this window and
     * starts that activity again.
     */
    private static int m_iGridViewIndex                     = 0;
    private static Intent m_oCurActivityIntent              = null;

    /**
     * Returns the instance set at the end of a successful onCreate. onDestroy clears it only if it
     * still points to the instance being destroyed, so the result is null before setup and after
     * teardown.
     */
    public static WidgetManagerFrame getManagerFrame(){
   	 return m_oManagerFrame;
    }
    /**
     * m_oWidgetContainer is the shared widget holder from SystemEnvironmentHolder. m_oAppParcel is
     * the latest update parcel received in a service broadcast, and the download and install
     * requests send it back to the service.
     */
    private WidgetContainerStruct m_oWidgetContainer        = null;
    private ApplicationParcelable m_oAppParcel              = null;
    private GestureDetector m_oGestureDetector              = null;
    private BroadcastReceiver m_oMessageReceiver            = null;

    /*Root container for the whole window*/
    private ViewGroup m_oFrameLayoutRoot                    = null;
    private WidgetManagerViewFlipper m_oGridViewFlipper     = null;

    /*Page signs container*/
    private LinearLayout m_oPageSignLayout                  = null;

    private WidgetManagerProcessDialog m_oProcessDialog     = null;
    /**
     * Carries the menu result intent from onActivityResult to the uninstall confirmation dialog.
     * Its OK button reads the intent and its Cancel button clears the map.
     */
    private HashMap m_oHashMap                              = null;

    /**
     * m_bSorting marks drag-to-reorder mode and m_bShaking marks a running shake animation on the
     * shown page. m_lShakTick counts idle inner ticks in sorting mode, and any touch, key or back
     * press resets it to 0.
     */
    private boolean m_bSorting                              = false;
    private boolean m_bShaking                              = false;
    private long m_lShakTick                                = 0;
    private boolean m_bFileManagerShowing                   = false;
    /**
     * Set when a tap begins a launch or a pre-launch update check, and cleared when
     * startWidgetByWebView finishes, so a second tap in between is ignored.
     */
    private boolean startWidgetFlag =false;
    /**
     * m_bWidgetAutoUpdate marks an update check started by tapping a widget whose period is due.
     * m_bEngineUpdate marks the background engine check started in initStatic.
     * m_bEngineUpdateNotice records that the engine prompt was shown; after that, engine results
     * reach their dialogs instead of ending silently.
     */
    private boolean m_bWidgetAutoUpdate                     = false;
    private boolean m_bEngineUpdate                         = false;
    private boolean m_bEngineUpdateNotice                   = false;
    

    /**
     * m_oWidgetEntitys is the same ordered list the pages display. m_oWidgetIndex, m_sWidgetUuid
     * and m_oWidgetEntity describe the widget chosen by the last tap or long press, and each user
     * action resets all three before it acts.
     */
    private LinkedList<WidgetEntity> m_oWidgetEntitys       = null;
    private int m_oWidgetIndex                                   = -1;
    private String m_sWidgetUuid                                   = null;
    private WidgetEntity m_oWidgetEntity                   = null;
    
    /**
     * Value of DateUtil.getCurrentTime() / 1000 stored by doneAction and compared by canAction to
     * throttle page turns, drags and long presses.
     */
    private long m_lLastActionTime                          = 0;

    /**
     * Lets one object act as a dialog's button, dismiss and key listener. setData is part of the
     * contract, but the one implementation ignores it.
     */
    private static interface IButtonAction extends DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
        public void setData(Object oData);
    }

    /**
     * Shared by the update result dialogs. Its OK click starts the tapped widget only after a
     * widget auto-update check, never during an engine update. onDismiss resets the same flags, so
     * the update state is clear however the dialog closes.
     */
    private IButtonAction m_oUpdateOkBtn = new IButtonAction() {
        public void setData(Object oData) {
        }

        public void onClick(DialogInterface dialog, int which) {
            if (!m_bEngineUpdate) {
                if (m_bWidgetAutoUpdate) {
                    startWidgetFlag = false;
                    startWidgetByWebView();
                }
            }

            m_bEngineUpdate = false;
            m_bWidgetAutoUpdate = false;
        }

        public void onDismiss(DialogInterface dialog) {
            startWidgetFlag = false;
            m_bEngineUpdate = false;
            m_bWidgetAutoUpdate = false;
        }

        // Returns true for the MENU and SEARCH key codes, which consumes them while any dialog
        // from onCreateDialog is showing; every such dialog gets this key listener.
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean bRet = (KeyEvent.KEYCODE_MENU == keyCode);
            if (bRet || (KeyEvent.KEYCODE_SEARCH == keyCode)) {
                bRet = true;
            }
            return bRet;
        }
    };
    
    /**
     * Ensures an engine entity exists in the database and rewrites it when the installed version
     * name differs. When both the network and an SD card directory are available and the stored
     * date is at least 30 days old, it starts a background engine update check. Because
     * m_oAppContext stays set even when the try block fails, later calls skip the block and return
     * the stored status.
     */
    private boolean initStatic(){
    	int iAvailable = 1; 

        if (m_oAppContext == null) {
            m_oAppContext = this.getApplicationContext();
            if (m_oAppContext != null) { 
                // success
                try {
                	m_oDatabase = DatabaseHelper.getInstance(null, null, null, -1);
                    // 取得更新引擎之前，先取得现时引擎版本和安装时的状态
                    PackageManager oPackageManager = this.getPackageManager();
                    PackageInfo oPackageInfo = oPackageManager.getPackageInfo(this.getPackageName(), 0);
                    String packageName = oPackageInfo.packageName;
                    String versionName = oPackageInfo.versionName;
                    // 初始化引擎Entity
                    WidgetEntity oWidgetEntity = m_oDatabase.getWidgetManagerEntity();
                    // A first install stores the fixed old date, which is well past 30 days, so
                    // the engine check further down fires in this same call.
                    if(oWidgetEntity == null){
                    	//null，则首次安装，默认日期为 2001-01-01
                    	oWidgetEntity = this.refreshEngineUpdateTime(true, false);
                    }
                    else{
                    	//非null，则需要判断是否需要更新数据库
                    	//版本不一致时
                    	String strVersion = oWidgetEntity.getStrVersion();
                    	// A changed version name rewrites the entity with today's date, so the
                    	// next engine check waits another 30 days. A null version on either side
                    	// leaves the stored entity as it is.
                    	if(versionName != null && strVersion != null && !versionName.equals(strVersion)){
                    		oWidgetEntity = this.refreshEngineUpdateTime(false, true);
                    	}
                    }
                    // Any result other than -1 counts as network available. A null SD card
                    // directory sets iAvailable to 0, which skips the engine check.
                    boolean bIsNetAvailable = (-1 != HttpClientUtil.isNetAvailable(false)) ? true : false;
                    iAvailable = (null == FileUtils.getSdCardDir()) ? 0 : 1;
                    if (bIsNetAvailable && (0!=iAvailable)) {
                    	// The engine entity is reloaded into m_oWidgetEntity.
                    	// updateWidgetVersion(null) skips widget selection while m_bEngineUpdate
                    	// is set, so it queries the server with the engine's version and update
                    	// URL. The leftover APK from an earlier engine download is deleted first.
                    	if((oWidgetEntity!=null)&&isTimeToUpdateEngine(oWidgetEntity.getIntallationDate())) {
                    		m_bEngineUpdate = true;
                    		m_oWidgetEntity = m_oDatabase.getWidgetManagerEntity();
                    		deleteSDcardAPKfile();
                            updateWidgetVersion(null);
                    	}
                    }
                	m_bInitStatus = true;
                }
                catch (Exception ex) {
                    Log.e(TAG, "initStatic Error|ex=" + ex);
                    this.showDialog(C_DIALOG_ALERT_SYS_ERROR);
                }
            }
        }

        return m_bInitStatus;
    }

    /**
     * Without a widget container in SystemEnvironmentHolder the pages cannot be built. In that
     * case any incoming widget message is handled, the WidgetManager activity is started and this
     * one finishes. Otherwise the method loads the page widget list, registers the receiver,
     * builds the pages on m_iGridViewIndex, publishes itself as the manager frame and queues the
     * first inner tick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        m_oHashMap = new HashMap();

        if (SystemEnvironmentHolder.getInstance().getWidgetContainerStruct() == null) {
            Intent oIntent = this.getIntent();
            if (oIntent != null) {
                this.onWidgetActivityMessge(oIntent);
            }

            Intent intent = new Intent(this.getApplicationContext(), WidgetManager.class);
            this.startActivity(intent);
            this.finish();
        }
        else {
            
            this.initStatic();
            
            m_oFrameLayoutRoot = (ViewGroup) findViewById(R.id.relativeLayout);
            m_oGridViewFlipper = (WidgetManagerViewFlipper) findViewById(R.id.details);
            m_oPageSignLayout = (LinearLayout) findViewById(R.id.pagesignLayout);
            try {
                m_oWidgetContainer = SystemEnvironmentHolder.getInstance().getWidgetContainerStruct();
                // The container's list is replaced by the database "page" list, and
                // m_oWidgetEntitys then refers to the container's list, so later reorders change
                // the same list that refresh reads.
                m_oWidgetContainer.setWidgetEntitys(m_oDatabase.getWidgetEntitys("page"));
                m_oWidgetEntitys = m_oWidgetContainer.getWidgetEntitys();

                m_oGestureDetector = new GestureDetector(this);
                m_oGestureDetector.setIsLongpressEnabled(true);

                m_oMessageReceiver = new BroadcastReceiver() {
                    public void onReceive(Context context, Intent intent) {
                        WidgetManagerFrame.this.onBroadcastMessage(context, intent);
                    }
                };

                // Handled in onBroadcastMessage. The frame action carries service results, "Close"
                // removes a widget activity by uuid, and a locale change runs the same shutdown
                // calls as the exit dialog. Screen on and off are received and ignored.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Constants.MESSAGENODE_FRAMENAME);
                intentFilter.addAction("Close");
                intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilter.addAction(Intent.ACTION_SCREEN_ON);
                intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                // On API 33 and later the receiver is registered as not exported, so only this
                // app's broadcasts reach it. On earlier releases, senders must hold
                // Constants.RECEIVER_PERMISSION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this.registerReceiver(m_oMessageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                }
                else {
                    this.registerReceiver(m_oMessageReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
                }

                CEventUtil.setCurrentFocus(this);
                ActivityUtil.setCurrentFocus(this);
                Page.init(this);
                m_oGridViewFlipper.init(this);
                // Builds pages and page signs and moves to the page saved by the last onDestroy,
                // without stopping or starting the shake.
                this.refresh(0, m_iGridViewIndex, false, false);
                this.enableEvent(true);
                m_oManagerFrame = this;
                
                // First inner tick. onEvent queues the same event with 12000 on every run, so the
                // tick repeats for the life of the activity.
                this.putEvent(C_INNER_EVENT, C_INNER_EVENT_TICK, 0, null, 12000);
            }
            catch (Exception e) {
                this.showDialog(C_DIALOG_ALERT_SYS_ERROR);
            }
        }
    }

    /**
     * Source 20000 only rebuilds the pages on the saved page index. Any other intent forgets the
     * stored widget relaunch intent, so onResume shows this frame instead of reopening a widget.
     * It then rebuilds pages on the current page (-2) with the shake stopped and dispatches the
     * widget message.
     */
    @Override
    //窗口界面使用intent跳转，最终返回到主界面使用
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);

        Bundle oBundle = (null != intent) ? intent.getExtras() : null;
        int iSource = (null != oBundle) ? oBundle.getInt("MessageSource", -1) : -1;

        if (20000 == iSource) {
            this.refresh(0, m_iGridViewIndex, true, false);
        }
        else {
            m_oCurActivityIntent = null;
            this.refresh(0, -2, true, false);
            this.onWidgetActivityMessge(intent);
        }
    }

    /**
     * Only source 80001 with action 20001 is acted on: its "WidgetUUID" string array goes to
     * WidgetActivityControl.refresh. Every other pair is only logged, including the -1 defaults
     * used when there is no bundle.
     */
    private void onWidgetActivityMessge(Intent intent) {
        Bundle oBundle = (null != intent) ? intent.getExtras() : null;
        int iSource = (null != oBundle) ? oBundle.getInt("MessageSource", -1) : -1;
        int iAction = (null != oBundle) ? oBundle.getInt("MessageAction", -1) : -1;

        switch (iSource) {
            case 80001: {
                switch (iAction) {
                    case 20001: {
                        String[] sWidgetUuids = oBundle.getStringArray("WidgetUUID");
                        WidgetActivityControl.refresh(sWidgetUuids);
                        break;
                    }
                    default: {
                        Log.e(TAG, "handleWidgetMessage Debug|iAction=" + iAction);
                        break;
                    }
                }

                break;
            }
            default: {
                Log.e(TAG, "handleWidgetMessage Debug|iSource=" + iSource);
                break;
            }
        }
    }
    /**
     * Builds an engine entity from this package's name and version name, with uuid "WidgetEngine"
     * and today's date. Its update URL base comes from the nems.update.server system property or a
     * fixed default. Returns null if the package lookup fails.
     */
    private WidgetEntity getManagerInfo() {
        WidgetEntity managerEntity = null;
        try {
            managerEntity = new WidgetEntity();
        PackageManager manager = this.getPackageManager();
        PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        String packageName = info.packageName;
        String versionName = info.versionName;

        managerEntity.setStrName(packageName);
        managerEntity.setStrVersion(versionName);
        managerEntity.setStrUuid("WidgetEngine");
      // 获得当前日期和时间
        long currentTime=System.currentTimeMillis();
        Date nowDate = new Date(currentTime);
        // java.sql.Date.toString gives the yyyy-mm-dd form, which Date.valueOf in
        // isTimeToUpdateEngine parses again.
        managerEntity.setIntallationDate(nowDate.toString());
        managerEntity.setIsEngine("engine");
        String url = System.getProperty("nems.update.server", "http://203.0.113.10:8888") + "/server/widgetIntf/InterfaceForDisplay.do?CMD=MANAGER_UPDATEWIDGETENGINE&widgetId=WidgetEngine";
        managerEntity.setStrUpdate(url);
        }catch (Exception e){
        	managerEntity = null;
        }
        return managerEntity;
    }

    /**
     * Removes the temporary engine APK at nems_installation_path under the SD card root. Nothing
     * happens when no SD card directory is found.
     */
    private void deleteSDcardAPKfile(){
        if(null != FileUtils.getSdCardDir()){
        	String path = FileUtils.appendDirSeparator(FileUtils.getSdCardDir().toString()) +  "nems_installation_path";
        	File apkFile = new File(path);
            EngineUpdate.deleteTMPapkFile(apkFile);	
        }
    }

    /**
     * Counts whole days from the stored yyyy-mm-dd date to now by dividing the millisecond gap by
     * 86400000 and truncating. The period is fixed at 3, so the result is true only at 30 days or
     * more; 29.9 days truncates to 29 and gives false. An unparsable date also gives false.
     */
    private boolean isTimeToUpdateEngine(String sDate){
    	boolean time_flag = false;
    	try {
			Date installationDate = Date.valueOf(sDate);
			// 系统当前时间
			long currentTime = System.currentTimeMillis();
			Date nowDate = new Date(currentTime);
	    	
	    	long  sl=installationDate.getTime();
			long  el=nowDate.getTime();
			int days =(int) ((el-sl)/(86400*1000));
	    	int period = 3;
			switch(period)
			{
			case 0:
				time_flag = true;
				break;
			case 1:
				if(1 <= days){
		    		time_flag = true;
		    	}
			   break;
			case 2:
				if(7 <= days){
		    		time_flag = true;
		    	}
			   break;
			case 3:
				if(30 <= days){
		    		time_flag = true;
		    	}
			   break;
			}
        }
        catch (Exception ex) {
            Log.e(TAG, "isTimeToUpdateEngine Error|ex=" + ex);
            time_flag = false;
        }
    	return time_flag; 
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        this.showDialog(true, C_DIALOG_LOWMEMORY);
    }

    // 菜单载入
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    // 菜单选项
    public boolean onOptionsItemSelected(MenuItem item) {
    	// 清除引擎升级标识
    	m_bEngineUpdate = false;
    	// Every menu choice first discards any pending update or selection state, including the
    	// widget relaunch intent, so a result arriving later is not tied to an earlier tap.
    	m_bWidgetAutoUpdate = false;
    	m_bEngineUpdateNotice = false;
    	m_oWidgetIndex = -1;
    	m_sWidgetUuid = null;
    	m_oWidgetEntity = null;
    	m_oCurActivityIntent = null;
    	
        boolean bRet = true;

        // Handle item selection
        switch (item.getItemId()) {
            // The shake stops before the file manager opens. Its return (request code 2) rebuilds
            // the pages on the last page in onActivityResult.
            case R.id.install: {
                this.stopShake();
                m_bFileManagerShowing = true;
                Intent intent = new Intent(m_oAppContext, FileManager.class);
                this.startActivityForResult(intent, 2);
                break;
            }
            case R.id.cache: {
                this.showDialog(C_DIALOG_CACHED_CLEAR);
                break;
            }
            case R.id.about: {
                this.showDialog(C_DIALOG_ABOUT);
                break;
            }
            default: {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Refreshes widget activity bookkeeping. ApplicationUtil.checkChildAlive("widget") chooses
        // between the plain refresh and refresh(null, -1), the same choice the inner tick makes.
        if (ApplicationUtil.checkChildAlive("widget")) {
            WidgetActivityControl.refresh();
        }
        else {
            WidgetActivityControl.refresh(null, -1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("WidgetManagerFrame----","onStart");
    }

    /**
     * Stopping while sorting stops only the shake. m_bSorting stays set, so onResume starts the
     * shake again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (m_bSorting) {
            this.stopShake();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // A stored widget intent means a widget was the visible screen, so this window stays
        // hidden and that activity is started again. Otherwise the frame is shown, and in sorting
        // mode the shake restarts, followed by two delayed forced restarts.
        if (m_oCurActivityIntent != null) {
            this.setVisible(false);
            this.startActivity(m_oCurActivityIntent);
        }
        else {
            this.setVisible(true);
            ScreenUtil.getScreenOffTimeout(this);
            if (m_bSorting) {
                this.startShake(false, true);
            } 
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A drag in progress is ended with a synthetic ACTION_UP at (-1, -1) and a null view.
        // mouseUPClickEventOnTouch then shows the hidden item again and removes the floating copy
        // without reordering, because a drop needs a non-null view and coordinates of 0 or more.
        if (m_bSorting) {
            if (m_oOriginalItemView != null) {
                m_oGridViewTouchListener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
            }

            this.stopShake();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Teardown runs in this order. Events are disabled and the shake stopped while the flipper
        // still exists. Then the shown page is saved in the static index for the next instance,
        // and the receiver is unregistered before its field is cleared.
        this.enableEvent(false);
        this.stopShake();
        
        if (m_oGridViewFlipper != null) {
            m_iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
        }
        
        if (m_oMessageReceiver != null) {
            this.unregisterReceiver(m_oMessageReceiver);
        }
        
        // Another instance may already have published itself, so the static reference is cleared
        // only while it still points here.
        if (this == m_oManagerFrame) {
        	m_oManagerFrame = null;
        }

        if (m_oGridViewFlipper != null) {
            m_oGridViewFlipper.removeAllViews();
            m_oGridViewFlipper.removeAllViewsInLayout();
        }

        if (m_oPageSignLayout != null) {
            m_oPageSignLayout.removeAllViews();
            m_oPageSignLayout.removeAllViewsInLayout();
        }

        m_oAppParcel = null;
        m_oGestureDetector = null;
        m_oMessageReceiver = null;
        m_oFrameLayoutRoot = null;
        m_oGridViewFlipper = null;
        m_oPageSignLayout = null;
        m_oProcessDialog = null;
        m_oHashMap = null;
        m_oWidgetEntitys = null;
        m_sWidgetUuid = null;
        m_oWidgetEntity = null;
        m_oGridViewOnItemClickListener = null;
        m_oGridViewOnItemLongClickListener = null;
        m_oGridViewTouchListener = null;
        m_oUpdateOkBtn = null;
        m_oWindowManager = null;
        m_oLayoutParams = null;
        m_oMovingItemView = null;
        m_oOriginalItemView = null;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    
    @Override  
    public boolean onDown(MotionEvent e) {  
        Log.v("onDown", "onDown");
        return false;  
    }  
      
    /**
     * Turns a page when the horizontal travel exceeds 100 pixels and a page exists in that
     * direction. A fling from x=400 to x=250 goes to the next page, and one from 250 to 400 goes
     * to the previous page. Nothing happens unless isNormalStatus holds and the flipper and
     * page-sign counts agree.
     */
    @Override  
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  
        boolean bRet = false;
        
        if (this.isNormalStatus()) {
            int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
            int iGridViewCount = m_oGridViewFlipper.getChildCount();
            int iPageSignCount = m_oPageSignLayout.getChildCount();
            
            if (iGridViewCount == iPageSignCount &&
                -1 < iGridViewIndex && iGridViewIndex < iGridViewCount) {
                if (e1.getX() > e2.getX() + 100 && iGridViewIndex + 1 < iGridViewCount) {
                    Log.v("onFling", "next");
                    this.turnToNextPage();
                    bRet = true;
                }
                else if (e2.getX() > e1.getX() + 100 && iGridViewIndex > 0) {
                    Log.v("onFling", "previous");
                    this.turnToPrePage();
                    bRet = true;
                }
            }
        }

        return bRet;
    }   
     
    /**
     * Rebuilds every page and page sign for the new configuration through Page.init and the
     * flipper's init. It then returns to the page that was showing and restarts the shake if
     * sorting.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        this.stopShake();
        
        int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
        
        m_oGridViewFlipper.removeAllViews();
        m_oGridViewFlipper.removeAllViewsInLayout();
        
        m_oPageSignLayout.removeAllViews();
        m_oPageSignLayout.removeAllViewsInLayout();

        Page.init(this);
        m_oGridViewFlipper.init(this);
        this.refresh(0, iGridViewIndex, false, false);
        
        if (m_bSorting && this.isNormalStatus()) {
            this.startShake(false, true);
        } 
    }

    /**
     * Returning false keeps the search key from opening a search.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }
    
    /**
     * A long press seen by the gesture detector only clears the pending engine update flag.
     */
    @Override
    public void onLongPress(MotionEvent e) {  
        Log.v("onLongPress", "onLongPress");
        m_bEngineUpdate = false;
    }

    @Override  
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
        return false;  
    }

    @Override  
    public void onShowPress(MotionEvent e) {  
        Log.v("onShowPress", "onShowPress");
    }  
      
    @Override  
    public boolean onSingleTapUp(MotionEvent e) {  
        return false;  
    }      
    
    /**
     * In sorting mode, back resets the idle tick count and asks whether to leave sorting;
     * otherwise it asks whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (m_bSorting) {
            m_lShakTick = 0;
            
            this.showDialog(C_DIALOG_ITEM_SORT);
        }
        else {
            this.showDialog(C_DIALOG_EXIT);
        }
    }

    /**
     * Writes the engine entity built by getManagerInfo. With bInit it inserts the entity with the
     * fixed old date; otherwise it updates the stored row with today's date. It runs only when
     * bInit, bForce or m_bEngineUpdate is set and a database exists. Returns the entity written,
     * or null when nothing ran, getManagerInfo failed or the write threw.
     */
    private WidgetEntity refreshEngineUpdateTime(boolean bInit, boolean bForce) {
    	WidgetEntity oRet = null; 
    	DatabaseHelper oDatabase = m_oDatabase;
    	
    	if ((bInit || bForce || m_bEngineUpdate)&& oDatabase != null) {
            try {              
            	WidgetEntity oWidgetEntity = this.getManagerInfo();
            	if(oWidgetEntity != null){
            		if(bInit){
            			String sDate = "2001-01-01";
            			oWidgetEntity.setIntallationDate(sDate);
            			oDatabase.saveWidgetManagerEntity(oWidgetEntity);
            		}
            		else{
            			oDatabase.upDateWidgetManagerEntity(oWidgetEntity);
            		}
            	}
            	oRet = oWidgetEntity;
            }catch (Exception ex) {
                Log.e(TAG, "refreshEngineUpdateTime Error|ex=" + ex);
            }
    	}
    	
    	return oRet;
    }
    
    /**
     * Stores DateUtil.getCurrentTime() as the selected widget's update time in both the database
     * and the in-memory entity. It is skipped during an engine update, when m_oWidgetEntity holds
     * the engine entity, and when nothing is selected.
     */
    private void refreshWidgetUpdateTime() {
	   	 DatabaseHelper oDatabase = m_oDatabase;
	   	 WidgetEntity oWidgetEntity = m_oWidgetEntity;
	   	 
	   	 if (!m_bEngineUpdate && oDatabase != null && oWidgetEntity != null) {
		         try {
		        	 Log.e(TAG, "refreshWidgetUpdateTime setIntUpdateTimes|");
		             String widgetId = oWidgetEntity.getStrUuid();
		             String sCurrent = "" + DateUtil.getCurrentTime();
		             oDatabase.updateWidgetEntityDate(widgetId, sCurrent);
		             oWidgetEntity.setIntUpdateTimes(sCurrent);
		         }
		         catch (Exception ex) {
		             Log.e(TAG, "refreshWidgetUpdateTime Error|ex=" + ex);
		         }
	   	 }
    }
    
    
    private void onBroadcastMessage(Context oContext, Intent oIntent) {
        String sAction = (null != oIntent) ? oIntent.getAction() : null;

        if (sAction != null) {
            if (sAction.equals(Intent.ACTION_SCREEN_OFF)) {
            } else if (sAction.equals(Intent.ACTION_SCREEN_ON)) {
            } else if (sAction.equals(Constants.MESSAGENODE_FRAMENAME)) {
                this.onNormalMessge(oIntent);
            } else if (sAction.equals("Close")) {
                // "Close" also drops the stored relaunch intent, so onResume shows the frame
                // instead of reopening the closed widget.
                m_oCurActivityIntent = null;
                WidgetActivityControl.remove(oIntent.getStringExtra("uuid"));
            } else if (sAction.equals(Intent.ACTION_LOCALE_CHANGED)) {
                // A locale change makes the same shutdown calls as the exit dialog's OK button.
                ApnUtil.uninitalize(this.getApplicationContext());
                ApplicationUtil.notifyExit(true);
            }
        }
    }

    /**
     * Each broadcast first stops UpdateWidgetService, then the "result" extra picks the follow-up.
     * The repeated guard m_bEngineUpdate && !m_bEngineUpdateNotice means a background engine check
     * the user never saw ends silently: the flag is cleared and no dialog appears. Once case 2 has
     * shown the engine prompt, the notice flag lets later outcomes reach their dialogs.
     */
    private void onNormalMessge(Intent intent) {
    	stopService(new Intent(m_oAppContext, UpdateWidgetService.class));
		int msg = intent.getIntExtra("result", -1);
		switch (msg) {
			// Result 0 stamps the widget update time and shows the latest-version dialog, whose OK
			// starts the tapped widget after an auto-update check. For the engine,
			// refreshEngineUpdateTime(false, false) writes today's date only while m_bEngineUpdate
			// is set, so the next engine check is 30 days away.
			case 0:
				m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
				refreshWidgetUpdateTime();
				this.refreshEngineUpdateTime(false, false);
				closeProgressDialog();
				
				if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
					m_bEngineUpdate = false;
					break;
				}
				
				showDialog(true, C_DIALOG_UPDATE_REMOTE_OK);
				break;
			// Results 1 and 44 close the progress dialog and start the selected widget directly.
			case 1:
				closeProgressDialog();
				m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
				startWidgetFlag = false;
				startWidgetByWebView();
				break;
			// Result 2 branches three ways. For the engine it marks the user as notified and asks
			// whether to update. For a tap-triggered auto-update it stamps the widget and asks
			// whether to download. For a menu-requested update it retitles the progress dialog
			// that updateWidgetVersion opened and starts the download at once.
			case 2:
				m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
				
				if (m_bEngineUpdate) {
				    m_bEngineUpdateNotice = true;
					closeProgressDialog();
					showDialog(true, C_DIALOG_UPDATE_REMOTE_ENGINEUP);
				}
				else if (m_bWidgetAutoUpdate) {
                    this.refreshWidgetUpdateTime();
                    closeProgressDialog();
                    this.showDialog(true, C_DIALOG_UPDATE_OK_REMOTE);
                }
                else {
					setProgressDialogTitle(R.string.remote_updating);
					updateRemoteWidgetVersion(false);
				}
				
				break;
			// Result 4 installs what was downloaded: the engine APK through updateNEMS while
			// m_bEngineUpdate is set, otherwise a widget through the service's install command.
			case 4:
				m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
				if (m_bEngineUpdate) {
					installWidgetManager();
				} else {
					remoteInstallWidgetVersion();
				}

				break;
			// Results 5 and 203 share the generic update-error dialog.
			case 5:
			case 203:
			    m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
			    
			    this.refreshWidgetUpdateTime();
				closeProgressDialog();
				
				if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
					m_bEngineUpdate = false;
					break;
				}
				
				this.showDialog(true, C_DIALOG_UPDATE_ERROR_REMOTE);
				break;
			// Result 6 drops the grid layout entry and the widget activity for the selected uuid
			// after a widget install. Pages are then rebuilt on the current page, with the shake
			// stopped and restarted if sorting.
			case 6:
			    m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
			    
			    this.refreshWidgetUpdateTime();
			    
			    if (!m_bEngineUpdate && m_sWidgetUuid != null) {
			        // 将布局文件中关于插件的信息删除
			    	GridItemLayoutUtil.removeItemLayout(m_sWidgetUuid);
			    	WidgetActivityControl.remove(m_sWidgetUuid);
			    }
			    
			    this.refresh(0, -2, true, true);
			    
				closeProgressDialog();
				
				if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
					m_bEngineUpdate = false;
					break;
				}
				this.showDialog(true, C_DIALOG_INSTALLED_SUCCESS);
				break;
			// Result 15 rebuilds the pages and shows a short toast instead of a dialog. It reads
			// no parcel and does not pass through the engine guard.
			case 15:
			    if (m_sWidgetUuid != null) {
			    	GridItemLayoutUtil.removeItemLayout(m_sWidgetUuid);
			    }
			    
			    this.refresh(0, -2, true, true);
			    
				closeProgressDialog();
				Toast.makeText(this, R.string.installed,  Toast.LENGTH_SHORT).show();
				break;
			case 30:
			    m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
			    
			    this.refreshWidgetUpdateTime();
			    
				closeProgressDialog();
				
				if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
					m_bEngineUpdate = false;
					break;
				}
				this.showDialog(true, C_DIALOG_UPDATE_FAILED_REMOTE);
				break;
			case 44:
				closeProgressDialog();
				m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
				startWidgetFlag = false;
				startWidgetByWebView();
				break;
			case 204:
			    m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
			    
			    this.refreshWidgetUpdateTime();
			    
				closeProgressDialog();
				
                if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
                    m_bEngineUpdate = false;
                    break;
                }
                
				this.showDialog(true, C_DIALOG_WIDGET_NOT_EXIST);
				break;
			// Results 205 and 302 keep the previous m_oAppParcel, because they do not read the
			// parcel extra.
			case 205:
			    this.refreshWidgetUpdateTime();
			    
				closeProgressDialog();
                if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
                    m_bEngineUpdate = false;
                    break;
                }
                
				this.showDialog(true, C_DIALOG_DOWNLOAD_FAILED_G2);
				break;
			case 301:
			    m_oAppParcel = (ApplicationParcelable) intent.getParcelableExtra("application_parcelable");
			    
			    this.refreshWidgetUpdateTime();
			    
				closeProgressDialog();
				
                if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
                    m_bEngineUpdate = false;
                    break;
                }
				this.showDialog(true, C_DIALOG_UPDATE_CLIENT_ERROR);
				break;
			case 302:
			    this.refreshWidgetUpdateTime();

			    closeProgressDialog();
                
                if (m_bEngineUpdate && !m_bEngineUpdateNotice) {
                    m_bEngineUpdate = false;
                    break;
                }
                
				this.showDialog(true, C_DIALOG_UPDATE_PARSE_ERROR);
				break;
            default: {
                Log.e(TAG, "onNormalMessge Error|msg=" + msg);
                break;
            }
		}
    }
    /**
     * Reads the INSTALL_NON_MARKET_APPS secure setting, defaulting to 0. When the value is 0 the
     * user is told to allow it, the application settings screen opens and this activity finishes;
     * any other value does nothing.
     */
    private void AllowInstallNotMarketApps() {
		int result = Settings.Secure.getInt(this
				.getContentResolver(),
				Settings.Secure.INSTALL_NON_MARKET_APPS, 0);
		if (result == 0) {
			Log.i("INSTALL_NON_MARKET_APPS == 0",
					"Settings.ACTION_APPLICATION_SETTINGS ");
			Toast.makeText(this, R.string.engine_update_setting_body, Toast.LENGTH_LONG)
					.show();
			closeProgressDialog();
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
			startActivity(intent);
			finish();
		}
	}
    /**
     * Copies the downloaded engine APK to nems_installation_path under the SD card root, or to a
     * fixed path when no SD directory is found. The copy is handed to the package installer
     * through ACTION_VIEW with the APK MIME type. The engine flag is cleared and the progress
     * dialog closed before branching, and a null copy result shows the update-error dialog.
     */
    public void updateNEMS(String filePath) {
		Log.v("updatingNEMS()", "updatingNEMS");
		String oldPath = filePath;
		String newPath = "/sdcard/nems_installation_path";
		if(null != FileUtils.getSdCardDir()){
			newPath = FileUtils.appendDirSeparator(FileUtils.getSdCardDir().toString()) +
					"nems_installation_path";	
		}
		
		String installation_Name = EngineUpdate.copyAPKfromTMPtoNewPath(oldPath, newPath);
		m_bEngineUpdate = false;
		this.closeProgressDialog();
		if(installation_Name==null){	
			this.showDialog(true, C_DIALOG_UPDATE_ERROR_REMOTE);
		}else{
			Log.i("fileName", installation_Name);
			Uri uri = Uri.fromFile(new File(installation_Name));
			Log.i("URI", uri.toString());
			Intent updata_intent = new Intent(Intent.ACTION_VIEW);
			updata_intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			Log.i(" to startActivity(intent);", "start");
			this.startActivity(updata_intent);
			Log.i("finish updata", "finish updata");
		}
	}

    /**
     * Asks UpdateWidgetService to download the version described by m_oAppParcel. When the parcel
     * gives a positive download size, FileUtils.vaildateDownloadSize must pass, and for an engine
     * update SdCardUtil.vaildateDownloadSize must pass too. A failure closes progress, shows a
     * no-space dialog and sends nothing. A size of 0 or -1, or a missing entity, skips both
     * checks.
     */
    public void updateRemoteWidgetVersion(boolean bShowProgress) {
    	long lEngineSize = -1;
		
		if (m_oAppParcel != null) {
			EngineUpdateEntity oEngineUpdateEntity = m_oAppParcel.getEngineUpdateEntity();
			if(oEngineUpdateEntity != null) {
				lEngineSize = oEngineUpdateEntity.getIntDownloadSize();
			}
		}
		if(0 < lEngineSize){
			boolean flag=FileUtils.vaildateDownloadSize(lEngineSize);
			if(!flag){
				this.closeProgressDialog();
				this.showDialog(true, C_DIALOG_DOWNLOAD_FAILED_G2);
				return;
			}
			if(m_bEngineUpdate){
				flag=SdCardUtil.vaildateDownloadSize(lEngineSize);
				if(!flag){
					this.closeProgressDialog();
					this.showDialog(true, C_DIALOG_REMOTE_escription);
					return;
				}
			}
			
		}
		// 需要时显示升级进度条
		if (bShowProgress) {
		   this.showProgressDialog();
		}
		Intent intentReomte = new Intent(m_oAppContext, UpdateWidgetService.class);
		intentReomte.putExtra("commond", "downloadRemoteWidget");
		intentReomte.putExtra("application_parcelable", m_oAppParcel);
		this.startService(intentReomte);
    }

	/**
	 * Copies the selected widget's install folder and uuid into the parcel's update entity for the
	 * service's install command. If the parcel, its entity or the selection is null, the copy is
	 * skipped and the request is still sent.
	 */
	public void remoteInstallWidgetVersion() {
		Log.e("WidgetManagerFrame----","remoteInstallWidgetVersion");
		Intent intentReomte = null;
		try{
		EngineUpdateEntity engineUpdateEntity = this.m_oAppParcel.getEngineUpdateEntity();
		engineUpdateEntity.setWidgetInstallFolder(m_oWidgetEntity.getStrInstalledFolder());
		engineUpdateEntity.setStrUUId(m_oWidgetEntity.getStrUuid());
		}catch(Exception e){
		}
		
	    intentReomte = new Intent(m_oAppContext, UpdateWidgetService.class);
		intentReomte.putExtra("application_parcelable", m_oAppParcel);
		intentReomte.putExtra("commond", "installRemoteVersion");
		this.startService(intentReomte); 
	}

	/**
	 * Takes the local path of the downloaded engine file from the parcel, so m_oAppParcel and its
	 * update entity must be non-null when this runs.
	 */
	public void installWidgetManager() {
		Log.v("WidgetManagerFrame----","installWidgetManager");
		EngineUpdateEntity engineUpdateEntity = this.m_oAppParcel
				.getEngineUpdateEntity();
		String filePath = engineUpdateEntity.getLocalurlpath();
		updateNEMS(filePath);
	}
    
    /**
     * Builds the dialog for an id the first time it is requested; unknown ids return null. Every
     * dialog gets m_oUpdateOkBtn as its key listener, and the update result dialogs also use it
     * for OK and for dismiss.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog oAlertDialog = null;

        switch (id) {
            case C_DIALOG_ITEM_UNINSTALL: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_mark)
                        .setTitle(R.string.prompt_dialog_uninstall)
                        .setMessage(R.string.alert_dialog_uninstall_widget)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked OK so do some stuff */
                                WidgetManagerFrame.this.m_oHashMap.put("eventflag", "unInstallWidget");
                                WidgetManagerFrame.this.unInstallWidget(WidgetManagerFrame.this.m_oHashMap);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel so do some stuff */
                                WidgetManagerFrame.this.m_oHashMap.clear();
                            }
                        })
                        .setCancelable(false).create();
                break;
            }
            case C_DIALOG_ITEM_SORT: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_mark)
                        .setTitle(R.string.prompt_dialog_sort)
                        .setMessage(R.string.alert_dialog_exit_sort)
                        .setPositiveButton(R.string.alert_dialog_sort_exit, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked OK so do some stuff */
                                WidgetManagerFrame.this.exitSort(false);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_return, new DialogInterface.OnClickListener() {
                            // Return keeps sorting. Only when sorting has already ended is it
                            // entered again, with a fresh shake.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel so do some stuff */
                                if (!m_bSorting) {
                                    WidgetManagerFrame.this.enterSort();
                                    WidgetManagerFrame.this.startShake(false, false);
                                }
                            }
                        })
                        .setCancelable(false).create();
                break;
            }
            // Shown by exitSort(true) after the idle limit. Yes goes straight back into sorting
            // with a forced shake; No leaves sorting ended.
            case C_DIALOG_AUTO_ITEM_SORT: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_mark)
                        .setTitle(R.string.prompt_dialog_sort)
                        .setMessage(R.string.auto_exit_sort)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                WidgetManagerFrame.this.enterSort();
                                WidgetManagerFrame.this.startShake(true, false);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setCancelable(false).create();
                ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                break;
            }
            // OK runs the shutdown calls. Cancel or the back key only close the dialog, because it
            // is cancelable.
            case C_DIALOG_EXIT: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_mark)
                        .setTitle(R.string.alert_dialog_exit_frame_title)
                        .setMessage(R.string.alert_dialog_exit_frame_message)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ApnUtil.uninitalize(WidgetManagerFrame.this.getApplicationContext());
                                ApplicationUtil.notifyExit(true);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setCancelable(true).create();
                break;
            }
            case C_DIALOG_LOWMEMORY: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_alert)
                        .setTitle(R.string.no_spaces)
                        .setMessage(R.string.lowmenory_message)
                        .create();
                break;
            }
            case C_DIALOG_ALERT_SYS_ERROR: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_system_error)
                        .setTitle(R.string.system_error_title)
                        .setMessage(R.string.system_error)
                        .create();
                break;
            }
            case C_DIALOG_ALERT_WIDGET_RUN_ERROR: {
            	 oAlertDialog = new AlertDialog.Builder(this)
                 .setIcon(R.drawable.prompt_alert)
                 .setTitle(R.string.prompt_dialog_run)
                 .setMessage(R.string.launch_widget_toomuch)
                 .create();
            	break;
            }
            case C_DIALOG_CACHED_CLEAR: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_mark)
                        .setTitle(R.string.alert_dialog_cache)
                        .setMessage(R.string.alert_dialog_clearcache)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                WebViewUtil.clearCache(true);
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setCancelable(true).create();
                break;
            }
            case C_DIALOG_ABOUT: {
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_alert)	
                        .setTitle(R.string.alert_dialog_about)
                        .setMessage(R.string.about_content)
                        .create();
                break;
            }
            // Offered after a tap-triggered check finds a newer widget. OK downloads it with a
            // progress dialog; Cancel starts the widget at its current version.
            case C_DIALOG_UPDATE_OK_REMOTE: {
            	 oAlertDialog = new AlertDialog.Builder(this)
                 .setIcon(R.drawable.prompt_remote)
                 .setTitle(R.string.prompt_dialog_update)
                 .setMessage(R.string.remote_exists_widget)
                 .setPositiveButton(R.string.installed_ok, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         WidgetManagerFrame.this.updateRemoteWidgetVersion(true);
                     }
                 })
                 .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int whichButton) {
                         // User clicked Cancel so do some stuff
                         WidgetManagerFrame.this.startWidgetFlag =false;
                         startWidgetByWebView();
                     }
                 })
                 .setCancelable(false).create();
                 break;
            }
            // Engine update prompt. Update downloads with a progress dialog and keeps
            // m_bEngineUpdate set, so result 4 installs the engine; declining clears the flag.
            case C_DIALOG_UPDATE_REMOTE_ENGINEUP: {
            	 oAlertDialog = new AlertDialog.Builder(this)
                 .setIcon(R.drawable.prompt_remote_check)
                 .setTitle(R.string.engine_update_dialog_title)
                 .setMessage(R.string.engine_update_dialog_body)
                 .setPositiveButton(R.string.engine_dialog_update, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                         WidgetManagerFrame.this.updateRemoteWidgetVersion(true);
                     }
                 })
                 .setNegativeButton(R.string.engine_dialog_no_update, new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int whichButton) {
                         m_bEngineUpdate = false;
                }
                 })
                 .setCancelable(false).create();
                 break;
            }
            case C_DIALOG_UPDATE_REMOTE_OK: {
            	 oAlertDialog = new AlertDialog.Builder(this)
                 .setIcon(R.drawable.prompt_remote_alert)
                 .setTitle(R.string.prompt_dialog_update)
                 .setMessage(R.string.local_is_newst_version)
                 .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                     .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_REMOTE_escription: {
            	 oAlertDialog = new AlertDialog.Builder(this)
                 .setIcon(R.drawable.prompt_alert)
                 .setTitle(R.string.no_spaces)
                 .setMessage(R.string.mobile_no_spaces)
                 .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                     .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_UPDATE_CLIENT_ERROR: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_error)
                .setTitle(R.string.prompt_dialog_update)
                .setMessage(R.string.remote_client_error_message)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_UPDATE_PARSE_ERROR: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_error)
                .setTitle(R.string.prompt_dialog_update)
                .setMessage(R.string.remote_parse_error_key)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
           }
            case C_DIALOG_UPDATE_ERROR_REMOTE: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_error)
                .setTitle(R.string.prompt_dialog_update)
                .setMessage(R.string.remote_update_error_message)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_UPDATE_FAILED_REMOTE: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_error)
                .setTitle(R.string.alert_dialog_install)
                .setMessage(R.string.install_error)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_INSTALLED_SUCCESS: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_success)
                .setTitle(R.string.prompt_dialog_update)
                .setMessage(R.string.update_success_message)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_DOWNLOAD_FAILED_G2: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.no_spaces)
                .setMessage(R.string.mobile_no_spaces)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            case C_DIALOG_WIDGET_NOT_EXIST: {
           	 oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_remote_error)
                .setTitle(R.string.prompt_dialog_update)
                .setMessage(R.string.not_exists_widget)
                .setPositiveButton(R.string.alert_dialog_ok, m_oUpdateOkBtn)
                 .setCancelable(false).create();
                 ((AlertDialog) oAlertDialog).setOnDismissListener(m_oUpdateOkBtn);
                 break;
            }
            default: {
                break;
            }
        }

        if (oAlertDialog != null) {
            oAlertDialog.setOnKeyListener(m_oUpdateOkBtn);
        }

        return oAlertDialog;
    }
    
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Leaving through the home key stops the shake, while sorting mode itself stays set.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        this.stopShake();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Only sets the flag. Callers start the shake themselves, or leave it to onResume.
     */
    private void enterSort() {
        m_bSorting = true;
    }

    /**
     * When sorting ends by itself (bIsAuto), any open manual sort dialog is dismissed first,
     * ignoring the error when none is shown. The auto sort dialog is then offered and doneAction
     * is stamped. In every case the shake stops and m_bSorting is cleared.
     */
    private void exitSort(boolean bIsAuto) {
        boolean bSorting = m_bSorting;
        
        if (bSorting && bIsAuto) {
            try {
                this.dismissDialog(C_DIALOG_ITEM_SORT);
            }
            catch (Exception ex) {
            }

            this.showDialog(true, C_DIALOG_AUTO_ITEM_SORT);
            this.doneAction();
        }

        this.stopShake();
        m_bSorting = false;
    }

    /**
     * Creates a new progress dialog on each call and replaces the reference, so
     * closeProgressDialog dismisses only the latest one.
     */
    private void showProgressDialog() {
        m_oProcessDialog = new WidgetManagerProcessDialog(this);
        m_oProcessDialog.show();
    }

    private void setProgressDialogTitle(int iResid) {
        if (m_oProcessDialog != null) {
            try {
                m_oProcessDialog.setMessage(iResid);
            }
            catch (Exception ex) {
            }
        }
    }
    
    private void closeProgressDialog() {
        if (m_oProcessDialog != null) {
            try {
                m_oProcessDialog.dismiss();
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Request 1 is the long-press menu. Result 1 stores the returned intent and asks to confirm
     * uninstall; result 2 enters sorting, and the shake starts in the onResume that follows;
     * result 3 starts a menu-requested update for the index in "upwidgetid". Request 2 is the file
     * manager, whose return rebuilds the pages and moves to the last page (-1).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_bFileManagerShowing = false;

        switch (requestCode) {
            case 1: {
                switch (resultCode) {
                    case 1: {
                    	
                        m_oHashMap.clear();
                        m_oHashMap.put("intent", data);
                        this.showDialog(false, C_DIALOG_ITEM_UNINSTALL);
                        break;
                    }

                    case 2: {
                        this.enterSort();
                        break;
                    }
                    
                    case 3: {
                    	m_bWidgetAutoUpdate = false;
                    	
                        HashMap<String, Object> oHashMap = new HashMap<String, Object>();
                        oHashMap.put("eventflag", "updateWidgetVersion");
                        oHashMap.put("intent", data);
                        updateWidgetVersion(oHashMap);
                    }
                }

                break;
            }
            case 2: {
                this.refresh(0, -1, true, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Opens the progress dialog and asks the service to uninstall the widget at the
     * "selectedWidgetId" index returned by the menu. The outcome arrives as a broadcast handled by
     * onNormalMessge. Always returns true.
     */
    private boolean unInstallWidget(HashMap hashMap){
    	this.showProgressDialog();
    	Intent data  = (Intent)hashMap.get("intent");
    	int iWidgetIndex = data.getExtras().getInt("selectedWidgetId");
		Intent intent = new Intent(m_oAppContext,UpdateWidgetService.class);
        intent.putExtra("commond", "unstallWidget");
        intent.putExtra("unstallWidgetAreaFlag", "page");
        intent.putExtra("unstallWidget", iWidgetIndex); //得到要卸载的组件
        this.startService( intent);
    	return true;
    }

    /**
     * A null map, or a running engine update, keeps the current m_oWidgetEntity, which initStatic
     * set to the engine entity. Otherwise the entity at "upwidgetid" is selected, or none when the
     * index is out of range. With an entity chosen, a progress dialog opens and the service
     * queries the server with its version and update URL.
     */
    private boolean updateWidgetVersion(HashMap<String, Object> oHashMap) {
    	// 控制升级引擎时的插件事件，不再执行插件升级
    	if (!m_bEngineUpdate && oHashMap != null) {
    		m_oWidgetEntity = null;
    		Intent oIntent = (Intent) oHashMap.get("intent");
            if (null != oIntent) {
            	int widgetSelected = oIntent.getIntExtra("upwidgetid", -1);
    	        if (-1 < widgetSelected && m_oWidgetEntitys.size() > widgetSelected) {
    	        	m_oWidgetEntity = m_oWidgetEntitys.get(widgetSelected);
    	        }
            }
        }
        
        if (m_oWidgetEntity != null) {
	        this.showProgressDialog();
			Intent intentReomte = new Intent(m_oAppContext, UpdateWidgetService.class);
			intentReomte.putExtra("commond", "queryRemoteWidget");
			intentReomte.putExtra("widget_version_id", m_oWidgetEntity.getStrVersion());
			intentReomte.putExtra("widget_update_url",m_oWidgetEntity.getStrUpdate());
			this.startService(intentReomte); // 查找服务器上组件有无新版本
        }

        return true;
    }

    /**
     * Drag state for sorting: the hidden grid cell and its list index, the floating copy shown
     * through the WindowManager with its layout params, and the time value at which the finger
     * entered a page-turn margin (0 while outside).
     */
    private LinearLayout m_oOriginalItemView                = null;
    private int m_iOriginalIndex                            = 0;
    private LinearLayout m_oMovingItemView                  = null;
    private long m_lEnterMarginTime                         = 0;
    private WindowManager.LayoutParams m_oLayoutParams      = null;
    private WindowManager m_oWindowManager                  = null;

    /**
     * Starts a drag when the press lands on an item of the shown page. The list index is page *
     * Page.NUMDATA + cell, clamped to the list, so cell 3 on page 2 becomes 2 * NUMDATA + 3. The
     * cell is hidden, and a translucent copy at 0.8 alpha is added as its own window. Returns true
     * when an item was hit.
     */
    private boolean mouseClickEventOnTouch(GridView view, int x, int y) {
        boolean bRet = false;
        m_iStartX = x;
        m_lEnterMarginTime = 0;

        if (m_oOriginalItemView == null) {
            int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
            GridView oPageView = (GridView) m_oGridViewFlipper.getChildAt(iGridViewIndex);

            if (oPageView != null) {
                int iItemSum = oPageView.getChildCount();
                int iItemIndex = oPageView.pointToPosition(x, y);

                if (-1 < iItemIndex && iItemIndex < iItemSum) {
                    m_iOriginalIndex = Page.NUMDATA * iGridViewIndex + iItemIndex;
                    m_iOriginalIndex = (m_iOriginalIndex < 0) ? 0 : m_iOriginalIndex;
                    m_iOriginalIndex = (m_oWidgetEntitys.size() - 1 < m_iOriginalIndex) ? m_oWidgetEntitys.size() - 1 : m_iOriginalIndex;
                    m_oOriginalItemView = (LinearLayout) oPageView.getChildAt(iItemIndex);

                    if (m_oOriginalItemView != null) {
                        m_oOriginalItemView.setVisibility(View.GONE);
                        m_oOriginalItemView.clearAnimation();
                        m_oMovingItemView = GridItemLayoutUtil.dupItemLayout(m_oOriginalItemView);

                        // 移动图标
                        m_oLayoutParams = new WindowManager.LayoutParams();
                        m_oLayoutParams.gravity = Gravity.TOP;
                        // Turns the touch x into an offset from the root layout's horizontal
                        // middle: a root width of 480 and a touch at x=100 give -140.
                        m_oLayoutParams.x = x - m_oFrameLayoutRoot.getMeasuredWidth() / 2;
                        m_oLayoutParams.y = y;
                        m_oLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        m_oLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                        m_oLayoutParams.format = PixelFormat.TRANSLUCENT;
                        m_oLayoutParams.windowAnimations = 0;
                        m_oLayoutParams.alpha = 0.8f;

                        if (m_oWindowManager == null) {
                            m_oWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        }

                        if (m_oLayoutParams != null && m_oWindowManager != null && m_oMovingItemView != null) {
                            m_oWindowManager.addView(m_oMovingItemView, m_oLayoutParams);
                        }
                    }

                    bRet = true;
                }
            }
        }

        return bRet;
    }

    /**
     * Moves the floating copy with the finger and turns pages from within 30 pixels of either
     * edge. The first move into a margin records the current DateUtil.getCurrentTime() / 1000
     * value. A later move turns the page once that value has changed, and the record is reset, so
     * holding at the edge keeps turning. Outside the margins the record is cleared.
     */
    private boolean mouseMoveEventOnTouch(GridView view, int x, int y) {
        boolean bRet = false;

        if (m_oOriginalItemView != null) {
            long lCurrentTime = DateUtil.getCurrentTime() / 1000;

            // 左右边缘翻页判断
            if (x < 30) {
                if (1 > m_lEnterMarginTime) {
                    m_lEnterMarginTime = lCurrentTime;
                }
                else if (lCurrentTime != m_lEnterMarginTime) {
                    this.turnToPage(-1);
                    m_lEnterMarginTime = 0;
                }
            }
            else if (m_oFrameLayoutRoot != null && x > m_oFrameLayoutRoot.getMeasuredWidth() - 30) {
                if (1 > m_lEnterMarginTime) {
                    m_lEnterMarginTime = lCurrentTime;
                }
                else if (lCurrentTime != m_lEnterMarginTime) {
                    this.turnToPage(1);
                    m_lEnterMarginTime = 0;
                }
            }
            else {
                if (m_oMovingItemView != null && m_oWindowManager != null && m_oLayoutParams != null) {
                    m_lEnterMarginTime = 0;
                }
            }

            m_oLayoutParams.x = x - m_oFrameLayoutRoot.getMeasuredWidth() / 2;
            m_oLayoutParams.y = y;

            // 更新图标
            m_oWindowManager.updateViewLayout(m_oMovingItemView, m_oLayoutParams);
            m_oMovingItemView.postInvalidate();

            bRet = true;
        }

        return bRet;
    }

    /**
     * Ends a drag, or treats the lift as a swipe when there is none. For a drop, the target cell
     * comes from pointToPosition, or from Page.getIndex clamped to the page's cells when that
     * finds none. The target list index is then clamped like the start index. A changed position
     * moves the entity in the list and the database and rebuilds pages on the current page. All
     * drag state and the floating window are cleared in both cases.
     */
    private boolean mouseUPClickEventOnTouch(GridView view, int x, int y) {
        boolean bRet = false;
        m_lEnterMarginTime = 0;

        if (m_oOriginalItemView != null) {
            m_oOriginalItemView.setVisibility(View.VISIBLE);

            // 改变原有的位置
            if (view != null && -1 < x && -1 < y) {
                int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
                GridView oPageView = (GridView) m_oGridViewFlipper.getChildAt(iGridViewIndex);

                if (oPageView != null) {
                    int iItemSum = oPageView.getChildCount();
                    int iItemIndex = oPageView.pointToPosition(x, y);

                    if (-1 == iItemIndex || iItemIndex < 0) {
                        iItemIndex = Page.getIndex(x, y);
                        iItemIndex = (iItemIndex >= iItemSum) ? iItemSum - 1 : iItemIndex;
                        iItemIndex = (iItemIndex < 0) ? 0 : iItemIndex;
                    }

                    if (-1 < iItemIndex && iItemIndex < iItemSum) {
                        int insertItemIndex = Page.NUMDATA * iGridViewIndex + iItemIndex;
                        insertItemIndex = (insertItemIndex < 0) ? 0 : insertItemIndex;
                        insertItemIndex = (m_oWidgetEntitys.size() - 1 < insertItemIndex) ? m_oWidgetEntitys.size() - 1 : insertItemIndex;

                        if (m_iOriginalIndex != insertItemIndex) {
                            WidgetEntity oWidgetEntity = m_oWidgetEntitys.remove(m_iOriginalIndex);

                            m_oWidgetEntitys.add(insertItemIndex, oWidgetEntity);
                            m_oWidgetContainer.setWidgetEntitys(m_oWidgetEntitys);
                            // Database positions count from the end of the list: with 10 entities,
                            // moving index 2 to index 7 passes 7 and 2.
                            m_oDatabase.updateItemPosition(oWidgetEntity.getStrUuid(), m_oWidgetEntitys.size() - 1 - m_iOriginalIndex, m_oWidgetEntitys.size() - 1 - insertItemIndex);

                            this.refresh(0, -2, true, false);
                        }
                    }
                }
            }

            // Restarts the shake by force, because the rebuild may have stopped it. doneAction
            // makes canAction refuse a new drag until the time value advances.
            this.startShake(true, false);
            m_oOriginalItemView = null;
            this.doneAction();
            bRet = true;
        }
        else {
            // Without a drag, the lift x becomes the swipe end, and turnToPage(0) takes the
            // direction from its distance to the press x.
            m_iEndX = x;
            this.turnToPage(0);
        }

        if (m_oWindowManager != null && m_oMovingItemView != null) {
            m_oWindowManager.removeView(m_oMovingItemView);
        }

        m_oOriginalItemView = null;
        m_iOriginalIndex = 0;
        m_oMovingItemView = null;
        m_lEnterMarginTime = 0;
        m_iStartX = -1;
        m_iEndX = -1;
        m_oLayoutParams = null;
        m_oWindowManager = null;

        return bRet;
    }

    /**
     * A direction of 0 is resolved from the recorded press and lift x. A leftward move over 100
     * pixels (press 300, lift 150) means the next page, and a rightward one means the previous
     * page. A shorter move, or a coordinate still at -1, does nothing. A page turns only when one
     * exists in that direction.
     */
    private void turnToPage(int direct) {       
        if (direct == 0 && -1 < m_iStartX && -1 < m_iEndX) {
            if (m_iEndX + 100 < m_iStartX) {
                direct = 1;
            }
            else if (m_iEndX > m_iStartX + 100) {
                direct = -1;
            }
        }
        
        int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
        int iGridViewCount = m_oGridViewFlipper.getChildCount();

        if (direct > 0) {
            if (iGridViewIndex + 1 < iGridViewCount) {
                this.turnToNextPage();
            }
        }
        else if (direct < 0) {
            if (iGridViewIndex > 0) {
                this.turnToPrePage();
            }
        }
    }

    /**
     * Turns only when the flipper and page-sign counts match. The sign is updated first and the
     * shake on the page being left is stopped. Slide animations are set, and after showNext the
     * shake starts on the new page; doneAction then throttles the next action.
     */
    private void turnToNextPage() {
        int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
        int iGridViewCount = m_oGridViewFlipper.getChildCount();
        int iPageSignCount = m_oPageSignLayout.getChildCount();

        if (iGridViewCount == iPageSignCount &&
            -1 < iGridViewIndex && iGridViewIndex + 1 < iGridViewCount) {
            this.refreshPageSigns(0, iGridViewIndex + 1);
            if (m_bSorting) {
                this.stopShake();
            }

            m_oGridViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_left_in);
            m_oGridViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_left_out);

            m_oGridViewFlipper.getCurrentView().setFocusable(false);
            m_oGridViewFlipper.showNext();
            
            if (m_bSorting) {
                this.startShake(false, false);
            }

            this.doneAction();
        }
    }

    /**
     * Mirror of turnToNextPage for the previous page, using the right-slide animations.
     */
    private void turnToPrePage() {
        int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
        int iGridViewCount = m_oGridViewFlipper.getChildCount();
        int iPageSignCount = m_oPageSignLayout.getChildCount();

        if (iGridViewCount == iPageSignCount &&
            iGridViewIndex > 0 && iGridViewIndex < iGridViewCount) {
            this.refreshPageSigns(0, iGridViewIndex - 1);
            if (m_bSorting) {
                this.stopShake();
            }

            m_oGridViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_right_in);
            m_oGridViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_right_out);

            m_oGridViewFlipper.getCurrentView().setFocusable(false);
            m_oGridViewFlipper.showPrevious();
            
            if (m_bSorting) {
                this.startShake(false, false);
            }

            this.doneAction();
        }
    }

    /**
     * Puts the shown page into shake mode unless it is already shaking, or always when forced, and
     * sets the sorting flags. Only the shown page's grid gets the layout animation; an existing
     * controller is reused, otherwise one is built from R.anim.shake with 0.001 delays. bDelay
     * queues two extra forced starts with 500 and 1000, handled in onEvent. Returns true when the
     * animation was applied.
     */
    private boolean startShake(boolean bForce, boolean bDelay) {
        boolean bRet = false;

        if (bForce || !m_bShaking) {
            m_bSorting = true;
            m_bShaking = true;
            m_lShakTick = 0;

            // sort图标，会抖
            int iGridViewCount = m_oGridViewFlipper.getChildCount();
            int iPageIndex = m_oGridViewFlipper.getDisplayedChild();

            GridView oGridView = (GridView) m_oGridViewFlipper.getChildAt(iPageIndex);

            if (oGridView != null) {
               final int iCount = oGridView.getChildCount();
               GridLayoutAnimationController oController =  (GridLayoutAnimationController) oGridView.getLayoutAnimation();
                if (oController == null) {
                    final int iShakeType = R.anim.shake;
                    oController = new GridLayoutAnimationController(AnimationUtils.loadAnimation(m_oAppContext, iShakeType)
                                                               ,0.001f, 0.001f);
                }

                Animation oAnimation = oController.getAnimation();

                if (oAnimation != null) { 
                    // Each start picks a random duration, rounded into 30000..32999 ms, that
                    // repeats forever in reverse.
                    long lDuration = Math.round((Math.random() * 2999 + 30000));                
                    
                    oAnimation.reset();
                    oAnimation.setRepeatCount(Animation.INFINITE);
                    oAnimation.setRepeatMode(Animation.REVERSE);
                    oAnimation.setFillAfter(true); //keep end state
                    oAnimation.setDuration(lDuration);
                }
                
                oGridView.setSelection(0);
                oGridView.setLayoutAnimation(oController);
                oController.start();
            }

            bRet = true;
        }

        if (bDelay) {
            this.putEvent(C_SELF_EVENT_START_SHAKE, 0, 0, null, 500);
            this.putEvent(C_SELF_EVENT_START_SHAKE, 0, 0, null, 1000);
        }

        return bRet;
    }

    /**
     * Cancels queued delayed starts first, so a pending event cannot restart the shake after this
     * returns. It then clears the animation of every item and grid on every page, not only the
     * shown one. Returns true only if it was shaking.
     */
    private boolean stopShake() {
        boolean bRet = false;
        this.removeEvent(C_SELF_EVENT_START_SHAKE);

        if (m_bShaking) {
            m_bShaking = false;
            m_lShakTick = 0;
            
            int iGridViewSum = m_oGridViewFlipper.getChildCount();
    
            for (int i = 0; i < iGridViewSum; i++) {
                GridView pageGridView = (GridView) m_oGridViewFlipper.getChildAt(i);
    
                if (pageGridView != null) {
                    int iGridViewItemSum = pageGridView.getChildCount();
    
                    for (int j = 0; j < iGridViewItemSum; j++) {
                        LinearLayout linearLayout = (LinearLayout) pageGridView.getChildAt(j);
                        
                        if (linearLayout != null) {
                            linearLayout.clearAnimation();
                        }
                    }
    
                    pageGridView.clearAnimation();
                }
            }

            bRet = true;
        }

        return bRet;
    }

    /**
     * m_iStartX and m_iEndX hold the press and lift x for swipe detection, -1 while unset.
     * m_onTouchX and m_onTouchY keep the last touch point outside sorting for the inside-the-cell
     * check in onGridViewItemClick.
     */
    private int m_iStartX                                   = -1;
    private int m_iEndX                                     = -1;
    private float m_onTouchX                                = 0;
    private float m_onTouchY                                = 0;

    /**
     * Returns true when the touch should not reach the grid as a tap: while the flipper is still
     * animating, or when the gesture detector consumed the touch as a fling.
     */
    private boolean scrollOff(MotionEvent event) {
        boolean bResult = true;
        m_onTouchX = event.getX(); // used for check if fling between the View.
        m_onTouchY = event.getY();

        // While the flipper is still animating, the event is treated as consumed
        if ((m_oGridViewFlipper == null) || m_oGridViewFlipper.hasEnd()) {
            if (m_oGestureDetector == null || !m_oGestureDetector.onTouchEvent(event)) {
                bResult = false;
            }
        }

        return bResult;
    }

    /**
     * The listeners are held in fields so that refresh attaches the same instances to each new
     * grid page.
     */
    private AdapterView.OnItemClickListener m_oGridViewOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            WidgetManagerFrame.this.onGridViewItemClick(parent, view, index, id);
        }
    };

    private AdapterView.OnItemLongClickListener m_oGridViewOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
            return WidgetManagerFrame.this.onGridViewItemLongClick(adapterView, view, index, id);
        }
    };

    /**
     * A tap starts a widget only outside sorting, only when the last recorded touch lies strictly
     * inside the tapped cell, and only when no launch is in progress. It is refused when the
     * widget pool is full and this widget is not already running, or when storage is low. A widget
     * that is not running, has an update URL and is due per UpdateUtil is first checked for
     * updates when the network is up; otherwise it starts at once.
     */
    private void onGridViewItemClick(AdapterView<?> parent, View view, int index, long id) {
    	// 清除引擎升级标识
    	m_bEngineUpdate = false;
    	m_bWidgetAutoUpdate = false;
    	m_bEngineUpdateNotice = false;
    	m_oWidgetIndex = -1;
    	m_sWidgetUuid = null;
    	m_oWidgetEntity = null;
    	m_oCurActivityIntent = null;
        
    	if (!m_bSorting) {
    		try{
    			// 首先推算出触摸点区域与失去焦点的view的层次和相应的位置
    			Log.v("m_onTouchX", m_onTouchX+"");
    			Log.v("m_onTouchY", m_onTouchY+"");
    			
                float focusViewTop = view.getTop();
                float focusViewLeft = view.getLeft();
                float focusViewHeight = focusViewTop + view.getMeasuredHeight();
                float focusViewWidth= focusViewLeft + view.getMeasuredWidth();
                
    			Log.v("focusViewTop",focusViewTop+"");
                Log.v("focusViewLeft",focusViewLeft+"");   
    			Log.v("focusViewHeight",focusViewHeight+"");
    			Log.v("focusViewWidth",focusViewWidth+""); 
                
                boolean isInItem = focusViewTop < m_onTouchY && focusViewHeight > m_onTouchY
                 		&& focusViewLeft < m_onTouchX && focusViewWidth > m_onTouchX;
                
    			Log.v("isInItem",isInItem+"");
    		    
           	 WidgetEntity oWidgetEntity = null;
             
            // 根据触摸点区域失去焦点的区域的层次， 来判断这次是不是 不带回数据的启动了这个插件       
             if (isInItem && !startWidgetFlag) {
                 // The cell index within the page becomes the list index: cell 4 on page 1 is
                 // NUMDATA + 4.
                 index = m_oGridViewFlipper.getDisplayedChild() * Page.NUMDATA + index;
                  
                 if (-1 < index && index < m_oWidgetEntitys.size()) {
                     oWidgetEntity = m_oWidgetEntitys.get(index);

                     if (oWidgetEntity != null) {
                         String sUuid = oWidgetEntity.getStrUuid();
                         boolean bIsFull = WidgetActivityControl.isFull();
                         boolean bIsExist = WidgetActivityControl.exist(sUuid);
                         
                         if(bIsFull && !bIsExist){
                        	 // Any earlier auto-dismiss is cancelled, so the run-error dialog
                        	 // waits the full 2000 before onEvent dismisses it by the id passed in
                        	 // arg1.
                        	 removeEvent(C_SELF_EVENT_DISSMIS_DIALOG);
                              this.putEvent(C_SELF_EVENT_DISSMIS_DIALOG, C_DIALOG_ALERT_WIDGET_RUN_ERROR, 0, null, 2000);
                    		  this.showDialog(false, C_DIALOG_ALERT_WIDGET_RUN_ERROR);
                    		  return;
                         }

                         boolean startFlag = FileUtils.vaildateStartWidgetSize();
                         if(!startFlag){
                         	this.showDialog(false, C_DIALOG_LOWMEMORY);
                         	return;
                         }
                         
                         // 保存选中的组件的信息
                         m_oWidgetIndex = index;
                         m_sWidgetUuid = sUuid;
                         m_oWidgetEntity = oWidgetEntity;
                         
                         // 网络可用时，判断组件的更新时间是否到达，如果到达，则自动更新
                         boolean bIsNetAvailable = (-1 != HttpClientUtil.isNetAvailable(false)) ? true : false;
                         boolean bHasUpdateUrl = (oWidgetEntity.getStrUpdate() != null) ? true : false;
                         boolean bNeedUpdate = UpdateUtil.checkUpdateTime(oWidgetEntity.getPeriod(), 
                                                                          oWidgetEntity.getIntUpdateTimes());
                         // Set before either branch, so a second tap during the update check or
                         // the launch is ignored until startWidgetByWebView clears it.
                         startWidgetFlag =true;
                         if (!bIsExist && bIsNetAvailable && bHasUpdateUrl && bNeedUpdate) {
                        	 // The widget content path becomes a file: URL, passed both in the
                        	 // update entity and as "widgeturl".
                        	 String sWidgetUrl = (new File(m_oWidgetEntity.getStrContent())).toURL().toString();
                        	 
                        	 EngineUpdateEntity engineUpdateEntity = this.getEngineUpdateEntity(m_oWidgetEntity);
                        	 engineUpdateEntity.setWidgetAutoUpdate(true);
                        	 engineUpdateEntity.setUrl(sWidgetUrl);
                             ApplicationParcelable applicationParcelable = new ApplicationParcelable(engineUpdateEntity);
                             
                             m_bWidgetAutoUpdate = true;
                             this.showProgressDialog();
                        	
                     		 Bundle bundle = new Bundle();
                     		 bundle.putParcelable("application_parcelable", applicationParcelable);
                     		 bundle.putString("widgeturl", sWidgetUrl);

	                     	Intent intent = new Intent(m_oAppContext, UpdateWidgetService.class);
		                     intent.putExtra("commond", "updateBeforeStartWebView");
		                     intent.putExtra("widget_version_id", m_oWidgetEntity.getStrVersion());
		             		 intent.putExtra("widget_update_url", m_oWidgetEntity.getStrUpdate());
		                     intent.putExtras(bundle);
	                     	this.startService(intent);
                         }
                         else {
                            this.startWidgetByWebView();
                         }
                     }
                 }
             }       
    		}catch(Exception ex){
    			Log.e(TAG, "onGridViewItemClick Error|ex=" + ex);
    			this.closeProgressDialog();
    			this.showDialog(false, C_DIALOG_ALERT_SYS_ERROR);
    		}
    	}
    }
    
    /**
     * Starts the activity class that WidgetActivityControl.add returns for the uuid at
     * m_oWidgetIndex, reloading the entity from the list by that index. It builds two intents: the
     * stored one lets onResume reopen the widget, and the sent one also carries LaunchMode, true
     * when the widget was not running before. Both carry the root layout and screen sizes.
     * startWidgetFlag and m_bWidgetAutoUpdate are cleared in every case, also after an error
     * dialog.
     */
    private void startWidgetByWebView(){
       String sUuid = null;
       
       try{
           m_oWidgetEntity = null;

           if (-1 < m_oWidgetIndex && m_oWidgetEntitys.size() > m_oWidgetIndex) {
        	   m_oWidgetEntity = m_oWidgetEntitys.get(m_oWidgetIndex);
           }

           if (m_oWidgetEntity != null) {
               sUuid = m_oWidgetEntity.getStrUuid();
           }
           
           if (sUuid != null) {
               boolean bIsExist = WidgetActivityControl.exist(sUuid);
                   Class<?> oTargetActivity = WidgetActivityControl.add(sUuid);
                   if (oTargetActivity != null) {
                       // 1.保存Intent，onResume时用来重新启动当前插件
                       Bundle oBundle = new Bundle();
                       oBundle.putString("WidgetUUID", sUuid);
                       oBundle.putString("SystemInitRootPathID", SystemEnvironmentHolder.getInitRootPath());
                       
                       oBundle.putInt("WidgetManagerFrame.ContentView.Height", m_oFrameLayoutRoot.getMeasuredHeight());
                       oBundle.putInt("WidgetManagerFrame.ContentView.Width", m_oFrameLayoutRoot.getMeasuredWidth());
                       
                       oBundle.putInt("Screen.Height",ScreenUtil.getScreenHeight());
                       oBundle.putInt("Screen.Width",ScreenUtil.getScreenWidth());
                       
                       m_oCurActivityIntent = new Intent(m_oAppContext, oTargetActivity);
                       m_oCurActivityIntent.putExtras(oBundle);
   
                       // 2.发Intent来启动当前插件
                       Bundle oBundle1 = new Bundle();
                       oBundle1.putString("WidgetUUID", sUuid);
                       oBundle1.putString("SystemInitRootPathID", SystemEnvironmentHolder.getInitRootPath());
                       oBundle1.putBoolean("LaunchMode", !bIsExist);
                       
                       oBundle1.putInt("WidgetManagerFrame.ContentView.Height", m_oFrameLayoutRoot.getMeasuredHeight());
                       oBundle1.putInt("WidgetManagerFrame.ContentView.Width", m_oFrameLayoutRoot.getMeasuredWidth());
                       
                       oBundle1.putInt("Screen.Height",ScreenUtil.getScreenHeight());
                       oBundle1.putInt("Screen.Width",ScreenUtil.getScreenWidth());
                       
                       final Intent oIntent = new Intent(m_oAppContext, oTargetActivity);
                       oIntent.putExtras(oBundle1);
                       
                       this.startActivity(oIntent);
                   }
               
           }
       }catch(Exception ex){
			Log.e(TAG, "startWidgetByWebView Error|ex=" + ex);
			showDialog(true, C_DIALOG_ALERT_SYS_ERROR);
       }
       this.startWidgetFlag =false;
       m_bWidgetAutoUpdate = false;
    }
    
    /**
     * Copies the widget's uuid, version, update URL, last update time, period and content path
     * into a new update entity for the service.
     */
    private EngineUpdateEntity getEngineUpdateEntity(WidgetEntity widgetEntity) {
        EngineUpdateEntity engineUpdateEntity = new EngineUpdateEntity();
        engineUpdateEntity.setStrUUId(widgetEntity.getStrUuid()); // uuid
        engineUpdateEntity.setVersionLabel(widgetEntity.getStrVersion());
        engineUpdateEntity.setStrUpdate(widgetEntity.getStrUpdate());
        engineUpdateEntity.setIntUpdateTimes(widgetEntity.getIntUpdateTimes());
        engineUpdateEntity.setPeriod(widgetEntity.getPeriod());
        engineUpdateEntity.setStrContent(widgetEntity.getStrContent());
        
        return engineUpdateEntity;
    }

    /**
     * Opens the item menu activity (request code 1) for the pressed widget. This happens only
     * outside sorting, when canAction allows and the flipper is not animating. Update is offered
     * when the widget is not running, has an update URL and the network is up; uninstall is
     * offered when it is not running and not preinstalled. Always returns true, so the long press
     * is consumed.
     */
    public boolean onGridViewItemLongClick(AdapterView<?> adapterView, View view, int  index, long id) {
        boolean bRet = true;
    	m_bEngineUpdate = false;
    	m_bWidgetAutoUpdate = false;
    	m_bEngineUpdateNotice = false;
    	m_oWidgetIndex = -1;
    	m_sWidgetUuid = null;
    	m_oWidgetEntity = null;
    	m_oCurActivityIntent = null;

        if (!m_bSorting && this.canAction() && m_oGridViewFlipper.hasEnd()) {
            try {
                WidgetEntity oWidgetEntity = null;

                index = m_oGridViewFlipper.getDisplayedChild() * Page.NUMDATA + index;

                if (-1 < index && index < m_oWidgetEntitys.size()) {
                    oWidgetEntity = m_oWidgetEntitys.get(index);
                }

                if (oWidgetEntity != null) {
                    String sUuid = oWidgetEntity.getStrUuid();
                    boolean bHasUpdateUrl = (oWidgetEntity.getStrUpdate() != null) ? true : false;
                    boolean bIsExist = WidgetActivityControl.exist(sUuid);
                    boolean bIsNetAvailable = (-1 != HttpClientUtil.isNetAvailable(false)) ? true : false;
                    boolean bIsPreInstall = ApplicationUtil.isPreInstallWidget(sUuid);
                    
                    // 保存选中的信息
                    m_oWidgetIndex = index;
                    m_sWidgetUuid = sUuid;
                    m_oWidgetEntity = oWidgetEntity;
                    
                    Bundle bundle = new Bundle();
                    bundle.putInt("selectedWidgetId", index);
                    bundle.putString("WidgetUUID", sUuid);
                    bundle.putBoolean("update_is_enable",(!bIsExist) && bHasUpdateUrl && bIsNetAvailable);
                    bundle.putBoolean("uninstall_is_enable", (!bIsExist && !bIsPreInstall));

                    Intent intent = new Intent(m_oAppContext, ManagerMenuContext.class);
                    intent.putExtras(bundle);
                    this.startActivityForResult(intent, 1);
                }
            }
            catch (Exception ex) {
                Log.e(TAG, "onGridViewItemLongClick Error|ex=" + ex);
                this.showDialog(false, C_DIALOG_ALERT_SYS_ERROR);
            }

            bRet = true;
        }

        return bRet;
    }

    /**
     * In sorting mode every down, move and up is consumed and routed to the drag handlers. A down
     * starts a drag only when none is active, the throttle allows it and the flipper is idle.
     * Outside sorting the grid gets the event unless scrollOff claims it. Any touch resets the
     * idle tick count.
     */
    private View.OnTouchListener m_oGridViewTouchListener =  new View.OnTouchListener() {   
         public  boolean onTouch(View v, MotionEvent event)  {  
             boolean bRet = false;  
             m_lShakTick = 0;
             if(m_bSorting){
	              switch (event.getAction()) {   
	                  case MotionEvent.ACTION_DOWN:  
	                	  if(m_oOriginalItemView==null && canAction() && m_oGridViewFlipper.hasEnd()){    
	                          mouseClickEventOnTouch( (GridView)v,(int)event.getX(), (int)event.getY());   
	                      }   
	                      bRet = true;
	                      break ;   
	                  case  MotionEvent.ACTION_UP:   
	                	  mouseUPClickEventOnTouch( (GridView)v,(int)event.getX(), (int)event.getY());  
	                      bRet = true;   
	                     break ;   
	                  case  MotionEvent.ACTION_MOVE:  
	                      mouseMoveEventOnTouch( (GridView)v,(int)event.getX(), (int)event.getY());  
	                     bRet = true;    
	                      break ;   
	             }  
             }else if (scrollOff(event)) {//for page change within the MyViewFlipper only!!
            	 event.setAction(MotionEvent.ACTION_CANCEL);//the grid drops the touch, so a fling is no tap
             }
              return  bRet;   
         }   
     };   
     
     /**
      * Each sign shows the on bitmap when its index equals iToPageIndex and the off bitmap
      * otherwise, so an index past the last sign leaves them all off.
      */
     private void refreshPageSigns(int iType, int iToPageIndex) {
         int iPageSignCount = m_oPageSignLayout.getChildCount();
         
         for (int i = 0; i < iPageSignCount; i++) {
             ImageView oImageView = (ImageView) m_oPageSignLayout.getChildAt(i);
             
             if (oImageView != null) {
                 oImageView.setImageBitmap(BitmapUtil.getBitmap(((i == iToPageIndex) ? 
                		 R.drawable.pagesign_on : R.drawable.pagesign_off), true));
             }
         }
     }
     
     /**
      * Rebuilds the pages from the container's widget list. The flipper and the sign row are first
      * resized to the page count, at least 1 so an empty list still shows one page, and when
      * shrinking the flipper steps back off pages about to be removed. It then moves to
      * iToPageIndex and refills each grid with up to Page.NUMDATA entities in list order, setting
      * each entity's item position to its list index. While sorting, bStopShake stops the shake
      * before the rebuild and bStartShake restarts it after.
      */
     private void refresh(int iType, int iToPageIndex, boolean bStopShake, boolean bStartShake) {
         if (m_bSorting && bStopShake) {
             this.stopShake();
         }
         
         int iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
         
         m_oWidgetEntitys = m_oWidgetContainer.getWidgetEntitys();
         Page page = new Page(m_oWidgetEntitys);
         int iPageCount = page.getPageSize();
         int iGridViewCount = m_oGridViewFlipper.getChildCount();
         int iPageSignCount = m_oPageSignLayout.getChildCount();
         
         iPageCount = (1 > iPageCount) ? 1 : iPageCount;
         
         if (iGridViewCount != iPageCount) {
             if (iGridViewCount > iPageCount) {
                 while (iGridViewIndex >= iPageCount) {
                     m_oGridViewFlipper.showPrevious();
                     iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
                 }       
                 
                 m_oGridViewFlipper.removeViewsInLayout(iPageCount, iGridViewCount - iPageCount);
             }
             else {
                 LayoutInflater oInflater = this.getLayoutInflater();
          
                 for (int i = iGridViewCount; i < iPageCount; i++) {
                     GridView oGridView = (GridView) oInflater.inflate(R.layout.manager_datagridview, null);
                     
                     if (oGridView != null) {
                         oGridView.setAdapter(new ImageAdapter(new ArrayList<WidgetEntity>()));
                         oGridView.setNumColumns(Page.getColumns());
                         oGridView.setOnTouchListener(m_oGridViewTouchListener);
                         oGridView.setOnItemClickListener(m_oGridViewOnItemClickListener);
                         oGridView.setOnItemLongClickListener(m_oGridViewOnItemLongClickListener);
                         
                         m_oGridViewFlipper.addView(oGridView);
                     }
                 }                  
             }
         }
         
         if (iPageSignCount != iPageCount) {
             if (iPageSignCount > iPageCount) {
                 m_oPageSignLayout.removeViewsInLayout(iPageCount, iPageSignCount - iPageCount);
             }
             else {
                 LayoutInflater vi = this.getLayoutInflater();                    
                     
                 for(int i = iPageSignCount; i < iPageCount; i++){
                     View entryView = vi.inflate(R.layout.manager_page, null);
                     ImageView imageview = (ImageView) entryView.findViewById(R.id.pageId);
                     m_oPageSignLayout.addView(imageview);
                 }
             }
         }
         
         iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
         iGridViewCount = m_oGridViewFlipper.getChildCount();
         iPageSignCount = m_oPageSignLayout.getChildCount();
         
         // The refill runs only if all counts now agree. Otherwise the values are logged and the
         // grids keep their old content.
         if (-1 < iGridViewIndex && iGridViewIndex < iPageCount &&
             iGridViewCount == iPageCount && iPageSignCount == iPageCount) {
             int iWidgetIndex = 0;
             int iWidgetCount = m_oWidgetEntitys.size();
             
             // An index of -2 or lower keeps the shown page. An index of -1, or one past the end,
             // goes to the last page, so with 3 pages both 5 and -1 give page 2. Indexes 0..2 go
             // to that page.
             if (-2 < iToPageIndex) {
                 iToPageIndex = (-1 < iToPageIndex && iToPageIndex < iGridViewCount) ?
                                 iToPageIndex : iGridViewCount - 1;
                
                 if (iGridViewIndex != iToPageIndex) {
                     if (iGridViewIndex < iToPageIndex) {
                         for (int j = iGridViewIndex; j < iToPageIndex; j++) {
                             m_oGridViewFlipper.showNext();
                         }
                     }
                     else {
                         for (int j = iGridViewIndex; j > iToPageIndex; j--) {
                             m_oGridViewFlipper.showPrevious();
                         }
                     }
     
                     iGridViewIndex = m_oGridViewFlipper.getDisplayedChild();
                 }
             }
     
             for (int i = 0; i < iGridViewCount; i++) {
                 GridView oGridView = (GridView) m_oGridViewFlipper.getChildAt(i);
                 
                 if (oGridView != null) {
                     ImageAdapter oImageAdapter = (ImageAdapter) oGridView.getAdapter();
                     
                     if (oImageAdapter != null) {
                         oGridView.removeAllViewsInLayout();
                         oImageAdapter.clear();
                         
                         for (int k = 0; k < Page.NUMDATA && iWidgetIndex < iWidgetCount; k++, iWidgetIndex++) {
                             WidgetEntity widgetEntity = (WidgetEntity) m_oWidgetEntitys.get(iWidgetIndex);
                             widgetEntity.setItemPosition(iWidgetIndex);
                             oImageAdapter.add(widgetEntity);
                         }
                         
                         oImageAdapter.notifyDataSetChanged();
                     }
                 }
             }
     
             this.refreshPageSigns(iType, iGridViewIndex);
         }
         else {
             Log.e(TAG, "refresh Error|iGridViewIndex=" + iGridViewIndex);
             Log.e(TAG, "refresh Error|iPageCount=" + iPageCount);
             Log.e(TAG, "refresh Error|iGridViewCount=" + iGridViewCount);
             Log.e(TAG, "refresh Error|iPageSignCount=" + iPageSignCount);
         }
         
         if (m_bSorting && bStartShake && this.isNormalStatus()) {
             this.startShake(false, false);
         }
     }

     public void onWindowFocusChanged(boolean hasFocus) { //get call after: onCreate, onResume
          Log.v("onWindowFocusChanged--------------------", "onWindowFocusChanged " + String.valueOf(hasFocus));          

          super.onWindowFocusChanged(hasFocus);
     }

     /**
      * Events go to the base class first and are handled here only when it returns false. The tick
      * refreshes widget activity state while isNormalStatus holds. It also counts idle ticks in
      * sorting mode while no drag is active and ScreenUtil.isSetScreenOffTimeout is false, ending
      * sorting through exitSort(true). The tick is queued again on every run, whatever the status.
      */
     public boolean onEvent(int iWhat, int iArg1, int iArg2, Object obj) {
         boolean bRet = true;
         
         if (!super.onEvent(iWhat, iArg1, iArg2, obj)) {
             bRet = false;
             
             switch (iWhat) {
                 case C_INNER_EVENT: {
                     switch (iArg1) {
                         case C_INNER_EVENT_TICK: {
                             if (this.isNormalStatus()) {
                                 if (ApplicationUtil.checkChildAlive("widget")) {
                                     WidgetActivityControl.refresh();
                                 }
                                 else  {
                                     WidgetActivityControl.refresh(null, -1);
                                 }
                                 
                                 if (m_bSorting && m_bShaking && m_oOriginalItemView == null) {                                
                                     if (!ScreenUtil.isSetScreenOffTimeout()) {
                                         m_lShakTick++;
                                         
                                         // 150 - 1 < m_lShakTick means the 150th idle tick ends
                                         // sorting.
                                         if (150 - 1 < m_lShakTick) {
                                             this.exitSort(true);
                                         }
                                     }
                                 }
                             }
                             
                             this.putEvent(C_INNER_EVENT, C_INNER_EVENT_TICK, 0, null, 12000);
                             break;
                         }
                         default: {
                             Log.e(TAG, "handlerEvent Error|iWhat=" + iWhat + ",iArg1=" + iArg1);
                             break;
                         }
                     }
                     
                     break;
                 }
                 case C_MESSAGE_SOURCE_REFRESH: {
                     switch (iArg1) {
                         case C_MESSAGE_ACTION_AUTOREFRESH: {
                             this.refresh(0, -2, true, true);
                             break;
                         }
                         default: {
                             Log.e(TAG, "handlerEvent Error|iWhat=" + iWhat + ",iArg1=" + iArg1);
                             break;
                         }
                     }
                    
                     break;
                 }
                 case C_SELF_EVENT_DISSMIS_DIALOG: {
                	 try {
                		 this.dismissDialog(iArg1);
                	 }catch(Exception ex) {
                	 }
                	 break;
                 }
                 case C_SELF_EVENT_START_SHAKE: {
                     this.startShake(true, false);
                     break;
                 }
                 default: {
                     Log.e(TAG, "handlerEvent Error|iWhat=" + iWhat);
                     break;
                 }
             }
         }
      
         return bRet;
     }
     
     /**
      * Compares DateUtil.getCurrentTime() / 1000 values. After doneAction stores 1000, canAction
      * stays false until that value reaches 1001.
      */
     private boolean canAction() {
         return (m_lLastActionTime < (DateUtil.getCurrentTime() / 1000));
     }
     
     private void doneAction() {
         m_lLastActionTime =  (DateUtil.getCurrentTime() / 1000);
     }
     
     /**
      * Any key press counts as activity and resets the idle sorting tick count before the base
      * class handles it.
      */
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
          m_lShakTick = 0;
          
          boolean bRet = super.onKeyDown(keyCode, event);
         
          return bRet;
     }
}
