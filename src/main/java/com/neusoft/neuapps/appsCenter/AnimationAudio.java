package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

/**
 * a class to manipulate sound
 */
public final class AnimationAudio {
    private final AudioManager manager;
    private SoundPool soundPool;
    private Context mContext;
    protected final List<Boolean> wasPlaying  = new ArrayList<Boolean>();
    /**
     * constructor
     * @param     context     activity context
     */
    public AnimationAudio(Context context) {
        // The context must be an Activity, because the constructor casts it to route the hardware
        // volume keys to the music stream.
        mContext = context;
        // At most 16 sounds from this pool play at once, all on the music stream.
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
        manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }
    /**
     * create new sound
     * @param      resourceId     resource id of sound
     * @return     new sound, or null on failure
     */
    public Sound newSound(int resourceId) {
        Sound sound = null;
        // Any exception while loading yields null, so callers must handle a null sound.
        try {
            sound = new Sound(soundPool, manager, soundPool.load(mContext, resourceId, 1));
        } catch (Exception e) {
        }
        return sound;
        
    }
    /**
     * create new sound
     * @param      path     of sound
     * @return     new sound, or null on failure
     */
    public Sound newSound(String path) {
        Sound sound = null;
        try {
            sound = new Sound(soundPool, manager, soundPool.load(path, 1));
        } catch (Exception e) {
        }
        return sound;
        
    }
    /**
     * free soundpool
     * @return     void
     */
    public void dispose() {
        // Every Sound built here shares this pool and cannot play after release.
        soundPool.release();
    }

}
