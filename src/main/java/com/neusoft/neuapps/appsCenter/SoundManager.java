/*
 * Maps names to sample ids loaded into one SoundPool of up to four streams on the music stream. It
 * keeps the stream id of the last sound played, which the next play and pauseCurrentSound act on.
 */
package com.neusoft.neuapps.appsCenter;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * 提示音：按名字登记raw资源，按名字播放；记住当前播放的声音
 */
public class SoundManager
{
	private static final int MAX_STREAMS = 4;

	private final Context mContext;
	private final SoundPool mSoundPool;
	private final HashMap<String, Integer> mSoundIds = new HashMap<String, Integer>();
	private int mCurrentStreamId = 0;

	public SoundManager(Context context)
	{
		mContext = context;
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	public void addSound(String name, int rawResId)
	{
		// Loading again under a name already used replaces the map entry; the earlier sample stays
		// in the pool.
		mSoundIds.put(name, mSoundPool.load(mContext, rawResId, 1));
	}

	/**
	 * 停下当前的声音，播放名为name的声音；没有登记的名字不播放
	 */
	public void playSound(String name)
	{
		Integer soundId = mSoundIds.get(name);
		if (soundId == null)
		{
			return;
		}
		mSoundPool.stop(mCurrentStreamId);
		// Plays once at full volume and normal rate; SoundPool.play returns 0 when it fails.
		mCurrentStreamId = mSoundPool.play(soundId, 1, 1, 1, 0, 1);
	}

	public void pauseCurrentSound()
	{
		mSoundPool.pause(mCurrentStreamId);
	}

	public void pauseAllSoundPool()
	{
		mSoundPool.autoPause();
	}

	public void releaseAllSoundPool()
	{
		mSoundPool.release();
		mSoundIds.clear();
	}
}
