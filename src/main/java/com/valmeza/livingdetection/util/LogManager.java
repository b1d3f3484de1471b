package com.valmeza.livingdetection.util;

import android.content.Context;

import com.valmeza.livingdetection.device.ByteUtils;
import com.valmeza.livingdetection.device.HashUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Log collection for upload: when on, MyLog also appends every line to
 * files/es_ldt_log/&lt;business id&gt;.log, one file per detection token.
 */
public class LogManager {
	private static File dir;
	private static String businessId = "default";

	public static synchronized void init(Context context, boolean upload) {
		dir = upload ? new File(context.getFilesDir(), "es_ldt_log") : null;
	}

	public static synchronized void setBusinessId(String id) {
		businessId = ByteUtils.toHexString(HashUtils.digest(HashUtils.HashAlgorithm.MD5.getAlgorithm(),
				id.getBytes(StandardCharsets.UTF_8)));
	}

	/** The file that collects the current run's lines, or null when collection is off. */
	public static synchronized File getLogFile() {
		return dir == null ? null : new File(dir, businessId + ".log");
	}

	static synchronized void append(String level, String msg) {
		File file = getLogFile();
		if (file == null) {
			return;
		}
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file, true)) {
			w.write(level + " " + msg + "\n");
		} catch (IOException e) {
			android.util.Log.e("EsLDT", "log file: " + e.getMessage());
		}
	}
}
