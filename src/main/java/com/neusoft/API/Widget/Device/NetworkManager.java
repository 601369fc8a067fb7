/*
 * Sends HTTP GET or POST requests through one shared Apache DefaultHttpClient and reports each
 * response or failure to a caller-supplied AbstractHttpHandler, and it also keeps cookie maps
 * built from response cookie strings. getInstance creates the single instance on first use under a
 * class lock, and the constructor builds the client and then empties every cookie store.
 * requestURL checks the URL, builds the request with its body and headers, registers itself and
 * the request parameters with the handler, then runs the request on the calling thread.
 * handleResponseCookie fills the cookie maps, which getCookieStr joins into one string.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class NetworkManager {

    /**
     * Read and written only inside the class lock in getInstance.
     */
    private static NetworkManager sInstance = null;
    private DefaultHttpClient mHttpClient = null;
    /**
     * Gets every name and value that handleResponseCookie accepts.
     */
    protected Map<String, String> mTmpCookies = new HashMap<String, String>();
    /**
     * Gets only the accepted cookies whose string contains "expires", so each entry here is also
     * in mTmpCookies.
     */
    protected Map<String, String> mPermCookies = new HashMap<String, String>();
    protected String mCookie = null;
    /**
     * Becomes the body of every later POST until it is replaced; a non-empty data array in
     * requestURL takes its place.
     */
    private UrlEncodedFormEntity mUrlEntity = null;

    /**
     * Builds a new map on each call, so a caller may change it without affecting other callers.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Borqs/JadeSpring/OMS/1.0/JILWIDEGET/1.1");
        headers.put("Content-Type", "text/xml, text/html,application/xhtml+xml, image/png, text/plain, */*;q=0.8");
        return headers;
    }

    /**
     * The lock stops two first calls from making two instances; the context passed on later calls
     * is ignored.
     */
    public static NetworkManager getInstance(Context context) {
        synchronized (NetworkManager.class) {
            if (sInstance == null) {
                sInstance = new NetworkManager(context);
            }
            return sInstance;
        }
    }

    private NetworkManager(Context context) {
        mHttpClient = new DefaultHttpClient();
        // Must run after the client is created, because clearAllCookies reads the client's cookie
        // store.
        clearAllCookies();
    }

    /**
     * A null name throws NullPointerException and a null or empty value throws RuntimeException;
     * inside requestURL these happen before the try block, so they reach the caller instead of the
     * handler.
     */
    void addHeader(HttpUriRequest req, String header, String value) {
        if (header == null) {
            Log.e("NetworkManager", "Null http header name");
            throw new NullPointerException("Null http header name");
        }
        if (value == null || value.length() == 0) {
            String message = "Null or empty value for header " + "\"" + header + "\"";
            Log.e("NetworkManager", message);
            throw new RuntimeException(message);
        }
        req.addHeader(header, value);
    }

    /**
     * A null map adds nothing; keys and values are cast to String, so other types fail with
     * ClassCastException.
     */
    void addHeaders(HttpUriRequest req, Map<?, ?> headers) {
        if (headers != null) {
            for (Iterator<?> it = headers.entrySet().iterator(); it.hasNext();) {
                @SuppressWarnings("rawtypes")
                Map.Entry headerPair = (Map.Entry) it.next();
                String header = (String) headerPair.getKey();
                String value = (String) headerPair.getValue();
                this.addHeader(req, header, value);
            }
        }
    }

    public boolean requestURL(String type, String url, Map<?, ?> headers, byte[] data,
            AbstractHttpHandler handler) {
        Log.d("NetworkManager", "Ready requestURL ");
        // This is the only path that returns false; the handler gets code -1.
        if (!URLUtil.isValidUrl(url)) {
            Log.e("NetworkManager", "Invalid URL:" + url);
            handler
                    .error(-1, "Invalid URL:"
                            + url);
            return false;
        }
        Log.d("NetworkManager", "requestURL:" + url);
        HttpUriRequest req = null;

        // Any type except GET, matched ignoring case, becomes a POST, and this includes a null
        // type.
        Boolean isGet = "GET".equalsIgnoreCase(type);

        if (isGet) {
            req = new HttpGet(url);
        } else {
            req = new HttpPost(url);
            String text = null;
            if (mUrlEntity != null) {
                HttpPost post = (HttpPost) req;
                post.setEntity(mUrlEntity);
            }
            // This runs after the form entity is set, so the data replaces it: with a form entity
            // set and 3 bytes of data, the body is those 3 bytes.
            if (data != null && data.length > 0) {
                text = "Request Entity:";
                text += new String(data);
                Log.d("NetworkManager", text);
                HttpPost post = (HttpPost) req;
                ByteArrayEntity entity = new ByteArrayEntity(data);
                post.setEntity(entity);
            }
        }

        this.addHeaders(req, headers);
        handler.setNetworkManager(this);
        handler.setCachedRequestParam(type, url, headers, data);
        HttpParams params = mHttpClient.getParams();
        if (params != null) {
            // Limits the wait for a pooled connection to 5000 ms; it is set again on the shared
            // client parameters for each request.
            ConnManagerParams.setTimeout(params, 5000L);
        }
        try {
            Log.d("NetworkManager", " HttpResponse execute start  ");
            // Blocks until the response arrives; any exception, including one thrown by
            // handleResponse, goes to handler.error with code -1, and the method still returns
            // true.
            HttpResponse resp = mHttpClient.execute(req);
            handler.handleResponse(resp);
            Log.d("NetworkManager", " Request end  ");
        }
        catch (Exception e) {
            e.printStackTrace();
            handler.error(-1, e.toString());

        }

        return true;
    }

    public void clearAllCookies() {
        mPermCookies.clear();
        mTmpCookies.clear();
        CookieStore cookieStore = mHttpClient.getCookieStore();
        if (cookieStore != null) {
            cookieStore.clear();
        }
    }

    /**
     * Skips entries whose name or value is null or empty and joins the rest with "; " in HashMap
     * order, so {a=1, b=""} gives "a=1".
     */
    protected String encodeCookie(Map<String, String> cookies) {
        String cookieStr = "";
        if (cookies != null && cookies.size() > 0) {
            Iterator<String> keys = cookies.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String cookieValue = cookies.get(key);
                if (cookieValue != null && key != null && cookieValue.length() > 0
                        && key.length() > 0) {
                    if (cookieStr.length() > 0) {
                        cookieStr = cookieStr + "; ";
                    }
                    cookieStr = cookieStr + key + "=" + cookieValue;
                }
            }
        }
        return cookieStr;
    }

    /**
     * Puts permanent cookies before temporary ones; since each permanent cookie is also temporary,
     * a string like "sid=9; expires=x" appears as "sid=9; sid=9".
     */
    protected String getCookieStr() {
        String cookieStr = "";
        String permCookie = getPermCookies();
        if (permCookie != null) {
            cookieStr += permCookie;
        }
        String tmpCookie = getTmpCookies();
        if (tmpCookie != null && tmpCookie.length() > 0) {
            if (cookieStr.length() > 0) {
                cookieStr += "; ";
            }
            cookieStr += tmpCookie;
        }
        Log.d("NetworkManager", "cookie:" + cookieStr);
        return cookieStr;
    }

    public String getPermCookies() {
        return encodeCookie(mPermCookies);
    }

    /**
     * Takes the text before the first ";" and splits it at the first "=", trimming both sides, so
     * "id = 42; Path=/" stores id=42; a cookie with no name before "=" or an empty value is
     * dropped.
     */
    public void handleResponseCookie(ArrayList<?> cookies) {
        if (cookies != null && cookies.size() >= 1) {
            for (Iterator<?> iter = cookies.iterator(); iter.hasNext();) {
                String cookieStr = (String) iter.next();
                if (cookieStr != null && cookieStr.length() >= 1) {
                    String cookieValue = "";
                    String lastValue = "";
                    String value = cookieStr;
                    int valueIdx = cookieStr.indexOf(";");
                    if (valueIdx >= 0) {
                        value = cookieStr.substring(0, valueIdx);
                    }
                    int equelIdx = value.indexOf("=");
                    if (equelIdx > 0) {
                        cookieValue = value.substring(0, equelIdx).trim();
                        lastValue = value.substring(equelIdx + 1)
                                .trim();
                    }
                    // The "expires" check below searches the whole lowercased string, attributes
                    // included.
                    String lwCookieStr = cookieStr.toLowerCase();
                    if (cookieValue.length() > 0 && lastValue.length() > 0) {
                        // Cookies carrying an expiry date are also kept as permanent ones.
                        if (lwCookieStr.indexOf("expires") >= 0) {
                            mPermCookies.put(cookieValue, lastValue);
                        }
                        mTmpCookies.put(cookieValue, lastValue);
                    }
                }
            }
        }
    }

    public String getTmpCookies() {
        return encodeCookie(mTmpCookies);
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public void setUrlEntity(UrlEncodedFormEntity urlEntity) {
        this.mUrlEntity = urlEntity;
    }

}
