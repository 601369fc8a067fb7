/*
 * Collects an HTTP response's status, headers and body, unzipping gzip bodies, and then either
 * re-issues the stored request or delivers the result. handleResponse drives the flow.
 * parseResponse fills mStatusCode and mHeaders and streams the body through data() into a list of
 * chunks. The set-cookie values go to the NetworkManager. doRedirect and skipDefaultWapPage may
 * call clearState and re-send the request through NetworkManager.requestURL, passing this same
 * handler. Otherwise buildBody joins the chunks into mData and onFinish runs.
 * setCachedRequestParam and setNetworkManager must be called before the response arrives for
 * either re-send to happen.
 */
package com.neusoft.API.Widget.Device;

import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;

public class AbstractHttpHandler {
	protected Header[] mHeaders = null;
	protected NetworkManager mNetworkMgr = null;
	public static final int HTTP_NO_ERROR = 0;
	protected int mStatusCode = -1;
	/**
	 * Body chunks in arrival order. mDataBuilderLength holds the sum of their lengths, which
	 * buildBody uses to size mData.
	 */
	protected ArrayList<byte[]> mDataBuilder = new ArrayList<byte[]>();
	private int mDataBuilderLength = 0;
	protected byte[] mData = null;
	/**
	 * clearState does not reset this, so the count carries across a chain of re-sent requests and
	 * restarts only on a non-redirect status.
	 */
	private int mRedirectCount = 0;
	/**
	 * Never reset, so one handler re-sends for a wap page at most once.
	 */
	private boolean mWapRetried = false;
	
	protected int mErrorCode = HTTP_NO_ERROR;
	protected String mErrorMsg = null;
	
	/**
	 * The method, URL, headers and body that doRedirect and skipDefaultWapPage replay.
	 */
	protected Map<?, ?> mCachedHeader = new HashMap<Object, Object>();
	protected String mCachedMethod = "";
	protected String mCachedUrl = "";
	protected byte[] mCachedBody = null;
	
	public AbstractHttpHandler () {
		
	}
	
	/**
	 * Copies the chunks in order into one array sized by the running total. For chunks of 1024 and
	 * 300 bytes, mData gets 1324 bytes and the second chunk starts at offset 1024. With no chunks
	 * mData is left unchanged, which is null after clearState.
	 */
	private void buildBody () {

		final int totalBufferCount = mDataBuilder.size();
		if (totalBufferCount > 0 && mDataBuilderLength > 0) {
				mData = new byte[mDataBuilderLength];
			
				int count = 0;
				for (int i = 0; i < totalBufferCount; i ++) {
					final byte[] buffer = mDataBuilder.get(i);
					System.arraycopy(buffer, 0, mData, count, buffer.length);
					count += buffer.length;
				}
				
				mDataBuilder.clear();
		}
	}
	
	private void notifyFinish () {
		onFinish();
	}
	
	/**
	 * Resets the per-response state before a re-sent request reuses this handler. The cached
	 * request, the redirect count and the wap flag are kept.
	 */
	protected void clearState() {
		mDataBuilder.clear();
		mDataBuilderLength = 0;
		mHeaders = null;
		mStatusCode = -1;
		mErrorCode = HTTP_NO_ERROR;
		mErrorMsg = null;
		mData = null;
	}
	
	/**
	 * Copies the first length bytes because parseResponse reuses one buffer for every read.
	 * Storing b itself would make every chunk share the last contents.
	 */
	public void data(byte[] b, int length) {
			final byte[] buffer = new byte[length];
			System.arraycopy(b, 0, buffer, 0, length);
			
			mDataBuilder.add(buffer);
			mDataBuilderLength += length;
	}
	
	/**
	 * Counts consecutive 301, 302, 303 and 307 responses. Any other status resets the count. A
	 * redirect replays the cached method, headers and body against the Location URL. Returns
	 * true only when the request was re-issued.
	 */
	protected boolean doRedirect () {
		final String TAG = "AbstractHttpHandler";
		if (HttpStatus.SC_MOVED_PERMANENTLY == mStatusCode
			|| HttpStatus.SC_MOVED_TEMPORARILY == mStatusCode
			|| HttpStatus.SC_SEE_OTHER == mStatusCode
			|| HttpStatus.SC_TEMPORARY_REDIRECT == mStatusCode) {
			
			mRedirectCount ++;
			// On the 11th redirect in a row this returns false, so handleResponse goes on and
			// delivers the redirect response itself.
			if (mRedirectCount > 10) {
				Log.e(TAG, "Exceed max redirect count");
				return false;
			}
			
			if (mHeaders != null) {
				final String location = getSingleHeader("location");
				Log.i(TAG, "Redirect: " + mStatusCode + " - " + location);
				if (null != location && location.length() >= 1 && mNetworkMgr !=null) {
					// Clears this response's state so the redirected response starts empty. The
					// result of requestURL becomes the return value.
					clearState();
					return this.mNetworkMgr.requestURL(mCachedMethod, location, mCachedHeader, mCachedBody, this);
				}
			}
		} else {
			mRedirectCount = 0;
		}
		return false;
	}
	
