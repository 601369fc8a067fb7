/*
 * Downloads one URL to a local file on the shared thread pool and reports progress, completion and
 * failure through JavaJsApi, tagging each callback with the object id and name given at
 * construction. init checks the URL and target path, cancels any earlier task and builds a new
 * one. The new task's hooks write the HTTP body in 10 KB chunks to a temp file beside the target
 * and rename it onto the target once the body is complete. start submits the task; cancel and
 * finish set its cancel flag.
 */
package com.neusoft.nems.widgetmanager.thread.handlerImpl;

import android.util.Log;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.nems.widgetmanager.thread.ThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class JavaJsDownloadHandlerImpl {
	private static final String TAG = "JavaJsDownloadHandlerImpl";
	private static final boolean LOG = false;

	private JavaJsApi m_oJavaJsApi = null;
	private int m_iObjectId = 0;
	private int m_iObjectName = 0;	

	private JavaJsHandlerBase m_oTaskBase = null;
	private String m_sDownloadUrl = null;
	private Map<String, String> m_oDownloadHeader = null;
	private ArrayList<BasicNameValuePair> m_oDownloadEntity = null;
	private String m_sLocalAddress = null;
	
	/**
	 * Last percentage passed to JavaJsApi; -1 means none yet, so the first report always goes
	 * through.
	 */
	private int m_iPercent = -1;
	
	public JavaJsDownloadHandlerImpl(
		int iObjId,
		int iObjNam,
		JavaJsApi oJavaJsApi)
	{
		m_iObjectId = iObjId;
		m_iObjectName = iObjNam;
		m_oJavaJsApi = oJavaJsApi;
	}
	
	public boolean init(String sUrl, String sLoc, Map<String, String> oHeader, ArrayList<BasicNameValuePair> oEntity)
	{
		boolean bRet = false;

		do{
			// A null or empty URL or local path returns false and leaves any previous task
			// untouched.
			if(sUrl == null || sLoc == null || sUrl.length() <= 0 || sLoc.length() <= 0)
				break;
			
	 		m_sDownloadUrl = sUrl;
			m_oDownloadHeader = oHeader;
			m_oDownloadEntity = oEntity;
			m_sLocalAddress = sLoc;
			
			m_iPercent = -1;
			// A previous task is only flagged to cancel; nothing waits for it before the new task
			// replaces it.
			cancel();
			
			JavaJsHandlerBase oTaskBase = new JavaJsHandlerBase(){
				// These fields copy the outer values when the task is built, so a later init
				// affects only the next task. The header map and entity list are the same objects,
				// though.
				private String mHttpUrl = getDownloadUrl();
				private Map<String, String> mHttpHeader = getDownloadHeader();
				private ArrayList<BasicNameValuePair> mHttpEntity = getDownloadEntity();
				private HttpClientUtil mHttpClient = null;
				private InputStream mInputStream = null;

				private String mLocalUrl = getLocalAddress();
				private File mLocalFile = null;
				private FileOutputStream mOutputStream = null;
				private int mTotalSum = 0;
	 			private int mReceiveSum = 0;
	 			private int mCurrentsum = 0;
	 			private byte[] mDataBuffer = null;
	 			
				@Override
				protected int onStart()
				{
					int iRet = -1;
					
					Log.d("DownloadTask", "DownloadTask|Start");
					
					/* 生成本地文件句柄 */
					do{
						if(mLocalUrl == null || mHttpUrl == null || mLocalUrl.length() <= 0 || mHttpUrl.length() <= 0)
							break;
						
						try {
							File tmpFileFile = new File(mLocalUrl);
							File tmpFileFile1 = tmpFileFile.getParentFile();
							// The temp file is created in the target's directory, so the final
							// rename stays within that directory. A failure here sets the
							// create-file error and skips the connection step.
							mLocalFile = File.createTempFile("download.", ".tmp", tmpFileFile1);
							mOutputStream = new FileOutputStream(mLocalFile);
						}catch(Exception e) {
							setError(ApplicationUtil.getResString(R.string.c_error_crate_file));
							break;
						}
					} while (false);
					
					/* 生成HTTP连接、输入流；获取长度 */
					do{
						if(mOutputStream == null)
							break;
						
						// Progress reads 0 before connecting and 10 once the stream is open and
						// the length has been checked.
						onProgress(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), 0);

						try {
							mHttpClient = new HttpClientUtil();
							mInputStream = mHttpClient.processGetInputStream(mHttpUrl, mHttpHeader, mHttpEntity);
						}catch(Exception e){
							setError(ApplicationUtil.getResString(R.string.c_error_net_connect));
							break;
						}

						if(mInputStream == null)
							break;
						
						int iLen = mHttpClient.getContentLength();
						// The free-space check runs only for a positive length. A length of 0 or
						// below is stored as is and turns off percentage updates in onStep.
						if(iLen > 0 && FileUtils.vaildateDownloadSize(iLen) == false){
							setError(ApplicationUtil.getResString(R.string.c_error_space_low));
							break;
						}
						
						mTotalSum = iLen;
						mDataBuffer = new byte[10 * 1024];
						
						iRet = 0;
					} while (false);
					
					if(iRet == 0)
						onProgress(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), 10);
					else if(getError() == null)
						setError(ApplicationUtil.getResString(R.string.c_error_net_connect));
					
					return iRet;
				}

				@Override
				protected int onStep()
				{
					int iRet = -1;
					boolean bReadOk = false;
					boolean bWriteOk = false;
					
					do{
	 					if(mInputStream != null){
	 						try {
	 	 						mCurrentsum = -2;
	 							mCurrentsum = mInputStream.read(mDataBuffer);
	 							bReadOk = true;
	 	 					} catch (Exception e) {
	 							setError(ApplicationUtil.getResString(R.string.c_error_net_receive));
	 							break;
	 	 					}
	 					}
	 					
	 					// A read of 0 or -1 writes nothing and falls through to the checks below.
	 					if(false == bReadOk || mCurrentsum <= 0)
	 						break;
	 					
	 					try {
							mReceiveSum += mCurrentsum;
							mOutputStream.write(mDataBuffer, 0, mCurrentsum);
							bWriteOk = true;
						} catch (Exception e) {
							setError(ApplicationUtil.getResString(R.string.c_error_write_file));
							break;
						}
					}while(false);
					
					// A write that brings the count exactly to the expected length reports no
					// progress here; completion runs on the next step, when read returns -1.
					try{
						/* 下载中 */
						if(	bWriteOk == true &&
							mTotalSum > 0 &&
							mReceiveSum < mTotalSum){
							// Percentages run from 10 to 100: with 1000 bytes expected and 500
							// received, 10 + 90*500/1000 = 55. The long multiply keeps 90 times
							// the received count from overflowing int past about 23.8 million
							// bytes.
							onProgress(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), 10 + (int)(90L * mReceiveSum / mTotalSum));
							iRet = 0;
						}

						/* 数据流结束 */
						else if(-1 == mCurrentsum){
							boolean isDownloadOK = false;

							if(mTotalSum > 0){
								/* 如果有长度信息，则返回值-1表示结束 */
								if(mReceiveSum == mTotalSum)
									isDownloadOK = true;
							}
							else{
								/* 如果没有长度信息，则网络仍可用时表示结束 */
								if(-1 == HttpClientUtil.isNetAvailable(false))
									isDownloadOK = false;
								else
									isDownloadOK = true;
							}

							/* 数据完整 */
							/* 结束下载 */
							if(isDownloadOK){
								closeStream();
								// mLocalFile is cleared after the rename so a later cancel or
								// error hook cannot delete the finished file.
								mLocalFile.renameTo(new File(mLocalUrl));
								mLocalFile = null;
								
								onProgress(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), 100);

								setDone(true);
								
								iRet = 0;
							}
							/* 数据不完整 */
							/* 置错误标志 */
							else{
								setError(ApplicationUtil.getResString(R.string.c_error_net_receive));
							}
						}
						else
							iRet = 0;
					}catch(Exception e){
					}
					
					// Any non-zero result carries an error message, falling back to the
					// unknown-error text.
					if(iRet != 0 && getError() == null)
						setError(ApplicationUtil.getResString(R.string.c_error_unkonwn));
					
					return iRet;
				}
				
				@Override
				protected int onDone()
				{
					onComplete(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), JavaJsDownloadHandlerImpl.this.getLocalAddress());
					
					return 0;
				}
				
				@Override
				protected int onCancel()
				{
					closeStream();
					FileUtils.deleteFile(mLocalFile);
					mLocalFile = null;

					return 0;
				}
				
				@Override
				protected int onError(int id, String msg)
				{
					// Failure is reported before cleanup; then, as on cancel, the streams are
					// closed and the temp file is deleted.
					onFailed(JavaJsDownloadHandlerImpl.this.getObjectId(), JavaJsDownloadHandlerImpl.this.getObjectName(), id, msg);
					closeStream();
					FileUtils.deleteFile(mLocalFile);
					mLocalFile = null;

					return 0;
				}

				@Override
				protected int onFinish(){
					// Clearing these collections also empties the outer handler's header map and
					// entity list, since they are the same objects.
					if(mHttpHeader != null)
						mHttpHeader.clear();
					if(mHttpEntity != null)
						mHttpEntity.clear();

					mHttpUrl = null;
					mHttpHeader = null;
					mHttpEntity = null;
					
					mHttpClient = null;
					mInputStream = null;
					mLocalUrl = null;
					mLocalFile = null;
					mOutputStream = null;
					mTotalSum = 0;
		 			mReceiveSum = 0;
		 			mCurrentsum = 0;
		 			mDataBuffer = null;
		 			
					Log.d("DownloadTask", "DownloadTask|Finish");

					return 0;
				}

				private void closeStream()
				{
		 			// Output is flushed and closed first, then the HTTP client is shut down and
		 			// the input closed. Each step has its own try so one failure does not skip the
		 			// rest, and the fields are nulled so a second call does nothing.
		 			if(mOutputStream != null){
		 				try{
		 					mOutputStream.flush();
		 				}catch(Exception e){
		 				}

		 				try{
		 					mOutputStream.close();
		 				}catch(Exception e){
		 				}

		 				mOutputStream = null;
		 			}

					if(mHttpClient != null){
						try {
							mHttpClient.shutdown();
						} catch (Exception e) {
						}
						
						mHttpClient = null;
					}
					
					if(mInputStream != null){
						try {
							mInputStream.close();
						} catch (Exception e) {
						}
						
						mInputStream = null;
					}
				}

			};
			
			m_oTaskBase = oTaskBase;
			
			bRet = true;
		}while(false);
		
		return bRet;		
	}
	
	public boolean start()
	{
		boolean bRet = false;
		
		if(m_oTaskBase != null){
			// true means a task existed and was passed to the pool, not that it finished.
			ThreadPool.getInstance().execute(m_oTaskBase);
			bRet = true;
		}
		
		return bRet;
	}
	
	public void cancel()
	{
		if(m_oTaskBase != null)
			m_oTaskBase.setCancel(true);
	}

	public boolean isRunning()
	{
		boolean bRet = false;
		
		if(m_oTaskBase != null)
			bRet = m_oTaskBase.isRunning();
		
		return bRet;
	}

	public void finish()
	{
		// The task is flagged to cancel before the request data it shares is cleared. Dropping the
		// reference makes start return false until init runs again.
		if(m_oTaskBase != null)
			m_oTaskBase.setCancel(true);

		if(m_oDownloadHeader != null)
			m_oDownloadHeader.clear();
		
		if(m_oDownloadEntity != null)
			m_oDownloadEntity.clear();

		m_oJavaJsApi = null;
		m_iObjectId = 0;
		m_iObjectName = 0;	

		m_oTaskBase = null;
		m_sDownloadUrl = null;
		m_oDownloadHeader = null;
		m_oDownloadEntity = null;
		m_sLocalAddress = null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	private boolean onProgress(int iObjId, int iObjNam, int iPercent)
	{
		boolean bRet = false;
		
		do{
			// Consecutive repeats of a percentage are dropped and return false.
			if(m_iPercent == iPercent)
				break;
			
			m_iPercent = iPercent;
			
			if(m_oJavaJsApi != null)
				bRet = m_oJavaJsApi.setDownloadOnProgress(iObjId, iObjNam, iPercent);
			
		} while (false);			

		return bRet;
	}
	
	private boolean onComplete(int iObjId, int iObjNam, String sFilepath)
	{
		boolean bRet = false;
		
		if(m_oJavaJsApi != null)
			bRet = m_oJavaJsApi.setDownloadOnComplete(iObjId, iObjNam, sFilepath);
		
		return bRet;
	}
	
	private boolean onFailed(int iObjId, int iObjNam, int iErrno, String sErrmsg)
	{
		// With no JavaJsApi attached, failure reporting returns true while progress and completion
		// return false.
		boolean bRet = true;
		
		if(m_oJavaJsApi != null)
			bRet = m_oJavaJsApi.setDownloadOnFailed(iObjId, iObjNam, iErrno, sErrmsg);
		
		return bRet;
	}
	
	public String getDownloadUrl() {
		// Null becomes an empty string, which the task's start hook treats as missing.
		return m_sDownloadUrl == null ? "" : m_sDownloadUrl;
	}

	public Map<String, String> getDownloadHeader() {
		return m_oDownloadHeader;
	}

	public ArrayList<BasicNameValuePair> getDownloadEntity() {
		return m_oDownloadEntity;
	}

	public String getLocalAddress() {
		return m_sLocalAddress == null ? "" : m_sLocalAddress;
	}

	public int getObjectId(){
		return m_iObjectId;
	}
	
	public int getObjectName(){
		return m_iObjectName;
	}
}
