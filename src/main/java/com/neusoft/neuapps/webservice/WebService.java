/*
 * Runs a background Android service whose single worker thread takes request names from
 * MessageQueue, calls the matching CommonTransferWebService request and broadcasts the result as
 * an Intent carrying a "service_status" extra. addMessage queues a name and notifies the worker,
 * which otherwise blocks on the service object's monitor. The worker only handles a message when a
 * network is active and the server answers; otherwise it broadcasts a timeout or unavailable
 * action. appUpdateManager starts FTP downloads on their own threads. Each download records its
 * progress in the shared list and delList under the WebService.class lock, then unzips or installs
 * the finished package.
 */
package com.neusoft.neuapps.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;

import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.install.InstallWidgetApp;
import com.neusoft.neuapps.ftp.ContinueFtp;
import com.neusoft.neuapps.ftp.DownloadProgressListener;
import com.neusoft.neuapps.util.contants;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class WebService extends Service {
	/**
	 * Set in onCreate and returned by Instance(), so addMessage notifies the same object the
	 * worker thread waits on.
	 */
	private static WebService self_;
	public static String TAG = "WebService";
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	/**
	 * Worker running mTask; onDestroy interrupts it to end the loop.
	 */
	private static Thread thr = null;
	private String strSdPath = Environment.getExternalStorageDirectory().getPath();
	private Intent mIntent;
	Thread mDownLoadThread = null;
	boolean isFromAPPCenter = false;
	private String ftpName = "";
	private String ftpPSw = "";
	String mapKey = "data";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		self_ = this;
		// The thread policy applies to the thread calling onCreate, and only logs. The VM policy
		// ends the process on a leaked SQLite object because of penaltyDeath.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		// The database is opened and initialised before the worker starts, since download
		// callbacks read and update it.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				getApplicationContext(), "db_appsmanager", null, 2);
		mAppsCenterDatabaseHelper.initDataBase();
		ftpName = "FTP_USER";
		ftpPSw = "FTP_PASSWORD";
		mIntent = new Intent();
		mDownLoadThread = new Thread();
		super.onCreate();
		// Started last, so the loop only runs once the helper and intent fields are set.
		thr = new Thread(null, mTask, "CM_StateMachineService.");
		thr.start();
	}

	@Override
	public void onDestroy() {
		if (thr != null) {
			// The interrupt either ends the loop at its next isInterrupted check or breaks wait()
			// in waitThread, which sets the flag again.
			thr.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Locks WebService.class, not the instance. The worker is only notified when the queue accepts
	 * the message.
	 */
	public static synchronized boolean addMessage(String msg) {
		boolean ret = false;
		ret = MessageQueue.appendMessage(msg);
		if (ret == true) {
			Instance().wakeupThread();
		}
		return ret;
	}

	Runnable mTask = new Runnable() {
		public void run() {

			// Each pass removes at most one message. When the queue is empty it blocks in
			// waitThread until wakeupThread notifies it.
			while (!Thread.currentThread().isInterrupted()) {
				if (MessageQueue.Instance().isEmpty() == false) {
					String msg = MessageQueue.Instance().getMessage();
					HttpClientUtil.isNetAvailable(false);
					ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					// The server check alone decides the failure branch: if it fails,
					// "server_timeout" is sent whatever the network state. "net_work_unavailable"
					// is sent only when no active network exists but the server check passes. In
					// both cases the dequeued message is dropped.
					if (connectivityManager.getActiveNetworkInfo() != null
							&& CommonTransferWebService
									.checkInternetConnection()) {
						// With an active network that reports unavailable, the message is consumed
						// without any broadcast.
						if (connectivityManager.getActiveNetworkInfo()
								.isAvailable()) {
							// Names matching no branch are consumed silently, as are the "no
							// action" names. Matching is exact, so the "app_getMamaBangDesception
							// " comparison includes its trailing space.
							if (msg.equals("app_init")) {
								// no action
							} else if (msg
									.equals("app_checkceepnewversion")) {
								StatusForCheckCeepNewVersion(CommonTransferWebService
										.tv_checkCeepNewVersion());
							} else if (msg
									.equals("app_app_tvbox_getannouncements")) {
								StatusForGetAnnouncementsn(CommonTransferWebService
										.tvbox_getAnnouncements());
							} else if (msg
									.equals("app_tvbox_userclickannouncement")) {
								CommonTransferWebService
										.tvbox_userClickAnnouncement();
							} else if (msg
									.equals("app_sendSensorDataGetXml")) {
								CommonTransferWebService
										.sendSensorDataGetXml();
							} else if (msg
									.equals("app_userStartPlat")) {
								StatusForUserStartPlat(CommonTransferWebService
										.tv_userStartPlat());
							} else if (msg
									.equals("app_getPayPackageList")) {
								StatusForGetPayPackageList(CommonTransferWebService
										.tv_getPayPackageList());
							} else if (msg.equals("app_getPayModeList")) {
								StatusForGetPayModeList(CommonTransferWebService
										.tv_getPayModeList());
							} else if (msg
									.equals("app_getMamaBangDesception ")
									|| msg.equals("app_getAnnouncements")) {
								// no action
							} else if (msg.equals("app_recharge")) {
								StatusForRecharge(CommonTransferWebService
										.tv_recharge());
							} else if (msg.equals("app_getDevelopCenterList")) {
								// no action
							} else if (msg
									.equals("app_userBuyApp")) {
								// Both buy messages make the same request and differ only in the
								// broadcast action.
								StatusForUserBuyApp(CommonTransferWebService
										.tv_userBuyApp());
							}else if (msg
									.equals("app_recommend_userBuyApp")) {
								StatusForRecommendUserBuyApp(CommonTransferWebService
										.tv_userBuyApp());
							}else if (msg
									.equals("app_getMoney")) {
								// The three money messages all call tv_getMoney, and each reports
								// under its own action.
								StatusForGetMoney(CommonTransferWebService
										.tv_getMoney());
							}else if (msg
									.equals("app_recommend_getMoney")) {
								StatusForRecommendGetMoney(CommonTransferWebService
										.tv_getMoney());
							}else if (msg
									.equals("app_getMoney_remainder")) {
								StatusForGetRemainder(CommonTransferWebService
										.tv_getMoney());
							}else if (msg
									.equals("app_user_recharge")) {
								StatusForUserRecharge(CommonTransferWebService
										.user_recharge());
							}
						}

					} else if (!CommonTransferWebService
							.checkInternetConnection()) {
						Intent mIntent = new Intent();
						mIntent.setAction("server_timeout");
						WebService.this.sendBroadcast(mIntent);
						// waitThread only blocks when the queue is empty, so the next queued
						// message is tried at once.
						waitThread();
					} else {
						Intent mIntent = new Intent();
						mIntent.setAction("net_work_unavailable");
						WebService.this.sendBroadcast(mIntent);
						waitThread();
					}
				} else {
					waitThread();
				}
			}
		}
	};

	/**
	 * Creates a plain instance only when onCreate has not yet run. Starting the service replaces
	 * it with the running one.
	 */
	public static WebService Instance() {
		if (self_ == null) {
			self_ = new WebService();
		}
		return self_;
	}

	/**
	 * Returns true only for an active network that reports available. No network, or any
	 * exception, gives false.
	 */
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager connectivitymanager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivitymanager.getActiveNetworkInfo() == null) {
				return false;
			}
			return connectivitymanager.getActiveNetworkInfo().isAvailable();
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	 * Waits on this object's monitor only while the queue is empty. On interrupt, the flag is
	 * restored so the run loop exits.
	 */
	private synchronized void waitThread() {
		try {
			if (MessageQueue.isEmpty())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
		}
	}

	private synchronized void wakeupThread() {
		notify();
	}

	private void StatusForCheckCeepNewVersion(String status) {
		mIntent = new Intent();
		mIntent.setAction("ser_checkceepnewversion");
		mIntent.putExtra("service_status", status);
		sendBroadcast(mIntent);
	}

	private void StatusForGetAnnouncementsn(String rtn) {
		mIntent = new Intent();
		mIntent.setAction("ser_tvbox_getAnnouncements");
		mIntent.putExtra("service_status", rtn);
		sendBroadcast(mIntent);
	}

	/**
	 * Success maps to 47 and failure to 46, the same codes the pay-list handlers use.
	 */
	private void StatusForUserStartPlat(boolean isSuccessed) {
		mIntent = new Intent();
		mIntent.setAction("ser_userStartPlat");
		if (isSuccessed) {
			mIntent.putExtra("service_status", 47);
		} else {
			mIntent.putExtra("service_status", 46);
		}
		sendBroadcast(mIntent);

	}

	private void StatusForGetPayPackageList(String tv_getPayPackageList) {
		mIntent = new Intent();
		mIntent.setAction("ser_getPayPackageList");
		// Only the exact reply "S001" gives 47; any other string gives 46.
		if (tv_getPayPackageList.equals("S001")) {
			mIntent.putExtra("service_status", 47);
		} else {
			mIntent.putExtra("service_status", 46);
		}
		sendBroadcast(mIntent);

	}

	private void StatusForGetPayModeList(final String tv_getPaymodeList) {
		mIntent = new Intent();
		mIntent.setAction("ser_getPayModeList");
		if (tv_getPaymodeList.equals("S001")) {
			mIntent.putExtra("service_status", 47);
		} else {
			mIntent.putExtra("service_status", 46);
		}
		sendBroadcast(mIntent);

	}

	/**
	 * An empty URL means failure. A non-empty URL is also sent as "charge_url".
	 */
	private void StatusForRecharge(final String strURL) {
		mIntent = new Intent();
		mIntent.setAction("ser_recharge");
		if (!strURL.equals("")) {
			mIntent.putExtra("service_status", 47);
			mIntent.putExtra("charge_url", strURL);
		} else {
			mIntent.putExtra("service_status", 46);
		}
		sendBroadcast(mIntent);
	}

	/**
	 * Returns at once. A new thread sleeps one second, resolves the URL and display name,
	 * registers the URL for tracking and starts an UpdateRunnable thread. The method lock only
	 * covers starting that thread.
	 */
	public synchronized void appUpdateManager(final String url,final String fileName,final int id) {
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				String ftpUrl = "";
				String strHost = "";
				int strPort = 21;
				String strFilename = "";
				String strLocalFileName = "";
				int m = 100;

				String NEWCEEPFileName = "";
				try {
					ftpUrl = url;

					byte[] byte_FTP;
					// non-ftp URLs arrive hex-encoded and encrypted
					if (!url.substring(0, 4).equals("ftp:")) {
						// The hex text is decoded to bytes, decrypted, and the resulting bytes
						// become the FTP URL string.
						byte_FTP = CertificateCoder.decryptByPublicKey(
								Hex.decodeHex(url.toCharArray()), "");
						ftpUrl = new String(byte_FTP);
					}
					// Only host and path are taken from the URL. The port is always 21.
					URL aURL = new URL(ftpUrl);
					strHost = aURL.getHost();
					strPort = 21;
					strFilename = aURL.getFile();
					// The leading slash is kept, e.g. path "/a/b/pkg.zip" gives "/pkg.zip", and
					// the local file becomes the SD root plus "/pkg.zip".
					strLocalFileName = strFilename.substring(strFilename
							.lastIndexOf("/"));

					// Without a given name, the name is cut from fixed positions, counting the
					// slash as index 0. For "/abcdef03x12.zip", indexes 7-8 give "03", shortened
					// to "3", and 10-11 give "12". Shorter names throw and abort the download.
					if (fileName.equals("")) {
						String strTemp = strFilename.substring(strFilename
								.lastIndexOf("/"));

						String age = strTemp.substring(7, 9);
						if (age.startsWith("0")) {
							age = strTemp.substring(8, 9);
						}
						String month = strTemp.substring(10, 12);
						NEWCEEPFileName = age + "岁" + month + "月" + "知识包";
					} else {
						NEWCEEPFileName = fileName;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				} catch (DecoderException e) {
					e.printStackTrace();
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				String f1 = strFilename;
				String f2 = strSdPath + strLocalFileName;
				// "Icon" downloads skip list tracking and use id -1 with a 10 ms delay; all other
				// names are tracked.
				if (!NEWCEEPFileName.equals("Icon")) {
					synchronized (WebService.class) {
						// The check and the add share the class lock, so two requests for one URL
						// add only one entry. That entry starts at current 0 with an empty name.
						if (canAddURL(ftpUrl)) {
							String mapKey1 = "FTPURL";
							HashMap<String, Object> temp = new HashMap<String, Object>();
							temp.put(mapKey1, ftpUrl);
							temp.put("current", 0);
							temp.put("name", "");
							if (list == null) {
								list = new ArrayList<HashMap<String, Object>>();
							}
							list.add(temp);
						}
					}
					// Raises that counter from 0 to 1 the first time a caller passes id -1.
					if (contants.VARIABLE_WEB_DOWNLOAD_ZERO == 0
							&& id == -1) {
						contants.VARIABLE_WEB_DOWNLOAD_ZERO++;
					}
					// CONTANTS_WEB_DOWNLOAD_ZERO is post-incremented for every non-Icon download.
					// Its old value becomes the id only when the caller passed -1. Each progress
					// callback sleeps m = 100 ms.
					UpdateRunnable ur = new UpdateRunnable(
							contants.CONTANTS_WEB_DOWNLOAD_ZERO++, m,
							strHost, strPort, f1, f2, NEWCEEPFileName, ftpUrl,id);
					Thread mThread = new Thread(ur);
					mThread.start();
				} else if (NEWCEEPFileName.equals("Icon")) {
					UpdateRunnable ur = new UpdateRunnable(-1, 10, strHost,
							strPort, f1, f2, NEWCEEPFileName, ftpUrl,id);
					Thread mThread = new Thread(ur);
					mThread.start();
				}
			}
		}.start();
	}

	/**
	 * One FTP transfer. It connects, downloads file to file2, reports progress through the shared
	 * list and broadcasts, and at 100 unpacks or installs the package.
	 */
	class UpdateRunnable implements Runnable {
		int currentPos = 0;
		String file = "";
		String file2 = "";
		String sstrHost = "";
		int sstrPort = 21;
		String sFileName = "";
		String url = "";
		int id;
		/**
		 * Field initialisers run before the constructor body, so ContinueFtp gets the empty
		 * defaults. run passes the real host and port to connect.
		 */
		ContinueFtp ftp = new ContinueFtp(sstrHost, "21", ftpName, ftpPSw,
				file, sFileName);
		int delay;

		public UpdateRunnable(int id, int delay, String strHost, int strPort,
				String files, String files2, String fileName, String StrUrl,int mId) {
			// A caller id of -1 means the generated id is used.
			if(mId==-1){
				this.id = id;
			}else{
				this.id = mId;
			}
			this.delay = delay;
			this.file = files;
			this.file2 = files2;
			this.sstrHost = strHost;
			this.sstrPort = strPort;
			this.sFileName = fileName;
			this.url = StrUrl;
		}

		@Override
		public void run() {
			try {
				// A failed connect only disconnects; nothing is broadcast.
				boolean flag = ftp.connect(sstrHost, sstrPort, ftpName, ftpPSw);
				if (flag) {
					ftp.download(new DownloadProgressListener() {

						@Override
						public void onDownloadSize(int size) {
							if (size == -1 && MoreActivity.getInstance() != null) {
								MoreActivity.getInstance().mLoadingHandler.sendEmptyMessage(201);
							}
							try {
								// Every progress callback sleeps for delay milliseconds before
								// handling the size.
								Thread.sleep(delay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!sFileName.equals("Icon")) {
								if (size > 0) {
									mIntent = new Intent();
									mIntent.setAction("server_download");
									mIntent.putExtra(
											"service_status",
											7);
									WebService.this.sendBroadcast(mIntent);

								}
								// Downloads run on their own threads, and MoreActivity reads the lists too.
								synchronized (WebService.class) {
									// Each call to findIndex rescans the list for the URL's entry,
									// which receives the progress, display name and URL.
									list.get(findIndex(url)).put("current",
											size);
									list.get(findIndex(url)).put("name",
											sFileName);
									list.get(findIndex(url)).put("StrUrl", url);

									list.set(findIndex(url), list.get(findIndex(url)));
									// delList holds indexes of entries that reached 100. Progress
									// below 100 for an index removes it, and each callback
									// reporting 100 appends it again.
									if (delList.size() > 0 && size != 100) {
										hasCheck(findIndex(url));
									}
									if (size == 100) {
										delList.add(findIndex(url));
									}
								}
								if(MoreActivity.getInstance()!=null){
									MoreActivity.getInstance().mLoadingHandler.sendEmptyMessage(10);	
								}
							}
							// Keeps only the last segment with its slash, e.g. "/sdcard/abc_x.zip"
							// becomes "/abc_x.zip". Later calls leave that value unchanged.
							file2 = file2.substring(file2.lastIndexOf("/"));
							// package file names: "/" + 3 chars + "_" + 28 chars
							if (!file2.equals("")
									&& file2.length() == 33
									&& size == 100
									&& (file2.substring(3).substring(0, 1)
											.equals("_"))) {
								// Only runs at 100 for 33-character names with "_" at index 3. The
								// zip type is looked up in tb_DownloadOnlyApp by that name.
								String strZipType = mAppsCenterDatabaseHelper
										.searchStringValueFromList(
												"tb_DownloadOnlyApp",
												"packageName",
												file2,
												"zipType");
								if (strZipType
										.equals("app")) {
									mAppsCenterDatabaseHelper
											.update_tb_DownloadOnlyApp(file2,
													0);
									try {
										// Unzipped into a folder named without the slash and the
										// last four characters. The record is deleted only if
										// unzip throws nothing.
										InstallWidgetApp
												.UnZipFolder(
														strSdPath + file2,
														"/data/data/com.neusoft.nems.widgetmanager/files/"
																+ file2.substring(
																		1,
																		file2.length() - 4),
														"");
										mAppsCenterDatabaseHelper
												.deleteRecordFromTb_DownloadOnlyApp(url);
									} catch (ZipException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									mAppsCenterDatabaseHelper
											.update_tb_DownloadOnlyApp(file2,
													0);
									// Characters 1 to 28, the name after the slash, become the
									// widget name installed below as strUrl plus ".wgt".
									String strUrl = file2.substring(1, 29);
									String strAppId = mAppsCenterDatabaseHelper
											.getStringValueFromList(
													"tb_DevelopCenterList",
													"appName",
													sFileName,
													"appId");

									mAppsCenterDatabaseHelper
											.updateTB_DevelopCenterList(
													strAppId,
													2,
													true);
									if (MoreActivity.getInstance() != null) {
										MoreActivity
												.getInstance()
												.sendBroadCast2RefreshView(
														2,
														2,
														strAppId);
									}
									// Here the record is deleted before unzipping, so it is gone
									// even if unzip or install fails.
									mAppsCenterDatabaseHelper
											.deleteRecordFromTb_DownloadOnlyApp(url);
									try {
										InstallWidgetApp.UnZipFolder(strSdPath
												+ file2, strSdPath, file2);
										InstallWidgetApp.install(strUrl
												+ ".wgt", true);
									} catch (ZipException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// At 100, names that are not 25 characters long and lack "_" at index
							// 3 are unzipped too. A name taken by the branch above has "_" there,
							// so it is never handled twice.
							if (file2.length() != 25
									&& !(file2.substring(3).substring(0, 1)
											.equals("_"))
									&& size == 100) {
								mAppsCenterDatabaseHelper
										.update_tb_DownloadOnlyApp(file2,
												0);
								try {
									InstallWidgetApp.UnZipFolder(strSdPath
											+ file2,
											"/data/data/com.neusoft.nems.widgetmanager/files/"
													+ file2.substring(
															1,
															file2.length() - 4),
											"");
								} catch (ZipException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}, file, file2);
				} else {
					ftp.disconnect();
				}
			} catch (Exception e) {
				// Exceptions from connect or download are only logged.
				e.printStackTrace();
			}
		}
	}

	private void StatusForUserBuyApp(String strResult) {
		mIntent = new Intent();
		mIntent.setAction("ser_userBuyApp");
		mIntent.putExtra("service_status", strResult);
		sendBroadcast(mIntent);
	}
	private void StatusForRecommendUserBuyApp(String strResult) {
		mIntent = new Intent();
		mIntent.setAction("ser_recommend_userBuyApp");
		mIntent.putExtra("service_status", strResult);
		sendBroadcast(mIntent);
	}
	
	private void StatusForGetMoney(String strMoney) {
		mIntent = new Intent();
		mIntent.setAction("ser_getMoney");
		mIntent.putExtra("service_status", strMoney);
		sendBroadcast(mIntent);
	}
	private void StatusForRecommendGetMoney(String strMoney) {
		mIntent = new Intent();
		mIntent.setAction("ser_recommend_getMoney");
		mIntent.putExtra("service_status", strMoney);
		sendBroadcast(mIntent);
	}
	private void StatusForGetRemainder(String strMoney) {
		mIntent = new Intent();
		mIntent.setAction("ser_getMoney_remainder");
		mIntent.putExtra("service_status", strMoney);
		sendBroadcast(mIntent);
	}
	private void StatusForUserRecharge(String strResult) {
		mIntent = new Intent();
		mIntent.setAction("ser_user_recharge");
		mIntent.putExtra("service_status", strResult);
		sendBroadcast(mIntent);
	}

	/**
	 * Returns false when any entry in Instance().list already holds this URL under "FTPURL".
	 */
	public boolean canAddURL(String url) {
		String mapKey1 = "FTPURL";
		boolean find = true;
		for (HashMap<String, Object> map : Instance().list) {
			if (map.get(mapKey1) != null) {
				if (map.get(mapKey1).equals(url)) {
					find = false;
					break;
				}
			}
		}
		return find;
	}

	/**
	 * One map per tracked download, with keys FTPURL, current, name and StrUrl. The writes in
	 * UpdateRunnable and appUpdateManager hold WebService.class.
	 */
	public List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	/**
	 * Returns the first matching position. Without a match it returns the last index, e.g. 2 for
	 * three entries, and -1 for an empty list.
	 */
	public int findIndex(String url) {
		String mapKey1 = "FTPURL";
		int find = -1;
		for (HashMap<String, Object> map : Instance().list) {
			find++;
			if (map.get(mapKey1) != null) {
				if (map.get(mapKey1).equals(url)) {
					break;
				}
			}
		}
		return find;
	}

	/**
	 * Indexes into list for downloads that reported 100.
	 */
	public ArrayList<Integer> delList = new ArrayList<Integer>();

	/**
	 * The Integer is unboxed before the comparison, so the values are compared. Only the first
	 * equal entry is removed.
	 */
	public void hasCheck(int id) {
		for (int i = 0; i < delList.size(); i++) {
			if (delList.get(i) == id) {
				delList.remove(i);
				break;
			}
		}
	}
}
