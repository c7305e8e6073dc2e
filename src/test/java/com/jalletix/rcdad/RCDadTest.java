/*
 * Robolectric tests that drive the RCDad activity through startup, button clicks, and a pause
 * while loading is still running. They read the private fields loadingThread, soundManager and
 * mSoundPool through ReflectionHelpers. Each test calls finishLoading before it checks the
 * buttons, because the dialog and click listeners are only updated once the loading work is done.
 * BUTTON_SOUNDS pairs each button with the raw resource that the second test expects it to play.
 */
package com.jalletix.rcdad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.Button;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RCDadTest {

	/** Each button id and the sound that it plays. */
	private static final int[][] BUTTON_SOUNDS = {
		{ R.id.bathtime_btn, R.raw.bathtime },
		{ R.id.be_quiet_btn, R.raw.be_quiet },
		{ R.id.brush_your_teeth_btn, R.raw.brush_your_teeth },
		{ R.id.clean_up_that_mess_btn, R.raw.clean_up_that_mess },
		{ R.id.clean_your_room_btn, R.raw.clean_your_room },
		{ R.id.dont_make_me_come_back_there_btn, R.raw.dont_make_me_come_back_there },
		{ R.id.get_off_the_computer_btn, R.raw.get_off_the_computer },
		{ R.id.get_out_of_bed_btn, R.raw.get_out_of_bed },
		{ R.id.go_to_bed_btn, R.raw.go_to_bed },
		{ R.id.go_to_your_room_btn, R.raw.go_to_your_room },
		{ R.id.hurry_up_btn, R.raw.hurry_up },
		{ R.id.lets_go_btn, R.raw.lets_go },
		{ R.id.lights_out_btn, R.raw.lights_out },
		{ R.id.listen_to_your_mother, R.raw.listen_to_your_mother },
		{ R.id.put_away_your_clothes_btn, R.raw.put_away_your_clothes },
		{ R.id.put_that_away_btn, R.raw.put_that_away },
		{ R.id.settle_down_btn, R.raw.settle_down },
		{ R.id.sit_still_btn, R.raw.sit_still },
		{ R.id.sit_up_straight_btn, R.raw.sit_up_straight },
		{ R.id.sssh_btn, R.raw.ssssh },
		{ R.id.stop_arguing_btn, R.raw.stop_arguing },
		{ R.id.stop_dawdling_btn, R.raw.stop_dawdling },
		{ R.id.stop_doing_that_btn, R.raw.stop_doing_that },
		{ R.id.stop_fighting_with_each_other_btn, R.raw.stop_fighting_with_each_other },
		{ R.id.stop_whining_btn, R.raw.stop_whining },
		{ R.id.turn_of_the_video_game_btn, R.raw.turn_off_the_video_game },
		{ R.id.unload_the_dishwasher_btn, R.raw.unload_the_dishwasher },
		{ R.id.vacuum_the_living_room_btn, R.raw.vacuum_the_living_room },
	};

	/** Waits for the loading thread, then runs what it posted to the main thread. */
	private static void finishLoading(RCDad activity) throws InterruptedException {
		((Thread) ReflectionHelpers.getField(activity, "loadingThread")).join();
		// The join has to come first, so that everything the thread posted is already queued when
		// idle runs the main looper's queue.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheLabelledButtonsUnderTheLoadingDialogUntilLoaded() throws Exception {
		RCDad activity = Robolectric.buildActivity(RCDad.class).setup().get();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isIndeterminate());
		// The indeterminate dialog must show exactly the loading string resource while the sounds
		// load.
		assertEquals(activity.getString(R.string.loading), shadowOf(dialog).getMessage().toString());

		finishLoading(activity);
		assertFalse(dialog.isShowing());
		Set<String> labels = new HashSet<String>();
		for (int[] buttonSound : BUTTON_SOUNDS) {
			Button button = activity.findViewById(buttonSound[0]);
			assertFalse(button.getText().toString().isEmpty());
			labels.add(button.getText().toString());
			assertTrue(button.hasOnClickListeners());
		}
		// This passes only when the 28 buttons carry different labels and NUM_SOUNDS counts them
		// all, because a repeated label would make the set smaller.
		assertEquals(RCDad.NUM_SOUNDS, labels.size());
	}

	@Test
	public void eachButtonPlaysItsOwnSoundOnceAtTheMusicVolume() throws Exception {
		RCDad activity = Robolectric.buildActivity(RCDad.class).setup().get();
		finishLoading(activity);
		AudioManager audio = activity.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// The expected per-channel volume is the stream volume over its maximum: with a maximum of
		// 15, it is 6 / 15 = 0.4.
		float volume = 6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SoundPool pool = ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity, "soundManager"), "mSoundPool");

		for (int[] buttonSound : BUTTON_SOUNDS) {
			activity.findViewById(buttonSound[0]).performClick();
			// The pool's playback record builds up across the loop, so if a button played another
			// button's resource, that resource would show two plays when its own button is
			// clicked.
			List<Playback> plays = shadowOf(pool).getResourcePlaybacks(buttonSound[1]);
			assertEquals(1, plays.size());
			// A delta of 0 makes the volume match exactly.
			assertEquals(volume, plays.get(0).leftVolume, 0f);
			assertEquals(volume, plays.get(0).rightVolume, 0f);
			// A loop value of 0 means SoundPool plays the sound once, with no repeat.
			assertEquals(0, plays.get(0).loop);
		}
	}

	@Test
	public void leavingWhileLoadingClosesTheDialogAndReturningLoadsAgain() throws Exception {
		// The real stream is kept so the finally block can put it back.
		PrintStream err = System.err;
		// Holds the first loading thread at its first line of output until something interrupts it.
		System.setErr(new PrintStream(err, true) {
			private boolean held;

			@Override
			public void println(String line) {
				// Only the first matching line blocks, for at most 20000 ms; held stops the thread
				// started by resume from being held too.
				if (line.contains("loadingThread") && !held) {
					held = true;
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						// Setting the interrupt flag again lets the loading thread see the
						// interruption after println returns.
						Thread.currentThread().interrupt();
					}
				}
				super.println(line);
			}
		});
		try {
			ActivityController<RCDad> controller = Robolectric.buildActivity(RCDad.class).setup();
			ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The pause comes while the first thread is still held, and the test expects it to
			// interrupt that thread; otherwise finishLoading waits out the full sleep.
			controller.pause();

			// After an interrupted load, the dialog is gone and no button has a listener.
			finishLoading(controller.get());
			assertFalse(dialog.isShowing());
			for (int[] buttonSound : BUTTON_SOUNDS) {
				assertFalse(controller.get().findViewById(buttonSound[0]).hasOnClickListeners());
			}

			controller.resume();
			// finishLoading reads loadingThread again, so here it joins the thread that resume
			// started.
			finishLoading(controller.get());
			for (int[] buttonSound : BUTTON_SOUNDS) {
				// performClick returns true only when a listener handled the click, which proves
				// the second load wired every button.
				assertTrue(controller.get().findViewById(buttonSound[0]).performClick());
			}
		} finally {
			// The real stream is restored even when an assertion fails, so later tests are not
			// held.
			System.setErr(err);
		}
	}
}
