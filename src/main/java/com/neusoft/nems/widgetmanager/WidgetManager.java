/*
 * Shows a splash screen with looping audio and two chained logo animations while it prepares the
 * widget environment, then opens MoreActivity and closes itself. onCreate sets up shared static
 * helpers once per process and opens the widget database. If an install already exists, it
 * restores paths and page widgets from the database; otherwise a LoadingThread copies the bundled
 * widget data into place and stores it. Launching goes through startHandler and is gated by
 * lockManager, which shows a blocking dialog when the database holds the lock keyword. onDestroy
 * undoes the setup: bitmaps, observer, service, receivers and player.
 */
package com.neusoft.nems.widgetmanager;

import android.os.Build;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.activity.CActivityBase;
import com.neusoft.nems.widgetmanager.activity.ManagerBroadcastReceiver;
import com.neusoft.nems.widgetmanager.activity.Page;
import com.neusoft.nems.widgetmanager.activity.WidgetManagerFrame;
import com.neusoft.nems.widgetmanager.adapter.ImageAdapter;
import com.neusoft.nems.widgetmanager.common.util.ApnUtil;
import com.neusoft.nems.widgetmanager.common.util.ApplicationUtil;
import com.neusoft.nems.widgetmanager.common.util.BitmapUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.GridItemLayoutUtil;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.common.util.SdCardUtil;
import com.neusoft.nems.widgetmanager.common.util.WebViewUtil;
import com.neusoft.nems.widgetmanager.common.util.WidgetManagerEnvironmentUtil;
import com.neusoft.nems.widgetmanager.common.view.WidgetManagerViewFlipper;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.security.DecodeFiles;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.install.InstallMonitor;
import com.neusoft.nems.widgetmanager.update.entity.WidgetManagerEntity;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.util.SlsLog;
import com.neusoft.neuapps.util.Utils;
import com.neusoft.neuapps.webservice.WebService;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

/**
 * widgetManager Activity
 * 
 */
public class WidgetManager extends CActivityBase implements Observer, ManagerBroadcastReceiver.ICallback{
	private static final String TAG 						= "WidgetManager";
	private static final boolean LOG						= false;
	private static Context m_oAppContext 					= null;
	private static DatabaseHelper m_oDatabase 				= null;
	/**
	 * Set true only after every step in initStatic succeeds. m_oAppContext is assigned before that
	 * work, so after an exception later calls skip the setup and keep returning false.
	 */
	private static boolean m_bInitStatus    				= false;
	/**
	 * Last instance passed through onCreate and returned by Instance(); onDestroy leaves it set.
	 */
	private static WidgetManager mSelf    					= null; 
	/**
	 * When true, onCreate installs a process-wide handler that logs uncaught exceptions and
	 * finishes this activity.
	 */
	private static boolean isToogle							= false;	
	/**
	 * Constant true, so the audio branches in onResume, onPause and onDestroy always run.
	 */
	private static final boolean isNeedPlayed				= true;
	ImageView iduoniu;
	ImageView fami_kindergarten;
	ProgressBar loadingProgress;
	BroadcastReceiver receiver;
	public boolean isWidgetManagerUpdateInvoked = false;
	/**
	 * Keep the decoded logo bitmaps so releaseGuideBitmap can recycle them after the views drop
	 * their drawables.
	 */
	Bitmap bIduoniu = null, bFamily = null;
	
	private MediaPlayer mMediaPlayer;
	private Intent mServiceIntent;
	/**
	 * Stays true unless onCreate finds an existing install. It decides whether update() schedules
	 * the launch and whether a completed seek launches at once.
	 */
	private boolean isFirst = true;
	/**
	 * Set by lockManager when the lock keyword is found; stops the seek-complete listener from
	 * launching.
	 */
	private boolean isLocked = false;

	public static WidgetManager Instance() {
		return mSelf;
	}

