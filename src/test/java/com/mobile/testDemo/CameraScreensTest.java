/*
 * Drives the demo screens under Robolectric. DemosActivity's buttons must open their players. The
 * pick helper builds CameraListActivity with a mode extra, clicks one button and returns the
 * result intent the list finished with. The list tests and PlayersTest use it to hand the players
 * a camera address. The last two tests start the DNetSDK screen and run the PNetSDK playback,
 * polling the main looper until the info label counts three packets. They then check that the
 * label stops changing after stop or teardown.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zhiHuiAnJi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreensTest {

	@Test
	public void demoButtonsOpenTheirPlayers() {
		DemosActivity demos = Robolectric.buildActivity(DemosActivity.class).setup().get();
		// The view ids are string resource ids, and the two arrays pair by index, so button i must
		// open player i.
		int[] buttons = {R.string.confirm, R.string.confirm_delete, R.string.delete};
		Class<?>[] players = {LivePlayerActivity.class, VodPlayerActivity.class, FilePlayerActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			demos.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own click started.
			assertEquals(players[i].getName(), shadowOf(demos).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Clicks a camera list button in the given mode; returns the URL handed back, or null if it stayed open. */
	static Intent pick(int mode, int button) {
		Intent intent = new Intent().putExtra("ActivityName", mode);
		CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, intent).setup().get();
		list.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(list);
		// A button of the other mode leaves the list running, which pick reports as null instead
		// of failing.
		if (!list.isFinishing()) {
			return null;
		}
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		return shadow.getResultIntent();
	}

	@Test
	public void cameraListReturnsTheUrlOfItsMode() {
		assertTrue(pick(0, R.string.app_is_download_please_wait).getStringExtra("CameraInfo").startsWith("rtsp://"));
		String live = pick(0, R.string.app_name).getStringExtra("CameraInfo");
		// The live address must carry a numeric userid with a fixed channel and stream type; the
		// message argument prints the actual URL on failure.
		assertTrue(live, live.matches("hik://10\\.20\\.53\\.67:8000/live\\?userid=\\d+&channelNo=36&streamType=1"));

		Intent platform = pick(1, R.string.back);
		// The playback URL embeds the same millisecond values that the intent carries as the
		// StartTime and EndTime extras.
		assertTrue(platform.getStringExtra("CameraInfo").contains("|&startTime=" + platform.getLongExtra("StartTime", 0)
				+ "&endTime=" + platform.getLongExtra("EndTime", 0)));
		// The address carries the device account; the log does not show its password.
		String password = "devicePassword=" + RuntimeEnvironment.getApplication().getString(R.string.camera_device_password);
		assertTrue(platform.getStringExtra("CameraInfo").endsWith("&deviceName=admin&" + password));
		// Scans every log line of the run, so the password text may not appear anywhere in it.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(password));
		}
		Intent device = pick(1, R.string.browser_dialog_error);
		assertTrue(device.getStringExtra("CameraInfo").contains("/vodbytime/userid.mp4?userid="));
		// The clock's window is the URL's window (to the second: each is read off its own calendar).
		String window = device.getStringExtra("CameraInfo");
		// The device URL counts in seconds, so the extras' milliseconds are divided by 1000:
		// StartTime 1500000 ms must show as startTime=1500.
		assertTrue(window, window.contains("&startTime=" + device.getLongExtra("StartTime", 0) / 1000));
		assertTrue(window, window.contains("&endTime=" + device.getLongExtra("EndTime", 0) / 1000));

		// A button of the other mode leaves the list open.
		assertEquals(null, pick(1, R.string.app_name));
		// The reverse also holds: mode 0 with a mode-1 button stays open.
		assertEquals(null, pick(0, R.string.back));
	}

	@Test
	public void dNetSdkScreenBuildsItsEngine() {
		DNetSDKActivity activity = Robolectric.buildActivity(DNetSDKActivity.class).setup().get();
		// Only checks that the screen survives create, start and resume without finishing itself.
		assertEquals(false, activity.isFinishing());
	}

	@Test
	public void pNetSdkCountsPlaybackPackets() throws Exception {
		ActivityController<PNetSDKActivity> controller = Robolectric.buildActivity(PNetSDKActivity.class).setup();
		PNetSDKActivity activity = controller.get();
		TextView info = activity.findViewById(R.id.info);
		activity.findViewById(R.id.start).performClick();
		// Polls for up to 3 s of real time, idling the main looper each pass so label updates
		// posted by the worker are applied.
		long deadline = System.currentTimeMillis() + 3000;
		while (packets(info) < 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(activity.getMainLooper()).idle();
		}
		// At least three packets must be counted, and the label must end with a packet size line
		// reading 8.
		assertTrue(info.getText().toString(), packets(info) >= 3 && info.getText().toString().endsWith("PackageSize: \n8"));
		activity.findViewById(R.id.stop).performClick();
		assertStopped(info);
		// Leaving the screen while it plays stops the stream too.
		activity.findViewById(R.id.start).performClick();
		// Starts playback again, then tears the activity down without a stop click.
		controller.pause().stop().destroy();
		assertStopped(info);
	}

	/**
	 * Lets posted updates settle for 100 ms, takes the label, waits 200 ms more and requires the
	 * text to be unchanged, which only holds once nothing writes to it.
	 */
	private static void assertStopped(TextView info) throws InterruptedException {
		Thread.sleep(100);
		shadowOf(info.getContext().getMainLooper()).idle();
		String stopped = info.getText().toString();
		Thread.sleep(200);
		shadowOf(info.getContext().getMainLooper()).idle();
		assertEquals(stopped, info.getText().toString());
	}

	private static long packets(TextView info) {
		String[] lines = info.getText().toString().split("\n");
		// The count is the label's second line: "A\n5\nPackageSize: \n8" splits into four lines
		// and gives 5, and fewer than two lines gives 0.
		return lines.length < 2 ? 0 : Long.parseLong(lines[1]);
	}
}
