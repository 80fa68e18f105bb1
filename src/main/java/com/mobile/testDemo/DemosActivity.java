/*
 * Works as a menu that starts the live, video-on-demand or file player activity, one for each
 * button id, each through a new Intent with no extras.
 */
package com.mobile.testDemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvimex.R;

public class DemosActivity extends Activity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testdemo_demos);
		
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here reach default and do nothing; each listed id opens its player on top
		// of this activity, which stays on the back stack.
		switch (v.getId()) {
		case R.id.camera_list_text_to_bottom_height:
			goToLive();
			break;
			
		case R.id.camera_list_title_bar:
			goToVodPlayer();
			break;
			
		case R.id.camera_list_unfold_width:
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
