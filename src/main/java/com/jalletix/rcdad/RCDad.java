/*
 * Shows a board of buttons that each play one short recorded phrase, loading every clip into a
 * SoundManager on a background thread while a spinning progress dialog covers the screen. onCreate
 * builds the list of raw resource ids, shows the dialog and starts the loader. The loader fills
 * the sound pool, attaches a click listener to each button, then messages the main-thread handler
 * to close the dialog. onPause interrupts a loader that is still running, and the interrupted
 * loader leaves an unstarted copy of itself that onResume starts. Each resource id serves as both
 * the pool key and the clip to load and play.
 */
package com.jalletix.rcdad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.admob.android.ads.AdManager;

import java.util.Iterator;
import java.util.Vector;

public class RCDad extends Activity {

	/**
	 * Capacity of soundsVec; initSoundsVector adds exactly this many ids, 28, so the Vector never
	 * has to grow.
	 */
	static final int NUM_SOUNDS = 28;
	private SoundManager soundManager;
	private ProgressDialog loadingDialog;
	/**
	 * Created while the activity is built on the main thread, so it is bound to that thread's
	 * looper and handleMessage closes the dialog there, whatever thread sends the message; the
	 * message code is never read.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (loadingDialog.isShowing()) loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// ignored: the dialog can no longer be dismissed
			}
		}
	};
	/**
	 * Raw resource ids in load order; initSoundsVector fills it once before the loader starts, and
	 * afterwards it is only read.
	 */
	private Vector<Integer> soundsVec;
	/**
	 * Written from two threads: onCreate sets it, and an interrupted loader replaces it with an
	 * unstarted thread that runs the same Runnable.
	 */
	private Thread loadingThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		AdManager.setTestDevices( new String[] {                 
				"emulator",          // Android emulator
				"YOUR_TEST_DEVICE_ID",

		});
		AdManager.setTestAction("url");

		super.onCreate(savedInstanceState);

		System.err.println("*** RemoteControlDad#onCreate()");

		setContentView(R.layout.main);

