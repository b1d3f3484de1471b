/*
 * Plays one local media file through the MediaPlayer that MediaPlayerFactory creates and draws it
 * on a SurfaceView, with buttons for play/pause, stop, fast, slow, audio on/off and snapshot. A
 * Timer polls the played time once a second and posts it to MessageHandler, and the handler
 * updates the elapsed label and seek bar. The player's end-of-file callback is also routed through
 * the handler, into stop(). mCurrentPlaybackStatus mirrors the player's state codes, and the same
 * codes decide the play button's action. onCreate builds the player before setUpView registers the
 * surface callback, so surfaceCreated can find the player.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.mediaplayer.MediaPlayer;
import com.mobile.mediaplayer.MediaPlayerFactory;
import com.mobile.mediaplayer.MediaPlayerMessageCallback;
import com.zhiHuiAnJi.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FilePlayerActivity extends Activity implements View.OnClickListener, 
		SurfaceHolder.Callback, MediaPlayerMessageCallback, SeekBar.OnSeekBarChangeListener{
	
	private final String TAG = "FilePlayerActivity";	
	private final String PLAYING_BEGIN_TIME = "00:00:00";	
	/**
	 * Used both as the function id in the player's callback and as the handler's message code, so
	 * it must differ from UPDATE_PLAYING_TIME.
	 */
	private final int FILE_FINISHED = 1; 	
	private final int UPDATE_PLAYING_TIME = 0;
	/**
	 * These values are compared directly with mMediaPlayer.getState(), so they must match the
	 * player's own state codes.
	 */
	private final int STATUS_STOP = 0; 	
	private final int STATUS_PLAYING = 1; 
	private final int STATUS_PAUSE = 2; 
	/**
	 * Poll period in milliseconds for the played-time timer.
	 */
	private final int TIMER_TIME	= 1000;
	/**
	 * Milliseconds to wait after a seek before polling starts again.
	 */
	private final int SLEEP_TIME	= 500;
	/**
	 * Static, so one timer slot is shared by every instance of this activity; only stopTimer and
	 * updatePlayingTime change it.
	 */
	private static Timer mTimer	= null;
	private int mCurrentPlaybackStatus = STATUS_STOP;
	
	// 文件总时长
	private long mTotalTime = 0;			
	private float mScreenDensity = 0;
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	
	// UI
	private SurfaceView mFilePlayerSurfaceView = null;
	private ImageButton mStartPlaybackBtn = null;
	private ImageButton mAudioImageButton = null;
	private ImageButton mCaptureImageButton	= null;
	private ImageButton mFastImageButton = null;
	private ImageButton mSlowImageButton = null;
	private ImageButton mStopImageButton = null;
	private ImageButton mPauseImageButton = null;
	
	private TextView mPlaybackBeginTimeTxt = null;
	private TextView mPlaybackEndTimeTxt = null;
	private RelativeLayout mSurfaceViewLayout = null;
	private RelativeLayout mCenterLayout = null;
	private SeekBar mPlaybackTimeBar = null;
	
	/**
	 * Created with the activity, so it is bound to the main thread's looper; view updates posted
	 * from the timer thread run there.
	 */
	private Handler mMessageHandler = new MessageHandler();

	// Toast
	private Toast mToast = null;
	private TimerTask mTimerTask = null;

	// 播放控制
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Tracks the audio toggle so audio() knows whether to start or stop sound; exitPlayback resets
	 * it.
	 */
	private boolean mAudioIsOpen = false;

	/**
	 * Gates some error logs only; other logs are unconditional.
	 */
	private boolean DEBUG = true;	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups in setUpView depend on this layout being set first.
		this.setContentView(R.layout.abc_action_bar_up_container);
		
		removeSystemTitleBar();
	    getScreenInformation();		    					
		initFilePlayer();
		setUpView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			pressKeyBack();
			break;
		}
		}
		
		// The back key is handled in pressKeyBack, which calls finish() itself.
		return false;
	}
	
	@Override
	public void onClick(View v) {

		// The play button and pause button lead to different methods: play() chooses its action
		// from the player's state, while the pause button always pauses.
		switch (v.getId()) 
		{
		case R.string.abc_activitychooserview_choose_application:
		{
			play();
			break;
		}
		case R.string.abc_capital_off:
		{
			pause();
			break;
		}
		case R.string.abc_searchview_description_clear:
		{
			capture();
			break;
		}
		case R.string.search_menu_title:
		{
			audio();
			break;
		}
		case R.string.abc_searchview_description_voice:
		{
			stop();
			break;
		}
		case R.string.abc_shareactionprovider_share_with_application:
		{
			fast();
			break;
		}
		case R.string.abc_searchview_description_search:
		{
			slow();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		if (holder == null)
		{
			if (DEBUG) 
			{
				Log.e(TAG, "surfaceCreated fail, holder is null !");
			}
			return;
		}
		
		if (mMediaPlayer == null) 
		{
			if (DEBUG) 
			{
				Log.e(TAG, "surfaceCreated fail, mMediaPlayer is null !");
			}
			return;
		}
		
        // surfaceDestroyed() pauses a playing file, so a recreated surface resumes playback before the
        // view surface is attached again.
        if (STATUS_PAUSE == mCurrentPlaybackStatus) 
        {
        	resume();
        }

		try
		{
			// This runs after any resume, so the player has a surface again once playback goes on.
			mMediaPlayer.createViewSurface(holder);
		}
		catch (PlayerException e)
		{
			e.printStackTrace();
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mMediaPlayer != null) 
		{
			// A playing file is paused before the surface is torn down, which also cancels the timer.
			if (STATUS_PLAYING == mMediaPlayer.getState())
			{
				pause();
			}
			mMediaPlayer.destroyViewSurface();
			
			
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Leaving other than by the back key (e.g. rotation) stops the player and the poll too.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
		}
		stopTimer();
		super.onDestroy();
	}

	/**
	 * Sets full-screen window flags so the player view takes the whole screen.
	 */
	private void removeSystemTitleBar()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);		
	}

	@SuppressWarnings("deprecation")
	private void getScreenInformation()
	{
		DisplayMetrics dm = new DisplayMetrics();	
		// Width is read later by setUpView to size the video area; height and density are only
		// printed.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenDensity = dm.density;
	    mScreenHeight = dm.heightPixels;
	    mScreenWidth = dm.widthPixels ;
	    System.out.println(mScreenWidth);
	    System.out.println(mScreenHeight);
	    System.out.println(mScreenDensity);
	}
	
    private void initFilePlayer() 
    {
        // A fixed file URI. If the factory throws, mMediaPlayer stays null and the null checks
        // elsewhere turn the controls into no-ops.
        Uri uri = Uri.parse("file:///mnt/sdcard/player/20121029/no_voice_one.mp4");
        
        try
		{
        	mMediaPlayer = MediaPlayerFactory.createMediaPlayer(uri);
        	Log.e(TAG, "mMediaPlayer is " + mMediaPlayer);
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
    }
    
	private void setUpView() 
	{		
		mFilePlayerSurfaceView = (SurfaceView) findViewById(R.string.abc_activity_chooser_view_see_all);
		// Registering here makes surfaceCreated and surfaceDestroyed attach and detach the player
		// as the surface comes and goes.
		mFilePlayerSurfaceView.getHolder().addCallback(this);
		
		mStartPlaybackBtn = (ImageButton) findViewById(R.string.abc_activitychooserview_choose_application);
		mPauseImageButton = (ImageButton) findViewById(R.string.abc_capital_off);
		// The pause button starts hidden; start, pause, resume and exitPlayback swap which of the
		// two buttons is visible.
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mPauseImageButton.setOnClickListener(this);
		mStartPlaybackBtn.setOnClickListener(this);
		
		mAudioImageButton = (ImageButton) findViewById(R.string.search_menu_title);
		mAudioImageButton.setOnClickListener(this);
		
		mCaptureImageButton	= (ImageButton) findViewById(R.string.abc_searchview_description_clear);
		mCaptureImageButton.setOnClickListener(this);

		mFastImageButton = (ImageButton) findViewById(R.string.abc_shareactionprovider_share_with_application);
		mFastImageButton.setOnClickListener(this);
		
		mSlowImageButton = (ImageButton) findViewById(R.string.abc_searchview_description_search);
		mSlowImageButton.setOnClickListener(this);
		
		mStopImageButton = (ImageButton) findViewById(R.string.abc_searchview_description_voice);
		mStopImageButton.setOnClickListener(this);
		
		mPlaybackEndTimeTxt = (TextView) findViewById(R.string.app_has_download_please_run);
		mPlaybackBeginTimeTxt = (TextView) findViewById(R.string.app_downloading);
		
		mPlaybackTimeBar = (SeekBar) findViewById(R.string.status_bar_notification_info_overflow);
		mPlaybackTimeBar.setOnSeekBarChangeListener(this);
		
		mSurfaceViewLayout = (RelativeLayout) findViewById(R.string.abc_action_mode_done);
		mCenterLayout =  (RelativeLayout) findViewById(R.string.abc_action_bar_up_description);
		
		// 设置播放窗口的大小
		mSurfaceViewLayout.setLayoutParams(new RelativeLayout.LayoutParams
				(mScreenWidth, mScreenWidth*3/4));
		mCenterLayout.setGravity(Gravity.CENTER);
		
		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
	}
	
	/**
	 * Stops the player and poll, resets the controls, then closes; onDestroy repeats the stop and
	 * timer cancel afterwards.
	 */
	private void pressKeyBack()
	{
		if (mMediaPlayer != null)
		{
			mMediaPlayer.stop();
		}
		stopTimer();
		exitPlayback();		
		finish();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {		
		// Stopping the poll while the user drags keeps timer updates from moving the thumb under
		// their finger.
		stopTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {			
        int currentProgress = mPlaybackTimeBar.getProgress();
        int maxProgress = mPlaybackTimeBar.getMax();
        // Since start() sets the bar's max to mTotalTime, this maps progress straight back to
        // time: max 200, progress 50 gives fraction 0.25 and a time of 50.
        float fraction = (float) currentProgress / maxProgress;
        long currentPlayTime = (long)(mTotalTime * fraction);
        
		if ((mMediaPlayer == null) || (seekBar == null))
		{
			return;
		}

		// A paused player is resumed first, so the seek ends in playing state.
		if (STATUS_PAUSE == mMediaPlayer.getState())
		{
			resume();
		}

		try
		{
			// The seek time is multiplied by 1000 before it is passed to the player.
			mMediaPlayer.setPlayedTime(currentPlayTime * 1000, null);
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
		catch (PlayerException e)
		{
			e.printStackTrace();
		}
		catch (PNetSDKException e)
		{
			e.printStackTrace();
		}
		catch (DNetSDKException e)
		{
			e.printStackTrace();
		}
		
        // Blocks the UI thread for SLEEP_TIME, letting the seek take effect before the poll
        // restarts and reads the new position.
        SystemClock.sleep(SLEEP_TIME);

        updatePlayingTime();
	}		
	
	private void play()
	{
		if (mMediaPlayer != null)
		{
			// The player's own state is read first so the button acts on the real state, not a
			// stale copy: stopped starts, playing pauses, paused resumes.
			mCurrentPlaybackStatus = mMediaPlayer.getState();
			switch (mCurrentPlaybackStatus)
			{
			case STATUS_STOP:
			{
				start();
				break;
			}
			case STATUS_PLAYING:
			{
				pause();
				break;
			}
			case STATUS_PAUSE:
			{
				resume();
				break;
			}
			default:
				break;					
			}
		}		
	}
	
	private void start()
	{	
		if (mFilePlayerSurfaceView != null)
		{
			try
			{
				// If start fails, the method returns before any UI change, so the controls stay in
				// their stopped look.
				mMediaPlayer.start(mFilePlayerSurfaceView);
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
				return;
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
				return;
			}
			catch (PNetSDKException e)
			{
				e.printStackTrace();
				return;
			}
			catch (DNetSDKException e)
			{
				e.printStackTrace();
				return;
			}
			
			mStartPlaybackBtn.setVisibility(View.INVISIBLE);
			mPauseImageButton.setVisibility(View.VISIBLE);

			try
			{
				// The callback is set only after a successful start, so FILE_FINISHED reports
				// arrive for this playback.
				mMediaPlayer.setMessageCallback(this);
				mTotalTime = mMediaPlayer.getFileLengthOfTime();
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
			}
			
			// The length is cast to int for the label and the bar, e.g. 3725 becomes "01:02:05"
			// and a bar max of 3725.
			mPlaybackEndTimeTxt.setText(changeTimeFormat((int)mTotalTime));
			mPlaybackTimeBar.setMax((int)mTotalTime);

			// Starts the once-a-second poll that fills the elapsed label and bar.
			updatePlayingTime();			

			mCurrentPlaybackStatus = STATUS_PLAYING;
		}
	}
	
	private void pause()
	{				
		try
		{
			// Exceptions are only logged; the UI still switches to paused below.
			mMediaPlayer.pause();
		}
		catch (PlayerException e)
		{
			e.printStackTrace();
		}
		catch (PNetSDKException e)
		{
			e.printStackTrace();
		}
		catch (DNetSDKException e)
		{
			e.printStackTrace();
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
		
		// Cancelling the poll freezes the elapsed label at the paused position.
		stopTimer();

		mStartPlaybackBtn.setBackgroundResource(R.drawable.abc_ic_menu_overflow_material);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
		mCurrentPlaybackStatus = STATUS_PAUSE;
	}
	
	private void resume()
	{		
		try
		{
			mMediaPlayer.resume();
		}
		catch (PlayerException e)
		{
			e.printStackTrace();
		}
		catch (PNetSDKException e)
		{
			e.printStackTrace();
		}
		catch (DNetSDKException e)
		{
			e.printStackTrace();
		}
		catch (MediaPlayerException e)
		{
			e.printStackTrace();
		}
		
		// Restarts the poll that pause() cancelled.
		updatePlayingTime();
		
		mStartPlaybackBtn.setVisibility(View.INVISIBLE);
		mPauseImageButton.setVisibility(View.VISIBLE);
		mCurrentPlaybackStatus = STATUS_PLAYING;	

	}	
	
	private void audio()
	{
		if (mMediaPlayer == null)
		{
			return;
		}
		
		// Audio can only be toggled while the player is playing; in other states the click is
		// ignored.
		if (STATUS_PLAYING !=  mMediaPlayer.getState())
		{
			return;
		}

		if (mAudioIsOpen)
		{
			mMediaPlayer.stopAudio();
			mAudioImageButton.setBackgroundResource(R.drawable.abc_ab_share_pack_mtrl_alpha);
			mAudioIsOpen = false;
		}
		else
		{
			try
			{
				mMediaPlayer.startAudio();
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
			}
			mAudioImageButton.setBackgroundResource(R.drawable.abc_action_bar_item_background_material);
			mAudioIsOpen = true;
		}
	}
	
	private void capture() 
	{
		// The name is timestamp-based, so each capture writes a new file instead of overwriting
		// the last.
		String pictureName = getPictureName();
		if (pictureName != null && mMediaPlayer != null)
		{
			try
			{
				mMediaPlayer.capture(FilePathUtil.getPictureDirPath().getAbsolutePath(), pictureName);
				// The shutter sound and toast run only when capture() returns without throwing.
				AudioPlayUtil.playAudioFile(this, R.raw.paizhao);
				showToast(R.string.camera_capture_saved);
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void stop()
	{		
		if (mMediaPlayer == null)
		{
			if ( DEBUG )
			{
				Log.e(TAG, "handleStop() fail, mMediaPlayer is null !");
			}
			return;
		}
		
		// The poll is cancelled first, then the player is stopped, then exitPlayback restores the
		// stopped look.
		stopTimer();
		mMediaPlayer.stop();
		mCurrentPlaybackStatus = STATUS_STOP;
		exitPlayback();
	}

	
	private void fast()
	{
		// Speed changes go to the player only while it is playing, and no UI changes with them.
		if ( mMediaPlayer != null && mMediaPlayer.getState() == STATUS_PLAYING )
		{
			try
			{
				mMediaPlayer.fast();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			catch (PNetSDKException e)
			{
				e.printStackTrace();
			}
			catch (DNetSDKException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	private void slow()
	{			
		// Like fast(), this acts only while playing and leaves the UI unchanged.
		if ( mMediaPlayer != null && mMediaPlayer.getState() == STATUS_PLAYING )
		{
			try
			{
				mMediaPlayer.slow();
			}
			catch (MediaPlayerException e)
			{
				e.printStackTrace();
			}
			catch (PlayerException e)
			{
				e.printStackTrace();
			}
			catch (PNetSDKException e)
			{
				e.printStackTrace();
			}
			catch (DNetSDKException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void handleUpdatePlayingTime(Message msg)
	{	
		// arg1 carries the polled played time, used both as label text and as bar progress, so it
		// must be in the same units as mTotalTime.
		mPlaybackBeginTimeTxt.setText(changeTimeFormat(msg.arg1));
		mPlaybackTimeBar.setProgress(msg.arg1);
	}
	
	private void handlePlaybackFinished()
	{			
		// Runs on the handler's thread, so stop() can reset the views safely after the file ends.
		stop();
	}

	/**
	 * Resets the bar, both time labels, the button images and the audio flag to the stopped look.
	 * It does not touch the player or the timer.
	 */
	private void exitPlayback()
	{
		mPlaybackTimeBar.setProgress(0);
		mPlaybackBeginTimeTxt.setText(PLAYING_BEGIN_TIME);
		mPlaybackEndTimeTxt.setText(PLAYING_BEGIN_TIME);
		mAudioImageButton.setBackgroundResource(R.drawable.abc_ab_share_pack_mtrl_alpha);
		mAudioIsOpen = false;
		mStartPlaybackBtn.setBackgroundResource(R.drawable.abc_ic_menu_paste_mtrl_am_alpha);
		mStartPlaybackBtn.setVisibility(View.VISIBLE);
		mPauseImageButton.setVisibility(View.INVISIBLE);
	}
	
	private void stopTimer()
	{
		// The timer and the task are each cancelled and cleared, so calling this twice, or with
		// nothing scheduled, does nothing.
		if (mTimer != null)
		{
			 mTimer.cancel();
			 mTimer = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
	
	/**
	 * This cancels an earlier timer and task first, so only one poll runs. The task runs on the
	 * timer's daemon thread every 1000 ms, starting at once, and only posts to the handler, which
	 * updates the views.
	 */
	private void updatePlayingTime() 
	{
		stopTimer();
		// A daemon timer, so its thread does not keep the process alive.
		mTimer = new Timer(true);

		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				
				if (mMediaPlayer != null)
				{
					long tempPlayTime = 0;
					
					try
					{
						// If reading fails, the zero default is still posted, so the label shows
						// 00:00:00 for that tick.
						tempPlayTime = mMediaPlayer.getPlayedTime();
					}
					catch (MediaPlayerException e)
					{
						e.printStackTrace();
					}
					catch (PlayerException e)
					{
						e.printStackTrace();
					}
					
					sendMessage(UPDATE_PLAYING_TIME, tempPlayTime);
				}
			}
		};
		
		if (mTimerTask == null)
		{
			if ( DEBUG )
			{
				Log.e(TAG, "mTimerTask is " + mTimerTask);
			}
		}
		else
		{
			mTimer.schedule(mTimerTask, 0, TIMER_TIME);
		}
	}
	
	private String changeTimeFormat(int time)
	{
		// Treats the value as seconds: 3725 gives hour 1, minute (3725 - 3600) / 60 = 2, second 5,
		// formatted "01:02:05".
		int hour = time / (60*60);
		int minute = (time - hour*60*60) / 60;
		int second = (time - hour*60*60 - minute*60)%60;
		return 	String.format("%02d:%02d:%02d", hour, minute, second);  
	}
	
	private String getPictureName() 
	{
		String pictureName = null;
		Calendar calendar = Calendar.getInstance();
		
		if (calendar == null)
		{
			Log.e(TAG, "getPictureName, calendar is null");
		}
		else
		{
			// Seventeen digits: four for the year, two each for month (Calendar months start at
			// zero, hence +1), day, hour, minute and second, then three for milliseconds.
			String currentTime = String.format("%04d%02d%02d%02d%02d%02d%03d", 
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH), 
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 
					calendar.get(Calendar.SECOND), calendar.get(Calendar.MILLISECOND));  
			pictureName = currentTime + "demouser" + ".jpg";
		}
		return pictureName;
	}

	private void showToast(int msgId) 
	{
		// One Toast is reused, so quick repeated captures replace its text instead of queueing
		// several toasts.
		if (mToast == null) 
		{
			mToast = Toast
					.makeText(FilePlayerActivity.this, getString(msgId), Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
		} 
		else
		{
			mToast.setText(msgId);
		}
		mToast.show();
	}
	
    private void sendMessage(int message, long data) 
    {
        Message msg = new Message();
        msg.what = message;
        // The long is narrowed to int because Message.arg1 is an int.
        msg.arg1 = (int) data;

        if(mMessageHandler != null)
        {
        	mMessageHandler.sendMessage(msg);
        }
    }
	
	/**
	 * Turns the poll's time updates and the end-of-file signal into view work on the main thread.
	 */
	class MessageHandler extends Handler
	{
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	switch (msg.what)
	    	{
	    	case UPDATE_PLAYING_TIME:
	    	{
	    		handleUpdatePlayingTime(msg);
	    		break;
	    	}
	    	case FILE_FINISHED:
	    	{
	    		handlePlaybackFinished();
	    		break;
	    	}
	        default:
	            break;
	    	}
	    }
	}

	@Override
	public void onMessageCallback(int funcId, int arg1, int arg2)
	{
		// Only FILE_FINISHED is acted on; it is forwarded through the handler, not handled here,
		// so the views change on the handler's thread.
		switch (funcId)
		{
		// 文件播放结束
		case FILE_FINISHED:
		{
			sendMessage(FILE_FINISHED, 0);
			break;
		}
		default:
			break;
		}		
	}
}
