// Stand-in for the video SDK's com.mobile.mediaplayer.MediaPlayer (vendor jar plus native decoder
// and renderer, not served). It opens no connection and decodes nothing: it keeps the player's
// state and stream clock, reads a local MP4's length from its movie header, reports its messages,
// and writes the snapshots (JPEG of the current frame: a plain card with the address and time) and
// recordings (an MP4 container whose movie header holds the recorded length) that it is asked for.
package com.mobile.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.exception.DNetSDKException;
import com.mobile.exception.MediaPlayerException;
import com.mobile.exception.PNetSDKException;
import com.mobile.exception.PlayerException;
import com.mobile.netSDK.NetSDKEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class MediaPlayer {
	private static final int STOP = 0, PLAYING = 1, PAUSE = 2;
	private static final int MSG_STARTED = 0, MSG_END = 1;

	private final Uri mUri;
	private final File mFile;
	private long mLengthMs = -1; // -1: a live stream
	private int mState = STOP;
	private MediaPlayerMessageCallback mCallback;
	private SurfaceHolder mHolder;
	private boolean mAudio;
	private long mBaseMs, mSinceMs;
	private float mSpeed = 1;
	private boolean mEndReported;
	private File mRecordFile;
	private long mRecordFromMs;

	MediaPlayer(Uri uri, File file) {
		mUri = uri;
		mFile = file;
	}

	/** /mnt/sdcard and /sdcard are the old names of the primary external storage, as on the device. */
	static File localFile(String path) {
		for (String alias : new String[]{"/mnt/sdcard", "/sdcard"}) {
			if (path.startsWith(alias + "/")) {
				return new File(Environment.getExternalStorageDirectory(), path.substring(alias.length() + 1));
			}
		}
		return new File(path);
	}

	public synchronized int getState() {
		return mState;
	}

	public synchronized void setMessageCallback(MediaPlayerMessageCallback callback) {
		mCallback = callback;
	}

	public synchronized void start(SurfaceView view) throws MediaPlayerException, PlayerException,
			PNetSDKException, DNetSDKException {
		if (mState != STOP) {
			return;
		}
		String address = mUri.toString();
		if (mFile != null) {
			mLengthMs = mp4LengthMs(mFile);
			if (mLengthMs < 0) {
				throw new PlayerException("not an MP4 file: " + mFile);
			}
		} else {
			if ("hik".equals(mUri.getScheme()) && NetSDKEngine.param(address, "userid") < 0) {
				throw new DNetSDKException("no device login (userid) in " + address);
			}
			long start = NetSDKEngine.param(address, "startTime");
			long end = NetSDKEngine.param(address, "endTime");
			mLengthMs = start >= 0 && end > start ? end - start : -1;
		}
		mHolder = view == null ? null : view.getHolder();
		mBaseMs = 0;
		mSinceMs = SystemClock.elapsedRealtime();
		mSpeed = 1;
		mEndReported = false;
		mState = PLAYING;
		report(MSG_STARTED);
	}

	public synchronized void stop() {
		if (mRecordFile != null) {
			stopRecord();
		}
		mAudio = false;
		mBaseMs = 0;
		mState = STOP;
	}

	public synchronized void pause() throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		expect(PLAYING, "pause");
		mBaseMs = position();
		mState = PAUSE;
	}

	public synchronized void resume() throws PlayerException, PNetSDKException, DNetSDKException,
			MediaPlayerException {
		expect(PAUSE, "resume");
		mSinceMs = SystemClock.elapsedRealtime();
		mState = PLAYING;
	}

	public synchronized void startAudio() throws PlayerException, MediaPlayerException {
		expect(PLAYING, "start audio");
		mAudio = true;
	}

	public synchronized void stopAudio() {
		mAudio = false;
	}

	public synchronized void fast() throws MediaPlayerException, PlayerException, PNetSDKException,
			DNetSDKException {
		setSpeed(Math.min(8, mSpeed * 2));
	}

	public synchronized void slow() throws MediaPlayerException, PlayerException, PNetSDKException,
			DNetSDKException {
		setSpeed(Math.max(0.125f, mSpeed / 2));
	}

	private void setSpeed(float speed) {
		expect(PLAYING, "change speed");
		mBaseMs = position();
		mSinceMs = SystemClock.elapsedRealtime();
		mSpeed = speed;
	}

	public synchronized void createViewSurface(SurfaceHolder holder) throws PlayerException,
			MediaPlayerException {
		mHolder = holder;
	}

	public synchronized void destroyViewSurface() {
		mHolder = null;
	}

	/** Moves to a time in ms from the start of the file or window. */
	public synchronized void setPlayedTime(long timeMs, Object reserved) throws MediaPlayerException,
			PlayerException, PNetSDKException, DNetSDKException {
		if (mState == STOP || mLengthMs < 0 || timeMs < 0 || timeMs > mLengthMs) {
			throw new PlayerException("cannot seek to " + timeMs + " ms");
		}
		mBaseMs = timeMs;
		mSinceMs = SystemClock.elapsedRealtime();
		mEndReported = false;
	}

	/** The played time in seconds; reaching the end of a file or window is reported once. */
	public long getPlayedTime() throws MediaPlayerException, PlayerException {
		MediaPlayerMessageCallback endOf = null;
		long played;
		synchronized (this) {
			played = position();
			if (mState != STOP && mLengthMs >= 0 && played >= mLengthMs && !mEndReported) {
				mEndReported = true;
				endOf = mCallback;
			}
		}
		if (endOf != null) {
			endOf.onMessageCallback(MSG_END, 0, 0);
		}
		return played / 1000;
	}

	/** The length in seconds of the file or playback window (0 for a live stream). */
	public synchronized long getFileLengthOfTime() throws PlayerException, MediaPlayerException {
		expect(-1, "read the length");
		return Math.max(0, mLengthMs) / 1000;
	}

	public synchronized void capture(String dir, String name) throws PlayerException,
			MediaPlayerException {
		expect(-1, "capture");
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		canvas.drawColor(Color.rgb(32, 40, 48));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(24);
		canvas.drawText(mUri.getScheme() + "://" + mUri.getHost() + "  " + position() / 1000 + " s", 20, 240, paint);
		new File(dir).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new MediaPlayerException("cannot write " + name + ": " + e.getMessage());
		}
	}

	public synchronized void startRecord(String dir, String name) throws MediaPlayerException {
		if (mState == STOP || mRecordFile != null) {
			throw new MediaPlayerException("cannot start recording now");
		}
		File file = new File(dir, name);
		new File(dir).mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(ByteBuffer.allocate(20).putInt(20).put("ftypisom".getBytes()).putInt(0x200)
					.put("isom".getBytes()).array());
		} catch (IOException e) {
			throw new MediaPlayerException("cannot write " + name + ": " + e.getMessage());
		}
		mRecordFile = file;
		mRecordFromMs = position();
	}

	/** Closes the recording with a movie header holding the recorded stream time. */
	public synchronized void stopRecord() throws MediaPlayerException {
		if (mRecordFile == null) {
			return;
		}
		ByteBuffer moov = ByteBuffer.allocate(116).putInt(116).put("moov".getBytes())
				.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
				.putInt(1000).putInt((int) (position() - mRecordFromMs)).putInt(0x00010000)
				.putShort((short) 0x0100);
		moov.position(moov.position() + 10);
		for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
			moov.putInt(m);
		}
		moov.position(moov.position() + 24);
		moov.putInt(1);
		try (FileOutputStream out = new FileOutputStream(mRecordFile, true)) {
			out.write(moov.array());
		} catch (IOException e) {
			throw new MediaPlayerException("cannot finish " + mRecordFile + ": " + e.getMessage());
		} finally {
			mRecordFile = null;
		}
	}

	/** Throws unless the player is in the given state (-1: any state but stopped). */
	private void expect(int state, String what) throws PlayerException {
		if (state < 0 ? mState == STOP : mState != state) {
			throw new PlayerException("cannot " + what + " in state " + mState);
		}
	}

	private long position() {
		long ms = mBaseMs;
		if (mState == PLAYING) {
			ms += (long) ((SystemClock.elapsedRealtime() - mSinceMs) * mSpeed);
		}
		return mLengthMs >= 0 ? Math.min(ms, mLengthMs) : ms;
	}

	private void report(int message) {
		if (mCallback != null) {
			mCallback.onMessageCallback(message, 0, 0);
		}
	}

	/** The duration in ms from the movie header (moov/mvhd) of an MP4 file; -1 if it has none. */
	static long mp4LengthMs(File file) {
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			long at = 0, end = in.length();
			while (at + 8 <= end) {
				in.seek(at);
				long size = in.readInt() & 0xFFFFFFFFL;
				String type = boxType(in);
				if (type.equals("moov")) {
					at += 8;
					end = at - 8 + size;
					continue;
				}
				if (type.equals("mvhd")) {
					boolean v1 = in.readInt() >>> 24 == 1;
					in.skipBytes(v1 ? 16 : 8);
					long scale = in.readInt() & 0xFFFFFFFFL;
					long duration = v1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
					return scale == 0 ? -1 : duration * 1000 / scale;
				}
				if (size < 8) {
					return -1;
				}
				at += size;
			}
		} catch (IOException e) {
			return -1;
		}
		return -1;
	}

	private static String boxType(RandomAccessFile in) throws IOException {
		byte[] type = new byte[4];
		in.readFully(type);
		return new String(type);
	}
}