	public void error(int errorCode, String errorMsg) {
		mErrorCode = errorCode;
		mErrorMsg = errorMsg;
	}
	
	/**
	 * Matches names case-insensitively and collects every matching value in header order. Gives an
	 * empty list when there are no headers or the name is null or empty.
	 */
	protected ArrayList<?> getMultiHeader(String name) {
		ArrayList<String> result = new ArrayList<String>();
		if (mHeaders != null && name!= null && name.length() >= 1) {
			for (Header header : mHeaders) {
				if (null == header) {
					continue;
				}
		
				if (name.equalsIgnoreCase(header.getName())) {
					Log.d("AbstractHttpHandler", "getMultiHeader:" + header.getName() + ";" + header.getValue());
					result.add(header.getValue());
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first value whose name matches case-insensitively, or null when nothing matches.
	 */
	protected String getSingleHeader (String name) {
		if (mHeaders != null && name != null && name.length() >= 1) {
			for (Header header : mHeaders) {
				if (null == header) {
					continue;
				}
				
				if (name.equalsIgnoreCase(header.getName())) {
					return header.getValue();
				}
			}
		}
		return null;
	}
	
	/**
	 * Parsing must come first because the cookie, redirect and wap checks read the status and
	 * headers it stores. A read failure is only recorded through error(), and the steps after it
	 * still run. The body is built and onFinish called only when neither check re-sent the
	 * request.
	 */
	public void handleResponse (HttpResponse response) {
		parseResponse(response);

		final ArrayList<?> values = getMultiHeader("set-cookie");
		if (mNetworkMgr != null) {
			mNetworkMgr.handleResponseCookie(values);
		}
		if ((!doRedirect()) && (!skipDefaultWapPage())) {
			buildBody();
			notifyFinish();
		}
	}
	
	/**
	 * Hook for subclasses, called once the body is in mData. mErrorCode and mErrorMsg show any
	 * read failure.
	 */
	protected void onFinish () {
		
	}
	
	/**
	 * Returns false for a null response or when reading the body throws. Any bytes read before the
	 * exception stay in mDataBuilder.
	 */
	protected boolean parseResponse(HttpResponse response) 
	{
		final String TAG = "AbstractHttpHandler";
		if (response == null) {
			Log.e(TAG, "response is null");
			return false;
		}
		
		StatusLine status = response.getStatusLine();
		if(status != null)
		{
			mStatusCode = status.getStatusCode();
		}
		
		response.getAllHeaders();
		mHeaders = response.getAllHeaders();
		
		InputStream inputStream = null;
		
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				inputStream = entity.getContent();
				org.apache.http.Header contentEncoding = entity.getContentEncoding();
				
				if (contentEncoding != null) {
					String value = contentEncoding.getValue();
					// A plain substring test, so any Content-Encoding value containing "gzip" is
					// unzipped.
					if (value != null && value.indexOf("gzip") != -1) {
						
						GZIPInputStream gzipInputStream = new GZIPInputStream (inputStream);
						inputStream = gzipInputStream;
					}
				}
			}
			
			
			if (null != inputStream) {
				byte[] buffer = new byte[1024];
				int i, c = 0;
				
				// read the body in chunks of buffer.length bytes until end of stream
				while (c != -1) {
					// Reads one byte at a time and fills the buffer up to 1024 bytes. A 2500-byte
					// body gives chunks of 1024, 1024 and 452 bytes. Once read returns -1, the
					// outer loop stops.
					for (i = 0; (i < buffer.length)
						&& ((c = inputStream.read()) != -1); i ++) {
						buffer[i] = (byte)c;
					}
		
					if (i > 0) {
						data(buffer, i);
					}
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "Error parse input stream");
			// The "" prefix turns a null exception message into the text "null".
			final String errorMsg = "" + e.getMessage();
			error(-1, errorMsg);
			return false;
		} finally {
			// When the gzip wrapper is used, closing it also closes the entity stream under it.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					Log.e(TAG, "Error close input stream");
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Stores the request so that a redirect or wap retry can send it again.
	 */
	public void setCachedRequestParam (String method, String url, Map<?, ?> headers, byte[] body) {
		mCachedMethod = method;
		mCachedUrl = url;
		mCachedHeader = headers;
		mCachedBody = body;
	}
	
	public void setNetworkManager (NetworkManager networkMgr) {
		mNetworkMgr = networkMgr;
	}
	
	/**
	 * When the content type contains "wap" (an operator's default page), the cached request is
	 * re-issued once, if a cached URL and a network manager exist, and true is returned. Otherwise
	 * returns false, so the response is delivered.
	 */
	protected boolean skipDefaultWapPage () {
		if (mHeaders != null) {
			String contentType = getSingleHeader("content-type");
			if (contentType != null && contentType.indexOf("wap") != -1) {
				Log.i("AbstractHttpHandler", "Wap page, retry: " + mCachedUrl);
				if (!mWapRetried && mCachedUrl != null && mCachedUrl.length() >= 1 && mNetworkMgr != null) {
					mWapRetried = true;
					clearState();
					return mNetworkMgr.requestURL(mCachedMethod, mCachedUrl, mCachedHeader, mCachedBody, this);
				}
			}
		}
		return false;
	}
	
}
