/*
 * Links widget pages in Android WebViews to Java media and telephony objects and to widget
 * lifecycle events. A host sets the static resource ids, builds one bridge per WebView and calls
 * init, which adds a video view, exposes Java objects to scripts and injects a JavaScript Widget
 * object that checks arguments before calling them. Java reaches pages through sendMsgToWebView,
 * on one bridge or every bridge in a shared static list, by loading "javascript:" URLs that call
 * injected callbacks. close removes a bridge from that list, releases its media and receivers and
 * clears its references.
 */
package com.neusoft.API.JSBridge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.neusoft.API.Widget.Device.AccountInfo;
import com.neusoft.API.Widget.Device.ConfigJS;
import com.neusoft.API.Widget.Device.DataNetworkInfo;
import com.neusoft.API.Widget.Device.DeviceInfo;
import com.neusoft.API.Widget.Device.DeviceJS;
import com.neusoft.API.Widget.Device.DeviceStateInfo;
import com.neusoft.API.Widget.Device.NeusoftWidget;
import com.neusoft.API.Widget.Device.PowerInfo;
import com.neusoft.API.Widget.Device.RadioInfoJS;
import com.neusoft.API.Widget.Messaging.SMSreceiver;
import com.neusoft.API.Widget.Messaging.mServiceReceiver;
import com.neusoft.API.Widget.Multimedia.AudioPlayerJS;
import com.neusoft.API.Widget.Multimedia.CameraJS;
import com.neusoft.API.Widget.Multimedia.MultimediaJS;
import com.neusoft.API.Widget.Multimedia.SoundPoolJS;
import com.neusoft.API.Widget.Multimedia.VideoPlayerJS;
import com.neusoft.API.Widget.PIM.AlertReceiver;
import com.neusoft.API.Widget.Telephony.TelephonyJS;
import com.neusoft.API.WidgetManager.WidgetManager;
import com.neusoft.API.common.Dummy;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.util.ArrayList;

/**
 * Each instance serves one WebView and its widget entity, while the static fields hold what all
 * instances share: resource ids, the layout inflater, the screen-on receiver, the registry of open
 * bridges and the last observed call state.
 */
public class ApiJsBridge
{

    /**
     * Log tag used when the widget uuid is logged during script injection.
     */
    private static final String TAG = "ApiJsBridge";

    private static final boolean FULL_FUNCTION_ENABLE = false;

    private static final boolean LOG = false;

    /**
     * Registry of open bridges: the constructor appends, close removes, and the static
     * sendMsgToWebView walks it to reach each page, so a bridge that is never closed stays
     * reachable from here.
     */
    private static ArrayList<ApiJsBridge> m_oApiJsBridgeList = new ArrayList<ApiJsBridge>();

    /**
     * Assigned only inside init, by the call that finds Dummy.context null; every later init
     * reuses it to inflate the video layout.
     */
    private static LayoutInflater m_oLayoutInflater = null;

    /**
     * Compared with the focused view's id in the focus listener; stays -1 until setWebviewId is
     * called, and then no view id matches unless a view really has id -1.
     */
    private static int m_iWebviewId = -1;

    /**
     * Id of the title TextView that onWidgetScrollChanged moves inside the video container.
     */
    private static int m_iTitleViewId = -1;

    /**
     * Layout inflated by init to obtain the video view; with the default -1 inflation throws, the
     * exception is caught and init returns false.
     */
    private static int m_iLayoutId = -1;

    /**
     * Used twice: init takes this view from the inflated layout and adds it to the WebView, and
     * onWidgetScrollChanged finds the same view in the WebView and treats it as an AbsoluteLayout.
     */
    private static int m_iVideoViewId = -1;

    /**
     * Registered once on the application context by the first init that sets Dummy.context, so one
     * receiver serves every bridge.
     */
    private static BroadcastReceiver m_oScreenReceiver = null;

    public boolean isFullScreen()
    {
        return m_bFullScreen;
    }

    public void setFullScreen(boolean bFullScreen)
    {
        m_bFullScreen = bFullScreen;
    }

    /**
     * These four setters change values read by every bridge's init, focus listener and scroll
     * handling, so they should run before the first init.
     */
    public static void setWebviewId(int i)
    {
        m_iWebviewId = i;
    }

    public static void setTitleViewId(int i)
    {
        m_iTitleViewId = i;
    }

    public static void setLayoutId(int i)
    {
        m_iLayoutId = i;

    }

    public static void setVideoViewId(int i)
    {
        m_iVideoViewId = i;
    }

    private boolean m_bFullScreen = false;

    /**
     * Owner of the WebView; close also unregisters the SMS and calendar receivers from it, so they
     * must be registered on this same activity.
     */
    private Activity m_oActivity = null;

    /**
     * Target of every loadUrl call made by this bridge and of the static broadcast; null after
     * close, which turns the guarded methods into no-ops.
     */
    private WebView m_oWebView = null;

    /**
     * Supplies the installed folder baked into the injected scripts and the uuid that the static
     * sendMsgToWebView compares against.
     */
    private WidgetEntity m_oWidgetEntity = null;

    /**
     * Created in addApiJsInterface; receives the focus, pause, resume and key events that this
     * class forwards.
     */
    private NeusoftWidget m_oNeusoftWidget = null;

    private DeviceJS m_oDevice = null;

    private WidgetManager m_oWidgetManager = null;

    private static AccountInfo m_oAccountInfo = null;

    private static PowerInfo m_oPowerInfo = null;

    private static DeviceStateInfo m_oDeviceStateInfo = null;

    private static ConfigJS m_ConfigJS = null;

    private static DeviceInfo m_oDeviceInfo = null;

    private static DataNetworkInfo m_oDataNetworkInfo = null;

    private static RadioInfoJS m_oRadioInfoJS = null;

