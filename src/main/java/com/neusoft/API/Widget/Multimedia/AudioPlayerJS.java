/*
 * Extends MediaPlayer to play a local file or a network URL and reports each state change to the
 * web view as an audioplayercallback JavaScript call. The expected order is open(path), then
 * play(times), which resets the player, loads the source and prepares asynchronously. onPrepared
 * then starts playback, and onCompletion replays while repeats remain. Pause, resume and stop move
 * between the state strings and post their callbacks through a Handler bound to the constructing
 * thread.
 */
package com.neusoft.API.Widget.Multimedia;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;

import com.neusoft.API.JSBridge.ApiJsBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayerJS extends MediaPlayer implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener {

	/**
	 * Compared with == throughout, so it must only be assigned string literals, which are
	 * interned; an equal but separately built string would match no state.
	 */
	public String state = "";
	private Handler mHandler = new Handler();
	private boolean bIsReleased = false;
	private boolean bIsPaused = false;
	private boolean bIsStopped = false;
	private String path = "";
	/**
	 * Counts plays left, and onPrepared decrements it at each start. play(2) goes 2 to 1 on the
	 * first play and 1 to 0 on the replay, then stops. play(0) still plays once.
	 */
	private int repeatTime = 0;
	private ApiJsBridge m_oApiJsBridge = null;
	public Object AudioOnStateChange = null;

	private static final String TAG = "AudioPlayerJS";
	private static final boolean LOG = false;

	public AudioPlayerJS(ApiJsBridge oApiJsBridge) {
		this.m_oApiJsBridge = oApiJsBridge;
	}

	@Override
	public void release() {
		try {
			super.release();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		bIsReleased = true;
	}

	public void onWidgetPause() {
	}

	public void onWidgetResume() {
	}

	/**
	 * Returns -1 when the path is not a regular file and 0 otherwise; callers skip this check for
	 * network URLs.
	 */
	private int checkFileExist(String fName) {
		File oFile = new File(fName);
		if (!oFile.isFile()) {
			return -1;
		} else if (oFile.exists()) {
			return 0;
		}
		return 0;
	}

	public int open(String path) {
		this.path = path;

		if (!URLUtil.isNetworkUrl(path)) {
			if (checkFileExist(path) == -1) {
				Log.i(TAG, "file is not exist");
				return -1;
			}
		}

		// Re-opening while already opened returns 1 without posting another callback. From playing
		// or paused, stop() first resets the player and posts 'stopped'.
		if (state == "opened") {
			return 1;
		}

		if (state == "playing") {
			stop();
		} else if (state == "paused") {
			stop();
		}
		state = "opened";
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge
							.sendMsgToWebView("javascript:audioplayercallback('opened')");
				}
			}
		});

		return 1;
	}

	/**
	 * Returns -1 only for a missing local file. Setup exceptions are printed and still yield 0,
	 * and a call while playing does nothing.
	 */
	private int playAudio() {
		if (state != "playing") {

			if (!URLUtil.isNetworkUrl(path) && checkFileExist(path) == -1) {
				Log.i(TAG, "file is not exist");
				return -1;
			} else {
				try {
					reset();

					if (!URLUtil.isNetworkUrl(path)) {
						File file = new File(path);
						// A local file is handed over by descriptor, and the stream is closed
						// right after setDataSource.
						FileInputStream fis = new FileInputStream(file);
						try {
							super.setDataSource(fis.getFD());
						} finally {
							fis.close();
						}
					} else {
						super.setDataSource(path);
					}

					setAudioStreamType(AudioManager.STREAM_MUSIC);
					super.prepareAsync();
					setOnPreparedListener(this);
					setOnCompletionListener(this);
					setOnErrorListener(this);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	public void play(int times) {
		repeatTime = times;
		bIsStopped = false;
		playAudio();
	}

	public void onCompletion(MediaPlayer mp) {
		if (state == "playing") {
			state = "completed";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The state is already 'completed' here, so playAudio passes its not-playing
					// check and starts another round before 'completed' is posted.
					if (repeatTime > 0)
						playAudio();
					if (m_oApiJsBridge != null) {
						m_oApiJsBridge
								.sendMsgToWebView("javascript:audioplayercallback('completed')");
					}
				}
			});

		}
	}

	public void Pause() {
		Log.i(TAG, "Pause() :" + state);
		if ((this != null) && state == "playing") {
			pause();

			state = "paused";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (m_oApiJsBridge != null) {
						m_oApiJsBridge
								.sendMsgToWebView("javascript:audioplayercallback('paused')");
					}
				}
			});
		}
	}

	public void resume() {
		Log.i(TAG, "resume()" + state);

		if (state == "paused") {
			start();
			state = "playing";
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (m_oApiJsBridge != null) {
						m_oApiJsBridge
								.sendMsgToWebView("javascript:audioplayercallback('Playing')");
					}
				}
			});
		}

	}

	public void stop() {

		// reset() drops the data source, so playing again must go through play(), which reloads
		// the path.
		if (state == "paused"
				|| state == "playing") {
			state = "stopped";
			reset();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (m_oApiJsBridge != null) {
						m_oApiJsBridge
								.sendMsgToWebView("javascript:audioplayercallback('stopped')");
					}
				}
			});

		}
	}

	public void setVolume(float leftVolume, float rightVolume) {
		super.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		super.start();

		repeatTime--;
		state = "playing";
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (m_oApiJsBridge != null) {
					m_oApiJsBridge
							.sendMsgToWebView("javascript:audioplayercallback('Playing')");
				}
			}
		});

	}

	/**
	 * Clearing repeatTime stops further rounds. Returning false makes MediaPlayer call
	 * onCompletion, which posts 'completed' if the state was playing.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i(TAG, "onError");
		repeatTime = 0;
		return false;
	}
}
