/*
 * Exercises the live, VOD and file players under Robolectric. The live and VOD players get their
 * address from CameraScreensTest.pick, delivered as the picker's activity result. The file player
 * reads a small MP4 that putFile writes to external storage. The players' worker threads post UI
 * updates to the main looper, so waitFor and assertQuiet idle it between real sleeps.
 * ShadowSystemClock.advanceBy moves the clock that recording and playback time are checked
 * against. The tests check the play button's selected and enabled state, label texts and
 * visibility, and the files in FilePathUtil's folders.
 */
package com.mobile.testDemo;

import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zhiHuiAnJi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

	/** Runs the main looper until the condition holds (worker threads post to it), at most 3 s. */
	private static void waitFor(View view, BooleanSupplier condition) throws InterruptedException {
		// The deadline uses real time because the worker threads run in real time; idle then runs
		// whatever they posted.
		long deadline = System.currentTimeMillis() + 3000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(view.getContext().getMainLooper()).idle();
		}
		// Checks again after the loop, so running out of time fails the test instead of falling
		// through.
		assertTrue(condition.getAsBoolean());
	}

	/** Asserts that nothing writes to the label any more (a poll would, within a second). */
	private static void assertQuiet(TextView label) throws InterruptedException {
		Thread.sleep(100);
		shadowOf(label.getContext().getMainLooper()).idle();
		// Overwrites the label with a marker; any poll still running within the next 1.2 s would
		// replace it.
		label.setText("-");
		Thread.sleep(1200);
		shadowOf(label.getContext().getMainLooper()).idle();
		assertEquals("-", label.getText().toString());
	}

	/** Opens the live player, picks the device's live stream and waits until it plays. */
	private static ActivityController<LivePlayerActivity> startLive() throws Exception {
		ActivityController<LivePlayerActivity> controller = Robolectric.buildActivity(LivePlayerActivity.class).setup();
		LivePlayerActivity live = controller.get();
		live.findViewById(R.id.add).performClick();
		Intent request = shadowOf(live).getNextStartedActivity();
		// The live player must open the picker in mode 0.
		assertEquals(0, request.getIntExtra("ActivityName", -1));
		shadowOf(live).receiveResult(request, android.app.Activity.RESULT_OK, CameraScreensTest.pick(0, R.string.app_name));
		// The picker covered the picture; its surface coming back starts the stream.
		SurfaceView surface = live.findViewById(R.id.surfaceview);
		// The surface callback is called directly, as if the surface came back after the picker
		// closed.
		live.surfaceCreated(surface.getHolder());
		View play = live.findViewById(R.id.start_play);
		// Selected and enabled together is the playing state the test waits for.
		waitFor(play, () -> play.isSelected() && play.isEnabled());
		assertEquals(View.GONE, live.findViewById(R.id.waitting_start).getVisibility());
		return controller;
	}

	@Test
	public void livePlayerStartsSnapsRecordsAndStops() throws Exception {
		LivePlayerActivity live = startLive().get();
		View play = live.findViewById(R.id.start_play);
		live.findViewById(R.id.capture).performClick();
		// Exactly one picture must exist after one capture, and it must be a .jpg.
		String[] pictures = FilePathUtil.getPictureDirPath().list();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].endsWith(".jpg"));
		live.findViewById(R.id.record).performClick();
		// The clock moves 5 s between the two record clicks, so the recording has a length; the
		// first click starts it, the second stops it.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		live.findViewById(R.id.record).performClick();
		File[] videos = FilePathUtil.getVideoDirPath().listFiles();
		assertEquals(1, videos.length);
		// The single recording must be a non-empty .mp4.
		assertTrue(videos[0].getName().endsWith(".mp4") && videos[0].length() > 0);

		play.performClick();
		// Stopped means unselected but enabled again, with the add button back so another camera
		// can be picked.
		waitFor(play, () -> !play.isSelected() && play.isEnabled());
		assertEquals(View.VISIBLE, live.findViewById(R.id.add).getVisibility());

		// A new session's snapshot is kept beside the first; leaving it other than by back stops it.
		ActivityController<LivePlayerActivity> again = startLive();
		again.get().findViewById(R.id.capture).performClick();
		// The second session's snapshot must not replace the first: two files.
		assertEquals(2, FilePathUtil.getPictureDirPath().list().length);
		View play2 = again.get().findViewById(R.id.start_play);
		// Tears the screen down without back; playback must still stop.
		again.pause().stop().destroy();
		waitFor(play2, () -> !play2.isSelected());
	}

	@Test
	public void livePlayerWithoutAPickedCameraShowsItsAddButton() {
		LivePlayerActivity live = Robolectric.buildActivity(LivePlayerActivity.class).setup().get();
		// null with RESULT_CANCELED is backing out of the picker, and an empty intent with
		// RESULT_OK is a result without an address. Neither may leave the waiting view shown or
		// hide the add button.
		for (Intent result : new Intent[]{null, new Intent()}) {
			live.findViewById(R.id.add).performClick();
			shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivity(),
					result == null ? android.app.Activity.RESULT_CANCELED : android.app.Activity.RESULT_OK, result);
			assertEquals(View.VISIBLE, live.findViewById(R.id.add).getVisibility());
			assertEquals(View.GONE, live.findViewById(R.id.waitting_start).getVisibility());
		}
	}

	@Test
	public void vodPlayerPlaysThePickedWindowToItsEnd() throws Exception {
		VodPlayerActivity vod = Robolectric.buildActivity(VodPlayerActivity.class).setup().get();
		vod.findViewById(R.id.add).performClick();
		Intent request = shadowOf(vod).getNextStartedActivity();
		// The VOD player asks the picker in mode 1.
		assertEquals(1, request.getIntExtra("ActivityName", -1));
		shadowOf(vod).receiveResult(request, android.app.Activity.RESULT_OK, CameraScreensTest.pick(1, R.string.back));
		View play = vod.findViewById(R.id.start_play);
		TextView time = vod.findViewById(R.id.played_time);
		shadowOf(vod.getMainLooper()).idle();
		assertTrue(play.isSelected());
		// The label reads current position / end of the picked window and starts at the window's
		// start.
		assertEquals("2012-12-12 15:10:00 / 2012-12-12 15:20:00", time.getText().toString());

		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
		shadowOf(vod.getMainLooper()).idle();
		// After four minutes of clock the position has moved by exactly four minutes.
		assertEquals("2012-12-12 15:14:00 / 2012-12-12 15:20:00", time.getText().toString());
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		// Ten more minutes passes the end of the ten-minute window, and idling 1 s lets the next
		// poll see that and stop.
		shadowOf(vod.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(play.isSelected());
		assertEquals(View.VISIBLE, vod.findViewById(R.id.add).getVisibility());
	}

	/** An MP4 whose movie header (moov/mvhd) gives the length: timescale 600, as cameras write. */
	private static void putFile(int seconds) throws Exception {
		File file = movie();
		ByteBuffer mp4 = ByteBuffer.allocate(20 + 116).putInt(20).put("ftypisom".getBytes()).putInt(0x200)
				.put("isom".getBytes()).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
				.putInt(0).putInt(0).putInt(0).putInt(600).putInt(seconds * 600);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(mp4.array());
		}
	}

	private static File movie() {
		// putFile and the damaged case both write to this path for the file player to open; the
		// parent folders are created first so the write cannot fail for a missing folder.
		File file = new File(Environment.getExternalStorageDirectory(), "player/20121029/no_voice_one.mp4");
		file.getParentFile().mkdirs();
		return file;
	}

	@Test
	public void filePlayerPlaysAndSeeksTheFile() throws Exception {
		putFile(120);
		FilePlayerActivity player = Robolectric.buildActivity(FilePlayerActivity.class).setup().get();
		// As in CameraScreensTest, the views are found by string resource ids.
		TextView played = player.findViewById(R.string.app_downloading);
		TextView total = player.findViewById(R.string.app_has_download_please_run);
		SeekBar bar = player.findViewById(R.string.status_bar_notification_info_overflow);
		player.findViewById(R.string.abc_activitychooserview_choose_application).performClick();
		// 120 s shows as 00:02:00, and the seek bar's maximum is 120, one step per second.
		assertEquals("00:02:00", total.getText().toString());
		assertEquals(120, bar.getMax());
		assertEquals(View.VISIBLE, player.findViewById(R.string.abc_capital_off).getVisibility());

		bar.setProgress(30);
		// The listener methods are called directly because setProgress from code does not fire the
		// touch callbacks.
		player.onStopTrackingTouch(bar);
		waitFor(bar, () -> "00:00:30".equals(played.getText().toString()));
		assertEquals(30, bar.getProgress());

		// A drag while paused resumes the file with one poll, which the next pause ends.
		View pause = player.findViewById(R.string.abc_capital_off);
		pause.performClick();
		player.onStartTrackingTouch(bar);
		bar.setProgress(60);
		player.onStopTrackingTouch(bar);
		waitFor(bar, () -> "00:01:00".equals(played.getText().toString()));
		pause.performClick();
		// The second pause must end the single poll the drag resumed, so the label stays quiet.
		assertQuiet(played);
		player.findViewById(R.string.abc_activitychooserview_choose_application).performClick();

		// Reaching the end stops the file and resets the labels.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(100));
		waitFor(bar, () -> "00:00:00".equals(total.getText().toString()));
		assertEquals(View.INVISIBLE, player.findViewById(R.string.abc_capital_off).getVisibility());
	}

	@Test
	public void filePlayerWithoutAPlayableFileStaysStopped() throws Exception {
		// The first pass writes nothing, so the player finds no file at the path; the second
		// writes text that is no MP4.
		for (boolean damaged : new boolean[]{false, true}) {
			if (damaged) {
				try (FileOutputStream out = new FileOutputStream(movie())) {
					out.write("no movie".getBytes());
				}
			}
			FilePlayerActivity player = Robolectric.buildActivity(FilePlayerActivity.class).setup().get();
			player.findViewById(R.string.abc_activitychooserview_choose_application).performClick();
			// The remaining controls are clicked too, and none of them may start playback.
			player.findViewById(R.string.abc_searchview_description_clear).performClick();
			player.findViewById(R.string.abc_shareactionprovider_share_with_application).performClick();
			assertEquals("00:00:00", ((TextView) player.findViewById(R.string.app_has_download_please_run)).getText().toString());
			assertEquals(View.INVISIBLE, player.findViewById(R.string.abc_capital_off).getVisibility());
		}
	}

	@Test
	public void filePlayerFollowsItsSurfaceAndScreen() throws Exception {
		putFile(120);
		ActivityController<FilePlayerActivity> controller = Robolectric.buildActivity(FilePlayerActivity.class).setup();
		FilePlayerActivity player = controller.get();
		SurfaceHolder holder = ((SurfaceView) player.findViewById(R.string.abc_activity_chooser_view_see_all)).getHolder();
		// A surface that goes and comes back before playback leaves the file stopped.
		player.surfaceDestroyed(holder);
		player.surfaceCreated(holder);
		assertEquals(View.INVISIBLE, player.findViewById(R.string.abc_capital_off).getVisibility());
		// Leaving the screen other than by back ends the playback and its poll.
		player.findViewById(R.string.abc_activitychooserview_choose_application).performClick();
		// Teardown while playing; assertQuiet then shows the played-time poll has ended.
		controller.pause().stop().destroy();
		assertQuiet(player.findViewById(R.string.app_downloading));
	}
}
