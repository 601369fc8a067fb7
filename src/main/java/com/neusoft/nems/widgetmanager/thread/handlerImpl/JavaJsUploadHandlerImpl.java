/*
 * Uploads one local file to a URL in the background and reports progress, the response or a
 * failure to JavaJsApi, tagged with an object id and name. init checks its arguments and builds a
 * handler whose onStart does the whole upload in one HttpClientUtil call. The file is streamed
 * into the request body chunk by chunk. start submits that handler to ThreadPool, cancel sets its
 * flag, and finish drops every reference so that later callbacks report nothing.
 */
package com.neusoft.nems.widgetmanager.thread.handlerImpl;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.javajs.JavaJsApi;
import com.neusoft.nems.widgetmanager.thread.ThreadPool;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;

public class JavaJsUploadHandlerImpl {

	private final static boolean LOG = false;

	private final static String TAG = "JavaJsUploadHandlerImpl";

	private JavaJsApi m_oJavaJsApi = null;
	private int m_iObjectId = 0;
	private int m_iObjectName = 0;

	private JavaJsHandlerBase m_oTaskBase = null;
	private String m_sUploadUrl = null;

	private Map<String, String> m_oUploadHeader = null;

	private String m_sLocalAddress = null;

	private String m_sMimiType = null;

	public JavaJsUploadHandlerImpl(final int iObjectId, final int iObjectName,
			final JavaJsApi oJavaJsApi) {
		this.m_iObjectId = iObjectId;
		this.m_iObjectName = iObjectName;
		this.m_oJavaJsApi = oJavaJsApi;
	}

