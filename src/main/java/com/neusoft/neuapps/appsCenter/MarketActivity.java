/*
 * Runs the market page: it loads the application list page by page into a four-column grid, opens
 * a detail dialog for the chosen item, and carries that item through purchase and download. A
 * background LoadingDataThread asks the web service for the next page, reads the rows back from
 * the local database and hands them to mLoadingHandler on the UI thread, which appends them to
 * productList. The grid adapter shares that list, and each load arms a 15-second timeout message
 * that the reply cancels. Purchases start from the detail dialog and move forward only through the
 * broadcasts ser_getMoney and ser_userBuyApp. Those broadcasts act on the item whose index is held
 * in clickItem.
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
import android.widget.Gallery;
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

/**
 * 
 * 
 * Market page: shows the develop center application list and lets the user buy applications.
 *
 */
public class MarketActivity extends Activity{
	/**
	 * Number of downloaded detail pictures, set from the config list size whenever downloaded
	 * pictures are loaded; the gallery arrow handlers use it to wrap around.
	 */
	private int DOWNLOAD_PIC_COUNT = 0;
    /**
     * Set by the loading thread when the first page fails while the device is offline; a later
     * net_work broadcast with status 1 then reloads everything once and clears it.
     */
    private boolean isNetErrorAtFirstTime = false;
	/**
	 * Each request first removes any pending message 100 and then schedules a new one with this
	 * delay, so at most one timeout is pending at a time.
	 */
	private final int TIME_OUT_DELAY = 15*1000;          // timeout delay in milliseconds.
	
	/**
	 * Set in onCreate to the newest instance; used as the Context for image toasts and as the
	 * target of the scroll listener's firstVisibleItem update.
	 */
	private static MarketActivity mSelf = null;
	/**
	 * Returns whichever instance ran onCreate last, or null before any has.
	 */
	public static MarketActivity Instance(){
		return mSelf;
	}
	
	// Set focusdable of grid;
	public void setGridFocusable(boolean isFocused){
		// Called from onResume so the grid cannot take focus while the download panel is showing.
		grid.setFocusable(isFocused);
	}
	
	// =======================================
	//             Dataset
	// =======================================
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	
	/**
	 * Total number of records the server reports, read from the totalCount column of the first
	 * loaded row; paging stops once productList reaches it.
	 */
	private int mTotalRecordCount = 0;
	/**
	 * One past the last visible grid position, recomputed in onScroll; e.g. first visible 4 with 8
	 * visible gives 12.
	 */
	private int lastItem = 0;
	/**
	 * Index of the last page loaded, -1 before any; the thread fetches page mCurrPageIndex+1, and
	 * the paging checks treat a page as 8 items, so page n starts at position n*8.
	 */
	private int mCurrPageIndex = -1;
	
	// -- listView of product list --
    private GridView grid = null;
	// -- To display a TextView when no content to display.
	private TextView noProduct  = null;
	/**
	 * Shown as a refresh button only when the first load returns no rows; clicking it calls
	 * refreshAllView.
	 */
	private TextView goToTxt = null;
	// -- listView adapter --
	private DevelopCenterListAdapter adapter = null;
	
	// -- Dataset of list view
	private ArrayList<XmlDevelopCenterList> productList = new ArrayList<XmlDevelopCenterList>();
	// -- Dataset of added records;
	private ArrayList<XmlDevelopCenterList> productAddList = new ArrayList<XmlDevelopCenterList>();
	
	/**
	 * Created on the UI thread; the loading thread posts its error-handling Runnables here because
	 * views may only be touched on that thread.
	 */
	private Handler handler = new Handler();
	
