/*
 * Drives one MediaPlayer that draws into the bridge's SurfaceView and reports each state change to
 * the WebView through videoplayercallback script calls posted on a Handler. A string field, state,
 * tracks the player through opened, playing, paused, stopped and completed, and every public
 * control checks it first. open records a path, setWindow or a stop positions and shows the
 * surface through initWindow, and play creates the player and prepares it on a background thread.
 * onPrepared starts playback, and onCompletion releases the player and replays it while repeat
 * count remains. Stopping, completing and surface loss all release the player and set it to null,
 * and the stop paths also clear the shared MultimediaJS.isVideoPlaying flag.
 */
package com.neusoft.API.Widget.Multimedia;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.nems.widgetmanager.R;

import java.io.File;
import java.io.FileInputStream;

public class VideoPlayerJS implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener{

	private final static String LOG_TAG = "WebViewDemo";
	/**
	 * State is compared by reference against string literals, which matches because this class
	 * assigns only literals to it.
	 */
	public String state = "";
	protected  final static String TAG                     = "VideoPlayerJs";
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so posted view work
	 * and WebView messages run there; construction needs a looper thread.
	 */
	private Handler mHandler = new Handler();
	private boolean bIsPaused = false;
	private boolean bIsReleased = false;
	private String strVideoPath = "";
	private MediaPlayer mMediaPlayer01 = null;
	private boolean reVideo = false;
	/**
	 * Decremented each time a prepare is issued; completion replays while it is above 0 or below
	 * -1. Trace: play(2) gives 2, 1, then plays again and reaches 0, so two plays; play(0) and
	 * play(1) both play once; play(-1) keeps going to -2, -3 and so on, replaying each time.
	 */
	private int repeatTime = 0;
	private SurfaceView mSurfaceView01 = null;
	private SurfaceHolder mSurfaceHolder01 = null;
	private String currentTempFilePath = "";		// Audio tempfile
	private String strVideoURL = "";
	public int mVideoWidth = 0;
	public int mVideoHeight = 0;
	public int	x=0;
	public int	y=0;
	/**
	 * Set only in the full-screen branch of initWindow.
	 */
	int screenWidth, screenHeight;
	private ApiJsBridge m_oApiJsBridge = null;
	public Object  VideoOnStateChange = null;
	AbsoluteLayout layout ;
	private static final boolean LOG = false;
	public VideoPlayerJS(ApiJsBridge oApiJsBridge) {
		m_oApiJsBridge = oApiJsBridge;
	}
	public void onWidgetPause() {
	}
	
	public void onWidgetResume() {
		
	}
	/**
	 * 此API用于获取当前显示视频窗口的SurfaceView对象
	 * @category 多媒体
	 * @return SurfaceView
	 */
	public SurfaceView getSurfaceView()
	{
		return mSurfaceView01;
	}
	
	/**
	 * 内部函数，验证指定路径下文件是否存在
	 */
	private int checkFileExist(String file_path) {
        //创建文件对象
         File file = new File(file_path);
         //判断是不是文件
         if(!file.isFile()) {
        	 Log.i(TAG,"false");
         	return -1;
         //判断文件是否存在  
         }else if(file.exists()){
        	 Log.i(TAG,"true");
         	return 0;
         }

         return 0;
	}

	/**
	 * 1
	 * 
	 * 此API用于打开一个视频文件
	 * @doc onstatchange,&VideoState;
	 * @category 多媒体
	 * @param filePath 文件路径
	 * @return 如果执行成功，返回1。如果执行失败，返回-1
	 */	
	public  int open(String filePath){
		// While already opened, a call changes nothing yet still returns 1; a network URL is
		// accepted without checks.
		if(state != "opened"){
		strVideoPath = filePath;
		 if(!URLUtil.isNetworkUrl(filePath))
		 {
			 // Check first for absolute location
			 if (checkFileExist(filePath) == -1){
			    Log.i(TAG,"false");
			    return -1;
			 }
		 }
		 else
		 { 
			 Log.i(TAG,"isNetworkUrl_else");
		 }
		 
		// An active player is stopped first; its 'stopped' message is posted before the 'opened'
		// one below, so the WebView receives them in that order.
		if(state == "stopped" || state == "playing" || state == "paused"){
			stopVideo(false);
		}
		state = "opened";
		
		mHandler.post(new Runnable() {
			public void run() {
				// Change video state to opened.
				if(m_oApiJsBridge != null)
					m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('opened')");
			}
        });
		
	  }
      return 1;
    }
	