    // Telephony
    private TelephonyManager m_oTelephonyManager = null;

    /**
     * Last call state seen by MyphoneCallListener: 0 after idle, 1 after ringing, 2 after off
     * hook. Being static, it is shared by the listeners of all bridges.
     */
    private static int m_iPrecallstate = 0;

    /**
     * Unregistered in close with LISTEN_NONE, which happens only when both this listener and
     * m_oTelephonyManager are non-null.
     */
    private MyphoneCallListener m_oPhoneCallListener = null;

    private TelephonyJS m_oTelephonyJS = null;

    // multimedia
    private VideoPlayerJS m_oVideoPlayer = null;

    private CameraJS m_oCamera = null;

    private AudioPlayerJS m_oAudioPlayer = null;

    private SoundPoolJS m_oSoundPool = null;

    private MultimediaJS m_oMultimedia = null;

    // messaging
    private static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";

    private static final String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

    private static final String mACTION = "android.provider.Telephony.SMS_RECEIVED";

    private static final String m_CalendarEvent_ACTION = "android.intent.action.EVENT_REMINDER";

    /**
     * Each of these receivers, when non-null, is unregistered from m_oActivity in close inside its
     * own try block.
     */
    private mServiceReceiver m_oSmsSendReceiver = null;

    private mServiceReceiver m_oSmsDeliveredReceiver = null;

    private SMSreceiver m_oSMSreceiver = null;

    private AlertReceiver m_oCALEVENTreceiver = null;

    /**
     * Built in the constructor but attached to the WebView only in addApiJsInterface, after
     * m_oNeusoftWidget exists, and detached again in close.
     */
    private View.OnFocusChangeListener m_oFocusListener = null;

