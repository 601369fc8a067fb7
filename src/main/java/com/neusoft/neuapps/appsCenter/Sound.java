/*
 * Wraps one sample loaded into a SoundPool. It remembers the stream ids of the latest plays so
 * stop can halt them, and dispose unloads the sample.
 */
package com.neusoft.neuapps.appsCenter;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.LinkedList;

public class Sound 
{
	private static final int ID_LIST_SIZE = 8;

	final SoundPool mSoundPool;
	final AudioManager mAudioManager;
	final int mSoundId;
	/**
	 * Oldest id first; play caps the list at ID_LIST_SIZE.
	 */
	final LinkedList<Integer> mStreamIds = new LinkedList<Integer>(); 
	
	Sound(SoundPool soundPool, AudioManager audioManager, int id)
	{
		mSoundPool = soundPool;
		mAudioManager = audioManager;
		mSoundId = id;
	}
	
	public void dispose()
	{
		mSoundPool.unload(mSoundId);
	}

	public void play()
	{
		play(1);
	}
	
	/**
	 * Plays once (loop 0) at rate 1 and priority 1, with the same volume on both sides. When eight
	 * ids are already held, the oldest is dropped first, so stop reaches only the latest eight.
	 */
	protected void play(float volumn)
	{
		// keep only the most recent stream ids
		if (mStreamIds.size() == ID_LIST_SIZE)
		{
			mStreamIds.remove(0);
		}
		mStreamIds.add(mSoundPool.play(mSoundId, volumn, volumn, 1, 0, 1));
	}

	public void stop() 
	{
		// The ids stay in the list after stopping.
		for (int streamId : mStreamIds) 
		{
			mSoundPool.stop(streamId);
		}
	}
}
