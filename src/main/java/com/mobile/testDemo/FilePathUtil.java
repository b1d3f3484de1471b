package com.mobile.testDemo;

import android.os.Environment;

import java.io.File;

/**
 * The folders on external storage where snapshots and recordings are saved; each is created when
 * asked for.
 */
public class FilePathUtil {

	public static File getPictureDirPath() {
		return dir(Environment.DIRECTORY_PICTURES);
	}

	public static File getVideoDirPath() {
		return dir(Environment.DIRECTORY_MOVIES);
	}

	private static File dir(String type) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(type), "testDemo");
		dir.mkdirs();
		return dir;
	}
}