    /**
     * The bridge joins the static registry at once, so static broadcasts reach its WebView even
     * before init or after a failed init, until close removes it.
     */
    public ApiJsBridge(Activity oActivity, WebView oWebView,
                       WidgetEntity oWidgetEntity)
    {
        m_oApiJsBridgeList.add(this);
        m_oActivity = oActivity;
        m_oWebView = oWebView;
        m_oWidgetEntity = oWidgetEntity;

        m_oFocusListener = new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Losing focus is ignored, and gaining it matters only for the view whose id
                // equals m_iWebviewId; other views using this listener get no events.
                if (hasFocus)
                {
                    int iViewId = v.getId();
                    if (iViewId == m_iWebviewId)
                    {
                        // Each focus gain fires maximize, focus and restore in that order;
                        // m_oNeusoftWidget is non-null here because the listener is attached right
                        // after it is created and detached in close before the field is cleared.
                        m_oNeusoftWidget.onMaximize();
                        m_oNeusoftWidget.onFocus();
                        m_oNeusoftWidget.onRestore();
                    }
                }
            }
        };
    }

    /**
     * Returns true only when the three constructor arguments are non-null, the video view is found
     * and added, and registering interfaces plus injecting scripts throw nothing; any exception is
     * printed and yields false. After close it returns false at once, because close clears the
     * activity, WebView and entity.
     */
    public boolean init()
    {
        boolean bRet = false;

        Activity oActivity = m_oActivity;
        WebView oWebView = m_oWebView;
        WidgetEntity oWidgetEntity = m_oWidgetEntity;

        if (oActivity == null || oWebView == null || oWidgetEntity == null)
        {
            return false;
        }

        try
        {
            // Process-wide setup runs only while Dummy.context is null, so only the first bridge
            // to init performs it. If other code set Dummy.context earlier, m_oLayoutInflater is
            // never assigned, no video view is found and init returns false.
            if (Dummy.context == null)
            {
                // The application context lives as long as the process, so the shared receiver and
                // inflater are not tied to the first bridge's activity.
                Dummy.context = oActivity.getApplicationContext();

                Context oContext = Dummy.context;
                if (oContext != null)
                {
                    m_oLayoutInflater = (LayoutInflater) oContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    m_oScreenReceiver = new BroadcastReceiver()
                    {

                        @Override
                        public void onReceive(Context context, Intent intent)
                        {
                            // The filter holds only ACTION_SCREEN_ON, so each delivered intent
                            // passes this check; the wakeup goes to the static
                            // NeusoftWidget.OnWakeup rather than to a single bridge's widget.
                            if (intent.getAction().equals(
                                    Intent.ACTION_SCREEN_ON))
                            {
                                NeusoftWidget.OnWakeup();
                            }
                        }
                    };
                    
                    IntentFilter oIntentFilter = new IntentFilter();
                    oIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
                    oContext.registerReceiver(m_oScreenReceiver, oIntentFilter);
                }
            }

            View videoview = null;
            LayoutInflater oLayoutInflater = m_oLayoutInflater;
            if (oLayoutInflater != null)
            {
                // Inflated with a null parent, so the layout stays detached. findViewById also
                // matches the view it is called on, and addView below throws if the found view
                // still has a parent, so in practice the layout's root must carry m_iVideoViewId;
                // that exception would make init return false.
                ViewGroup videolayout = (ViewGroup) oLayoutInflater.inflate(
                        m_iLayoutId, null);

                if (videolayout != null)
                {
                    videoview = videolayout.findViewById(m_iVideoViewId);
                }
            }

            // Interface objects are registered before the scripts that call them are injected, and
            // bRet turns true only if both steps return without throwing.
            if (videoview != null)
            {
                oWebView.addView(videoview);
                addApiJsInterface();
                loadJavaScript();
                bRet = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bRet;
    }

    public Activity getActivity()
    {
        return m_oActivity;
    }

    public VideoPlayerJS getVideoPlayer()
    {
        return m_oVideoPlayer;
    }

    public CameraJS getCamera()
    {
        return m_oCamera;
    }

    public AudioPlayerJS getAudioPlayer()
    {
        return m_oAudioPlayer;
    }

    public SoundPoolJS getSoundPool()
    {
        return m_oSoundPool;
    }

    /**
     * Searches the WebView's view tree, which includes the video container added in init; returns
     * null once close has cleared the WebView.
     */
    public View findViewById(int iId)
    {
        View oRet = null;
        WebView oWebView = m_oWebView;
        if (oWebView != null)
        {
            oRet = oWebView.findViewById(iId);
        }
        return oRet;
    }

    /**
     * The message goes to loadUrl unchanged, so a "javascript:" string runs in the current page,
     * for example "javascript:widgetFocusCallback()" calls the injected focus callback. Null
     * messages are ignored and load errors are printed, not thrown.
     */
    public void sendMsgToWebView(String sMsg)
    {
        WebView oWebView = m_oWebView;
        if (oWebView == null)
        {
            return;
        }

        if (sMsg != null)
        {
            try
            {
                oWebView.loadUrl(sMsg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null sUuid sends sMsg to every registered bridge; otherwise only bridges whose widget uuid
     * equals sUuid receive it. Example: with bridges for uuids "a" and "b", sUuid "b" loads the
     * message in b's WebView only, and sUuid null loads it in both. Closed bridges are not reached
     * because close removes them from the list.
     */
    public static void sendMsgToWebView(String sUuid, String sMsg)
    {
        ArrayList<ApiJsBridge> oApiJsBridgeList = m_oApiJsBridgeList;
        try
        {
            if (oApiJsBridgeList != null && sMsg != null)
            {
                // The try encloses the whole loop, so an exception from one WebView ends delivery
                // to the bridges after it in the list.
                for (int i = 0; i < oApiJsBridgeList.size(); i++)
                {
                    ApiJsBridge oApiJsBridge = oApiJsBridgeList.get(i);
                    if (oApiJsBridge == null)
                    {
                        continue;
                    }

                    WebView oWebView = oApiJsBridge.m_oWebView;
                    if (oWebView != null)
                    {
                        // Bridges without an entity cannot match a uuid and are skipped whenever a
                        // uuid is given.
                        if (sUuid != null)
                        {
                            WidgetEntity oWidgetEntity =
                                oApiJsBridge.m_oWidgetEntity;
                            if (oWidgetEntity == null
                                    || !sUuid.equals(oWidgetEntity
                                            .getStrUuid()))
                            {
                                continue;
                            }
                        }
                        oWebView.loadUrl(sMsg);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the static registry first, so no broadcast reaches this WebView during teardown, then
     * releases each resource in its own try block so one failure does not stop the rest, and
     * finally drops every reference.
     */
    public void close()
    {
        m_oApiJsBridgeList.remove(this);

        Activity oActivity = m_oActivity;
        if (oActivity != null)
        {
            // unregisterReceiver throws for a receiver that is not registered on this activity;
            // that exception is printed and the next receiver is still handled.
            if (m_oSmsSendReceiver != null)
            {
                try
                {
                    oActivity.unregisterReceiver(m_oSmsSendReceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (m_oSmsDeliveredReceiver != null)
            {
                try
                {
                    oActivity.unregisterReceiver(m_oSmsDeliveredReceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (m_oSMSreceiver != null)
            {
                try
                {
                    oActivity.unregisterReceiver(m_oSMSreceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (m_oCALEVENTreceiver != null)
            {
                try
                {
                    oActivity.unregisterReceiver(m_oCALEVENTreceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // LISTEN_NONE removes every subscription of this listener, so MyphoneCallListener receives
        // no more call-state callbacks for this bridge.
        if (m_oTelephonyManager != null)
        {
            if (m_oPhoneCallListener != null)
            {
                try {
                    Log.d("m_oTelephonyJS", ApiJsBridge.this
                            + "   m_oTelephonyJS e = " + m_oTelephonyJS);
                    m_oTelephonyManager.listen(m_oPhoneCallListener,
                            PhoneStateListener.LISTEN_NONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        AudioPlayerJS oAudioPlayer = m_oAudioPlayer;
        // Stop and release sit in separate try blocks, so a failed stop still leads to release.
        if (oAudioPlayer != null)
        {
            try
            {
                oAudioPlayer.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                oAudioPlayer.release();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        SoundPoolJS oSoundPool = m_oSoundPool;
        if (oSoundPool != null)
        {
            try
            {
                // Frees the sound pool's resources; the injected SoundPool.release function calls
                // the same method from the page.
                oSoundPool.DestoryAPI();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        VideoPlayerJS oVideoPlayer = m_oVideoPlayer;
        if (oVideoPlayer != null)
        {
            try
            {
                // Stops video with the argument true before the references are cleared below.
                oVideoPlayer.stopVideo(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // The camera is destroyed before its media recorder is released; both share one try, so an
        // exception in destroyCamera skips releaseMediaRecorder.
        CameraJS oCamera = m_oCamera;
        if (oCamera != null)
        {
            try
            {
                oCamera.destroyCamera();
                oCamera.releaseMediaRecorder();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Detaching the focus listener keeps later focus events from reaching a listener whose
        // m_oNeusoftWidget is cleared below.
        WebView oWebView = m_oWebView;
        if (oWebView != null)
        {
            try
            {
                oWebView.setOnFocusChangeListener(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // With these fields null, the getters return null and every null-guarded method becomes a
        // no-op, so the instance cannot be re-initialised.
        m_oActivity = null;
        m_oWebView = null;
        m_oWidgetEntity = null;
        m_oNeusoftWidget = null;
        m_oDevice = null;
        m_oWidgetManager = null;

        m_oPhoneCallListener = null;
        m_oTelephonyManager = null;
        m_oTelephonyJS = null;

        m_oVideoPlayer = null;
        m_oCamera = null;
        m_oAudioPlayer = null;
        m_oSoundPool = null;
        m_oMultimedia = null;

        m_oSmsSendReceiver = null;
        m_oSmsDeliveredReceiver = null;
        m_oSMSreceiver = null;

        m_oCALEVENTreceiver = null;

        m_oFocusListener = null;
    }

    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }

    /**
     * Repositions the video surface, the camera surface and the title view inside the video
     * container after the WebView scrolls from (oldl, oldt) to (l, t). Each step has its own try
     * with an empty catch, so a missing player, camera, surface or container only skips that step.
     */
    public void onWidgetScrollChanged(int l, int t, int oldl, int oldt)
    {
        WebView oWebView = m_oWebView;
        if (oWebView != null)
        {
            // The container added in init is found again by its id and cast to AbsoluteLayout,
            // whose per-child LayoutParams carry explicit x and y positions.
            AbsoluteLayout videoviewlayout = (AbsoluteLayout) oWebView
                    .findViewById(m_iVideoViewId);
            try
            {
                SurfaceView videoView = m_oVideoPlayer.getSurfaceView();
                if (videoView != null)
                {
                    // The video surface is placed at the position and size stored in the video
                    // player, without using the scroll offsets.
                    int x = m_oVideoPlayer.x;
                    int y = m_oVideoPlayer.y;
                    int width = m_oVideoPlayer.mVideoWidth;
                    int height = m_oVideoPlayer.mVideoHeight;
                    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
                            width, height, x, y);
                    videoviewlayout.updateViewLayout(videoView, absParams);
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                SurfaceView view;
                // A null camera leaves view null, so the camera step is skipped; otherwise the
                // surface takes the camera's stored x, y, cameraWidth and cameraHeight.
                if (m_oCamera == null)
                {
                    view = null;
                }
                else
                {
                    view = m_oCamera.getSurfaceView();
                }
                if (view != null)
                {
                    int x = m_oCamera.x;
                    int y = m_oCamera.y;
                    int width = m_oCamera.cameraWidth;
                    int height = m_oCamera.cameraHeight;
                    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
                            width, height, x, y);
                    videoviewlayout.updateViewLayout(view, absParams);
                }
            }
            catch (Exception e)
            {
            }
            try
            {
                TextView titleText = (TextView) (oWebView
                        .findViewById(m_iTitleViewId));
                if (titleText != null)
                {
                    // The title keeps its size and moves opposite to the scroll delta: with left
                    // 10, oldl 0 and l 30, the new x is 10 - 30 + 0 = -20; the y value uses t and
                    // oldt the same way.
                    int x = titleText.getLeft();
                    int y = titleText.getTop();
                    int width = (titleText.getWidth());
                    int height = (titleText.getHeight());
                    AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(
                            width, height, x - l + oldl, y - t + oldt);
                    videoviewlayout.updateViewLayout(titleText, absParams);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    public void onWidgetSizeChanged(int w, int h, int oldw, int oldh)
    {
    }

    /**
     * Forwards the pause first to the widget and then to the video player; either one may be null
     * before addApiJsInterface or after close.
     */
    public void onWidgetPause()
    {
        NeusoftWidget oWidget = m_oNeusoftWidget;
        if (oWidget != null)
        {
            oWidget.onPause();
        }
        
        VideoPlayerJS oVideoPlayer = m_oVideoPlayer;
        if (oVideoPlayer != null)
        {
            oVideoPlayer.onWidgetPause();
        }
    }

    /**
     * Resume follows the same order as pause: the widget first, then the video player.
     */
    public void onWidgetResume()
    {
        NeusoftWidget oWidget = m_oNeusoftWidget;
        if (oWidget != null)
        {
            oWidget.onResume();
        }
        
        VideoPlayerJS oVideoPlayer = m_oVideoPlayer;
        if (oVideoPlayer != null)
        {
            oVideoPlayer.onWidgetResume();
        }
    }

    /**
     * Passes the key name to the widget; ignored when no widget exists.
     */
    public void onWidgetOnKeyDown(String key)
    {
        NeusoftWidget oWidget = m_oNeusoftWidget;
        if (oWidget != null)
        {
            oWidget.onKeyDown(key);
        }
    }
    
    /**
     * Creates this bridge's interface objects and exposes them to page scripts under fixed names,
     * which the script from loadJavaScript calls through window. Needs a non-null m_oWidgetEntity
     * for the sound pool folder, which init checks before calling here; a second call replaces the
     * stored objects.
     */
    public void addApiJsInterface()
    {
        Activity oActivity = m_oActivity;
        WebView oWebView = m_oWebView;

        if (oWebView != null && oActivity != null)
        {
            m_oNeusoftWidget = new NeusoftWidget(this);
            oWebView.addJavascriptInterface(m_oNeusoftWidget, "NeusoftWidget");
            // Attached only now because onFocusChange calls m_oNeusoftWidget without a null check.
            oWebView.setOnFocusChangeListener(m_oFocusListener);

            m_oVideoPlayer = new VideoPlayerJS(this);
            oWebView.addJavascriptInterface(m_oVideoPlayer, "NeusoftVideoPlayer");
            
            m_oAudioPlayer = new AudioPlayerJS(this);
            oWebView.addJavascriptInterface(m_oAudioPlayer, "NeusoftAudioPlayer");
            
            // The sound pool is built from the activity and the installed folder rather than from
            // this bridge. Its name comes from getInterfaceName, while the injected SoundPool
            // functions call window.NeusoftSoundPool, so the two names must match.
            m_oSoundPool = new SoundPoolJS(m_oActivity ,m_oWidgetEntity.getStrInstalledFolder());
            oWebView.addJavascriptInterface(m_oSoundPool, m_oSoundPool.getInterfaceName());
            
            m_oMultimedia = new MultimediaJS(this);
            oWebView.addJavascriptInterface(m_oMultimedia, "NeusoftMultimedia");

        }
    }

    /**
     * Injects five scripts through separate "javascript:" loads: an array helper, exception
     * helpers, the Widget object, media state callbacks and lifecycle callbacks. They become
     * globals of the current page, so a newly loaded page needs this to run again. Entity values
     * are copied into the script text at call time, and declared reflection exceptions propagate
     * to init, which catches them.
     */
    public void loadJavaScript() throws SecurityException,
            IllegalArgumentException, NoSuchFieldException,
            IllegalAccessException
    {
        WebView oWebView = m_oWebView;
        DeviceJS oDevice = m_oDevice;
        DeviceInfo oDeviceInfo = m_oDeviceInfo;
        WidgetEntity oWidgetEntity = m_oWidgetEntity;

        if (oWebView != null)
        {
            AccountInfo oAccountInfo = m_oAccountInfo;
            PowerInfo oPowerInfo = m_oPowerInfo;
            DeviceStateInfo oDeviceStateInfo = m_oDeviceStateInfo;
            ConfigJS oConfigJS = m_ConfigJS;
            DataNetworkInfo oDataNetworkInfo = m_oDataNetworkInfo;

            // JavatoArray_Common copies a Java-side list into a JavaScript array through its
            // length() and get(i) methods, wrapping each item in a String object; a list of two
            // items gives a two-element array.
            String sRet = "javascript:";
            sRet += "function JavatoArray_Common(arraylist)"
                    + "{" +
                      "var arraylength=arraylist.length();" +
                      "var commArray = new Array();" +
                      "for(i=0;i<arraylength;i++){" +
                      "commArray[i] = {};" +
                      "commArray[i] = new String(arraylist.get(i));" +
                      "}" +
                      "return commArray;" +
                    "}";
            // Each script is loaded on its own, so a script that fails to run does not stop the
            // later ones from defining their functions.
            oWebView.loadUrl(sRet);
            
            sRet = "javascript:";
            // throwException creates a Widget.Exception and throws it; the Widget name is defined
            // by a later script and is only looked up when the function is called.
            sRet += "function throwException(type,message)"
                    + "{" +
                      "var m_exception = new Widget.Exception();" +
                      "m_exception.type = type;" +
                      "m_exception.message = message;" +
                      "throw m_exception;" +
                    "}";

            // fileExceptionThrow turns a Java file-operation code into a thrown exception. The ifs
            // are tested in order and throwException never returns, so the first match ends the
            // call. Each negative code listed throws INVALID_PARAMETER except -6, which throws
            // SECURITY, and 0 throws UNKNOWN; any other value, such as 1, returns without
            // throwing.
            sRet += "function fileExceptionThrow"
                    + "("
                    + "lastError"
                    + ")"
                    + "{";
            sRet += "if(lastError == -2){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'File is null.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -4){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'File does not exist.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -8){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'File path is not absolute path.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -7){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'File exists but is a directory.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -6){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.SECURITY,"
                    + "'Destination file exists.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -1){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Failed to copy original file to destination path.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -3){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Destination file already exists.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -9){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Failed to delete original file after copy.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -5){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Failed to delete original file after copy.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -10){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Destination file\\\'s parent dictionary does not exist.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -11){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'Original file path and destination file path are same.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -12){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'\"\\\\\" and \"*\" can not be contained in the file path.'"
                    + ")"
                    + ";"
                    + "}";
            sRet += "if(lastError == -13){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.INVALID_PARAMETER,"
                    + "'the file path is not absolute path, it should begin with \"/\".'"
                    + ")"
                    + ";"
                    + "}";
            // Zero is treated as an error, so a success result passed here must be a value outside
            // the listed codes.
            sRet += "if(lastError == 0){";
            sRet += "throwException"
                    + "("
                    + "Widget.ExceptionTypes.UNKNOWN,"
                    + "'Unknown error.'"
                    + ")"
                    + ";"
                    + "}"
                    + "}";
            // Defines throwException and fileExceptionThrow in the page in a single load.
            oWebView.loadUrl(sRet);

            // The uuid is read once and embedded in getStrUuid and in both preference calls, so
            // they keep that value until the scripts are injected again.
            String wid = m_oWidgetEntity.getStrUuid();
            Log.i(TAG, "wid----------------" + wid);
            // Starts the script that defines the global Widget object. getAbsolutePath returns the
            // installed folder captured now, and saveImage and deleteImage join that folder and
            // the filename with no separator added, so folder F with "a.png" gives F followed
            // directly by "a.png".
            sRet = "javascript:";
            sRet += "var Widget = " + "{" + "onFocus:'',"
                    + "onMaximize:'',"
                    + "onRestore:'',"
                    + "onWakeup:'',"
                    + "onPause:'',"
                    + "onResume:'',"
                    + "onImageSaved:'',"
                    + "onKeyDown:'',"
                    // getAbsolutePath
                    + "getAbsolutePath:function(){return '"
                    + oWidgetEntity.getStrInstalledFolder() + "';},"
                    // strUuid
                    + "getStrUuid:function(){return '" + wid + "';},"
                    // setSensorData
                    + "setSensorData:function(widgetId,sensorData,strData){"
                    + "window.NeusoftWidget.setSensorData(widgetId,sensorData,strData);"
                    + "},"
                    // saveImage
                    + "saveImage:function(filename,base64Data){"
                    + "var path='"
                    + oWidgetEntity.getStrInstalledFolder()
                    + "'+filename;"
                    + "window.NeusoftWidget.saveImage(path,base64Data);" + "},"
                    // deleteImage
                    + "deleteImage:function(filename){" + "var path='"
                    + oWidgetEntity.getStrInstalledFolder() + "'+filename;"
                    + "var v=window.NeusoftWidget.deleteImage(path);"
                    + "return v;},"
                    // close
                    + "close:function()" + "{"
                    + "window.NeusoftWidget.close();" + "},"
                    // openURL
                    + "openURL:function(url)" + "{"
                    + "if(url.indexOf('http://') != 0 && url.indexOf('https://') != 0)"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The url is invalid');"
                    + "window.NeusoftWidget.openURL(url);"
                    + "}," 
                    + "setPreferenceForKey:function(preference,key)"
                    + "{"
                    + "if(preference.length > 512)"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The preference is too long');"
                    + "if(key.length > 512)"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The key is too long');"
                    + "window.NeusoftWidget.setPreferenceForKey('"
                    + wid
                    + "',preference, key);"
                    + "}"
                    + ","
                    + "preferenceForKey:function(key)"
                    + "{"
                    + "if(key.length > 512)"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The key is too long');"
                    + "var v = window.NeusoftWidget.preferenceForKey('"
                    + wid
                    +"',key);"
                    + "return v;}"
                    + ","

                    + "ExceptionTypes "
                    + ": {"
                    + "INVALID_PARAMETER:'invalid_parameter',"
                    + "SECURITY:'security',"
                    + "UNKNOWN:'unknown',"
                    + "UNSUPPORTED:'unsupported'," + "},"

                    + "Exception:" + "function(){"
                    + "this.type = '';" + "this.message = '';" + "}," ;

            // multimedia
            sRet += "Multimedia:"
                    + "{"
                    + "isAudioPlaying:false,"
                    + "isVideoPlaying:false,"

                    + "getVolume:function(){"
                    + "var volume=window.NeusoftMultimedia.getVolume();"
                    + "return volume;"
                    + "},"
                    + "stopAll:function(){"
                    + "window.NeusoftMultimedia.stopAll();" 
                    + "},"

                    + "AudioPlayer:"
                    + "{"
                    + "onStateChange:'',"
                    + "getVolume:function(){"
                    + "var volume=window.NeusoftMultimedia.getVolume();"
                    + "return volume;}"
                    + ","
                    + "stopAll:function(){"
                    + "window.NeusoftMultimedia.stopAll();" 
                    + "}," 
                    + "open:function(path){"
                    + "if(arguments.length != 1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if( path == null || path == '' )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
                    + "}"
                    + "if( typeof(path) != 'string' ) "
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}" 
                    + "if( path.length > 255)"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
                    + "}"
                    + "var filepath = path;"
                    + "if(path.indexOf('http://') != -1 || path.indexOf('rtsp://') != -1)"
                    + "var result = window.NeusoftAudioPlayer.open(filepath);"
                    + "else if(path.indexOf('file://') != -1 )"
                    + " filepath = '/' + path.substr('file://'.length,path.length);"
                    + "else"
                    + "{"
                    + "var HtmlDir = window.location;"
                    + "var mindex = String(HtmlDir).lastIndexOf('/');"
                    + "var preDir = String(HtmlDir).substring(0,mindex + 1);"
                    + "filepath = preDir + path;"
                    + "filepath =  '/' + filepath.substr('file://'.length,filepath.length);"
                    + "}"
                    + "var returnValue = window.NeusoftAudioPlayer.open(filepath);"
                    + "if(returnValue == -1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
                    + "}"
                    + "},"
                    + "pause:function(){"
                    + "window.NeusoftAudioPlayer.Pause();}"
                    + ","
                    + "play:function(times){"
                    + "if( arguments.length != 1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if( times == null || times === '' )" 
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is null');"
                    + "}" + "if( typeof(times) != 'number' ) "
                    + "{ "
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}"
                    + " if(isNaN(times) || times > 65535 || times < 0 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
                    + "}"
                    + "var returnValue = window.NeusoftAudioPlayer.play(times);"
                    + "if(returnValue == -1)"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
                    + "}"
                    + "},"
                    + "release:function(){"
                    + "window.NeusoftAudioPlayer.release();"
                    + "},"
                    + "resume:function()"
                    + "{"
                    + "window.NeusoftAudioPlayer.resume();"
                    + "}"
                    + ","

                    + "stop:function()" 
                    + "{"
                    + "window.NeusoftAudioPlayer.stop();"
                    + "}"

                    + "}"
                    + ","

                    + "SoundPool:"
                    + "{"
                    + "checkSoundID:function(soundID) {"
                    + "if(soundID == null || soundID === '' ) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input soundID is null');"
                    + "}"
                    + "if(typeof(soundID) != 'number') {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');" 
                    + "}"
                    + "},"

                    + "checkStreamID:function(streamID) {"
                    + "if(streamID == null || streamID === '' ) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input streamID is null');"
                    + "}"
                    + "if(typeof(streamID) != 'number') {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter streamID type is invalid');"
                    + "}"
                    + "if(isNaN(streamID) || streamID == 0) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input streamID is invalid');"
                    + "}"
                    + "},"
                    + "load:function(fileUrl) {"
                    + "if(arguments.length != 1){"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if(fileUrl == null || fileUrl === ''){"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
                    + "}"
                    + "if(typeof(fileUrl) != 'string'){"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}"
                    + "if(fileUrl.length > 255) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
                    + "}"
                    + "var isHttp = (fileUrl.indexOf('http://') != -1);"
                    + "var isRtsp = (fileUrl.indexOf('rtsp://') != -1);"
                    + "if(isHttp == true || isRtsp == true){"
                    + "throwException(Widget.ExceptionTypes.UNSUPPORTED,'The widget unsupport to this function');"
                    + "}"
                    + "var soundID = window.NeusoftSoundPool.load(fileUrl);"
                    + "if(soundID == 0){"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The fileUrl is not exsit');"
                    + "}"
                    + "return soundID;"
                    + "},"
                    + "unload:function(soundID) {"
                    + "if(arguments.length != 1) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "Widget.Multimedia.SoundPool.checkSoundID(soundID);"
                    + "var ret = window.NeusoftSoundPool.unload(soundID);"
                    + "if(ret == true) {" 
                    + "}" 
                    + "else{" + "}"
                    + "return ret;"
                    + "},"
                    + "play:function(soundID, loopmode) {"
                    + "if(arguments.length != 2) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "Widget.Multimedia.SoundPool.checkSoundID(soundID);"
                    + "if(loopmode == null || loopmode === '' ) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input loopmode is null');"
                    + "}"
                    + "if(typeof(loopmode) != 'number') {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter loopmode type is invalid');"
                    + "}" 
                    + "if(isNaN(loopmode) || loopmode < -1) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
                    + "}"
                    + "var streamID = window.NeusoftSoundPool.play(soundID, loopmode);"
                    + "if(streamID == 0){" 
                    + "}" + "else{" + "}"
                    + "return streamID;"
                    + "}," 
                    + "release:function() {"
                    + "window.NeusoftSoundPool.DestoryAPI();" 
                    + "},"
                    + "stop:function(streamID) {"
                    + "if(arguments.length != 1) {"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "Widget.Multimedia.SoundPool.checkStreamID(streamID);"
                    + "window.NeusoftSoundPool.stop(streamID);"
                    + "},"
                    + "},"

                    + "VideoPlayer:" + "{"
                    + "onStateChange:'',"
                    + "setWindow:function(div){"
                    + "if( arguments.length != 1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if( div == null || div == '' )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter is null');"
                    + "}"
                    + "\tif( !(div instanceof Object) ) "
                    + "{ "
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}"
                    + "var width=div.clientWidth;"
                    + "var heigth=div.clientHeight;"
                    + "var pX=div.offsetLeft;"
                    + "var pY=div.offsetTop;"
                    + "window.NeusoftVideoPlayer.setWindow(pX,pY,width,heigth);"
                    + "},"
                    + "getVolume:function(){"
                    + "var volume=window.NeusoftMultimedia.getVolume();"
                    + "return volume;"
                    + "},"
                    + "stopAll:function(){"
                    + "window.NeusoftMultimedia.stopAll();" 
                    + "},"
                    + "open:function(path){"
                    + "if( arguments.length != 1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if( path == null || path == '' )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is null');"
                    + "}"
                    + "if( typeof(path) != 'string' ) "
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}"
                    + "if( path.length > 255)"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is too long');"
                    + "}"
                    + "var filepath = path;"
                    + "if(path.indexOf('http://') != -1 || path.indexOf('rtsp://') != -1)"
                    + "var result = window.NeusoftVideoPlayer.open(filepath);"
                    + "else if(path.indexOf('file://') != -1)"
                    + "{"
                    + " filepath = '/' + path.substr('file://'.length,path.length);"
                    + "}"
                    + "else"
                    + "{"
                    + "var HtmlDir = window.location;"
                    + "var mindex = String(HtmlDir).lastIndexOf('/');"
                    + "var preDir = String(HtmlDir).substring(0,mindex + 1);"
                    + "filepath = preDir + path;"
                    + "filepath =  '/' + filepath.substr('file://'.length,filepath.length);"
                    + "}"
                    + "var result = window.NeusoftVideoPlayer.open(filepath);"
                    + "if(result == -1)"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "},"
                    + "pause:function(){"
                    + "window.NeusoftVideoPlayer.Pause();}"
                    + ","
                    + "play:function(repeatTimes){"
                    + "if( arguments.length != 1 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter number is wrong');"
                    + "}"
                    + "if( repeatTimes == null || repeatTimes === '' )" 
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is null');"
                    + "}"
                    + "if( typeof(repeatTimes) != 'number' ) "
                    + "{ "
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input parameter type is invalid');"
                    + "}"
                    + " if(isNaN(repeatTimes) || repeatTimes > 65535 || repeatTimes < 0 )"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input repeatTimes is invalid');"
                    + "}"
                    + "var returnValue = window.NeusoftVideoPlayer.play(repeatTimes);"
                    + "if(returnValue == -1)"
                    + "{"
                    + "throwException(Widget.ExceptionTypes.INVALID_PARAMETER,'The input url is invalid');"
                    + "}"
                    + "},"
                    + "resume:function()"
                    + "{"
                    + "window.NeusoftVideoPlayer.resume();"
                    + "}"
                    + ","
                    + "stop:function()" 
                    +"{"
                    + "window.NeusoftVideoPlayer.stop();" 
                    + "},"
                    + "setFullScreen:function(){"
                    + "window.NeusoftVideoPlayer.setFullScreen();" 
                    + "}" + "},";
            sRet += "},";

            sRet += "}";

            // Runs the Widget script. Both player play functions accept only a number from 0 to
            // 65535 and throw when Java returns -1, and VideoPlayer.setWindow passes the element's
            // offsetLeft, offsetTop, clientWidth and clientHeight to Java in that order.
            oWebView.loadUrl(sRet);
            sRet = "javascript:";
            // audioplayercallback sets isAudioPlaying only when the state is exactly 'Playing',
            // then forwards the state to AudioPlayer.onStateChange if the page set it to a
            // function.
            sRet += "function audioplayercallback(state)" 
                    + "{" 
                    + "if(state == 'Playing'){" 
                    + "Widget.Multimedia.isAudioPlaying = true" 
                    + "}" 
                    + "else{"
                    + "Widget.Multimedia.isAudioPlaying = false" 
                    + "}"
                    + "var a=Widget.Multimedia.AudioPlayer.onStateChange;"
                    + "if(typeof(a)=='function')" + "{a(state);}" + "}"

                    + "function videoplayercallback(state)"
                    + "{" 
                    + "if(state == 'playing'){"
                    + "Widget.Multimedia.isVideoPlaying = true" 
                    + "}" 
                    + "else{"
                    + "Widget.Multimedia.isVideoPlaying = false" 
                    + "}"
                    + "var a=Widget.Multimedia.VideoPlayer.onStateChange;"
                    + "if(typeof(a)=='function')" + "{a(state);}" + "}" 
                    + "function videoplayerProgressChanged(percent)"
                    + "{var a = Widget.Multimedia.VideoPlayer.onProgressChanged;"
                    + "if(typeof(a)=='function'){a(percent);}}";

            // Defines the media callbacks; videoplayercallback sets isVideoPlaying only for the
            // exact state 'playing', and videoplayerProgressChanged forwards the percent to
            // VideoPlayer.onProgressChanged, a handler the page has to add itself.
            oWebView.loadUrl(sRet);

            sRet = "javascript:";
            // Each lifecycle callback reads its Widget slot when called, so the page can replace a
            // handler at any time, and a slot still holding the empty string is ignored.
            sRet += "function widgetFocusCallback()"
                    + "{"
                    + "var a = Widget.onFocus;"
                    + "if(typeof(a)=='function'){a();}"
                    + "}"
                    + "function widgetRestoreCallback()"
                    + "{"
                    + "var a = Widget.onRestore;"
                    + "if(typeof(a)=='function'){a();}"
                    + "}"
                    + "function widgetMaximizeCallback()"
                    + "{"
                    + "var a = Widget.onMaximize;"
                    + "if(typeof(a)=='function'){ a();}"
                    + "}"
                    + "function widgetOnWakeupCallback()"
                    + "{"
                    + "var a = Widget.onWakeup;"
                    + "if(typeof(a)=='function'){a();}"
                    + "}"
                    + "function widgetPauseCallback()"
                    + "{"
                    + "var a = Widget.onPause;"
                    + "if(typeof(a)=='function'){a();}"
                    + "}"
                    + "function widgetResumeCallback()"
                    + "{"
                    + "var a = Widget.onResume;"
                    + "if(typeof(a)=='function'){a();}"
                    + "}"
                    + "function widgetImageSavedCallback(saved)"
                    + "{"
                    + "var a = Widget.onImageSaved;"
                    + "if(typeof(a)=='function'){a(saved);}"
                    + "}"
                    + "function WidgetOnKeyDownCallback(key)"
                    + "{"
                    + "var a = Widget.onKeyDown;"
                    + "if(typeof(a)=='function'){a(key);}"
                    + "}"
                    + "function widgetOnSleepCallback()"
                    + "{"
                    + "var a = Widget.OnSleep;"
                    + "if(typeof(a)=='function'){a();}" + "}";

            // Defines the lifecycle callbacks that Java-side objects can trigger by loading
            // "javascript:" URLs through sendMsgToWebView.
            oWebView.loadUrl(sRet);
        }
    }

    public void loadJavaScript1()
    {
    }

    /**
     * Returning false from onJsAlert leaves alert dialogs to the WebView's default handling.
     */
    final class MyWebChromeClient extends WebChromeClient
    {
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            return false;
        }
    }

    /**
     * Classifies calls by comparing each new state with m_iPrecallstate. Example: ringing then
     * idle reports MISSED; ringing, off hook, idle reports RECEIVED and then returns to 0 without
     * another event; idle straight to off hook reports OUTGOING.
     */
    public class MyphoneCallListener extends PhoneStateListener
    {
        public void onCallStateChanged(int State, String incomingNumber)
        {
            // Without a TelephonyJS object the state is only logged and m_iPrecallstate is not
            // updated, so the next event is judged against the older state.
            if (m_oTelephonyJS == null) {
                Log.d("m_oTelephonyJS", ApiJsBridge.this
                        + "   m_oTelephonyJS is null   ");
            } else {
                switch (State) {
                // Ringing only records state 1; the event is reported when the call is answered or
                // ends.
                case TelephonyManager.CALL_STATE_RINGING:
                    m_iPrecallstate = 1;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Off hook straight from idle means this device started the call.
                    if (m_iPrecallstate == 0) {
                        Log.d("ApiJsBridge", "outgoing  " + incomingNumber);
                        Log.d("m_oTelephonyJS",
                                ApiJsBridge.this + "   m_oTelephonyJS =   "
                                        + m_oTelephonyJS);
                        m_oTelephonyJS.onCallEvent1(
                                "Widget.Telephony.CallRecordTypes.OUTGOING",
                                incomingNumber);

                    } else if (m_iPrecallstate == 1) {
                        // An answered incoming call also reports state 1 through the static
                        // onCallStateChange before the RECEIVED event.
                        TelephonyJS.onCallStateChange(1);
                        Log.d("ApiJsBridge", "received  " + incomingNumber);
                        m_oTelephonyJS.onCallEvent1(
                                "Widget.Telephony.CallRecordTypes.RECEIVED",
                                incomingNumber);
                    }

                    // Both off-hook paths end in state 2, so a later idle reports nothing.
                    m_iPrecallstate = 2;
                    break;

                case TelephonyManager.CALL_STATE_IDLE:

                    // Idle right after ringing means the call ended without being answered.
                    if (m_iPrecallstate == 1) {
                        Log.d("ApiJsBridge", "missed  " + incomingNumber);
                        Log.d(
                                "m_oTelephonyJS",
                                ApiJsBridge.this + "   m_oTelephonyJS m=   "
                                        + String.valueOf(m_oTelephonyJS));
                        m_oTelephonyJS.onCallEvent1(
                                "Widget.Telephony.CallRecordTypes.MISSED",
                                incomingNumber);
                    }
                    // Every idle resets the state, so the next off hook with no ringing is
                    // reported as outgoing.
                    m_iPrecallstate = 0;
                    break;
                }
            }

        }

    }
}
