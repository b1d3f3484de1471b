/*
 * Plays a live stream from a camera picked on a separate list screen, on a SurfaceView as wide as
 * the screen with a 4:3 height, and offers buttons to play or stop, capture a picture, record, and
 * toggle sound. The camera string sent back by that screen is parsed as a Uri and handed to
 * MediaPlayerFactory. Starting and stopping run on background threads, and each waits for the most
 * recent thread of the other kind. Results return to the UI thread through a Handler as codes 1,
 * FAILED_START_PLAYER and FINISH_STOP_PLAYER, which drive the play button, waiting bar and
 * add-camera button. mPlayer, mAudioState and mRecordState are shared by those threads and the
 * button handlers.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.mobile.util.CLog;
import com.zhiHuiAnJi.R;

import java.util.Random;

public class LivePlayerActivity extends Activity implements View.OnClickListener,
		SurfaceHolder.Callback, Handler.Callback, MediaPlayerMessageCallback {

	private final String TAG = getClass().getSimpleName();
	public static final String ACTIVITY_NAME = "ActivityName";

	/**
	 * Handler message codes. The code 1 is used literally for a started player, so these values
	 * must stay distinct from 1 and from each other.
	 */
	private final int FAILED_START_PLAYER = 2;
	private final int FINISH_STOP_PLAYER = 3;

	private SurfaceView mLiveView = null;
	private SwitchButton mAudioButton = null;
	private SwitchButton mPlayButton = null;
	private Button mRecordButton = null;
	private Button mCaptureButton = null;
	private ImageButton mAddCameraButton = null;
	private boolean mAudioState = false;
	private boolean mPlayState = false;
	private boolean mRecordState = false;

	private Uri mUri = null;
	private int mPictureIndex = 0;
	private int mRecordIndex = 0;
	private Random mRandom = null;

	private MediaPlayer mPlayer = null;

	/**
	 * Serves both as the request code for startActivityForResult and as the value put under
	 * ACTIVITY_NAME for CameraListActivity.
	 */
	private final int PLAYER_FETCH_CAMERA = 0;
	private final String CAMERA_INFO = "CameraInfo";
	/**
	 * Set when a camera has been picked, so that surfaceCreated starts playback rather than
	 * reattaching a surface. handleMessage clears it on both a successful and a failed start.
	 */
	private boolean mIsGetCameraInfo = false;
	private String mCameraInfo = "";

	private Handler mMessageHandler = null;
	private ProgressBar mWaittingStartBar = null;

	/**
	 * These hold the most recent start and stop threads. start and stop read them to order their
	 * work.
	 */
	private Thread mStartThread = null;
	private Thread mStopThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_menu_item_layout);
		getView();
		initView();
		initLive();
	}

	private void getView() {
		mLiveView = (SurfaceView) findViewById(R.id.surfaceview);
		mLiveView.getHolder().addCallback(this);

		mPlayButton = (SwitchButton) findViewById(R.id.start_play);
		mCaptureButton = (Button) findViewById(R.id.capture);
		mRecordButton = (Button) findViewById(R.id.record);
		mAudioButton = (SwitchButton) findViewById(R.id.sound);
		mAddCameraButton = (ImageButton) findViewById(R.id.add);
		mWaittingStartBar = (ProgressBar) findViewById(R.id.waitting_start);
	}

	private void initView() {
		int width = ScreenInfoUtil.getScreenWidth(this);
		// For a screen width of 1080 the height is 1080 * 3 / 4 = 810.
		int height = (int) (ScreenInfoUtil.getScreenWidth(this) * 3.0f / 4.0);

		ViewGroup.LayoutParams lParams = mLiveView.getLayoutParams();
		lParams.height = height;
		lParams.width = width;
		mLiveView.setLayoutParams(lParams);
	}

	private void initLive() {
		// Unseeded, so each session draws new file-name numbers and keeps earlier files.
		mRandom = new Random();
		createMessageHandler();
	}

	private void createMessageHandler() {
		// Built with this activity as Callback on the thread that runs onCreate. handleMessage
		// therefore runs on the UI thread, even for messages sent from worker threads.
		mMessageHandler = new Handler(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e(TAG, "requestCode: " + requestCode + "resultCode: " + resultCode);

		switch (requestCode) {
		case PLAYER_FETCH_CAMERA:
			// Without a picked camera the add-camera button comes back. With one, the waiting bar is
			// shown; playback is not started here: surfaceCreated calls start() once
			// mIsGetCameraInfo is set.
			mAddCameraButton.setVisibility(View.VISIBLE);
			if (resultCode != RESULT_CANCELED) {
				if (data == null) {
					Log.e(TAG, "onActivityResult: data is null!");
					return;
				}

				String cameraInfo = data.getStringExtra(CAMERA_INFO);
				// A missing or empty string leaves the add-camera button visible and nothing
				// starts.
				if (cameraInfo == null || cameraInfo.equals("")) {
					return;
				}

				mIsGetCameraInfo = true;
				mCameraInfo = cameraInfo;
				mAddCameraButton.setVisibility(View.INVISIBLE);
				mWaittingStartBar.setVisibility(View.VISIBLE);
			}
			break;

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start_play:
			playBtnEvent();
			break;

		case R.id.capture:
			captureBtnEvent();
			break;

		case R.id.record:
			recordBtnEvent();
			break;

		case R.id.sound:
			audioBtnEvent();
			break;

		case R.id.add:
			fetchCamera();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// finish() makes isFinishing() true, so onDestroy does not call stop() a second time.
			stop();
			finish();
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// The back key has already stopped the player; any other end (e.g. rotation) stops it here.
		if (!isFinishing()) {
			stop();
		}
		super.onDestroy();
	}

	private void playBtnEvent() {
		// The button stays disabled until handleMessage gets a started, failed or stopped code,
		// which blocks double taps during a transition.
		mPlayButton.setEnabled(false); // 按钮设置为Disable
		if (mPlayState) {
			mWaittingStartBar.setVisibility(View.VISIBLE);
			stop();
		} else {
			mAddCameraButton.setVisibility(View.INVISIBLE);
			mWaittingStartBar.setVisibility(View.VISIBLE);
			start();
		}
	}

	private void start() {
		// The stop thread is captured at call time. If it is interrupted, startPlay still runs
		// after the join.
		final Thread stopThread = mStopThread;
		mStartThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (stopThread != null) {
						stopThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A successful start sends nothing here. The started code comes later from the
				// player through onMessageCallback.
				boolean result = startPlay();
				if (!result) {
					sendMessage(FAILED_START_PLAYER);
				}
			}
		}, "Start Playing Thread");

		if (mStartThread != null) {
			mStartThread.start();
		}
	}

	private void stop() {
		// Waits for the start thread made before it, so stopPlay sees the player that startPlay
		// created.
		final Thread startThread = mStartThread;
		mStopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (startThread != null) {
						startThread.join();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				stopPlay();

				// This is sent even when stopPlay found no player, so the UI always returns to its
				// stopped state.
				sendMessage(FINISH_STOP_PLAYER);
			}
		}, "StopPlayThread");

		if (mStopThread != null) {
			mStopThread.start();
		}
	}

	private boolean startPlay() {
		// A player already in state 1 is reused and counts as success. Otherwise any old player is
		// stopped and a new one is built from mCameraInfo and replaces mPlayer.
		boolean result = true;

		// 1 is the player's playing state
		if (mPlayer == null || mPlayer.getState() != 1) {
			// The old player is released before its reference is overwritten.
			if (mPlayer != null) {
				mPlayer.stop();
			}
			try {
				mUri = Uri.parse(mCameraInfo);
				mPlayer = MediaPlayerFactory.createMediaPlayer(mUri);
				mPlayer.setMessageCallback(this);
				mPlayer.start(mLiveView);

			} catch (MediaPlayerException e) {
				e.printStackTrace();
				result = false;

			} catch (PlayerException e) {
				e.printStackTrace();
				result = false;

			} catch (PNetSDKException e) {
				e.printStackTrace();
				result = false;

			} catch (DNetSDKException e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	private boolean stopPlay() {
		// Returns false when there is no player. Audio and recording are stopped before the player
		// itself. mRecordState is cleared even if stopRecord throws, as the player goes with it.
		boolean result = false;
		if (mPlayer != null) {
			if (mAudioState) {
				mPlayer.stopAudio();
				mAudioState = false;
			}

			if (mRecordState) {
				try {
					stopRecord();
				} catch (MediaPlayerException e) {
					e.printStackTrace();
				}
				mRecordState = false;
			}

			mPlayer.stop();
			mPlayer = null;

			result = true;
		}

		return result;
	}

	private boolean captureBtnEvent() {
		boolean result = false;
		if (mPlayer == null) {
			result = false;

		} else {
			try {
				// nextInt can return a negative number, giving names such as "mlh-42.jpg". Two
				// equal draws would produce the same file name.
				mPictureIndex = mRandom.nextInt();
				mPlayer.capture(FilePathUtil.getPictureDirPath()
						.getAbsolutePath(), "mlh" + mPictureIndex + ".jpg");

				// 播放声音
				AudioPlayUtil.playAudioFile(this, R.raw.paizhao);
			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private void recordBtnEvent() {
		// The state flips only when no exception is thrown. With no player, startRecord does
		// nothing and mRecordState stays false.
		if (mRecordState) {
			try {
				stopRecord();
				mRecordState = false;
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		} else {
			try {
				startRecord();
				mRecordState = mPlayer != null;
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	private void startRecord() throws MediaPlayerException {
		if (mPlayer != null) {
			// Names are drawn the same way as capture names, for example "mlhRecord-7.mp4" for a
			// negative draw.
			mRecordIndex = mRandom.nextInt();
			mPlayer.startRecord(FilePathUtil.getVideoDirPath().getAbsolutePath(), "mlhRecord" + mRecordIndex + ".mp4");
		}
	}

	private void stopRecord() throws MediaPlayerException {
		if (mPlayer != null) {
			mPlayer.stopRecord();
		}
	}

	private void audioBtnEvent() {
		if (mAudioState) {
			stopAudio();
		} else {
			startAudio();
		}
	}

	private void startAudio() {
		if (mPlayer != null) {
			try {
				mPlayer.startAudio();
				// The button and the flag change only if startAudio did not throw. A failure
				// leaves the sound marked as off.
				mAudioButton.setButtonOn();
				mAudioState = true;

			} catch (PlayerException e) {
				e.printStackTrace();
			} catch (MediaPlayerException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopAudio() {
		if (mPlayer != null) {
			mPlayer.stopAudio();
			mAudioButton.setButtonOff();
			mAudioState = false;

		}
	}

	private void fetchCamera() {
		Intent cameraIntent = new Intent(this, CameraListActivity.class);
		cameraIntent.putExtra(ACTIVITY_NAME, PLAYER_FETCH_CAMERA);
		startActivityForResult(cameraIntent, PLAYER_FETCH_CAMERA);
		// The button is hidden while the list is open. onActivityResult shows it again unless a
		// camera was picked.
		mAddCameraButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) { // holder是surfaceview的内容，为空则退出
			return;

		} else {
			// When no new camera is pending, an existing player is given the new holder, for
			// example after the surface was destroyed and recreated.
			if (mIsGetCameraInfo) {
				start();
			} else {
				if (mPlayer != null) {
					try {
						mPlayer.createViewSurface(holder);
					} catch (PlayerException e) {
						e.printStackTrace();
					} catch (MediaPlayerException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			// Only the player's view surface is released here. mPlayer is kept, so surfaceCreated
			// can reattach it.
			mPlayer.destroyViewSurface();
		}
	}

	private void sendMessage(int message) {
		Message msg = new Message();
		msg.what = message;

		if (mMessageHandler != null) {
			mMessageHandler.sendMessage(msg);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // player started
			mPlayButton.setButtonOn(); // 设置按钮为打开状态
			mPlayState = true;
			mAddCameraButton.setVisibility(View.INVISIBLE);
			mWaittingStartBar.setVisibility(View.GONE);
			// Clearing this flag makes a later surfaceCreated reattach the running player instead
			// of starting a second one.
			mIsGetCameraInfo = false;
			mPlayButton.setEnabled(true);
			break;

		case FAILED_START_PLAYER:
			mPlayButton.setButtonOff();
			mPlayState = false;
			mWaittingStartBar.setVisibility(View.GONE);
			mAddCameraButton.setVisibility(View.VISIBLE);
			mIsGetCameraInfo = false;
			mPlayButton.setEnabled(true);
			break;

		case FINISH_STOP_PLAYER:
			mPlayButton.setButtonOff(); // 设置按钮为关闭状态
			mPlayState = false;
			mAddCameraButton.setVisibility(View.VISIBLE);
			mWaittingStartBar.setVisibility(View.GONE);
			// The audio button is reset because stopPlay has already cleared mAudioState.
			mAudioButton.setButtonOff();
			mPlayButton.setEnabled(true);
			break;
		}

		return false;
	}

	@Override
	public void onMessageCallback(int message, int arg1, int arg2) {
		// Every player callback is reported as started (code 1), whatever its message value. It
		// may arrive off the UI thread, so it goes through the Handler.
		sendMessage(1);
		CLog.e(TAG, "message: " + message);
	}
}