	/**
	 * Two-step handoff. Message 0 opens MoreActivity with a fade and posts message 1 after 3000
	 * ms, which finishes this activity, so the splash stays underneath during the transition. The
	 * handler is created while the activity is constructed, so it runs on the main thread even
	 * when LoadingThread posts to it.
	 */
	Handler startHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent oIntent = new Intent(getApplicationContext(), MoreActivity.class);
				startActivity(oIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				startHandler.sendEmptyMessageDelayed(1, 3000);
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Combines click, dismiss and key dialog listeners so one object can be given to a dialog
	 * builder for any of them.
	 */
	private interface IButtonAction extends 
		DialogInterface.OnClickListener,
		DialogInterface.OnDismissListener,
		DialogInterface.OnKeyListener
	{
		void setData(Object oData);
	}
	
	private IButtonAction m_oUpdateOkBtn = new IButtonAction() {
		
		public void setData(Object oData) {}
		
		public void onClick(DialogInterface dialog, int which) {
		}
		
		public void onDismiss(DialogInterface dialog) {
			finish();
		}

		// Returning true consumes the search and menu keys; every other key passes on to the
		// dialog.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			boolean bRet = (KeyEvent.KEYCODE_SEARCH == keyCode);
			bRet = bRet || (KeyEvent.KEYCODE_MENU == keyCode);
			return bRet;
		}
	};	
	
	/**
	 * Stamps each entity as a built-in page widget with version "0" and the shared timestamp, then
	 * saves it. The per-group app counts are written to the apps center database even when the
	 * list is null or empty.
	 */
	private void saveWidgetToDatabase(LinkedList<WidgetEntity> lstEntity)
	{
		if( null != lstEntity && lstEntity.size() != 0)
		{
			// One timestamp taken before the loop, so every entity saved in this call carries the
			// same update time.
			Date oDate = new Date();
			String  sTimes = String.valueOf(oDate.getTime());
			
			for (int i = 0; i < lstEntity.size(); i++) {
				
				WidgetEntity widgetEntity = lstEntity.get(i);
				widgetEntity.setLocationflag("page");
				widgetEntity.setCurrentversion("0");
				widgetEntity.setIntUpdateTimes(sTimes);
				widgetEntity.setPeriod(widgetEntity.getPeriod());
				// Turns the audio name into a full path under the widget's install folder; for
				// example folder "F/" and audio "a.mp3" give "F/a.mp3".
				widgetEntity.setStrAudio(widgetEntity.getStrInstalledFolder() + widgetEntity.getStrAudio());
				widgetEntity.setPackageYM("内置应用");
				m_oDatabase.saveWidgetEntity(widgetEntity);
			}
		}
		
		AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(getApplicationContext(), "db_appsmanager",
				null, 2);
		mAppsCenterDatabaseHelper.initDataBase();
		
		// store the app count of each group in the apps center database
		for(int i = 3; i < 6; i ++){
			// The outer values 3 to 5 and inner values 1 to 12 give 36 group pairs, each stored
			// with its count from the widget database.
			for (int j = 1; j < 13; j ++) {
				int count = m_oDatabase.getAppCount(String.valueOf(i), String.valueOf(j));
				mAppsCenterDatabaseHelper.saveTobarrierData(String.valueOf(i), String.valueOf(j), count, 0, 0);
			}		
		}
		
	}
	
