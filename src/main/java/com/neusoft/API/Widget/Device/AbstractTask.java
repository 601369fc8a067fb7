/*
 * Base for background tasks that report completion to an Android Handler with a TASK_FINISHED
 * message carrying the task itself. Subclasses override run and parseResponseBody.
 * newResponseHandler wires an AbstractHttpHandler so that the response body is parsed and
 * finishedCallback follows. Errors are recorded with setError. Once a task is cancelled,
 * finishedCallback sends nothing.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public abstract class AbstractTask {
	
	private static final String TAG = "AbstractTask";

	public static final int TASK_FINISHED = 1000;
    
    public static final int ERROR_NO_ERROR = 0;
    public static final int ERROR_FAILED = 1;
    public static final int RESPONSE_STATUS_SUCCESS = 0;
    public static final int ERROR_RESPONSE_XML = 1000;
    public static final int ERROR_RESQUEST_XML = 1001;
    
    /**
     * Static, so each new task replaces the context seen by all tasks.
     */
    protected static Context mContext = null;
    
    protected Handler mCallback = null;
    protected int mErrorCode = ERROR_NO_ERROR;
    protected String mErrorMsg = "";
    
    private boolean mIsCanceled = false;
    
    private int mTaskType = 0;
    
    public AbstractTask(Context context, Handler callback) {
    	mContext = (context != null) ? context.getApplicationContext() : null;
    	mCallback = callback;
    	
    	netConnect();
    }
    
    /**
     * Returns early unless the data state is connected. If the lookup throws, for example because
     * the context is null, the trace is printed and the method goes on.
     */
    private void netConnect(){
    	try {
			final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	   	    if (TelephonyManager.DATA_CONNECTED != tm.getDataState())
	  	      {
	  	        return;
	  	      }
		} catch (Exception e) {
			e.printStackTrace();
		}
      
	      DefaultHttpClient httpClient = new DefaultHttpClient();
	      final String strProxyHost="10.0.0.172";
	      final int iProxyPort=80;
	      final HttpHost localHttpHost = new HttpHost(strProxyHost, iProxyPort);
	      httpClient.getParams().setParameter("http.route.default-proxy", localHttpHost);
   }
    
    /**
     * Only sets the flag. It does not stop any work under way, and it makes finishedCallback send
     * nothing.
     */
    public void cancel () {
    	
    	if (!mIsCanceled) {
    		mIsCanceled = true; 
    	}
    }
    
    /**
     * mCallback is cleared after sending, so at most one message goes out and getCallbackHandler
     * returns null afterwards.
     */
    protected void finishedCallback() {
        if (mCallback != null && !isCanceled()) {
        	Log.d(TAG, "finishedCallback");
    		Message msg = mCallback.obtainMessage(TASK_FINISHED, this);
        	mCallback.sendMessage(msg);
        	mCallback = null;
        }
    }
    
    /**
     * A message "timeout" with code 1 gives "timeout(1)". A null message gives "null(1)".
     */
    public String formatErrMsg() {
        return "" + mErrorMsg + "(" + mErrorCode + ")";
    }
    
    public Handler getCallbackHandler() {
    	return mCallback;
    }
    
    public int getErrorCode() {
    	return mErrorCode;
    }
    
    public String getErrorMsg() {
    	return mErrorMsg;
    }
    
    public int getTaskType () {
    	return mTaskType;
    }
    
    public boolean isCanceled() {
    	return mIsCanceled;
    }
    
    /**
     * A handler for this task's request: it hands the response body to parseResponseBody and then
     * reports the task finished. A body that cannot be parsed sets ERROR_RESPONSE_XML.
     */
    protected AbstractHttpHandler newResponseHandler() {
    	return new AbstractHttpHandler() {
    		@Override
    		protected void onFinish() {
    			try {
    				// mData is null when the response had no body.
    				parseResponseBody(mData);
    			} catch (Exception e) {
    				setError(ERROR_RESPONSE_XML, e.getMessage());
    			}
    			// Runs even after a parse error, so the receiver must check getErrorCode.
    			finishedCallback();
    		}
    	};
    }
    
    protected void parseResponseBody(byte[] body) throws XmlPullParserException, IOException {
    }
    
    public void run () {
    	
    }
    
    protected void setError(int error, String errorMsg) {
        this.mErrorCode = error;
        this.mErrorMsg = errorMsg;
    }
    
    public void setTaskType (int taskType) {
    	mTaskType = taskType;
    }
}