		initSoundsVector();
		// Indeterminate, so it spins until the handler dismisses it; it must exist before the
		// loader starts, because the handler reads loadingDialog.
		loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
		// Only constructed here; its pool is created by initSounds, which loadSounds calls on the
		// loader thread.
		soundManager = new SoundManager();
		// create a thread to load sounds in the background,
		// while the progress dialog spins on the main thread
		loadingThread = new Thread(new Runnable() {
			public void run() {
				try { 
					System.err.println("*** RemoteControlDad#loadingThread#run()");
					loadSounds();
					// Listeners are attached only after a load has been requested for every clip,
					// so no click can look up a pool entry that has not been added yet.
					addButtonHandlers();
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					// An interrupt skips addButtonHandlers; a fresh thread for this same work waits
					// for onResume, and only the dialog is closed.
					loadingThread = new Thread(this);
					handler.sendEmptyMessage(0);
				}
			}
		});
		// Started once per onCreate; onPause may interrupt it, and onResume starts its replacement.
		loadingThread.start();
	}

	/**
	 * Fills soundsVec in a fixed alphabetical order; loadSounds requests the clips in this order,
	 * one pool entry per id.
	 */
	private void initSoundsVector() {
		soundsVec = new Vector<Integer>(NUM_SOUNDS);
		soundsVec.add(R.raw.bathtime);
		soundsVec.add(R.raw.be_quiet);
		soundsVec.add(R.raw.brush_your_teeth);
		soundsVec.add(R.raw.clean_up_that_mess);
		soundsVec.add(R.raw.clean_your_room);
		soundsVec.add(R.raw.dont_make_me_come_back_there);
		soundsVec.add(R.raw.get_off_the_computer);
		soundsVec.add(R.raw.get_out_of_bed);
		soundsVec.add(R.raw.go_to_bed);
		soundsVec.add(R.raw.go_to_your_room);
		soundsVec.add(R.raw.hurry_up);
		soundsVec.add(R.raw.lets_go);
		soundsVec.add(R.raw.lights_out);
		soundsVec.add(R.raw.listen_to_your_mother);
		soundsVec.add(R.raw.put_away_your_clothes);
		soundsVec.add(R.raw.put_that_away);
		soundsVec.add(R.raw.settle_down);
		soundsVec.add(R.raw.sit_still);
		soundsVec.add(R.raw.sit_up_straight);
		soundsVec.add(R.raw.ssssh);
		soundsVec.add(R.raw.stop_arguing);
		soundsVec.add(R.raw.stop_dawdling);
		soundsVec.add(R.raw.stop_doing_that);
		soundsVec.add(R.raw.stop_fighting_with_each_other);
		soundsVec.add(R.raw.stop_whining);
		soundsVec.add(R.raw.turn_off_the_video_game);
		soundsVec.add(R.raw.unload_the_dishwasher);
		soundsVec.add(R.raw.vacuum_the_living_room);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.err.println("*** RemoteControlDad#onPause()");
		// The interrupt flag is seen at the next Thread.sleep in loadSounds, which then throws; an
		// interrupt that arrives after that loop has ended is never checked, so the loader
		// finishes normally.
		if (loadingThread.isAlive()) loadingThread.interrupt();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the replacement left by an interrupted load is still unstarted.
		if (loadingThread.getState() == Thread.State.NEW) loadingThread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pool that loadSounds created, together with every clip loaded into it.
		soundManager.release();
	}

	// Iterate over sounds vector, load each into sound manager
	public void loadSounds() throws InterruptedException {
		// Creates a fresh pool and an empty map on each call, so a restarted loader begins with no
		// entries and requests all 28 clips again.
		soundManager.initSounds(getBaseContext());
		Iterator<Integer> itr = soundsVec.iterator();
		while (itr.hasNext()) {
			int soundInt = itr.next();
			// The resource id is both the map key and the clip to load, so playSound(R.raw.x)
			// finds the sound id for clip x; SoundPool decodes the clip after this call returns.
			soundManager.addSound(soundInt, soundInt);
			Thread.sleep(1); //so the thread can be interrupted
		}
		// bathtime is already a key at this point, so addSound keeps the existing entry and loads
		// nothing.
		soundManager.addSound(R.raw.bathtime, R.raw.bathtime); 
	}

	/**
	 * Button ids and sound names differ in places (sssh_btn plays ssssh,
	 * turn_of_the_video_game_btn plays turn_off_the_video_game, listen_to_your_mother has no _btn
	 * suffix).
	 */
	private void addButtonHandlers() {
		{
			// Each block below finds one button in the main layout and gives it a listener that
			// plays the matching clip through soundManager.
			Button button = (Button) findViewById(R.id.bathtime_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.bathtime);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.be_quiet_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.be_quiet);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.brush_your_teeth_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.brush_your_teeth);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.clean_up_that_mess_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.clean_up_that_mess);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.clean_your_room_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.clean_your_room);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.dont_make_me_come_back_there_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.dont_make_me_come_back_there);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.get_off_the_computer_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.get_off_the_computer);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.get_out_of_bed_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.get_out_of_bed);
				}
			});
		}
		{	
			Button button = (Button) findViewById(R.id.go_to_bed_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.go_to_bed);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.go_to_your_room_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.go_to_your_room);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.hurry_up_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.hurry_up);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.lets_go_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.lets_go);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.lights_out_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.lights_out);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.listen_to_your_mother);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.listen_to_your_mother);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.put_away_your_clothes_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.put_away_your_clothes);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.put_that_away_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.put_that_away);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.settle_down_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.settle_down);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.sit_still_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.sit_still);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.sit_up_straight_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.sit_up_straight);
				}
			});
		}		
		{
			Button button = (Button) findViewById(R.id.sssh_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.ssssh);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.stop_arguing_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.stop_arguing);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.stop_dawdling_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.stop_dawdling);
				}
			});
		}

		{
			Button button = (Button) findViewById(R.id.stop_doing_that_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.stop_doing_that);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.stop_fighting_with_each_other_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.stop_fighting_with_each_other);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.stop_whining_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.stop_whining);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.turn_of_the_video_game_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.turn_off_the_video_game);
				}
			});
		}
		{
			Button button = (Button) findViewById(R.id.unload_the_dishwasher_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.unload_the_dishwasher);
				}
			});
		}
		{
			// Every id played by these listeners is one of the 28 in soundsVec, so each click
			// finds an entry in the pool map.
			Button button = (Button) findViewById(R.id.vacuum_the_living_room_btn);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					soundManager.playSound(R.raw.vacuum_the_living_room);
				}
			});
		}
	}

}