	// =======================================
	//             Thread
	// =======================================
	// -- Loading data thread, to get part of item from server at a time.
	private LoadingDataThread mLoadingDataThread = null;
	/**
	 * Message codes: 0 delivers the first page, 1 delivers an added page, 100 is the request
	 * timeout and 200 only closes the progress dialog.
	 */
	public Handler mLoadingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * Refresh whole view
			 */
			case 0:{
			    // The reply has arrived, so the pending timeout must not fire its toast.
			    removeMessages(100);
			    // msg.obj is the newItems list built by LoadingDataThread, added after any rows
			    // already present.
			    productList.addAll((ArrayList<XmlDevelopCenterList>) msg.obj);
			    if(productList.size() != 0)
			    {
			        // Every row stores the same totalCount, so the first item's appId is enough to
			        // find it; Integer.valueOf throws if the stored text is not a number.
			        mTotalRecordCount = Integer.valueOf(mAppsCenterDatabaseHelper.getStringValueFromList("tb_DevelopCenterList", "appId", productList.get(0).appId, "totalCount"));
    		        // Rows of four: 10 records give finalLineCount 2 and totalLines 3; 8 records
    		        // give 0 and 2.
    		        finalLineCount = mTotalRecordCount%4;
    		        if(finalLineCount == 0){
    		            totalLines = mTotalRecordCount / 4;
    		        }else{
    		            totalLines = (mTotalRecordCount / 4) + 1;
    		        }
    			    grid.setVisibility(View.VISIBLE);
    			    noProduct.setVisibility(View.GONE);
    			    goToTxt.setVisibility(View.GONE);
    				// Builds the adapter and listeners once the first page is in place.
    				refreshView();
			    }else{
			        // Empty first page: hide nothing else, just show the no-content image with a
			        // refresh button the user can click or focus.
			        noProduct.setBackgroundResource(R.drawable.no_content_to_refresh);
			        noProduct.setVisibility(View.VISIBLE);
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
			    // Runs for both branches, closing the progress dialog opened by the request.
			    MoreActivity.getInstance().dismissProgressDialog();
			    break;
			}
			/**
			 * Only refresh data added.
			 */
			case 1:{
				// The adapter holds productList itself, so appending and notifying is enough; an
				// empty page appends nothing but still closes the dialog.
				removeMessages(100);
				productList.addAll((ArrayList<XmlDevelopCenterList>) msg.obj);
				adapter.notifyDataSetChanged();
				MoreActivity.getInstance().dismissProgressDialog();
				break;
			}
			
		    /**
		     * Network time out.
		     */
            case 100:
                // Only the UI reacts to the timeout; the loading thread keeps running and can
                // still post message 0 or 1 afterwards.
                MoreActivity.getInstance().dismissProgressDialog();
                MoreActivity.getInstance().networkTimeOutToast();
                break;
			case 200:
                MoreActivity.getInstance().dismissProgressDialog();
                break;
			default:
                break;	
			}		
		}
	};
	
	// --------------------------------
	//           setOnScrollListener
	// --------------------------------
	private boolean hasGettingData = false;
	/**
	 * Position seen by the previous grid key event; a DOWN release at the same position means the
	 * selection could not move down, which triggers the next page.
	 */
	private int gridLastSelection = -1;
	/**
	 *  Number of items on the last grid row (count % 4).
	 */ 
	private int finalLineCount= 0;
	/**
	 *   Total number of grid rows (4 items per row).
	 */
	private int totalLines = 0;
	/**
	 * Copy of the scroll listener's first visible position, checked before loading so a request is
	 * made only when the view is aligned to the current page start.
	 */
	private int firstVisibleItem = 0;
	
	/**
	 * Scroll-driven paging; key-driven paging is installed separately in refreshView.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		/**
		 * Loads the next page when the grid stops at the end of the loaded items.
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(productList != null){
				int adapterCount = productList.size();

				// Requires a full first page (8 items), more records on the server, the bottom of
				// the loaded items in view, and the idle state (0).
				if(adapterCount >= 8 && adapterCount < mTotalRecordCount 
						&& lastItem >= adapterCount && scrollState == 0){
						// Example: after the first page mCurrPageIndex is 0, so firstVisibleItem
						// must be 0; after the second it is 1, needing 8. With 20 records the
						// index may go up to 20/8 = 2.
						if(productList.size() < mTotalRecordCount
						&& !hasGettingData
						&& firstVisibleItem == mCurrPageIndex*8
						&& mCurrPageIndex <= mTotalRecordCount/8){
						
						// The flag is set before the thread starts so a further idle event cannot
						// start another request.
						hasGettingData = true;
						mLoadingHandler.removeMessages(100);
						MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(),1);
			            mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY); 
						startLoadingData();
					}
				}else if(adapterCount == mTotalRecordCount){
					if(lastItem == adapterCount && scrollState == 0){
						ToastUtil.ImageToast(mSelf, R.drawable.last_page);
					}
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The parameter shadows the field, so the write goes through mSelf.
			mSelf.firstVisibleItem = firstVisibleItem;
			lastItem = firstVisibleItem+visibleItemCount;
		}
	};
	// --------------------------------
	//           OnItemSelectedListener
	// --------------------------------
	private int clickItem = -1;
    private Dialog mDialog = null;
	/**
	 * Current gallery position, updated by the arrows and by the gallery's selection listener.
	 */
	private int lastPos = 0;
	private ProductGallery mProductGallery;
	private boolean isClick = false;
	/**
	 * Buy button of the current detail dialog; the receiver changes its image and clickability as
	 * purchase and install state changes.
	 */
	private Button detailBtn = null;

	// Default picture adapter
	private ProductGalleryAdapterDefault mProductGalleryAdapterDefault = null;
	/**
	 * Holds the single placeholder bitmap, added only once, shown while pictures are not yet
	 * downloaded.
	 */
	private ArrayList<Bitmap> imageResDefault = new ArrayList<Bitmap>();

	// Downloades picture adapter
	private ProductGalleryAdapterDownLoad mProductGalleryAdapterDownLoad = null;
	/**
	 * Cleared and refilled each time downloaded pictures are loaded; the downloaded-picture
	 * adapter keeps this same list.
	 */
	private ArrayList<Bitmap> imageResDownLoad = new ArrayList<Bitmap>();

	// Flag : is default view show true is show, false is not show.
	private boolean isDefaultViewShow = true;
	
	// =====================================
	//         Custom alert dialog
	// =====================================
	private CustomDialog alert = null;
	/**
	 * Kinds of alert handled by showAlertDialog.
	 */
	private final int Bought_App_dialog = 0;
	private final int Bought_SUCCESS = 1;
	private final int Not_Enough = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_content_layout);
		
		// Singleton database helper, kept in a static field shared by all instances.
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(getApplicationContext(), "db_appsmanager", null, 2);
		
		grid = (GridView)findViewById(R.id.grid);
		noProduct = (TextView)findViewById(R.id.no_product);
		goToTxt = (TextView)findViewById(R.id.go_to);
		// Either way mSelf ends up as this instance.
		if(mSelf == null || mSelf!=this){
			mSelf = this;
		}
		// Register broadcast;
		mBroadcastReceiver = new CommandBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("refresh_app_picture");
		mIntentFilter.addAction("ser_getMoney");
		mIntentFilter.addAction("ser_userBuyApp");
	    mIntentFilter.addAction("refresh_btn_status");
	    mIntentFilter.addAction("unistall_widget_for_bought");
        mIntentFilter.addAction("net_work");
		registerReceiver(mBroadcastReceiver, mIntentFilter, Constants.RECEIVER_PERMISSION, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The grid is not focusable while the download panel is showing.
		if(MoreActivity.getInstance().isDownLoadShow()){
			setGridFocusable(false);
		}else{
			setGridFocusable(true);
		}
		MoreActivity.getInstance().resetFocusStatus(R.id.market_btn);
	}
	
	/**
	 * 
	 *  Load Data from webservice.
	 *  Since the Controller of Scroll event is in the UI thread.It is probable that 
	 *  to load data may result serverial request of same data. To prevent this ,we 
	 *  set the function to synchronized.
	 * 
	 */
	private synchronized void startLoadingData(){
		// synchronized plus the null check lets only one thread run at a time; the thread clears
		// the field itself when run ends, allowing the next request.
		if(mLoadingDataThread == null){
			mLoadingDataThread = new LoadingDataThread();
			mLoadingDataThread.start();
		}
	}
	
	/**
	 * 
	 *  To refresh the whole view of the grid, the first time the view is
	 *  initialized, this method is called.
	 *  
	 */
	private void refreshView(){
		// The adapter is given productList itself, so later addAll plus notifyDataSetChanged shows
		// new rows without a new adapter.
		adapter = new DevelopCenterListAdapter(this,productList);
		grid.setAdapter(adapter);
		grid.setOnScrollListener(scrollListener);
	    // Clicking an item records its position, hides the recharge panel and opens the detail
	    // dialog for it.
	    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                    clickItem = arg2;
                    MoreActivity.getInstance().setRechargePanelStatus(View.GONE);
                    createPaymentDialog();

            }
        });
		
		grid.setSelection(0);
        // Each selection installs a fresh key listener on the grid capturing the selected
        // position, so only the latest selection's listener is active.
        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, final int arg2,
                            long arg3) {
                        
                            arg0.setOnKeyListener(new View.OnKeyListener() {
                            
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
                                    if(event.getAction() == KeyEvent.ACTION_UP){
                                            // Example with mCurrPageIndex 0: a DOWN release on
                                            // position 4 to 7 that did not move the selection
                                            // loads page 1; the thread null check in
                                            // startLoadingData prevents a second thread.
                                            if(gridLastSelection == arg2
                                            && arg2 <= (mCurrPageIndex+1)*8-1
                                            && arg2 >= (mCurrPageIndex+1)*8-4){
                                            hasGettingData = true;
                                            mLoadingHandler.removeMessages(100);
                                            MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(),1);
                                            mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY); 
                                            startLoadingData();
                                        }else if(arg2 >= (totalLines-1)*4 && arg2 <= (mTotalRecordCount-1)) {
                                            ToastUtil.ImageToast(mSelf, R.drawable.last_page);
                                        }
                                    }
                                }else{
                                    // Left key pressed.
                                    if(arg2%4==0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
                                        MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
                                        return true;
                                    // Right key pressed.    
                                    }else if(((arg2+1)%4==0 || arg2 == productList.size()-1) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN){
                                        MoreActivity.getInstance().resetFocusStatus(R.id.market_btn);
                                        return true;
                                    }
                                }
                                // Not reached when a key is consumed above, so gridLastSelection
                                // keeps the older position in that case.
                                gridLastSelection = arg2;
                                return false;
                            }
                        });
                            
                   }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        
                    }
                });
        
	}
	
	/**
	 * Full reload: clears the cached table and the list and sets the page back to -1 so the thread
	 * takes its first-page path and the handler rebuilds the grid.
	 */
	public void refreshAllView(){
        mAppsCenterDatabaseHelper.dropTableData("tb_DevelopCenterList");
        productList.clear();
        mCurrPageIndex = -1;
        grid.setVisibility(View.GONE);
        noProduct.setVisibility(View.GONE);
        goToTxt.setVisibility(View.GONE);
        MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(),1);
        mLoadingHandler.removeMessages(100);
        mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY); 
        startLoadingData();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so no timeout toast or dialog call fires after the activity is
		// gone.
		mLoadingHandler.removeMessages(100);
		mLoadingHandler.removeMessages(200);
		unregisterReceiver(mBroadcastReceiver);
		mIntentFilter = null;
	}
	
	// ---------------------------------------
	//       Adpter and Holler of Listview
	// ---------------------------------------
	
	public class DevelopCenterListAdapter extends BaseAdapter{
		private ArrayList<XmlDevelopCenterList> list = new ArrayList<XmlDevelopCenterList>();	    
		private LayoutInflater mInflater;
	    public DevelopCenterListAdapter(Context c,ArrayList<XmlDevelopCenterList> productList){
	    	
	    	// Keeps a reference to the caller's list, not a copy; changes to productList show
	    	// after notifyDataSetChanged.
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

		/**
		 * Standard holder pattern: views are looked up once per inflated row and reused through
		 * the tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			XmlDevelopCenterList developInfo = list.get(position);
			DevelopCenterItemHolder holder;
			if(convertView == null){
				holder = new DevelopCenterItemHolder();
				convertView = mInflater.inflate(R.layout.product_item_layout,null);
				ImageView del = (ImageView)convertView.findViewById(R.id.product_delete);
				// Market items cannot be deleted, so the shared item layout's delete icon is
				// hidden.
				del.setVisibility(View.GONE);
				holder.icon = (ImageView)convertView.findViewById(R.id.product_icon);
				holder.price_Layout = (RelativeLayout)convertView.findViewById(R.id.price_layout);
				holder.price = (TextView)convertView.findViewById(R.id.price);
				holder.name = (TextView)convertView.findViewById(R.id.product_name);
				convertView.setTag(holder);
			}else{
				holder = (DevelopCenterItemHolder)convertView.getTag();
			}
			// set status of app, if app is in download listView, the price area show download status if is in downLoaded listView,
			// the price area show hasBought, else the price area show the real price of the app.
			
			if(developInfo.status == 0){
			    if(developInfo.appPrice.equals("0")){
                    holder.price.setText(R.string.free);
                }else{
                    holder.price.setText(developInfo.appPrice);
                }
			}else if(developInfo.status == 1){
			    holder.price.setText(R.string.downing);
			}else{
			    holder.price.setText(R.string.bought);
			}
            
			// The icon is stored as Base64 text and decoded to a bitmap on every bind.
			holder.icon.setBackgroundDrawable(new BitmapDrawable(ByteToBitmap.Bytes2Bimap(CommonTransferWebService.bBASE64Decoder(developInfo.appIcon))));
			holder.name.setText(developInfo.appName);
			return convertView;
		}    
    }
	
	public class DevelopCenterItemHolder{
		ImageView icon;
		RelativeLayout icon_layout;
		RelativeLayout price_Layout;
		TextView price;
		TextView name;
	}
	
	/**
	 * 
	 *  Listener of webservice and receiver of system command.
	 */
	private CommandBroadcastReceiver mBroadcastReceiver = null;
	private IntentFilter mIntentFilter = null;

	public class CommandBroadcastReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
			// The balance arrives as text in service_status; an empty value does nothing, leaving
			// the progress dialog and timeout in place. Integer.valueOf throws if the text or
			// price is not a number.
			if(intent.getAction().equals("ser_getMoney")){
				String money = intent.getStringExtra("service_status");
				if(!money.equals("")){
					// The purchase proceeds only if the balance is at least the item's price; e.g.
					// balance 50 against price 30 continues, against 60 shows the Not_Enough
					// dialog.
					if(Integer.valueOf(money) >= Integer.valueOf(productList.get(clickItem).appPrice)){
						if(WebService.Instance().isConnect(getApplicationContext())){
							mLoadingHandler.removeMessages(100);
							mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY); 
							// A local purchase record with status 0 is written before the server
							// confirms; the ser_userBuyApp handler deletes it if the purchase
							// fails.
							mAppsCenterDatabaseHelper.saveToTB_userBuyApp(productList.get(clickItem).appId,productList.get(clickItem).widgetId, "", "", 0);
							MoreActivity.getInstance().saveappId(productList.get(clickItem).appId);
							// Queues the purchase request; its answer comes back as the
							// ser_userBuyApp broadcast.
							WebService.addMessage("app_userBuyApp");
						}else{
							mLoadingHandler.removeMessages(100);
							MoreActivity.getInstance().dismissProgressDialog();
	                        MoreActivity.getInstance().networkErrorToast();
						}
					}else{
						mLoadingHandler.removeMessages(100);
	                    MoreActivity.getInstance().dismissProgressDialog();
						showAlertDialog(Not_Enough);
					}
				}
			}else if(intent.getAction().equals("ser_userBuyApp")){
				// Any status other than S001 removes the purchase record saved in the ser_getMoney
				// step.
				if(!intent.getStringExtra("service_status").equals("S001")){
					mAppsCenterDatabaseHelper.deleteFromTB_userBuyApp(productList.get(clickItem).widgetId);
				}
				// On S001 the open dialog's buy button stops accepting clicks, a balance refresh
				// is queued, and boughtSuccess starts the download.
				if(intent.getStringExtra("service_status").equals("S001")){
					mLoadingHandler.removeMessages(100);
					if(mDialog != null && mDialog.isShowing()){
						detailBtn.setClickable(false);
				    }
                    WebService.addMessage("app_getMoney_remainder");
					ToastUtil.ImageToast(mSelf, R.drawable.bought_success);
					boughtSuccess();
                    MoreActivity.getInstance().dismissProgressDialog();
				}else if(intent.getStringExtra("service_status").equals("E012")){
					mLoadingHandler.removeMessages(100);
                    MoreActivity.getInstance().dismissProgressDialog();
					showAlertDialog(Not_Enough);

				}else if(intent.getStringExtra("service_status").equals("E015")){
					mLoadingHandler.removeMessages(100);
                    MoreActivity.getInstance().dismissProgressDialog();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.app_not_exit), Toast.LENGTH_SHORT).show();
				}else{
					mLoadingHandler.removeMessages(100);
                    MoreActivity.getInstance().dismissProgressDialog();
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.purchase_fail), Toast.LENGTH_SHORT).show();
				}
			}else if(intent.getAction().equals("refresh_app_picture")){
				// SERVICE_ID carries the appId whose pictures finished; refreshPicturesArea
				// ignores it unless it matches the open item.
				String appid = intent.getStringExtra("SERVICE_ID");
				if(appid!=null && !appid.equals("")){
					if(mDialog != null){
						refreshPicturesArea(appid);
					}
				}
            }else if(intent.getAction().equals("refresh_btn_status")){
                // Marks the first item with this appId as bought (2) and, if its dialog is open,
                // switches the buy button image.
                String id = intent.getStringExtra("refresh_btn_status");
                for (int i = 0; i < productList.size(); i++) {
                    if (id.equals(productList.get(i).appId)) {
                        productList.get(i).status = 2;
                        adapter.notifyDataSetChanged();
					    
                        if(mDialog != null && mDialog.isShowing() && productList.get(clickItem).appId.equals(id)){
						    detailBtn.setBackgroundResource(R.drawable.more_introduce_hasbought);
                        }
                        break;
                    }         
                }
                // The tab's download button is hidden when the database reports status 0 and shown
                // otherwise.
                if(mAppsCenterDatabaseHelper.getDevelopCenterListStatus() == 0 ){
                    MoreActivity.getInstance().dismissDownLoadBtn();
                }else{
                    MoreActivity.getInstance().showDownLoadBtn();
                }
            }
            else if(intent.getAction().equals("unistall_widget_for_bought"))
            {
                // Matches on widgetId, not appId: the first matching item goes back to not bought
                // (0) and an open dialog for it shows the buy image again.
                String uuId = intent.getStringExtra("unistall_widget_for_bought");
                if(uuId != null && !uuId.equals("")){
                    if(productList.size() == 0){
                        return;
                    }
                    for (int i = 0; i < productList.size(); i++) {
                        if (uuId.equals(productList.get(i).widgetId)) {
                            productList.get(i).status = 0;
                            adapter.notifyDataSetChanged();
                            if(mDialog != null && mDialog.isShowing() && uuId.equals(productList.get(clickItem).widgetId)){
                                detailBtn.setBackgroundResource(R.drawable.more_introduce_buy);
                            }
                            break;
                        }
                    }
                }
            }
            else if(intent.getAction().equals("net_work")){
                int status = intent.getIntExtra("net_work", 0);
                // Reloads only when the first load failed offline; the flag is cleared so later
                // connectivity events do not reload again.
                if(status == 1){
                  if(isNetErrorAtFirstTime)
                  {
                      refreshAllView();
                      isNetErrorAtFirstTime = false;
                  }
                }
            }
		}
	}
	
	private class LoadingDataThread extends Thread{
		public void run(){
			// 1) Initialize data results.
			String strIndex = mAppsCenterDatabaseHelper.getDevelopCenterLisIndex(mCurrPageIndex+1,1);
			String strResult = CommonTransferWebService.tv_getDevelopCenterList(strIndex);
			// -1 means the first page; afterwards each run fetches one more page and delivers it
			// with message 1.
			if (mCurrPageIndex == -1) {
				//  [FST]Request webservice to get data
				if(WebService.Instance().isConnect(getApplicationContext())){
					if (strResult.equals("S001")) {
					    ArrayList<XmlDevelopCenterList> tmpList = mAppsCenterDatabaseHelper.getDevelopCenterLisFromDB(0,1);
					    ArrayList<XmlDevelopCenterList> newItems = new ArrayList<XmlDevelopCenterList>();
						for(int i=0;i<tmpList.size();i++){
						    XmlDevelopCenterList data = tmpList.get(i);
		                    // Map the purchase record status to the display status.
                            int itemStatus = mAppsCenterDatabaseHelper.getStatusFromTB_userBuyApp(data.appId);
                            if(itemStatus == 0){
                                data.status = 1;
                            }else if(1 == itemStatus){
                                data.status = 2;
                            }else{
                                data.status = 0;
                            }
						    newItems.add(data);
						}
						// The handler receives this list on the UI thread; the page index is
						// advanced on this thread right after sending.
						mLoadingHandler.obtainMessage(0, newItems).sendToTarget();
						mCurrPageIndex++;
					} else {
					    // The request failed: cancel the timeout and post the error toast and
					    // dialog dismissal to the UI thread.
					    mLoadingHandler.removeMessages(100);
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                MoreActivity.getInstance().networkErrorToast();
                                MoreActivity.getInstance().dismissProgressDialog();
                                if(!WebService.Instance().isConnect(getApplicationContext())){
                                    noProduct.setVisibility(View.VISIBLE);
                                    goToTxt.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Offline is recorded so the net_work broadcast can retry the first page
                        // later.
                        if(!WebService.Instance().isConnect(getApplicationContext()))
                        {
                            isNetErrorAtFirstTime = true;
                        }

					}
				}else{
                    mLoadingHandler.removeMessages(100);
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            MoreActivity.getInstance().networkErrorToast();
                            MoreActivity.getInstance().dismissProgressDialog();
                            if(!WebService.Instance().isConnect(getApplicationContext())){
                                noProduct.setVisibility(View.VISIBLE);
                                goToTxt.setVisibility(View.GONE);
                            }
                        }
                    });
                    if(!WebService.Instance().isConnect(getApplicationContext()))
                    {
                        isNetErrorAtFirstTime = true;
                    }
				}
			}else{
				//  [SND]Request webservice to get data
				if(WebService.Instance().isConnect(getApplicationContext())){
					if(strResult.equals("S001")){
						// Only a non-empty page advances mCurrPageIndex; an empty result still
						// sends message 1 so the progress dialog closes.
						productAddList = mAppsCenterDatabaseHelper.getDevelopCenterLisFromDB(mCurrPageIndex+1,1);
						ArrayList<XmlDevelopCenterList> newItems = new ArrayList<XmlDevelopCenterList>();
						if(productAddList.size()>0){
							mCurrPageIndex++;
							for(int i=0;i<productAddList.size();i++){
				                XmlDevelopCenterList data = productAddList.get(i);
                                // Map the purchase record status to the display status.
                                int itemStatus = mAppsCenterDatabaseHelper.getStatusFromTB_userBuyApp(data.appId);
                                if(itemStatus == 0){
                                    data.status = 1;
                                }else if(1 == itemStatus){
                                    data.status = 2;
                                }else{
                                    data.status = 0;
                                }
								newItems.add(data);
							}
						}
						mLoadingHandler.obtainMessage(1, newItems).sendToTarget();
					}else{
                        mLoadingHandler.removeMessages(100);
					    handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                MoreActivity.getInstance().networkErrorToast();
                                MoreActivity.getInstance().dismissProgressDialog();
                            }
                        });
					}
				}else{
				    mLoadingHandler.removeMessages(100);
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            MoreActivity.getInstance().networkErrorToast();
                            MoreActivity.getInstance().dismissProgressDialog();
                        }
                    });
				}
			}
			// Reached on every path, allowing the scroll or key handlers and startLoadingData to
			// start a new request.
			hasGettingData = false;
			mLoadingDataThread = null;
		}
	}
	
	/**
	 * 
	 *  Refreshes the pictures of the detail dialog once the pictures of the
	 *  selected application have been downloaded.
	 *  
	 */
	private void refreshPicturesArea(String serviceId){
		// Only the open dialog's item is refreshed, and only once its picture package is fully
		// downloaded.
		if(serviceId.equals(productList.get(clickItem).appId)){
			if(mAppsCenterDatabaseHelper.isDownLoadCompleted(productList.get(clickItem).appCutPicUrl)){
				String packName = mAppsCenterDatabaseHelper.getpackageNameFromDownLoad(productList.get(clickItem).appCutPicUrl);
				// The package name is cut at its last ".zip", e.g. "pics.zip" becomes "pics",
				// which names the unpacked folder.
				int ind = packName.lastIndexOf(".zip");
				String packNames = packName.substring(0,ind);
				packName = packNames;
				FileInputStream inputStream = null;
				// A missing config.xml leaves inputStream null, so the gallery keeps its current
				// adapter, but the downloaded list has already been cleared below.
				try {
					inputStream = new FileInputStream("/data/data/com.neusoft.nems.widgetmanager/files"+packName
							+"/"+"config.xml");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				ArrayList<IconConfigData> list = new ArrayList<IconConfigData>();
				imageResDownLoad.clear();
				if(inputStream!=null){
					ArrayList<IconConfigData> Brochure_imageList = new ArrayList<IconConfigData>(); 
					Brochure_imageList = InstallWidgetApp.readXMLPULL(inputStream, "app");
					list.clear();
					list = Brochure_imageList;				

					imageResDownLoad.clear();
					// The arrows wrap around this count and start again at the first picture.
					DOWNLOAD_PIC_COUNT = list.size();
					lastPos = 0;
					mProductGallery.setSelection(lastPos);
					for(int i=0;i<list.size();i++){
							String picName = list.get(i).sIconName;
                            list.get(i).sIconName = "/data/data/com.neusoft.nems.widgetmanager/files/"+packName+"/"+picName;
                            // Bitmaps are cached in MoreActivity.mapList by full path behind soft
                            // references; a missing entry or a collected bitmap is loaded again
                            // from disk.
                            if(!MoreActivity.getInstance().mapList.containsKey(list.get(i).sIconName)||
                                    MoreActivity.getInstance().mapList.get(list.get(i).sIconName).get() == null){
                                MoreActivity.getInstance().mapList.put(list.get(i).sIconName, new SoftReference<Bitmap>(ByteToBitmap.getBitmapFromPath(list.get(i).sIconName)));
                            }
							imageResDownLoad.add(MoreActivity.getInstance().mapList.get(list.get(i).sIconName).get());
					}
					// From here on the gallery shows the downloaded pictures instead of the
					// placeholder.
					isDefaultViewShow = false;
					mProductGalleryAdapterDownLoad = new ProductGalleryAdapterDownLoad(this, imageResDownLoad);
					mProductGallery.setAdapter(mProductGalleryAdapterDownLoad);		
				}
			}
		}
	}
	// ----------------------------------
	//          View Layout
	// ----------------------------------
	private void createPaymentDialog(){
		// Only one detail dialog exists at a time; the previous one is dismissed before building a
		// new one for clickItem.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Create a dialog.
		mDialog = new Dialog(this, R.style.RegisterDialog);
		// Touching outside does not close the dialog, but the back key can.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);
		Window window = mDialog.getWindow();
		// Set UI to window
		window.setContentView(R.layout.product_intruduce_layout);
		// Cancel action
		ImageView close = (ImageView) window.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The close button also resets clickItem to -1, which boughtSuccess checks.
				if(mDialog!=null){
					mDialog.dismiss();		
				}
				mDialog=null;
				clickItem = -1;
			}
		});
		// Product icon
		ImageView icon = (ImageView)window.findViewById(R.id.product_icon);
		icon.setImageBitmap(ByteToBitmap.Bytes2Bimap(CommonTransferWebService.bBASE64Decoder(productList.get(clickItem).appIcon)));
		// Store price
		TextView price = (TextView)window.findViewById(R.id.price);
		if(productList.get(clickItem).appPrice.equals("0")){
		    price.setText(getString(R.string.free));
		}else{
		    price.setText(productList.get(clickItem).appPrice);
		}
		// Buy Button (Buy button is different from price action.)
		detailBtn = (Button)window.findViewById(R.id.buy_btn);
		// Re-enabled here because a successful purchase disables the button on the dialog that was
		// open.
		detailBtn.setClickable(true);
        if(productList.get(clickItem).status == 0){
            detailBtn.setBackgroundResource(R.drawable.more_introduce_buy);
        }else if(productList.get(clickItem).status == 1){
            detailBtn.setBackgroundResource(R.drawable.more_introduce_downloading);
        }else{
            detailBtn.setBackgroundResource(R.drawable.more_introduce_hasbought);
        }
        detailBtn.requestFocus();
		detailBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    if(productList.get(clickItem).status == 0){
			        if(WebService.Instance().isConnect(getApplicationContext())){
			            // Buying needs free external space above twice the file size; e.g.
			            // fileSize "1000" requires more than 2000. parseInt throws if fileSize is
			            // not a number.
			            if(FileUtils.getAvailableExternalMemorySize() > Integer.parseInt(productList.get(clickItem).fileSize)*2)
			            {
			                // Enough space: ask the user to confirm the purchase.
			                showAlertDialog(Bought_App_dialog);
			            }
			            else
			            {
			                Toast.makeText(mSelf, mSelf.getString(R.string.space_not_enough),
			                        Toast.LENGTH_SHORT).show();
			            }
			        }else{
			            MoreActivity.getInstance().networkErrorToast();
			        }
			    
			    }else if(productList.get(clickItem).status == 1){
			        // Is being download
			        Toast.makeText(getApplicationContext(),MoreActivity.getInstance().getString(R.string.has_bought_downloading_to_see_1)
			                +productList.get(clickItem).appName
			                +MoreActivity.getInstance().getString(R.string.has_bought_downloading_to_see_2_1),Toast.LENGTH_SHORT).show();
			    }else{
			        // has downloaded
                    Toast.makeText(getApplicationContext(),MoreActivity.getInstance().getString(R.string.has_bought_downloading_to_see_1)
                            +productList.get(clickItem).appName
                            +MoreActivity.getInstance().getString(R.string.has_bought_downloading_to_see_2_2),Toast.LENGTH_SHORT).show();
			    }
			}
		});
		// Detail textview area
		TextView age = (TextView)window.findViewById(R.id.age);
		// The age text ends with "+", e.g. age 3 shows as the label followed by "3+".
		age.setText(getString(R.string.age)+productList.get(clickItem).appAge+"+");
		TextView area = (TextView)window.findViewById(R.id.area);
		area.setText(getString(R.string.skill_area)+productList.get(clickItem).skillName);

		TextView name = (TextView)window.findViewById(R.id.name);
		name.setText(productList.get(clickItem).appName);

		// Pictures area.
		mProductGallery = (ProductGallery)window.findViewById(R.id.vp);
		ImageView leftArraw = (ImageView)window.findViewById(R.id.product_left_arrow);
		// With 3 pictures: position 2 goes to 1, position 1 falls to the else branch and stays at
		// 0, and 0 wraps to 2.
		leftArraw.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isClick){
					// The check is lastPos-1>0, so a step down from 1 is handled by the else
					// branch, which sets 0.
					if(DOWNLOAD_PIC_COUNT != 0 && lastPos-1>0){
					    mProductGallery.setSelection(lastPos-1);
						lastPos = lastPos-1;
					}else if(DOWNLOAD_PIC_COUNT != 0 && lastPos == 0){
					    mProductGallery.setSelection(DOWNLOAD_PIC_COUNT-1);
					    lastPos = DOWNLOAD_PIC_COUNT-1;
					}else{
					    lastPos = 0;
						mProductGallery.setSelection(lastPos);
					}
					
					isClick = false;
				}
			}
		});
		ImageView rightArraw = (ImageView)window.findViewById(R.id.product_right_arrow);
		// With 3 pictures: 0 to 1, 1 to 2, 2 wraps to 0; with no downloaded pictures the selection
		// stays where it is.
		rightArraw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isClick){
					if(DOWNLOAD_PIC_COUNT != 0 && lastPos < DOWNLOAD_PIC_COUNT-1){
					    mProductGallery.setSelection(lastPos+1);
						lastPos = lastPos+1;
					}else if(lastPos == DOWNLOAD_PIC_COUNT-1){
					    lastPos = 0;
					    mProductGallery.setSelection(0);
					}else{
					    mProductGallery.setSelection(lastPos);
					}
					isClick = false;
				}
			}
		});

		// Pictures area
		
		if(mAppsCenterDatabaseHelper.isDownLoadCompleted(productList.get(clickItem).appCutPicUrl)){
			String packName = mAppsCenterDatabaseHelper.getpackageNameFromDownLoad(productList.get(clickItem).appCutPicUrl);
			int ind = packName.lastIndexOf(".zip");
			String packNames = packName.substring(0,ind);
			packName = packNames;

			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream("/data/data/com.neusoft.nems.widgetmanager/files"+packName
						+"/"+"config.xml");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ArrayList<IconConfigData> list = new ArrayList<IconConfigData>();

			if(inputStream!=null){					
				ArrayList<IconConfigData> Brochure_imageList = new ArrayList<IconConfigData>(); 
				Brochure_imageList = InstallWidgetApp.readXMLPULL(inputStream, "app");
				list.clear();
				imageResDownLoad.clear();
				list = Brochure_imageList;	
				DOWNLOAD_PIC_COUNT = list.size();
				lastPos = 0;
				mProductGallery.setSelection(lastPos);
				for(int i=0;i<list.size();i++){
						String IconName = list.get(i).sIconName;
                        // No separator is added after the files directory here, unlike the path
                        // built in refreshPicturesArea.
                        list.get(i).sIconName = "/data/data/com.neusoft.nems.widgetmanager/files"+packName+"/"+IconName;
						if(!MoreActivity.getInstance().mapList.containsKey(list.get(i).sIconName)||
						        MoreActivity.getInstance().mapList.get(list.get(i).sIconName).get() == null){
	                            MoreActivity.getInstance().mapList.put(list.get(i).sIconName, new SoftReference<Bitmap>(ByteToBitmap.getBitmapFromPath(list.get(i).sIconName)));
	                    }
						imageResDownLoad.add(MoreActivity.getInstance().mapList.get(list.get(i).sIconName).get());
				}
				isDefaultViewShow = false;
				mProductGalleryAdapterDownLoad = new ProductGalleryAdapterDownLoad(this, imageResDownLoad);
				mProductGallery.setAdapter(mProductGalleryAdapterDownLoad);		
			}
		}else{
			//  Download pictures.
			if(WebService.Instance().isConnect(getApplicationContext())){
				String strUrl = mAppsCenterDatabaseHelper.getStringValueFromList("tb_DevelopCenterList", "appId", productList.get(clickItem).appId, "appCutPicUrl");
				// Queues the picture package download with type "Icon", which is also the type
				// recorded in the download table below.
				WebService.Instance().appUpdateManager(strUrl, "Icon",-1);
				
			}else{
			    MoreActivity.getInstance().networkErrorToast();
			}
			//  Save to download database
			String strFilename = productList.get(clickItem).appCutPicUrl;
			// The local name keeps the leading slash, e.g. a URL ending in "/b.zip" gives
			// "/b.zip".
			String strLocalFileName = strFilename.substring(strFilename.lastIndexOf("/"));
			mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(productList.get(clickItem).appCutPicUrl,strLocalFileName,"Icon", "0" , 1);
			
			// The placeholder bitmap is cached in resourceMapList by resource id so repeated
			// dialogs do not decode it again.
			if(!MoreActivity.getInstance().resourceMapList.containsKey(R.drawable.application_detail_default)){
			    MoreActivity.getInstance().resourceMapList.put(R.drawable.application_detail_default, new SoftReference<Bitmap>(BitmapUtil.getBitmap(R.drawable.application_detail_default,true)));
			}
			if(imageResDefault.size() == 0){
			    imageResDefault.add(MoreActivity.getInstance().resourceMapList.get(R.drawable.application_detail_default).get());
			}
			isDefaultViewShow = true;
			// The placeholder adapter shows the same bitmap at three positions.
			mProductGalleryAdapterDefault = new ProductGalleryAdapterDefault(this, imageResDefault);
			mProductGallery.setAdapter(mProductGalleryAdapterDefault);
		}
		
		mProductGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Keeps lastPos in step with swipes so the arrow buttons continue from the picture
				// actually shown.
				lastPos = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		// Introduce textview.
		TextView intruduct_txt = (TextView)window.findViewById(R.id.intruduct_txt);
		intruduct_txt.setText(productList.get(clickItem).appDescription);
		// Dialog position.
		WindowManager.LayoutParams layout = window.getAttributes();
		// Moves the dialog 20 pixels from its default vertical position.
		layout.y=-20;
		window.setAttributes(layout);
		mDialog.show();
	}
	// ----------------------------------
	//     Instantise for mProductGallery
	// ----------------------------------
	// Default image show
	public class ProductGalleryAdapterDefault extends BaseAdapter{
		private ArrayList<Bitmap> list = new ArrayList<Bitmap>();		
		private Context mContext;

		public ProductGalleryAdapterDefault(Context c, ArrayList<Bitmap> l) {
			mContext = c;
			list = l;
		}

		public int getCount() {
			return 3;
		}

		public Object getItem(int pos) {
			return list.get(0);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			PictureDefaultHolder holder;
			if (convertView == null) {		
				ImageView image = new ImageView(mContext);

				// Each placeholder is a fixed 480 by 270 pixel cell.
				Gallery.LayoutParams params = new Gallery.LayoutParams(480, 270);
				params.width = 480;
				params.height = 270;
				image.setLayoutParams(params);

				convertView = image;
				holder = new PictureDefaultHolder();
				holder.image = image;

				convertView.setTag(holder);
			} else {
				holder = (PictureDefaultHolder) convertView.getTag();
			}
			holder.image.setImageBitmap(list.get(0));
			return convertView;
		}
	}
	
	public class PictureDefaultHolder{
		ImageView image;
	}

	// Pictures downloaded.
	public class ProductGalleryAdapterDownLoad extends BaseAdapter{
		private ArrayList<Bitmap> list = new ArrayList<Bitmap>();		
		private Context mContext;

		public ProductGalleryAdapterDownLoad(Context c, ArrayList<Bitmap> l) {
			mContext = c;
			list = l;
		}

		public int getCount() {
			return (list.size()==1)?3:list.size();
		}

		public Object getItem(int pos) {
			return (list.size() == 1)?list.get(0):list.get(pos);
		}

		public long getItemId(int pos) {
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {
			PictureHoler holder;
			if (convertView == null) {						
				holder = new PictureHoler();
				ImageView image = new ImageView(mContext);
				// Cell size comes from dimension resources, truncated to whole pixels.
				image.setLayoutParams(new Gallery.LayoutParams((int)MarketActivity.this.getResources().getDimension(R.dimen.thumbnail_w),
						(int)MarketActivity.this.getResources().getDimension(R.dimen.thumbnail_h)));
				convertView = image;
				holder = new PictureHoler();
				holder.image = image;
				convertView.setTag(holder);
			} else {
				holder = (PictureHoler) convertView.getTag();
			}
			if(list.size() == 1){
				holder.image.setImageBitmap(list.get(0));
			}else{
				holder.image.setImageBitmap(list.get(pos));
			}
			return convertView;
		}
	}

	
	public class PictureHoler{
		ImageView image;
	}
	
	
	// ====================================
	//     Alert dialog for remind usr.
	// ====================================
	private void showAlertDialog(int kind){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		String content = null;
		switch(kind){
		case Bought_App_dialog:
			content = getString(R.string.confirm_bought_content_1)
			+getString(R.string.confirm_bought_content_2)
			+productList.get(clickItem).appName
			+getString(R.string.confirm_bought_content_3);
			
			builder.setTitle(getString(R.string.confirm_bought_title))
			.setMessage(content)
			.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Confirming asks the server for the balance; the reply arrives as
					// ser_getMoney, which decides whether the purchase goes on.
					dialog.cancel();
					// Request the user's balance
					if(WebService.Instance().isConnect(getApplicationContext())){
                        mLoadingHandler.removeMessages(100);
                        MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(),1);
                        mLoadingHandler.sendEmptyMessageDelayed(100, TIME_OUT_DELAY); 
                        WebService.addMessage("app_getMoney");
					}else{
                        MoreActivity.getInstance().networkErrorToast();
					}					
				}
			}).setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});				
			break;
		case Bought_SUCCESS:
			content = getString(R.string.bought_success_content_1)
			+productList.get(clickItem).appName
			+getString(R.string.bought_success_content_2);
			
			builder.setTitle(getString(R.string.bought_success_title))
			.setMessage(content)
			.setNegativeButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();	
					// Marks the item as downloading in the database and the list, then records and
					// queues the download from the URL stored with the purchase.
					mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(productList.get(clickItem).appId, 1, true);
					productList.get(clickItem).status = 1;
                    adapter.notifyDataSetChanged();
					if( mDialog != null && mDialog.isShowing()){
						detailBtn.setBackgroundResource(R.drawable.more_introduce_downloading);
					}
					String url = mAppsCenterDatabaseHelper.getStringValueFromList("tb_userBuyApp", "appId", productList.get(clickItem).appId, "downloadUrl");
					String name = mAppsCenterDatabaseHelper.getStringValueFromList("tb_DevelopCenterList", "appId", productList.get(clickItem).appId, "appName");
					mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(url, name, "app",productList.get(clickItem).fileSize ,1);
		            if(WebService.Instance().isConnect(getApplicationContext())){
		                WebService.Instance().appUpdateManager(url, name,-1);
		                MoreActivity.getInstance().showDownLoadBtn();
		            }else{
		                MoreActivity.getInstance().networkErrorToast();
		            }
				}
			});				
			break;
		case Not_Enough:
			content = getString(R.string.baby_coin_not_enough_content);
			
			// Here the positive button only cancels, while the negative one confirms and opens
			// RechargeActivity.
			builder.setTitle(getString(R.string.baby_coin_not_enough_title))
			.setMessage(content)
			.setPositiveButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel(); 
                }
            })
			.setNegativeButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent oIntent = new Intent(getApplicationContext(), RechargeActivity.class);
					startActivity(oIntent);
					overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
				}
			});				
			break;
		default:
			break;
		}
		// The field keeps the most recent alert.
		alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}
	
	private void boughtSuccess(){
		// clickItem is -1 once the detail dialog's close button was used, in which case nothing is
		// updated.
		if(clickItem != -1){
			
			// Status 1 (downloading) is written to the database and the list so the grid and
			// dialog show downloading until refresh_btn_status marks the item bought.
			mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(productList.get(clickItem).appId, 1 , true);
			productList.get(clickItem).status = 1;        			        			
			adapter.notifyDataSetChanged();
			detailBtn.setBackgroundResource(R.drawable.more_introduce_downloading);
			// The download URL comes from the purchase record, and the display name from the list
			// table; both are keyed by appId.
			String url = mAppsCenterDatabaseHelper.getStringValueFromList("tb_userBuyApp", "appId", productList.get(clickItem).appId, "downloadUrl");
			String name = mAppsCenterDatabaseHelper.getStringValueFromList("tb_DevelopCenterList", "appId", productList.get(clickItem).appId, "appName");
			mAppsCenterDatabaseHelper.saveToTB_tb_DownloadOnlyApp(url, name, "app",productList.get(clickItem).fileSize,1);
            // The download is recorded even when offline, but only started, with the tab's
            // download button shown, when connected.
            if(WebService.Instance().isConnect(getApplicationContext())){
                WebService.Instance().appUpdateManager(url, name,-1);
                MoreActivity.getInstance().showDownLoadBtn();
            }else{
                MoreActivity.getInstance().networkErrorToast();
            }
		}
	}
	
	/**
	 * Lets the refresh button hand focus to the tab buttons with left and right, like the grid's
	 * edge columns, then puts focus on the market tab.
	 */
	private void setGoToTxtFocus(){
	    goToTxt.setFocusable(true);
	    goToTxt.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Left key pressed.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
                    MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
                    return true;
                // Right key pressed.    
                }else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN){
                    MoreActivity.getInstance().resetFocusStatus(R.id.market_btn);
                    return true;
                }
                return false;
            }
        });
	    MoreActivity.getInstance().resetFocusStatus(R.id.market_btn);
	}
}
