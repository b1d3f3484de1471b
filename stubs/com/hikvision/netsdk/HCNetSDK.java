// Stand-in for Hikvision's HCNetSDK com.hikvision.netsdk.HCNetSDK (vendor jar plus native network
// code, not served). It opens no connection: a login is checked from what it is given, and the
// stand-in device records each channel all the time, so a search finds one file per clock hour
// of the window asked for.
package com.hikvision.netsdk;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HCNetSDK {
	public static final int NET_DVR_FILE_SUCCESS = 1000;
	public static final int NET_DVR_FILE_NOFIND = 1001;
	public static final int NET_DVR_ISFINDING = 1002;
	public static final int NET_DVR_NOMOREFILE = 1003;

	private static final int NOERROR = 0, NOINIT = 3, NOTLOGIN = 7, PARAMETER_ERROR = 17;
	private static final int BYTES_PER_SECOND = 256 * 1024;
	private static final HCNetSDK INSTANCE = new HCNetSDK();

	private boolean mInit;
	private int mLastError = NOERROR;
	private int mNextId;
	private int mNextHandle;
	private final Set<Integer> mLogins = new HashSet<>();
	private final Map<Integer, ArrayDeque<NET_DVR_FINDDATA_V30>> mSearches = new HashMap<>();
	private final Map<Integer, Boolean> mFound = new HashMap<>();

	public static HCNetSDK getInstance() {
		return INSTANCE;
	}

	public synchronized boolean NET_DVR_Init() {
		mInit = true;
		return true;
	}

	public int NET_DVR_GetSDKVersion() {
		// Fixed here; the real SDK reports its own version.
		return 0x04000000;
	}

	public synchronized int NET_DVR_GetLastError() {
		return mLastError;
	}

	/** Returns a login id (0, 1, ...) or -1: needs NET_DVR_Init, an IPv4 address, a port, user and password. */
	public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password,
			NET_DVR_DEVICEINFO_V30 deviceInfo) {
		if (!mInit) {
			return fail(NOINIT);
		}
		// Only the argument formats are checked and deviceInfo stays unfilled; the real SDK logs
		// in to the device and fills it.
		if (ip == null || !ip.matches("(\\d{1,3}\\.){3}\\d{1,3}") || port < 1 || port > 65535
				|| user == null || user.isEmpty() || password == null || password.isEmpty()) {
			return fail(PARAMETER_ERROR);
		}
		mLogins.add(mNextId);
		mLastError = NOERROR;
		return mNextId++;
	}

	public synchronized int NET_DVR_FindFile_V30(int loginId, NET_DVR_FILECOND cond) {
		if (!mLogins.contains(loginId)) {
			return fail(NOTLOGIN);
		}
		long from = millis(cond.struStartTime), to = millis(cond.struStopTime);
		// cond's file type and lock fields are ignored here, whereas the real SDK filters the
		// device's recordings by them.
		if (cond.lChannel < 1 || from < 0 || to <= from) {
			return fail(PARAMETER_ERROR);
		}
		ArrayDeque<NET_DVR_FINDDATA_V30> files = new ArrayDeque<>();
		Calendar hour = Calendar.getInstance();
		hour.setTimeInMillis(from);
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		while (hour.getTimeInMillis() < to) {
			long start = Math.max(from, hour.getTimeInMillis());
			hour.add(Calendar.HOUR_OF_DAY, 1);
			long stop = Math.min(to, hour.getTimeInMillis());
			NET_DVR_FINDDATA_V30 file = new NET_DVR_FINDDATA_V30();
			file.struStartTime = time(start);
			file.struStopTime = time(stop);
			file.sFileName = "ch" + cond.lChannel + "_" + file.struStartTime.ToString().replaceAll("\\D", "");
			file.dwFileSize = (int) ((stop - start) / 1000 * BYTES_PER_SECOND);
			files.add(file);
		}
		int handle = mNextHandle++;
		mSearches.put(handle, files);
		mFound.put(handle, false);
		mLastError = NOERROR;
		return handle;
	}

	public synchronized int NET_DVR_FindNextFile_V30(int handle, NET_DVR_FINDDATA_V30 data) {
		ArrayDeque<NET_DVR_FINDDATA_V30> files = mSearches.get(handle);
		if (files == null) {
			return fail(PARAMETER_ERROR);
		}
		NET_DVR_FINDDATA_V30 next = files.poll();
		// Never answers NET_DVR_ISFINDING, which the real SDK returns while the device is still
		// searching; the whole result is ready at once here.
		if (next == null) {
			return mFound.get(handle) ? NET_DVR_NOMOREFILE : NET_DVR_FILE_NOFIND;
		}
		mFound.put(handle, true);
		data.sFileName = next.sFileName;
		data.struStartTime = next.struStartTime;
		data.struStopTime = next.struStopTime;
		data.dwFileSize = next.dwFileSize;
		return NET_DVR_FILE_SUCCESS;
	}

	public synchronized boolean NET_DVR_FindClose_V30(int handle) {
		mFound.remove(handle);
		return mSearches.remove(handle) != null;
	}

	private int fail(int error) {
		mLastError = error;
		return -1;
	}

	private static long millis(NET_DVR_TIME t) {
		if (t.dwMonth < 1 || t.dwMonth > 12 || t.dwDay < 1 || t.dwDay > 31) {
			return -1;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
		return c.getTimeInMillis();
	}

	private static NET_DVR_TIME time(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		NET_DVR_TIME t = new NET_DVR_TIME();
		t.dwYear = c.get(Calendar.YEAR);
		t.dwMonth = c.get(Calendar.MONTH) + 1;
		t.dwDay = c.get(Calendar.DAY_OF_MONTH);
		t.dwHour = c.get(Calendar.HOUR_OF_DAY);
		t.dwMinute = c.get(Calendar.MINUTE);
		t.dwSecond = c.get(Calendar.SECOND);
		return t;
	}
}