	/**
	 * Returns false and changes nothing if the URL, path or MIME type is null or empty; the header
	 * map may be null.
	 */
	public boolean init(String sURL, String sPath, String sMimeType,
			Map<String, String> oHeader) {
		boolean bRet = false;
		if (null == sURL || null == sPath || null == sMimeType) {
			return bRet;
		}

		if (0 >= sURL.length() || 0 >= sPath.length() || 0 >= sMimeType.length()) {
			return bRet;
		}

		m_sUploadUrl = sURL;
		m_oUploadHeader = oHeader;
		m_sLocalAddress = sPath;
		m_sMimiType = sMimeType;
		
		// cancel any previous upload task;
		cancel();
		
		// upload task base class;
		m_oTaskBase = new JavaJsHandlerBase() {

			// These initializers run when the task is built, so the task keeps the URL and path
			// given to this init even if init or finish runs later.
			private String mHttpUrl = getUploadUrl();

			private Map<String, String> mHttpHeader = getUploadHeader();

			String mLocalUrl = getLocalAddress();

			private String mStrResponse = null;

			private int mPercent = 0;

			int iTotalSum = 0;

			int iSendSum = 0;

			int iCurrentsum = 0;

			// Performs the entire upload here and then sets done. The step loop in action never
			// runs, and onStep only returns -1. Success means a non-null response. Any other
			// result returns -1, which action passes to onError as the errno.
			protected int onStart() {

				int iRet = -1;
				Log.d("UploadTask", "UploadTask|Start");

				ContentProducer cp = new ContentProducer() {

					public void writeTo(OutputStream oOut) throws IOException {

						// Throwing after the copy makes a cancelled or failed copy surface as an
						// IOException from the body write, not as a complete body.
						if (null != mLocalUrl && 0 < mLocalUrl.length()) {
							boolean exception = false;
							try {
								File file = new File(mLocalUrl);
								int size = (int) file.length();
								iTotalSum = size;
								iSendSum = 0;
								iCurrentsum = 0;
								FileInputStream inputStream = new FileInputStream(
										file);
								onSendContent(oOut, inputStream);
							} catch (Exception e) {
								exception = true;
								if (LOG)
									Log.d("Upload", "Write Content Exception");
							}
							if (isCancel() || exception || getError() != null) {
								throw new IOException();
							}
						}
					}
				};

				if (null != mHttpUrl && 0 < mHttpUrl.length()) {
					try {
						mStrResponse = HttpClientUtil.processGetXml(mHttpUrl,
								mHttpHeader, new EntityTemplate(cp));
					} catch (Exception e) {
						if (LOG)
							Log.e(TAG, "Failed to upload by exception.");
						// Keeps a more specific read or send error already recorded by a step, and
						// sets none when the failure came from a cancel.
						if (!isCancel() && getError() == null) {
							setError(ApplicationUtil
									.getResString(R.string.c_error_net_connect));
						}
					}
				}

				if (null != mStrResponse) {
					iRet = 0;
				}

				setDone(true);
				if (iRet == 0) {
					onPercent(100);
					if (LOG)
						Log.d(TAG, "Upload:[" + mHttpUrl + "] succeed.");
				} else {
					if (LOG)
						Log.e(TAG, "Upload:[" + mHttpUrl + "] failed.");
					if (getError() == null) {
						setError(ApplicationUtil
								.getResString(R.string.c_error_unkonwn));
					}
				}
				return iRet;
			}

			final void onSendContent(OutputStream oOut, InputStream oIn) {
				boolean bFlag = true;
				byte[] buffer = new byte[10240];
				if (oOut != null && oIn != null) {
					// An exception inside a step leaves bFlag true, so copying continues until a
					// step returns false or cancel is set.
					while (bFlag && !isCancel()) {
						try {
							bFlag = onSendContentStep(oOut, oIn, buffer);
						} catch (Exception e) {
							if (LOG)
								Log.e(TAG, "onSendContentStep exception.");
						}
					}
				}
				try {
					oIn.close();
				} catch (Exception ex) {
					if (LOG)
						Log.e(TAG, "close file stream exception.");
				}
			}

			private boolean onSendContentStep(OutputStream oOut,
					InputStream oIn, byte[] buffer) {
				boolean bFlag = false;

				boolean bReadSuc = false;
				boolean bWriteSuc = false;
				boolean bSuc = false;

				if (null != oIn) {
					try {
						// Preset to -2 so a failed read is mistaken neither for data nor for end
						// of file (-1), and the step ends the loop.
						iCurrentsum = -2;
						iCurrentsum = oIn.read(buffer);
						bReadSuc = true;
					} catch (Exception e1) {
						setError(ApplicationUtil
								.getResString(R.string.c_error_read_file));
					}
				}

				if (bReadSuc && 0 < iCurrentsum) {
					try {
						oOut.write(buffer, 0, iCurrentsum);
						iSendSum += iCurrentsum;
						bWriteSuc = true;
					} catch (Exception e) {
						setError(ApplicationUtil
								.getResString(R.string.c_error_net_send));
					}
				}

				try {
					// Example: a 100000-byte file after 50000 bytes sent gives 10 +
					// 50000*80/100000 = 50. The long cast keeps iSendSum*80 from overflowing int.
					if (bWriteSuc && 0 < iTotalSum && iSendSum < iTotalSum) {
						// sending progress is mapped onto 10..90 percent
						onPercent(10 + (int) (((long) iSendSum * 80) / iTotalSum));
						bFlag = true;
					} else {
						// Once the last chunk brings iSendSum up to iTotalSum, iCurrentsum is
						// positive and bFlag stays false. So 90 is reported only when a read hits
						// end of file first, as with an empty file.
						if (-1 == iCurrentsum) {
							onPercent(90);
							bFlag = false;
						}
					}
					bSuc = true;
				} catch (Exception exception) {

				}
				// An exception from the progress callback lands here and records an error. writeTo
				// then throws and fails the upload.
				if (!bSuc && null == getError()) {
					setError(ApplicationUtil
							.getResString(R.string.c_error_unkonwn));
				}
				return bFlag;
			}

			protected int onStep() {
				return -1;
			}

			protected boolean onPercent(int iPercent) {
				// Only rising values are forwarded, so a repeat of the same percentage is dropped.
				// mPercent resets in onFinish.
				if (iPercent > mPercent) {
					mPercent = iPercent;
					onProgress(getObjectId(), getObjectName(), iPercent);
				}
				return true;
			}

			protected int onDone() {
				int iRet = 0;
				onComplete(getObjectId(), getObjectName(), mStrResponse);
				return iRet;
			}

			protected int onCancel() {
				return 0;
			}

			protected int onError(int iErrno, String sError) {
				int iRet = 0;
				onFailed(getObjectId(), getObjectName(), iErrno, sError);
				return iRet;
			}

			protected int onFinish() {
				int iRet = 0;

				// The map cleared here is the one passed to init, because getUploadHeader returns
				// that same reference.
				if (null != mHttpHeader) {
					mHttpHeader.clear();
				}
				mHttpUrl = null;
				mHttpHeader = null;
				mLocalUrl = null;
				mStrResponse = null;
				mPercent = 0;

				iTotalSum = 0;
				iSendSum = 0;
				iCurrentsum = 0;

				Log.d("UploadTask", "UploadTask|Finish");
				return iRet;
			}
		};
		
		bRet = true;

		return bRet;
	};

