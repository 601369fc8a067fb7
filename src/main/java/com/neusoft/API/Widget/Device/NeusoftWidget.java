/*
 * Bridges a web widget's JavaScript to Android device services: public methods are called from the
 * page and either return a value directly or answer later by pushing a "javascript:" URL to the
 * WebView through ApiJsBridge. Lifecycle and event notifications are posted onto the static
 * mHandler, so the script call runs on that handler's thread; each one reads m_oApiJsBridge at run
 * time and does nothing when it is null. The message and gzip callbacks pass their text through
 * escapeJs before quoting it. getGzipData does its network work on a new thread and reports
 * through getGzipDataSuccess or getGzipDataError. The GPS getters depend on registerGPSlistener or
 * removeGPSlistener having filled gpsListenerHelper first, and they copy the last reading into the
 * static mLocation shared by all instances.
 */
package com.neusoft.API.Widget.Device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;
import com.neusoft.nems.widgetmanager.common.util.EngineAndWidgetUseCount;
import com.neusoft.nems.widgetmanager.common.util.GPSlistenerHelper;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.widget.WidgetActivityBase;
import com.neusoft.neuapps.appsCenter.dbhelper.DataSaveToDB;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Widget special infor
 */
public class NeusoftWidget {
    // Key string
    public static final String PRENAME = "sharedpreferences";
    /**
     * Shared by every instance; getGPSLatitude and getGPSLongitude overwrite it with the helper's
     * latest reading on each call, so it holds whichever fix was read last.
     */
    public static Location mLocation = null;
    // value string
    public static String keyValues = "";
    /**
     * Created when the class is first loaded, so it posts to the Looper of that thread; the
     * no-argument Handler constructor throws if that thread has no Looper. Every posted callback
     * below therefore runs in posting order on that one thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * TAG for Log
     */
    private static String TAG = "JILWidgetJS";

    /**
     * Returns null; usable instances come only from the public constructor, which stores the
     * bridge that the callbacks need.
     */
    public static NeusoftWidget getDefault() {
        return null;
    }

    /**
     * Instance factory, currently without an implementation.
     *
     * @param oApiJsBridge ApiJsBridge
     * @return always null.
     */
    static public NeusoftWidget generateInstance(ApiJsBridge oApiJsBridge) {
        return null;
    }

    /**
     * Public fields that share names with the methods below; Java keeps field and method names
     * apart, and no code in this class reads or writes them.
     */
    public Object onFocus = null;
    public Object onRestore = null;
    public Object onMaximize = null;

