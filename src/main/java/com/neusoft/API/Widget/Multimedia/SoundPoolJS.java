package com.neusoft.API.Widget.Multimedia;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoundPoolJS extends SoundPool {
	
	private static final String TAG = "SoundPool";
	private static final boolean LOG = false;
	
	// 最大音频数
	private static final int maxStreams = 20;
	// 音频品质
	private static final int srcQuality = 0;
	
	// 默认的优先级
	private final int soundPriority = 1;
	// 默认的播放速度
	private final float soundSpeed = 1.0f;
	
	// 当前窗口的上下文
	private Activity m_oActivity = null;
	// 安装路径，作为相对路径的基准目录
	private String installedPath = null;
	
	public SoundPoolJS(Activity activity, String path) {
		// Up to 20 sounds may play at once, all on the music stream; the quality argument is 0.
		super(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);
		m_oActivity = activity;
		installedPath = path;
	}
	
	/**
	 * @category 多媒体
	 * 子类获取 Api 对象名称
	 */
	public String getInterfaceName() {
		// API的类名称
		return "NeusoftSoundPool";
	}
	
	/**
	 * @category 多媒体
	 * 返回JS字符串
	 */
	public String getJSString() {

		// The resource is looked up from the classpath root; each line is appended with a trailing
		// newline, and an IOException while reading yields an empty string.
		InputStream is = getClass().getResourceAsStream("/resource/soundpool.js");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String JsContent = "";
		try {
			String s1;
			
			while ((s1 = br.readLine()) != null) { 
				JsContent += s1 +"\n";
			} 
		} catch (IOException e1) {
			e1.printStackTrace();
			JsContent = "";
		} finally {
			try {
				br.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return JsContent;
	}
	
	public void DestoryAPI() {
		try {
			// 释放所有的音频资源
            release();
        } 
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        m_oActivity = null;
	}
	
	/**
	 * 此API提供加载音频文件在内存中的功能
	 * @doc onload();
	 * @category 多媒体
	 * @param filePath : 文件路径
	 * @return 加载成功返回音频ID，文件不存在返回0
	 */
	public int load(String filePath)
	{
		// Resolved first so the existence check sees the same absolute path that SoundPool will
		// load.
		filePath = getJilApiAbsFilePath(filePath);
		//验证文件名是否存在
		if(!URLUtil.isNetworkUrl(filePath)) {
    		if(!checkFileExist(filePath)) {
        		return 0;    		
    		}
    	}
    	// Calls the two-argument SoundPool.load(path, priority), passing priority 1, and returns
    	// the sound ID it assigns.
    	return load(filePath, 1);
	}
	

	/**
	 * 此API提供播放加载到内存中的音频文件的功能
	 * @doc onplay();
	 * @category 多媒体
	 * @param streamID :load返回的待播放的音频ID
	 * @param loop :0 不循环  -1 无限循环，正数代表次数
	 * @return streamID
	 */
	public int play(int streamID ,int loop)
    {
		AudioManager audioManager;
		float streamVolumeCurrent;
		float streamVolumeMax;
		float streamVolumeNew;
		
		audioManager = (AudioManager)m_oActivity.getSystemService(Context.AUDIO_SERVICE);
		streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// Fraction from 0 to 1, e.g. 6 of 15 gives 0.4, used for both the left and right channels.
		streamVolumeNew = streamVolumeCurrent / streamVolumeMax;
		Log.e(TAG, "streamVolumeCurrent=" + streamVolumeCurrent
				+ "streamVolumeMax=" + streamVolumeMax);
		// The incoming value is the sound ID from load, and the returned value is the stream ID
		// SoundPool assigns. For loop, 0 plays once, -1 repeats forever and n repeats n more
		// times.
		streamID = play(
				streamID,
				streamVolumeNew, streamVolumeNew, soundPriority,
				loop, soundSpeed);
	    return streamID;
    }
	
	/**
	 * 内部函数，获得绝对文件路径
	 */
	private String getJilApiAbsFilePath(String file_path)
	{
		// Only paths that contain none of the three network schemes anywhere and do not begin with
		// "/" are changed. Example: "snd/a.ogg" with installedPath "/data/w/" becomes
		// "/data/w/snd/a.ogg", so installedPath must end with a separator.
		if (file_path.indexOf("http://") == -1 && 
				file_path.indexOf("https://") == -1 && 
				file_path.indexOf("rtsp://") == -1 &&
				file_path.indexOf("/") != 0)
		{
			// Relative Path
			if (file_path.indexOf("file://") == -1)
		 	{
				file_path = this.installedPath + file_path;
		 	}
			
			if (file_path.indexOf("file://") != -1)
			{
				file_path = file_path.substring("file://".length(), file_path.length());
			}
		}
		
		return file_path;
	}
	
	/**
	 * 内部函数，验证指定路径下文件是否存在
	 */
	private boolean checkFileExist(String fileUrl) {
		// A missing path and a directory are both rejected, each with its own log message.
		File file = new File(fileUrl);
        if(!file.exists()) {
            Log.e(TAG, "checkFileExist Leave| file is not exist");
            return false;
        } else if(!file.isFile()) {       	//否则：判断是不是文件
            Log.e(TAG, "checkFileExist Leave| file is not a file");
            return false;
        }
        return true;
	}
}
