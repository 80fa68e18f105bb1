/*
 * Second page of the live-view guide, opened from SmartGuideRealplayMainActivity. Its button
 * closes the screen and records through SmartGuideControl that the live-view main guide is done,
 * so that flag is set only after both pages have been seen. Back is swallowed.
 */
package com.velvimex.smartGuide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.smartGuide.control.SmartGuideControl;

public class SmartGuideRealplayToolbarActivity extends BaseActivity {

    private ImageView knownBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_smart_guide_realplay_toolbar);
    	setupView();
    }
    
    private void setupView() {
    	knownBtn = (ImageView)findViewById(R.id.known_btn);
    	if(knownBtn != null) {
    		knownBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// finish() only marks the activity to close, so the code after it still runs
					// and the flag is still saved.
					SmartGuideRealplayToolbarActivity.this.finish();
					
		            SmartGuideControl smartGuideControl = new SmartGuideControl(SmartGuideRealplayToolbarActivity.this);
		            smartGuideControl.setRealPlayMainGuided(true);
				}});
    	}
    }
    /**
     * 禁用Back键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the user from leaving before the guided flag is written.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