	/**
	 * Returns false when no task exists, either because init never succeeded or because finish
	 * ran.
	 */
	public boolean start() {
		boolean bRet = false;
		if (null != m_oTaskBase) {
			ThreadPool.getInstance().execute(m_oTaskBase);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * A cancel set before start is not cleared when action begins, so that run aborts at its first
	 * body write and ends in onCancel.
	 */
	public void cancel() {
		if (null != m_oTaskBase) {
			m_oTaskBase.setCancel(true);
		}
		return;
	}

	public boolean isRunning() {
		boolean bRet = false;
		if (null != m_oTaskBase) {
			bRet = m_oTaskBase.isRunning();
		}
		return bRet;
	}

	public void finish() {
		if (null != m_oTaskBase) {
			m_oTaskBase.setCancel(true);
		}

		if (null != m_oUploadHeader) {
			m_oUploadHeader.clear();
		}
		// A task still running keeps its own settings, but its progress, complete and failed
		// callbacks now find no JavaJsApi and report nothing, with object id and name read back as
		// 0.
		m_oJavaJsApi = null;
		m_iObjectId = 0;
		m_iObjectName = 0;

		m_oTaskBase = null;
		m_sUploadUrl = null;
		m_oUploadHeader = null;
		m_sLocalAddress = null;
		m_sMimiType = null;
		return;
	}

	protected void finalize() throws Throwable {
		super.finalize();
		if (LOG)
			Log.d(TAG, "UploadHandler finalize.");
	}

	final boolean onProgress(int iObjectId, int iObjectName, int iPercent) {
		boolean bRet = false;
		if (null != m_oJavaJsApi) {
			bRet = m_oJavaJsApi.setUploadOnProgress(iObjectId, iObjectName,
					iPercent);
		}
		return bRet;
	}

	final boolean onComplete(int iObjectId, int iObjectName, String sResponse) {
		boolean bRet = false;
		if (null != m_oJavaJsApi) {
			bRet = m_oJavaJsApi.setUploadOnComplete(iObjectId, iObjectName,
					sResponse);
		}
		return bRet;
	}

	final boolean onFailed(int iObjectId, int iObjectName, int iErrno,
			String sError) {
		boolean bRet = false;
		if (null != m_oJavaJsApi) {
			bRet = m_oJavaJsApi.setUploadOnFailed(iObjectId, iObjectName,
					iErrno, sError);
		}
		return bRet;
	}

	// get methods;
	public String getUploadUrl() {
		// Returns an empty string instead of null, so a task built from it sees a zero length and
		// skips the HTTP call.
		String sRet = "";
		if (null != m_sUploadUrl) {
			sRet = m_sUploadUrl;
		}
		return sRet;
	}

	public Map<String, String> getUploadHeader() {
		Map<String, String> sRet = m_oUploadHeader;
		return sRet;
	}

	public String getLocalAddress() {
		String sRet = "";
		if (null != m_sLocalAddress) {
			sRet = m_sLocalAddress;
		}
		return sRet;
	}

	public String getMimiType() {
		String sRet = "";
		if (null != m_sMimiType) {
			sRet = m_sMimiType;
		}
		return sRet;
	}

	// get field values;
	public int getObjectId() {
		return m_iObjectId;
	}

	public int getObjectName() {
		return m_iObjectName;
	}
}
