/*
 * Sends HTTP POST requests through Apache HttpClient for an Android app, routing each one through
 * a proxy chosen from the current network. initalize stores a Context and a ConnectivityManager in
 * static fields. It also registers a receiver that recomputes the proxy on each connectivity
 * change and caches it in m_oProxyInfo. Request methods read that cache through
 * getCurrentProxyInfo() and pass it to enableProxy. The static processGetXml variants return the
 * whole body as one string, and processGetFileInputStream returns the raw body stream.
 * processGetInputStream keeps its client on the instance so the caller can read the stream and the
 * content length before calling shutdown(). initalize must run first, because isNetAvailable
 * reports -1 while no ConnectivityManager is stored.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.util.Log;

import com.neusoft.nems.widgetmanager.exception.BusinessException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientUtil
{
    /**
     * Connect and socket-read timeouts in milliseconds, 20 seconds each, applied to every client
     * built in this class.
     */
    private static final int C_NET_CONNECT_TIMEOUT = 20000;
    private static final int C_NET_TIMEOUT = 20000;
    private static final boolean LOG = false;
    private static final String TAG = "HttpClientUtil";

    /**
     * When true, the APN-code cases in getCurrentProxyInfo(Context) take the proxy host, port and
     * credentials from the preferred APN.
     */
    private static final boolean C_NET_USE_SETTING = true;

    /**
     * Holds a proxy host, port and credentials; the constructor trims strings and keeps nulls, and
     * the getters return an empty string for null so callers need no null checks.
     */
    public static class ProxyInfo
    {
        public ProxyInfo(final String sHost, final int iPort,
                         final String sUser, final String sPasswd)
        {
            init(sHost, iPort, sUser, sPasswd);
        }

        private void init(final String sHost, final int iPort,
                          final String sUser, final String sPasswd)
        {
            mHost = (sHost == null) ? null : sHost.trim();
            mPort = iPort;
            mUser = (sUser == null) ? null : sUser.trim();
            mPasswd = (sPasswd == null) ? null : sPasswd.trim();
        }

        public String getHost()
        {
            return (mHost == null) ? "" : mHost;
        }

        public int getPort() { return mPort; }

        /**
         * enableProxy uses this as the scheme of the proxy HttpHost.
         */
        public String getType() { return "http"; }

        public String getUser()
        {
            return (mUser == null) ? "" : mUser;
        }

        public String getPasswd()
        {
            return (mPasswd == null) ? "" : mPasswd;
        }

        /**
         * A host counts only if it is non-empty after trimming and the port is positive, so
         * ProxyInfo(null, 0, ...) and the port -1 entries built in getCurrentProxyInfo(Context)
         * both fail here and leave the client without a proxy.
         */
        public boolean isHostValid()
        {
            return ((mHost != null) && (mHost.length() > 0) && (mPort > 0));
        }

        /**
         * Credentials are applied only when both user and password are non-empty after trimming.
         */
        public boolean isUserPasswdValid()
        {
            return ((mUser != null) && (mUser.length() > 0) &&
                    (mPasswd != null) && (mPasswd.length() > 0));
        }

        private String mHost = null;
        private int    mPort = 0;
        private String mUser = null;
        private String mPasswd = null;
    } // class ProxyInfo

    /**
     * State for processGetInputStream: the client, request and response are kept so the returned
     * stream stays readable until shutdown(), and mContentLength holds the last parsed
     * Content-Length and is not reset between calls.
     */
    private int mContentLength = 0;
    private DefaultHttpClient mHttpClient = null;
    private HttpPost mHttpPost = null;
    private HttpResponse mResponse = null;


    /**
     * Posts lstData as a UTF-8 form to strUrl with the given headers and returns the body with
     * line breaks removed, since readLine strips terminators and lines are appended back to back.
     * A non-200 status or an empty body gives null; being offline or any exception gives
     * BusinessException(301), with the client shut down first.
     */
    public static String processGetXml(final String strUrl, final Map<String,String> mpHeader,
                                       ArrayList<org.apache.http.message.BasicNameValuePair> lstData)
            throws BusinessException
    {
        String sRet = null;

        int iRet = isNetAvailable(false);
        if (-1 == iRet) {
            Log.e(TAG, "processGetXml Error|C_NET_DISCONNECT");
            throw new BusinessException(301);
        }

        StringBuffer sbResult = null;

        DefaultHttpClient oHttpClient = new DefaultHttpClient();
        HttpParams oParams = oHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(oParams, C_NET_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(oParams, C_NET_TIMEOUT);
        enableProxy(oHttpClient, getCurrentProxyInfo());
        try {
            HttpPost oHttpPost = new HttpPost(strUrl);
            if (mpHeader != null) {
                Set<String> stKey = mpHeader.keySet();
                Iterator<String> itKey = stKey.iterator();
                while (itKey.hasNext()) {
                    String strKey = itKey.next();
                    oHttpPost.setHeader(strKey, mpHeader.get(strKey));
                }
            }

            UrlEncodedFormEntity oUrlFEntity = new UrlEncodedFormEntity(lstData,"UTF-8");
            oHttpPost.setEntity(oUrlFEntity);

            HttpResponse oResponse = oHttpClient.execute(oHttpPost);
            if (oResponse != null) {
                int iStatusCode = oResponse.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == iStatusCode) {
                    HttpEntity httpEntity = oResponse.getEntity();
                    InputStream oStream = httpEntity.getContent();
                    BufferedReader oRead = new BufferedReader(new InputStreamReader(oStream, "UTF-8"));
                    String strLine = null;
                    while (null != (strLine = oRead.readLine())) {
                        // The buffer is created lazily so an empty body yields null rather than an
                        // empty string.
                        if (sbResult == null) {
                            sbResult = new StringBuffer();
                        }
                        sbResult.append(strLine);
                    }
                }
            }
            // Releases the connection once the body is fully read; the catch block does the same
            // before rethrowing.
            oHttpClient.getConnectionManager().shutdown();

            if (sbResult == null) {
                sRet = null;
            } else {
                sRet = sbResult.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "processGetXml Error|e=" + e);
            oHttpClient.getConnectionManager().shutdown();
            throw new BusinessException(301);
        }

        return sRet;
    }

    /**
     * Same POST-and-read flow but with a caller-built entity and no connectivity check. It never
     * throws: failures are logged and the result is null, the same as for a non-200 reply or an
     * empty body.
     */
    public static String processGetXml(final String strUrl, final Map<String,String> mpHeader, final HttpEntity oHttpEntity)
    {
        String sRet = null;

        DefaultHttpClient oHttpClient = new DefaultHttpClient();
        HttpUriRequest oRequest = null;
        try {
            HttpParams oParams = oHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(oParams, C_NET_CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(oParams, C_NET_TIMEOUT);
            enableProxy(oHttpClient, getCurrentProxyInfo());

            HttpPost oHttpPost = new HttpPost(strUrl);
            if (mpHeader != null) {
                Set<String> stKey = mpHeader.keySet();
                Iterator<String> itKey = stKey.iterator();
                while (itKey.hasNext()) {
                    String strKey = itKey.next();
                    oHttpPost.setHeader(strKey, mpHeader.get(strKey));
                }
            }
            if (oHttpEntity != null) {
                oHttpPost.setEntity(oHttpEntity);
            }
            // oRequest stays null if building the request threw, which skips execution below.
            oRequest = oHttpPost;

        } catch (Exception e) {
            Log.e(TAG, "processGetXml Debug|HttpPost ex" + e);
        }

        if ( oRequest != null ) {
            try {
                HttpResponse oResponse = oHttpClient.execute(oRequest);
                if (oResponse != null) {
                    int iStatusCode = oResponse.getStatusLine().getStatusCode();
                    if (HttpStatus.SC_OK == iStatusCode) {
                        HttpEntity httpEntity = oResponse.getEntity();
                        InputStream oStream = httpEntity.getContent();
                        BufferedReader oRead = new BufferedReader(new InputStreamReader(oStream, "UTF-8"));
                        StringBuffer oResult = null;
                        for (String strLine = oRead.readLine(); ( strLine != null); strLine = oRead.readLine() ) {
                            if ( oResult == null ) {
                                oResult = new StringBuffer();
                            }
                            oResult.append(strLine);
                        }
                        if ( oResult == null ) {
                            sRet = null;
                        } else {
                            sRet = oResult.toString();
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "processGetXml Debug|execute ex" + e);
            }
        }
        // Runs on every path, including after a logged failure.
        oHttpClient.getConnectionManager().shutdown();

        return sRet;
    }

    /**
     * Sends a POST without a body and returns the content stream of a 200 reply, leaving the
     * client open so the stream stays readable. Other statuses return null with the client shut
     * down; being offline or any exception throws BusinessException(301).
     */
    public static InputStream processGetFileInputStream(final String strUrl,
                                                        ArrayList<org.apache.http.message.BasicNameValuePair> lstData)
            throws BusinessException
    {
        InputStream oRet = null;

        int iRet = isNetAvailable(false);
        if (-1 == iRet) {
            Log.e(TAG, "processGetFileInputStream Error|C_NET_DISCONNECT");
            throw new BusinessException(301);
        }

        DefaultHttpClient oHttpClient = new DefaultHttpClient();
        HttpParams oParams = oHttpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(oParams, C_NET_CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(oParams, C_NET_TIMEOUT);
        enableProxy(oHttpClient, getCurrentProxyInfo());

        HttpPost oHttpPost = new HttpPost(strUrl);
        try {
            HttpResponse oResponse = oHttpClient.execute(oHttpPost);

            if (oResponse != null) {
                int iStatusCode = oResponse.getStatusLine().getStatusCode();
                if (HttpStatus.SC_OK == iStatusCode) {
                    HttpEntity httpEntity = oResponse.getEntity();
                    oRet = httpEntity.getContent();
                }
            }
            if (oRet == null) {
                oHttpClient.getConnectionManager().shutdown();
            }

            Log.d("HttpClientUtil.processGetFileInputStream: ", "response stream " + oRet );
        } catch (Exception e) {
            Log.e(TAG, "processGetFileInputStream Error|e=" + e);
            if ( oHttpClient != null )
                oHttpClient.getConnectionManager().shutdown();
            throw new BusinessException(301);
        }

        return oRet;
    }

    /**
     * Closes any client's connection manager, ignoring null and swallowing exceptions so it can
     * sit on every cleanup path.
     */
    public static void shutdown(final HttpClient oHttpClient)
    {
        try {
            if ( oHttpClient != null )
                oHttpClient.getConnectionManager().shutdown();
        } catch ( Exception ex ) {
            // ignored
        }
    }

    /**
     * Meaningful only after processGetInputStream got a 200 reply with a parseable Content-Length;
     * otherwise it holds 0 or an earlier call's value.
     */
    public int getContentLength()
    {
        return  mContentLength;
    }

    /**
     * Builds a POST on mHttpClient, stores the response, reads Content-Length and returns the body
     * stream; the caller reads the stream and then calls shutdown(). It never throws: being
     * offline, failures while building or executing, and non-200 replies all return null.
     */
    public InputStream processGetInputStream(final String strUrl, final Map<String,String> mpHeader,
                                             ArrayList<org.apache.http.message.BasicNameValuePair> lstData)
    {
        InputStream oRet = null;
        // Cleared first so a failure below cannot reuse the previous call's client or request.
        mHttpClient = null;
        mHttpPost = null;
        int iRet = isNetAvailable(false);
        if (-1 != iRet) {
            mHttpClient = new DefaultHttpClient();
            HttpParams oParams = mHttpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(oParams,
                    C_NET_CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(oParams,
                    C_NET_TIMEOUT);
            enableProxy(mHttpClient, getCurrentProxyInfo());

            try {
                mHttpPost = new HttpPost(strUrl);
                if (mpHeader != null) {
                    Set<String> stKey = mpHeader.keySet();
                    Iterator<String> itKey = stKey.iterator();
                    while (itKey.hasNext()) {
                        String strKey = itKey.next();
                        mHttpPost.setHeader(strKey, mpHeader.get(strKey));
                    }
                }

                // A null lstData sends the POST with no body.
                if (lstData != null) {
                    UrlEncodedFormEntity oUrlFEntity = new UrlEncodedFormEntity(lstData,"UTF-8");
                    mHttpPost.setEntity(oUrlFEntity);
                }
            } catch (Exception e) {
                Log.e(TAG, "processGetInputStream Debug|ex:" + e);
            }
        }

        // Stays 0 when execution fails, which keeps the block below from running.
        int iStatusCode = 0;
        if ((mHttpClient != null) && (mHttpPost != null)) {
            try {
                mResponse = mHttpClient.execute(mHttpPost);
                if (mResponse != null) {
                    iStatusCode = mResponse.getStatusLine().getStatusCode();
                }
            } catch (Exception e) {
                Log.e(TAG, "processGetInputStream Debug|ex:" + e);
            }
        }

        if ((mResponse != null) && (HttpStatus.SC_OK == iStatusCode)) {
            try {
                Header[] oHeaders = mResponse.getHeaders("Content-Length");
                for (int i=0; ((oHeaders != null) && (i < oHeaders.length)); i++) {
                    String sName = (oHeaders[i] == null) ? "" : oHeaders[i].getName();
                    String sValue = (oHeaders[i] == null) ? "" : oHeaders[i].getValue();
                    sName = (sName == null) ? "" : sName;
                    sValue = (sValue == null) ? "" : sValue;
                    if (sName.equalsIgnoreCase("Content-Length")) {
                        // A header value "1024" sets mContentLength to 1024; a non-numeric value
                        // throws, is logged, and leaves the old value.
                        mContentLength = Integer.parseInt(sValue, 10);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "processGetInputStream Debug|ex:" + e);
            }

            try {
                HttpEntity oEntity = mResponse.getEntity();
                if (oEntity != null) {
                    oRet = oEntity.getContent();
                }
            } catch (Exception e) {
                Log.e(TAG, "processGetInputStream Debug|ex:" + e);
            }
        }

        return oRet;
    }

    /**
     * Releases the client from the last processGetInputStream call, so call it only after the
     * returned stream has been read.
     */
    public void shutdown()
    {
        shutdown(mHttpClient);
        mHttpClient = null;
    }

    /**
     * Returns the proxy cached by the last getCurrentProxyInfo(Context) call, which initalize and
     * the connectivity receiver run; it is null before initalize, after uninitalize, or when the
     * last update found no network.
     */
    public static ProxyInfo getCurrentProxyInfo() { return m_oProxyInfo; }

    /*
     * Returns -1 when disconnected, 1 for wifi, 2 for other connections,
     * or an APN-specific code (2xx/3xx/4xx) for known mobile APNs.
     */
    public static synchronized int isNetAvailable(boolean wantMore)
    {
        // Only mobile and wifi networks can count as connected; any other active type leaves
        // bIsConnected false and the result -1.
        boolean bIsConnected = false;
        int iType = -1;
        String sExtraInfo = null;

        ConnectivityManager oConnManager = m_oConnectManager;
        if (oConnManager != null) {
            NetworkInfo oNetInfo = oConnManager.getActiveNetworkInfo();
            if (oNetInfo != null) {
                // The extra info is read only when wantMore is true; with false, as every call in
                // this class passes, a connected mobile network returns 2.
                if (wantMore) {
                    sExtraInfo = oNetInfo.getExtraInfo();
                }
                iType = oNetInfo.getType();
                if ((ConnectivityManager.TYPE_MOBILE == iType) ||
                        (ConnectivityManager.TYPE_WIFI == iType)) {
                    bIsConnected = (oNetInfo.isAvailable() &&
                            (oNetInfo.isConnected() || oNetInfo.isConnectedOrConnecting()));
                }
            }
        }
        // Keeps the text before the first colon, trimmed: "abc : def" becomes "abc".
        if (sExtraInfo != null) {
            String[] sArray = sExtraInfo.split(":");
            if ((sArray != null) && (sArray.length > 0) && (sArray[0] != null)) {
                sExtraInfo = sArray[0].trim();
            }
        }

        int iRet = -1;
        if (bIsConnected) {
            iRet = 2;
            if (ConnectivityManager.TYPE_WIFI == iType) {
                iRet = 1;
            } else if (ConnectivityManager.TYPE_MOBILE == iType) {
                // A name not listed below keeps the generic code 2.
                if (sExtraInfo != null) {
                    if (sExtraInfo.equals("cmnet")) {
                        iRet = 201;
                    } else if (sExtraInfo.equals("cmwap")) {
                        iRet = 202;
                    } else if (sExtraInfo.equals("ctnet")) {
                        iRet = 301;
                    } else if (sExtraInfo.equals("ctwap")) {
                        iRet = 302;
                    } else if (sExtraInfo.equals("uninet")) {
                        iRet = 401;
                    } else if (sExtraInfo.equals("uniwap")) {
                        iRet = 402;
                    } else if (sExtraInfo.equals("cm")) {
                        iRet = 200;
                    } else if (sExtraInfo.equals("#777")) {
                        iRet = 300;
                    } else if (sExtraInfo.equals("uni")) {
                        iRet = 400;
                    }
                }
            }
        }

        return iRet;
    }

    /**
     * Maps the isNetAvailable code to a ProxyInfo and stores it in m_oProxyInfo for
     * getCurrentProxyInfo() and isWapMode. Wifi gets an empty ProxyInfo, meaning no proxy. A
     * generic connection uses the system proxy, the APN codes get fixed hosts and credentials from
     * Constants or the preferred APN, and offline gives null. Being synchronized on the class, it
     * cannot interleave with another update or with isNetAvailable.
     */
    public static synchronized ProxyInfo getCurrentProxyInfo(Context ctx)
    {
        ProxyInfo oRet = null;

        int iNetType = isNetAvailable(false);
        switch (iNetType) {
            case 1:
                oRet = new ProxyInfo(null, 0, null, null);
                break;
            case 2:
            {
                // Use the system proxy settings
                String sHost = Proxy.getHost(ctx);
                int iPort = Proxy.getPort(ctx);
                // Listed hosts get port 80 and matching credentials; any other host keeps the
                // system host and port without credentials, which isHostValid rejects when the
                // host is empty or the port is not positive.
                if ((sHost != null) && (sHost.length() > 0) && (iPort > 0)) {
                    if (sHost.equals("10.0.0.172")) {
                        oRet = new ProxyInfo("10.0.0.172", 80,
                                Constants.C_NET_CONNECT_CMWAP_USER, Constants.C_NET_CONNECT_CMWAP_PASSWD);
                    } else if (sHost.equals("10.0.0.200")) {
                        oRet = new ProxyInfo("10.0.0.200", 80, "ctwap@mycdma", "vnet.mobi");
                    } else if (sHost.equals("10.0.0.172")) {
                        oRet = new ProxyInfo("10.0.0.172", 80,
                                Constants.C_NET_CONNECT_UNIWAP_USER, Constants.C_NET_CONNECT_UNIWAP_PASSWD);
                    }
                }
                if (oRet == null) {
                    oRet = new ProxyInfo(sHost, iPort, null, null);
                }
                break;
            }
            case 201:
                // Port -1 makes isHostValid false, so enableProxy sets no proxy for this case even
                // though a host and credentials are stored.
                oRet = new ProxyInfo(Constants.C_NET_CONNECT_CMNET_PROXY, -1, Constants.C_NET_CONNECT_CMNET_USER,
                        Constants.C_NET_CONNECT_CMNET_PASSWD);
                break;
            case 202:
                oRet = new ProxyInfo("10.0.0.172", 80,
                        Constants.C_NET_CONNECT_CMWAP_USER, Constants.C_NET_CONNECT_CMWAP_PASSWD);

                break;
            case 301:
                oRet = new ProxyInfo(Constants.C_NET_CONNECT_CTNET_PROXY, -1,
                        "ctnet@mycdma", "vnet.mobi");
                break;
            case 302:
                oRet = new ProxyInfo("10.0.0.200", 80,
                        "ctwap@mycdma", "vnet.mobi");
                break;
            case 401:
                oRet = new ProxyInfo(Constants.C_NET_CONNECT_UNINET_PROXY, -1,
                        Constants.C_NET_CONNECT_UNINET_USER, Constants.C_NET_CONNECT_UNINET_PASSWD);
                break;
            case 402:
                oRet = new ProxyInfo("10.0.0.172", 80,
                        Constants.C_NET_CONNECT_UNIWAP_USER, Constants.C_NET_CONNECT_UNIWAP_PASSWD);
                break;
            case 200:
            case 300:
            case 400:
            {
                // Starts with no proxy; only a preferred APN with a non-empty proxy host replaces
                // it.
                String sHost = null;
                String sUser = null;
                String sPasswd = null;
                int iPort = -1;
                if (C_NET_USE_SETTING) {
                    // Use the proxy of the preferred APN
                    ApnUtil.ApnInfo oApnInfo = ApnUtil.queryPreferApn(ctx);
                    if (oApnInfo != null) {
                        sHost = oApnInfo.getProxy();
                        iPort = oApnInfo.getPort();
                        sUser = oApnInfo.getUser();
                        sPasswd = oApnInfo.getPassword();
                        if ((sHost != null) && (sHost.length() > 0)) {
                            oRet = new ProxyInfo(sHost, iPort, sUser, sPasswd);
                        }
                    }
                }

                if (oRet == null) {
                    oRet = new ProxyInfo(null, 0, null, null);
                }
                break;
            }
            default:
                oRet = null;
                break;
        }

        // Stored even when null, so an update with no network clears the previous proxy.
        m_oProxyInfo = oRet;

        return oRet;
    }

    /**
     * Only the first call with a non-null context stores it, looks up the ConnectivityManager and
     * registers the receiver; later calls only refresh the proxy using their own context. Always
     * returns true.
     */
    public static boolean initalize(Context oContext)
    {
        if ((oContext != null) && (m_oContext == null)) {
            //保存上下文环境
            m_oContext = oContext;
            //保存连接管理对象
            m_oConnectManager = (ConnectivityManager)(oContext.getSystemService(Context.CONNECTIVITY_SERVICE));
            //网络变化时，更新代理信息
            m_oProxyReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context ctx, Intent intent)
                {
                    // Recomputes and caches the proxy on each connectivity broadcast.
                    HttpClientUtil.getCurrentProxyInfo(ctx);
                }
            };
            m_oContext.registerReceiver(m_oProxyReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // Fills the cache at once rather than waiting for the first broadcast.
        getCurrentProxyInfo(oContext);

        return true;
    }

    /**
     * Unregisters the receiver and clears all static state, so the next initalize starts over;
     * until then, requests see no ConnectivityManager and report the network as unavailable.
     */
    public static boolean uninitalize()
    {
        Context oContext = m_oContext;
        BroadcastReceiver oProxyReceiver = m_oProxyReceiver;

        if ((oContext != null) && (oProxyReceiver != null)) {
            oContext.unregisterReceiver(oProxyReceiver);
        }

        m_oProxyInfo = null;
        m_oProxyReceiver = null;
        m_oConnectManager = null;
        m_oContext = null;

        return true;
    }

    public static boolean pause() { return false; }

    public static boolean resume() { return false; }

    /**
     * True when the cached proxy has a non-empty host and a positive port, meaning requests are
     * routed through a proxy; isNetMode returns the opposite.
     */
    public static boolean isWapMode()
    {
        ProxyInfo oProxyInfo = getCurrentProxyInfo();

        return ((oProxyInfo != null) && oProxyInfo.isHostValid());
    }

    public static boolean isNetMode()
    {
        return !isWapMode();
    }

    /**
     * Sets the proxy as the client's default route and, when credentials exist, installs a
     * provider that answers any host and port with them. Returns true only when the proxy was set;
     * exceptions are logged and return false.
     */
    private static boolean enableProxy(DefaultHttpClient oHttpClient, ProxyInfo oProxyInfo)
    {
        boolean bRet = false;

        try {
            if ((oHttpClient != null) && (oProxyInfo != null) && oProxyInfo.isHostValid()) {
                HttpHost oProxy = new HttpHost(oProxyInfo.getHost(), oProxyInfo.getPort(), oProxyInfo.getType());
                // setParameter returns the params object, and a non-null return is taken as
                // success.
                if (oHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, oProxy) != null) {
                    bRet = true;
                } else {
                    bRet = false;
                }
            }

            // bRet can only be true after the null check above, so oProxyInfo is non-null here.
            if (bRet && oProxyInfo.isUserPasswdValid()) {
                AuthScope oAuthScope = new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT);
                UsernamePasswordCredentials oUPCreds = new UsernamePasswordCredentials(oProxyInfo.getUser(), oProxyInfo.getPasswd());
                CredentialsProvider oCProvider = new BasicCredentialsProvider();
                if ((oAuthScope != null) && (oUPCreds != null) && (oCProvider != null)) {
                    oCProvider.setCredentials(oAuthScope, oUPCreds);
                    oHttpClient.setCredentialsProvider(oCProvider);
                }
            }
        } catch (Exception e) {
            bRet = false;
            Log.e(TAG, "enableProxy Debug|ex=" + e);
        }

        return bRet;
    }

    /**
     * Static state shared by all callers, set by initalize and cleared by uninitalize;
     * m_oProxyInfo is also rewritten by the connectivity receiver.
     */
    private static Context m_oContext = null;
    private static ProxyInfo m_oProxyInfo = null;
    private static ConnectivityManager m_oConnectManager = null;
    private static BroadcastReceiver  m_oProxyReceiver = null;

} // End of Class HttpClientUtil
