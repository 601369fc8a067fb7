/*
 * Shows the recharge packages and walks the user through buying one. Requests are queued with
 * WebService.addMessage, and the replies come back as broadcasts that CommandBroadcastReceiver
 * handles. The package list is loaded from the database once its broadcast arrives. Tapping a
 * package stores its price, amount and id in fields and asks for pay modes; a status-47 reply then
 * opens the payment dialog. Confirming in that dialog saves the ids through MoreActivity and
 * queues app_recharge, and a status-47 reply with a URL opens that URL. Each request posts a
 * delayed timeout message to mLoadingHandler, and any reply removes it.
 */
package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.neuapps.appsCenter.commonUI.ByteToBitmap;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.webservice.CommonTransferWebService;
import com.neusoft.neuapps.webservice.WebService;
import com.neusoft.neuapps.xml.XmlPayModeList;
import com.neusoft.neuapps.xml.XmlPayPackageList;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeActivity extends Activity 
{
	private ListView giftsList = null;
	private TextView netError = null;
	private ImageView close = null;
	private GiftListAdapter giftAdapter = null;
	private AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	private ArrayList<XmlPayPackageList> packageList = new ArrayList<XmlPayPackageList>();
	private Dialog mDialog = null;
	/**
	 * Each request posts its timeout message this many milliseconds ahead, so the server has ten
	 * seconds to broadcast a reply before the loading dialog is dropped.
	 */
	private static final int DELAY_TIME = 10000; // timeout for network requests
	/**
	 * Filled from the tapped package row and shown in the payment and confirmation texts. The two
	 * ids below are what MoreActivity saves before app_recharge is queued.
	 */
	private String moneyRMB = "";
	private String moneyBaby = "";
	private String payModeId = "";
	private String payPackageId = "";
	
	/**
	 * Pay modes keyed by grid position 0..n-1, each with its own isChecked flag. The grid adapter
	 * and every click handler read and write this map and keep at most one entry checked.
	 */
	private HashMap<Integer,XmlPayModeList> payModeMap = new HashMap<Integer,XmlPayModeList>();
	private PayModeGridAdapter gridAdapter;
	/**
	 * Position of the chosen pay mode, or -1 when none is chosen. The confirm button will not
	 * proceed on -1.
	 */
	private int payModeSelectedPos = 0; 
	private CustomDialog alert = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		
		mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(getApplicationContext(), "db_appsmanager", null, 2);
		giftsList = (ListView)findViewById(R.id.gifts_list);
		netError = (TextView)findViewById(R.id.net_error);
		TextView txt3 = (TextView)findViewById(R.id.info_txt_3);
		txt3.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.product_price_no_free_hint), null, null, null);
		
		close = (ImageView)findViewById(R.id.button_close);
		close.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				finish();
				// Called right after finish() so this screen closes with the fade animations
				// instead of the default transition.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
			
		// to show "loading" dialog
		MoreActivity.getInstance().showProgressDialog(this, 1);
		
		// get pay package list from setting server
			if(WebService.Instance().isConnect(getApplicationContext()))
			{
				// Both timeout messages are cleared first so only one is ever pending. Message 100
				// belongs to this initial load, and on firing it also swaps the list for the error
				// text.
				mLoadingHandler.removeMessages(100);
				mLoadingHandler.removeMessages(101);
				mLoadingHandler.sendEmptyMessageDelayed(100, DELAY_TIME);
				// The reply arrives as the ser_getPayPackageList broadcast.
				WebService.addMessage("app_getPayPackageList");
			}
			else
			{
				// if there is no network, dismiss "loading" dialog
				MoreActivity.getInstance().dismissProgressDialog();
				// With no connection nothing is sent, so the error text replaces the list at once.
				giftsList.setVisibility(View.GONE);
				netError.setVisibility(View.VISIBLE);
			}

		
		//------------------------------------< add Broadcast Receiver >------------------------------------------------------	
		mBroadcastReceiver = new CommandBroadcastReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("ser_getPayPackageList");
		mIntentFilter.addAction("ser_getPayModeList");
		mIntentFilter.addAction("ser_recharge");
		
		// Senders must hold Constants.RECEIVER_PERMISSION for their broadcasts to be delivered
		// here; the receiver is unregistered in onDestroy.
		registerReceiver(mBroadcastReceiver, mIntentFilter, Constants.RECEIVER_PERMISSION, null);


	}
	
	//***************************************************************************************	

	public Handler mLoadingHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
					// The list is swapped for the error text only while no payment dialog is open;
					// with a dialog up, the toast alone reports the timeout.
					if (mDialog == null)
					{
						giftsList.setVisibility(View.GONE);
						netError.setVisibility(View.VISIBLE);
					}
					MoreActivity.getInstance().dismissProgressDialog();
					MoreActivity.getInstance().networkTimeOutToast();
				break;
			case 101:
				MoreActivity.getInstance().dismissProgressDialog();
				MoreActivity.getInstance().networkTimeOutToast();
				break;
				
			default:
				break;
			}
		}		
		
	};
	//***************************************************************************************
	
	
	//------------------------------------< initData >---------------------------------------------------------------		
	private void initData()
	{
		
		packageList = mAppsCenterDatabaseHelper.getPayPackageListFromDB();

		if(packageList.size() != 0)
		{
			giftAdapter = new GiftListAdapter(this, packageList);
			giftsList.setAdapter(giftAdapter);
			giftsList.setItemsCanFocus(true);
		}
	}
	//-------------------------------------------------< life cycle >-----------------------------------------

	@Override
	protected void onResume()
	{
		super.onResume();
		if(MoreActivity.getInstance().backgroundMusic != null)
		{
			MoreActivity.getInstance().backgroundMusic.resume();
		}
		// Queues message 1 on the shared sound handler 30 seconds ahead; onPause removes it so it
		// cannot fire while this screen is paused.
		MoreActivity.getInstance().mSoundPlayHandler.sendEmptyMessageDelayed(1, 30000L);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(MoreActivity.getInstance().backgroundMusic != null)
		{
			MoreActivity.getInstance().backgroundMusic.pause();
		}
		MoreActivity.getInstance().stopSound();
		MoreActivity.getInstance().pauseAllSoundPool();
		MoreActivity.getInstance().mSoundPlayHandler.removeMessages(1);
	}
	
	@Override
	protected void onDestroy()
	{
		// recharge_close is broadcast before teardown so any receiver registered for it learns
		// this screen is closing.
		Intent i = new Intent();
	    i.setAction("recharge_close");
	    sendBroadcast(i);
		super.onDestroy();
		// Pending timeouts are removed so they cannot run against a destroyed activity.
		mLoadingHandler.removeMessages(100);
		mLoadingHandler.removeMessages(101);
		unregisterReceiver(mBroadcastReceiver);	
		mIntentFilter = null;
	}
	//-------------------------< Broadcast Receiver >--------------------------------------------------------
    private CommandBroadcastReceiver mBroadcastReceiver;

    private IntentFilter mIntentFilter;
    
	/**
	 * Each branch clears both timeouts first, because a reply means the request has finished.
	 */
	public class CommandBroadcastReceiver extends BroadcastReceiver 
	{	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals("ser_getPayPackageList"))
			{	
				mLoadingHandler.removeMessages(101);
				mLoadingHandler.removeMessages(100);
				giftsList.setVisibility(View.VISIBLE);
				netError.setVisibility(View.GONE);
				initData();
				MoreActivity.getInstance().dismissProgressDialog();
			}
			else if(intent.getAction().equals("ser_getPayModeList"))
			{
				mLoadingHandler.removeMessages(101);
				mLoadingHandler.removeMessages(100);
				// to get right pay mode list or not
				int status = intent.getIntExtra("service_status", -1);
				// Only status 47 opens the pay-mode dialog. Any other status, or a missing extra
				// read as -1, just dismisses the loading dialog.
				if(status == 47)
				{
					createPaymentDialog(true);
				}
				
				// dismiss "loading" dialog
				MoreActivity.getInstance().dismissProgressDialog();
			}
			else if(intent.getAction().equals("ser_recharge"))
			{
				mLoadingHandler.removeMessages(101);
				mLoadingHandler.removeMessages(100);
				// check whether the recharge request succeeded
				int status = intent.getIntExtra("service_status", -1);
				if(status == 47)
				{
					String chargeUrl = intent.getStringExtra("charge_url");
					// A null or empty URL is ignored. Otherwise the URL goes to whichever app
					// handles ACTION_VIEW for it.
					if(chargeUrl != null && !chargeUrl.equals(""))
					{
						Intent chargeIntent = new Intent();
						chargeIntent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(chargeUrl);
						chargeIntent.setData(content_url);
						startActivity(chargeIntent);
					}
				}
			}
			
		}
	}	
	
	
	
	
	/**
	 * Stored as the row's tag so a recycled row reuses its views without another findViewById.
	 */
	public class GiftHolder
	{
		RelativeLayout iconLayout;
		TextView RMB;
		ImageView bought;
	}
	
	//------------------------------------< class GiftListAdapter >--------------------------------------	
	public class GiftListAdapter extends BaseAdapter
	{
		private ArrayList<XmlPayPackageList> list = new ArrayList<XmlPayPackageList>();
		private LayoutInflater mInflater;
		private Context context;
		
		public GiftListAdapter(Context c, ArrayList<XmlPayPackageList> items)
		{
			context = c;
			mInflater = LayoutInflater.from(context);
			list = items;
		}
		
		@Override
		public int getCount() 
		{
			return list.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			GiftHolder holder;
			// A null convertView means no recycled row is available, so a row is inflated and its
			// holder attached as the tag.
			if (convertView == null) 
			{
				holder = new GiftHolder();
				convertView = mInflater.inflate(R.layout.baby_coin_list_item, null);
				holder.iconLayout = (RelativeLayout)convertView.findViewById(R.id.icon_layout);
				holder.RMB = (TextView)convertView.findViewById(R.id.RMB_content);
				holder.bought = (ImageView)convertView.findViewById(R.id.bought_btn);
                convertView.setTag(holder);
            } 
			else 
            {
            	holder = (GiftHolder) convertView.getTag();
            }
					
			// The icon text is run through bBASE64Decoder and Bytes2Bimap on every bind, so a
			// recycled row always shows its current package's icon.
			holder.iconLayout.setBackgroundDrawable(new BitmapDrawable(ByteToBitmap.Bytes2Bimap(CommonTransferWebService.bBASE64Decoder(list.get(position).icon))));
			holder.RMB.setText(" = \uFFE5" + list.get(position).money);
			// The listener is replaced on each bind so it captures this row's position, not the
			// position the recycled view last held.
			holder.bought.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// The selection is kept in activity fields because the pay-mode reply carries
					// no package data, and createPaymentDialog and the recharge call read these
					// fields.
					moneyRMB = list.get(position).money;
					moneyBaby = list.get(position).inventedMoney;
					payPackageId = list.get(position).payPackageId;
					if(WebService.Instance().isConnect(getApplicationContext()))
					{
						mLoadingHandler.removeMessages(101);
						mLoadingHandler.removeMessages(100);
						// Uses code 101, so a timeout here leaves the package list visible.
						mLoadingHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
						MoreActivity.getInstance().showProgressDialog(RechargeActivity.this, 1);
						WebService.addMessage("app_getPayModeList");					
					}
					else
					{
						MoreActivity.getInstance().networkErrorToast();
						// Without a network the dialog still opens, in its no-network form with
						// the grid and buttons hidden.
						createPaymentDialog(false);
					}
				}
				
			});
			return convertView;
		}
		
	}
	
	/**
	 * getItem looks positions up as map keys, which works because createPaymentDialog stores the
	 * modes under keys 0..n-1.
	 */
	private class PayModeGridAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context context;
		
		public PayModeGridAdapter(Context c)
		{
			context = c;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() 
		{
			return payModeMap.size();
		}

		@Override
		public Object getItem(final int position) 
		{
			return payModeMap.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			PayModeHolder holder;
			if (convertView == null) 
			{
				holder = new PayModeHolder();
				convertView = mInflater.inflate(R.layout.paymode_item, null);
				holder.payModeLayout = (RelativeLayout)convertView.findViewById(R.id.paymode_layout);
				holder.icon = (ImageView)convertView.findViewById(R.id.icon);
				holder.chk = (CheckBox)convertView.findViewById(R.id.mCheckBox);

                convertView.setTag(holder);
            } 
			else 
            {
            	holder = (PayModeHolder) convertView.getTag();
            }
			
			holder.icon.setBackgroundDrawable(new BitmapDrawable(ByteToBitmap.Bytes2Bimap(CommonTransferWebService.bBASE64Decoder(payModeMap.get(position).icon))));
			// The checkbox is set from the stored flag so a recycled cell does not keep another
			// mode's state.
			holder.chk.setChecked(payModeMap.get(position).isChecked);

			// A final copy lets the listeners below reach this cell's checkbox.
			final PayModeHolder viewHolder = holder;
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the icon toggles this mode and clears all others. Example: with
					// modes 0 and 1 and mode 0 checked, tapping 1's icon gives 0 unchecked, 1
					// checked and payModeSelectedPos 1.
					boolean isChecked = viewHolder.chk.isChecked();
					viewHolder.chk.setChecked(!isChecked);
					
					for(int i=0; i<payModeMap.size(); i++)
					{
						XmlPayModeList tmp = payModeMap.get(i);
						if(i == position)
						{
							tmp.isChecked = !isChecked;
						}
						else
						{
							tmp.isChecked = false;
						}
						payModeMap.put(i, tmp);
					}
					
					// Redraws every cell so the other checkboxes show their cleared flags.
					gridAdapter.notifyDataSetChanged();
					
					if(!isChecked)
					{
						payModeSelectedPos = position;
						payModeId = payModeMap.get(position).payModeId;
					}
					else
					{
						// Unchecking the checked mode leaves no selection, and confirm then
						// answers with a toast.
						payModeSelectedPos = -1;
						payModeId = "";
					}
					
				}
			});
			holder.chk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// By the time this listener runs, the CheckBox has already toggled itself, so
					// its current state is the new choice and is copied into the map unchanged.
					boolean isChecked = viewHolder.chk.isChecked();
					viewHolder.chk.setChecked(isChecked);
					
					for(int i=0; i<payModeMap.size(); i++)
					{
						XmlPayModeList tmp = payModeMap.get(i);
						if(i == position)
						{
							tmp.isChecked = isChecked;
						}
						else
						{
							tmp.isChecked = false;
						}
						payModeMap.put(i, tmp);
					}
					
					gridAdapter.notifyDataSetChanged();
					
					if(isChecked)
					{
						payModeSelectedPos = position;
						payModeId = payModeMap.get(position).payModeId;
					}
					else
					{
						payModeSelectedPos = -1;
						payModeId = "";
					}
					
				}
			});
			
			return convertView;
		}
		
	}
	
	public class PayModeHolder
	{
		public RelativeLayout payModeLayout;
		public ImageView icon;
		public CheckBox chk;
	}
	
	//------------------------------------< createDialog() >------------------------------------------------------
	private void createPaymentDialog(boolean isConnect)
	{
		ArrayList<XmlPayModeList> payModeList = new ArrayList<XmlPayModeList>();
		
		// Only one payment dialog is kept; an earlier one is dismissed before a new one is built.
		if(mDialog != null)
		{
			mDialog.dismiss();
			mDialog = null;
		}
		
		if(isConnect)
		{
			payModeList = mAppsCenterDatabaseHelper.getPayModeListFromDB();
			// The first mode is selected by default, so the stored list must hold at least one
			// entry.
			payModeSelectedPos = 0;
			payModeId = payModeList.get(payModeSelectedPos).payModeId; // store the payModeId
		}
		mDialog = new Dialog(RechargeActivity.this, R.style.BgDimUnbledDialog);
		// The back key closes the dialog, but a tap outside it does not.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.payment_center_layout);
		WindowManager.LayoutParams layout=window.getAttributes();
		// Moves the window 130 px left and 126 px up from its gravity position.
		layout.x = 0 - 130;
		layout.y = 0 -126;
		window.setAttributes(layout);
		
		ImageView close = (ImageView)window.findViewById(R.id.button_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;
			}
		});
		
		TextView txt = (TextView)window.findViewById(R.id.info_txt_1);
		txt.setText(getString(R.string.payment_center_1) + moneyBaby + getString(R.string.payment_center_2) + moneyRMB + getString(R.string.payment_center_3) + " \n" + getString(R.string.payment_center_4));
		
		final GridView grid = (GridView)window.findViewById(R.id.pay_mode_list);
		final TextView noNet = (TextView)window.findViewById(R.id.net_error);
		ImageView confirm = (ImageView)window.findViewById(R.id.paymode_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means no mode is chosen and gets a toast. Otherwise, with a network, the ids
				// are saved through MoreActivity and app_recharge is queued under a 101 timeout.
				if(payModeSelectedPos != -1)
				{
					if(WebService.Instance().isConnect(getApplicationContext()))
					{
						// pay mode "7" sends no recharge request
						if(!payModeId.equals("7"))
						{
							mLoadingHandler.removeMessages(100);
							mLoadingHandler.removeMessages(101);
							mLoadingHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
							MoreActivity.getInstance().savepayModeId(payModeId);
							MoreActivity.getInstance().savepayPackageId(payPackageId);
							WebService.addMessage("app_recharge");
						}
					}
					else
					{
						MoreActivity.getInstance().networkErrorToast();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_paymode_selected), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		ImageView last_step = (ImageView)window.findViewById(R.id.paymode_last_step);
		last_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				mDialog = null;			
			}
		});
		
		if(isConnect)
		{
			// The first entry is marked checked to match payModeSelectedPos 0. Entries go into
			// payModeMap under keys 0..n-1 and replace any earlier entries at those keys.
			for(int i=0; i<payModeList.size(); i++)
			{
				if(i == 0)
				{
					payModeList.get(i).isChecked = true;
				}
				payModeMap.put(i, payModeList.get(i));
			}
			gridAdapter = new PayModeGridAdapter(this);
			
			// Two columns when there is more than one mode, otherwise one.
			if(payModeMap.size() > 1)
			{
				grid.setNumColumns(2);
			}
			else
			{
				grid.setNumColumns(1);
			}
			grid.setAdapter(gridAdapter);
			noNet.setVisibility(View.GONE);
			
			last_step.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.VISIBLE);
			grid.setVisibility(View.VISIBLE);
			
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// Performs the same toggle as the icon handler, but starts from the stored
					// flag instead of the checkbox.
					boolean isChecked = payModeMap.get(position).isChecked;
					payModeMap.get(position).isChecked = !isChecked;
					
					for(int i=0; i<payModeMap.size(); i++)
					{
						XmlPayModeList tmp = payModeMap.get(i);
						if(i == position)
						{
							tmp.isChecked = !isChecked;
						}
						else
						{
							tmp.isChecked = false;
						}
						payModeMap.put(i, tmp);
					}
					
					gridAdapter.notifyDataSetChanged();
					
					if(!isChecked)
					{
						payModeSelectedPos = position;
						payModeId = payModeMap.get(position).payModeId;
					}
					else
					{
						payModeSelectedPos = -1;
						payModeId = "";
					}
					
				}
				
			});
		}
		else
		{
			// No-network form: only the message and the close control remain, so no pay mode can
			// be confirmed.
			noNet.setVisibility(View.VISIBLE);
			grid.setVisibility(View.GONE);
			last_step.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
		}
		
		
		mDialog.show();

	}
	
	//*************************************************************************************************************
	//------------------------------------< alert dialog >----------------------------------------------------------
	//*************************************************************************************************************
	private void showAlertDialog()
	{
		// The positive button carries the cancel label and closes both this alert and any payment
		// dialog. The negative button carries the confirm label and queues app_recharge the same
		// way the payment dialog's confirm does.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		String tmp = getString(R.string.confirm_baby_coin_bought_1) + moneyRMB + getString(R.string.confirm_baby_coin_bought_2) + moneyBaby + getString(R.string.confirm_baby_coin_bought_3);
		builder.setTitle(getString(R.string.confirm_baby_coin_bought_title))
		.setMessage(tmp)
		.setPositiveButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(mDialog != null)
				{
					mDialog.dismiss();
					mDialog = null;
				}
			}
		}).setNegativeButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if(WebService.Instance().isConnect(getApplicationContext()))
				{
					mLoadingHandler.removeMessages(100);
					mLoadingHandler.removeMessages(101);
					mLoadingHandler.sendEmptyMessageDelayed(101, DELAY_TIME);
					MoreActivity.getInstance().savepayModeId(payModeId);
					MoreActivity.getInstance().savepayPackageId(payPackageId);
					WebService.addMessage("app_recharge");
				}
				else
				{
					MoreActivity.getInstance().networkErrorToast();
				}
				alert.dismiss();
			}
		});
		alert = builder.create();
		// Not cancelable, so the user has to press one of the two buttons.
		alert.setCancelable(false);
		alert.show();
	}
		
}
