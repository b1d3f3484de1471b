/*
 * Test screen that drives a NetSDKEngine through recorded playback. onCreate builds the engine
 * from a fixed Uri and registers this activity for its callbacks. The start, stop and locate
 * buttons call playbackStart, playbackStop and playbackLocate. The address for playbackStart comes
 * from getPlatformPlayback, which appends a fixed time range and device login to a base URL. Data
 * packets arrive in onDataCallback, are counted there, and the count and latest size are shown on
 * the UI thread.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;
import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.mobile.util.CLog;
import com.zhiHuiAnJi.R;

import java.util.Calendar;

public class PNetSDKActivity extends Activity implements DataAndMessageCallback,
		View.OnClickListener {

	private final String TAG = this.getClass().toString();

	private TextView mPackageInfoTextView = null;
	private volatile long mPackageIndex = 0;

	private Uri mUri = null;
	private NetSDKEngine mNetSDKEngine = null;

	private int mClickNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// P Net SDK
		setContentView(R.layout.abc_action_mode_bar);
		getView();
		initLive();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen stops a running playback.
		stop();
		super.onDestroy();
	}

	private void initLive() {
		mUri = Uri.parse("rtsp://10.64.49.35:554/hc8://10.99.101.79:8000:0:1:admin:PASSWORD?1:1:1:1");

		if (mUri == null) {
			Log.e(TAG, "Uri is null!");
			return;

		} else {
			// The factory chooses the engine from the Uri. The listener must be set before
			// playbackStart, or packets are not reported to this activity.
			mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
			mNetSDKEngine.setDataAndMessageListener(this);
		}
	}

	private void getView() {
		mPackageInfoTextView = (TextView) findViewById(R.id.info);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.start:
			start();
			break;

		case R.id.stop:
			stop();
			break;

		case R.id.transparent:
			location();
			break;
		}
	}

	private void start() {
		if (mNetSDKEngine != null) {
			if (mUri != null) {
				try {
					// The field mUri only decides whether a start is attempted; playbackUri is the
					// address played.
					Uri playbackUri = getPlatformPlayback(mClickNum);
					if (playbackUri == null) {
						CLog.e(this.getClass().getSimpleName(), "mUri is null!");

					} else {
						mNetSDKEngine.playbackStart(playbackUri);
						// mClickNum counts only the starts that did not throw.
						++mClickNum;
					}
				} catch (PNetSDKException e) {
					e.printStackTrace();
				} catch (DNetSDKException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void stop() {
		if (mNetSDKEngine != null) {
			if (mUri != null) {
				// This is called even if playback was never started, both from the stop button and
				// from onDestroy.
				mNetSDKEngine.playbackStop(); // 停止播放
			}
		}
	}
	
	private void location() {
		if(mNetSDKEngine != null) {
			try {
				Calendar calTime = Calendar.getInstance();
				// Calendar.set with six fields leaves the milliseconds from getInstance unchanged,
				// so the located time carries the current millisecond fraction.
				calTime.set(2012, 11, 10, 10, 00, 00);
				mNetSDKEngine.playbackLocate(calTime.getTimeInMillis(), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Uri getPlatformPlayback(int clickNum) {
		String baseUrl = "rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=SESSION_ID&playMode=0";
		Calendar calendar = Calendar.getInstance();
		calendar.set(2012, 11, 10, 11, 00, 00);
		// Like the locate time, startTime and endTime are epoch milliseconds that include the
		// current millisecond fraction.
		long startTime = calendar.getTimeInMillis();
		CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
		calendar.set(2012, 11, 10, 23, 59, 59);
		long endTime = calendar.getTimeInMillis();
		// The result is the base URL, then "|&", then
		// "startTime=<ms>&endTime=<ms>&deviceName=admin&devicePassword=..." joined with "&".
		baseUrl = new StringBuilder(baseUrl).append("|&")
										.append("startTime=" + startTime)
										.append("&").append("endTime=" + endTime)
										.append("&").append("deviceName=admin")
										.append("&").append("devicePassword=PASSWORD").toString();
		return Uri.parse(baseUrl);
	}

	@Override
	public void onDataCallback(int dataType, byte[] dataBuffer, int dataLength) {
		// Incremented on the callback thread only and read later on the UI thread (volatile, so
		// that read is whole and current). The text shows only the newest count and size.
		++mPackageIndex;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mPackageInfoTextView != null) {
					mPackageInfoTextView.setText("PackageNo: \n"
							+ mPackageIndex + "\nPackageSize: \n" + dataLength);
				}
			}
		});
	}

	/**
	 * Engine messages are ignored. Only data packets update the screen.
	 */
	@Override
	public void onMessageCallback(int messageType, int receiver, byte[] messageData) {
	}
}
