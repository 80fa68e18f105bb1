/*
 * Guide page about stopping live view. Its button records through SmartGuideControl that this
 * guide has been seen, then closes the screen. Back is swallowed, so the button is the only exit.
 */
package com.velvimex.smartGuide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

public class SmartGuideStopRealplayActivity extends BaseActivity {

	private ImageView knownBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_guide_stop_realplay);
		setupView();
	}

	private void setupView() {
		knownBtn = (ImageView) findViewById(R.id.known_btn);
		if (knownBtn != null) {
			knownBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new control object is built on each tap, and the flag is written before
					// finish() is called.
					SmartGuideControl smartGuideControl = new SmartGuideControl(
							SmartGuideStopRealplayActivity.this);
					smartGuideControl.setStopRealPlayGuided(true);
					finish();
				}
			});
		}
	}

	/**
	 * 禁用Back键盘
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks Back as handled so the guide stays open; other keys fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