	/**
	 * init static variables
	 * 
	 * @return initd state.
	 */
	private boolean initStatic() {
		if (null == m_oAppContext) {
			m_oAppContext = getApplicationContext();
			if (null != m_oAppContext) {
				try {
					ApplicationUtil.initalize(m_oAppContext);
					ApplicationUtil.notifyExit(false);
					
					WidgetManagerEntity widgetManagerEntity = new WidgetManagerEntity();
					widgetManagerEntity.setName("widgetManager");
					widgetManagerEntity.setVersion(2);
					widgetManagerEntity.setWidgetId("1111");
					m_oDatabase = DatabaseHelper.getInstance(m_oAppContext, "widgetManager",
							null, widgetManagerEntity.getVersion());
					
					// Deleting this file on the SD card is best effort; any failure, such as a
					// missing card, is ignored so the setup goes on.
					try {
						String path = FileUtils.appendDirSeparator(FileUtils.getSdCardDir().toString())
								+ "nems_installation_path";
						FileUtils.deleteFile(path);
					} catch (Exception e) {
						// ignore
					}
					
					ScreenUtil.initalize(m_oAppContext);
					// Unlike the other helpers, this call takes the activity itself rather than
					// the application context.
					ScreenUtil.initScreen(this);
					Page.initalize(m_oAppContext);
					WidgetManagerViewFlipper.initalize(m_oAppContext);
					ApnUtil.initalize(m_oAppContext);
					HttpClientUtil.initalize(m_oAppContext);
					HttpClientUtil.resume();
					SdCardUtil.initalize(m_oAppContext);
					BitmapUtil.initalize(m_oAppContext);
					GridItemLayoutUtil.initalize(m_oAppContext);
					ImageAdapter.initalize(m_oAppContext);
					WebViewUtil.initalize(m_oAppContext);
					
					String strRootPath = m_oAppContext.getFilesDir().getAbsolutePath();
					// The root path gets a trailing separator so later code can append directory
					// names straight onto it.
					SystemEnvironmentHolder.initalize(FileUtils.appendDirSeparator(strRootPath));
					
					DecodeFiles.delFilesByCtlsInPath(SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath());
					
					m_bInitStatus = true;
					
				} catch (Exception ex) {
					Log.e(TAG, "initStatic Error|ex=" + ex);
				}
			}
		}
		
		return m_bInitStatus;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// onCreate disables the keyguard, sets the splash layout and starts WebService before
		// super.onCreate. The views, animations and audio are started before initStatic, so the
		// splash is already showing while setup runs.
		if(mSelf == null || mSelf != this) {
			mSelf = this;
		}
		
		if(mSelf != null && mSelf != this) {
			finish();
		}
		
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("keyguard");
		// Lets the splash show over the lock screen, together with the keyguard window type set in
		// onAttachedToWindow.
		mKeyguardLock.disableKeyguard();
		setContentView(R.layout.logo_for_firstrun);
		mServiceIntent = new Intent(this, WebService.class);
		startService(mServiceIntent);
	
		if (isToogle) {
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					Log.d("LiuFeng", "setDefaultUncaughtExceptionHandler =====" + ex.getLocalizedMessage());
					finish();
				}
			});
		}

		super.onCreate(savedInstanceState);

		iduoniu = (ImageView) findViewById(R.id.iduoniu);
		fami_kindergarten = (ImageView) findViewById(R.id.fami_kindergarten);
		fami_kindergarten.setVisibility(View.GONE);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
		caculateIduoniuPos();
		startIduoniuAnimation();
		startFrameAnimation();
		mMediaPlayer = new MediaPlayer();
		startPlay();
		initStatic();
		m_oDatabase.initDataBase();

		intentFilter = new IntentFilter();
		
		// Runs only when no WidgetManagerFrame exists; otherwise this activity finishes without
		// rebuilding anything.
		if(null == WidgetManagerFrame.getManagerFrame()){
			String strRootPath = SystemEnvironmentHolder.getInitRootPath();
			// A download flag of 1 with a file name means a recorded APK download. That file is
			// removed, for example name "/a.apk" becomes "/sdcard/a.apk", and the record is
			// cleared either way.
			int isDownload = m_oDatabase.searchDownload();
			String fileName = m_oDatabase.searchFileAPKname();
			if (isDownload == 1 && !fileName.equals("")) {
				File fTmp = new File("/sdcard" + fileName);
				if (fTmp.exists()) {
					fTmp.delete();
				}
			}
			// delete download path from database
			m_oDatabase.deleteForApk();
		
			// A pending download (flag 1) forces the first-run path even when the environment is
			// already installed.
			if(WidgetManagerEnvironmentUtil.isInstalled(strRootPath)
					 && (isDownload != 1)) {
				isFirst = false;

				// Derives the config/, installed/ and tmp/ directories under the root, each with a
				// trailing separator; for example root "R/" gives "R/config/".
				String strConfigPath = strRootPath + "config";
				strConfigPath = FileUtils.appendDirSeparator(strConfigPath);
				SystemEnvironmentHolder.getInstance().setStrSystemConfPath(strConfigPath);
				
				String installedPath = strRootPath + "installed";
				installedPath = FileUtils.appendDirSeparator(installedPath);
				SystemEnvironmentHolder.getInstance().setStrSystemInstalledPath(installedPath);
				
				String strTmpPath = strRootPath + "tmp";
				strTmpPath = FileUtils.appendDirSeparator(strTmpPath);
				SystemEnvironmentHolder.getInstance().setStrSystemTmpPath(strTmpPath);				
				
				try{
					WidgetContainerStruct widgetContainerStruct = new WidgetContainerStruct();				
					// Loads the "page" widgets from the database, so this path does not parse the
					// bundled XML again.
					widgetContainerStruct.setWidgetEntitys(m_oDatabase.getWidgetEntitys("page"));
					SystemEnvironmentHolder.getInstance().setWidgetContainerStruct(widgetContainerStruct);					
					// With isFirst false, this call only runs the lock check and does not schedule
					// a launch.
					update(null,null);
				} catch(Exception ex) {
					Log.e("WidgetManager.onCreate: ", "got exception.", ex);
					throw new RuntimeException(ex);
				}
			}
			else {
				// first time
				isFirst = true;
				LoadingThread mLoadingThread = new LoadingThread();
				mLoadingThread.start();
			}

			
			// Listens for the file-manager action used by install(). On API 33 and up the receiver
			// is not exported; below that, senders need Constants.RECEIVER_PERMISSION.
			// ReceiverCallback is empty, so broadcasts are not acted on here.
			widgetManagerReceiver = new ManagerBroadcastReceiver();
			widgetManagerReceiver.setActivity(this);
			intentFilter.addAction(Constants.MESSAGENODE_FILEMANAGERNAME);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(widgetManagerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			}
			else {
				registerReceiver(widgetManagerReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
			}
		} else {
			finish();
		}
	}
	
	private void startFrameAnimation() {
	}
	
	private void caculateIduoniuPos() {
	}

	/**
	 * Fades from 0.1 to 1 alpha and scales from 0.1 to full size around the centre over 300 ms.
	 * When the set ends, a 100 ms scale from 0.9 gives a small bounce and the second logo's
	 * animation starts, so the two images appear in turn.
	 */
	private void startIduoniuAnimation() {
		bIduoniu = Utils.makeBitmapFromResourceId(this, R.drawable.iduoniu);
		iduoniu.setBackgroundDrawable(new BitmapDrawable(bIduoniu));
		
		Animation scale2 = new ScaleAnimation((float)0.9, (float)1.0, (float)0.9, (float)1.0, Animation.RELATIVE_TO_SELF, (float)0.5, Animation.RELATIVE_TO_SELF, (float)0.5);
		Animation myAnimation_Alpha_neu = new AlphaAnimation((float) 0.1, 1);
		Animation scale = new ScaleAnimation((float)0.1, (float)1.0, (float)0.1, (float)1.0, Animation.RELATIVE_TO_SELF, (float)0.5, Animation.RELATIVE_TO_SELF, (float)0.5);
		
		// false keeps each child's own interpolator instead of sharing the set's.
		AnimationSet sets = new AnimationSet(false);
		
		myAnimation_Alpha_neu.setDuration(300);		
		scale.setDuration(300);
		scale2.setDuration(100);
		scale2.setStartTime(200);
		
		sets.addAnimation(myAnimation_Alpha_neu);
		sets.addAnimation(scale);
		
		sets.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				iduoniu.startAnimation(scale2);	
				startFamilyAnimation();
			}
		});
		iduoniu.startAnimation(sets);	
	}
	
	/**
	 * Same timings as the first logo. The view was made GONE in onCreate and becomes visible only
	 * when this set starts.
	 */
	private void startFamilyAnimation() {
		bFamily = Utils.makeBitmapFromResourceId(this, R.drawable.fami_kindergarten);
		fami_kindergarten.setBackgroundDrawable(new BitmapDrawable(bFamily));
		Animation scale2 = new ScaleAnimation((float)0.9, (float)1.0, (float)0.9, (float)1.0, Animation.RELATIVE_TO_SELF, (float)0.5, Animation.RELATIVE_TO_SELF, (float)0.5);
		Animation myAnimation_Alpha_neu = new AlphaAnimation((float) 0.1, 1);
		Animation scale = new ScaleAnimation((float)0.1, (float)1.0, (float)0.1, (float)1.0, Animation.RELATIVE_TO_SELF, (float)0.5, Animation.RELATIVE_TO_SELF, (float)0.5);
		
		AnimationSet sets = new AnimationSet(false);
		
		myAnimation_Alpha_neu.setDuration(300);		
		scale.setDuration(300);
		scale2.setDuration(100);
		scale2.setStartTime(200);
		
		sets.addAnimation(myAnimation_Alpha_neu);
		sets.addAnimation(scale);
		
		sets.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				fami_kindergarten.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				fami_kindergarten.startAnimation(scale2);
			}
		});
		fami_kindergarten.startAnimation(sets);		
	}

	/**
	 * Resets the player, opens app_audio.mp3 from assets using its offset and length within the
	 * package, and prepares it synchronously on the calling thread. It closes the asset descriptor
	 * once prepared, then starts looping playback.
	 */
	private void startPlay(){
		mMediaPlayer.reset();
		AssetManager assetmanager = this.getAssets();
		String s = new StringBuilder("app_audio").append(".mp3").toString();
		AssetFileDescriptor assetfiledescriptor = null;
		FileDescriptor filedescriptor ;
		try {
			assetfiledescriptor = assetmanager.openFd(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		filedescriptor = assetfiledescriptor.getFileDescriptor();
		try {
			mMediaPlayer.setDataSource(filedescriptor,
					assetfiledescriptor.getStartOffset(),
					assetfiledescriptor.getLength());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mMediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (assetfiledescriptor != null) {
			try {
				assetfiledescriptor.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		mMediaPlayer.start();
		mMediaPlayer.setLooping(true);
		
	}
	
	private void stopPlay(){
		if(mMediaPlayer != null){
			mMediaPlayer.stop();
		}
	}
	
	/**
	 * widgetmanager is locked, you cann't come into it.
	 */
	private boolean lockManager() {
		try {
			String keyword = m_oDatabase.getLockKeyWord();
			if (Constants.MANAGER_LOCK.toString().equals(keyword)) {
				isLocked = true;
				Dialog();
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}
	
	/**
	 * The dialog cannot be cancelled, so only the OK button closes it, and that finishes the
	 * activity. Only the key listener of m_oUpdateOkBtn is attached, so its onDismiss is not used
	 * here.
	 */
	private void Dialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.prompt_lock)
				.setTitle(R.string.lock_manager_title).setMessage(
						R.string.lock_manager_body).setOnKeyListener(
						m_oUpdateOkBtn).setPositiveButton(
						R.string.lock_manager_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								finish();
							}
						}).setCancelable(false).show();
	}

	@Override
	public void update(Observable observable, Object data) {
		if(!lockManager() && isFirst) {
			startHandler.sendEmptyMessageDelayed(0, 3000);
		} 
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(isNeedPlayed) {
			// Resumes the looping audio. When not on a first run and not locked, a completed seek
			// launches MoreActivity at once.
			mMediaPlayer.start();
			mMediaPlayer.setOnSeekCompleteListener(
					new MediaPlayer.OnSeekCompleteListener() {
						public void onSeekComplete(MediaPlayer mp) {
							if( isFirst == false && !isLocked) {
								startHandler.sendEmptyMessage(0);
							}
						}
					});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(isNeedPlayed) {
			if( mMediaPlayer != null ) {
				mMediaPlayer.pause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		releaseGuideBitmap();
		super.onDestroy();
		InstallMonitor.getInstance().deleteObserver(this);
		
		stopService(mServiceIntent);
		
		if( null != widgetManagerReceiver ) {
			try {
				unregisterReceiver(widgetManagerReceiver);
				unregisterReceiver(receiver);
			} catch(Exception e) {
				;
			}
			widgetManagerReceiver.setActivity(null);
		}
		
		if(isNeedPlayed) {
			stopPlay();
			if(mMediaPlayer != null){
				mMediaPlayer = null;
			}
		}	
		
		stopService(mServiceIntent);				
	}
	
	/**
	 * Removes both drawables before recycling, so neither view is left drawing a recycled bitmap.
	 */
	private void releaseGuideBitmap() {
		SlsLog.info1("begin releaseGuideBitmap()");
		System.gc();
		
		fami_kindergarten.setVisibility(View.GONE);
		fami_kindergarten.setBackgroundDrawable(null);
		iduoniu.setVisibility(View.GONE);
		iduoniu.setBackgroundDrawable(null);
				
		System.gc();
		
		releaseBitmap(bIduoniu);
		releaseBitmap(bFamily);	
		
		SlsLog.info1("end releaseGuideBitmap()");
		System.gc();
	}
	
	/**
	 * Skips null and already recycled bitmaps, so calling it twice on the same bitmap does nothing
	 * the second time.
	 */
	private void releaseBitmap(Bitmap b) {
		if( b == null )
			return;
		boolean isRecycle = b.isRecycled();
		SlsLog.info1("isRecycle = " + isRecycle);
		if(isRecycle == false) {
			b.recycle();
			SlsLog.info1("recycled");
			System.gc();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	// for file manager.
	private String installPath;
	/**
	 * Index of the next entry in items to install; it goes up by one after each install() call.
	 */
	private int installPostion = 0;

	private ArrayList<String> items = null;

	private File click_File;

	private IntentFilter intentFilter = null;
	private ManagerBroadcastReceiver widgetManagerReceiver = null;


	/**
	 * Scans only the top level of external storage for .wgt files. It installs the first at once
	 * and the rest through DelayHandler every 100 ms; for example, three files go at 0, about 100
	 * and about 200 ms.
	 */
	private void freshFileList() {
		String strRootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(strRootPath);
		File[] arrFile = file.listFiles();
		fillFileList(arrFile);
		if (items != null && items.size() > 0) {
			install(installPostion);
			installPostion++;
			DelayHandler.sendEmptyMessageDelayed(1, DELAYTIME);
		}
	}

	final private int DELAYTIME = 100;

	// installs the queued widget files one after another
	Handler DelayHandler = new Handler() {
		// Message 1 installs the next entry and posts itself again until installPostion reaches
		// the end of items.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (installPostion < items.size()) {
					install(installPostion);
					installPostion++;
					DelayHandler.sendEmptyMessageDelayed(1, DELAYTIME);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Replaces items only when the array is non-empty, keeping bare names of regular files whose
	 * text from the last dot equals ".wgt" in any case. For example, "a.WGT" and ".wgt" are kept,
	 * while "a.wgt.zip" and "wgt" are not.
	 */
	private void fillFileList(File[] files) {
		if (files == null || files.length == 0) {
			return;
		}
		items = new ArrayList<String>();

		for (File file : files) {
			if (file.isFile()) {
				int dotPos = file.getName().lastIndexOf(".");
				if (dotPos < 0) {
					continue;
				}

				String sFileext;
				sFileext = file.getName().substring(dotPos,
						file.getName().length());
				if (sFileext != null && ".wgt".equalsIgnoreCase(sFileext)) {
					items.add(file.getName());
				}
			}

		}

	}

	/**
	 * Builds the full path as the external storage root plus "/" plus the name. If
	 * vaildateInstallSize accepts the file length, it asks UpdateWidgetService to install it,
	 * passing the free internal memory and the broadcast action this activity registered for.
	 * Files that fail the check are skipped with no notice.
	 */
	private void install(int position) {
		int selectionRowID = position;

		File file = new File(items.get(selectionRowID));
		if (file.isDirectory()) {
			fillFileList(file.listFiles());
		}
		else {
			String filname = items.get(selectionRowID);
			String strRootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			strRootPath += "/" + filname;
			installPath = strRootPath;

			click_File = new File(installPath);
			if (FileUtils
					.vaildateInstallSize(click_File.length())) {
				long totalSize = FileUtils.getAvailableInternalMemorySize();
				Intent intent = new Intent(getApplicationContext(),
						UpdateWidgetService.class);
				intent.putExtra("commond",
						"installFromFileManager");
				intent.putExtra("filepath", strRootPath);
				intent.putExtra("size", totalSize);
				intent.putExtra("broadflag",
						Constants.MESSAGENODE_FILEMANAGERNAME);

				startService(intent);
				
			} 
		}
	}
	
	/**
	 * Does the first-run setup off the main thread: root path, directories, and a copy of the
	 * bundled widget XML from assets. It registers as an install observer before reading the
	 * widget info, then saves the entities and posts launch message 0. An exception is rethrown,
	 * ending the thread before that message is sent.
	 */
	private class LoadingThread extends Thread {
		public void run() {
			SystemEnvironmentHolder.getInstance().setStrRootPath(SystemEnvironmentHolder.getInitRootPath());
			WidgetManagerEnvironmentUtil.createEnvironmentDirs();
			
			WidgetManagerEnvironmentUtil.copyXmlInstalledWidget(getAssets());
			
			try {
				InstallMonitor.getInstance().addObserver(WidgetManager.this);
				WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml();
				LinkedList<WidgetEntity> lstPageEntity = SystemEnvironmentHolder.getInstance()
						.getWidgetContainerStruct()
						.getWidgetEntitys();
				saveWidgetToDatabase(lstPageEntity);							
			} catch (Exception ex) {
				Log.e("WidgetManager.onCreate: ", "got exception.", ex);
				throw new RuntimeException(ex);
			}
			startHandler.sendEmptyMessage(0);
		}
	}

	
	@Override
	public void ReceiverCallback(String act, String flag, Intent intent) {
	}
	
	private String getLocalMacAddress() {
		// Returns an empty string and shows a toast when WifiManager gives no connection info.
		String mac = "";
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if(info != null) {
			mac = info.getMacAddress();
		} else {
			Toast.makeText(this, "Please connect WIFI to get mac address!", Toast.LENGTH_SHORT).show();
			Log.e("AppsCenterActivity", "mac is null");
		}
		return mac;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == 25
			|| keyCode == 24) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAttachedToWindow() {
    	// The keyguard window type is set before super attaches the window, matching the keyguard
    	// disabled in onCreate.
    	this.getWindow().setType(
    			WindowManager.LayoutParams.TYPE_KEYGUARD);
    	super.onAttachedToWindow();
	}
}
