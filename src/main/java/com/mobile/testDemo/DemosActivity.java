/*
 * Menu screen that opens one of three player activities, for live, VOD or file playback, chosen by
 * the id of the clicked view. Each one is started with a plain explicit intent and no extras.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zhiHuiAnJi.R;

public class DemosActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.abc_action_menu_layout);
	}

	@Override
	public void onClick(View v) {
		// Ids outside the three cases are ignored, and this activity stays on the back stack
		// beneath the player it starts.
		switch (v.getId()) {
		case R.string.confirm:
			goToLive();
			break;
		case R.string.confirm_delete:
			goToVodPlayer();
			break;
		case R.string.delete:
			goToFilePlayer();
			break;
		default:
			break;
		}
	}

	private void goToLive() {
		Intent aIntent = new Intent(this, LivePlayerActivity.class);
		startActivity(aIntent);
	}
	
	private void goToVodPlayer() {
		Intent aIntent = new Intent(this, VodPlayerActivity.class);
		startActivity(aIntent);
	}
	
	private void goToFilePlayer() {
		Intent aIntent = new Intent(this, FilePlayerActivity.class);
		startActivity(aIntent);
	}
}
