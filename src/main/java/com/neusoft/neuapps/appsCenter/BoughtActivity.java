/*
 * Lists the widget apps the user owns in a grid, filtered by the age and skill filters held by
 * MoreActivity, and lets the user launch, reinstall or delete each one. initData and filterData
 * build ProductData entries from DatabaseHelper into adapterList, which ProductAdapter renders. A
 * tap either launches the widget through startWidgetByWebView, which registers it with
 * WidgetActivityControl, or reinstalls it from assets. The two broadcast actions handled by
 * CommandBroadcastReceiver then update scores, completion badges and the list. Shared state
 * includes the static _mySelf instance, the static database helpers, the AppsCenterAnimation
 * statics and the canClick gate that blocks a second launch until a resume or an error path
 * re-opens it.
 */
package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.activity.WidgetActivityControl;
import com.neusoft.nems.widgetmanager.common.util.BitmapUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.common.util.WidgetManagerEnvironmentUtil;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.impl.InstallWidgetServiceImpl;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.install.InstallWidgetApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

public class BoughtActivity extends Activity {

	/**
	 * Holds the most recently created instance for getInstance callers; onCreate finishes any
	 * earlier instance before replacing it.
	 */
	private static BoughtActivity _mySelf = null;
	/**
	 * Dialog kind for delete confirmation in showSystemAlertDialog; kind 1 there is the
	 * out-of-space notice.
	 */
	private static final int ConfirmDelete = 0;
	private TextView hintTxt = null;
	private GridView mGridView = null;
	private ProductAdapter adapter = null;
	/**
	 * Both helpers are static and are reassigned from the application context on each onCreate, so
	 * every instance shares them.
	 */
	private static DatabaseHelper m_oDatabase = null;
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	/**
	 * Backing list for ProductAdapter, one entry per widget. An iconPath ending in the suffix
	 * "$$$$$" marks an entry whose icon file is missing or whose preset widget was deleted;
	 * getView then shows a bundled drawable with a cover.
	 */
	private ArrayList<ProductData> adapterList = new ArrayList<ProductData>();
	/**
	 * While true, a tap on an item leaves delete mode instead of launching; resetDeleteMode,
	 * onResume and the click handlers clear it.
	 */
	private boolean isShowDelete = false;
	private WidgetContainerStruct mWidgetContainer = null;
	private LinkedList<WidgetEntity> mWidgetEntities = null;
	/**
	 * Set by other code; the next onResume clears delete mode if it is active and then resets this
	 * flag.
	 */
	public boolean needReset = false;	
	private BroadcastReceiver mBroadcastReceiver = null;
	private IntentFilter mCommandIntentFilter = null;
	/**
	 * Coordinates of the last ACTION_DOWN on the grid, used to tell a tap from a drag of more than
	 * 10 pixels.
	 */
	private int x = 0;
	private int y = 0;
	/**
	 * True only while a press that began in delete mode has not moved more than 10 pixels, so its
	 * release should leave delete mode.
	 */
	private boolean hasDown = false;
	/**
	 * Gate against launching or reinstalling twice; cleared when a click starts either action,
	 * restored by onResume, by playAction's else branch and by every failure path.
	 */
	private boolean canClick = true;
	/**
	 * Index of the entry last launched by a tap, used by the Close broadcast to mark that entry
	 * done; -1 means none.
	 */
	private int clickPos = -1;
	public static BoughtActivity getInstance(){
		return _mySelf;
	}
	/**
	 * Returns one less than the entry count, for example 4 for five entries and -1 for an empty
	 * list.
	 */
	public int getListSize(){
		return adapterList.size()-1;
	}
	/**
	 * Adds a widget to the front of the grid unless an entry with the same uuid already exists;
	 * entries with a null widgetId are skipped in the duplicate check. The new entry starts not
	 * done, and its just-downloaded flag is read from the database.
	 */
	public void notifyList(WidgetEntity entity){
		for(int i=0;i<adapterList.size();i++){
			if(adapterList.get(i).widgetId != null && adapterList.get(i).widgetId.equals(entity.getStrUuid())){
				return;
			}
		}
		ProductData pd = new ProductData();
		pd.name = entity.getStrName();
		pd.widgetId = entity.getStrUuid();
		pd.iconPath = entity.getStrIcon();
		pd.kind = entity.getSubCategoryId();
		// Code "00" matches none of the category codes in getView, so the category label is hidden
		// for this entry.
		if(pd.kind == null){
			pd.kind = "00";
		}
		pd.age = entity.getStrYear();
		pd.isOver = 0;
		pd.packageYM = entity.getPackageYM();
		pd.isJustDownload = m_oDatabase.searchIntegerValue(entity.getStrUuid(), "isJustDownload");
		// Insertion at index 0 puts the newest widget first; the adapter is notified in the same
		// block so it never renders a stale count.
		synchronized(adapterList){
			adapterList.add(0,pd);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Index into adapterList that deleteItem acts on. It is set by a long press or by
	 * resetDeletePos; -1 makes deleteItem do nothing.
	 */
	private int deletePosition = -1;
	private CustomDialog alert = null;
	private ViewGroup mLayoutRoot = null;
	/**
	 * Used by onResume to post the move of a widget task to the front until after resume finishes.
	 */
	public Handler dosometingHandler = new Handler();
	/**
	 * Uuid of the widget launched most recently; the empty string means nothing has been launched,
	 * which playAction checks.
	 */
	public String lastStartedUuid = "";
	/**
	 * Set on the first launch and not cleared here, so every later onResume removes
	 * lastStartedUuid from WidgetActivityControl.
	 */
	private boolean hasStartWidget = false;
	public void setGridFocusable(boolean isFocused){
		mGridView.setFocusable(isFocused);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing the earlier instance keeps a single live screen behind getInstance and the
		// static fields.
		if (_mySelf != null && _mySelf != this)
		{
			_mySelf.finish();
		}
		_mySelf = this;
		
		// The receiver handles widget close events and asset-install completion; it is
		// unregistered in onDestroy.
		mBroadcastReceiver = new CommandBroadcastReceiver(); 
		mCommandIntentFilter = new IntentFilter();
		mCommandIntentFilter.addAction("Close");
		mCommandIntentFilter.addAction("assets_install_action");

		// On API 33 and later the receiver is registered as not exported. Earlier versions instead
		// require senders to hold Constants.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver,mCommandIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(mBroadcastReceiver,mCommandIntentFilter, Constants.RECEIVER_PERMISSION, null);
		}
		
		m_oDatabase = DatabaseHelper.getInstance(this.getApplicationContext(),
				"widgetManager", null,
				2); 
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(this.getApplicationContext(), 
				"db_appsmanager", null,
				2);
		setContentView(R.layout.more_content_layout);

		mGridView = (GridView) findViewById(R.id.grid);
		hintTxt = (TextView) findViewById(R.id.no_product);

		mLayoutRoot = (ViewGroup) findViewById(R.id.layout);
	 	// Flag value 1 is View.SYSTEM_UI_FLAG_LOW_PROFILE; onResume installs a listener that
	 	// reapplies it whenever visibility returns to 0.
	 	if (Build.VERSION.SDK_INT >= 11) {
	 		mLayoutRoot.setSystemUiVisibility(1);
		 }
		
		// Each selection replaces the grid's key listener with one that captures the selected
		// position, assuming four columns. For example, D-pad left at position 8 (8 % 4 == 0)
		// moves focus to filter_layout. D-pad right at position 7 ((7+1) % 4 == 0) or at the last
		// entry moves focus to has_bought_btn. Other keys fall through to the grid.
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				parent.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (position % 4 ==0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()== KeyEvent.ACTION_DOWN) {
							MoreActivity.getInstance().resetFocusStatus(R.id.filter_layout);
							return true;
						}else if(((position+1)%4 == 0 || position == adapterList.size()-1) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction()== KeyEvent.ACTION_DOWN){
							MoreActivity.getInstance().resetFocusStatus(R.id.has_bought_btn);
							return true;
						}
						return false;
					}
				});				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// Grid-level long press opens delete confirmation for any entry with an icon path; the
		// per-view listener in getView also excludes marked entries.
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						if(adapterList.get(position).iconPath != null){
							deletePosition = position;
							showSystemAlertDialog(ConfirmDelete);
						}
						return true;
					}

				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {

								if (isShowDelete
										&& adapterList.get(position).iconPath != null) {
									if (adapterList.size() != 0) {
										for (int i = 0; i < adapterList.size() - 1; i++) {
											adapterList.get(i).isDeleting = false;
										}
										isShowDelete = false;
										adapter.notifyDataSetChanged();
										return;
									}
								}else if(!isShowDelete && adapterList.get(position).iconPath != null){
									if(!canClick){
										return;
									}
									canClick = false;
									// If the installed folder exists and has nonzero length the
									// widget is launched directly. Otherwise the folder is
									// uninstalled and the widget is reinstalled from bundled
									// assets, and the assets_install_action broadcast later
									// launches it and dismisses the progress dialog.
									final WidgetEntity w = m_oDatabase.getWidgetEntityByWidgetId(adapterList.get(position).widgetId);
									String strInstallFolder = w.getStrInstalledFolder();
									String fileName = w.getStrFilename();
									File file = new File(strInstallFolder);
									String sdFilePath = Constants.installFilePath + "/"
											+ fileName + ".wgt";
									File file2 = new File(sdFilePath);
									if (file.exists() && file.length() != 0l) {
										canClick = false;
										clickPos = position;
										startWidgetByWebView(adapterList.get(position).widgetId);
									} else {
										MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(), 0);
										InstallWidgetServiceImpl installWidgetService = new InstallWidgetServiceImpl();
										installWidgetService.UnInstallWidget(w.getStrInstalledFolder());
										// Only a failed reinstall re-enables clicks here; on
										// success canClick stays false until the install broadcast
										// and the next resume.
										try {
											WidgetManagerEnvironmentUtil.installBuildInWidget(getAssets(), w.getStrFilename());
										} catch (IOException e) {
											e.printStackTrace();
											MoreActivity.getInstance().dismissProgressDialog();
											canClick = true;
										}
									}
								}
							}

						});
		mGridView.setSelection(0);
		// Returns false so the grid still scrolls and clicks normally. The listener only tracks
		// whether a press in delete mode ended as a tap.
		mGridView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_UP){
							if(isShowDelete && hasDown){
								resetDeleteMode();
								hasDown = false;
							}
						}else if(event.getAction()==MotionEvent.ACTION_DOWN){
							if(isShowDelete){
								hasDown = true;
							}else{
								hasDown = false;
							}
							x = (int) event.getX();
							y = (int) event.getY();
						}else if(event.getAction()==MotionEvent.ACTION_MOVE){
							int xTmp = x - (int)event.getX();
							int yTmp = y - (int)event.getY();
							// For example, down at (100,200) and a move to (105,215) gives yTmp =
							// -15, and 15 > 10 cancels hasDown, so the release will not leave
							// delete mode.
							if(Math.abs(xTmp)>10||Math.abs(yTmp)>10){
								hasDown = false;
							}
						}
						return false;
					}
				});
		// initData must run before initView, because the adapter created there reads adapterList
		// for its count.
		initData();
		initView();
	}

	/**
	 * Builds the initial entries from the database filter using MoreActivity's current age and
	 * skill list, so MoreActivity must already exist. It also sets the static AppsCenterAnimation
	 * audio player and an entity manager built from the widget container, which
	 * startWidgetByWebView uses to play each widget's sound.
	 */
	private void initData() {
		LinkedList<WidgetEntity> list = m_oDatabase
				.getWidgetEntitysFilter(MoreActivity.getInstance().currentAge,MoreActivity.getInstance().skillList);
		for (int i = 0; i < list.size(); i++) {
			ProductData pd = new ProductData();
			pd.name = list.get(i).getStrName();
			pd.iconPath = list.get(i).getStrIcon();
			pd.kind = list.get(i).getSubCategoryId();
			if(pd.kind == null){
				pd.kind = "00";
			}
			pd.age = list.get(i).getStrYear();
			// A missing age defaults to "3", which matches the age badge getView falls back to.
			if(pd.age == null){
				pd.age = "3";
			}
			File iconFile = new File(pd.iconPath);
			if(iconFile.exists() && iconFile.isFile()){
			}else{
				pd.iconPath = pd.iconPath + "$$$$$";
			}
			pd.widgetId = list.get(i).getStrUuid();
			// The "img_" plus file name string is looked up as a drawable resource name in getView
			// for marked or preset entries.
			pd.fileName = "img_"+list.get(i).getStrFilename();
			pd.packageYM = list.get(i).getPackageYM();
			pd.isOver = m_oDatabase.searchIntegerValue(list.get(i).getStrUuid(),"isOver");
			pd.isJustDownload = m_oDatabase.searchIntegerValue(list.get(i).getStrUuid(), "isJustDownload");
			adapterList.add(pd);
		}
		// 初始化声音播放类
		AppsCenterAnimation.sAudio = new AnimationAudio(this);
		this.mWidgetContainer = SystemEnvironmentHolder.getInstance()
				.getWidgetContainerStruct();
		this.mWidgetEntities = this.mWidgetContainer.getWidgetEntitys();
		AppsCenterAnimation.sAppEntityManager = new AppEntityManager();
		AppsCenterAnimation.sAppEntityManager.setWidgetEntities(this.mWidgetEntities);
	}
	@Override  
	protected void onDestroy() {  
		super.onDestroy();
		// Disposes the shared entity manager only if this is still the current instance. A newer
		// instance has already replaced _mySelf and built its own manager, so an old instance
		// finishing late leaves that manager alone.
		if(_mySelf == this && AppsCenterAnimation.sAppEntityManager != null){
			 AppsCenterAnimation.sAppEntityManager.dispose();
		}
        unregisterReceiver(mBroadcastReceiver);
        mCommandIntentFilter = null;
	}
	/**
	 * Shows the grid and hides the no-product hint and go_to view whatever the entry count.
	 */
	public void initView() {
		adapter = new ProductAdapter(BoughtActivity.this);
		mGridView.setAdapter(adapter);
		mGridView.getChildCount();
		mGridView.setVisibility(View.VISIBLE);
		hintTxt.setVisibility(View.GONE);
		findViewById(R.id.go_to).setVisibility(View.GONE);
	}

	/**
	 * Reads adapterList directly, so positions are list indices and any change to the list needs
	 * notifyDataSetChanged.
	 */
	public class ProductAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ProductAdapter(Context c) {
			mInflater = LayoutInflater.from(c);

		}

		@Override
		public int getCount() {
			return adapterList.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ProductItemHolder holder;
			// Inflated rows keep their child views in a ProductItemHolder tag, so recycled rows
			// skip the findViewById calls.
			if (convertView == null) {
				holder = new ProductItemHolder();
				convertView = mInflater.inflate(R.layout.product_item_layout, null);
				holder.icon_layout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
				holder.icon = (ImageView) convertView.findViewById(R.id.product_icon);
				holder.price_Layout = (RelativeLayout) convertView.findViewById(R.id.price_layout);
				holder.cover = (ImageView) convertView.findViewById(R.id.product_icon_cover);
				holder.name = (TextView) convertView.findViewById(R.id.product_name);
				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.kind = (TextView) convertView.findViewById(R.id.kind);
				holder.done = (ImageView) convertView.findViewById(R.id.done);

				convertView.setTag(holder);
			} else {
				holder = (ProductItemHolder) convertView.getTag();
			}
			// Marked entries show the bundled drawable named by fileName from package
			// com.neusoft.nems.widgetmanager, falling back to the default icon when the lookup
			// returns 0, and show the cover overlay.
			if (adapterList.get(position).iconPath != null && adapterList.get(position).iconPath.endsWith("$$$$$")) {
				int imgid = getResources().getIdentifier(adapterList.get(position).fileName, "drawable", "com.neusoft.nems.widgetmanager");
				if (imgid != 0) {
					holder.icon.setImageResource(imgid);
				}else{
					holder.icon.setImageResource(R.drawable.icon);
				}
				holder.cover.setVisibility(View.VISIBLE);
			} else {
				// Preset widgets, those with a non-empty packageYM, always use the bundled
				// drawable. Downloaded widgets load their icon file scaled to app_icon_w_h.
				if (adapterList.get(position).packageYM != null && !adapterList.get(position).packageYM.equals("")) {
					int imgid = getResources().getIdentifier(adapterList.get(position).fileName, "drawable", "com.neusoft.nems.widgetmanager");
					if (imgid != 0) {
						holder.icon.setImageResource(imgid);
					}else{
						holder.icon.setImageResource(R.drawable.icon);
					}
				}else{
					/* Bitmap --> BitmapDrawable */
					holder.icon.setImageDrawable(new FastBitmapDrawable(getAppIcon(adapterList.get(position).iconPath, (int)BoughtActivity.this.getResources().getDimension(R.dimen.app_icon_w_h))));
				}
				holder.cover.setVisibility(View.GONE);
			}
			holder.age.setVisibility(View.VISIBLE);
			holder.kind.setVisibility(View.VISIBLE);
			// Category codes "01" to "07" map to tag strings, and any other code hides the label.
			// kind is never null here because every builder defaults it to "00".
			String subCategory = adapterList.get(position).kind;
			if(subCategory.equals("05")){
				holder.kind.setText(R.string.app_jiankang_tag);
			}else if(subCategory.equals("04")){
				holder.kind.setText(R.string.app_kexue_tag);
			}else if(subCategory.equals("01")){
				holder.kind.setText(R.string.app_shehui_tag);
			}else if(subCategory.equals("02")){
				holder.kind.setText(R.string.app_yishu_tag);
			}else if(subCategory.equals("03")){
				holder.kind.setText(R.string.app_yuyan_tag);
			}else if(subCategory.equals("06")){
				holder.kind.setText(R.string.app_shenghuo_tag);
			}else if(subCategory.equals("07")){
				holder.kind.setText(R.string.app_renzhi_tag);
			}else{
				holder.kind.setVisibility(View.GONE);
			}
			String age = adapterList.get(position).age;
			if(age != null && age.equals("4")){
				holder.age.setBackgroundResource(R.drawable.age_4);
			}else if(age != null && age.equals("5")){
				holder.age.setBackgroundResource(R.drawable.age_5);
			}else if(age != null && age.equals("6")){
				holder.age.setBackgroundResource(R.drawable.age_6);
			}else{//default ==3
				holder.age.setBackgroundResource(R.drawable.age_3);
			}
			// A done entry shows the flower badge. Otherwise a downloaded widget, one with an
			// empty packageYM, whose database flag isJustDownload is 1 shows the not-yet-opened
			// badge. The flag is read from the database on each bind, not from the entry, and
			// packageYM must be non-null here.
			if(adapterList.get(position).isOver != 0){
				holder.done.setVisibility(View.VISIBLE);
				holder.done.setBackgroundResource(R.drawable.app_done_flower);
			}else if(adapterList.get(position).packageYM.equals("") && m_oDatabase.searchIntegerValue(adapterList.get(position).widgetId, "isJustDownload") == 1){
				holder.done.setVisibility(View.VISIBLE);
				holder.done.setBackgroundResource(R.drawable.download_withou_open);
			}else{
				holder.done.setVisibility(View.GONE);
			}
			holder.price_Layout.setVisibility(View.GONE);
			holder.name.setText(adapterList.get(position).name);
			// Mirrors the grid click handler but also handles entries with a null icon path by
			// asking MoreActivity to jump to page 1.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isShowDelete && adapterList.get(position).iconPath != null) {
						if (adapterList.size() != 0) {
							for (int i = 0; i < adapterList.size() - 1; i++) {
								adapterList.get(i).isDeleting = false;
							}
							isShowDelete = false;
							adapter.notifyDataSetChanged();
							return;
						}
					}else if(adapterList.get(position).iconPath == null){
						MoreActivity.getInstance().jumpTo(1);
					}else if(!isShowDelete && adapterList.get(position).iconPath != null){
						if(!canClick){
							return;
						}
						canClick = false;
						final WidgetEntity w = m_oDatabase.getWidgetEntityByWidgetId(adapterList.get(position).widgetId);
						String strInstallFolder = w.getStrInstalledFolder();
						String fileName = w.getStrFilename();
						String sdFilePath = Constants.installFilePath + "/" + fileName + ".wgt";
						File file = new File(strInstallFolder);
						File file2 = new File(sdFilePath);
						if (file.exists() && file.length() != 0l) {
							canClick = false;
							clickPos = position;
							startWidgetByWebView(adapterList.get(position).widgetId);
						} else {
							MoreActivity.getInstance().showProgressDialog(MoreActivity.getInstance(), 0);
							InstallWidgetServiceImpl installWidgetService = new InstallWidgetServiceImpl();
							installWidgetService.UnInstallWidget(w.getStrInstalledFolder());
							try {
								WidgetManagerEnvironmentUtil.installBuildInWidget(getAssets(), w.getStrFilename());
							} catch (IOException e) {
								e.printStackTrace();
								MoreActivity.getInstance().dismissProgressDialog();
								canClick = true;
							}
						}
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Marked entries cannot be long-pressed, so a preset widget already deleted,
					// or one with a missing icon, gets no second delete prompt.
					if(adapterList.get(position).iconPath != null && !adapterList.get(position).iconPath.endsWith("$$$$$")){
						deletePosition = position;
						showSystemAlertDialog(ConfirmDelete);
					}
					return true;
				}
			});

			// Row views do not take focus, so D-pad navigation stays with the grid's selection and
			// the key listener set in onItemSelected.
			convertView.setFocusable(false);
			convertView.setFocusable(false);
			return convertView;
		}
	}

	/**
	 * Called after an asset reinstall. It launches the widget, then strips the 5-character marker
	 * so getView loads the icon file. For example, "/x/icon.png$$$$$" has length 16, and
	 * substring(0, 11) leaves "/x/icon.png". Every entry needs a non-null widgetId for the search.
	 */
	public void handlerInstallRefresh(String uuid) {
		startWidgetByWebView(uuid);
		int pos = -1;
		for(int i = 0;i<adapterList.size();i++){
			if(adapterList.get(i).widgetId.equals(uuid)){
				pos = i;
				break;
			}
		}
		if(pos != -1 && adapterList.get(pos).iconPath.endsWith("$$$$$")){
			int length= adapterList.get(pos).iconPath.length();
			adapterList.get(pos).iconPath = adapterList.get(pos).iconPath.substring(0, length-5);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultValue = false;

		switch (keyCode) {

		// Back only leaves delete mode and is always consumed, so this key never finishes the
		// activity.
		case KeyEvent.KEYCODE_BACK:
			resetDeleteMode();
			resultValue = true;
			break;

		default:
			resultValue = super.onKeyDown(keyCode, event);
			break;
		}
		return resultValue;
	}
	/**
	 * Deletes the entry whose uuid matches without showing a dialog, by pointing deletePosition at
	 * it and calling deleteItem.
	 */
	public void resetDeletePos(String uuid){
		if(adapterList == null || adapterList.size() == 0){
			return;
		}
		for(int i =0;i<adapterList.size();i++){
			if (adapterList.get(i).widgetId.equals(uuid)){
				deletePosition = i;
				deleteItem();
				break;
			}
		}
		
	}
	/**
	 * Builds a non-cancelable dialog, so the user must press a button. For kind 0, deletePosition
	 * must be valid: the message depends on whether the widget is downloaded or preset. Confirm
	 * clears MoreActivity's isDeletePlayed before deleting, and cancel only leaves delete mode.
	 */
	public void showSystemAlertDialog(int kind){
		String title = "";
		String content = "";
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		switch(kind){
			case ConfirmDelete:
				title = getString(R.string.confirm_delete_app_title);
				if(adapterList.get(deletePosition).packageYM.equals("")){
					content = getString(R.string.confirm_delete_app_content_1)+getString(R.string.confirm_delete_app_content_2);
				}else{
					content = getString(R.string.confirm_delete_inlay_content_1);
				}
				builder.setTitle(title).setMessage(content)
				.setPositiveButton(getResources().getString(
					R.string.btn_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
								MoreActivity.getInstance().isDeletePlayed = false;
								deleteItem();
							}
					})
				.setNegativeButton(getResources().getString(
				R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(
								DialogInterface dialog,
								int id) {
							dialog.cancel();
							resetDeleteMode();
						}
				});
				break;
			case 1:
				title = getString(R.string.no_space_title);
				content = getString(R.string.no_space_content);
				builder.setTitle(title).setMessage(content).setPositiveButton(getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
				break;
		}
		alert = builder.create();
		alert.setCancelable(false);
		alert.show();
	}
	/**
	 * Returns true when delete mode was active, whether or not any entries needed resetting.
	 */
	public boolean resetDeleteMode() {
		boolean isDelete = false;
		if (isShowDelete) {
			if (adapterList.size() != 0) {
				for (int i = 0; i < adapterList.size(); i++) {
					adapterList.get(i).isDeleting = false;
				}
				isShowDelete = false;
				adapter.notifyDataSetChanged();
			}
			isDelete = true;
		}
		return isDelete;
	}
	/**
	 * Downloaded widgets, those with an empty packageYM, are fully uninstalled, removed from the
	 * list and the apps-center tables, and announced with the "unistall_widget_for_bought"
	 * broadcast carrying the uuid. Preset widgets stay in the list: their database progress is
	 * reset and the entry gets the icon marker, so it shows covered and a later tap reinstalls it.
	 * In both paths, a widget with a nonzero play count is also removed from PlayedActivity unless
	 * isDeletePlayed is set.
	 */
	private void deleteItem(){
		if (deletePosition != -1) {
			String uuid = adapterList.get(deletePosition).widgetId;
			if(adapterList.get(deletePosition).packageYM.equals("")){
				int times = m_oDatabase.getIntegerValueFromList("strUuid", uuid, "times");
				if(times != 0){
					if(PlayedActivity.getInstance()!=null && !MoreActivity.getInstance().isDeletePlayed){
						PlayedActivity.getInstance().resetDeletePos(uuid);
					}
				}
				InstallWidgetApp.unstallWidgetApp(uuid,true);	
				adapterList.remove(deletePosition);			
				mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(uuid, 0, false);
				mAppsCenterDatabaseHelper.deleteFromTB_userBuyApp(uuid);
				adapter.notifyDataSetChanged();
				resetDeleteMode();
				Intent i = new Intent();
				i.setAction("unistall_widget_for_bought");
				i.putExtra("unistall_widget_for_bought", uuid);
				sendBroadcast(i);
			}else{
				int times = m_oDatabase.getIntegerValueFromList("strUuid", uuid, "times");
				if(times != 0){
					if(PlayedActivity.getInstance()!=null && !MoreActivity.getInstance().isDeletePlayed){
						PlayedActivity.getInstance().resetDeletePos(uuid);
					}
				}
				InstallWidgetApp.unstallWidgetApp(uuid,false);
				m_oDatabase.upDateWidget(uuid, "0", "0", 0, 0);
				m_oDatabase.saveScoreData(uuid, "0");
				m_oDatabase.upDateStatus(uuid,0);
				m_oDatabase.upDateIsOver(uuid, 0);
				adapterList.get(deletePosition).isDeleting = true;
				adapterList.get(deletePosition).iconPath += "$$$$$";
				adapterList.get(deletePosition).isOver = 0;				
				adapter.notifyDataSetChanged();
				
			}
		}

	}
	/**
	 * Removes every entry with the given uuid and refreshes the grid after each removal.
	 */
	public void refresh4Delete(String uuid) {
		for(int i=0;i<adapterList.size();i++){
			if(adapterList.get(i).widgetId.equals(uuid)){
				adapterList.remove(i);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Returning from a launched widget re-opens clicks before anything else runs here.
		canClick = true;
		if (needReset) {
			if (isShowDelete) {
				if (adapterList.size() != 0) {
					for (int i = 0; i < adapterList.size(); i++) {
						adapterList.get(i).isDeleting = false;
					}
					isShowDelete = false;
					adapter.notifyDataSetChanged();
				}
			}
			needReset = false;
		}
		super.onResume();
		mLayoutRoot.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if(visibility==0){
					mLayoutRoot.setSystemUiVisibility(1);
				}
			}
		});
		if(WidgetActivityControl.exist(lastStartedUuid)){
			// The 1 ms post lets onResume finish before MoreActivity moves the still-registered
			// widget task to the front.
			dosometingHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					MoreActivity.getInstance().moveWidgetActivityTaskToFront();
				}
			}, 1);
		}
		if(hasStartWidget){
			WidgetActivityControl.remove(lastStartedUuid);
		}
		// The grid gives up focus while MoreActivity shows its download view, so D-pad input goes
		// to that view.
		if(MoreActivity.getInstance().isDownLoadShow()){
			setGridFocusable(false);	
		}else{
			setGridFocusable(true);	
		}
		playAction();
		MoreActivity.getInstance().resetFocusStatus(R.id.has_bought_btn);
	}

	/**
	 * Plays the widget's sound if its entity has one, unregisters the previous widget, and checks
	 * existence before add so LaunchMode is true only for a widget not already registered. The
	 * layout size comes from mLayoutRoot's measured size, which is 0 before layout. Any failure,
	 * including a null target class, restores canClick and is rethrown as a RuntimeException.
	 */
	public void startWidgetByWebView(String uuid) {
		try {
			if (uuid != null) {
				if(AppsCenterAnimation.sAppEntityManager.getAppEntityThroughUUID(uuid) != null && AppsCenterAnimation.sAppEntityManager.getAppEntityThroughUUID(uuid).getSound() != null){
					AppsCenterAnimation.sAppEntityManager.getAppEntityThroughUUID(uuid).getSound().play();
				}
				if(lastStartedUuid != null){
					WidgetActivityControl.remove(lastStartedUuid);
				}
				boolean exist = WidgetActivityControl.exist(uuid);
				Class<?> targetActivity = WidgetActivityControl.add(uuid);
				if (targetActivity == null) {
					canClick = true;
					throw new RuntimeException("startWidgetByWebViewException:TargetActivity is null");
				}
				m_oDatabase.upDateWidget(uuid, "", "", 1, -1);
				Bundle bundle = new Bundle();
				bundle.putString("WidgetUUID", uuid);
				bundle.putString("SystemInitRootPathID", SystemEnvironmentHolder.getInitRootPath());
				bundle.putBoolean("LaunchMode", exist ? false : true);
				bundle.putInt("WidgetManagerFrame.ContentView.Width", mLayoutRoot.getMeasuredWidth());
				bundle.putInt("WidgetManagerFrame.ContentView.Height", mLayoutRoot.getMeasuredHeight());
				bundle.putInt("Screen.Width", ScreenUtil.getScreenWidth());
				bundle.putInt("Screen.Height", ScreenUtil.getScreenHeight());
				hasStartWidget = true;
				Intent intent = new Intent(BoughtActivity.this, targetActivity);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.scale_rotate, R.anim.hyperspace_out);
				lastStartedUuid = uuid;
			} else {
				canClick = true;
			}
		} catch (Exception ex) {
			canClick = true;
			throw new RuntimeException(ex.toString());
		}
	}

	/**
	 * 对图标bitmap进行缩放.
	 * 
	 * @param iconPath
	 * @param leng
	 */
	public Bitmap getAppIcon(String iconPath, int leng) {
		// Scales each axis to leng independently, so aspect ratio is not kept. For example, a
		// 96x48 bitmap with leng 72 gets scales 0.75 and 1.5 and becomes 72x72. A missing file
		// falls back to the default icon.
		Bitmap srcBitmap = null;
		File iconFile = new File(iconPath);
		if (iconFile.exists() && iconFile.isFile()) {
			srcBitmap = BitmapUtil.getBitmap(iconPath,true);
		} else {
			srcBitmap = BitmapUtil.getBitmap(R.drawable.icon,true);
		}
		int src_w = srcBitmap.getWidth();
		int src_h = srcBitmap.getHeight();
		float scale_w = (float) (leng) / src_w;
		float scale_h = (float) (leng) / src_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_w, scale_h);
		Bitmap dstbmp = Bitmap.createBitmap(srcBitmap, 0, 0, src_w, src_h,
				matrix, true);
		return dstbmp;
	}
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		// Any touch that reaches the activity, not consumed by the grid, leaves delete mode.
		BoughtActivity.getInstance().resetDeleteMode();		
		return super.onTouchEvent(event);  
	  }
	/**
	 * Reacts to the two actions registered in onCreate; both rely on the static database helper
	 * and adapterList.
	 */
	public class CommandBroadcastReceiver extends BroadcastReceiver{  

		@Override  
		public void onReceive(Context context, Intent intent) {  
			if(intent.getAction().equals("Close")){
				if(lastStartedUuid != null){
					WidgetActivityControl.remove(lastStartedUuid);
				}
				String uuid = intent.getStringExtra("uuid");
				int status =m_oDatabase.searchIntegerValue(uuid,"status");
				m_oDatabase.setSum(uuid);
				String sc = m_oDatabase.getScoreFromDB(uuid);
				if(!sc.equals("")){
					// A widget that reaches a score of at least 50 while its status is 0 gets
					// status 1 in the database, and its list entry gets isOver 1 for the done
					// badge. The database isOver stays 0, which lets playAction show the
					// completion animation once. For example, score "62" with status 0 is marked.
					if(Integer.valueOf(sc)>=50&& status == 0){
						m_oDatabase.upDateIsOver(uuid, 0);
						m_oDatabase.upDateStatus(uuid, 1);
						// clickPos is used only if it still points at this uuid; otherwise, for
						// example after the list changed, the entry is found by searching.
						if (clickPos == -1 || clickPos >= adapterList.size() || !uuid.equals(adapterList.get(clickPos).widgetId)){
							int tmpIndext = -1;
							for(int i =0;i<adapterList.size();i++){
								if(uuid.equals(adapterList.get(i).widgetId)){
									tmpIndext = i;
									break;
								}
							}
							if(tmpIndext != -1){
								adapterList.get(tmpIndext).isOver = 1;
							}
						}else{
							adapterList.get(clickPos).isOver = 1;
						}
						adapter.notifyDataSetChanged();
					}
					 MoreActivity.getInstance().isShowAction = true;
					 clickPos = -1;
				 }
				// After the first session of a downloaded widget, its just-downloaded flag is
				// cleared in the list and the database so the unopened badge disappears.
				if(m_oDatabase.getPackageYM(lastStartedUuid).equals("") && m_oDatabase.getIsJustDownload(lastStartedUuid) == 1){
					for(int i =0;i<adapterList.size();i++){
						if(adapterList.get(i).widgetId.equals(lastStartedUuid)){
							adapterList.get(i).isJustDownload = 0;
							adapter.notifyDataSetChanged();
							break;
						}
					}
					m_oDatabase.updateIsJustDownload(lastStartedUuid, 0);
				}
	            return;  
	        }else if(intent.getAction().equals("assets_install_action")){
	        	String strFolder = intent.getStringExtra("folder");
	        	
				// Rebuilds the entity manager so the reinstalled widget's sound is found. The uuid
				// is looked up by folder with a trailing slash before launching; an empty or
				// missing folder only dismisses the progress dialog.
				if (strFolder != null && !strFolder.equals("")) {
					mWidgetContainer = SystemEnvironmentHolder.getInstance()
							.getWidgetContainerStruct();
					mWidgetEntities = mWidgetContainer.getWidgetEntitys();
					AppsCenterAnimation.sAppEntityManager = new AppEntityManager();
					AppsCenterAnimation.sAppEntityManager.setWidgetEntities(mWidgetEntities);
					String uuid = m_oDatabase.getStrUuidFromDB(strFolder+"/");
					handlerInstallRefresh(uuid);
					MoreActivity.getInstance().dismissProgressDialog();				
				} else {
					MoreActivity.getInstance().dismissProgressDialog();
				}
	        }
		}  
		}
	/**
	 * 动画
	 */
	private void playAction(){
		// Runs on each resume. After a Close with a score, it shows the done animation once when
		// the score is at least 50, status is 1 and the database isOver is still 0, then clears
		// isShowAction. It always unregisters the last widget in that branch. The else branch
		// re-opens clicks.
		if(MoreActivity.getInstance().isShowAction && !lastStartedUuid.equals("")){
			String sc = m_oDatabase.getScoreFromDB(lastStartedUuid);
			 if(!sc.equals("")){
				 int isOver = m_oDatabase.searchIntegerValue(lastStartedUuid,"isOver");
				 int status = m_oDatabase.searchIntegerValue(lastStartedUuid,"status");
				 if(Integer.valueOf(sc)>=50&& status==1 && isOver==0){
					 MoreActivity.getInstance().showDoneAction(lastStartedUuid);
					 MoreActivity.getInstance().isShowAction = false;
				 }
			 }
			 WidgetActivityControl.remove(lastStartedUuid);
		}else{
			canClick = true;
		}
	}
	/**
	 * 筛选
	 */
	public void filterData(){
		// Rebuilds the entries for MoreActivity's current filter like initData but leaves a null
		// age as is, which getView shows as age 3. It does not notify the adapter itself, so the
		// grid updates only once notifyDataSetChanged is called.
		adapterList.clear();
		LinkedList<WidgetEntity> list = m_oDatabase.getWidgetEntitysFilter(MoreActivity.getInstance().currentAge,MoreActivity.getInstance().skillList);
		for (int i = 0; i < list.size(); i++) {
			ProductData pd = new ProductData();
			pd.name = list.get(i).getStrName();
			pd.iconPath = list.get(i).getStrIcon();
			pd.kind = list.get(i).getSubCategoryId();
			if(pd.kind == null){
				pd.kind = "00";
			}
			pd.age = list.get(i).getStrYear();
			File iconFile = new File(pd.iconPath);
			if(iconFile.exists() && iconFile.isFile()){
			}else{
				pd.iconPath = pd.iconPath + "$$$$$";
			}
			pd.widgetId = list.get(i).getStrUuid();
			pd.fileName = "img_"+list.get(i).getStrFilename();
			pd.packageYM = list.get(i).getPackageYM();
			pd.isOver = m_oDatabase.searchIntegerValue(list.get(i).getStrUuid(),"isOver");
			pd.isJustDownload = m_oDatabase.searchIntegerValue(list.get(i).getStrUuid(), "isJustDownload");
			adapterList.add(pd);
		}
	}
}
