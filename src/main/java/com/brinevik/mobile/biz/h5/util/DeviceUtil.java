/*
 * Supplies a device identifier that stays the same across calls and restarts by keeping it in
 * three places: a static field, a private SharedPreferences entry and a hidden file under external
 * storage keyed by application id. getDeviceUUID() looks in that order, then falls back to the
 * telephony device id or a random UUID, and writes the chosen value back to the stores. Every
 * storage and telephony read is gated on a runtime permission and yields an empty string when
 * refused.
 */
package com.brinevik.mobile.biz.h5.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brinevik.mobile.biz.h5.plugin.util.PermissionHelper;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.AndroidUtil;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUtil {
	/**
	 * Built from the external storage root once, when the class loads.
	 */
	private static final String saveFilePath = Environment
			.getExternalStorageDirectory() + "/.INSTALLATION";
	private static File getDeviceIdFile(Context ctx) {
		String rootPath = saveFilePath + File.separator
				+ AndroidUtil.getApplicationId(ctx);
		File rootFilePath = new File(rootPath);
		if (!rootFilePath.exists()){
			// Creating missing directories lets putDeviceIdToFile open the file for writing.
			rootFilePath.mkdirs();
		}
		File mFile = new File(rootFilePath,"YT_DEVICE.SID");
		return mFile;
	}

	private static String getDeviceId(Context context) {
		String SId = "";
		// The telephony id is tried only on API 28 and below with READ_PHONE_STATE granted; any
		// exception leaves the empty string.
		if (Build.VERSION.SDK_INT <= 28){
			if (PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
				try {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (!StringUtil.isEmpty(tm.getDeviceId())){
						SId = tm.getDeviceId();
					}
				} catch (Exception ex) {
				}
			}
		}
		return SId;
	}

	private static String getDeviceIdFromFile(Context context, File file) throws IOException {
		String SId = "";
		if (PermissionHelper.isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			try {
				RandomAccessFile mReader = new RandomAccessFile(file, "r");
				byte[] bytes = new byte[(int)mReader.length()];
				mReader.readFully(bytes);
				mReader.close();
				// The whole file, decoded with the default charset, is the id; a read error falls
				// through to the empty result.
				return new String(bytes);
			}catch (Exception e){
			}
		}
		return SId;
	}

	private static String getDeviceIdFromSp(Context context){
		SharedPreferences sp = context.getSharedPreferences("YT_DEVICE.SP", Activity.MODE_PRIVATE);
		return sp.getString("YT_DEVICE_SID", "");
	}

	private static String getDeviceIdOrUUID(Context context) {
		String SId = getDeviceId(context);
		if (TextUtils.isEmpty(SId)) {
			SId = UUID.randomUUID().toString();
		}
		return SId;
	}

	private static String deviceId = "";

	/**
	 * Returns the cached id, else the prefs value, else the file value or a newly made one; the
	 * result is written to prefs, and a prefs hit is copied to the file so the two stay in step.
	 */
	public static synchronized String getDeviceUUID(Context context) {
		if (TextUtils.isEmpty(DeviceUtil.deviceId)) {
			DeviceUtil.deviceId = getDeviceIdFromSp(context);
			if (TextUtils.isEmpty(DeviceUtil.deviceId)) {
				File mFile = getDeviceIdFile(context);
				try {
					if (!mFile.exists()) {
						DeviceUtil.deviceId = getDeviceIdOrUUID(context);
						putDeviceIdToFile(context, mFile, DeviceUtil.deviceId);
					} else {
						DeviceUtil.deviceId = getDeviceIdFromFile(context, mFile);
						// An empty or unreadable file produces a fresh id, which is saved to prefs
						// below but not rewritten to the file.
						if (TextUtils.isEmpty(DeviceUtil.deviceId)) {
							DeviceUtil.deviceId = getDeviceIdOrUUID(context);
						}
					}
				} catch (Exception e) {
					Logs.e(Exception.class.getSimpleName(), e.getMessage(), e);
				}
				putDeviceIdToSp(context, DeviceUtil.deviceId);
			} else {
				File mFile = getDeviceIdFile(context);
				try {
					putDeviceIdToFile(context, mFile, DeviceUtil.deviceId);
				} catch (IOException e) {
					Logs.e(Exception.class.getSimpleName(), e.getMessage(), e);
				}
			}
		}
		return DeviceUtil.deviceId;
	}

	private static void putDeviceIdToSp(Context context, String value){
		SharedPreferences sp = context.getSharedPreferences("YT_DEVICE.SP", Activity.MODE_PRIVATE);
		// commit() writes synchronously, so the value is on disk before the method returns.
		sp.edit().putString("YT_DEVICE_SID", value).commit();
	}

	private static void putDeviceIdToFile(Context context, File file, String value) throws IOException {
		// Without write permission nothing is stored; otherwise the file is truncated and replaced
		// by the value's bytes.
		if (PermissionHelper
				.isPermissionGranted(
						context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			FileOutputStream mFileOutputStream = new FileOutputStream(file);
			mFileOutputStream.write(value.getBytes());
			mFileOutputStream.close();
		}
	}
}
