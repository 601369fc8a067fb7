/*
 * Keeps process-wide playing flags for audio and video and maps a 0-10 volume scale onto the
 * device's music stream through AudioManager. The static flags are shared with the players:
 * VideoPlayerJS sets isVideoPlaying itself, while the setters here let script code set either
 * flag. getVolume and setVolume both scale by the stream maximum cached at construction. stopAll
 * asks the bridge for its audio and video players and stops whichever exist.
 */
package com.neusoft.API.Widget.Multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;

import java.math.BigDecimal;

/**
 * @category 多媒体
 */
public class MultimediaJS extends MediaPlayer {

	private static final String TAG = "MultimediaJS";
	private static final boolean LOG = false;

	private static MultimediaJS multimedia = null;
	public static boolean isAudioPlaying = false;
	public static  int currentVolume = 0;
	public static boolean isVideoPlaying = false;


	/**
	 * This initializer runs before the constructor body, so Dummy.context must already be set when
	 * the object is built, or the audio service lookup in the constructor fails.
	 */
	private Context mContext = Dummy.context;
	public int maxVolume;
	public int current;
	AudioManager am;

	private ApiJsBridge m_oApiJsBridge = null;
	
	public MultimediaJS(ApiJsBridge oApiJsBridge) {
		
		am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		// Cached once; the later conversions between the 0-10 scale and stream steps divide or
		// multiply by this value.
		maxVolume = getMaxVolume();
		m_oApiJsBridge = oApiJsBridge;
	}
	
	public void onWidgetPause() {
	}
	
	public void onWidgetResume() {
		
	}
	
	/**
	 * 此API用于获取当前音频模块是否处于播放状态
	 */
	public boolean getIsAudioPlaying(){
		return isAudioPlaying;
	}
	
	/**
	 * 此API用于设置当前音频模块是否处于播放状态
	 */
    public void setIsAudioPlaying(boolean isplay){
    	
    	MultimediaJS.isAudioPlaying = isplay;
    }
    
	/**
	 * 此API用于获取当前视频模块是否处于播放状态
	 */
	public boolean getIsVideoPlaying(){
		
		return isVideoPlaying;
	}
	
	/**
	 * 此API用于设置当前视频模块是否处于播放状态
	 */
    public void setIsVideoPlaying(boolean isplay){
    	
    	MultimediaJS.isVideoPlaying = isplay;
    }

	/**
	 * 此API用于获取当前音量
	 * @category 多媒体
	 */
	public int getVolume(){
		
		// Zero means setVolume has not stored a value, or stored 0; the device volume is then read
		// and scaled with integer division, so stream 7 of maximum 15 gives 70 / 15 = 4. Any other
		// value is the last one set and is not read back from the device.
		if(currentVolume == 0)
		{
			current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			current = current * 10 / maxVolume;
			return current;
		}
		
		return currentVolume;
	}

	public int getMaxVolume()
	{
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVolume;
	}

	public void stopAll()
	{
		if (m_oApiJsBridge == null) {
			return;
		}

		AudioPlayerJS oAudioPlayerJS = m_oApiJsBridge.getAudioPlayer();
		if (oAudioPlayerJS != null) {
			oAudioPlayerJS.stop();
		}


		VideoPlayerJS oVideoPlayerJS = m_oApiJsBridge.getVideoPlayer();
		if (oVideoPlayerJS != null) {
			oVideoPlayerJS.stop();
		}
	}

	/**
	 * 此API用于设置当前的音量
	 * @category 多媒体
	 * @param volume 音量（范围为0-10）
	 */
	public void setVolume(int volume){

		// Converts the 0-10 value to stream steps with half-up rounding, e.g. volume 5 with
		// maximum 15 gives 7.5, stored as 8. The flag 0 asks for no system volume UI.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				getRound((float) maxVolume*volume/10.0f), 0);
		// Static, so every instance reports this value from getVolume.
		currentVolume = volume;
	}


	/**
	 * 浮点数的四舍五入值
	 */
	private static int getRound(double dSource) {
		int iRound;

		// 四舍五入算法
		BigDecimal bigDecimal = new BigDecimal(dSource);
		// HALF_UP turns 7.5 into 8 and 7.49 into 7; new BigDecimal(double) keeps the exact binary
		// value of the argument.
		bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
		iRound = bigDecimal.intValue();


		return iRound;
	}
}
