/*
 * Owns at most one looping MediaPlayer: play replaces it, pause and resume toggle it, and release
 * frees it.
 */
package com.neusoft.neuapps.appsCenter;

import android.content.Context;
import android.media.MediaPlayer;

import com.neusoft.nems.widgetmanager.R;

/**
 * 应用中心的背景音乐，循环播放 raw/music_main_bg
 */
public class BackgroundMusic
{
	private MediaPlayer mPlayer;

	public void play(Context context)
	{
		// Releasing first stops a second play from leaving an earlier player running.
		release();
		mPlayer = MediaPlayer.create(context, R.raw.music_main_bg);
		// create returns null when the resource cannot be prepared, and every other method then
		// does nothing.
		if (mPlayer != null)
		{
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	public void resume()
	{
		if (mPlayer != null && !mPlayer.isPlaying())
		{
			mPlayer.start();
		}
	}

	public void pause()
	{
		if (mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.pause();
		}
	}

	public void release()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
}