    /**
     * Posts instead of calling the bridge directly so the script runs on mHandler's thread; the
     * bridge field is read inside run(), so if the bridge is missing at that moment the
     * notification is dropped.
     */
    public void onFocus() {
        mHandler.post(new Runnable() {

            public void run() {
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) "javascript:widgetFocusCallback()");
                }
            }
        });

    }

    public void onRestore() {
        mHandler.post(new Runnable() {

            public void run() {
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) "javascript:widgetRestoreCallback()");
                }
            }
        });
    }

    public void onMaximize() {
        mHandler.post(new Runnable() {

            public void run() {
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) "javascript:widgetMaximizeCallback()");
                }
            }
        });
    }

    /**
     * Same posting pattern as onFocus, differing only in the script function named; onRestore,
     * onMaximize and onResume work the same way.
     */
    public void onPause() {
        mHandler.post(new Runnable() {

            public void run() {

                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) "javascript:widgetPauseCallback()");
                }
            }
        });
    }

    public void onResume() {

        mHandler.post(new Runnable() {

            public void run() {

                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) "javascript:widgetResumeCallback()");
                }
            }
        });
    }

    public boolean isW3CWidget(String bundle) {
        return true;
    }

    /**
     * sensorData is a comma list whose first two parts are passed to saveSensorData along with
     * strData and widgetId; for example "a,b,c" stores "a" and "b". Input with fewer than two
     * parts throws ArrayIndexOutOfBoundsException to the caller, and a null sensorData throws
     * NullPointerException. The result is true whenever the method returns.
     */
    public boolean setSensorData(String widgetId, String sensorData, String strData) {
        String arr[] = sensorData.split(",");
        String integrate = arr[0];
        String master = arr[1];

        if (arr.length == 3) {
            String event = arr[2];
        }

        DataSaveToDB mDataSaveToDB = new DataSaveToDB();

        mDataSaveToDB
                .saveSensorData(Dummy.context, integrate,
                        master, strData,
                        widgetId);
        return true;
    }

    /**
     * Writes the decoded bytes to the path imgName as given, then reports success or failure to
     * the page through widgetImageSavedCallback(true) or (false) instead of a return value.
     */
    public void saveImage(String imgName, String base64string) {

        final boolean ret_bool;

        // Runs before the try, so text that is not valid Base64 throws IllegalArgumentException
        // out of the method and no callback is sent.
        byte[] b = Base64.decode(base64string, Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        FileOutputStream fos = null;
        boolean flag = false;
        try {
            fos = new FileOutputStream(imgName);
            byte[] bytes = new byte[b.length];
            // The array was sized to b, and a ByteArrayInputStream over b yields all of it in one
            // read, so the write below copies the whole image.
            bais.read(bytes, 0, bytes.length);
            fos.write(bytes, 0, b.length);
            fos.flush();
            fos.close();
            flag = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            flag = false;
        } catch (IOException e) {
            e.printStackTrace();
            flag = false;
        } finally {
            // Closes the stream when an exception skipped the close inside the try; closing an
            // already closed FileOutputStream has no effect.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        // Copied into a final local because the anonymous Runnable can only capture final or
        // effectively final locals; the callback text is built now, on the calling thread.
        ret_bool = flag;
        final String callback = "javascript:widgetImageSavedCallback(" + ret_bool + ")";

        mHandler.post(new Runnable() {

            public void run() {
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) callback);
                }
            }
        });
    }

    /**
     * Returns false when the file is absent, cannot be removed or is a non-empty directory, and
     * also when imgName is null, since the File constructor then throws NullPointerException and
     * the catch leaves ret_flag false.
     */
    public boolean deleteImage(String imgName) {
        boolean ret_flag = false;

        try {
            File file = new File(imgName);
            ret_flag = file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_flag;
    }

    /**
     * Yields an empty string only when no connection info is available; otherwise whatever
     * WifiInfo reports.
     */
    private String getLocalMacAddress() {
        String result = "";
        WifiManager wifi = (WifiManager) Dummy.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            result = info.getMacAddress();
        }
        return result;
    }

    public NeusoftWidget(ApiJsBridge oApiJsBridge) {
        m_oApiJsBridge = oApiJsBridge;
    }

    /**
     * Acts only when both the bridge and its activity exist; the cast means the hosting activity
     * must be a WidgetActivityBase, or ClassCastException is thrown.
     */
    public void close() {
        if (m_oApiJsBridge != null) {
            Activity oActivity = m_oApiJsBridge.getActivity();
            if (oActivity != null) {
                WidgetActivityBase wab = (WidgetActivityBase) oActivity;
                wab.doBackAction(true);
            }
        }
    }


    // open url
    public void openURL(String url) {
        String prexStr = "http://";
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        // Needed because Dummy.context may not be an Activity, and Android requires this flag when
        // an activity is started from a non-Activity context.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        if (url.startsWith(prexStr) || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("about:")
                || url.startsWith("content:")) {
            Uri localUri1 = Uri.parse(url);
            // Every accepted URL is sent with type text/html whatever its actual content.
            localIntent.setDataAndType(localUri1, "text/html");
            Dummy.context.startActivity(localIntent);
        }

    }

    /**
     * Unlike getLocalMacAddress, the fallback when no connection info exists is the literal
     * "Empty" rather than an empty string.
     */
    public String nicID() {
        String MAC = "Empty";
        WifiManager wifiManager = (WifiManager) Dummy.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            MAC = wifiInfo.getMacAddress();
            return MAC;
        } else {
            return MAC;
        }
    }

    /**
     * Static so it can be triggered without an instance; it uses the static sendMsgToWebView with
     * a null widget id instead of an instance bridge, and OnWakeup below does the same.
     */
    public static void OnSleep() {
        mHandler.post(new Runnable() {

            public void run() {

                ApiJsBridge.sendMsgToWebView(null, "javascript:widgetOnSleepCallback()");
            }
        });
    }

    public static void OnWakeup() {
        mHandler.post(new Runnable() {

            public void run() {

                ApiJsBridge.sendMsgToWebView(null, "javascript:widgetOnWakeupCallback()");
            }
        });
    }

    /**
     * widgetId and data are inserted raw, without quotes or escaping, so each must already be a
     * valid JavaScript expression; for example widgetId "'w1'" and data "42" produce
     * widgetOnDataReceivedCallback('w1',42).
     */
    public void onDataReceived(final String widgetId, final String data) {
        mHandler.post(new Runnable() {

            public void run() {
                String callback = "javascript:widgetOnDataReceivedCallback(" + widgetId + "," + data
                        + ")";
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) callback);
                }
            }
        });
    }

    /**
     * A null accept becomes the text null through String.valueOf, so the script receives the
     * JavaScript null value.
     */
    public void onResponseReceived(final String widgetId, final Boolean accept) {
        mHandler.post(new Runnable() {

            public void run() {
                String callback = "javascript:widgetonResponseReceivedCallback(" + widgetId + ","
                        + String.valueOf(accept) + ")";
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) callback);
                }
            }
        });
    }

    /**
     * widgetId is inserted unquoted, as in onDataReceived, so the caller supplies it already in
     * JavaScript form.
     */
    public void onSendDataRequestRecieved(final String widgetId) {
        mHandler.post(new Runnable() {

            public void run() {
                String callback = "javascript:widgetonSendDataRequestRecievedCallback(" + widgetId
                        + ")";
                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) callback);
                }
            }
        });
    }

    /**
     * Delegates with null data, which tells a request apart from a response carrying "true" or
     * "false".
     */
    public void requestSendData(String widgetId) {
        sendData(widgetId, null);
    }

    /**
     * accept is unboxed by the if, so a null accept throws NullPointerException before sendData is
     * reached.
     */
    public void responseSendData(String widgetId, Boolean accept) {
        String sendData;
        if (accept){
            sendData = "true";
        } else {
            sendData = "false";
        }

        sendData(widgetId, sendData);
    }

    /**
     * Logs the widget id and returns false; neither of the two callers above uses the result.
     */
    public boolean sendData(String widgetId, String data) {
        Log.v("sendData", widgetId);
        return false;
    }

    // **********************************
    // return the preference of widget
    // **********************************
    public String preferenceForKey(String widgetId, String key) {
        // Fetches the helper on every call and keeps it in the databaseHelper field, which the
        // other database methods also overwrite.
        databaseHelper = DatabaseHelper.getInstance(null, null, null, -1);
        String preferenceValue = databaseHelper.getPreferenceForKey(widgetId, key);
        return preferenceValue;
    }

    // **********************************
    // set the preference of widget
    // **********************************
    public void setPreferenceForKey(String widgetId, String preference, String key) {
        databaseHelper = DatabaseHelper.getInstance(null, null, null, -1);
        databaseHelper.setPreferenceForKey(widgetId, preference, key);
    }

    // **********************************
    // Post message API
    // **********************************
    public void postMsg(String widgetID, String messageType, String message) {
        // Nulls become empty strings here because escapeJs would otherwise render them as the four
        // letters null; for example a null message reaches the page as ''.
        if (widgetID == null) {
            widgetID = "";
        }
        if (messageType == null) {
            messageType = "";
        }
        if (message == null) {
            message = "";
        }

        // Any exception from delivery is swallowed, so the caller gets no sign of failure.
        try {
            onReceiveMsg(widgetID, messageType, message);
        } catch (Exception e) {
        }
    }

    public void onReceiveMsg(String widgetID, String messageType, String message) {

        try {
            String val = "javascript:onReceiveMsgCallBack(" + "'" + escapeJs(widgetID) + "','" + escapeJs(messageType)
                    + "','" + escapeJs(message) + "');";
            ApiJsBridge.sendMsgToWebView(widgetID, val);
        } catch (Exception e) {
        }

    }

    // Read shared buffer
    public String readSharedBuffer() {
        // Returns null; writeSharedBuffer and setBranchCode below keep nothing, and getBranchCode
        // returns an empty string.
        return null;
    }

    // Write shared buffer
    public void writeSharedBuffer(String value) {
    }

    // setBranchCode API
    public void setBranchCode(String value) {
    }

    public String getBranchCode() {
        String branchCode = "";
        return branchCode;
    }

    // ********************
    // get Location LAC
    public String getLocationLAC() {
        // Any failure, including a null cell location or a location that is not a GsmCellLocation,
        // is caught and gives an empty string.
        String LAC = "";
        try {
            int lac;
            TelephonyManager tManager = (TelephonyManager) Dummy.context.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation gsm = (GsmCellLocation) tManager.getCellLocation();
            lac = gsm.getLac();
            LAC = String.valueOf(lac);
            // getLac reports -1 when the area code is unknown; that case also becomes an empty
            // string, so callers test only for emptiness.
            if ("-1".equals(LAC)) {
                LAC = "";
            }
        } catch (Exception e) {
            LAC = "";
        }
        return LAC;
    }

    // ********************
    // get Location CID
    public String getLocationCID() {
        // Same lookup as getLocationLAC but reading the cell id; -1 and every exception map to an
        // empty string.
        Log.v(TAG, "getLocationCID Enter|");
        String CID = "";
        try {
            int cid;
            TelephonyManager tManager = (TelephonyManager) Dummy.context.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation gsm = (GsmCellLocation) tManager.getCellLocation();
            cid = gsm.getCid();
            CID = String.valueOf(cid);
            if ("-1".equals(CID)) {
                CID = "";
            }
        } catch (Exception e) {
            CID = "";
        }
        Log.v(TAG, "getLocationCID Leave|DEBUG:CID=" + CID);
        return CID;
    }

    /**
     * Stays null until registerGPSlistener or removeGPSlistener runs; the coordinate getters read
     * through it.
     */
    private GPSlistenerHelper gpsListenerHelper = null;

    // ********************
    // register GPS Listener
    public void registerGPSlistener() {
        Log.v(TAG, "registerGPSlistener Enter|");
        try {
            // getInstance is called each time, so the field points at whatever instance the helper
            // returns for this context; exceptions are swallowed, leaving only the enter and leave
            // logs.
            gpsListenerHelper = GPSlistenerHelper.getInstance(Dummy.context);
            gpsListenerHelper.registerGPSlistener();
        } catch (Exception e) {
        }
        Log.v(TAG, "registerGPSlistener Leave|");
    }

    // ********************
    // remove GPS Listener
    public void removeGPSlistener() {
        try {
            gpsListenerHelper = GPSlistenerHelper.getInstance(Dummy.context);
            gpsListenerHelper.removeGPSlistener();
        } catch (Exception e) {
        }
    }

    // *********************
    // get GPS latitude
    public String getGPSLatitude() {
        Log.v(TAG, "getGPSLatitude Enter|");
        String latitude = "";
        try {
            // If neither GPS listener method has run on this instance, gpsListenerHelper is null;
            // the resulting NullPointerException is caught and an empty string is returned. With a
            // fix, a latitude of 41.8 comes back as "41.8".
            mLocation = gpsListenerHelper.mLocation;
            if (mLocation != null) {
                double GPSlatitude = mLocation.getLatitude();
                latitude = String.valueOf(GPSlatitude);
            }
            Log.v(TAG, "getGPSLatitude Leave|DEBUG:latitude=" + latitude);
        } catch (Exception e) {
            latitude = "";
        }
        return latitude;
    }

    // *********************
    // get GPS longitude
    public String getGPSLongitude() {
        Log.v(TAG, "getGPSLongitude Enter|");
        String longitude = "";
        try {
            // Same path as getGPSLatitude; an empty string means no helper or no location yet.
            mLocation = gpsListenerHelper.mLocation;
            if (mLocation != null) {
                double GPSlongitude = mLocation.getLongitude();
                longitude = String.valueOf(GPSlongitude);
            }
            Log.v(TAG, "getGPSLongitude Leave|DEBUG:longitude=" + longitude);
        } catch (Exception e) {
            longitude = "";
        }
        return longitude;
    }

    // ************************
    // get Store Login Info Name
    public String getStoreLoginInfoName() {
        Log.v(TAG, "getStoreLoginInfoName Enter|");
        // Returns null, while the widget login getters below return an empty string; the matching
        // setters only log.
        String loginInfoName = null;
        Log.v(TAG, "getStoreLoginInfoName Leave|");
        return loginInfoName;
    }

    // ************************
    // get Store Login Info Pass Word
    public String getStoreLoginInfoPassWord() {
        Log.v(TAG, "getStoreLoginInfoPassWord Enter|");
        String loginInfoPassWord = null;
        Log.v(TAG, "getStoreLoginInfoPassWord Leave|");
        return loginInfoPassWord;
    }

    // ************************
    // Set Store Login Info
    public void setStoreLoginInfo(String loginName, String loginPassword) {
        Log.v(TAG, "setStoreLoginInfo Enter|");
        Log.v(TAG, "setStoreLoginInfo Leave|");
    }

    // ************************
    // get Widget Login Info Name
    public String getWidgetLoginInfoName() {
        Log.v(TAG, "getWidgetLoginInfoName Enter|");
        String WidgetLoginInfoName = "";
        Log.v(TAG, "getWidgetLoginInfoName Leave|");
        return WidgetLoginInfoName;
    }

    // ************************
    // get Widget Login Info Pass Word
    public String getWidgetLoginInfoPassWord() {
        Log.v(TAG, "getWidgetLoginInfoPassWord Enter|");
        String WidgetLoginInfoPassWord = "";
        Log.v(TAG, "getWidgetLoginInfoPassWord Leave|");
        return WidgetLoginInfoPassWord;
    }

    // ************************
    // get Widget Login Info City
    public String getWidgetLoginInfoCity() {
        Log.v(TAG, "getWidgetLoginInfoCity Enter|");
        String city = "";
        Log.v(TAG, "getWidgetLoginInfoCity Leave|");
        return city;
    }

    public void setWidgetLoginInfo(String loginName, String loginPassword, String city) {
        Log.v(TAG, "setWidgetLoginInfo Enter|");
        Log.v(TAG, "setWidgetLoginInfo Leave|");

    }

    public String getUA() {
        Log.v(TAG, "getUA Enter|");
        // A constant, the same on every device.
        String UA = "NEMS Android";
        Log.v(TAG, "getUA Enter|");
        return UA;
    }

    /**
     * Exceptions from the lookup and a null result both give an empty string, so callers never
     * receive null.
     */
    public String getIMEI() {
        String iMEIString = "";
        try {
            iMEIString = EngineAndWidgetUseCount.getIMEI(Dummy.context);
        } catch (Exception e) {
        }
        if (iMEIString == null) {
            iMEIString = "";
        }
        return iMEIString;
    }

    /**
     * Returns null rather than an empty wrapper when the database lookup throws, so the page must
     * handle both null and a zero-length array.
     */
    public JavaArrayJSWrapper getInstalledWidgetUUIDs() {

        JavaArrayJSWrapper retJavaArrayJSWrapper = null;

        // LOG starts false, so these logs appear only if that field is changed.
        if (LOG) {
            Log.v(TAG, "getInstalledWidgetUUIDs Enter|");
        }

        try {
            ArrayList<String> arrayList = new ArrayList<String>();

            databaseHelper = DatabaseHelper.getInstance(null, null, null, -1);
            // The entities returned for the "page" argument are copied in list order, and their
            // UUIDs keep that order in the returned array.
            LinkedList<WidgetEntity> widgetEntites = databaseHelper.getWidgetEntitys("page");

            for (int i = 0; i < widgetEntites.size(); i++) {
                arrayList.add(widgetEntites.get(i).getStrUuid());
                if (LOG) {
                    Log.i(TAG, "arrayList.get(i): " + arrayList.get(i));
                }
            }

            retJavaArrayJSWrapper = new JavaArrayJSWrapper(arrayList.toArray());

        } catch (Exception e) {
        }

        if (LOG) {
            Log.v(TAG, "getInstalledWidgetUUIDs Leave|");
        }
        return retJavaArrayJSWrapper;

    }

    public String getToken() {
        Log.e(TAG, "getToken Enter|");

        String token = "";

        Log.e(TAG, "getToken Leave|");
        return token;
    }

    public void setToken(String token) {
        Log.e(TAG, "setToken Enter|");

        Log.e(TAG, "setToken Leave|");
    }

    public String getCellNum() {
        Log.e(TAG, "getCellNum Enter|");
        String cellNum = "";
        Log.e(TAG, "getCellNum Leave|");
        return cellNum;
    }

    /**
     * Returns 0, as does getFullScreenHeight below.
     */
    public int getFullScreenWidth() {
        Log.e(TAG, "getFullScreenWidth Enter|");
        int screenWidth = 0;

        Log.e(TAG, "getFullScreenWidth Leave|screenWidth = " + screenWidth);
        return screenWidth;
    }

    public int getFullScreenHeight() {
        Log.e(TAG, "getFullScreenHeight Enter|");
        int screenHeight = 0;

        Log.e(TAG, "getFullScreenHeight Leave|screenHeight = " + screenHeight);
        return screenHeight;
    }

    public void updateOAWorkList() {
        Log.d(TAG, "updateOAWorkList Enter");
        Log.d(TAG, "updateOAWorkList Leave");
    }

    public void OALogOff() {
        Log.e(TAG, "OALogOff Enter");

        Log.e(TAG, "OALogOff Leave");
    }

    public JavaArrayJSWrapper getReminderInfoByID(String widget_id) {
        return null;
    }

    public void deleteReminderInfoByID(String widget_id) {

        Log.e("deleteReminderInfoByID", "deleteReminderInfoByID");
    }

    public void saveWidgetLogInInfo(String item0, String item1, String item2, String key) {
    }

    /**
     * Runs on whichever thread calls it, which from getGzipData is the worker thread, not
     * mHandler's; data is escaped so it fits inside the single quotes of the callback.
     */
    public void getGzipDataSuccess(String widgetId, String data) {
        Log.e(TAG, "getGzipDataSuccess Enter");
        Log.e("data", "data: " + data);
        String callback = "javascript:";
        callback += "getGzipDataSuccessCallBack('" + escapeJs(data) + "');";
        ApiJsBridge.sendMsgToWebView(widgetId, callback);
        Log.e(TAG, "getGzipDataSuccess Leave");
    }

    private static String escapeJs(String s) {
        String str = String.valueOf(s);
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Carries no message, so the page learns only that the request failed.
     */
    public void getGzipDataError(String widgetId) {
        String callback = "javascript: getGzipDataErrorCallBack()";
        ApiJsBridge.sendMsgToWebView(widgetId, callback);
    }

    /**
     * Returns at once; the request runs on a new thread and the result arrives through
     * getGzipDataSuccess or getGzipDataError. The parameters are captured by the anonymous thread,
     * so they must not be reassigned in this method.
     */
    public void getGzipData(String widgetId, String RequestURL, String soap, String oHeader) {
        Log.e(TAG, "getGzipData Enter|");
        Thread thread = new Thread() {

            public void run() {
                DefaultHttpClient oHttpClient = new DefaultHttpClient();
                HttpUriRequest oRequest = null;

                try {
                    HttpParams params = oHttpClient.getParams();
                    // Both connecting and reading time out after 6000 milliseconds; a timeout
                    // surfaces as an exception and takes the error callback.
                    HttpConnectionParams.setConnectionTimeout(params, 6000);
                    HttpConnectionParams.setSoTimeout(params, 6000);
                    HttpPost oHttpPost = new HttpPost(RequestURL);
                    oHttpPost.addHeader("accept-encoding", "gzip,deflate");
                    // add header: "name,value" pairs separated by ";"
                    if (oHeader != null && !"".equals(oHeader)) {
                        // oHeader is a list of name,value pairs joined by semicolons; "A,1;B,2"
                        // adds two headers, while "C,3,4" or "D" has the wrong number of parts and
                        // is skipped.
                        String[] maps = oHeader.split(";");
                        if (maps != null && maps.length > 0) {
                            for (int i = 0; i < maps.length; i++) {
                                String[] map = maps[i].split(",");
                                if (map != null && 2 == map.length) {
                                    oHttpPost.addHeader(map[0], map[1]);
                                }
                            }
                        }
                    }
                    // A body is sent only when soap is non-empty, encoded as UTF-8 with type
                    // text/xml; otherwise the POST has no entity.
                    if (soap != null && !"".equalsIgnoreCase(soap)) {
                        StringEntity se = new StringEntity(soap, "UTF-8");

                        se.setContentType("text/xml");
                        oHttpPost.setEntity(se);
                    }
                    oRequest = oHttpPost;
                } catch (Exception ex) {
                    // An invalid URL lands here; oRequest stays null, so only this error callback
                    // is sent and the execute step is skipped.
                    getGzipDataError(widgetId);
                    Log.e(TAG, "processGetXml Debug|HttpPost ex"
                            + ex);
                }
                if (oRequest != null) {
                    try {
                        HttpResponse response = oHttpClient.execute(oRequest);
                        if (response != null) {
                            int intStatusCode = response.getStatusLine().getStatusCode();

                            if (HttpStatus.SC_OK == intStatusCode) {
                                InputStream inputStream = response.getEntity()
                                        .getContent();
                                GZIPInputStream gzipInString = null;
                                try {
                                    // The response is always read as gzip; a body that is not gzip
                                    // makes this constructor throw an IOException other than
                                    // FileNotFoundException, which the outer catch turns into the
                                    // error callback.
                                    gzipInString = new GZIPInputStream(inputStream);
                                } catch (FileNotFoundException e) {
                                }
                                BufferedReader reader = new BufferedReader(
                                        new InputStreamReader(gzipInString, "UTF-8"));
                                StringBuffer sb = null;
                                String line;

                                // readLine strips line breaks, so the lines are joined without
                                // them; an empty body leaves sb null.
                                while ((line = reader.readLine()) != null) {
                                    if (sb == null) {
                                        sb = new StringBuffer();
                                    }
                                    sb.append(line);
                                }
                                String sRet = null;
                                if (sb != null) {
                                    sRet = sb.toString();
                                }
                                // results of 200 KB or more are not passed on
                                if (sRet != null
                                        && 1024 * 200 > sRet.getBytes().length) {
                                    getGzipDataSuccess(widgetId, (String) sRet);
                                } else {
                                    sRet = "out of memory";
                                    getGzipDataSuccess(widgetId, (String) sRet);
                                }
                            } else {
                                // Any status other than 200 gives the error callback, without the
                                // status code.
                                getGzipDataError(widgetId);
                            }

                        }
                    } catch (Exception ex) {
                        getGzipDataError(widgetId);
                        Log.e(TAG, "processGetXml Debug|execute ex" + ex);
                    }
                }
                // Runs after both paths, so the client's connections are released whether the
                // request succeeded or not.
                oHttpClient.getConnectionManager().shutdown();

            }
        };
        thread.start();
        if (LOG) {
            Log.e(TAG, "getGzipData Leave|");
        }
    }

    /**
     * Reassigned by each database method before use, so its value reflects only the latest call.
     */
    private DatabaseHelper databaseHelper = null;

    private boolean LOG = false;
    /**
     * Set once by the constructor; the posted callbacks read it at run time.
     */
    private ApiJsBridge m_oApiJsBridge = null;

    // **********************************************************************
    // onKeyDown, passes the key to the widget's JavaScript callback
    // **********************************************************************
    public void onKeyDown(String keyCode) {
        Log.e(TAG, "onResume");
        // keyCode is placed inside double quotes without escapeJs, so it must not contain a double
        // quote or backslash; for example "13" yields WidgetOnKeyDownCallback("13").
        final String callback = "javascript:WidgetOnKeyDownCallback(\"" + keyCode + "\")";
        mHandler.post(new Runnable() {
            public void run() {

                ApiJsBridge oApiJsBridge = m_oApiJsBridge;
                if (null != oApiJsBridge) {
                    oApiJsBridge.sendMsgToWebView((String) callback);
                }
            }
        });

    }
}
