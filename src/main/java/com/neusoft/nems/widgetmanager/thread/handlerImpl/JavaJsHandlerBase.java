/*
 * Runs one task through a fixed lifecycle. It calls onStart, then repeats onStep while the last
 * result is 0 and neither done nor cancel is set. Then exactly one of onCancel, onDone or onError
 * runs, and finally onFinish. Cancel wins over the other outcomes. Any nonzero result goes to
 * onError with the stored error text.
 */
package com.neusoft.nems.widgetmanager.thread.handlerImpl;

import android.util.Log;

import com.neusoft.nems.widgetmanager.thread.IThreadHandler;

public abstract class JavaJsHandlerBase implements IThreadHandler {

	private final static boolean LOG = false;

	private final static String TAG = "JavaJsHandlerBase";

	/**
	 * Volatile so that a cancel request or running check from another thread is seen by the thread
	 * inside action.
	 */
	private volatile boolean mRunning = false;
	private volatile boolean mDone = false;
	private volatile boolean mCancel = false;
	private int mErrno = 0;
	private String mError = null;

	/**
	 * This method will be called by other classes, inherited of
	 * IThreadHandler.
	 * 
	 * @throws Throwable
	 */
	public void action() throws Throwable {

		int iRet = -1;

		mRunning = true;
		setDone(false);

		// If onStart throws, iRet stays -1 and the run ends in onError.
		try{
			iRet = onStart();
		}catch(Exception e){
			if(LOG) Log.e(TAG, "onStart|excption");
		}

		while (iRet == 0 && !isDone() && !isCancel()) {
			// If onStep throws, iRet keeps its previous value of 0, so the loop tries another
			// step.
			try{
				iRet = onStep();
			}catch(Exception e){
				if(LOG) Log.e(TAG, "onStep|excption");
			}
		}

		if (isCancel()) {
			try{
				onCancel();
			}catch(Exception e){
				if(LOG) Log.e(TAG, "onCancel|excption");
			}
		} else {
			if (iRet == 0) {
				if (isDone()) {
					try{
						onDone();
					}catch(Exception e){
						if(LOG) Log.e(TAG, "onDone|excption");
					}
				}
			} else {
				try{
					onError(iRet, getError());
				}catch(Exception e){
					if(LOG) Log.e(TAG, "onError|excption");
				}
			}
		}

		onFinish();

		// Flags are cleared so the same instance can run again; mErrno and mError are kept.
		setCancel(false);
		setDone(false);
		mRunning = false;
	};

	protected abstract int onStart();

	protected abstract int onStep();

	protected abstract int onDone();

	protected abstract int onCancel();

	protected abstract int onError(int iErrno, String sError);

	protected abstract int onFinish();

	public final int getErrno() {
		return mErrno;
	}

	protected final void setErrno(int iErrno) {
		mErrno = iErrno;
	}

	public final String getError() {
		return mError;
	}

	protected final void setError(String sError) {
		mError = sError;
	}

	public final boolean isRunning() {
		return mRunning;
	}

	protected final boolean isDone() {
		return mDone;
	}

	protected final void setDone(boolean flag) {
		mDone = flag;
	}

	public final boolean isCancel() {
		return mCancel;
	}

	public final void setCancel(boolean flag) {
		mCancel = flag;
	}

}
