/*
 * Shows a one-page playback guide that can only be left through its button. Tapping the button
 * records through SmartGuideControl that the playback guide has been seen, then closes the screen.
 * The Back key is swallowed.
 */
package com.velvimex.smartGuide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

public class SmartGuidePlaybackActivity extends BaseActivity {

    private ImageView knownBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_smart_guide_playback);
    	setupView();
    }
    
    private void setupView() {
    	knownBtn = (ImageView)findViewById(R.id.known_btn);
    	if(knownBtn != null) {
    		knownBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A new SmartGuideControl is built on each tap, and the flag is written before
					// finish() is called.
					SmartGuideControl smartGuideControl = new SmartGuideControl(SmartGuidePlaybackActivity.this);
					smartGuideControl.setPlayBackGuided(true);
					finish();
				}});
    	}
    }
    /**
     * 禁用Back键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so the guide cannot be skipped; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
