/*
 * WebView subclass that hosts one installed widget page. Every constructor applies common settings
 * and installs two shared clients. The web view client keeps file: URLs in the view and hands
 * other URLs to an ACTION_VIEW intent, and the chrome client routes JavaScript alerts, confirms
 * and prompts into the WidgetJsDialog queue. initWidget must run before loadWidget: it derives the
 * file URL from the widget entity, replaces the two JavaScript API objects bound to the view and,
 * for widgets marked for decryption, passes the widget root to DecodeFiles. close marks the view
 * inactive, which blocks later loads and dialog answers, then releases those objects and destroys
 * the WebView.
 */
package com.neusoft.nems.widgetmanager.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.nems.widgetmanager.security.DecodeFiles;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

import java.io.File;

public class WidgetViewBase extends WebView {
    private final static boolean LOG = false;
    private static final String TAG = "WidgetViewBase";

    /**
     * Shared by all instances and always returns true, so the WebView never loads a link itself:
     * file: URLs are reloaded through loadUrl, which honours the active flag, and every other URL
     * goes to an external activity.
     */
    private static final WebViewClient m_oWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("file:")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent oIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets the start succeed when the view's context is not an activity;
                    // failures such as no matching handler are only logged.
                    oIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(oIntent);
                } catch (Exception ex) {
                    Log.e(TAG, "shouldOverrideUrlLoading Error|ex=" + ex);
                }
                return true;
            }

    };

    /**
     * Each callback queues a dialog and then tries to show the head of the queue, which may be an
     * earlier one; returning true tells WebView the result will be answered here, so no built-in
     * dialog appears.
     */
    private static final WebChromeClient m_oWebChromeClient = new WebChromeClient() {
        private static final boolean ILOG = false;
        private static final String ITAG = "WidgetViewBase.WebChromeClient";

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {

            boolean bRet = WidgetJsDialog.createAlertDialog(view, url, message, result);

            WidgetJsDialog.showDialog();

            return bRet;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
            JsResult result) {

            boolean bRet = WidgetJsDialog.createConfirmDialog(view, url, message, result);

            WidgetJsDialog.showDialog();

            return bRet;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {

            boolean bRet = WidgetJsDialog.createPromptDialog(view, url, message, defaultValue, result);

            WidgetJsDialog.showDialog();

            return bRet;
        }

    };

    /**
     * Static, so the ApiJsBridge resource ids are registered only by the first init across all
     * instances.
     */
    private static boolean m_bNeedInit = true;

    /**
     * Starts true; only close sets it, and nothing sets it back.
     */
    private boolean m_bIsActive = true;
    /**
     * Written by WidgetJsDialog while one of its dialogs for this view is up.
     */
    private boolean m_bDialogShowing = false;

    private JavaJsApi m_oNemsJavaJsApi = null;
    private ApiJsBridge m_oJilJavaJsApi = null;
    private DecodeFiles m_oDecodeFiles = null;

    private WidgetEntity m_oWidgetEntity = null;

    private String m_sWidgetUrl = null;


    public WidgetViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WidgetViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WidgetViewBase(Context context) {
        super(context);
        init();
    }

    /**
     * Called from every constructor. Zoom follows screen density: medium gives MEDIUM, high gives
     * FAR, low gives CLOSE, and any other density, for example 320 dpi, gives MEDIUM.
     */
    public boolean init() {
        if (m_bNeedInit) {
            m_bNeedInit = false;

            ApiJsBridge.setWebviewId(R.id.webview);
            ApiJsBridge.setTitleViewId(R.id.myTitleBarTextView);
            ApiJsBridge.setLayoutId(R.layout.videolayout);
            ApiJsBridge.setVideoViewId(R.id.videoview);
        }

        WebSettings webSettings = this.getSettings();
        if (webSettings != null) {
            WebSettings.ZoomDensity iZoomDensity = WebSettings.ZoomDensity.FAR;
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            int iScreenDensity = displayMetrics.densityDpi;
            switch(iScreenDensity) {
                case DisplayMetrics.DENSITY_MEDIUM:
                    iZoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    iZoomDensity = WebSettings.ZoomDensity.FAR;
                    break;
                case DisplayMetrics.DENSITY_LOW:
                    iZoomDensity = WebSettings.ZoomDensity.CLOSE;
                    break;
                default:
                    iZoomDensity = WebSettings.ZoomDensity.MEDIUM;
                    break;
            }

            webSettings.setDefaultZoom(iZoomDensity);

            // The page is laid out at its own viewport width and then zoomed out to fit the
            // screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);

            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            Context oContext = this.getContext();
            if (oContext != null) {
                // getDir creates the private directory if missing; each storage feature is enabled
                // only when a non-empty path is obtained.
                File oFile = oContext.getDir("geolocation", 0);
                if (oFile != null) {
                    String sPath = oFile.getPath();
                    if (sPath != null && sPath.length() > 0) {
                        webSettings.setGeolocationDatabasePath(sPath);
                        webSettings.setGeolocationEnabled(true);
                    }
                }

                oFile = oContext.getDir("databases", 0);
                if (oFile != null) {
                    String sPath = oFile.getPath();
                    if (sPath != null && sPath.length() > 0) {
                        webSettings.setDatabasePath(sPath);
                        webSettings.setDatabaseEnabled(true);
                    }
                }
            }

            webSettings.setDomStorageEnabled(true);
        }

        setScrollBarStyle(4);

        // Every instance shares the same static client objects, so they hold no per-view state.
        setWebViewClient(m_oWebViewClient);
        setWebChromeClient(m_oWebChromeClient);

        return true;
    }

    /**
     * getStrContent is treated as a file path and turned into a "file:" URL; if that throws,
     * m_sWidgetUrl is left unchanged.
     */
    public void initWidget(Activity oActivity, WidgetEntity oWidgetEntity) {
        m_oWidgetEntity = oWidgetEntity;
        try {
            File fWidget = new File(m_oWidgetEntity.getStrContent());
            m_sWidgetUrl = fWidget.toURL().toString();
        } catch (Exception ex) {
            Log.e(TAG, "initWidget Error|ex=" + ex);
        }

        // Previous API objects are closed before new ones are bound, so re-initialising the view
        // does not leave the old ones attached; the callback is cleared before close.
        if (m_oJilJavaJsApi != null) {
            m_oJilJavaJsApi.close();
            m_oJilJavaJsApi = null;
        }
        if (m_oNemsJavaJsApi != null) {
            m_oNemsJavaJsApi.setCallback(null);
            m_oNemsJavaJsApi.close();
            m_oNemsJavaJsApi = null;
        }

        // init runs before the field is assigned, so onScrollChanged and the other forwarders only
        // see an initialised bridge.
        ApiJsBridge oJilJavaJsApi = new ApiJsBridge(oActivity, this, m_oWidgetEntity);

        oJilJavaJsApi.init();
        m_oJilJavaJsApi = oJilJavaJsApi;

        m_oNemsJavaJsApi = new JavaJsApi(this, Constants.C_STR_JSOBJ_NEMS);
        // The activity must implement JavaJsApi.ICallback, or this cast throws.
        m_oNemsJavaJsApi.setCallback((JavaJsApi.ICallback) oActivity);
        m_oNemsJavaJsApi.setPackageWidgetPath(oWidgetEntity.getStrInstalledFolder());
        m_oNemsJavaJsApi.init();

        // Files from an earlier decode are deleted before a new one is started.
        if (m_oDecodeFiles != null) {
            m_oDecodeFiles.delFiles();
            m_oDecodeFiles = null;
        }
        String sIsDecrypt = null;
        if (oWidgetEntity != null) {
            sIsDecrypt = oWidgetEntity.getDecrypt_required();
        }
        // Only a flag equal to "true", ignoring case, turns decoding on; null or any other value
        // leaves it off.
        boolean bNeedDecrypt = ((sIsDecrypt != null && sIsDecrypt.equalsIgnoreCase("true")) ? true : false);
        if (m_sWidgetUrl != null && bNeedDecrypt && m_sWidgetUrl.regionMatches(0, "file:", 0, "file:".length())) {
            // Stripping the scheme yields a path, e.g. "file:/data/w/index.html" becomes
            // "/data/w/index.html".
            String sWidgetFilePath = m_sWidgetUrl.substring("file:".length());
            String sWidgetInstallPath = SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath();
            String sWidgetRootPath = StringUtils.getWidgetRootPath(sWidgetInstallPath, sWidgetFilePath);
            // Decoding is skipped when no widget root can be derived from the install path and
            // file path.
            if (sWidgetRootPath != null && sWidgetRootPath.length() > 0) {
                m_oDecodeFiles = new DecodeFiles();
                if (m_oDecodeFiles != null) {
                    m_oDecodeFiles.decode(sWidgetRootPath, "GF", null);
                }
            }
        }
    }

    /**
     * Does nothing until initWidget has produced a non-empty URL.
     */
    public void loadWidget() {
        if (m_sWidgetUrl != null && m_sWidgetUrl.length() > 0) {
            loadUrl(m_sWidgetUrl);
        }
    }

    @Override
    public void loadUrl(String sUrl) {
        // Once close has run, every load, including those from the web view client, is dropped.
        if (m_bIsActive) {
            super.loadUrl(sUrl);
        }
    }

    public WidgetEntity getWidgetEntity() {
        return m_oWidgetEntity;
    }

    /**
     * The view is marked inactive first, so loads and dialog answers triggered during teardown are
     * refused. Loading then stops, the API objects are released with their callback cleared,
     * decoded files are deleted and the WebView is destroyed; the view must not be used
     * afterwards.
     */
    public void close() {
        m_bIsActive = false;

        stopLoading();

        freeMemory();

        // Read into a local once, so the null check and the calls use the same reference.
        JavaJsApi oNemsJavaJsApi = m_oNemsJavaJsApi;
        if (oNemsJavaJsApi != null) {
            oNemsJavaJsApi.setCallback(null);
            oNemsJavaJsApi.close();
        }
        m_oNemsJavaJsApi = null;

        if (m_oDecodeFiles != null) {
            m_oDecodeFiles.delFiles();
            m_oDecodeFiles = null;
        }

        ApiJsBridge oJilJavaJsApi = m_oJilJavaJsApi;
        if (oJilJavaJsApi != null) {
            oJilJavaJsApi.close();
        }
        m_oJilJavaJsApi = null;

        removeAllViews();
        removeAllViewsInLayout();
        destroy();

        m_oWidgetEntity = null;

        m_sWidgetUrl = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Forwarded to the bridge before the WebView's own handling.
        ApiJsBridge oJilJavaJsApi = m_oJilJavaJsApi;
        if (oJilJavaJsApi != null) {
            oJilJavaJsApi.onWidgetScrollChanged(l, t, oldl, oldt);
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
    }

    /**
     * Pause and resume reach the bridge only between initWidget and close, while it is non-null.
     */
    public void onWidgetPause() {
        ApiJsBridge oJilJavaJsApi = m_oJilJavaJsApi;
        if (oJilJavaJsApi != null) {
            oJilJavaJsApi.onWidgetPause();
        }
    }

    public void onWidgetResume() {
        ApiJsBridge oJilJavaJsApi = m_oJilJavaJsApi;
        if (oJilJavaJsApi != null) {
            oJilJavaJsApi.onWidgetResume();
        }
    }

    /**
     * Forwards a key name to the bridge; the int overload below builds the name.
     */
    public void onKeyDown(String key) {
        ApiJsBridge oJilJavaJsApi = m_oJilJavaJsApi;
        if (oJilJavaJsApi != null) {
            oJilJavaJsApi.onWidgetOnKeyDown(key);
        }
    }

    public boolean isActive() {
        return m_bIsActive;
    }

    public boolean isDialogShowing() {
        return m_bDialogShowing;
    }

    public void setDialogShowing(boolean bDialogShowing) {
        m_bDialogShowing = bDialogShowing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys outside the mapped set keep the empty name, which is still forwarded.
        String key = "";
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                key = "KEYCODE_BACK";
                break;
            case KeyEvent.KEYCODE_MENU:
                key = "KEYCODE_MENU";
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                key = "KEYCODE_DPAD_UP";
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                key = "KEYCODE_DPAD_DOWN";
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                key = "KEYCODE_DPAD_LEFT";
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                key = "KEYCODE_DPAD_RIGHT";
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                key = "KEYCODE_DPAD_CENTER";
                break;
        }

        // The bridge is told first, e.g. KEYCODE_DPAD_UP as "KEYCODE_DPAD_UP", and the event still
        // goes on to WebView handling.
        onKeyDown(key);

        return super.onKeyDown(keyCode, event);
    }

}
