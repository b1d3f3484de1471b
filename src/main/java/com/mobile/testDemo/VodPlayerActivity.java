/*
 * Recording playback screen: the add button opens CameraListActivity for a result,
 * onActivityResult stores the returned address and time window and restarts playback, and the play
 * button toggles between start and stop. mPlayer is the shared state: start creates it from the
 * address and draws onto the SurfaceView, and stop releases it. While a player exists, a
 * main-thread timer refreshes the time label once a second. The surface callbacks attach and
 * detach the player's surface as the view comes and goes.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.zhiHuiAnJi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Plays back a recording picked in CameraListActivity (playback mode) on a SurfaceView, in
 * LivePlayerActivity's pattern. The label shows the played time inside the window that the picker
 * returned with the address (StartTime, EndTime).
 */
public class VodPlayerActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, MediaPlayerMessageCallback {

	public static final String ACTIVITY_NAME = "ActivityName";
	private final String CAMERA_INFO = "CameraInfo";
	/**
	 * Used both as the request code and as the ActivityName extra, and checked again in
	 * onActivityResult.
	 */
	private final int PLAYER_FETCH_RECORD = 1;
	private final int FILE_FINISHED = 1;
	private final int TIMER_TIME = 1000;

	private SurfaceView mVodView = null;
	private SwitchButton mPlayButton = null;
	private ImageButton mAddCameraButton = null;
	private TextView mPlayedTimeText = null;

	private MediaPlayer mPlayer = null;
	private String mCameraInfo = "";
	private long mStartTime = 0;
	private long mEndTime = 0;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself every TIMER_TIME ms; only removeCallbacks in stop ends the loop.
	 */
	private final Runnable mUpdateTime = new Runnable() {
		@Override
		public void run() {
			showPlayedTime();
			mHandler.postDelayed(this, TIMER_TIME);
		}
	};
	private final Runnable mStop = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_player);
		mVodView = (SurfaceView) findViewById(R.id.surfaceview);
		mVodView.getHolder().addCallback(this);
		mPlayButton = (SwitchButton) findViewById(R.id.start_play);
		mAddCameraButton = (ImageButton) findViewById(R.id.add);
		mPlayedTimeText = (TextView) findViewById(R.id.played_time);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_play:
			// A non-null player means playback is running, so the same button stops or starts it.
			if (mPlayer != null) {
				stop();
			} else {
				start();
			}
			break;

		case R.id.add:
			Intent intent = new Intent(this, CameraListActivity.class);
			intent.putExtra(ACTIVITY_NAME, PLAYER_FETCH_RECORD);
			startActivityForResult(intent, PLAYER_FETCH_RECORD);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PLAYER_FETCH_RECORD || resultCode != RESULT_OK || data == null) {
			return;
		}
		String cameraInfo = data.getStringExtra(CAMERA_INFO);
		if (cameraInfo == null || cameraInfo.equals("")) {
			return;
		}
		mCameraInfo = cameraInfo;
		mStartTime = data.getLongExtra("StartTime", 0);
		mEndTime = data.getLongExtra("EndTime", 0);
		// Stopping first releases any running player before the new address starts.
		stop();
		start();
	}

	private void start() {
		try {
			mPlayer = MediaPlayerFactory.createMediaPlayer(Uri.parse(mCameraInfo));
			mPlayer.setMessageCallback(this);
			mPlayer.start(mVodView);
		} catch (MediaPlayerException | PlayerException | PNetSDKException | DNetSDKException e) {
			e.printStackTrace();
			// Reset on failure, so the button's next tap calls start again and the timer is never
			// posted.
			mPlayer = null;
			return;
		}
		mPlayButton.setButtonOn();
		mAddCameraButton.setVisibility(View.INVISIBLE);
		// Starts the label loop; the first update runs on the next pass of the main loop.
		mHandler.post(mUpdateTime);
	}

	private void stop() {
		// Removed first, so no queued update reads mPlayer after it is set to null.
		mHandler.removeCallbacks(mUpdateTime);
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
		mPlayButton.setButtonOff();
		mAddCameraButton.setVisibility(View.VISIBLE);
	}

	private void showPlayedTime() {
		long played = 0;
		try {
			played = mPlayer.getPlayedTime();
		} catch (MediaPlayerException | PlayerException e) {
			e.printStackTrace();
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The played time is taken as seconds and added to the window's start in milliseconds;
		// e.g. a start of 10:00:00 with 75 played shows 10:01:15. If the read fails, the start
		// time is shown.
		mPlayedTimeText.setText(format.format(new Date(mStartTime + played * 1000)) + " / "
				+ format.format(new Date(mEndTime)));
	}

	@Override
	public void onMessageCallback(int message, int arg1, int arg2) {
		// The end of the window stops the player on the main thread, after the current update.
		if (message == FILE_FINISHED) {
			mHandler.post(mStop);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Gives a running player the newly created surface; with no player, nothing is attached.
		if (mPlayer != null) {
			try {
				mPlayer.createViewSurface(holder);
			} catch (PlayerException | MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			mPlayer.destroyViewSurface();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer loop and releases the player before the activity goes away.
		stop();
		super.onDestroy();
	}
}