	//初始化方法
	private void initWindow()
	{
		
		// Does nothing while a player exists. The view work is posted to the handler's thread.
		// Full-screen mode hides the title bar and fills the display; otherwise the view takes the
		// position and size from setWindow.
		if(mMediaPlayer01 == null)
	   	{
			
			mHandler.post(new Runnable() {
		        public void run() {
		        	
		        	if (m_oApiJsBridge != null)
		        	{
		        		
		        		Activity oActivity = m_oApiJsBridge.getActivity();
		        		if (oActivity != null) {
			        		oActivity.getWindow().setFormat(PixelFormat.TRANSPARENT);
	
			        		// Create Video SurfaceView
			        		mSurfaceView01 = (SurfaceView)m_oApiJsBridge.findViewById(R.id.SurfaceViewVideo);
			        		// The cast expects the view to sit in an AbsoluteLayout, since its
			        		// layout params come from that parent.
			        		AbsoluteLayout.LayoutParams  textViewLayoutParams = (AbsoluteLayout.LayoutParams)mSurfaceView01.getLayoutParams();
			        		
	
			        		
			        		mSurfaceHolder01 = mSurfaceView01.getHolder();
			        		if (m_oApiJsBridge.isFullScreen() )
	        		        	{
			        				
	        					      TextView mytitleTextView = (TextView)m_oApiJsBridge.findViewById(R.id.myTitleBarTextView);
	        				          mytitleTextView.setVisibility(View.GONE);
	        		        		  oActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        		        		                                      WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
	        		        		  WindowManager wm = oActivity.getWindowManager();  
	        		        		  Display d = wm.getDefaultDisplay();  
	        		        		  screenWidth = d.getWidth();
	        		        		  screenHeight = d.getHeight();
	        		        		  textViewLayoutParams.x = 0;
	        		        		  textViewLayoutParams.y = 0;
	        		        		  textViewLayoutParams.width = screenWidth;
	        		        		  textViewLayoutParams.height = screenHeight;
	        		        		  // The surface buffer stays 176x144 and is stretched to the
	        		        		  // full-screen view size.
	        		        		  mSurfaceHolder01.setFixedSize(176, 144);     //设置分辨率
	        		        		  mSurfaceView01.setLayoutParams(textViewLayoutParams);
	        		        	   
			        		}
			        		else {
			        			textViewLayoutParams.x = x;
				        		textViewLayoutParams.y = y;
				        		
				        		textViewLayoutParams.width = mVideoWidth;
				        		textViewLayoutParams.height = mVideoHeight;
								mSurfaceView01.setLayoutParams(textViewLayoutParams);   //更新view大小
			        		}

		   	        		// Add event handler
			        		mSurfaceHolder01.addCallback(VideoPlayerJS.this);
			        		mSurfaceHolder01.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		        		
		        		
			        		mSurfaceView01.setVisibility(View.VISIBLE);
			        		}
		        		}

					}
        });
			

		
	}
	}

 
	/**
	 * 2
	 * 此API用于播放一个视频文件
	 * @doc onstatchange,&VideoState;
	 * @category 多媒体
	 * @param repeat :0 不循环 -1 无线循环 正数表示播放的次数
	 * @return 如果执行成功，返回0。如果执行失败，返回-1
	 */
	public int play(int repeat){
		 // Uses the path stored by open; without an earlier open it is "", which is not a file, so
		 // the call returns -1.
		 int ret = -1; 
		Log.i(TAG,"play: "+ strVideoPath);
		 if(!URLUtil.isNetworkUrl(strVideoPath))
		 {
			 Log.i(TAG,"play : isNetworkUrl_if_____" + strVideoPath);
			 // Check first for absolute location
			 if (checkFileExist(strVideoPath) == -1){
				 Log.i(TAG,"false");
				 return ret;
			 }
		 }
		 else
		 { 
			 Log.i(TAG,"play : isNetworkUrl_else");
		 }
		repeatTime = repeat;
		// When already playing, only the repeat count changes. When paused, playVideo returns at
		// once because a player exists, so the call returns 0 without resuming.
		if(state == "playing"){
			ret = 0;
		}
		else{
			this.playVideo(strVideoPath);
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * 3
	 * 此API用于暂停视频
	 * @category 多媒体
	 */
 
	public void Pause(){
		Log.i(TAG,"pause");
		// Pausing works only from playing with a live player; any other state leaves everything
		// unchanged and sends no message.
		if(state == "playing"&&mMediaPlayer01 != null){
			this.mMediaPlayer01.pause();
			state = "paused";
		    
		    mHandler.post(new Runnable() {
		        public void run() {
		        	// Notify WebView to change video state
		        	if(m_oApiJsBridge!= null)
		        			m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('paused')");
		        }
		    });
		}
		
	}
 
	/**
	 * 4
	 * 此API用于恢复暂停的视频
	 * @category 多媒体
	 */
	public void resume(){
		Log.i(TAG,"resume");
		// Acts only from paused, the one state in which Pause has left a live player behind.
		if(state == "paused"){
			
			mMediaPlayer01.start();
			
			state = "playing";
		    
		    mHandler.post(new Runnable() {
		        public void run() {
		        	// Notify WebView to change video state
		        	if(m_oApiJsBridge != null)
		        			m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('playing')");
		        }
		    });
		}
	}

	/**
	 * 5
	 * 此API用于停止视频的播放
	 * @category 多媒体
	 */
	public void stop(){
		Log.i(TAG,"stop");
		// Only playing or paused is stopped; in other states nothing is posted.
		if(state == "playing"||state == "paused"){
			stopVideo(false);
		}
	}
	
	/**
	 * bReleased true suppresses the 'stopped' message, but the surface is hidden either way, even
	 * with no player.
	 */
	public void stopVideo(boolean bReleased){
		
		Log.i(TAG,"stopVideo");
		if(mMediaPlayer01 != null){
			mMediaPlayer01.stop();
			mMediaPlayer01.release();
			mMediaPlayer01 = null;
			
			state = "stopped";
			MultimediaJS.isVideoPlaying = false;
		}
		final boolean isDestroy = bReleased;
		mHandler.post(new Runnable() {
	        public void run() {
	        	if(mSurfaceView01 != null)
	        		mSurfaceView01.setVisibility(View.GONE);
	        	if(isDestroy == false)
	        	{
	        	  if(m_oApiJsBridge != null)  
	        	// Notify WebView to change video state to stopped.
	        		m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('stopped')");
	        	}
	        }
	    });
     	// Because the player is now null, initWindow posts its own work after the hide, so when
     	// both run the surface is shown again with the current layout.
     	initWindow();
	}
 
	/**
	 * playVideo
	 * 内部函数，完成播放功能
	 * @param strPath
	 */
    private void playVideo(String strPath){
        
        // A player is created only when none exists. The display is the holder from initWindow,
        // which is null if its posted work has not run yet.
        if(mMediaPlayer01 == null) {
       	mMediaPlayer01 = new MediaPlayer();
       	mMediaPlayer01.setAudioStreamType(AudioManager.STREAM_MUSIC);
       	mMediaPlayer01.setOnPreparedListener(this);
       	mMediaPlayer01.setDisplay(mSurfaceHolder01);
       	try {
			// 在后台线程中设置数据源并异步准备
			Runnable r = new Runnable(){
			      public void run(){
			    	  try{
			            // This is the private helper below, and it reads the field strVideoPath.
			            setDataSource(strVideoPath);
			    		mMediaPlayer01.prepareAsync();
			    		// Counted per prepare, so a replay from onCompletion consumes one repeat.
			    		repeatTime--;
			    	  }
			    	  catch(Exception e){
			    		  Log.e(TAG, "setDataSource/prepare failed", e);
			    		  // A failure is reported on the handler's thread by releasing the player,
			    		  // setting stopped and sending 'stopped'; isVideoPlaying is left as it
			    		  // is.
			    		  mHandler.post(new Runnable() {
			    			  public void run() {
			    				  if(mMediaPlayer01 != null){
			    					  mMediaPlayer01.release();
			    					  mMediaPlayer01 = null;
			    				  }
			    				  state = "stopped";
			    				  if(m_oApiJsBridge != null)
			    					  m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('stopped')");
			    			  }
			    		  });
			           }
			      }   
			};
			new Thread(r).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
       	mMediaPlayer01.setOnErrorListener(this);
       	mMediaPlayer01.setOnPreparedListener(this);
       	mMediaPlayer01.setOnCompletionListener(this);
       	mMediaPlayer01.setOnSeekCompleteListener(this);
       
        }
    }
 
    /**
     * 此API提供设置视频全屏播放的功能
     * @category 多媒体
     */
  
    public void setFullScreen(){
       // Only sets the bridge flag; the full-screen layout is applied the next time initWindow
       // runs its work.
       Log.i(TAG,"setFullScreen");
       
       if(m_oApiJsBridge != null)
     	  m_oApiJsBridge.setFullScreen(true);
     
    }

  /**
   * 此API提供设置视频窗口在Widget区域内的播放位置的功能
   * @category 多媒体
   * @param xc :坐标x
   * @param yc :坐标y
   * @param wc :宽度w
   * @param hc :高度h
   */
    public void setWindow(String xc,String yc,String wc,String hc)
    {
    	Log.i(TAG,"setWindow");
  		// Each value is the result of Dummy.lastIndexOf on the string with "px". Full screen is
  		// turned off before initWindow applies the new box.
  		x = Dummy.lastIndexOf(xc, "px");
  		y = Dummy.lastIndexOf(yc, "px");
  		mVideoWidth = Dummy.lastIndexOf(wc, "px");
  		mVideoHeight = Dummy.lastIndexOf(hc, "px");

      	
      if(m_oApiJsBridge != null)
    	  m_oApiJsBridge.setFullScreen(false);
      
      initWindow();
    }
    

 
    private Number    curpercent;
    /**
     * 
     * 此API用于改变视频播放的进度
     * @doc  onProgressChanged
     * @category 多媒体
     * @param percent :播放进度百分比
     */
    public void changeProgress(float percent){
    	Log.i(TAG,"changeProgress");
    	if(mMediaPlayer01 != null){
	    	int total = mMediaPlayer01.getDuration();
	    	
	    	// percent is multiplied directly by the duration in milliseconds, so 0.25 of a 120000
	    	// ms clip seeks to 30000; the cast truncates.
	    	int progress = (int)(total * percent);
	    	// Kept so onSeekComplete can report the position the seek aimed for.
	    	curpercent = percent;
	    	mMediaPlayer01.seekTo(progress);
    	}
    }
 
    /*************************MediaPlayer.OnPreparedListener*********************************/
    @Override
    public void onPrepared(MediaPlayer mp){
		Log.i(TAG,"onPrepared");
    	 // Starts the field's player rather than the mp argument; the callback only follows a
    	 // prepareAsync on that field.
    	 mMediaPlayer01.start();
	    state = "playing";
	    MultimediaJS.isVideoPlaying = true;
	    mHandler.post(new Runnable() {
	        public void run() {
	    	    if(m_oApiJsBridge != null)
	    	    	m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('playing')");
	        }
	    });
    }
    
    /*************************MediaPlayer.OnCompletionListener*********************************/
    @Override
    public void onCompletion(MediaPlayer mp){
     // Acts only from playing. The player is released before the replay, since playVideo builds a
     // new one only when the field is null.
     if(state == "playing"){	
		state = "completed";
    	Log.i(TAG,"onCompletion");
    	if(mMediaPlayer01 != null){
    	mMediaPlayer01.stop();
        mMediaPlayer01.release();
        mMediaPlayer01= null;
    	}
	    mHandler.post(new Runnable() {
		        public void run() {
		        
		            // When replaying, the new prepare is issued before 'completed' is sent, and
		            // onPrepared later reports 'playing'.
		            if(repeatTime > 0 || repeatTime < -1)
		               {
		    	          playVideo(strVideoPath);
		               }
					
		            if(m_oApiJsBridge != null)
	            		m_oApiJsBridge.sendMsgToWebView("javascript:videoplayercallback('completed')");
	        	}
		    });
   	 }
    }

    /*************************MediaPlayer.OnSeekCompleteListener*********************************/
    @Override
    public void onSeekComplete(MediaPlayer mp){
    	Log.i(TAG,"onSeekComplete");
	    mHandler.post(new Runnable() {
	        public void run() {
	        	if(m_oApiJsBridge != null)
	        	m_oApiJsBridge.sendMsgToWebView("javascript:videoplayerProgressChanged("+String.valueOf(curpercent)+")");
	        }
	    });
    }
    /*************************MediaPlayer.OnErrorListener*********************************/
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	Log.i(TAG,"onError");
        // Returning false makes MediaPlayer call the completion listener next, which acts only if
        // the state is still playing.
        return false;
    }

	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	public void surfaceCreated(SurfaceHolder arg0) {
        reVideo = true;
        
	}

	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.i(TAG,"surfaceDestroyed");
        // The player is released without any message, so the WebView is not told that playback
        // ended.
        if(mMediaPlayer01 != null){
       	 mMediaPlayer01.stop();
   		 mMediaPlayer01.release();
   		 mMediaPlayer01 = null;
   		 state = "stopped";
   		 MultimediaJS.isVideoPlaying = false;
        }
	}
	
	
	private void setDataSource(String path) throws Exception {
		Log.i(TAG,"setDataSource");
		if(!URLUtil.isNetworkUrl(path)) {
			Log.i(TAG,"setDataSource_1");
			File file = new File(path);
			Log.i(TAG,"setDataSource :" + path);
			// A local file is handed over as a file descriptor; closing the stream after
			// setDataSource returns is allowed by MediaPlayer.
			FileInputStream fis = new FileInputStream(file);
			try {
				mMediaPlayer01.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
		} else {
			Log.i(TAG,"setDataSource_2");
			mMediaPlayer01.setDataSource(path);
		}
	}
}
