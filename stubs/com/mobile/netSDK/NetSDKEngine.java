// Stand-in for the video SDK's com.mobile.netSDK.NetSDKEngine (vendor jar plus native network
// code, not served). It opens no connection: a playback window's packets are made here, one per
// 40 ms of stream time, each carrying its stream time in ms (8 bytes, big-endian).
package com.mobile.netSDK;

import android.net.Uri;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.PNetSDKException;

import java.nio.ByteBuffer;

public class NetSDKEngine {
	private static final int FRAME_MS = 40;
	private static final int DATA_TYPE_STREAM = 1;

	private final boolean mDevice;
	private DataAndMessageCallback mCallback;
	private volatile Thread mThread;
	private volatile long mStart, mEnd, mPosition;

	NetSDKEngine(boolean device) {
		mDevice = device;
	}

	public void setDataAndMessageListener(DataAndMessageCallback callback) {
		mCallback = callback;
	}

	/** Reads a "key=number" parameter anywhere in a stream address (query or "|&" part); -1 if absent. */
	public static long param(String uri, String key) {
		for (String part : uri.split("[?&|/]")) {
			if (part.startsWith(key + "=")) {
				try {
					return Long.parseLong(part.substring(key.length() + 1));
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}

	/** Plays back the window that the address names (startTime/endTime, epoch ms). */
	public synchronized void playbackStart(Uri uri) throws PNetSDKException, DNetSDKException {
		long start = param(uri.toString(), "startTime");
		long end = param(uri.toString(), "endTime");
		if (start < 0 || end <= start) {
			String msg = "no playback window in " + uri;
			if (mDevice) {
				throw new DNetSDKException(msg);
			}
			throw new PNetSDKException(msg);
		}
		playbackStop();
		mStart = start;
		mEnd = end;
		mPosition = start;
		Thread thread = new Thread(this::deliver, "NetSDKEngine playback");
		thread.setDaemon(true);
		mThread = thread;
		thread.start();
	}

	private void deliver() {
		while (mThread == Thread.currentThread() && mPosition < mEnd) {
			byte[] packet = ByteBuffer.allocate(8).putLong(mPosition).array();
			if (mCallback != null) {
				mCallback.onDataCallback(DATA_TYPE_STREAM, packet, packet.length);
			}
			mPosition += FRAME_MS;
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void playbackStop() {
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	/** Moves the playback to a time (epoch ms) inside the window. */
	public void playbackLocate(long timeMillis, Object reserved) throws PNetSDKException {
		if (mThread == null || timeMillis < mStart || timeMillis >= mEnd) {
			throw new PNetSDKException("cannot locate " + timeMillis + " outside the playing window");
		}
		mPosition = timeMillis;
	}
}
