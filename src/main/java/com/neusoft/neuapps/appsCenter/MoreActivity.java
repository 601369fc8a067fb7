package com.neusoft.neuapps.appsCenter;

import android.os.Build;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.activity.ManagerBroadcastReceiver;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.widget.WidgetActivity00;
import com.neusoft.neuapps.appsCenter.commonUI.ByteToBitmap;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.appsCenter.commonUI.CustomProgressDialog;
import com.neusoft.neuapps.appsCenter.commonUI.ToastUtil;
import com.neusoft.neuapps.appsCenter.dbhelper.Announcements;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.ftp.ContinueFtp;
import com.neusoft.neuapps.ftp.DownloadProgressListener;
import com.neusoft.neuapps.util.contants;
import com.neusoft.neuapps.webservice.CertificateCoder;
import com.neusoft.neuapps.webservice.CommonTransferWebService;
import com.neusoft.neuapps.webservice.WebService;
import com.neusoft.neuapps.xml.DownLoadData;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * Implements View.OnClickListener so every view registered with setOnClickListener(this) lands in
 * the single onClick switch keyed on view id. It also implements
 * ManagerBroadcastReceiver.ICallback, so widget install results arrive in ReceiverCallback through
 * the receiver registered in onCreate.
 */
public class MoreActivity extends TabActivity implements View.OnClickListener, ManagerBroadcastReceiver.ICallback
{
    /**
     * Holds the newest created instance; onCreate finishes any older one before replacing it, so
     * at most one screen answers getInstance calls made from other activities and from this
     * class's handlers.
     */
    private static MoreActivity _self = null;
    /**
     * Returns null until the first onCreate has run, which is why the tab-change and install code
     * in other classes is expected to check for null before use.
     */
    public static MoreActivity getInstance()
    {
        return _self;
    }
    /**
     * Captured once when the activity object is built; downFile appends the local file name, which
     * starts with a slash, directly to this path.
     */
    private final String strSdPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Guards the announcements request so it is queued only the first time the connectivity
     * receiver sees an available network, not on every later reconnect.
     */
    private boolean hasSendBanner = false;
    public boolean isShowAction = false;
    /**
     * Three guide images; initGuidePage appends one blank page after them, so the guide pager has
     * pics.length + 1 pages and reaching index pics.length is the signal to leave the guide.
     */
    private static final int[] pics = { R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_3};
    // 引导页ViewPager
    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private ArrayList<View> viewList = new ArrayList<View>();
    private ViewPagerAdapter introduceAdapter;
    // 引导页Views
    private ArrayList<View> views = new ArrayList<View>();
    
    public Handler MyHandler;
    
    /**
     * Tab indices follow the order of the addTab calls in setupIntent: bought 0, market 1, played
     * 2, recommend 3; refreshBtnView and onClick use the same numbers as literals.
     */
    public final int Has_Bought_Tab = 0;
    public final int Market_Tab = 1;
    public final int Played_Tab = 2;
    public final int Recommend_Tab = 3;
    public boolean isDeletePlayed = false;
    /**
     * Static widget database helper shared by every instance; the FTP download callback reassigns
     * it through DatabaseHelper.getInstance before recording the downloaded file.
     */
    private static DatabaseHelper m_DatabaseHelper = null;    
    
    private TextView remainder = null;
    private RelativeLayout remainder_layout;
    private RelativeLayout rtRecharge;
    private TextView txRechargeCard;
    private TextView txRechargePage;
    private ImageButton rechargeBtn = null;
    private ImageButton info = null;
    private ImageButton setting = null;
    private TextView uIDTxt = null;
    private RelativeLayout idLayout;
    /**
     * Becomes true only when "ser_userStartPlat" reports status 47; while false, clicking the id
     * area or regaining the network queues another user id request.
     */
    private boolean isGetUID = false;
    public int SDKVersion = 0;
    /**
     * Mirrors the TabHost's current tab; onClick, jumpTo and the tab-change listener write it, and
     * refreshBtnView reads it to choose which header buttons to show.
     */
    private int currentTab = 0;
    private ImageButton downLoadBtn = null;
    private AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
    private ImageButton played;
    private ImageButton recommend;
    private ImageButton hasBought;
    private ImageButton market;
    
    private LinearLayout mBanerLayout;
    /**
     * Kind passed to createInfoDialog; only this kind fills the dialog's title, text and link
     * buttons.
     */
    private static final int INFO = 0;

    /**
     * Kinds for showQRCodeDialog: WeiChatDialog and WebSiteDialog pick their own images, and any
     * other value, WeiBoDialog included, falls through to the weibo image.
     */
    private static final int WeiBoDialog = 0;
    private static final int WebSiteDialog = 1;
    private static final int WeiChatDialog = 2;
    
    private TabHost mHost;
    private Intent iBoughtIntent;
    private Intent iMarketIntent;
    private Intent iPlayedIntent;
    private Intent iRecommendIntent;
    
    private ManagerBroadcastReceiver widgetManagerReceiver = null;
    private IntentFilter intentFilter = null;
    private ImageView title_logo;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // A second creation finishes the earlier instance first; because _self then points here,
        // the older instance's onDestroy skips the process kill guarded by its _self == this test.
        if (_self != null 
                && _self != this)
        {
            _self.finish();
        }
        
        _self = this;
        
