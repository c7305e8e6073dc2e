/*
 * Wraps a SoundPool that plays up to four short clips at once on the music stream, keyed by ints
 * the caller chooses. initSounds must run before addSound or any play call, because it creates the
 * pool and the map they use.
 */
package com.jalletix.rcdad;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager  mAudioManager;
	private Context       mContext;

	public SoundManager() { }

	public void initSounds(Context theContext) { 
		mContext = theContext;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * A repeated Index keeps its first load; the stored value is the sound id that SoundPool.load
	 * returns.
	 */
	public void addSound(int Index,int SoundID) {
		if (!mSoundPoolMap.containsKey(Index)) {
			mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
		}
	}

	public void playSound(int index) {
		playASound(index, false);
	}

	/** Returns the stream id that stopSound takes to end the loop. */
	public int playLoopedSound(int index) {
		return playASound(index, true);
	}

	public int playASound(int index, boolean loop) {
		int numLoops;
		if (loop) {
			numLoops = -1;
		} else {
			numLoops = 0;
		}
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Scales playback to the music stream's current level, for example 9 of 15 gives 0.6 for
		// both channels; an index that was never added unboxes null and throws.
		float volume = streamVolumeCurrent / streamVolumeMax;
		return mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, numLoops, 1f);
	}

	public void stopSound(int streamID) {
		mSoundPool.stop(streamID);
	}

	/** Frees the pool and its loaded sounds; the manager needs initSounds again after this. */
	public void release() {
		mSoundPool.release();
	}

}
