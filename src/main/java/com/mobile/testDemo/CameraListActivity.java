/*
 * Returns a camera stream address to the activity that started it, through setResult and finish.
 * The ActivityName extra picks live (0) or playback (1) mode, and a click on one of four views,
 * matched by id, builds the address for that mode. The addresses are either fixed RTSP strings or
 * hik URLs whose user id comes from loginDevice, which logs into the device, searches one day of
 * recordings and logs each one. The playback branches also return StartTime and EndTime extras in
 * epoch milliseconds.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.mobile.util.CLog;
import com.zhiHuiAnJi.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraListActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CameraListActivity";
	private Button mGetCameraInfoBtn = null;
	/**
	 * Extra key under which every branch returns the stream address.
	 */
	private final String CAMERA_INFO = "CameraInfo";
	private final String ACTIVITY_NAME = "ActivityName";
	private boolean isPlayBack = false;
	/**
	 * Id from the last NET_DVR_Login_V30 call; a negative value is logged as a failed login.
	 */
	private int mLoginId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_bar_view_list_nav_layout);
		getView();
		init();
	}

	private void getView() {
		mGetCameraInfoBtn = (Button) findViewById(R.string.app_is_download_please_wait);
		mGetCameraInfoBtn.setOnClickListener(this);
	}

	private void init() {
		// A missing extra reads as 0, live mode; a value other than 0 or 1 leaves isPlayBack at
		// its default of false.
		int activityType = getIntent().getIntExtra(ACTIVITY_NAME, 0);
		if (activityType == 1) {
			isPlayBack = true;
		} else if (activityType == 0) {
			isPlayBack = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Each id acts only in its own mode; a click in the other mode does nothing and the
		// activity stays open.
		switch (v.getId()) {
		case R.string.app_is_download_please_wait:
			if (!isPlayBack) {
				getCameraInfo();
			}
			break;
		case R.string.back:
			if (isPlayBack) {
				getPlatformPlayback();
			}
			break;

		case R.string.app_name:
			if (!isPlayBack) {
				getDLiveCameraInfo();
			}
			break;
		case R.string.browser_dialog_error:
			if (isPlayBack) {
				getPlaybackCameraInfo();
			}
			break;
		default:
			break;
		}
	}

	private void getCameraInfo() {
		Intent intent = new Intent();
		// User name and password come from string resources and are embedded in the address, which
		// ends with a bare question mark.
		String info = "rtsp://10.64.49.35:554/hc" + "8://10.99.101.79:8000:0:1:" + getString(R.string.camera_device_user)
				+ ":" + getString(R.string.camera_device_password) + "?";// 平台套壳海康实时流

		intent.putExtra(CAMERA_INFO, info);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 退出到平台App返回平台录像回放URL地址
	 * */
	private void getPlatformPlayback() {
		Intent intent = new Intent();
		String info = "";

		// 秒拍录像回放
		info = "rtsp://10.64.49.34:6454/pcnvr://pcnvrAddr=127.0.0.1&pcnvrPort=6402&readSessionID=87944b73223e44428e9bd4d339067cc9&playMode=0";
		long startTime;
		long endTime;
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, so 11 is December; the milliseconds field keeps the
		// value from getInstance, but both set calls share it, so the window is exactly 10
		// minutes, 600000 ms.
		calendar.set(2012, 11, 12, 15, 10, 0);
		startTime = calendar.getTimeInMillis();
		CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
		calendar.set(2012, 11, 12, 15, 20, 0);
		endTime = calendar.getTimeInMillis();

		// The appended part starts with "|&", which the split below treats as two separators.
		info = info + "|&startTime=" + startTime + "&endTime=" + endTime + "&deviceName=" + getString(R.string.camera_device_user)
				+ "&devicePassword=" + getString(R.string.camera_device_password);

		// The tokens are logged with the password masked; info keeps it.
		String logged = info.replaceFirst("devicePassword=[^&]*", "devicePassword=***");
		// Splitting on any of &, ;, / and | gives one token per parameter;
		// "playMode=0|&startTime=T" yields "playMode=0", an empty token and "startTime=T".
		for (String temp : logged.split("[&;/|]")) {
			CLog.e(getClass().getSimpleName(), "tempString: " + temp);
		}
		String keyString = "startTime";
		for (String temp : logged.split("[&;/|]")) {
			CLog.e(getClass().getSimpleName(), "tempString1: " + temp);
			// Only a token that begins with startTime= and has at least one character after it
			// matches, so this logs just the start-time parameter.
			Pattern pat = Pattern.compile("^" + keyString + "=.+", Pattern.MULTILINE | Pattern.DOTALL);
			Matcher mat = pat.matcher(temp);
			if (mat.find()) {
				CLog.e(getClass().getSimpleName(), "tempString2: " + mat.group());
			}
		}

		setResult(Activity.RESULT_OK, intent);
		intent.putExtra("StartTime", startTime);
		intent.putExtra("EndTime", endTime);
		intent.putExtra(CAMERA_INFO, info);

		finish();
	}

	private long getPlayEndTime() {
		return 0;
	}
	
	/**获取海康设备实时流url地址*/
	private void getDLiveCameraInfo() {
		Intent intent = new Intent();
		String cameraInfo = createLiveUrl();
		intent.putExtra(CAMERA_INFO, cameraInfo);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/** 获取海康设备录像回放URL地址 */
	private void getPlaybackCameraInfo() {
		Intent intent = new Intent();

		// Runs loginDevice, including its recording search, before anything is returned; an empty
		// string comes back when the login id is -1.
		String cameraInfo = createPlaybackUrl();
		intent.putExtra(CAMERA_INFO, cameraInfo);

		long startTime = 0, endTime = 0;
		Calendar calendar = Calendar.getInstance();
		// Zero-based month 10 is the eleventh month, matching dwMonth = 11 in loginDevice, where
		// the month is written one-based; the day starts at 00:00, as the URL's window does.
		calendar.set(2014, 10, 4, 0, 0, 0);
		startTime = calendar.getTimeInMillis();
		intent.putExtra("StartTime", startTime);
		// Same day at 23:59:59, so the window is 86399000 ms, which matches the search stop time
		// set in loginDevice.
		calendar.set(2014, 10, 4, 23, 59, 59);
		endTime = calendar.getTimeInMillis();
		intent.putExtra("EndTime", endTime);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 登录摄像机并返回登录Id，同时查找并打印录像文件信息
	 * */
	private int loginDevice() {
		HCNetSDK hcNetSDK = HCNetSDK.getInstance();

		// The SDK is initialised on every call, so each live or playback click logs in again and
		// overwrites mLoginId.
		hcNetSDK.NET_DVR_Init();

		NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
		CLog.e(getClass().getSimpleName(), "NetSDKVersion: " + "netsdkVersion" + hcNetSDK.NET_DVR_GetSDKVersion());
		mLoginId = hcNetSDK.NET_DVR_Login_V30("10.20.53.67", 8000, getString(R.string.camera_device_user),
				getString(R.string.camera_device_password), deviceInfo);

		if (mLoginId < 0) {
			CLog.e(getClass().getSimpleName(), "loginDevice loginId < 0 And LastError: " + hcNetSDK.NET_DVR_GetLastError());
		}

		// The search asks for channel 36 over one full day, 00:00:00 to 23:59:59, the same channel
		// and window the playback URL requests.
		NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();

		fileCond.dwFileType = 0xff;
		fileCond.lChannel = 36;
		fileCond.dwIsLocked = 0xff;
		fileCond.dwUseCardNo = 0;
		fileCond.struStartTime.dwYear = 2014;
		fileCond.struStartTime.dwMonth = 11;
		fileCond.struStartTime.dwDay = 4;
		fileCond.struStartTime.dwHour = 0;
		fileCond.struStartTime.dwMinute = 0;
		fileCond.struStartTime.dwSecond = 0;
		fileCond.struStopTime.dwYear = 2014;
		fileCond.struStopTime.dwMonth = 11;
		fileCond.struStopTime.dwDay = 4;
		fileCond.struStopTime.dwHour = 23;
		fileCond.struStopTime.dwMinute = 59;
		fileCond.struStopTime.dwSecond = 59;
		// A negative handle marks a failed search; after the loop the handle is closed only when
		// it is non-negative.
		int fileHandle =  hcNetSDK.NET_DVR_FindFile_V30(mLoginId, fileCond);
		if (fileHandle < 0) {
			CLog.e(getClass().getSimpleName(), "loginDevice NET_DVR_FindFile_V30 fail LastError: " + hcNetSDK.NET_DVR_GetLastError());
		} else {
			CLog.e(getClass().getSimpleName(), "loginDevice fileHandle: " + fileHandle);
		}
		/* 查找文件信息 */
		NET_DVR_FINDDATA_V30 fileData = new  NET_DVR_FINDDATA_V30();
		int filecount =0;
		// Pulls results one at a time: a success logs the entry's fields and raises filecount, an
		// in-progress status asks again at once, and no-file, no-more-file or any other status
		// ends the loop.
		for(;;)
		{
		    int ret = hcNetSDK.NET_DVR_FindNextFile_V30(fileHandle, fileData);
		    if(ret == HCNetSDK.NET_DVR_FILE_SUCCESS)
		    {
		        CLog.i(TAG, "loginDevice" + filecount + " find file success, file info");
		        CLog.i(TAG, "loginDevice" + filecount + " file sFileName" +fileData.sFileName);
		        CLog.i(TAG, "loginDevice" + filecount + " file byFileType" +fileData.byFileType);
		        CLog.i(TAG, "loginDevice" + filecount + " file byLocked" +fileData.byLocked);
		        CLog.i(TAG, "loginDevice" + filecount + " file dwFileSize" +fileData.dwFileSize);
		        CLog.i(TAG, "loginDevice" + filecount + " file struStartTime" +fileData.struStartTime.ToString());
		        CLog.i(TAG, "loginDevice" + filecount + " file struStopTime" +fileData.struStopTime.ToString());
		        CLog.i(TAG, "loginDevice" + filecount + " file byRes" +fileData.byRes);
		        CLog.i(TAG, "loginDevice" + filecount + " file sCardNum" +fileData.sCardNum);
		        filecount++;
		    }
		    else if(ret == HCNetSDK.NET_DVR_ISFINDING)
		    {
		        CLog.i(TAG, "loginDevice find file NET_DVR_ISFINDING");
		        continue;
		    }
		    else if((ret == HCNetSDK.NET_DVR_NOMOREFILE) || (ret == HCNetSDK.NET_DVR_FILE_NOFIND))
		    {
		        CLog.i(TAG, "loginDevice no file or no more file");
		        break;
		    }
		    else
		    {
		        CLog.i(TAG, "loginDevice find file fail for illegal get file state");
		        break;
		    }
		}
		/* 停止查找 */
		if(fileHandle >= 0)
		{
		    hcNetSDK.NET_DVR_FindClose_V30(fileHandle);
		}
		CLog.i(TAG, "loginDevice success");

		// The id is returned whether or not login or search worked, so callers test it themselves.
		return mLoginId;
	}

	private String createPlaybackUrl() {

		int loginId;
		StringBuilder builder = new StringBuilder();
		loginId = loginDevice();
		// Only an id of exactly -1 yields an empty address; every other id is written into the URL
		// as userid.
		if (-1 == loginId) {
			return "";
		} else {
			long startTime;
			long endTime;
			Calendar calendar = Calendar.getInstance();
			// Recomputes the same day window as getPlaybackCameraInfo; the two use separate
			// Calendar instances, so their millisecond fields may differ.
			calendar.set(2014, 10, 4, 0, 0, 0);
			startTime = calendar.getTimeInMillis();
			CLog.e(getClass().getSimpleName(), "long millis time: " + startTime);
			calendar.set(2014, 10, 4, 23, 59, 59);
			endTime = calendar.getTimeInMillis();
			CLog.e(getClass().getSimpleName(), "long millis time: " + endTime);

			builder.append("hik://");
			builder.append("10.20.53.67");
			builder.append(":");
			builder.append("8000");
			builder.append("/");
			builder.append("vodbytime");
			builder.append("/");
			builder.append("userid.mp4");
			builder.append("?");
			builder.append("userid").append("=").append(loginId);
			builder.append("&");
			builder.append("channelNo").append("=").append("36");
			builder.append("&");
			builder.append("streamType").append("=").append("1");
			builder.append("&");
			builder.append("startTime").append("=").append(startTime);
			builder.append("&");
			builder.append("endTime").append("=").append(endTime);

		}
		return builder.toString();
	}

	private String createLiveUrl() {
		int loginId;
		StringBuilder builder = new StringBuilder();
		loginId = loginDevice();
		if (-1 == loginId) {
			return "";
		} else {
			// Same host, port, channel and stream type as the playback URL, but with the path live
			// and no time parameters.
			builder.append("hik://");
			builder.append("10.20.53.67");
			builder.append(":");
			builder.append("8000");
			builder.append("/");
			builder.append("live");
			builder.append("?");
			builder.append("userid").append("=").append(loginId);
			builder.append("&");
			builder.append("channelNo").append("=").append("36");
			builder.append("&");
			builder.append("streamType").append("=").append("1");
		}
		return builder.toString();
	}
}