        // Both database helpers are obtained before clearData, which needs
        // mAppsCenterDatabaseHelper, and before filterSetting and the develop-center status check
        // read from them.
        mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(this.getApplicationContext(),"db_appsmanager",null,2);
        m_DatabaseHelper = DatabaseHelper.getInstance(this,"widgetManager",null,2);
        mInflater = LayoutInflater.from(this);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Empties tb_userdataInfo on every creation, so the user id and balance cached there are
        // refilled only after the server answers again.
        clearData();
        //加载registerReceiver
        widgetManagerReceiver = new ManagerBroadcastReceiver();
        widgetManagerReceiver.setActivity(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.MESSAGENODE_FILEMANAGERNAME);
        // From API 33 a runtime receiver must declare whether it is exported; older systems use
        // the permission-guarded overload, limiting senders to holders of
        // Constants.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(widgetManagerReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            registerReceiver(widgetManagerReceiver,intentFilter, Constants.RECEIVER_PERMISSION, null);
        }
        
        
        // The layout must be set before any findViewById below; every view field read later in
        // this method comes from it.
        setContentView(R.layout.more_view_layout);
        screenLayout = (RelativeLayout)this.findViewById(R.id.screen_layout);
        screenLayout.setVisibility(View.GONE);
        
        mBanerLayout = (LinearLayout) this.findViewById(R.id.baner_line);
        mInstallToast = (LinearLayout) this.findViewById(R.id.toast_layout);
        mInstallToast.setVisibility(View.GONE);
        toastTxt = (TextView) this.findViewById(R.id.toast_txt);
        
        introduce = (ViewPager) this.findViewById(R.id.introduce);
        // filterSetting loads currentAge and skillList from the database; createFilterDialog,
        // reached from the introduction pages and the filter area, reads skillList without loading
        // it itself.
        filterSetting();
        // initSoundPool has to run before initBackgroundMusic, because the latter calls playSound,
        // which uses mSoundManager without a null check.
        initSoundPool();
        initBackgroundMusic();
        vp = (ViewPager) this.findViewById(R.id.viewpager);

        // The guide flag is written before the guide is built, so the guide appears once per
        // installation even if the app is left part way through; the Constants.DEVICE test skips
        // both guide and introduction on that one device type.
        if(!mPreferences.getBoolean("is_show_guide_page", false)
                && Constants.DEVICE != CommonTransferWebService.parameter.CEEP_ANDROID_HAIER)
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("is_show_guide_page", true);
            editor.commit();
            initGuidePage();
        }
        
        // On a first run with the guide, initGuidePage has just made vp visible, so this branch is
        // skipped and the introduction is reached later from the guide's last page instead.
        if(!mPreferences.getBoolean("is_show_bought_hint", false)
                && vp.getVisibility() != View.VISIBLE
                && Constants.DEVICE != CommonTransferWebService.parameter.CEEP_ANDROID_HAIER)
        {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putBoolean("is_show_bought_hint", true);
            editor.commit();
            initIntroducePage();
            introduce.setVisibility(View.VISIBLE);
        }
        else
        {
            introduce.setVisibility(View.GONE);
        }
        
        title_logo = (ImageView) findViewById(R.id.mall_logo);  
        title_logo.setImageResource(R.drawable.mall_logo);
        //余额
        remainder = (TextView) this.findViewById(R.id.remainder);
        // The balance starts empty and is filled by the "ser_getMoney_remainder" broadcast or by
        // resetMoney.
        remainder.setText("");
        remainder_layout = (RelativeLayout) this.findViewById(R.id.remainder_layout);
        remainder_layout.setOnClickListener(this);
        //用户ID
        uIDTxt = (TextView) this.findViewById(R.id.id_txt);
        uIDTxt.setText(R.string.must_get_user_id);
        idLayout = (RelativeLayout) this.findViewById(R.id.id_txt_layout);
        idLayout.setOnClickListener(this);
        
        rechargeBtn = (ImageButton) this.findViewById(R.id.rechare_btn);
        rechargeBtn.setOnClickListener(this);
        // The recharge-mode panel; most clicks elsewhere hide it, and setRechargePanelStatus shows
        // it and wires its focus handling.
        rtRecharge = (RelativeLayout) this.findViewById(R.id.recharge_mode_dialog);
        txRechargeCard = (TextView) this.findViewById(R.id.rechargecard);
        txRechargePage = (TextView) this.findViewById(R.id.bankmode);
        info = (ImageButton) this.findViewById(R.id.info);
        info.setOnClickListener(this);
        setting = (ImageButton) this.findViewById(R.id.setting);
        setting.setOnClickListener(this);
        
        /*标签按钮*/
        hasBought = (ImageButton) this.findViewById(R.id.has_bought_btn);
    	hasBought.setOnClickListener(this);
    	market = (ImageButton) this.findViewById(R.id.market_btn);
        market.setOnClickListener(this);
        played = (ImageButton) this.findViewById(R.id.played_btn);
        played.setOnClickListener(this);
        recommend = (ImageButton) this.findViewById(R.id.recommend_btn);
        recommend.setOnClickListener(this);
        
        //下载列表按钮
        downLoadBtn = (ImageButton)findViewById(R.id.button_dynamic_download);
        downLoadBtn.setOnClickListener(this);
        //Tabcontent内容
        mFrameLayout = (FrameLayout)findViewById(android.R.id.tabcontent);
        //加载Activity
        setupIntent();
        // CommandBroadcastReceiver turns the actions below into UI updates; each action is a reply
        // the web service layer broadcasts after a queued request completes.
        mBroadcastReceiver = new CommandBroadcastReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("Close2");
        mIntentFilter.addAction("ser_userStartPlat");
        mIntentFilter.addAction("ser_getMoney_remainder");
        mIntentFilter.addAction("ser_checkceepnewversion");
        mIntentFilter.addAction("ser_tvbox_getAnnouncements");
        mIntentFilter.addAction("unistall_widget_for_bought");
        mIntentFilter.addAction("ser_user_recharge");
        //POP close
        mIntentFilter.addAction("recharge_close");
        // Registered with the permission on every API level and unregistered in onDestroy.
        registerReceiver(mBroadcastReceiver, mIntentFilter, Constants.RECEIVER_PERMISSION, null);
        //初始化标签按钮
        refreshBtnView();
        //初始化下载列表
        createDownLoadView();
        //setting按钮显示
        setting.setVisibility(View.VISIBLE);
        /*焦点按钮焦点控制*/
        info.setNextFocusDownId(R.id.setting);
        info.setNextFocusLeftId(R.id.recommend_btn);
        info.setNextFocusRightId(R.id.recommend_btn);
        downLoadBtn.setNextFocusRightId(R.id.setting);
        downLoadBtn.setNextFocusLeftId(R.id.setting);
        // A develop-center list status of 0 hides the download-list button; any other value shows
        // it.
        if(mAppsCenterDatabaseHelper.getDevelopCenterListStatus() == 0)
        {
            // _self was set to this above, so getInstance() here returns this same activity.
            this.getInstance().dismissDownLoadBtn();
        }
        else
        {
            this.getInstance().showDownLoadBtn();
        }
        SDKVersion = CommonTransferWebService.getAndroidSDKVersion();
        // networkAction only creates mNetworkBroadcastReceiver; it must run before the
        // registerReceiver call below that registers that object.
        networkAction();
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The version check is queued only if a network is available right now; the connectivity
        // receiver handles user id, downloads and banners whenever the network state changes.
        if (connManager.getActiveNetworkInfo() != null && connManager.getActiveNetworkInfo().isAvailable()) {
            WebService.addMessage("app_checkceepnewversion");
        }
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        /**菜单按钮默认设置*/
        this.findViewById(R.id.has_bought_btn).setFocusable(true);
        this.findViewById(R.id.has_bought_btn).requestFocus();
        setting.setNextFocusDownId(R.id.rechare_btn);
        hasBought.setNextFocusUpId(R.id.setting);
        // Clicking the empty tab content area dismisses the recharge-mode panel, as the other
        // header clicks do.
        findViewById(R.id.tab_content_layout).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0)
            {
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Builds six introduction pages, each with a skip button and a forward button and, from page
     * two on, a back button, all routed to onClick. The forward buttons and done are stored in
     * fields so the scroll listener can focus the right one. viewList is cleared first because
     * this runs both from onCreate and from the guide, and a repeat call would otherwise append
     * six more pages.
     */
    private void initIntroducePage()
    {
    	viewList.clear();
        View v1 = mInflater.inflate(R.layout.introduce_1,null);
        ImageButton jump1 = (ImageButton) v1.findViewById(R.id.jump_step_1);
        jump1.setOnClickListener(this);
        next1 = (ImageButton) v1.findViewById(R.id.next_step_1);
        next1.setOnClickListener(this);
                
        View v2 = mInflater.inflate(R.layout.introduce_2, null);
        ImageButton jump2 = (ImageButton) v2.findViewById(R.id.jump_step_2);
        jump2.setOnClickListener(this);
        ImageButton last2 = (ImageButton) v2.findViewById(R.id.last_step_2);
        last2.setOnClickListener(this);
        next2 = (ImageButton) v2.findViewById(R.id.next_step_2);
        next2.setOnClickListener(this);
        
        View v3 = mInflater.inflate(R.layout.introduce_3, null);
        ImageButton jump3 = (ImageButton) v3.findViewById(R.id.jump_step_3);
        jump3.setOnClickListener(this);
        ImageButton last3 = (ImageButton) v3.findViewById(R.id.last_step_3);
        last3.setOnClickListener(this);
        next3 = (ImageButton) v3.findViewById(R.id.next_step_3);
        next3.setOnClickListener(this);
        
        View v4 = mInflater.inflate(R.layout.introduce_4, null);
        ImageButton jump4 = (ImageButton) v4.findViewById(R.id.jump_step_4);
        jump4.setOnClickListener(this);
        ImageButton last4 = (ImageButton) v4.findViewById(R.id.last_step_4);
        last4.setOnClickListener(this);
        next4 = (ImageButton) v4.findViewById(R.id.next_step_4);
        next4.setOnClickListener(this);
        
        View v5 = mInflater.inflate(R.layout.introduce_5, null);
        ImageButton jump5 = (ImageButton) v5.findViewById(R.id.jump_step_5);
        jump5.setOnClickListener(this);
        ImageButton last5 = (ImageButton) v5.findViewById(R.id.last_step_5);
        last5.setOnClickListener(this);
        next5 = (ImageButton) v5.findViewById(R.id.next_step_5);
        next5.setOnClickListener(this);
        
        View v6 = mInflater.inflate(R.layout.introduce_6, null);
        ImageButton jump6 = (ImageButton) v6.findViewById(R.id.jump_step_6);
        jump6.setOnClickListener(this);
        ImageButton last6 = (ImageButton) v6.findViewById(R.id.last_step_6);
        last6.setOnClickListener(this);
        done = (ImageButton) v6.findViewById(R.id.done_step);
        done.setOnClickListener(this);
        
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);
        viewList.add(v4);
        viewList.add(v5);
        viewList.add(v6);
        
        // A fresh adapter is created on every call so the pager picks up the rebuilt list.
        introduceAdapter = new ViewPagerAdapter(viewList);
        introduce.setAdapter(introduceAdapter);
        // onPageScrolled reports the leftmost visible page, so focus lands on that page's forward
        // button while moving; for example, during a swipe from page 2 to page 3 it reports 1
        // (next2) until page 3 settles, then 2 (next3).
        introduce.setOnPageChangeListener(new OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0)
            {
                
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                if(arg0 == 0)
                {
                	next1.requestFocus();
                }
                else if(arg0 == 1)
                {
                	next2.requestFocus();
                }
                else if(arg0 == 2)
                {
                	next3.requestFocus();
                }
                else if(arg0 == 3)
                {
                	next4.requestFocus();
                }
                else if(arg0 == 4)
                {
                	next5.requestFocus();
                }
                else if(arg0 == 5)
                {
                	done.requestFocus();
                }
            }

            @Override
            public void onPageSelected(int arg0)
            {
                
            }
        });
    } 
    
    /**
     * Builds the first-run guide: three image pages plus a blank fourth page, with key listeners
     * on the first three to step with the D-pad. The views list is not cleared, so this is meant
     * to run once, from onCreate.
     */
    private void initGuidePage()
    {
        LayoutParams mParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        for(int i=0;i<pics.length;i++)
        {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            iv.setFocusable(true);
            views.add(iv);
        }
    
       // The blank trailing page has no image; scrolling onto it (index pics.length, 3) makes the
       // page listener below switch to the introduction.
       ImageView iv = new ImageView(this);
       iv.setFocusable(true);
       iv.setLayoutParams(mParams);
       views.add(iv);
    
       views.get(0).requestFocus();
       views.get(0).setOnKeyListener(new OnKeyListener(){
           @Override
           public boolean onKey(View arg0, int arg1, KeyEvent arg2)
           {
               // Acting only on ACTION_UP moves one page per key press; returning true for every
               // event consumes all keys on these pages, so the pager's own arrow handling never
               // runs.
               if(arg1 == KeyEvent.KEYCODE_DPAD_RIGHT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   vp.setCurrentItem(1);
                   views.get(1).setFocusable(true);
                   views.get(1).requestFocus();
                   views.get(1).setFocusableInTouchMode(true);

               }
               else if(arg1 == KeyEvent.KEYCODE_DPAD_LEFT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   // Left on the first page has no earlier page, so the pager stays on index 0.
                   vp.setCurrentItem(0);
                   
               }
               return true;
           }
       });
       
       views.get(1).setOnKeyListener(new OnKeyListener(){
           @Override
           public boolean onKey(View arg0, int arg1, KeyEvent arg2)
           {
               if(arg1 == KeyEvent.KEYCODE_DPAD_RIGHT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   vp.setCurrentItem(2);
                   views.get(2).setFocusable(true);
                   views.get(2).requestFocus();
                   views.get(2).setFocusableInTouchMode(true);

               }
               else if(arg1 == KeyEvent.KEYCODE_DPAD_LEFT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   vp.setCurrentItem(0);
               }
               return true;
           }
       });
       views.get(2).setOnKeyListener(new OnKeyListener(){
           @Override
           public boolean onKey(View arg0, int arg1, KeyEvent arg2)
           {
               if(arg1 == KeyEvent.KEYCODE_DPAD_RIGHT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   // Right on the last image page skips the blank page and opens the introduction
                   // directly; unlike the scroll path, this path does not write
                   // is_show_bought_hint.
                   initIntroducePage();
                   introduce.setVisibility(View.VISIBLE);
                   vp.setVisibility(View.GONE);
                   next1.setFocusable(true);
                   next1.requestFocus();
                   next1.setFocusableInTouchMode(true);
               }
               else if(arg1 == KeyEvent.KEYCODE_DPAD_LEFT
                       && arg2.getAction() == KeyEvent.ACTION_UP)
               {
                   vp.setCurrentItem(1);
               }
               return true;
           }
       });
       vp.setVisibility(View.VISIBLE);
       vpAdapter = new ViewPagerAdapter(views);
       vp.setAdapter(vpAdapter);
       
       vp.setOnPageChangeListener(new OnPageChangeListener(){
    
           @Override
           public void onPageScrollStateChanged(int arg0)
           {
               
           }
    
           @Override
           public void onPageScrolled(int arg0, float arg1, int arg2)
           {
               // Equals pics.length (3) only when the blank page is the leftmost visible one,
               // which happens once the user has fully reached it.
               if(arg0 == pics.length)
               {
                   initIntroducePage();
                   vp.setVisibility(View.GONE);
                   // vp was hidden on the line above, so only the is_show_bought_hint flag and the
                   // device test decide whether the introduction is shown.
                   if(!mPreferences.getBoolean("is_show_bought_hint", false)
                           && vp.getVisibility() != View.VISIBLE
                           && Constants.DEVICE != CommonTransferWebService.parameter.CEEP_ANDROID_HAIER)
                   {
                       SharedPreferences.Editor editor = mPreferences.edit();
                       editor.putBoolean("is_show_bought_hint", true);
                       editor.commit();
                       introduce.setVisibility(View.VISIBLE);
                   }
                   else
                   {
                       introduce.setVisibility(View.GONE); 
                   }
                   next1.setFocusable(true);
                   next1.requestFocus();
                   next1.setFocusableInTouchMode(true);
               }
           }
    
           @Override
           public void onPageSelected(int arg0)
           {
               
           }
       });
    }
    
    /**
     * Forces the view to take focus; the id must belong to this activity's layout, since each
     * findViewById result is used without a null check.
     */
    public void resetFocusStatus(int id)
    {
        this.findViewById(id).setFocusable(true);
        this.findViewById(id).requestFocus();
        this.findViewById(id).setFocusableInTouchMode(true);
    }
    
    /**
     * Drops every row of tb_userdataInfo, so the user id and money values read from it are empty
     * until the server replies again.
     */
    private void clearData(){
        mAppsCenterDatabaseHelper.dropTableData("tb_userdataInfo");
    }
    
    /*加载Activity*/
    private void setupIntent() 
    {
        // Four tabs are added in a fixed order that defines the indices 0 to 3 used by currentTab;
        // each tab's content is a whole activity started from its intent.
        this.mHost = this.getTabHost();

        iBoughtIntent = new Intent(this, BoughtActivity.class);
        iMarketIntent = new Intent(this, MarketActivity.class);
        iRecommendIntent = new Intent(this, RecommendActivity.class);
        iPlayedIntent = new Intent(this, PlayedActivity.class);
        
        // Each tab gets its own inflated indicator view, because a view can have only one parent.
        View boughtTab = LayoutInflater.from(this)
                .inflate(R.layout.more_content_layout, null);
        View marketTab = LayoutInflater.from(this)
                .inflate(R.layout.more_content_layout, null);
        View playedTab = LayoutInflater.from(this)
                .inflate(R.layout.more_content_layout, null);
        View recommendTab = LayoutInflater.from(this)
                .inflate(R.layout.more_content_layout, null);
        
        mHost.addTab(mHost.newTabSpec("bought").setIndicator(boughtTab)
                .setContent(iBoughtIntent));
        mHost.addTab(mHost.newTabSpec("market").setIndicator(marketTab)
                .setContent(iMarketIntent));
        mHost.addTab(mHost.newTabSpec("played").setIndicator(playedTab)
                .setContent(iPlayedIntent));
        mHost.addTab(mHost.newTabSpec("recommend").setIndicator(recommendTab)
                .setContent(iRecommendIntent));
        
        // The current tab is set before the listener is attached, so the initial selection does
        // not run the listener's focus logic.
        currentTab = 0;
        mHost.setCurrentTab(currentTab);

        // Keeps currentTab in step when the tab changes and fixes the D-pad path. On bought and
        // played the recharge button is hidden by refreshBtnView, so "down" from settings goes to
        // the bought button; on market and recommend it goes to the visible recharge button.
        mHost.setOnTabChangedListener(new OnTabChangeListener() 
        {
            @Override
            public void onTabChanged(String tabId) 
            {
                currentTab = mHost.getCurrentTab();
                if (tabId.equals("bought")) 
                {
                	MoreActivity.getInstance().resetFocusStatus(R.id.has_bought_btn);
                    setting.setNextFocusDownId(R.id.has_bought_btn);
                    hasBought.setNextFocusUpId(R.id.setting);
                } 
                else if (tabId.equals("market")) 
                {
					// Leaving the bought list marks it for reset, and the market page is refreshed
					// each time it is selected.
					if (BoughtActivity.getInstance() != null) 
					{
						BoughtActivity.getInstance().needReset = true;
					}

					if (MarketActivity.Instance() != null) 
					{
						MarketActivity.Instance().refreshAllView();
					}
					MoreActivity.getInstance().resetFocusStatus(R.id.market_btn);
                    setting.setNextFocusDownId(R.id.rechare_btn);
                    hasBought.setNextFocusUpId(R.id.rechare_btn);
                }
                else if (tabId.equals("recommend"))
                {
					if (RecommendActivity.Instance() != null) 
					{
						RecommendActivity.Instance().refreshAllView();
					}
					MoreActivity.getInstance().resetFocusStatus(R.id.recommend_btn);
                    setting.setNextFocusDownId(R.id.rechare_btn);
                    hasBought.setNextFocusUpId(R.id.rechare_btn);
                } 
                else if (tabId.equals("played")) 
                {
					MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
                    setting.setNextFocusDownId(R.id.has_bought_btn);
                    hasBought.setNextFocusUpId(R.id.setting);
                }
            }
        });
    }
    
	/**
	 * Resumes music and restarts the tip-sound loop; the first random sound plays
	 * SYSTEM_DELAY_TIME (30 s) after resuming.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (backgroundMusic != null) 
		{
			backgroundMusic.resume();
		}
		mSoundPlayHandler.sendEmptyMessageDelayed(SYSTEM_DELAY_MSG, SYSTEM_DELAY_TIME);
	}

	@Override
	protected void onPause() 
	{
	    super.onPause();
	    if (backgroundMusic != null) 
	    {
	    	backgroundMusic.pause();
	    }
        // Stops the current tip sound and pauses the pool, and removing SYSTEM_DELAY_MSG keeps the
        // 30-second loop from firing while the screen is hidden.
        stopSound();
	    pauseAllSoundPool();
	    mSoundPlayHandler.removeMessages(SYSTEM_DELAY_MSG);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (backgroundMusic != null) 
		{
			backgroundMusic.release();
		}
		// Releases sound resources, cancels the balance timeout, then unregisters both receivers
		// that onCreate registered; unregistering one twice would throw.
		releaseAllSoundPool();
	    mLoadingHandler.removeMessages(NO_IP_TIMEOUT);
	    unregisterReceiver(mBroadcastReceiver);
	    unregisterReceiver(mNetworkBroadcastReceiver);
	    mIntentFilter = null;
	    if (widgetManagerReceiver != null) 
	    {
		    // Any exception from unregistering the widget receiver is swallowed, and its activity
		    // reference is cleared either way so it stops calling back into this screen.
		    try
        	{
			    unregisterReceiver(widgetManagerReceiver);
        	}
			catch (Exception e) 
			{
			}
		    widgetManagerReceiver.setActivity(null);
	    }
	    intentFilter = null;
		// Recycles every bitmap still held in the two soft-reference caches; entries the collector
		// already cleared return null and are skipped.
		if (mapList.size() != 0) 
		{
			Set<String> keys = mapList.keySet();
			for (String key : keys) 
			{
				SoftReference<Bitmap> softReference = mapList.get(key);
				Bitmap b = softReference.get();
				if (b != null) 
				{
					releaseBitmap(b);
					System.gc();
				}
			}
		}
		if (resourceMapList.size() != 0) 
		{
			Set<Integer> keys = resourceMapList.keySet();
			for (Integer key : keys) 
			{
				SoftReference<Bitmap> softReference = resourceMapList.get(key);
				Bitmap b = softReference.get();
				if (b != null) 
				{
					releaseBitmap(b);
					System.gc();
				}
			}
		}
		// Only the current instance ends the process, and not while it is being recreated: an
		// instance that a newer one finished leaves that one running.
		if (_self == this && (Build.VERSION.SDK_INT < 11 || !isChangingConfigurations()))
		{
		    // isChangingConfigurations exists only from API 11, so the version test short-circuits
		    // before calling it on older systems; killing the process also ends this process's
		    // handlers and background threads.
		    android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

    /**
     * Public entry for other activities to switch tabs; the tab-change listener then fixes focus,
     * and refreshBtnView updates the button images.
     */
    public void jumpTo(int index)
    {
        currentTab = index;
        mHost = this.getTabHost();
        mHost.setCurrentTab(currentTab);
        refreshBtnView();
    }
    
    /**
     * Highlights the selected tab button and shows the recharge button, balance and user id only
     * on market (1) and recommend (3). The title logo is made visible on 0 and 2 and left as it is
     * on 1 and 3, and a currentTab outside 0 to 3 changes nothing.
     */
    private void refreshBtnView()
    {
        if (currentTab == 0) 
        {
            hasBought.setImageResource(R.drawable.mall_bought_title_selected);
            market.setImageResource(R.drawable.mall_mall_title_normal);
            played.setImageResource(R.drawable.has_played_normal);
            recommend.setImageResource(R.drawable.recommend_normal);

            rechargeBtn.setVisibility(View.GONE);
            remainder_layout.setVisibility(View.GONE);
            idLayout.setVisibility(View.GONE);
            title_logo.setVisibility(View.VISIBLE);
        } 
        else if (currentTab == 1) 
        {
        	hasBought.setImageResource(R.drawable.mall_bought_title_normal);
            market.setImageResource(R.drawable.mall_mall_title_selected);
            played.setImageResource(R.drawable.has_played_normal);
            recommend.setImageResource(R.drawable.recommend_normal);
            
            rechargeBtn.setVisibility(View.VISIBLE);
            remainder_layout.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
			// When the recharge-mode panel is open, "down" from the recharge button enters the
			// panel's first option instead of going back to the bought tab button.
			if (rtRecharge.getVisibility() == View.VISIBLE) 
			{
		    	rechargeBtn.setNextFocusDownId(R.id.rechargecard);
			}
			else 
			{
				rechargeBtn.setNextFocusDownId(R.id.has_bought_btn);
			}
        }
        else if(currentTab == 2)
        {
        	hasBought.setImageResource(R.drawable.mall_bought_title_normal);
            market.setImageResource(R.drawable.mall_mall_title_normal);
            played.setImageResource(R.drawable.has_played_selected);
            recommend.setImageResource(R.drawable.recommend_normal);
            
            rechargeBtn.setVisibility(View.GONE);
            remainder_layout.setVisibility(View.GONE);
            idLayout.setVisibility(View.GONE);
            title_logo.setVisibility(View.VISIBLE);
        }
        else if(currentTab == 3)
        {
        	hasBought.setImageResource(R.drawable.mall_bought_title_normal);
            market.setImageResource(R.drawable.mall_mall_title_normal);
            played.setImageResource(R.drawable.has_played_normal);
            recommend.setImageResource(R.drawable.recommend_selected);
            
            rechargeBtn.setVisibility(View.VISIBLE);
            if (rtRecharge.getVisibility() == View.VISIBLE) 
			{
		    	rechargeBtn.setNextFocusDownId(R.id.rechargecard);
			}
			else 
			{
				 rechargeBtn.setNextFocusDownId(R.id.has_bought_btn);
			}
            remainder_layout.setVisibility(View.VISIBLE);
            idLayout.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View v) 
    {
        // One dispatcher for every view registered with this activity as its listener. The
        // introduction buttons move the pager by index (page n's "next" selects n, its "last"
        // selects n-2), and every skip button and done hide the introduction and open the filter
        // dialog.
        switch (v.getId()) 
        {
            // R.id.close is the download dialog's close image; the dialog is showing when it is
            // clicked, so createDownLoadDialog takes its dismiss branch.
            case R.id.close:
                createDownLoadDialog();
                break;
            case R.id.jump_step_1:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.next_step_1:
            	introduce.setCurrentItem(1);
            	break;
            case R.id.jump_step_2:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.next_step_2:
            	introduce.setCurrentItem(2);
            	break;
            case R.id.last_step_2:
            	introduce.setCurrentItem(0);
            	break;
            case R.id.jump_step_3:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.next_step_3:
            	introduce.setCurrentItem(3);
            	break;
            case R.id.last_step_3:
            	introduce.setCurrentItem(1);
            	break;
            case R.id.jump_step_4:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.next_step_4:
            	introduce.setCurrentItem(4);
            	break;
            case R.id.last_step_4:
            	introduce.setCurrentItem(2);
            	break;
            case R.id.jump_step_5:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.next_step_5:
            	introduce.setCurrentItem(5);
            	break;
            case R.id.last_step_5:
            	introduce.setCurrentItem(3);
            	break;
            case R.id.jump_step_6:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.done_step:
            	introduce.setVisibility(View.GONE);
            	createFilterDialog();
            	break;
            case R.id.last_step_6:
            	introduce.setCurrentItem(4);
                break;
            case R.id.id_txt_layout:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                // Requests the user id only while none has been received; any pending
                // GET_NULL_USERID is replaced by a new one 60000 ms out, which shows the failure
                // text and clears isGetUID when it fires.
                if(!isGetUID)
                {
                    mLoadingHandler.removeMessages(NO_IP_TIMEOUT); 
                    mLoadingHandler.removeMessages(GET_NULL_USERID);
                    mLoadingHandler.sendEmptyMessageDelayed(GET_NULL_USERID, 60000);
                    uIDTxt.setText(R.string.getting_user_id);
                    WebService.addMessage("app_userStartPlat");
                }
                break;
            case R.id.remainder_layout:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                // Queues a balance request and arms NO_IP_TIMEOUT for CON_TIMEOUT (10 s), which
                // closes the progress dialog and shows the time-out toast when it fires.
                mLoadingHandler.removeMessages(NO_IP_TIMEOUT); 
                mLoadingHandler.sendEmptyMessageDelayed(NO_IP_TIMEOUT, CON_TIMEOUT);
                WebService.addMessage("app_getMoney_remainder");
                break;
            case R.id.rechare_btn:
                Intent oIntent = new Intent(this.getApplicationContext(), RechargeActivity.class);
                this.startActivity(oIntent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.setting:
            {
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                // Opens the system settings screen; any exception from startActivity, such as no
                // activity handling that action, is swallowed so the click does nothing.
                try
                {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.SETTINGS");
                    startActivity(intent);
                } 
                catch (Exception e)
                {
                }
                break;
            }
            case R.id.button_dynamic_download:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                createDownLoadDialog();
                break;
            case R.id.info:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                createInfoDialog(INFO);
                break;
            case R.id.recommend_btn:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                // The tab buttons switch only when a different tab is chosen, so clicking the
                // current one just hides the recharge panel.
                if (currentTab != 3) 
                {
                    currentTab = 3;
                    mHost = this.getTabHost();
                    mHost.setCurrentTab(currentTab);
                    refreshBtnView();
                }
                break;
            case R.id.has_bought_btn:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                if (currentTab != 0) 
                {
                    currentTab = 0;
                    mHost = this.getTabHost();
                    mHost.setCurrentTab(currentTab);
                    refreshBtnView();
                }
                break;
            case R.id.market_btn:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                if (currentTab != 1) 
                {
                    currentTab = 1;
                    mHost = this.getTabHost();
                    mHost.setCurrentTab(currentTab);
                    refreshBtnView();
                }
                break;
            case R.id.played_btn:
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                if (currentTab != 2) 
                {
                    currentTab = 2;
                    mHost = this.getTabHost();
                    mHost.setCurrentTab(currentTab);
                    refreshBtnView();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Replaces any previous download dialog with a new one holding the progress list; initList
     * fills the list and creates the adapter the first time.
     */
    private void createDownLoadView()
    {
        if(downLoadDialog != null)
        {
        	downLoadDialog.dismiss();
        	downLoadDialog = null;
        }
        downLoadDialog = new Dialog(this,R.style.RegisterDialog); 
        downLoadDialog.setCanceledOnTouchOutside(false);
        downLoadDialog.setCancelable(true);
        Window window = downLoadDialog.getWindow();
        window.setContentView(R.layout.createdownload);
        progressList = (ListView)window.findViewById(R.id.lst_progress);
        downloadClose = (ImageView) window.findViewById(R.id.close);
        downloadClose.setOnClickListener(this);
        initList();
    }
    
    /**
     * Requires createDownLoadView to have run, since downLoadDialog is used without a null check.
     */
    public boolean isDownLoadShow()
    {
        return downLoadDialog.isShowing();
    }
    
    /**
     * Toggles the download dialog. While it is open, the header buttons and the bought and market
     * grids are made unfocusable so the D-pad stays inside the dialog, and closing restores them
     * and returns focus to the download button.
     */
    private void createDownLoadDialog() 
    {
        if (downLoadDialog.isShowing()) 
        {
            downLoadDialog.dismiss();
            downLoadBtn.setFocusable(true);
            downLoadBtn.setFocusableInTouchMode(true);
            downLoadBtn.requestFocus();
            info.setFocusable(true);
            rechargeBtn.setFocusable(true);
            idLayout.setFocusable(true);
            remainder_layout.setFocusable(true);
            hasBought.setFocusable(true);
            market.setFocusable(true);
            if(BoughtActivity.getInstance() != null)
            {
            	BoughtActivity.getInstance().setGridFocusable(true);
            }
            if(MarketActivity.Instance() != null)
            {
            	MarketActivity.Instance().setGridFocusable(true);
            }
        }
        else
        {
            downLoadDialog.show();
            downloadClose.setFocusable(true);
            downloadClose.setFocusableInTouchMode(true);
            downloadClose.requestFocus();
            info.setFocusable(false);
            rechargeBtn.setFocusable(false);
            idLayout.setFocusable(false);
            remainder_layout.setFocusable(false);
            hasBought.setFocusable(false);
            market.setFocusable(false);
            // With an empty list, "down" from the close button points at itself, so focus cannot
            // leave the dialog.
            if(newList.size() == 0)
            {
                downloadClose.setNextFocusDownId(R.id.close);
            }
            if(BoughtActivity.getInstance() != null)
            {
            	BoughtActivity.getInstance().setGridFocusable(false);
            }
            if(MarketActivity.Instance() != null)
            {
            	MarketActivity.Instance().setGridFocusable(false);
            }
        }
    }
    
    /**
     * Rebuilds newList from WebService's list, skipping each index recorded in delList. For
     * example, a list of three entries with delList [1] yields entries 0 and 2.
     */
    public void initList()
    {
        newList.clear();
        // the download threads write these lists under the same lock
        synchronized (WebService.class)
        {
            for(int m=0; m<WebService.Instance().list.size(); m++)
            {
                boolean b_flg = true;
                for(int n=0; n<WebService.Instance().delList.size(); n++)
                {
                    // delList holds boxed integers, so m is compared by value after unboxing; the
                    // inner loop keeps going after a match, which only affects speed.
                    if(m==WebService.Instance().delList.get(n)) 
                    {
                        b_flg=false;
                    }
                }
                if(b_flg) newList.add(WebService.Instance().list.get(m));
            }
        }
        // The adapter is created once; later calls point it at newList again and notify it so the
        // existing ListView redraws.
        if(myAdapet == null)
        {
            myAdapet = new MyAdapet(this, newList);
            progressList.setAdapter(myAdapet);
        }
        else
        {
        	myAdapet.lst = newList;
        	myAdapet.notifyDataSetChanged();
        }
    }
    
    public void showDownLoadBtn(){
        downLoadBtn.setVisibility(View.VISIBLE);
    }
    public void dismissDownLoadBtn(){
        downLoadBtn.setVisibility(View.GONE);
    }
    
    /**
     * Any touch the children did not consume ends delete mode on the bought screen, if that screen
     * exists.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
    	if(BoughtActivity.getInstance() != null)
    	{
    		BoughtActivity.getInstance().resetDeleteMode();
    	}
    	return super.onTouchEvent(event);
    }
    /**
     * Adapter for the download list; each entry is a map with "name" and "current" keys.
     */
    class MyAdapet extends BaseAdapter
    {       LayoutInflater infl=null;       List<HashMap<String,Object>> lst;       
        public MyAdapet(Context context,List<HashMap<String,Object>> list)
        {            super();            
            infl=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            lst=list;       
        }       
        public int getCount() {return lst.size();}       
        public Object getItem(int position){return lst.get(position);}       
        public long getItemId(int position){return position;}       
        /**
         * Inflates a new row on every call rather than reusing convertView, which is acceptable
         * for a short list.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {            
            View view=infl.inflate(R.layout.list_layout,null);            
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress1);            
            TextView text1 = (TextView) view.findViewById(R.id.textview1);            
            HashMap<String,Object> detail=lst.get(position); 
            // Concatenating with "" turns a missing name into the text "null" instead of throwing.
            text1.setText(detail.get("name")+"");            
            // "current" must hold an Integer; unboxing a missing value throws a
            // NullPointerException.
            int progress = (Integer) detail.get("current");            
            progressBar.setProgress(progress);            
            return view; 
        }    
    }
    public void networkErrorToast(){
        Toast.makeText(this,getString(R.string.c_error_net_send),ToastDuration1000).show();
    }
    
    /**
     * Recycles only bitmaps not already recycled, since recycling twice is not allowed.
     */
    private void releaseBitmap(Bitmap b) 
    {
        if (b != null)
        {
            boolean isRecycle = b.isRecycled();
            if (!isRecycle)
            {
                b.recycle();
                b = null;
                System.gc();
            }
        }
    }
    
    /**
     * Starts background music, then plays tip sound "0" on the very first launch and "1" on later
     * launches; the "First" preference is flipped to false the first time. playSound also arms the
     * 30-second random-sound loop.
     */
    private void initBackgroundMusic() 
    {
        backgroundMusic = new BackgroundMusic();
        if (backgroundMusic != null) 
        {
            backgroundMusic.play(MoreActivity.this);
        }

        SharedPreferences mFirstPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirst = mFirstPreferences.getBoolean("First", true);
        
	    if (isFirst) 
	    {
	    	playSound(false, "0");
	    	SharedPreferences.Editor editor = mFirstPreferences.edit();
	    	editor.putBoolean("First", false);
	        editor.commit();
	    }
	    else 
	    {
	    	playSound(false, "1");
	    }
    }
    
    /**
     * Registers the tip sounds under keys "0" to "12"; the random loop picks only keys "2" to
     * "11", so keys "0", "1" and "12" play only when named explicitly.
     */
    private void initSoundPool() 
    {
        mSoundManager = new SoundManager(this);
        mSoundManager.addSound("0", R.raw.tipsound_1_001);
        mSoundManager.addSound("1", R.raw.tipsound_1_002);
        mSoundManager.addSound("2", R.raw.tipsound_0_r01);
        mSoundManager.addSound("3", R.raw.tipsound_0_r02);
        mSoundManager.addSound("4", R.raw.tipsound_0_r03);
        mSoundManager.addSound("5", R.raw.tipsound_0_r04);
        mSoundManager.addSound("6", R.raw.tipsound_0_r05);
        mSoundManager.addSound("7", R.raw.tipsound_0_r06);
        mSoundManager.addSound("8", R.raw.tipsound_0_r07);
        mSoundManager.addSound("9", R.raw.tipsound_0_r08);
        mSoundManager.addSound("10", R.raw.tipsound_0_r09);
        mSoundManager.addSound("11", R.raw.tipsound_0_r10);
        mSoundManager.addSound("12", R.raw.tipsound_2_003);
    }
    
    public void pauseAllSoundPool()
    {
        if(mSoundManager != null)
        {
            mSoundManager.pauseAllSoundPool();
        }
        mSoundPlayHandler.removeMessages(SYSTEM_DELAY_MSG);
    }
    
    public void releaseAllSoundPool()
    {
        if(mSoundManager != null)
        {
            mSoundManager.releaseAllSoundPool();
        }
    }
    
    /**
     * Plays a named or random tip sound and reschedules the loop. Removing SYSTEM_DELAY_MSG first
     * keeps exactly one pending message, so the loop never doubles up.
     */
    public void playSound(boolean isRandom, String soundName) 
    {
        mSoundPlayHandler.removeMessages(SYSTEM_DELAY_MSG);
        if (isRandom) 
        {
            int count = 10;
            Random r = new Random();
            // nextInt(10) gives 0 to 9 and adding 2 maps it onto keys 2 to 11; for example, 7
            // plays key "9" (tipsound_0_r08).
            int randomCount = r.nextInt(count);
            currentAudioID = randomCount + 2;
            mSoundManager.playSound(String.valueOf(currentAudioID));
        }
        else 
        {
        	// soundName must be a decimal number; anything else makes Integer.parseInt throw.
        	currentAudioID = Integer.parseInt(soundName);
        	// Sound 34 waits 30010 ms before the next random sound and returns early, skipping the
        	// normal SYSTEM_DELAY_TIME.
        	if (currentAudioID == 34) 
        	{
				mSoundManager.playSound(String.valueOf(currentAudioID));
				mSoundPlayHandler.sendEmptyMessageDelayed(SYSTEM_DELAY_MSG, 30010);
				return;
			}
        	mSoundManager.playSound(String.valueOf(currentAudioID));
        }
        
        // The handler's SYSTEM_DELAY_MSG calls playSound(true, ""), which schedules the next
        // message, giving one random sound every 30 s while resumed.
        mSoundPlayHandler.sendEmptyMessageDelayed(SYSTEM_DELAY_MSG, SYSTEM_DELAY_TIME);
    }
    
    public void stopSound() 
    {
        // mSoundManager is used without a check, so this relies on initSoundPool having run in
        // onCreate.
        mSoundManager.pauseCurrentSound();
    }
    
    public void networkTimeOutToast()
    {
        Toast.makeText(this,getString(R.string.net_work_time_out),ToastDuration1000).show();
    }
    
	/**
	 * These savers write to the default preferences and commit synchronously, so a value saved
	 * here is visible to getStringKeyValue at once.
	 */
	public void savepayModeId(String payModeId)
	{
	    SharedPreferences.Editor editor = mPreferences.edit();
	    editor.putString("payModeId", payModeId);
	    editor.commit();
	}
	
	public void savepayPackageId(String payPackageId)
	{
	    SharedPreferences.Editor editor = mPreferences.edit();
	    editor.putString("payPackageId", payPackageId);
	    editor.commit();
	}
	
	public void saveappId(String appId)
	{
	    SharedPreferences.Editor editor = mPreferences.edit();
	    editor.putString("appId", appId);
	    editor.commit();
	}
	
	public String getStringKeyValue(String key)
	{
		// A key that was never saved reads back as an empty string.
		return mPreferences.getString(key, "");
	}
	
	/**
	 * kind 1 announces a finished download and closes the progress dialog, kind 0 asks for an app
	 * picture refresh, and kind 2 asks for a button status refresh, each carrying id under its own
	 * extra name. Any other kind sends an intent with no action.
	 */
	public void sendBroadCast2RefreshView(int kind, int status, String id)
	{
		Intent mIntent = new Intent();
		if(kind == 1)
		{
		    dismissProgressDialog();
			mIntent.setAction("app_download_complete_refresh");
			mIntent.putExtra("service_status", id);
		}
		else if(kind == 0)
		{
			mIntent.setAction("refresh_app_picture");
			mIntent.putExtra("SERVICE_ID", id);
		}
                else if(kind == 2)
                {
                     mIntent.setAction("refresh_btn_status");
			 mIntent.putExtra("refresh_btn_status", id);
                }
		sendBroadcast(mIntent);
	}
    
	/**
	 * Creates the connectivity receiver that onCreate registers. With an available network it
	 * broadcasts "net_work", asks for the user id if missing, re-queues saved downloads, enables
	 * the balance and asks for banners once. With a network present but unavailable it resets the
	 * id text, shows a toast and broadcasts "net_work_unavailable". With no active network it does
	 * nothing.
	 */
	private void networkAction()
	{
        mNetworkBroadcastReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager.getActiveNetworkInfo() != null)
                {
                    if (connManager.getActiveNetworkInfo().isAvailable())
                    {
                        Intent mIntent = new Intent();
                        mIntent.setAction("net_work");
                        mIntent.putExtra("net_work", 1);
                        sendBroadcast(mIntent);
                        if (!isGetUID)
                        {
                            uIDTxt.setText(R.string.getting_user_id);
                            WebService.addMessage("app_userStartPlat");
                        }
                        ArrayList<DownLoadData> dL = mAppsCenterDatabaseHelper.getDownLoadDataFromTb_DownloadOnlyApp();
                        contants.CONTANTS_WEB_DOWNLOAD_ZERO = 0;
                        int i = 0;
                        // Sizes are summed into a long but each one is parsed with
                        // Integer.parseInt, so every fileSize must be a decimal string within int
                        // range.
                        long totalDSize = 0L;
                        for (i=0;i<dL.size();i++)
                        {
                            totalDSize = totalDSize + Integer.parseInt(dL.get(i).fileSize);
                        }
                        // All-or-nothing: with saved sizes "1000" and "2500" the total is 3500,
                        // and the downloads are re-queued only if external storage has more than
                        // 3500 bytes free; otherwise none are.
                        if (FileUtils.getAvailableExternalMemorySize() > totalDSize)
                        {
                            for (i=0;i<dL.size();i++)
                            {
                                WebService.Instance().appUpdateManager(dL.get(i).url,dL.get(i).packageName,-1);
                            }
                        }

                        remainder.setEnabled(true);
                        if(!hasSendBanner)
                        {
                            hasSendBanner = true;
                            WebService.addMessage("app_app_tvbox_getannouncements");
                        }
                    }
                    else
                    {
                        if (!isGetUID)
                        {
                            uIDTxt.setText(R.string.must_get_user_id);
                        }
                        networkErrorToast();
                        Intent mIntent = new Intent();
                        mIntent.setAction("net_work_unavailable");
                        mIntent.putExtra("net_work_unavailable", 1);
                        sendBroadcast(mIntent);
                    }
                }
            }
        };
	}
	
	/**
	 * Builds a fresh info dialog each time, dismissing the previous one. Focus is moved to the
	 * info button before showing and again on cancel, so the D-pad returns to where the dialog was
	 * opened.
	 */
	private void createInfoDialog(int kind)
	{
		if (mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
        hasBought.clearFocus();
        rechargeBtn.clearFocus();
        info.setFocusableInTouchMode(true);
        info.setFocusable(true);
        info.requestFocus();
        
		mDialog = new Dialog(this, R.style.RegisterDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);
        mDialog.setOnCancelListener(new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface arg0)
            {
                hasBought.clearFocus();
                rechargeBtn.clearFocus();
                info.setFocusableInTouchMode(true);
                info.setFocusable(true);
                info.requestFocus();
            }
        });
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.info_dialog_layout);
        
        WindowManager.LayoutParams layout =window.getAttributes();
        layout.x = 0;
        // A small negative y offset shifts the dialog slightly up from its default position.
        layout.y = -12;
        window.setAttributes(layout);

        ImageView mImgTitle = (ImageView)window.findViewById(R.id.imageview_about_title);
        
        ImageView mClosedBtn = (ImageView)window.findViewById(R.id.button_close);
        mClosedBtn.requestFocus();
        mClosedBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.cancel();
            }
        });
        TextView tx1 = (TextView) window.findViewById(R.id.info_txt_1);
        
        ImageView webbo = (ImageView) window.findViewById(R.id.button_weibo);
        ImageView webSite = (ImageView) window.findViewById(R.id.button_website);
        ImageView webxin = (ImageView) window.findViewById(R.id.button_weixin);
        ImageView help = (ImageView) window.findViewById(R.id.button_help);
        if(kind == INFO)
        {
            mImgTitle.setBackgroundResource(R.drawable.main_info_info_title);
            // The leading spaces indent each paragraph, and the two strings are split by a
            // newline.
            tx1.setText("        "+getString(R.string.main_info_1)+"\n        "+getString(R.string.main_info_2) + "  ");
            webbo.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    showQRCodeDialog(WeiBoDialog);
                }
            });
            webSite.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    showQRCodeDialog(WebSiteDialog);
                }
            });
            webxin.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    showQRCodeDialog(WeiChatDialog);
                }
            });
            help.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v)
                {
                    showIntroduceDialog();
                }
            });
            
        }
        mDialog.show();    
    }
	
    /**
     * Builds the QR dialog only when none exists, so the image is chosen by the kind given when it
     * is created. The dismiss listener clears the field, so the next call builds a new dialog for
     * the new kind.
     */
    private void showQRCodeDialog(int kind)
	{
    	if(mQRCodeDialog == null)
    	{
    	    mQRCodeDialog = new Dialog(this, R.style.RegisterDialog);
    	    mQRCodeDialog.setCanceledOnTouchOutside(true);
    	    mQRCodeDialog.setCancelable(true);
    	    mQRCodeDialog.setOnDismissListener(new OnDismissListener(){
    	        public void onDismiss(DialogInterface dlog)
    	        {
                    mQRCodeDialog.dismiss();
                    mQRCodeDialog = null;
    	        }
    	    });
    	    Window window = mQRCodeDialog.getWindow();
            ImageView img = new ImageView(this);
            if(kind == WeiChatDialog)
            {
                img.setBackgroundResource(R.drawable.main_qr_code_weichat);
            }
            else if(kind == WebSiteDialog)
            {
            	img.setBackgroundResource(R.drawable.main_qr_code_website);
            }
            else
            {
            	img.setBackgroundResource(R.drawable.main_qr_code_weibo);
            }
            window.setContentView(img);
    	}
        mQRCodeDialog.show();
    }
	
	/**
	 * Same create-once pattern as the QR dialog: the field is cleared on dismiss so the next call
	 * rebuilds it, with its own style and a slightly higher offset.
	 */
	private void showIntroduceDialog()
	{
	    if(IntroduceDialog == null)
	    {
	        IntroduceDialog = new Dialog(this, R.style.BgDimUnbledDialog);
	        IntroduceDialog.setCanceledOnTouchOutside(true);
	        IntroduceDialog.setCancelable(true);
	        IntroduceDialog.setOnDismissListener(new OnDismissListener(){
                public void onDismiss(DialogInterface dlog)
                {
                    IntroduceDialog.dismiss();
                    IntroduceDialog = null;
                }
            });
	        Window window = IntroduceDialog.getWindow();
	        WindowManager.LayoutParams layout =window.getAttributes();
	        layout.x = 0;
	        layout.y = -18;
	        window.setAttributes(layout);
	        window.setContentView(R.layout.introduce_again);
	    }
	    IntroduceDialog.show();
	}
	/**
	 * Moves to the next banner and schedules the following step after that banner's cycleTime
	 * seconds; past the end it wraps to the first. For example, with three announcements and
	 * currentBannerID 2, the increment gives 3, which is above 2, so index 0 is shown with its own
	 * cycleTime.
	 */
	private void refreshBannerView()
	{
		currentBannerID++;
		mHandler.removeMessages(BANNER_HANDLE);
        // mBanerViews at the same index must be the view built for arrayList's entry, and
        // cycleTime must be a decimal count of seconds.
        if (arrayList != null && arrayList.size() != 0 &&currentBannerID <= arrayList.size()-1)
        {
            mBanerLayout.removeAllViews();
            currentBannerTimer = Long.parseLong(arrayList.get(currentBannerID).cycleTime);
            mBanerLayout.addView(mBanerViews.get(currentBannerID));
            mHandler.sendEmptyMessageDelayed(BANNER_HANDLE, currentBannerTimer * 1000);
        }
        if (arrayList != null && arrayList.size() != 0 && currentBannerID > arrayList.size()-1)
        {
        	currentBannerID = 0;
            mBanerLayout.removeAllViews();
            currentBannerTimer = Integer.parseInt(arrayList.get(currentBannerID).cycleTime);
            mBanerLayout.addView(mBanerViews.get(currentBannerID));
            mHandler.sendEmptyMessageDelayed(BANNER_HANDLE, currentBannerTimer * 1000);
        }
	}
	
    /**
     * Builds one banner: type 0 is a centred scrolling text, any other type is an image decoded
     * from byteImg. The whole banner zooms from 1.0 to 1.2 about its centre over one second when
     * created.
     */
    private View createBannerView(int type, String message, byte[] byteImg,final String uri, final String announcementID)
    {
	    LinearLayout linearLayout = new LinearLayout(this);
	    linearLayout.setOrientation(LinearLayout.VERTICAL);
	    LayoutParams layoutP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    if (type == 0)
	    {
	    	TextView textDetails = new TextView(this);
		    textDetails.setText(message);
		    textDetails.setTextSize(22);
		    textDetails.setTextColor(getResources().getColor(R.color.black));
		    textDetails.setGravity(Gravity.CENTER);
		    textDetails.setHorizontallyScrolling(true);
		    textDetails.setFocusable(true);
		    textDetails.setMarqueeRepeatLimit(6);
		    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		    textDetails.setLayoutParams(layoutParams);
		    linearLayout.setLayoutParams(layoutParams);
		    linearLayout.addView(textDetails);
	    }
	    else
	    {
	    	Bitmap bm = ByteToBitmap.Bytes2Bimap(byteImg);
			ImageView imageDetails = new ImageView(this);
			imageDetails.setImageBitmap(bm);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			imageDetails.setLayoutParams(layoutParams);
			linearLayout.addView(imageDetails);
	    }
	    
	    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    scaleAnimation.setDuration(1000);
	    scaleAnimation.setAnimationListener(new AnimationListener()
	    {

            @Override
            public void onAnimationEnd(Animation arg0)
            {
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {
            }});
	    linearLayout.startAnimation(scaleAnimation);
	    linearLayout.setOnClickListener(new View.OnClickListener()
	    {
		    @Override
		    public void onClick(View view) {
			   
			    // Only http, https, tel and geo links are opened; a click on those is recorded in
			    // the database and reported with a queued message, and any other or empty uri
			    // shows an error toast instead.
			    if(uri !=null && uri.length()>0 && (uri.startsWith("http:") || uri.startsWith("https:") || uri.startsWith("tel:")||uri.startsWith("geo:") ))
		    	{
					mAppsCenterDatabaseHelper.saveToTB_userClickAnnouncement(announcementID,0);
			    	WebService.addMessage("app_tvbox_userclickannouncement");
    			    Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(uri));
    			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                    MoreActivity.this.startActivity(intent);
		    	}
			    else
			    	Toast.makeText(getApplicationContext(), "URL Invalid,Cannot be opened!", Toast.LENGTH_SHORT).show();
		    }
	    });
		return linearLayout;
    }
	/**
	 * Shows the update prompt with the server-supplied description. The positive button
	 * (update_wait) only closes it, while the negative button (update_at_once) prepares pBar and
	 * starts downFile with the server's download address.
	 */
	private void doNewVersionUpdate()
    {
		StringBuffer sb = new StringBuffer();
        sb.append(CommonTransferWebService.strContent);
        Dialog dialog = new CustomDialog.Builder(this)
            .setTitle(R.string.update_soft)
            .setMessage(sb.toString())
            .setPositiveButton(R.string.update_wait, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    dialog.cancel();
                }
            })
            .setNegativeButton(R.string.update_at_once, new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    dialog.cancel();
                    pBar = new ProgressDialog(MoreActivity.this);
                    pBar.setTitle(R.string.update_start_download);
                    pBar.setMessage("请稍候...");
                    pBar.setProgressStyle( ProgressDialog.STYLE_SPINNER);
                    downFile(CommonTransferWebService.strDownLoadUrl);
                }
            })
            .create();
        dialog.show();
        // On cancel, focus goes back to the first guide page if the guide is still on screen,
        // otherwise to the bought tab button, so the remote always has a focused view.
        dialog.setOnCancelListener(new OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(vp.getVisibility() == View.VISIBLE)
                {
                	vp.requestFocus();
                	views.get(0).setFocusable(true);
                    views.get(0).requestFocus();
                    views.get(0).setFocusableInTouchMode(true);
                }
                else
                {
                    hasBought.setFocusable(true);
                    hasBought.requestFocus();
                }
            }
        });
    }
    /**
     * Created only in the update-now handler; downFile, down and downFailed all use it, so they
     * must run after that handler.
     */
    public ProgressDialog pBar;
	/**
	 * These fields are written by the download thread and read later on the main thread by update,
	 * after down has posted to the handler.
	 */
	String ftpUrl = "";
	String strHost = "";
	String strFilename = "";
	String strLocalFileName = "";
	String ftpName = "FTP_USER_PLACEHOLDER";
	String ftpPSw = "FTP_PASSWORD_PLACEHOLDER";
	int strPort;
	ContinueFtp ftp;
	/**
	 * Created with the activity on the main thread, so runnables posted from the download thread
	 * by down and downFailed run on the UI thread.
	 */
	private Handler handler = new Handler();
    /**
     * Shows the spinner, then downloads on a new thread. A completed download (size 100) is
     * recorded in the widget database and handed to the installer through down, and any failure
     * posts downFailed.
     */
    void downFile(final String url) 
    {
        pBar.show();
        new Thread() 
        {

            public void run() {
                try {
                   
                    // 非ftp:开头的地址为加密后的十六进制串
                    if(!url.substring(0,4).equals("ftp:"))
                    {
                   
                        // An address not starting with "ftp:" is read as hex text, decoded to
                        // bytes and decrypted into the real FTP URL; a url shorter than four
                        // characters makes substring throw, which the final catch turns into
                        // downFailed.
                        byte[] encrypt = CertificateCoder.decryptByPublicKey(Hex.decodeHex(url.toCharArray()),"");
                        ftpUrl = new String(encrypt);
                    }else
                    {
                        ftpUrl = url;
                    }
                    URL aURL = new URL(ftpUrl);
                    strHost = aURL.getHost();
                    // The port is always 21, whatever port the URL names.
                    strPort = 21;
                    strFilename = aURL.getFile();
                    // Keeps the last path segment including its slash; for example, "/apps/x.apk"
                    // gives "/x.apk", saved as strSdPath + "/x.apk".
                    strLocalFileName = strFilename.substring(strFilename.lastIndexOf("/"));
                    ftpName = "FTP_USER_PLACEHOLDER";
                    ftpPSw = "FTP_PASSWORD_PLACEHOLDER";
                    ftp = new ContinueFtp(strHost, "21", ftpName, ftpPSw,strFilename,strLocalFileName);
                    
                    // When the connection fails, the client is disconnected and the failure
                    // reported; nothing is downloaded.
                    boolean flag = ftp.connect(strHost, 21, ftpName, ftpPSw);
                    if(flag)
                    {
                        ftp.download(new DownloadProgressListener()
                        {
                            public void onDownloadSize(int size) {
                                // Progress values other than 100 and -1 are ignored, since the
                                // spinner shows no percentage.
                                if(size == 100)
                                {
                                    m_DatabaseHelper = DatabaseHelper.getInstance(MoreActivity.getInstance(),"widgetManager",null,-1);
                                    m_DatabaseHelper.upDateApkEdition(-1,1,strLocalFileName);
                                    down();
                                }
                                else if(size == -1)
                                {
                                    // the server has no such file
                                    downFailed();
                                }

                            }
                        },strFilename,strSdPath+strLocalFileName);
                    }else
                    {
                        ftp.disconnect();
                        downFailed();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    downFailed();
                } catch (DecoderException e) {
                    e.printStackTrace();
                    downFailed();
                }catch (Exception e)
                {
                    e.printStackTrace();
                    downFailed();
                }   
            }
        }.start();
          
       
    }
    /**
     * downFailed closes the progress dialog and tells the user the download failed.
     */
    private void downFailed() {
        // Posting keeps the dialog and Toast calls on the main thread, since this is called from
        // the download thread.
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                Toast.makeText(MoreActivity.this, R.string.remote_update_error_message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Closes the spinner and opens the installer on the main thread once the file is complete.
     */
    void down() 
    {
        handler.post(new Runnable() 
        {
            public void run() 
            {
                pBar.cancel();
                update();
            }
        });
    }

    /**
     * strLocalFileName starts with "/", so substring(1) drops it; "/x.apk" becomes the file x.apk
     * in external storage, opened with the APK MIME type.
     */
    void update() 
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), strLocalFileName.substring(1))),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
    /**
     * Back first closes an open download dialog; otherwise it asks to quit. super.onBackPressed is
     * never called, so only the quit dialog's confirm button finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        if(downLoadDialog.isShowing())
        {
            downLoadDialog.dismiss();
        }
        else
        {
            showAlertDialog(QIUT_DIALOG);
        }
    }
    
    /**
     * Builds one of three alerts into the alert field and shows it: quit, missing user id, or no
     * filter chosen (kind 2).
     */
    private void showAlertDialog(int kind)
	{
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		switch(kind)
		{
		case QIUT_DIALOG:
			// The positive button carries the cancel label and only closes the alert; the negative
			// button carries the confirm label and finishes the activity.
			builder.setTitle(this.getString(R.string.quit_title)).setMessage(this.getString(R.string.quit_msg)).setPositiveButton(getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					}).setNegativeButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
							finish();
						}
					});
			this.alert = builder.create();
			this.alert.setCancelable(true);
			break;
		case NO_USER_ID:
		    // Not cancelable, so the user must press confirm, which queues a new user id request.
		    builder.setTitle(this.getString(R.string.no_user_id_title)).setMessage(this.getString(R.string.no_user_id_content)).setNegativeButton(getResources().getString(R.string.btn_confirm),
                    new DialogInterface.OnClickListener()
		    {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    WebService.addMessage("app_userStartPlat");
                }
            });
            this.alert = builder.create();
            this.alert.setCancelable(false);
            break;
		case 2:
	            builder.setTitle(this.getString(R.string.must_choose_filter_title)).setMessage(this.getString(R.string.must_choose_filter_content)).setNegativeButton(getResources().getString(R.string.btn_confirm),
	                        new DialogInterface.OnClickListener()
	                {
	                    @Override
	                    public void onClick(DialogInterface dialog, int id)
	                    {
	                        dialog.cancel();
	                    }
	                });
	                this.alert = builder.create();
	                this.alert.setCancelable(false);
	                break;
		}
		this.alert.show();
	}
    
    /**
     * Clears the queue before adding, so it holds at most one name and only the latest install is
     * announced.
     */
    public boolean addName2InstallList(String name)
    {
        if(installName != null
                && !installName.isEmpty()){
            installName.clear();
        }
        return installName.add(name);
    }
    
    /**
     * Shows the install notice for the next queued name, sliding it down from one height above
     * over 500 ms. When the slide ends, INSTALL_PROGRESS is posted 5000 ms later, and
     * dismissInstallToast slides it up and calls back here; an empty queue then hides the notice.
     * One name gives about 0.5 s in, 5 s shown, 0.5 s out.
     */
    public void showInstallToast()
    {
        if(installName != null
                && installName.isEmpty())
        {
            mInstallToast.setVisibility(View.GONE);
        }
        else
        {
            mInstallToast.setVisibility(View.VISIBLE);
            // poll removes the name, so the next call after dismissal finds the queue empty unless
            // a new install added one.
            toastTxt.setText(new StringBuilder(getString(R.string.install_app_finish_1)).append(installName.poll()).append(getString(R.string.install_app_finish_2)).toString());
            trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
            trans.setDuration(500);
            trans.setAnimationListener(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    mLoadingHandler.sendEmptyMessageDelayed(INSTALL_PROGRESS,5000);
                }
                @Override
                public void onAnimationRepeat(Animation animation){}
                @Override
                public void onAnimationStart(Animation animation){}
            });
            mInstallToast.startAnimation(trans);
        }
    }
    
    /**
     * Slides the notice up by its own height over 500 ms and then re-enters showInstallToast to
     * hide it or show the next name.
     */
    private void dismissInstallToast()
    {
        trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
        trans.setDuration(500);
        trans.setAnimationListener(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    showInstallToast();
                }
                @Override
                public void onAnimationRepeat(Animation animation){}
                @Override
                public void onAnimationStart(Animation animation){}
            });
            mInstallToast.startAnimation(trans);
    }
    
    /**
     * Handles widget install results. A "finish" action with no space left raises the bought
     * screen's alert and stops. Flag "1" with a bought screen and a non-empty uuid announces the
     * installed widget and refreshes the bought list.
     */
    @Override
    public void ReceiverCallback(String act,String flag,Intent intent)
    {
        boolean noSpace = false;
        boolean isAuto = false;
        String uuid = "";
        if(intent != null)
        {
            noSpace = intent.getBooleanExtra("MOBILE_NO_SPACES", false);
            // A missing "widget_install_auto" extra counts as an automatic install.
            isAuto = intent.getBooleanExtra("widget_install_auto", true);
            uuid = intent.getStringExtra("widget_uuid");
        }
        if(act.equals("finish"))
        {
            if(noSpace)
            {
                BoughtActivity.getInstance().showSystemAlertDialog(1);
                this.getInstance().dismissProgressDialog();
                return;
            }
            else
            {
                if(WidgetHandleManager.Instance() != null)
                {
                    if(uuid.equals(""))
                    {
                    }
                }
            }
        }
        if(flag.equals("1"))
        {
            if(BoughtActivity.getInstance() != null
                    && !uuid.equals(""))
            {
                if(noSpace)
                {
                    BoughtActivity.getInstance().showSystemAlertDialog(1);
                    this.getInstance().dismissProgressDialog();
                }
                else
                {
                    // Automatic installs are recorded as bought before the widget name is looked
                    // up and queued for the install notice.
                    if(isAuto)
                    {
                        mAppsCenterDatabaseHelper.saveToTB_userBuyApp("",uuid,"","",1);
                    }
                    // The widget entity for uuid must exist in the widget database, since its name
                    // is read without a check.
                    String name = m_DatabaseHelper.getWidgetEntityByWidgetId(uuid).getStrName();
                    addName2InstallList(name);
                    if(!isAuto)
                    {
                    	// Manual installs refresh only that widget on the bought screen; automatic
                    	// ones are handled by the filter check below.
                    	BoughtActivity.getInstance().handlerInstallRefresh(uuid);
                    }
                    mInstallToast.setVisibility(View.GONE);
                    showInstallToast();
                    this.getInstance().dismissProgressDialog();
                    if(isAuto)
                    {
                        m_DatabaseHelper.updateIsJustDownload(uuid,1);
                        // 筛选条件不是"全部"时，先恢复为全部再刷新列表
                        if(skillList == null
                                || skillList.isEmpty()
                                || currentAge != 0
                                || !skillList.containsKey("01")
                                || skillList.get("01") != 1
                                || !skillList.containsKey("02")
                                || skillList.get("02") != 1
                                || !skillList.containsKey("03")
                                || skillList.get("03") != 1
                                || !skillList.containsKey("04")
                                || skillList.get("04") != 1
                                || !skillList.containsKey("05")
                                || skillList.get("05") != 1
                                || !skillList.containsKey("06")
                                || skillList.get("06") != 1
                                || !skillList.containsKey("07")
                                || skillList.get("07") != 1)
                        {
                            // Saving the reset settings and running FilterThread rebuilds the
                            // bought list; its REFRESH_FILTER message then updates the filter
                            // texts and closes the loading dialog.
                            currentAge = 0;
                            skillList.put("01", 1);
                            skillList.put("02", 1);
                            skillList.put("03", 1);
                            skillList.put("04", 1);
                            skillList.put("05", 1);
                            skillList.put("06", 1);
                            skillList.put("07", 1);
                            mAppsCenterDatabaseHelper.saveTouserSetting(currentAge, skillList);
                            showProgressDialog(this, 1);
                            this.startFilterThread();
                        }
                        else
                        {
                            // When the filter already shows everything, the new widget is passed
                            // straight to the bought list without refiltering.
                            BoughtActivity.getInstance().notifyList(m_DatabaseHelper.getWidgetEntityByWidgetId(uuid));
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Brings to the front every task whose top activity's class name starts with
     * WidgetActivity00's full name minus its last two characters. For example,
     * "a.b.WidgetActivity00" gives the prefix "a.b.WidgetActivity", which also matches
     * "a.b.WidgetActivity01". On newer platforms getRunningTasks returns only a limited list.
     */
    public void moveWidgetActivityTaskToFront()
    {
        //移动到TASK
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> listRunningTaskInfo = activityManager.getRunningTasks(1000);
        for (ActivityManager.RunningTaskInfo rti : listRunningTaskInfo) 
        {
                        String className = WidgetActivity00.class.getName();
                        if(className.length() > 3)
                        {
                                String WidgetActivitypackageName = className.substring(0, className.length() -2);
                                boolean isWidgetActivity = rti.topActivity.getClassName().startsWith(WidgetActivitypackageName);
                                if (isWidgetActivity) 
                                {
                                        activityManager.moveTaskToFront( rti.id, 0);
                                }
                        }
        }
    }
    
    /**
     * Posts NO_IP_DIALOG rather than building the alert directly, so callers off the main thread
     * can use it.
     */
    public void showNoUserIDDialog()
    {
        mLoadingHandler.sendEmptyMessage(NO_IP_DIALOG);
    }
    
    /**
     * Returns width x height after multiplying each by the display density; for example, 1280 by
     * 720 pixels at density 1.5 gives "1920x1080".
     */
    public String getDensity()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        float density = dm.density;
        int screenWidth = (int) (widthPixels * density);
        int screenHeight = (int) (heightPixels * density);
        String s = String.valueOf(screenWidth);
        return s+"x"+screenHeight;
    }
    
    /**
     * Makes a long press on the title logo open WidgetHandleManager; returning false leaves the
     * event unconsumed.
     */
    private void handlerInstallStart()
    {
        title_logo.setClickable(true);
        title_logo.setOnLongClickListener(new android.view.View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                Intent intent = new Intent(MoreActivity.this, WidgetHandleManager.class);
                MoreActivity.this.startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                return false;
            }
        });
    }
    
    /**
     * Builds a new full-screen, non-cancelable loading dialog and stores it in progressdialog; id
     * 0 shows the opening image and 1 the loading image, and only dismissProgressDialog closes it.
     */
    public void showProgressDialog(Context c, int id)
    {
        progressdialog = CustomProgressDialog.createDialog(c);
        switch(id)
        {
          case 0:
              progressdialog.setMessageResource(R.drawable.trying_open);
              break;
          case 1:
              progressdialog.setMessageResource(R.drawable.loading);
              break;
        }
        progressdialog.setCancelable(false);
        progressdialog.getWindow().setLayout(1280, 800);
        progressdialog.show();
    }
    
    /**
     * Dismisses only the dialog most recently stored by showProgressDialog.
     */
    public void dismissProgressDialog()
    {
        if(progressdialog != null)
        {
            progressdialog.dismiss();
        }
    }
    
    public CustomProgressDialog progressdialog;
    /*下载列表*/
    private ListView progressList;    
    ArrayList<Integer> dellist = new ArrayList<Integer>(); 
    /**
     * Public and shared by reference with the download list adapter; initList refills it in place.
     */
    public List<HashMap<String,Object>> newList = new ArrayList<HashMap<String,Object>>();
    private MyAdapet myAdapet;    
    boolean pause = false; 
    /**
     * Receives replies broadcast after queued service requests; each action is tested separately
     * and runs on the main thread.
     */
    public class CommandBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals("Close2"))
            {

                // "Close2" queues a sensor-data request.
                WebService.addMessage("app_sendSensorDataGetXml");
            }
            if(intent.getAction().equals("ser_userStartPlat"))
            {

                // Status 47 means the user id is ready in tb_userdataInfo; it is shown, and a
                // balance request follows. Any other status shows the failure text.
                if(intent.getIntExtra("service_status",-1) == 47 )
                {
                    uIDTxt.setText(new StringBuilder(MoreActivity.getInstance().getString(R.string.user_id_is)).append(mAppsCenterDatabaseHelper.getStringValueFromTb_userdataInfo("userId")).toString());
                    WebService.addMessage("app_getMoney_remainder");
                    isGetUID = true;
                }
                else
                {
                    Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.get_user_id_fail),Toast.LENGTH_SHORT).show();
                    uIDTxt.setText(getApplicationContext().getString(R.string.must_get_user_id));
                    isGetUID = false;
                }

            }
            if(intent.getAction().equals("ser_getMoney_remainder"))
            {
                String money = intent.getStringExtra("service_status");
                // An empty balance string leaves the previous balance on screen.
                if(!money.equals(""))
                {
                    remainder.setText("x"+money);
                }
            }

            if(intent.getAction().equals("ser_tvbox_getAnnouncements"))
            {
                // On S001, announcements are reloaded from the database and BANNER_REFRESH builds
                // and starts the banner rotation.
                if(intent.getStringExtra("service_status").equals("S001"))
                {
                    arrayList = mAppsCenterDatabaseHelper.getAnnouncementsData();
                    mHandler.sendEmptyMessage(BANNER_REFRESH);
                }
            }
            if(intent.getAction().equals("unistall_widget_for_bought"))
            {
                if(BoughtActivity.getInstance() != null)
                {
                    String uuid = intent.getStringExtra("unistall_widget_for_bought");
                    BoughtActivity.getInstance().refresh4Delete(uuid);
                }
            }
            if(intent.getAction().equals("ser_checkceepnewversion"))
            {
                String status = intent.getStringExtra("service_status");
                String strURL = m_DatabaseHelper.searchIsDownload();
				// Because the last terms require a non-empty strURL, the OR in the middle is
				// always true, so the prompt appears when the status is not E010, E011 or E020 and
				// a download address is recorded. For example, status "S001" with an empty address
				// shows nothing.
				if (!status.equals("E010")
						&& !status.equals("E011")
						&& !status.equals("E020")
						&& (status.equals("S001") || !strURL.equals("") && strURL != null)
						&& !strURL.equals("") && strURL != null) 
				{	
		        	// doNewVersionUpdate runs from mHandlerThread's message 1, on the main thread.
		        	mHandlerThread.sendEmptyMessage(1);
		        }
            }
            if(intent.getAction().equals("recharge_close"))
            {
                rechargeBtn.setFocusable(true);
                rechargeBtn.requestFocus();
            }
            if(intent.getAction().equals("ser_user_recharge"))
            {
                // Recharge results are shown only while the card dialog and its hint text exist.
                // S001 refreshes the balance and closes the dialog, and E028, E029 and E030 each
                // show their message for 10 s.
                if(mCardDialog != null
                        && mCardDialog.isShowing()
                        && hintText != null)
                {
                    if(intent.getStringExtra("service_status").equals("S001"))
                    {
                        getInstance().resetMoney();
                        mCardDialog.dismiss();
                        ToastUtil.ImageToast(MoreActivity.this, R.drawable.recharge_success);
                    }
                    else if(intent.getStringExtra("service_status").equals("E028"))
                    {
                    	mLoadingHandler.removeMessages(RECHARGE_OK_TOAST);
                        hintText.setText(R.string.server_e028);
                        hintText.setVisibility(View.VISIBLE);
                        mLoadingHandler.sendEmptyMessageDelayed(RECHARGE_OK_TOAST, 10000);
                    }
                    else if(intent.getStringExtra("service_status").equals("E029"))
                    {
                    	mLoadingHandler.removeMessages(RECHARGE_OK_TOAST);
                        hintText.setText(R.string.server_e029);
                        hintText.setVisibility(View.VISIBLE);
                        mLoadingHandler.sendEmptyMessageDelayed(RECHARGE_OK_TOAST, 10000);
                    }
                    else if(intent.getStringExtra("service_status").equals("E030"))
                    {
                        mLoadingHandler.removeMessages(RECHARGE_OK_TOAST);
                        hintText.setText(R.string.server_e030);
                        hintText.setVisibility(View.VISIBLE);
                        mLoadingHandler.sendEmptyMessageDelayed(RECHARGE_OK_TOAST, 10000);
                    }
                }
                // The loading dialog is closed for every recharge reply, including statuses not
                // listed above.
                getInstance().dismissProgressDialog();
            }
        }
    }
    /**
     * Reloads currentAge and skillList from the database and renders them. Age 0, 3, 4 or 5 sets
     * its label and other ages leave the text unchanged. The skill label is the generic text at
     * size 36 when nothing or all seven keys are set, otherwise the name of each key set to 1, in
     * order 01 to 07, at size 20.
     */
    private void refreshFilterText()
    {
        currentAge = mAppsCenterDatabaseHelper.getAgeFromUserSetting();
        skillList = mAppsCenterDatabaseHelper.getSkillFromUserSetting();
        if(currentAge == 0)
        {
            ageTxt.setText(getString(R.string.please_choose));
        }
        else if(currentAge == 3)
        {
            ageTxt.setText(getString(R.string.choose_age_3));
        }
        else if(currentAge == 4)
        {
            ageTxt.setText(getString(R.string.choose_age_4));
        }
        else if(currentAge == 5)
        {
            ageTxt.setText(getString(R.string.choose_age_5));
        }
        StringBuilder skillName = new StringBuilder("");
        
        if(skillList.isEmpty()
                || skillList == null
                || (skillList.containsKey("01")
                        && skillList.get("01") == 1
                        && skillList.containsKey("02")
                        && skillList.get("02") == 1
                        && skillList.containsKey("03")
                        && skillList.get("03") == 1
                        && skillList.containsKey("04")
                        && skillList.get("04") == 1
                        && skillList.containsKey("05")
                        && skillList.get("05") == 1
                        && skillList.containsKey("06")
                        && skillList.get("06") == 1
                        && skillList.containsKey("07")
                        && skillList.get("07") == 1))
        {
            skillTxt.setText(getString(R.string.skill));
            skillTxt.setTextSize(36);
        }
        else
        {
            // For example, with only "02" and "05" set to 1, the text is app_yishu_tag then
            // app_jiankang_tag, each followed by a space.
            if(skillList.containsKey("01")
                    && skillList.get("01") == 1)
            {
                skillName.append(getString(R.string.app_shehui_tag)).append(" ");
            }
            if(skillList.containsKey("02")
                    && skillList.get("02") == 1)
            {
                skillName.append(getString(R.string.app_yishu_tag)).append(" ");
            }
            if(skillList.containsKey("03")
                    && skillList.get("03") == 1)
            {
                skillName.append(getString(R.string.app_yuyan_tag)).append(" ");
            }
            if(skillList.containsKey("04")
                    && skillList.get("04") == 1)
            {
                skillName.append(getString(R.string.app_kexue_tag)).append(" ");
            }
            if(skillList.containsKey("05")
                    && skillList.get("05") == 1)
            {
                skillName.append(getString(R.string.app_jiankang_tag)).append(" ");
            }
            if(skillList.containsKey("06")
                    && skillList.get("06") == 1)
            {
                skillName.append(getString(R.string.app_shenghuo_tag)).append(" ");
            }
            if(skillList.containsKey("07")
                    && skillList.get("07") == 1)
            {
                skillName.append(getString(R.string.app_renzhi_tag)).append(" ");
            }
            skillTxt.setTextSize(20);
            skillTxt.setText(skillName);
        }
    }
    
    /**
     * Finds the filter texts, fills them from the saved settings and makes the filter area reload
     * the settings before opening the filter dialog.
     */
    private void filterSetting()
    {
        ageTxt = (TextView) this.findViewById(R.id.age_btn);
        skillTxt = (TextView) this.findViewById(R.id.skill_btn);
        filterLayout = (RelativeLayout) this.findViewById(R.id.filter_layout);
        refreshFilterText();
        filterLayout.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(rtRecharge != null)
                {
                    rtRecharge.setVisibility(View.GONE);
                }
                currentAge = mAppsCenterDatabaseHelper.getAgeFromUserSetting();
                skillList = mAppsCenterDatabaseHelper.getSkillFromUserSetting();
                createFilterDialog();
            }
        });
    }
    
    /**
     * Builds the filter dialog: an age radio group, seven skill check boxes and an "all" box, each
     * with a text label that toggles its box. Each skill box starts checked when its key is
     * present in skillList, and the all-seven case checks "all" instead.
     */
    private void createFilterDialog()
    {
        if(filterDialog != null
                && filterDialog.isShowing())
        {
            filterDialog.dismiss();
            filterDialog = null;
        }
        filterDialog = new Dialog(this,R.style.RegisterDialog);
        filterDialog.setCanceledOnTouchOutside(false);
        filterDialog.setCancelable(true);
        
        Window window = filterDialog.getWindow();
        window.setContentView(R.layout.filter_dialog);
        
        ImageView close = (ImageView) window.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                filterDialog.dismiss();
            }
        });
        
        final RadioButton ageAll = (RadioButton) window.findViewById(R.id.age_all);
        final RadioButton age3 = (RadioButton) window.findViewById(R.id.age_3);
        final RadioButton age4 = (RadioButton) window.findViewById(R.id.age_4);
        final RadioButton age5 = (RadioButton) window.findViewById(R.id.age_5);
        final CheckBox shenghuo = (CheckBox) window.findViewById(R.id.shenghuo);
        final TextView shenghuoTxt = (TextView) window.findViewById(R.id.shenghuo_txt);
        final CheckBox all = (CheckBox) window.findViewById(R.id.filter_all);
        if(skillList.containsKey("06"))
        {
            shenghuo.setChecked(true);
        }
        else
        {
            shenghuo.setChecked(false);
        }
        // Checking a skill first works out the chosen age (6 when no age radio is checked); if the
        // database has no apps for that age and skill, a hint is shown and the box is unchecked.
        // Checking any skill also unchecks "all".
        shenghuo.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "06"))
                    {
                        createHintDialog();
                        // Unchecking here calls this listener again with checked false, which does
                        // nothing, so there is no loop.
                        shenghuo.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        shenghuoTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(shenghuo.isChecked())
                {
                    shenghuo.setChecked(false);
                }
                else
                {
                    shenghuo.setChecked(true);
                }
            }
        });
        final CheckBox yishu = (CheckBox) window.findViewById(R.id.yishu);
        final TextView yishuTxt = (TextView) window.findViewById(R.id.yishu_txt);
        if(skillList.containsKey("02"))
        {
        	yishu.setChecked(true);
        }
        else
        {
        	yishu.setChecked(false);
        }
        yishu.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "02"))
                    {
                        createHintDialog();
                        yishu.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        yishuTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(yishu.isChecked())
                {
                    yishu.setChecked(false);
                }
                else
                {
                    yishu.setChecked(true);
                }
            }
        });
        final CheckBox yuyan = (CheckBox) window.findViewById(R.id.yuyan);
        final TextView yuyanTxt = (TextView) window.findViewById(R.id.yuyan_txt);
        yuyanTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(yuyan.isChecked())
                {
                    yuyan.setChecked(false);
                }
                else
                {
                    yuyan.setChecked(true);
                }
            }
        });
        if(skillList.containsKey("03"))
        {
        	yuyan.setChecked(true);
        }
        else
        {
        	yuyan.setChecked(false);
        }
        yuyan.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "03"))
                    {
                        createHintDialog();
                        yuyan.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        final CheckBox renzhi = (CheckBox) window.findViewById(R.id.renzhi);
        final TextView renzhiTxt = (TextView) window.findViewById(R.id.renzhi_txt);
        renzhiTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(renzhi.isChecked())
                {
                    renzhi.setChecked(false);
                }
                else
                {
                    renzhi.setChecked(true);
                }
            }
        });
        if(skillList.containsKey("07"))
        {
        	renzhi.setChecked(true);
        }
        else
        {
        	renzhi.setChecked(false);
        }
        renzhi.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "07"))
                    {
                        createHintDialog();
                        renzhi.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        final CheckBox shehui = (CheckBox) window.findViewById(R.id.shehui);
        final TextView shehuiTxt = (TextView) window.findViewById(R.id.shehui_txt);
        shehuiTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(shehui.isChecked())
                {
                    shehui.setChecked(false);
                }
                else
                {
                    shehui.setChecked(true);
                }
            }
        });
        if(skillList.containsKey("01"))
        {
        	shehui.setChecked(true);
        }
        else
        {
        	shehui.setChecked(false);
        }
        shehui.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "01"))
                    {
                        createHintDialog();
                        shehui.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        final CheckBox kexue = (CheckBox) window.findViewById(R.id.kexue);
        final TextView kexueTxt = (TextView) window.findViewById(R.id.kexue_txt);
        kexueTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(kexue.isChecked())
                {
                    kexue.setChecked(false);
                }
                else
                {
                    kexue.setChecked(true);
                }
            }
        });
        if(skillList.containsKey("04"))
        {
        	kexue.setChecked(true);
        }
        else
        {
        	kexue.setChecked(false);
        }
        kexue.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "04"))
                    {
                        createHintDialog();
                        kexue.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        final CheckBox jiankang = (CheckBox) window.findViewById(R.id.jiankang);
        final TextView jiankangTxt = (TextView) window.findViewById(R.id.jiankang_txt);
        jiankangTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(jiankang.isChecked())
                {
                    jiankang.setChecked(false);
                }
                else
                {
                    jiankang.setChecked(true);
                }
            }
        });
        if(skillList.containsKey("05"))
        {
        	jiankang.setChecked(true);
        }
        else
        {
        	jiankang.setChecked(false);
        }
        jiankang.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    int tmpAge = 0;
                    if(ageAll.isChecked())
                    {
                        tmpAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        tmpAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        tmpAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        tmpAge = 5;
                    }
                    else
                    {
                        tmpAge = 6;
                    }
                    if(m_DatabaseHelper.isSomeSkillOfAgeEmpty(tmpAge, "05"))
                    {
                        createHintDialog();
                        jiankang.setChecked(false);
                    }
                    all.setChecked(false);
                }
            }
        });
        // Runs after every listener is attached; the false values set here reach the listeners but
        // change nothing, and "all" is checked before its own listener exists.
        if(skillList.isEmpty()
                || skillList == null
                || (skillList.containsKey("01")
                        && skillList.get("01") == 1
                        && skillList.containsKey("02")
                        && skillList.get("02") == 1
                        && skillList.containsKey("03")
                        && skillList.get("03") == 1
                        && skillList.containsKey("04")
                        && skillList.get("04") == 1
                        && skillList.containsKey("05")
                        && skillList.get("05") == 1
                        && skillList.containsKey("06")
                        && skillList.get("06") == 1
                        && skillList.containsKey("07")
                        && skillList.get("07") == 1))
        {
            all.setChecked(true);
            jiankang.setChecked(false);
            kexue.setChecked(false);
            shehui.setChecked(false);
            renzhi.setChecked(false);
            yuyan.setChecked(false);
            yishu.setChecked(false);
            shenghuo.setChecked(false);
        }
        else
        {
        	all.setChecked(false);
        }
        TextView allTxt = (TextView) window.findViewById(R.id.filter_all_txt);
        allTxt.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(all.isChecked())
                {
                    all.setChecked(false);
                }
                else
                {
                    all.setChecked(true);
                }
            }
        });
        // Checking "all" clears the seven skill boxes; their listeners see false and do nothing.
        all.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked)
            {
                if(checked)
                {
                    jiankang.setChecked(false);
                    kexue.setChecked(false);
                    shehui.setChecked(false);
                    renzhi.setChecked(false);
                    yuyan.setChecked(false);
                    yishu.setChecked(false);
                    shenghuo.setChecked(false);
                }
            }
        });
        ImageButton confirm = (ImageButton) window.findViewById(R.id.filter_confirm);
        // Ages other than 0, 3, 4 and 5 leave every radio unchecked.
        if(currentAge == 0)
        {
            ageAll.setChecked(true);
        }
        else if(currentAge == 3)
        {
            age3.setChecked(true);
        }
        else if(currentAge == 4)
        {
            age4.setChecked(true);
        }
        else if(currentAge == 5)
        {
            age5.setChecked(true);
        }
        confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // At least one box must be checked; otherwise the kind-2 alert is shown and the
                // settings stay as they were.
                if(!jiankang.isChecked()
                        && !kexue.isChecked()
                        && !shehui.isChecked()
                        && !yishu.isChecked()
                        && !yuyan.isChecked()
                        && !shenghuo.isChecked()
                        && !renzhi.isChecked()
                        && !all.isChecked())
                {
                    showAlertDialog(2);
                }
                else
                {
                    // Rewrites all seven keys as 0 or 1, and "all" then sets every key to 1. For
                    // example, only yishu checked with age 4 gives "02" = 1, the other six 0, and
                    // currentAge 4; with no age radio checked, currentAge keeps its old value.
                    skillList.clear();
                    if(ageAll.isChecked())
                    {
                        currentAge = 0;
                    }
                    else if(age3.isChecked())
                    {
                        currentAge = 3;
                    }
                    else if(age4.isChecked())
                    {
                        currentAge = 4;
                    }
                    else if(age5.isChecked())
                    {
                        currentAge = 5;
                    }
                    if(jiankang.isChecked())
                    {
                        skillList.put("05", 1);
                    }
                    else
                    {
                        skillList.put("05", 0);
                    }
                    if(kexue.isChecked())
                    {
                        skillList.put("04", 1);
                    }
                    else
                    {
                        skillList.put("04", 0);
                    }
                    if(shehui.isChecked())
                    {
                        skillList.put("01", 1);
                    }
                    else
                    {
                        skillList.put("01", 0);
                    }
                    if(yishu.isChecked())
                    {
                        skillList.put("02", 1);
                    }
                    else
                    {
                        skillList.put("02", 0);
                    }
                    if(yuyan.isChecked())
                    {
                        skillList.put("03", 1);
                    }
                    else
                    {
                        skillList.put("03", 0);
                    }
                    if(shenghuo.isChecked())
                    {
                        skillList.put("06", 1);
                    }
                    else
                    {
                        skillList.put("06", 0);
                    }
                    if(renzhi.isChecked())
                    {
                        skillList.put("07", 1);
                    }
                    else
                    {
                        skillList.put("07", 0);
                    }
                    if(all.isChecked())
                    {
                        skillList.put("01", 1);
                        skillList.put("02", 1);
                        skillList.put("03", 1);
                        skillList.put("04", 1);
                        skillList.put("05", 1);
                        skillList.put("06", 1);
                        skillList.put("07", 1);
                    }
                    
                    // The settings are saved before the filter thread starts so filterData works
                    // on the new choice; REFRESH_FILTER then closes the loading dialog.
                    mAppsCenterDatabaseHelper.saveTouserSetting(currentAge,skillList);
                    showProgressDialog(MoreActivity.this, 1);
                    startFilterThread();
                    filterDialog.dismiss();
                }
            }
        });
        filterDialog.show();
    }
    
    /**
     * Non-null while a filter run is in progress; the thread clears it as its last step.
     */
    private FilterThread filterThread = null;
    /**
     * Filters the bought list off the main thread and then posts REFRESH_FILTER to redraw it;
     * BoughtActivity must exist when it runs.
     */
    private class FilterThread extends Thread
    {
        public void run()
        {
            BoughtActivity.getInstance().filterData();
            mLoadingHandler.sendEmptyMessage(REFRESH_FILTER);
            filterThread = null;
        }
    }
    
    /**
     * Starts a run only when none is in progress; a call made during a run starts nothing.
     */
    private synchronized void startFilterThread()
    {
        if(filterThread == null)
        {
            filterThread = new FilterThread();
            filterThread.start();
        }
    }
    
    /**
     * Shows the "no apps" hint, replacing any hint already on screen.
     */
    private void createHintDialog()
    {
        if(hintDialog != null
                && hintDialog.isShowing())
        {
            hintDialog.dismiss();
            hintDialog = null;
        }
        hintDialog = new Dialog(this,R.style.RegisterDialog);
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setCancelable(true);
        
        Window window = hintDialog.getWindow();
        window.setContentView(R.layout.no_app_hint);
        
        ImageView close = (ImageView) window.findViewById(R.id.close_hint);
        close.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                hintDialog.dismiss();
            }
        });
        hintDialog.show();    
    }
    
    /**
     * Shows the congratulation overlay: the flower scales up from nothing over one second while
     * the stars burst out, and the widget is marked as over in the database. The overlay is hidden
     * 1500 ms after the last star animation ends.
     */
    public void showDoneAction(String uuid)
    {
        screenLayout.removeAllViews();
        View v =  getLayoutInflater().inflate(R.layout.congratulate_done, null,false);
        img = (ImageView) v.findViewById(R.id.app_done_img);
        star1 = (ImageView) v.findViewById(R.id.star_1);
        star2 = (ImageView) v.findViewById(R.id.star_2);
        star3 = (ImageView) v.findViewById(R.id.star_3);
        star4 = (ImageView) v.findViewById(R.id.star_4);
        star5 = (ImageView) v.findViewById(R.id.star_5);
        star1.setVisibility(View.GONE);
        star2.setVisibility(View.GONE);
        star3.setVisibility(View.GONE);
        star4.setVisibility(View.GONE);
        star5.setVisibility(View.GONE);
        screenLayout.addView(v);
        screenLayout.setVisibility(View.VISIBLE);
        img.setImageResource(R.drawable.app_done_img_flower);
        screenLayout.setGravity(Gravity.CENTER);
        ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(1000);
        img.startAnimation(scale);
        showStarAction();
        m_DatabaseHelper.upDateIsOver(uuid, 1);
        
    }
    
    /**
     * Five stars each scale from 0.7 to 1 over 700 ms, fade to 0.4 opacity over 500 ms and move
     * over 1100 ms, keeping their end state. Star 1 goes up-left, star 2 up-right, star 3 left and
     * slightly down, and stars 4 and 5 down.
     */
    private void showStarAction()
    {
        star1.setVisibility(View.VISIBLE);
        star2.setVisibility(View.VISIBLE);
        star3.setVisibility(View.VISIBLE);
        star4.setVisibility(View.VISIBLE);
        star5.setVisibility(View.VISIBLE);
        AnimationSet set1 = new AnimationSet(false);
        ScaleAnimation scale1 = new ScaleAnimation(0.7f,1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(700);
        set1.addAnimation(scale1);
        AlphaAnimation alpha1 = new AlphaAnimation(1.0f,0.4f);
        alpha1.setDuration(500);
        set1.addAnimation(alpha1);
        TranslateAnimation trans1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1.2f,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1.2f);
        trans1.setDuration(1100);
        set1.addAnimation(trans1);
        set1.setFillAfter(true);
        star1.startAnimation(set1);
        AnimationSet set2 = new AnimationSet(false);
        ScaleAnimation scale2 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(700);
        set2.addAnimation(scale2);
        AlphaAnimation alpha2 = new AlphaAnimation(1.0f,0.4f);
        alpha2.setDuration(500);
        set2.addAnimation(alpha2);
        set2.setFillAfter(true);
        TranslateAnimation trans2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1.2f,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1.2f);
        trans2.setDuration(1100);
        set2.addAnimation(trans2);
        star2.startAnimation(set2);
        
        AnimationSet set3 = new AnimationSet(false);
        ScaleAnimation scale3 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale3.setDuration(700);
        set3.addAnimation(scale3);
        AlphaAnimation alpha3 = new AlphaAnimation(1.0f,0.4f);
        alpha3.setDuration(500);
        set3.addAnimation(alpha3);
        set3.setFillAfter(true);
        TranslateAnimation trans3 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,-1.5f,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0.2f);
        trans3.setDuration(1100);
        set3.addAnimation(trans3);
        star3.startAnimation(set3);
        
        AnimationSet set4 = new AnimationSet(false);
        ScaleAnimation scale4 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale4.setDuration(700);
        set4.addAnimation(scale4);
        set4.setFillAfter(true);
        AlphaAnimation alpha4 = new AlphaAnimation(1.0f,0.4f);
        alpha4.setDuration(500);
        set4.addAnimation(alpha4);
        TranslateAnimation trans4 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0.2f,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1.5f);
        trans4.setDuration(1100);
        set4.addAnimation(trans4);
        star4.startAnimation(set4);
        
        AnimationSet set5 = new AnimationSet(false);
        ScaleAnimation scale5 = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale5.setDuration(700);
        set5.addAnimation(scale5);
        AlphaAnimation alpha5 = new AlphaAnimation(1.0f,0.4f);
        alpha5.setDuration(500);
        set5.addAnimation(alpha5);
        set5.setFillAfter(true);
        TranslateAnimation trans5 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0.2f,
                TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1.5f);
        trans5.setDuration(1100);
        set5.addAnimation(trans5);
        star5.startAnimation(set5);
        // The listener is attached right after startAnimation, but the animation advances only on
        // later frames, so its end callback still arrives after 1100 ms.
        set5.setAnimationListener(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation arg0)
            {
                AnimationDelay.sendEmptyMessageDelayed(0, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }
 
            @Override
            public void onAnimationStart(Animation arg0)
            {
                
            }
        });
    }
    
    /**
     * Saved before "app_user_recharge" is queued in createCardDialog's confirm handler.
     */
    public void saveCardNumber(String number)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("CardNumber", number);
        editor.commit();
    }
    
    public void saveCardPSW(String psw)
    {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("CardPSW", psw);
        editor.commit();
    }
    
    /**
     * Redraws the balance from the "money" value in tb_userdataInfo, prefixed with "x" as the
     * broadcast path does.
     */
    public void resetMoney()
    {
        if(remainder != null)
        {
            remainder.setText("x" + mAppsCenterDatabaseHelper.getStringValueFromTb_userdataInfo("money"));
        }
    }
    
    /**
     * Builds the recharge card dialog, offset up and to the left. Confirm with both fields filled
     * and a connection arms timeout 101 for CON_TIMEOUT, shows loading and queues the recharge.
     * With no connection it shows a toast, and with an empty field it shows a hint for
     * CON_TIMEOUT.
     */
    private void createCardDialog()
    {
        if(mCardDialog != null)
        {
            mCardDialog.dismiss();
            mCardDialog = null;
        }
        mCardDialog = new Dialog(this, R.style.RegisterDialog);
        mCardDialog.setCanceledOnTouchOutside(false);
        mCardDialog.setCancelable(true);
        
        Window window = mCardDialog.getWindow();
        window.setContentView(R.layout.recharge_card_dialog);
        WindowManager.LayoutParams layout = window.getAttributes();
        layout.x = -130;
        layout.y = -126;
        window.setAttributes(layout);
        
        ImageView close = (ImageView) window.findViewById(R.id.button_close);
        close.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                mCardDialog.dismiss();
                mCardDialog = null;
            }
        });
        final EditText number = (EditText) window.findViewById(R.id.card_number);
        final EditText psw = (EditText) window.findViewById(R.id.card_psw);
        hintText = (TextView) window.findViewById(R.id.return_toast);
        hintText.setVisibility(View.GONE);
        ImageView confirm = (ImageView) window.findViewById(R.id.recharge_card_confirm);
        confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v)
            {
                if(!number.getText().toString().equals("")
                        && !psw.getText().toString().equals(""))
                {
                    if(WebService.Instance().isConnect(getApplicationContext()))
                    {
                        // Pending 400 and 101 messages are removed first so only the new 10 s
                        // timeout is armed.
                        mLoadingHandler.removeMessages(400);
                        mLoadingHandler.removeMessages(101);
                        mLoadingHandler.sendEmptyMessageDelayed(101, CON_TIMEOUT);
                        showProgressDialog(MoreActivity.this, 1);
                        saveCardNumber(number.getText().toString());
                        saveCardPSW(psw.getText().toString());
                        WebService.addMessage("app_user_recharge");
                    }
                    else
                    {
                        networkErrorToast();
                    }
                }
                else
                {
                    mLoadingHandler.removeMessages(RECHARGE_OK_TOAST);
                    hintText.setVisibility(View.VISIBLE);
                    hintText.setText(R.string.card_psw_is_empty);
                    mLoadingHandler.sendEmptyMessageDelayed(RECHARGE_OK_TOAST, CON_TIMEOUT);
                }
            }
        });
        mCardDialog.show();
    }
    
    /**
     * Sets the panel's visibility and, when it is visible, focuses the card option and links it up
     * to the recharge button and down to the page option. Each option's focus listener hides the
     * panel when neither option holds focus.
     */
    public void setRechargePanelStatus(int status)
    {
        if(rtRecharge != null)
        {
            rtRecharge.setVisibility(status);
        }
        if(rtRecharge.getVisibility() == View.VISIBLE)
        {
            txRechargeCard.setFocusable(true);
            txRechargeCard.requestFocus();
            txRechargeCard.setFocusableInTouchMode(true);
            txRechargeCard.setNextFocusDownId(R.id.bankmode);
            txRechargeCard.setNextFocusUpId(R.id.rechare_btn);
            // 充值方式面板失去焦点时隐藏
            txRechargeCard.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if(!hasFocus && !txRechargePage.isFocused())
                    {
                        rtRecharge.setVisibility(View.INVISIBLE);
                    }
                }
            });
            txRechargePage.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if(!hasFocus && !txRechargeCard.isFocused())
                    {
                        rtRecharge.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
    
    /**
     * Broadcasts "assets_install_action" with the install folder so its listeners can refresh
     * widget icons.
     */
    public void refreshWgtIcon(String installFolder)
    {
        Intent i = new Intent();
        i.setAction("assets_install_action");
        i.putExtra("folder", installFolder);
        sendBroadcast(i);
    }
    
    private ImageView downloadClose = null;
    private Dialog downLoadDialog;
    private Dialog hintDialog;
    private Dialog filterDialog;
    
    String mapKey="data";
    
    int mProgress;
    
    /**
     * mLoadingHandler 消息编号
     */
    private static final int NO_IP_TIMEOUT = 100;
    private static final int GET_NULL_USERID = 200;
    private static final int NO_IP_DIALOG = 11;
    private static final int REFRESH_FILTER = 300;
    /**
     * Not a message number but a delay of 10000 ms used for several timeouts.
     */
    private static final int CON_TIMEOUT = 10000;
	private static final int RECHARGE_OK_TOAST = 301;
    
    /**
     * Created with the activity, so every case runs on the main thread. Message 10 reloads the
     * download list, 101 and 400 end a recharge wait, 201 reports a missing FTP file, and
     * INSTALL_PROGRESS (0) slides the install notice away.
     */
    public Handler mLoadingHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case INSTALL_PROGRESS:
                dismissInstallToast();
                break;
            case 10:
                initList();
                break;
            case NO_IP_DIALOG:
            	showAlertDialog(NO_USER_ID);
            	break;
            case NO_IP_TIMEOUT:
            	MoreActivity.getInstance().dismissProgressDialog();
                networkTimeOutToast();
                break;
            case 101:
            	MoreActivity.getInstance().dismissProgressDialog();
                MoreActivity.getInstance().networkTimeOutToast();
                break;
            case GET_NULL_USERID:
                Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.get_user_id_fail),Toast.LENGTH_SHORT).show();
                uIDTxt.setText(getApplicationContext().getString(R.string.must_get_user_id));
                isGetUID = false;
                break;
            case 201:
                Toast.makeText(getApplicationContext(),getApplicationContext().getString(R.string.no_ftp_file),Toast.LENGTH_SHORT).show();
                break;
            // The filter texts are refreshed before the bought list is rebuilt, and the loading
            // dialog closes last.
            case REFRESH_FILTER:
                refreshFilterText();
                BoughtActivity.getInstance().initView();
                dismissProgressDialog();
                break;
			// Hides the recharge hint only if the card dialog is still showing.
			case RECHARGE_OK_TOAST:
	        	if(mCardDialog != null
	                    && mCardDialog.isShowing()
	                    && hintText != null)
	        	{
	                hintText.setVisibility(View.GONE);
	            }
				break;
            case 400:
            	MoreActivity.getInstance().dismissProgressDialog();
                MoreActivity.getInstance().networkTimeOutToast();
                break;
            default:
            	break;
            }
        }
    };
    private int ToastDuration1000 = 1000;
    /**
     * Bitmap cache keyed by name and held through soft references, so the collector may clear
     * entries; onDestroy recycles those still present.
     */
    public HashMap<String, SoftReference<Bitmap>> mapList = new HashMap<String, SoftReference<Bitmap>>();
    public HashMap<String, Boolean> downLoadMap = new HashMap<String, Boolean>();
    /**
     * The same kind of cache keyed by resource id, also recycled in onDestroy.
     */
    public HashMap<Integer, SoftReference<Bitmap>> resourceMapList = new HashMap<Integer, SoftReference<Bitmap>>();

    public ArrayList<String> mDownName = new ArrayList<String>();
	public BackgroundMusic backgroundMusic = null;
	
	/**
	 * Message number and delay (30000 ms) for the random tip-sound loop driven by playSound.
	 */
	public final int SYSTEM_DELAY_MSG = 1;
	public final int SYSTEM_DELAY_TIME = 30000;
	private SoundManager mSoundManager;
	private int currentAudioID = -1;
	/**
	 * Each SYSTEM_DELAY_MSG plays a random sound, and playSound schedules the next one, giving the
	 * repeating loop.
	 */
	public Handler mSoundPlayHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case SYSTEM_DELAY_MSG:
				MoreActivity.getInstance().playSound(true, "");
				break;
			default:
				break;
			}
		}
	};
	
	private Dialog mDialog = null;
	private Dialog mQRCodeDialog = null;
	private Dialog IntroduceDialog = null;
	/**
	 * Created with the activity, so it handles on the main thread: message 1 shows the update
	 * prompt, NO_IP_TIMEOUT reports a time-out and 10 only closes the loading dialog.
	 */
	public Handler mHandlerThread = new Handler()
	{
        public void handleMessage(android.os.Message msg)
        {
        	switch(msg.what)
        	{
        	case 1:
        		doNewVersionUpdate();
        		break;
			case NO_IP_TIMEOUT:
            	dismissProgressDialog();
                networkTimeOutToast();
                break;
        	case 10:
        		dismissProgressDialog();
        		break;
        	}
        }
    };
	
	/**
	 * BANNER_HANDLE advances the rotation and BANNER_REFRESH rebuilds it; currentBannerTimer holds
	 * seconds and is multiplied by 1000 for the delay.
	 */
	private final int BANNER_HANDLE = 0;
	private final int BANNER_REFRESH = 1;
	private long currentBannerTimer = 0;
	private int currentBannerID = 0;
	/**
	 * BANNER_REFRESH builds a view per announcement, shows the first and schedules rotation after
	 * its cycleTime. An empty list makes the banner area invisible while still keeping its space.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case BANNER_HANDLE:
				refreshBannerView();
				mHandler.sendEmptyMessageDelayed(BANNER_HANDLE, currentBannerTimer * 1000);
				break;
			case BANNER_REFRESH:
				BannarInfoManager b = new BannarInfoManager();
				b.BannarInfoManager();
				if(arrayList != null && arrayList.size() != 0)
				{
	                mBanerLayout.removeAllViews();
	                mBanerLayout.addView(mBanerViews.get(0));
	                currentBannerTimer = Long.parseLong(arrayList.get(0).cycleTime);
	                mBanerLayout.setVisibility(View.VISIBLE);
	                mHandler.sendEmptyMessageDelayed(BANNER_HANDLE,currentBannerTimer * 1000);
				}
				else
				{
					mBanerLayout.setVisibility(View.INVISIBLE);
				}
				break;
            default:
            	break;
			}
		}
	};
	
	/**
	 * BannarInfoManager() here is a void method, not a constructor, so it runs only when called
	 * explicitly after new.
	 */
	public class BannarInfoManager
	{
		String cycleTime = null;
		String announcementType = null;
		String contents = null;
		String urlLink = null;
		String announcementID = null;
		byte[] banByte = null;
		public void BannarInfoManager()
		{
			// The fields keep values between items: text items leave banByte from an earlier
			// picture item and picture items leave contents. createBannerView reads only the one
			// that matches the type.
			if (arrayList.size() > 0)
			{
				for (int i = 0; i < arrayList.size(); i++)
				{
					if (arrayList.get(i).announcementType.equals("0"))
					{
						cycleTime = arrayList.get(i).cycleTime;
						announcementType = arrayList.get(i).announcementType;
						contents = arrayList.get(i).contents;
						urlLink = arrayList.get(i).urlLink;
					}
					else
					{
						cycleTime = arrayList.get(i).cycleTime;
						announcementType = arrayList.get(i).announcementType;
						urlLink = arrayList.get(i).urlLink;
						banByte = arrayList.get(i).picture;
					}
					announcementID = arrayList.get(i).announcementId;
					// announcementType must be a decimal string, since it is parsed before
					// building each view.
					View v = createBannerView(Integer.parseInt(announcementType),contents,banByte,urlLink,announcementID);
					mBanerViews.add(v);
				}
			}
		}
	}
    
    /**
     * Filled from the database when announcements arrive; index i matches mBanerViews entry i.
     */
    private ArrayList<Announcements> arrayList = new ArrayList<Announcements>();
	public ArrayList<View> mBanerViews = new ArrayList<View>();
	private LinearLayout mInstallToast;
	private TextView toastTxt;
	private BroadcastReceiver mNetworkBroadcastReceiver;
	private CommandBroadcastReceiver mBroadcastReceiver;
	private IntentFilter mIntentFilter;
	private LayoutInflater mInflater;
	private ViewPager introduce;
	private RelativeLayout filterLayout;
	private TextView ageTxt;
	private TextView skillTxt;
	private CustomDialog alert = null;
	private final int QIUT_DIALOG = 0;
	public final int NO_USER_ID = 1;
	/**
	 * Names waiting for the install notice; addName2InstallList keeps at most one.
	 */
	private Queue<String> installName = new LinkedList<String>();
	private TranslateAnimation trans = null;
	private final int INSTALL_PROGRESS = 0;
	private final int LOADING_PROGRESS = 1;
	/**
	 * Set by initIntroducePage and focused by the page-scroll listener and the guide's last-page
	 * handlers.
	 */
	private ImageButton next1,next2,next3,next4,next5;
	private ImageButton done;
	private FrameLayout mFrameLayout;
	/**
	 * 0 means all ages; 3, 4 and 5 match the age radios.
	 */
	public int currentAge = 0;
	/**
	 * Maps skill keys "01" to "07" to 1 (chosen) or 0; the filter dialog, its text and the install
	 * callback all read it.
	 */
	public HashMap<String, Integer> skillList = new HashMap<String, Integer>();
	private SharedPreferences mPreferences;
	
	/**
	 * Message 0 hides the congratulation overlay once the star animation has finished.
	 */
	Handler AnimationDelay = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				screenLayout.setVisibility(View.GONE);
				break;
			}
		}
	};
	ImageView img;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	ImageView star5;
	private RelativeLayout screenLayout;
	
    private Dialog mCardDialog = null;
    private TextView hintText = null;
    
    /**
     * Pager adapter over a fixed list of page views. Each page object is its own view, so
     * isViewFromObject compares by identity and a null list has no pages.
     */
    public class ViewPagerAdapter extends PagerAdapter
    {
        private List<View> views;
        
        public ViewPagerAdapter(List<View> views)
        {
            this.views = views;
        }
        
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2)
        {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }
        
        @Override
        public void finishUpdate(View arg0)
        {
        }
        
        @Override
        public int getCount()
        {
            // A null list counts as zero pages.
            return views != null ? views.size() : 0;
        }
        
        @Override
        public Object instantiateItem(View arg0, int arg1)
        {
            ((ViewPager) arg0).addView(views.get(arg1), 0);
            return views.get(arg1);
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1)
        {
        }
        
        @Override
        public Parcelable saveState()
        {
            // Nothing is saved, so the pager keeps no page state of its own across recreation.
            return null;
        }
        
        @Override
        public void startUpdate(View arg0)
        {
        }
    }
}
