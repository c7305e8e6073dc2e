/*
 * Checks SoundManager against a Robolectric sound pool, reached through its private mSoundPool
 * field.
 */
package com.jalletix.rcdad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void aRepeatedKeyKeepsItsFirstSoundAndLoopedPlayLoops() {
		SoundManager soundManager = new SoundManager();
		soundManager.initSounds(RuntimeEnvironment.getApplication());
		// When key 1 is added twice, it keeps its first sound.
		soundManager.addSound(1, R.raw.bathtime);
		soundManager.addSound(1, R.raw.be_quiet);
		// playLoopedSound plays with loop -1, which makes SoundPool repeat the sound until it is
		// stopped.
		soundManager.playLoopedSound(1);

		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(soundManager, "mSoundPool"));
		assertEquals(-1, pool.getResourcePlaybacks(R.raw.bathtime).get(0).loop);
		// Since be_quiet never plays, the second addSound did not replace the sound under key 1.
		assertFalse(pool.wasResourcePlayed(R.raw.be_quiet));
	}
}
