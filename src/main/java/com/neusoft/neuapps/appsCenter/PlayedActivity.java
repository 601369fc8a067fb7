/*
 * Shows a grid of widget apps that have a nonzero "times" count and an icon file on disk, and lets
 * the user launch one or long-press it to delete it. onCreate registers a broadcast receiver,
 * fetches the database helpers, wires grid listeners, and then calls initData to fill the shared
 * list and initView to bind it or show the empty hint. deleteItem and CommandBroadcastReceiver
 * both change that same list and refresh ProductAdapter, which reads the list by reference. The
 * static _mySelf and the getInstance() singletons of MoreActivity and BoughtActivity tie this
 * screen to its sibling screens. canClick blocks repeated launches until onResume clears it.
 */
package com.neusoft.neuapps.appsCenter;

import android.os.Build;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.install.InstallWidgetApp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayedActivity extends Activity {
	/**
	 * Dialog kind passed to showSystemAlertDialog; kind 1 shows the no-space message instead.
	 */
	private static final int ConfirmDelete = 0;

	private GridView mGridView = null;
	private TextView hintTxt = null;
	private TextView goToTxt = null;

	/**
	 * Cleared on the first launch tap so further taps do nothing; onResume sets it back to true
	 * after the launched widget returns.
	 */
	private boolean canClick = true;
	private ProductAdapter adapter = null;
	/**
	 * The same ArrayList instance is handed to ProductAdapter, so adding or removing here only
	 * needs notifyDataSetChanged to show the change.
	 */
	private ArrayList<ProductData> list = new ArrayList<ProductData>();

	/**
	 * Assigned in onCreate; the receiver, deleteItem and onResume all read these statics.
	 */
	private static DatabaseHelper m_oDatabase = null;
	private static AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	private WidgetContainerStruct mWidgetContainer = null;
	private LinkedList<WidgetEntity> mWidgetEntities = null;

	/**
	 * The most recently created instance; onCreate finishes any older one before replacing it.
	 */
	private static PlayedActivity _mySelf = null;

	public static PlayedActivity getInstance() {
		return _mySelf;
	}

	public boolean needReset = false;

	private BroadcastReceiver mBroadcastReceiver = null;
	private IntentFilter mCommandIntentFilter = null;
	/**
	 * Index into list of the row waiting for deletion, or -1 when none; set by a long press or
	 * resetDeletePos and read by the dialog and deleteItem.
	 */
	private int deletePosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Finishing the previous instance leaves one live screen and one registered receiver
		// behind getInstance().
		if (_mySelf != null && _mySelf != this) {
			_mySelf.finish();
		}
		_mySelf = this;

		mBroadcastReceiver = new CommandBroadcastReceiver();
		mCommandIntentFilter = new IntentFilter();
		mCommandIntentFilter.addAction("unistall_widget_for_bought");
		mCommandIntentFilter.addAction("Close");

		// From API 33 a runtime receiver must declare whether it is exported; here it is not.
		// Older versions instead require senders to hold Constants.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, mCommandIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(mBroadcastReceiver, mCommandIntentFilter, Constants.RECEIVER_PERMISSION, null);
		}

		m_oDatabase = DatabaseHelper.getInstance(getApplicationContext(),
				"widgetManager", null, 2);
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(
				getApplicationContext(), "db_appsmanager", null, 2);

		setContentView(R.layout.more_content_layout);
		mGridView = (GridView) findViewById(R.id.grid);
		hintTxt = (TextView) this.findViewById(R.id.no_product);
		goToTxt = (TextView) findViewById(R.id.go_to);
		// Each selection change installs a new key listener on the grid that captures the selected
		// position, so edge checks use the current cell.
		mGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				parent.setOnKeyListener(new View.OnKeyListener() {
					// Leaving the grid at its left or right edge moves focus to the side controls
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						boolean change = false;
						// With four cells per row, position 8 (8 % 4 == 0) plus DPAD_LEFT sends
						// focus to filter_layout. Position 3, or the last index such as 5 in a
						// six-row list, plus DPAD_RIGHT sends it to has_bought_btn. Returning
						// false lets the grid move normally.
						if (position % 4 == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							MoreActivity.getInstance().resetFocusStatus(
									R.id.filter_layout);
							change = true;
						} else if (((position + 1) % 4 == 0 || position == (list
								.size() - 1))
								&& keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							MoreActivity.getInstance().resetFocusStatus(
									R.id.has_bought_btn);
							change = true;
						}
						return change;
					}
				});

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		mGridView
				.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Rows whose icon path ends in "$$$$$" open no delete dialog. The long
						// press is consumed in every case, so no click follows it.
						if (list.get(position).iconPath != null
								&& !list.get(position).iconPath.endsWith("$$$$$")) {
							deletePosition = position;
							showSystemAlertDialog(ConfirmDelete);
						}
						return true;
					}
				});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Launching goes through BoughtActivity's instance using the row's uuid.
				if (list.get(position).iconPath != null) {
					if (canClick) {
						canClick = false;

						BoughtActivity.getInstance().startWidgetByWebView(
								list.get(position).widgetId);
					}
				}
			}
		});

		// initData must fill list before initView decides between the grid and the empty hint.
		mGridView.setSelection(0);
		this.initData();
		initView();
	}

	private void initData() {
		// This local list shadows the field; matching rows are appended to this.list.
		LinkedList<WidgetEntity> list = m_oDatabase.getWidgetEntitys("page");
		for (int i = 0; i < list.size(); i++) {

			// A row is kept only when its "times" value is nonzero and its icon path names an
			// existing regular file.
			File iconFile = new File(list.get(i).getStrIcon());
			if (m_oDatabase.getIntegerValueFromList("strUuid",
					list.get(i).getStrUuid(), "times") != 0
					&& iconFile.exists() && iconFile.isFile()) {
				ProductData pd = new ProductData();
				pd.name = list.get(i).getStrName();
				pd.iconPath = list.get(i).getStrIcon();
				pd.kind = list.get(i).getSubCategoryId();
				// A missing subcategory becomes "00", which getView treats as no tag and hides.
				if(pd.kind == null){
					pd.kind = "00";
				}
				pd.age = list.get(i).getStrYear();
				pd.widgetId = list.get(i).getStrUuid();
				// The "img_" prefixed name is the drawable resource name that getView looks up.
				pd.fileName = "img_" + list.get(i).getStrFilename();
				pd.packageYM = list.get(i).getPackageYM();
				pd.isOver = m_oDatabase.searchIntegerValue(list.get(i)
						.getStrUuid(), "isOver");
				this.list.add(pd);
			}
		}
		// Sets shared statics on AppsCenterAnimation; the entity manager gets the container's
		// widget list and is disposed in onDestroy.
		AppsCenterAnimation.sAudio = new AnimationAudio(this);
		mWidgetContainer = SystemEnvironmentHolder.getInstance()
				.getWidgetContainerStruct();
		mWidgetEntities = mWidgetContainer.getWidgetEntitys();

		AppsCenterAnimation.sAppEntityManager = new AppEntityManager();
		AppsCenterAnimation.sAppEntityManager.setWidgetEntities(mWidgetEntities);
	}

	public void initView() {
		// Empty state: the grid is hidden and a hint plus a go-to button are shown; the button
		// calls MoreActivity.jumpTo(0).
		if (list == null || list.size() == 0) {
			mGridView.setVisibility(View.GONE);

			hintTxt.setVisibility(View.VISIBLE);
			hintTxt.setBackgroundResource(R.drawable.no_content_to_go_bought);

			goToTxt.setBackgroundResource(R.drawable.go_bought);
			goToTxt.setVisibility(View.VISIBLE);
			goToTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MoreActivity.getInstance().jumpTo(0);
				}
			});
			setGoToTxtFocus();
		} else {
			adapter = new ProductAdapter(list, this);
			mGridView.setAdapter(adapter);
			mGridView.getChildCount();
			mGridView.setVisibility(View.VISIBLE);
			hintTxt.setVisibility(View.GONE);
			goToTxt.setVisibility(View.GONE);

			MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		canClick = true;
		// If MoreActivity asked for an action and a widget was started, the stored score is
		// checked. For example, score "72" with status 1 and isOver 0 shows the done action once
		// and clears the flag. An empty score skips the check; a non-numeric one makes
		// Integer.valueOf throw NumberFormatException.
		if (MoreActivity.getInstance().isShowAction
				&& !BoughtActivity.getInstance().lastStartedUuid.equals("")) {
			String sc = m_oDatabase
					.getScoreFromDB(BoughtActivity.getInstance().lastStartedUuid);
			if (!sc.equals("")) {
				int isOver = m_oDatabase.searchIntegerValue(
						BoughtActivity.getInstance().lastStartedUuid, "isOver");
				int status = m_oDatabase.searchIntegerValue(
						BoughtActivity.getInstance().lastStartedUuid, "status");
				if (Integer.valueOf(sc) >= 50 && status == 1 && isOver == 0) {
					MoreActivity.getInstance().showDoneAction(
							BoughtActivity.getInstance().lastStartedUuid);

					MoreActivity.getInstance().isShowAction = false;

				}
			}
		} else {
			canClick = true;
		}
		MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the current instance disposes the shared manager. An older instance finished by a
		// newer onCreate runs onDestroy after _mySelf has moved on, so it leaves the newer manager
		// alone.
		if (_mySelf == this && AppsCenterAnimation.sAppEntityManager != null) {
			AppsCenterAnimation.sAppEntityManager.dispose();
		}
		// Pairs with the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		mCommandIntentFilter = null;
	}

	private CustomDialog alert = null;

	/**
	 * For ConfirmDelete the message depends on the row at deletePosition, which the caller must
	 * set first.
	 */
	private void showSystemAlertDialog(int kind) {
		CustomDialog.Builder  disconnectDialog = new CustomDialog.Builder(this);
		switch (kind) {
		case ConfirmDelete:
			String content = "";
			// An empty packageYM gets the two-part app message; any other value gets the single
			// inlay message.
			if (list.get(deletePosition).packageYM.equals("")) {
				content = getString(R.string.confirm_delete_app_content_1)
						+ getString(R.string.confirm_delete_app_content_2);
			} else {
				content = getString(R.string.confirm_delete_inlay_content_1);
			}
			disconnectDialog
					.setTitle(getString(R.string.confirm_delete_app_title))
					.setMessage(content)
					.setPositiveButton(
							getResources().getString(R.string.btn_confirm) ,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// The flag is set before deleteItem because deleteItem reads
									// it to decide whether to tell BoughtActivity to delete the
									// same uuid.
									MoreActivity.getInstance().isDeletePlayed = true;
									deleteItem();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.btn_cancel) ,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			break;
		case 1:
			disconnectDialog
					.setTitle(getString(R.string.no_space_title))
					.setMessage(getString(R.string.no_space_content))
					.setPositiveButton(
							getResources().getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			break;
		default:
			break;
		}

		// With cancel disabled, the dialog closes only through its buttons.
		alert = disconnectDialog.create();
		alert.setCancelable(false);
		alert.show();
	}

	/**
	 * 删除条目使用方法
	 */
	private void deleteItem() {
		if (deletePosition != -1) {
			String uuid = list.get(deletePosition).widgetId;
			// The subcategory read here is the key looked up in MoreActivity.skillList.
			String skillKind = m_oDatabase.getStringValue("strUuid", uuid,
					"subCategoryId");
			// Rows with an empty packageYM are uninstalled with the true flag, dropped from the
			// apps-center tables, and announced by broadcast. Other rows are uninstalled with
			// false and have their stored values zeroed.
			if (list.get(deletePosition).packageYM.equals("")) {

				// BoughtActivity is asked to delete the same uuid only when skillList maps this
				// kind to 1 and the delete came from this screen's dialog.
				if ((MoreActivity.getInstance().skillList
						.containsKey(skillKind) && MoreActivity.getInstance().skillList
						.get(skillKind) == 1)
						&& MoreActivity.getInstance().isDeletePlayed) {
					BoughtActivity.getInstance().resetDeletePos(uuid);
				}
				InstallWidgetApp.unstallWidgetApp(uuid, true);
				// The row is removed before notifyDataSetChanged because the adapter reads this
				// same list.
				list.remove(deletePosition);
				mAppsCenterDatabaseHelper.updateTB_DevelopCenterList(uuid, 0,
						false);
				mAppsCenterDatabaseHelper.deleteFromTB_userBuyApp(uuid);

				adapter.notifyDataSetChanged();
				// Removing the last row switches to the same empty state that initView shows.
				if (list.size() == 0) {
					mGridView.setVisibility(View.GONE);

					hintTxt.setVisibility(View.VISIBLE);
					hintTxt.setBackgroundResource(R.drawable.no_content_to_go_bought);

					goToTxt.setBackgroundResource(R.drawable.go_bought);
					goToTxt.setVisibility(View.VISIBLE);
					goToTxt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MoreActivity.getInstance().jumpTo(0);
						}
					});
					setGoToTxtFocus();
				}
				// The broadcast carries the uuid under the action name as its extra key; this
				// activity's own receiver also listens for this action.
				Intent i = new Intent();
				i.setAction("unistall_widget_for_bought");
				i.putExtra("unistall_widget_for_bought", uuid);
				sendBroadcast(i);

			} else {
				// Unlike the branch above, a null or empty skillList also allows BoughtActivity to
				// delete the same uuid.
				if (((MoreActivity.getInstance().skillList
						.containsKey(skillKind) && MoreActivity.getInstance().skillList
						.get(skillKind) == 1)
						|| MoreActivity.getInstance().skillList == null || MoreActivity
						.getInstance().skillList.size() == 0)
						&& MoreActivity.getInstance().isDeletePlayed) {
					BoughtActivity.getInstance().resetDeletePos(uuid);
				}
				InstallWidgetApp.unstallWidgetApp(uuid, false);
				// Zeroing the stored values and score means a later Close broadcast for this uuid
				// computes isOver as 0.
				m_oDatabase.upDateWidget(uuid, "0", "0", 0, 0);
				m_oDatabase.saveScoreData(uuid, "0");
				m_oDatabase.upDateStatus(uuid, 0);// 将status项改为0
				m_oDatabase.upDateIsOver(uuid, 0);// 将isover项改为0

				list.remove(deletePosition);
				adapter.notifyDataSetChanged();
				if (list.size() == 0) {
					mGridView.setVisibility(View.GONE);

					hintTxt.setVisibility(View.VISIBLE);
					hintTxt.setBackgroundResource(R.drawable.no_content_to_go_bought);

					goToTxt.setBackgroundResource(R.drawable.go_bought);
					goToTxt.setVisibility(View.VISIBLE);
					goToTxt.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MoreActivity.getInstance().jumpTo(0);
						}
					});
					setGoToTxtFocus();
				}
			}
		}
	}

	/**
	 * Deletes the first row whose widgetId equals uuid by setting deletePosition and calling
	 * deleteItem. With no match, or an empty list, nothing changes. MoreActivity.isDeletePlayed
	 * still decides whether the delete is passed on to BoughtActivity.
	 */
	public void resetDeletePos(String uuid) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).widgetId.equals(uuid)) {
				deletePosition = i;
				deleteItem();
				break;
			}
		}
	}

	/**
	 * Left and right on the go-to button hand focus back to played_btn and has_bought_btn, because
	 * no grid is visible to leave from.
	 */
	private void setGoToTxtFocus() {
		goToTxt.setFocusable(true);
		goToTxt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean change = false;
				if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					MoreActivity.getInstance().resetFocusStatus(
							R.id.played_btn);
					change = true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					MoreActivity.getInstance().resetFocusStatus(
							R.id.has_bought_btn);
					change = true;
				}
				return change;
			}
		});
		MoreActivity.getInstance().resetFocusStatus(R.id.played_btn);
	}

	/**
	 * Binds each ProductData row to a product_item_layout cell and caches the cell's child views
	 * in a ProductItemHolder stored as its tag.
	 */
	public class ProductAdapter extends BaseAdapter {
		private ArrayList<ProductData> adapterList = new ArrayList<ProductData>();

		private LayoutInflater mInflater;

		public ProductAdapter(ArrayList<ProductData> list, Context c) {
			// Keeps the caller's list reference, so changes to PlayedActivity.list show up after
			// notifyDataSetChanged.
			this.adapterList = list;
			this.mInflater = LayoutInflater.from(c);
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ProductItemHolder holder;
			// A new cell is inflated and its child lookups are cached once; recycled cells reuse
			// the holder from their tag.
			if (convertView == null) {
				holder = new ProductItemHolder();

				convertView = mInflater
						.inflate(R.layout.product_item_layout, null);
				holder.icon_layout = (RelativeLayout) convertView
						.findViewById(R.id.icon_layout);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.product_icon);

				holder.price_Layout = (RelativeLayout) convertView
						.findViewById(R.id.price_layout);

				holder.cover = (ImageView) convertView
						.findViewById(R.id.product_icon_cover);
				holder.name = (TextView) convertView
						.findViewById(R.id.product_name);

				holder.age = (TextView) convertView.findViewById(R.id.age);
				holder.kind = (TextView) convertView.findViewById(R.id.kind);
				holder.done = (ImageView) convertView.findViewById(R.id.done);

				convertView.setTag(holder);
			} else {
				holder = (ProductItemHolder) convertView.getTag();
			}
			// "$$$$$" rows load the drawable named fileName from the widgetmanager package.
			// getIdentifier returns 0 for an unknown name, which falls back to R.drawable.icon,
			// and the cover image is shown.
			if (adapterList.get(position).iconPath != null
					&& adapterList.get(position).iconPath.endsWith("$$$$$")) {
				int imgid = getResources().getIdentifier(
						adapterList.get(position).fileName, "drawable",
						"com.neusoft.nems.widgetmanager");
				if (imgid != 0) {
					holder.icon.setImageResource(imgid);
				} else {
					holder.icon.setImageResource(R.drawable.icon);
				}
				holder.cover.setVisibility(View.VISIBLE);
			} else {
				// With an empty or null packageYM, BoughtActivity decodes the icon from iconPath
				// at the app_icon_w_h size; otherwise the fileName resource is used, with the same
				// fallback.
				if (adapterList.get(position).packageYM == null
						|| adapterList.get(position).packageYM.equals("")) {
					holder.icon
							.setImageDrawable(new FastBitmapDrawable(
									BoughtActivity
											.getInstance()
											.getAppIcon(
													adapterList
															.get(position).iconPath,
													(int) getResources()
															.getDimension(
																	R.dimen.app_icon_w_h))));

				} else {
					int imgid = getResources().getIdentifier(
							adapterList.get(position).fileName, "drawable",
							"com.neusoft.nems.widgetmanager");
					if (imgid != 0) {
						holder.icon.setImageResource(imgid);
					} else {
						holder.icon.setImageResource(R.drawable.icon);
					}
				}

				holder.cover.setVisibility(View.GONE);
			}

			holder.age.setVisibility(View.VISIBLE);
			holder.kind.setVisibility(View.VISIBLE);
			// Codes "01" to "07" each pick a tag string; for example "03" shows app_yuyan_tag.
			// "00", set for a missing subcategory, and any other code hide the tag.
			String subCategory = adapterList.get(position).kind;
			if (subCategory.equals("01")) {
				holder.kind.setText(R.string.app_shehui_tag);
			} else if (subCategory.equals("02")) {
				holder.kind.setText(R.string.app_yishu_tag);
			} else if (subCategory.equals("03")) {
				holder.kind.setText(R.string.app_yuyan_tag);
			} else if (subCategory.equals("04")) {
				holder.kind.setText(R.string.app_kexue_tag);
			} else if (subCategory.equals("05")) {
				holder.kind.setText(R.string.app_jiankang_tag);
			} else if (subCategory.equals("06")) {
				holder.kind.setText(R.string.app_shenghuo_tag);
			} else if (subCategory.equals("07")) {
				holder.kind.setText(R.string.app_renzhi_tag);
			} else {
				holder.kind.setVisibility(View.GONE);
			}

			// "4", "5" and "6" pick their matching badge; anything else, including the default
			// "3", uses age_3.
			String age = adapterList.get(position).age;
			if (age.equals("4")) {
				holder.age.setBackgroundResource(R.drawable.age_4);
			} else if (age.equals("5")) {
				holder.age.setBackgroundResource(R.drawable.age_5);
			} else if (age.equals("6")) {
				holder.age.setBackgroundResource(R.drawable.age_6);
			} else {
				holder.age.setBackgroundResource(R.drawable.age_3);
			}

			// isOver 1 shows the done mark.
			if (adapterList.get(position).isOver == 1) {
				holder.done.setVisibility(View.VISIBLE);
			} else {
				holder.done.setVisibility(View.GONE);
			}

			holder.price_Layout.setVisibility(View.GONE);
			holder.name.setText(adapterList.get(position).name);

			// These per-cell listeners repeat the grid's click and long-click rules and capture
			// this bind's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (adapterList.get(position).iconPath != null) {
						if (canClick) {
							canClick = false;
							BoughtActivity.getInstance().startWidgetByWebView(
									adapterList.get(position).widgetId);
						}
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (adapterList.get(position).iconPath != null
							&& !adapterList.get(position).iconPath
									.endsWith("$$$$$")) {
						deletePosition = position;
						showSystemAlertDialog(ConfirmDelete);
					}
					return true;
				}
			});
			// Cells stay unfocusable so the GridView keeps selection and D-pad handling.
			convertView.setFocusable(false);

			convertView.setFocusable(false);
			return convertView;
		}
	}

	// add for receive information
	public class CommandBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("unistall_widget_for_bought")) {
				String uuid = intent.getStringExtra("unistall_widget_for_bought");
				m_oDatabase.searchIntegerValue(uuid, "isOver");

			} else if (intent.getAction().equals("Close")) {
				// The closed widget's uuid comes from the "uuid" extra and is searched for among
				// the shown rows.
				String uuid = intent.getStringExtra("uuid");
				boolean isWidgetPlayed = false;
				int tmpIndext = -1;
				for (int i = 0; i < list.size(); i++) {
					if (uuid.equals(list.get(i).widgetId)) {
						isWidgetPlayed = true;
						tmpIndext = i;
						break;
					}
				}
				// A widget not yet shown gets a row built from its database entity. Its isOver
				// comes from the score: "50" gives 1, while "" or "30" gives 0. The row is
				// inserted at index 0 with isJustDownload set to 1.
				if (!isWidgetPlayed) { // no existed in the played
					WidgetEntity widgetEntity = m_oDatabase
							.getWidgetEntityByWidgetId(uuid);

					ProductData pd = new ProductData();
					pd.name = widgetEntity.getStrName();
					pd.widgetId = widgetEntity.getStrUuid();
					pd.iconPath = widgetEntity.getStrIcon();
					pd.kind = widgetEntity.getSubCategoryId();
					if(pd.kind == null){
						pd.kind = "00";
					}
					pd.age = widgetEntity.getStrYear();

					String sc = m_oDatabase.getScoreFromDB(uuid);
					int tmpScore = sc.equals("") ? 0 : Integer.valueOf(sc);
					if (tmpScore >= 50) {
						pd.isOver = 1;
					} else {
						pd.isOver = 0;
					}
					pd.packageYM = widgetEntity.getPackageYM();

					pd.isJustDownload = 1;
					list.add(0, pd);

					// A size of 1 means the list was empty, so initView had hidden the grid and
					// may not have made an adapter; one is created and the grid is shown.
					if (list.size() != 1 && adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new ProductAdapter(list,
								PlayedActivity.this);
						mGridView.setAdapter(adapter);

						mGridView.setVisibility(View.VISIBLE);
						hintTxt.setVisibility(View.GONE);
						goToTxt.setVisibility(View.GONE);

					}

				} else {
					// A shown row not yet done is marked done when the score is 50 or more, status
					// is 1 and stored isOver is 0. isShowAction is also set so onResume shows the
					// done action.
					if (list.get(tmpIndext).isOver == 0) {
						String sc = m_oDatabase.getScoreFromDB(uuid);
						if (!sc.equals("")) {
							int status = m_oDatabase.searchIntegerValue(uuid,
									"status");
							int isOver = m_oDatabase.searchIntegerValue(uuid,
									"isOver");
							if (Integer.valueOf(sc) >= 50 && status == 1
									&& isOver == 0) {
								MoreActivity.getInstance().isShowAction = true;
								list.get(tmpIndext).isOver = 1;
								adapter.notifyDataSetChanged();
							}
						}
					}

				}

			}
		}

	}
}
