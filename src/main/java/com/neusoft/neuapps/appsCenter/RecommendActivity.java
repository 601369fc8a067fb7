/*
 * Shows a paged grid of recommended apps that a web-service call loads into a local database, and
 * lets the user open a detail dialog, buy an app and start its download. A background
 * LoadingDataThread fetches one page and sets each item's purchase status, then hands the list to
 * mLoadingHandler on the UI thread, which fills productList and the grid adapter. Each network
 * step arms a delayed message 100 that shows a timeout toast unless a result arrives first and
 * removes it. Purchase replies, picture refreshes and status changes arrive as broadcasts to
 * CommandBroadcastReceiver. Most actions read productList at clickItem, which the grid click sets
 * before createPaymentDialog runs.
 */
package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.BitmapUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.neuapps.appsCenter.commonUI.ByteToBitmap;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.appsCenter.commonUI.ProductGallery;
import com.neusoft.neuapps.appsCenter.commonUI.ToastUtil;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.install.InstallWidgetApp;
import com.neusoft.neuapps.webservice.CommonTransferWebService;
import com.neusoft.neuapps.webservice.WebService;
import com.neusoft.neuapps.xml.IconConfigData;
import com.neusoft.neuapps.xml.XmlDevelopCenterList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class RecommendActivity extends Activity{
	// 本页面唯一实例
	private static RecommendActivity mSelf = null;

	/**
	 * Handles the broadcasts added to mIntentFilter; it is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private CommandBroadcastReceiver mBroadcastReceiver;
	private IntentFilter mIntentFilter;
	private GridView grid = null;
	private TextView txtHint = null, goToTxt;
	/**
	 * Number of screenshots parsed from the downloaded config.xml; it stays 0 while only the
	 * default picture is shown, and the gallery arrows use it as their wrap-around bound.
	 */
	private int DOWNLOAD_PIC_COUNT = 0;
	/**
	 * Set only when the first page load fails with no connection, so the net_work broadcast
	 * reloads the page once the network returns.
	 */
	private boolean isNetErrorAtFirstTime = false;
	/**
	 * Delay in milliseconds before timeout message 100 fires.
	 */
	private final int TIME_OUT_DELAY = 15000;
	// 数据库相关参数
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	/**
	 * mTotalRecordCount comes from the totalCount column of the first loaded item; lastItem is the
	 * index one past the last visible grid cell, updated in onScroll.
	 */
	private int mTotalRecordCount = 0, lastItem = 0;
	/**
	 * -1 means no page is loaded yet. Each successful fetch increments it, so after the first page
	 * it is 0, and the next request asks for page mCurrPageIndex + 1.
	 */
	private int mCurrPageIndex = -1; // 显示数据在设定数据库中的起始位置

	// 存放数据库数据
	private ArrayList<XmlDevelopCenterList> productList = new ArrayList<XmlDevelopCenterList>();
	/**
	 * Reassigned by the loading thread for each later page; its items are appended to productList
	 * through message 1.
	 */
	private ArrayList<XmlDevelopCenterList> productAddList = new ArrayList<XmlDevelopCenterList>();

	private DevelopCenterListAdapter adapter;

	/**
	 * Lets the loading thread post view changes to the UI thread, because views must not be
	 * touched from the worker thread.
	 */
	private Handler handler = new Handler();

	private LoadingDataThread mLoadingDataThread = null;

	/**
	 * Runs one page fetch off the UI thread: it builds a page index string from the database,
	 * passes it to the web service, then reads the page from the database and sends it to
	 * mLoadingHandler, or shows an error if the call failed.
	 */
	private class LoadingDataThread extends Thread {
		@Override
		public void run() {
			String strIndex = mAppsCenterDatabaseHelper
					.getDevelopCenterLisIndex(mCurrPageIndex + 1, 0);
			// The web-service result is compared with S001 below; any other result, or no
			// connection, takes the error branch.
			String strResult = "";
			strResult = CommonTransferWebService.tv_getInstanceApps(strIndex);

			// The first page and later pages differ: only a failed first load changes the hint
			// views, and only a first load sends message 0, which builds the adapter.
			if (mCurrPageIndex == -1) {
				if (!WebService.Instance().isConnect(getApplicationContext()) || !strResult.equals("S001")) {
					// Cancels the pending timeout because the error is reported here instead.
					mLoadingHandler.removeMessages(100);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 网络不通提示
							MoreActivity.getInstance().networkErrorToast();
							MoreActivity.getInstance().dismissProgressDialog();
							// The hint depends on the cause: with no connection the button opens
							// Wi-Fi settings, otherwise it reloads through refreshAllView.
							if (!WebService.Instance().isConnect(getApplicationContext())) {
								txtHint.setBackgroundResource(R.drawable.network_error);
								txtHint.setVisibility(View.VISIBLE);
								goToTxt.setBackgroundResource(R.drawable.to_check_net);
								goToTxt.setVisibility(View.VISIBLE);
								goToTxt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											Intent intent = new Intent();
											intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
											startActivity(intent);
										} catch (Exception e) {
											
										}
									}
								});
								setGoToTxtFocus();
							} else {
								txtHint.setBackgroundResource(R.drawable.no_content_to_refresh);
								txtHint.setVisibility(View.VISIBLE);
								goToTxt.setBackgroundResource(R.drawable.to_refresh);
								goToTxt.setVisibility(View.VISIBLE);
								goToTxt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										refreshAllView();
									}
								});
								setGoToTxtFocus();
							}
						}
					});
					// The connection is checked again here on the worker thread, so the flag
					// records the state at this moment and not the state seen inside the posted
					// runnable.
					if (!WebService.Instance().isConnect(
							getApplicationContext())) {
						isNetErrorAtFirstTime = true;
					}
				} else {
					// Reads page 0 from the database and replaces each item's status with a
					// display status looked up in tb_userBuyApp by appId.
					ArrayList<XmlDevelopCenterList> tmpList = mAppsCenterDatabaseHelper
							.getDevelopCenterLisFromDB(0, 0);
					for (int i = 0; i < tmpList.size(); i++) {
						XmlDevelopCenterList data = tmpList.get(i);
						int status = mAppsCenterDatabaseHelper
								.getStatusFromTB_userBuyApp(data.appId);
						// Mapping used by the grid and the dialog: a tb_userBuyApp status of 0
						// becomes 1 (downloading), 1 becomes 2 (bought), and any other value
						// becomes 0 (price shown, not bought).
						if (status == 0) {
							data.status = 1;
						} else if (1 == status) {
							data.status = 2;
						} else {
							data.status = 0;
						}
					}
					// The page index advances only after the first page succeeds, so a failed
					// first load leaves it at -1 and a retry asks for the same page.
					mLoadingHandler.obtainMessage(0, tmpList).sendToTarget();
					mCurrPageIndex++;
				}
			} else {
				if (!WebService.Instance().isConnect(getApplicationContext()) || !strResult.equals("S001")) {
					mLoadingHandler.removeMessages(100);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 网络不通提示
							MoreActivity.getInstance().networkErrorToast();
							MoreActivity.getInstance().dismissProgressDialog();
						}
					});
				} else {
					// Reads page mCurrPageIndex + 1. The index advances only when that page has
					// rows, yet message 1 is still sent with an empty list, which adds nothing to
					// the grid.
					productAddList = mAppsCenterDatabaseHelper
							.getDevelopCenterLisFromDB(mCurrPageIndex + 1,
									0);
					if (productAddList.size() > 0) {
						mCurrPageIndex++;
						for (int i = 0; i < productAddList.size(); i++) {
							XmlDevelopCenterList data = productAddList.get(i);
							int status = mAppsCenterDatabaseHelper
									.getStatusFromTB_userBuyApp(data.appId);
							if (status == 0) {
								data.status = 1;
							} else if (1 == status) {
								data.status = 2;
							} else {
								data.status = 0;
							}
						}
					}
					mLoadingHandler.obtainMessage(1, productAddList).sendToTarget();
				}
			}
			// Runs on every path, including errors, so the scroll and key triggers can request
			// another page and startLoadingData can start a new thread.
			hasGettingData = false;
			mLoadingDataThread = null;
		}
	};

	/**
	 * Returns the instance last stored in onCreate; it is null before any instance has been
	 * created.
	 */
	public static RecommendActivity Instance() {
		return mSelf;
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there:
	 * what 0 carries the first page, 1 a later page, and 100 is the network timeout.
	 */
	public Handler mLoadingHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				removeMessages(100);
				// Appends rather than replaces; refreshAllView clears productList before
				// reloading, so the first page does not duplicate items.
				productList.addAll((ArrayList<XmlDevelopCenterList>) msg.obj);
				if (productList.size() != 0) {
					// Grid rows assume 4 columns. Example: totalCount 10 gives finalLineCount 2
					// and totalLines 3; totalCount 8 gives finalLineCount 0 and totalLines 2.
					mTotalRecordCount = Integer
							.valueOf(mAppsCenterDatabaseHelper
									.getStringValueFromList(
											"tb_DevelopCenterList",
											"appId",
											productList.get(0).appId,
											"totalCount"));
					finalLineCount = mTotalRecordCount % 4;
					if (finalLineCount == 0)
						totalLines = mTotalRecordCount / 4;
					else
						totalLines = mTotalRecordCount / 4 + 1;
					// Shows the grid and gives it focus instead of the hint button, then builds
					// the adapter and listeners in refreshView.
					grid.setVisibility(View.VISIBLE);
					txtHint.setVisibility(View.GONE);
					goToTxt.setVisibility(View.GONE);
					goToTxt.setFocusable(false);
					grid.setFocusable(true);
					refreshView();
				} else {
					// An empty first page shows a hint and a button that switches MoreActivity to
					// its tab 0.
					txtHint.setBackgroundResource(R.drawable.no_content_to_play_back);
					txtHint.setVisibility(View.VISIBLE);
					goToTxt.setBackgroundResource(R.drawable.go_bought);
					goToTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MoreActivity.getInstance().jumpTo(0);
						}
					});
					goToTxt.setVisibility(View.VISIBLE);
					setGoToTxtFocus();
				}
				MoreActivity.getInstance().dismissProgressDialog();
				break;
			// Later pages go into the same list object the adapter holds, so notifyDataSetChanged
			// is enough to show them.
			case 1:
				removeMessages(100);
				productList.addAll((ArrayList<XmlDevelopCenterList>) msg.obj);
				adapter.notifyDataSetChanged();
				MoreActivity.getInstance().dismissProgressDialog();
				break;
			// Fires only if no result removed it within TIME_OUT_DELAY.
			case 100:
				MoreActivity.getInstance().dismissProgressDialog();
				MoreActivity.getInstance().networkTimeOutToast();
				break;
			}
		}
	};

	/**
	 * Each branch matches one action string; all of them work on productList, and the purchase
	 * branches use the item at clickItem.
	 */
	public class CommandBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service_status extra holds the balance as an integer string and is skipped when
			// empty. Example: balance 30 and appPrice 50 opens the Not_Enough dialog; balance 50
			// and price 50 proceeds to buy.
			if (intent.getAction().equals("ser_recommend_getMoney")) {
				String money = intent.getStringExtra("service_status");
				if (!money.equals("")) {
					mLoadingHandler.removeMessages(100);
					if (Integer.valueOf(money) >= Integer
							.valueOf(productList.get(clickItem).appPrice)) {
						// Re-arms the timeout for the buy request and stores a pending row in
						// tb_userBuyApp with status 0 before queuing app_recommend_userBuyApp.
						if (WebService.Instance().isConnect(
								getApplicationContext())) {
							mLoadingHandler.removeMessages(100);
							mLoadingHandler
									.sendEmptyMessageDelayed(100, TIME_OUT_DELAY);
							mAppsCenterDatabaseHelper.saveToTB_userBuyApp(
									productList.get(clickItem).appId,
									productList.get(clickItem).widgetId, "", "", 0);
							MoreActivity.getInstance().saveappId(
									productList.get(clickItem).appId);
							WebService.addMessage("app_recommend_userBuyApp");
						} else {
							MoreActivity.getInstance().networkErrorToast();
						}
					} else {
						showAlertDialog(Not_Enough);
					}
				}
				// The progress dialog is dismissed whatever the balance outcome, while the timeout
				// armed above still covers the buy request.
				MoreActivity.getInstance().dismissProgressDialog();
			} else if (intent.getAction().equals("ser_recommend_userBuyApp")) {
				// The purchase reply: any status other than S001 deletes the pending row stored in
				// the getMoney branch, matched by widgetId.
				mLoadingHandler.removeMessages(100);
				if (!intent.getStringExtra("service_status").equals("S001")) {
					mAppsCenterDatabaseHelper.deleteFromTB_userBuyApp(productList.get(clickItem).widgetId);
				}
				// On S001 the code queues a balance refresh, shows the bought_success image and
				// runs boughtSuccess; E012 shows the Not_Enough dialog, E015 shows app_not_exit,
				// and anything else shows purchase_fail.
				if (intent.getStringExtra("service_status").equals("S001")) {
					WebService.addMessage("app_getMoney_remainder");
					ToastUtil.ImageToast(mSelf, R.drawable.bought_success);
					boughtSuccess();
				} else if (intent.getStringExtra("service_status").equals(
						"E012")) {
					showAlertDialog(Not_Enough);
				} else if (intent.getStringExtra("service_status").equals(
						"E015")) {
					Toast.makeText(mSelf, mSelf.getString(R.string.app_not_exit), 0).show();
				} else {
					Toast.makeText(mSelf, mSelf.getString(R.string.purchase_fail), 0).show();
				}
				MoreActivity.getInstance().dismissProgressDialog();
			} else if (intent.getAction().equals("refresh_app_picture")) { // 接收到图片区刷新的广播
				String appid = intent.getStringExtra("SERVICE_ID");
				if (appid != null && !appid.equals("")) {
					Log.d("refresh_app_picture", "接收到图片区刷新的广播");
					if (mDialog != null) {
						refreshPicturesArea(appid);
					}
				}
			} else if (intent.getAction().equals("refresh_btn_status")) {
				// Marks the item with the matching appId as bought (status 2) and stops at the
				// first match; because status was just set to 2, the button update below always
				// picks the hasbought background.
				String id = intent.getStringExtra("refresh_btn_status");
				for (int i = 0; i < productList.size(); i++) {
					if (id.equals(productList.get(i).appId)) {
						productList.get(i).status = 2;
						adapter.notifyDataSetChanged();
						if (mDialog != null && mDialog.isShowing()) {
							if (productList.get(clickItem).appId.equals(id)) {
								if (productList.get(i).status == 0) {
									detailBtn
											.setBackgroundResource(R.drawable.more_introduce_buy);
								} else if (productList.get(i).status == 1) {
									detailBtn
											.setBackgroundResource(R.drawable.more_introduce_downloading);
								} else {
									detailBtn
											.setBackgroundResource(R.drawable.more_introduce_hasbought);
								}
							}
						}
						break;
					}
				}
				// The overall download status in the database decides whether MoreActivity shows
				// its download button.
				if (mAppsCenterDatabaseHelper.getDevelopCenterListStatus() == 0) {
					MoreActivity.getInstance().dismissDownLoadBtn();
				} else {
					MoreActivity.getInstance().showDownLoadBtn();
				}
			} else if (intent.getAction().equals("unistall_widget_for_bought")) {
				// Matches by widgetId, not appId, and resets that item to not bought (status 0),
				// so the grid shows its price again; it returns after the first match.
				String uuid = intent.getStringExtra("unistall_widget_for_bought");
				if (uuid == null || uuid.equals("") || productList.size() == 0) {
					return;
				} else {
					for (int i = 0; i < productList.size(); i++) {
						if (uuid.equals(productList.get(i).widgetId)) {
							productList.get(i).status = 0;
							adapter.notifyDataSetChanged();
							if (mDialog != null && mDialog.isShowing()) {
								if (uuid.equals(productList.get(clickItem).widgetId)) {
									if (productList.get(i).status == 0) {
										detailBtn
												.setBackgroundResource(R.drawable.more_introduce_buy);
									} else if (productList.get(i).status == 1) {
										detailBtn
												.setBackgroundResource(R.drawable.more_introduce_downloading);
									} else {
										detailBtn
												.setBackgroundResource(R.drawable.more_introduce_hasbought);
									}
								}
							}
							return;
						}
					}
				}
			} else if (intent.getAction().equals("net_work")) {
				// Reloads only when the int extra is 1 and the first load failed offline; the flag
				// is then cleared so this happens once.
				if (intent.getIntExtra("net_work", 0) == 1 && isNetErrorAtFirstTime) {
					refreshAllView();
					isNetErrorAtFirstTime = false;
				}
			}
		}
	}

	/**
	 * Returns the page to its first-load state: it empties tb_DevelopCenterList and productList,
	 * resets the page index to -1, hides all views, shows progress, arms the timeout and starts a
	 * fresh load.
	 */
	public void refreshAllView() {
		mAppsCenterDatabaseHelper.dropTableData("tb_DevelopCenterList");
		productList.clear();
		mCurrPageIndex = -1;
		grid.setVisibility(View.GONE);
		txtHint.setVisibility(View.GONE);
		goToTxt.setVisibility(View.GONE);
		goToTxt.setFocusable(false);
		grid.setFocusable(false);
		MoreActivity.getInstance().showProgressDialog(
				MoreActivity.getInstance(), 1);
		mLoadingHandler.removeMessages(100);
		mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY);
		startLoadingData();
	}

	/**
	 * Synchronized with a null check, so at most one loading thread is started at a time; the
	 * thread clears mLoadingDataThread when it ends.
	 */
	private synchronized void startLoadingData() {
		if (mLoadingDataThread == null) {
			mLoadingDataThread = new LoadingDataThread();
			mLoadingDataThread.start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_content_layout);

		// The helper is held in a static field and shared with the loading thread.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				getApplicationContext(), "db_appsmanager", null, 2);
		grid = (GridView) findViewById(R.id.grid);
		txtHint = (TextView) findViewById(R.id.no_product);
		goToTxt = (TextView) findViewById(R.id.go_to);
		// Always points mSelf at the newest instance, which the receiver, the adapters and the
		// scroll listener use for context and state.
		if(mSelf == null || mSelf != this){
			mSelf = this;
		}
		mBroadcastReceiver = new CommandBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("refresh_app_picture");
		mIntentFilter.addAction("ser_recommend_getMoney");
		mIntentFilter.addAction("ser_recommend_userBuyApp");
		mIntentFilter.addAction("refresh_btn_status");
		mIntentFilter.addAction("unistall_widget_for_bought");
		mIntentFilter.addAction("net_work");
		// Only senders that hold Constants.RECEIVER_PERMISSION can deliver these broadcasts.
		registerReceiver(mBroadcastReceiver, mIntentFilter, Constants.RECEIVER_PERMISSION, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The grid gives up focus while MoreActivity's download panel is shown.
		if (MoreActivity.getInstance().isDownLoadShow()) {
			setGridFocusable(false);
		} else {
			setGridFocusable(true);
		}
		MoreActivity.getInstance().resetFocusStatus(R.id.recommend_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages keeps a timeout toast from appearing after the activity is
		// gone.
		mLoadingHandler.removeMessages(100);
		mLoadingHandler.removeMessages(200);
		unregisterReceiver(mBroadcastReceiver);
		mIntentFilter = null;
	}

	/**
	 * Replaces the gallery's default picture with real screenshots once the screenshot package for
	 * the app shown in the dialog has finished downloading; other apps' completions are ignored.
	 */
	private void refreshPicturesArea(String serviceID) {
		if (serviceID.equals(productList.get(clickItem).appId)) {
			if (mAppsCenterDatabaseHelper.isDownLoadCompleted(productList.get(
					clickItem).appCutPicUrl)) {
				String packName = mAppsCenterDatabaseHelper
						.getpackageNameFromDownLoad(productList.get(
								clickItem).appCutPicUrl);

				// Strips the .zip extension from the stored package name; the remaining name forms
				// the folder whose config.xml lists the screenshots.
				int ind = packName.lastIndexOf(".zip");
				String packNames = packName.substring(0, ind);
				packName = packNames;
				FileInputStream inputStream = null;
				// A missing config.xml only logs the error; inputStream stays null and the gallery
				// keeps its current adapter.
				try {
					inputStream = new FileInputStream("/data/data/com.neusoft.nems.widgetmanager/files"
							+ packName + "/config.xml");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				ArrayList<IconConfigData> list = new ArrayList<IconConfigData>();
				imageResDownLoad.clear();
				if (inputStream != null) {
					list = InstallWidgetApp.readXMLPULL(inputStream, "app");
					imageResDownLoad.clear();
					// Resets the picture count and the gallery position to the first screenshot
					// before the new adapter is set.
					DOWNLOAD_PIC_COUNT = list.size();
					lastPos = 0;
					mProductGallery.setSelection(lastPos);
					for (int i = 0; i < list.size(); i++) {
						String name = list.get(i).sIconName;
						list.get(i).sIconName = "/data/data/com.neusoft.nems.widgetmanager/files/" + packName
								+ "/" + name;
						// Bitmaps are cached in MoreActivity.mapList as soft references and
						// reloaded from disk when the key is missing or the bitmap has been
						// reclaimed.
						if (!MoreActivity.getInstance().mapList
								.containsKey(list.get(i).sIconName)
								|| MoreActivity.getInstance().mapList.get(list.get(i).sIconName).get() == null) {
							MoreActivity.getInstance().mapList.put(
									list.get(i).sIconName,
									new SoftReference<Bitmap>(ByteToBitmap
											.getBitmapFromPath(list
													.get(i).sIconName)));
						}
						imageResDownLoad
								.add(MoreActivity.getInstance().mapList.get(
										list.get(i).sIconName).get());
					}
					// Marks that the real screenshots, not the placeholder, are on screen.
					isDefaultViewShow = false;
					mProductGalleryAdapterDownLoad = new ProductGalleryAdapterDownLoad(
							this, imageResDownLoad);
					mProductGallery.setAdapter(mProductGalleryAdapterDownLoad);
				}
			}
		}
	}

	/**
	 * Builds the detail dialog for productList at clickItem, so clickItem must already hold a
	 * valid position. Any earlier dialog is dismissed first, so only one is open at a time.
	 */
	@SuppressWarnings("deprecation")
	private void createPaymentDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new Dialog(this, R.style.RegisterDialog);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.product_intruduce_layout);
		ImageView close = (ImageView) window.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing clears clickItem to -1, which marks that no item is open.
				mDialog.dismiss();
				mDialog = null;
				clickItem = -1;
			}
		});
		ImageView icon = (ImageView) window.findViewById(R.id.product_icon);
		// The icon arrives as base64 text and is decoded to bytes, then to a bitmap.
		icon.setImageBitmap(ByteToBitmap.Bytes2Bimap(CommonTransferWebService.bBASE64Decoder(productList.get(clickItem).appIcon)));

		TextView price = (TextView) window.findViewById(R.id.price);
		// A price of exactly "0" is shown as the free string; any other value is shown as it is.
		if (productList.get(clickItem).appPrice.equals("0")) {
			price.setText(getString(R.string.free));
		} else {
			price.setText(productList.get(clickItem).appPrice);
		}
		detailBtn = (Button) window.findViewById(R.id.buy_btn);
		// Same status mapping as the grid: 0 shows the buy background, 1 downloading, and anything
		// else bought.
		if (productList.get(clickItem).status == 0) {
			detailBtn.setBackgroundResource(R.drawable.more_introduce_buy);
		} else if (productList.get(clickItem).status == 1) {
			detailBtn.setBackgroundResource(R.drawable.more_introduce_downloading);
		} else {
			detailBtn.setBackgroundResource(R.drawable.more_introduce_hasbought);
		}
		detailBtn.requestFocus();
		
		detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only not-bought items (status 0) start a purchase, and only when connected;
				// downloading or bought items show a toast naming the app.
				if (productList.get(clickItem).status == 0) {
					if (WebService.Instance().isConnect(
							getApplicationContext())) {
						showAlertDialog(BOUGHT_APP);
					} else {
						MoreActivity.getInstance().networkErrorToast();
					}
				} else if (productList.get(clickItem).status == 1) {
					Toast.makeText(
							getApplicationContext(),
							mSelf.getString(R.string.has_bought_downloading_to_see_1)
									+ productList.get(clickItem).appName
									+ mSelf.getString(R.string.has_bought_downloading_to_see_2_1),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							mSelf.getString(R.string.has_bought_downloading_to_see_1)
									+ productList.get(clickItem).appName
									+ mSelf.getString(R.string.has_bought_downloading_to_see_2_2),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		TextView age = (TextView) window.findViewById(R.id.age);
		age.setText(getString(R.string.age)
				+ productList.get(clickItem).appAge + "+");
		TextView area = (TextView) window.findViewById(R.id.area);
		area.setText(getString(R.string.skill_area)
				+ productList.get(clickItem).skillName);
		TextView name = (TextView) window.findViewById(R.id.name);
		name.setText(productList.get(clickItem).appName);
		mProductGallery = (ProductGallery) window.findViewById(R.id.vp);
		ImageView leftArraw = (ImageView) window
				.findViewById(R.id.product_left_arrow);
		leftArraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Left arrow with wrap-around. Example with 4 pictures: lastPos 3 goes to 2,
				// lastPos 0 wraps to 3, and lastPos 1 falls to the last branch, which sets 0.
				if (!isClick) {
					if (DOWNLOAD_PIC_COUNT != 0 && (lastPos - 1) > 0) {
						mProductGallery.setSelection(lastPos - 1);
						lastPos = lastPos - 1;
					} else if (DOWNLOAD_PIC_COUNT != 0 && lastPos == 0) {
						mProductGallery.setSelection(DOWNLOAD_PIC_COUNT - 1);
						lastPos = DOWNLOAD_PIC_COUNT - 1;
					} else {
						lastPos = 0;
						mProductGallery.setSelection(lastPos);
					}
					isClick = false;
				}
			}
		});

		ImageView rightArraw = (ImageView) window
				.findViewById(R.id.product_right_arrow);
		rightArraw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isClick) {
					// Right arrow with wrap-around. Example with 4 pictures: lastPos 1 goes to 2,
					// and lastPos 3 wraps to 0.
					if (DOWNLOAD_PIC_COUNT != 0
							&& lastPos < DOWNLOAD_PIC_COUNT - 1) {
						mProductGallery.setSelection(lastPos + 1);
						lastPos = lastPos + 1;
					} else if (lastPos == DOWNLOAD_PIC_COUNT - 1) {
						lastPos = 0;
						mProductGallery.setSelection(0);
					} else {
						mProductGallery.setSelection(lastPos);
					}
					isClick = false;
				}
			}
		});

		// If the screenshot package is already downloaded, the gallery is filled the same way
		// refreshPicturesArea does it.
		if (mAppsCenterDatabaseHelper.isDownLoadCompleted(productList.get(
				clickItem).appCutPicUrl)) {
			String packName = mAppsCenterDatabaseHelper
					.getpackageNameFromDownLoad(productList.get(
							clickItem).appCutPicUrl);

			int ind = packName.lastIndexOf(".zip");
			String packNames = packName.substring(0, ind);
			packName = packNames;
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream("/data/data/com.neusoft.nems.widgetmanager/files"
						+ packName + "/config.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ArrayList<IconConfigData> list = new ArrayList<IconConfigData>();
			if (inputStream != null) {
				list = InstallWidgetApp.readXMLPULL(inputStream, "app");
				imageResDownLoad.clear();
				DOWNLOAD_PIC_COUNT = list.size();
				lastPos = 0;
				mProductGallery.setSelection(lastPos);
				for (int i = 0; i < list.size(); i++) {
					String IconName = list.get(i).sIconName;
					list.get(i).sIconName = "/data/data/com.neusoft.nems.widgetmanager/files" + packName
							+ "/" + IconName;
					if (!MoreActivity.getInstance().mapList
							.containsKey(list.get(i).sIconName)
							|| MoreActivity.getInstance().mapList.get(list
									.get(i).sIconName).get() == null) {
						MoreActivity.getInstance().mapList.put(
								list.get(i).sIconName,
								new SoftReference<Bitmap>(ByteToBitmap
										.getBitmapFromPath(list.get(i).sIconName)));
					}
					imageResDownLoad.add(MoreActivity.getInstance().mapList
							.get(list.get(i).sIconName).get());
				}
				isDefaultViewShow = false;
				mProductGalleryAdapterDownLoad = new ProductGalleryAdapterDownLoad(
						this, imageResDownLoad);
				mProductGallery.setAdapter(mProductGalleryAdapterDownLoad);
			}
		} else {
			// Otherwise the code requests the screenshot package, records it in the download table
			// and shows the placeholder until a refresh_app_picture broadcast arrives.
			if (WebService.Instance().isConnect(
					getApplicationContext())) {
				String strUrl = mAppsCenterDatabaseHelper
						.getStringValueFromList("tb_DevelopCenterList",
								"appId", productList.get(clickItem).appId,
								"appCutPicUrl");
				WebService.Instance().appUpdateManager(strUrl, "Icon", -1);
			} else {
				MoreActivity.getInstance().networkErrorToast();
			}
			// The local file name keeps the leading slash: a URL ending in /shots/p.zip gives
			// /p.zip.
			String strFilename = productList.get(clickItem).appCutPicUrl;
			String strLocalFileName = strFilename
					.substring(strFilename.lastIndexOf("/"));
			mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(
					productList.get(clickItem).appCutPicUrl,
					strLocalFileName, "Icon", "0", 1);
			// The placeholder bitmap is cached once in resourceMapList, and imageResDefault is
			// filled once, then reused by later dialogs.
			if (!MoreActivity.getInstance().resourceMapList
					.containsKey(R.drawable.application_detail_default)) {
				MoreActivity.getInstance().resourceMapList.put(
						R.drawable.application_detail_default,
						new SoftReference<Bitmap>(BitmapUtil.getBitmap(
								R.drawable.application_detail_default, true)));
			}
			if (imageResDefault.size() == 0) {
				imageResDefault
						.add(MoreActivity.getInstance().resourceMapList
								.get(R.drawable.application_detail_default)
								.get());
			}
			isDefaultViewShow = true;
			mProductGalleryAdapterDefault = new ProductGalleryAdapterDefault(
					this, imageResDefault);
			mProductGallery.setAdapter(mProductGalleryAdapterDefault);
		}
		// Swiping the gallery updates lastPos, so the arrows continue from the picture on screen.
		mProductGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				lastPos = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		TextView intruduct_txt = (TextView) window
				.findViewById(R.id.intruduct_txt);
		intruduct_txt.setText(productList.get(clickItem).appDescription);
		// Offsets the dialog window by -20 pixels on the y axis before it is shown.
		WindowManager.LayoutParams layout = window.getAttributes();
		layout.y = -20;
		window.setAttributes(layout);
		mDialog.show();
	}

	/**
	 * Shows the single placeholder bitmap three times at a fixed 480 by 270 size.
	 */
	public class ProductGalleryAdapterDefault extends BaseAdapter {
		private Context mContext;
		private ArrayList<Bitmap> list = new ArrayList<Bitmap>();

		public ProductGalleryAdapterDefault(Context c, ArrayList<Bitmap> l) {
			mContext = c;
			list = l;
		}

		@Override
		public int getCount() {
			// The count is fixed at 3, and every position shows list.get(0).
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return list.get(0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureDefaultHolder holder;
			if (convertView == null) {
				holder = new PictureDefaultHolder();
				ImageView image = new ImageView(mContext);
				android.widget.Gallery.LayoutParams params = new android.widget.Gallery.LayoutParams(
						480, 270);
				params.width = 480;
				params.height = 270;
				image.setLayoutParams(params);
				convertView = image;
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (PictureDefaultHolder) convertView.getTag();
			}
			holder.image.setImageBitmap(list.get(0));
			return convertView;
		}
	}

	/**
	 * Shows the downloaded screenshots, one per position, at the thumbnail size from dimen
	 * resources.
	 */
	public class ProductGalleryAdapterDownLoad extends BaseAdapter {
		private Context mContext;
		private ArrayList<Bitmap> list = new ArrayList<Bitmap>();

		public ProductGalleryAdapterDownLoad(Context c, ArrayList<Bitmap> l) {
			mContext = c;
			list = l;
		}

		@Override
		public int getCount() {
			// A single screenshot is repeated as three items; otherwise there is one item per
			// bitmap. Example: 1 bitmap gives 3 items all showing index 0, and 4 bitmaps give 4
			// items.
			return list.size() == 1 ? 3 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.size() == 1 ? list.get(0) : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PictureHoler holder;
			if (convertView == null) {
				holder = new PictureHoler();
				ImageView image = new ImageView(mContext);
				// Dimension values are converted to int by truncation.
				android.widget.Gallery.LayoutParams params = new android.widget.Gallery.LayoutParams(
						(int) (mSelf.getResources()
								.getDimension(R.dimen.thumbnail_w)),
						(int) (mSelf.getResources()
								.getDimension(R.dimen.thumbnail_h)));
				image.setLayoutParams(params);
				convertView = image;
				holder = new PictureHoler();
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (PictureHoler) convertView.getTag();
			}
			if (list.size() == 1) {
				holder.image.setImageBitmap(list.get(0));
			} else {
				holder.image.setImageBitmap(list.get(position));
			}
			return convertView;
		}
	}

	public class PictureHoler {
		ImageView image;
	}

	public class PictureDefaultHolder {
		ImageView image;
	}

	/**
	 * Detail dialog state: mDialog is the open dialog, and clickItem is the productList index it
	 * shows, or -1 when closed.
	 */
	private Dialog mDialog = null;
	private int clickItem = -1;
	/**
	 * Index of the picture selected in the gallery, kept in step by the arrows and the selection
	 * listener.
	 */
	private int lastPos = 0;
	private ProductGallery mProductGallery = null;
	/**
	 * The arrow handlers act only while this is false.
	 */
	private boolean isClick = false;

	private Button detailBtn = null;
	/**
	 * Placeholder and screenshot adapters with their bitmap lists, which survive across dialogs.
	 */
	private ProductGalleryAdapterDefault mProductGalleryAdapterDefault = null;
	private ArrayList<Bitmap> imageResDefault = new ArrayList<Bitmap>();
	private ProductGalleryAdapterDownLoad mProductGalleryAdapterDownLoad = null;
	private ArrayList<Bitmap> imageResDownLoad = new ArrayList<Bitmap>();
	private boolean isDefaultViewShow = true;
	private CustomDialog alert = null;

	/**
	 * Kinds passed to showAlertDialog.
	 */
	private final int BOUGHT_APP = 0;
	private final int BOUGHT_SUCCESS = 1;
	private final int Not_Enough = 2;
	/**
	 * Builds one of three confirmation dialogs with CustomDialog.Builder and shows it; every kind
	 * reads the app name or state from productList at clickItem where it needs it.
	 */
	private void showAlertDialog(int kind) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		String content = null;
		switch(kind){
		case BOUGHT_APP:
			content = getString(R.string.confirm_bought_content_1) + getString(R.string.confirm_bought_content_2)
					+ productList.get(clickItem).appName
					+ getString(R.string.confirm_bought_content_3);
			builder.setTitle(getString(R.string.confirm_bought_title))
			.setMessage(content)
			.setPositiveButton(
					getResources().getString(R.string.btn_confirm),
					new DialogInterface.OnClickListener() {
						// Confirming the purchase only requests the balance
						// (app_recommend_getMoney) under progress and the timeout; the purchase
						// itself starts in the receiver's ser_recommend_getMoney branch.
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							if (WebService.Instance().isConnect(
									getApplicationContext())) {
								mLoadingHandler.removeMessages(100);
								MoreActivity.getInstance().showProgressDialog(
										MoreActivity.getInstance(), 1);
								mLoadingHandler.sendEmptyMessageDelayed(100,
										TIME_OUT_DELAY);
								WebService.addMessage("app_recommend_getMoney");
							} else {
								MoreActivity.getInstance().networkErrorToast();
							}
						}
					})
			.setNegativeButton(getResources()
					.getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});	
			break;
		case BOUGHT_SUCCESS:
			content = getString(R.string.bought_success_content_1)
					+ productList.get(clickItem).appName
					+ getString(R.string.bought_success_content_2);
			builder.setTitle(getString(R.string.bought_success_title))
			.setMessage(content)
			.setNegativeButton(getResources().getString(R.string.btn_confirm),
					new DialogInterface.OnClickListener() {
				// Confirming runs the same steps as boughtSuccess: it marks the item downloading,
				// records the download and starts it.
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(
							productList.get(clickItem).appId, 1, true);
					productList.get(clickItem).status = 1;
					adapter.notifyDataSetChanged();
					if (mDialog != null && mDialog.isShowing()) {
						detailBtn
								.setBackgroundResource(R.drawable.more_introduce_downloading);
					}
					String url = mAppsCenterDatabaseHelper
							.getStringValueFromList("tb_userBuyApp",
									"appId",
									productList.get(clickItem).appId,
									"downloadUrl");
					String name = mAppsCenterDatabaseHelper
							.getStringValueFromList("tb_DevelopCenterList",
									"appId",
									productList.get(clickItem).appId,
									"appName");
					mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(
							url, name, "app",
							productList.get(clickItem).fileSize,
							1);
					if (WebService.Instance().isConnect(
							getApplicationContext())) {
						if (FileUtils.getAvailableExternalMemorySize() > (Integer
								.parseInt(mAppsCenterDatabaseHelper
										.getDownLoadsize(url)) * 2)) {
							WebService.Instance().appUpdateManager(
									url, name, -1);
							MoreActivity.getInstance()
									.showDownLoadBtn();
						} else {
							WebService.Instance().appUpdateManager(
									url, name, -1);
							Toast.makeText(mSelf,
									mSelf.getString(R.string.space_not_enough), 0)
									.show();
						}
					} else {
						MoreActivity.getInstance().networkErrorToast();
					}
				}
			});
			break;
		case Not_Enough:
			content = getString(R.string.baby_coin_not_enough_content);
			builder.setTitle(getString(R.string.baby_coin_not_enough_title))
			.setMessage(content)
			.setPositiveButton(
					getResources().getString(R.string.btn_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
			.setNegativeButton(getResources()
					.getString(R.string.btn_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							Intent oIntent = new Intent(getApplicationContext(),
									RechargeActivity.class);
							startActivity(oIntent);
							overridePendingTransition(
									R.anim.fade_in, R.anim.fade_out);
						}
					});
			break;
		}
	
		// Not cancelable, so the user must press one of its buttons.
		alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * Called after an S001 purchase reply: it marks the app downloading in the database and in
	 * productList, records the download and starts it.
	 */
	private void boughtSuccess() {
		mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(
				productList.get(clickItem).appId, 1, true);
		productList.get(clickItem).status = 1;
		adapter.notifyDataSetChanged();
		detailBtn.setBackgroundResource(R.drawable.more_introduce_downloading);
		String url = mAppsCenterDatabaseHelper.getStringValueFromList(
				"tb_userBuyApp", "appId", productList.get(clickItem).appId,
				"downloadUrl");
		String name = mAppsCenterDatabaseHelper.getStringValueFromList(
				"tb_DevelopCenterList", "appId",
				productList.get(clickItem).appId, "appName");
		mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(url, name, "app",
				productList.get(clickItem).fileSize, 1);
		if (WebService.Instance().isConnect(
				getApplicationContext())) {
			// Free external space must exceed twice the stored download size. Example: a size of
			// 50 needs more than 100; with less, the download still starts but a space warning
			// toast replaces the download button.
			if (FileUtils.getAvailableExternalMemorySize() > (Integer
					.parseInt(mAppsCenterDatabaseHelper.getDownLoadsize(url)) * 2)) {
				WebService.Instance().appUpdateManager(url, name, -1);
				MoreActivity.getInstance().showDownLoadBtn();
			} else {
				WebService.Instance().appUpdateManager(url, name, -1);
				Toast.makeText(mSelf, mSelf.getString(R.string.space_not_enough), 0).show();
			}
		} else {
			MoreActivity.getInstance().networkErrorToast();
		}
	}

	/**
	 * Grid position seen by the previous unconsumed key event; a down key on the same position
	 * means the selection could not move further.
	 */
	private int gridLastSelection = -1;
	/**
	 * Binds the adapter, scroll listener and click and selection listeners to productList; called
	 * when the first page arrives.
	 */
	private void refreshView() {
		adapter = new DevelopCenterListAdapter(this, productList);
		grid.setAdapter(adapter);
		grid.setOnScrollListener(scrollListener);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// clickItem must be set before createPaymentDialog, which reads it throughout.
				clickItem = position;
				MoreActivity.getInstance().setRechargePanelStatus(View.GONE);
				createPaymentDialog();
			}
		});
		grid.setSelection(0);
		grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new key listener is attached on each selection change, capturing the selected
				// position.
				parent.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							if (event.getAction() == KeyEvent.ACTION_UP) {
								// Down pressed on the last row of the loaded pages loads the next
								// page. Example: with mCurrPageIndex 0 the range is positions 4 to
								// 7, and the selection must not have moved since the previous key.
								if (gridLastSelection == position
										&& position <= (mCurrPageIndex + 1)
												* 8 - 1
										&& position >= (mCurrPageIndex + 1)
												* 8 - 4) {
									hasGettingData = true;
									mLoadingHandler.removeMessages(100);
									MoreActivity.getInstance()
											.showProgressDialog(
													MoreActivity.getInstance(),
													1);
									mLoadingHandler.sendEmptyMessageDelayed(100,
											TIME_OUT_DELAY);
									startLoadingData();
								} else if (position >= (totalLines - 1) * 4 && position <= mTotalRecordCount - 1) {
									ToastUtil.ImageToast(mSelf,
											R.drawable.last_page);
								}
							}
						} else {
							// Left from the first column or right from the last column or the last
							// item moves focus to MoreActivity's tab buttons and consumes the key.
							if (position % 4 == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
								MoreActivity.getInstance().resetFocusStatus(
										R.id.recommend_btn);
								return true;
							} else if (((position + 1) % 4 == 0 || position == productList
									.size() - 1)
									&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								MoreActivity.getInstance().resetFocusStatus(
										R.id.market_btn);
								return true;
							}
						}
						// Recorded for each key event not consumed above, so a down press that
						// leaves the selection on the same position matches on the next event.
						gridLastSelection = position;
						return false;
					}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	public void setGridFocusable(boolean isFocused) {
		grid.setFocusable(isFocused);
	}
	
	/**
	 * Holds the same list object as productList, so appended pages appear after
	 * notifyDataSetChanged.
	 */
	public class DevelopCenterListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<XmlDevelopCenterList> list = new ArrayList<XmlDevelopCenterList>();

		public DevelopCenterListAdapter(Context c,
				ArrayList<XmlDevelopCenterList> productList) {
			list = productList;
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			XmlDevelopCenterList developInfo = list.get(position);
			DevelopCenterItemHolder holder;

			if (convertView == null) {

				holder = new DevelopCenterItemHolder();
				convertView = mInflater.inflate(R.layout.product_item_layout,
						null);
				// The delete icon in the shared item layout is hidden on this page.
				ImageView delete = (ImageView)convertView.findViewById(R.id.product_delete);
				delete.setVisibility(View.GONE);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.product_icon);
				holder.price_Layout = (RelativeLayout) convertView.findViewById(R.id.price_layout);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.name = (TextView) convertView
						.findViewById(R.id.product_name);
				convertView.setTag(holder);
			} else {
				holder = (DevelopCenterItemHolder) convertView.getTag();
			}
			// Status 0 shows the price, or free when it is "0"; 1 shows the downloading text; any
			// other value shows the bought text.
			if (developInfo.status == 0) { //购买前
				if (developInfo.appPrice.equals("0")) {
					holder.price.setText(R.string.free);
				} else {
					holder.price.setText(developInfo.appPrice);
				}
			} else if (developInfo.status == 1) { //下载中
				holder.price.setText(R.string.downing);
			} else { //已下载
				holder.price.setText(R.string.bought);
			}
			// The icon is decoded from base64 again each time a cell is bound.
			holder.icon
					.setBackgroundDrawable(new BitmapDrawable(
							ByteToBitmap.Bytes2Bimap(CommonTransferWebService
									.bBASE64Decoder(developInfo.appIcon))));
			holder.name.setText(developInfo.appName);
			return convertView;
		}
	}

	public class DevelopCenterItemHolder {
		RelativeLayout icon_layout, price_Layout;
		TextView name, price;
		ImageView icon;
	}

	/**
	 * Gives focus handling to the hint button when the grid is hidden: left goes to the recommend
	 * tab, right to the bought tab, and other keys pass through.
	 */
	private void setGoToTxtFocus() {
		goToTxt.setFocusable(true);
		((GridView) findViewById(R.id.grid)).setFocusable(false);
		goToTxt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					MoreActivity.getInstance().resetFocusStatus(
							R.id.recommend_btn);
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					MoreActivity.getInstance().resetFocusStatus(
							R.id.has_bought_btn);
				} else {
					return false;
				}
				return true;
			}
		});
		MoreActivity.getInstance().resetFocusStatus(R.id.recommend_btn);
	}

	/**
	 * Written through mSelf by the scroll listener and compared with the page start before loading
	 * more.
	 */
	private int firstVisibleItem = 0;
	private int finalLineCount = 0, totalLines = 0;
	private boolean hasGettingData = false;
	/**
	 * Loads the next page when scrolling stops at the end of the loaded items, and shows the
	 * last-page image when every record is loaded.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mSelf.firstVisibleItem = firstVisibleItem;
				lastItem = firstVisibleItem + visibleItemCount;
			}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (productList != null) {
				int adapterCount = productList.size();
				// Example: 8 items loaded, 20 in total, mCurrPageIndex 0; when scrolling stops
				// with lastItem at least 8 and firstVisibleItem 0, the next page is requested
				// unless a load is already running.
				if (adapterCount >= 8 && adapterCount < mTotalRecordCount
						&& lastItem >= adapterCount
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
					if (productList.size() < mTotalRecordCount &&
							!hasGettingData && firstVisibleItem == mCurrPageIndex*8 &&
							mCurrPageIndex <= mTotalRecordCount/8){
						hasGettingData = true;
						mLoadingHandler.removeMessages(100);
						MoreActivity.getInstance().showProgressDialog(
								MoreActivity.getInstance(), 1);
						mLoadingHandler.sendEmptyMessageDelayed(100,
								TIME_OUT_DELAY);
						startLoadingData();
					}
				} else if (adapterCount == mTotalRecordCount
						&& lastItem == adapterCount
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ToastUtil.ImageToast(mSelf, R.drawable.last_page);
				}
			}
		}
	};
}
