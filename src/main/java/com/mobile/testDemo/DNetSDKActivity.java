/*
 * Builds a NetSDKEngine for a fixed hik live-stream URI when the activity is created and registers
 * itself as its data and message listener. Both callbacks have empty bodies, so anything the
 * engine delivers is dropped.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.mobile.netSDK.DataAndMessageCallback;
import com.mobile.netSDK.NetSDKEngine;
import com.mobile.netSDK.NetSDKEngineFactory;
import com.zhiHuiAnJi.R;

public class DNetSDKActivity extends Activity implements DataAndMessageCallback {

	private static final String TAG = null;
	private Uri mUri;
	private NetSDKEngine mNetSDKEngine;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_title_item);
		initDNetSDK();
	}
	
	private void initDNetSDK() {
		// Uri.parse returns a Uri for any non-null string, so the else branch below does not run
		// for this literal.
		mUri = Uri.parse("hik://172.9.4.222:8000/live/main/ch01?userId=1&channelNo=0&streamType=1");

		if (null != mUri) {
			mNetSDKEngine = NetSDKEngineFactory.createNetSDKEngine(mUri);
			mNetSDKEngine.setDataAndMessageListener(this);
		} else {
			Log.e(TAG, "Uri is null!");
		}
	}

	@Override
	public void onDataCallback(int dataType, byte[] dataBuffer, int dataLength) {
		
	}

	@Override
	public void onMessageCallback(int messageType, int receiver, byte[] messageData) {
		
	}
}
