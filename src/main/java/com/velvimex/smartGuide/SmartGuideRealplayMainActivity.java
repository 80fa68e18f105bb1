/*
 * First page of a two-step live-view guide. Its button closes this screen and opens
 * SmartGuideRealplayToolbarActivity, and Back is disabled so the button is the only way on. This
 * page stores no guided flag itself; the toolbar page does that when it is dismissed.
 */
package com.velvimex.smartGuide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;

public class SmartGuideRealplayMainActivity extends BaseActivity {

    private ImageView knownBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_smart_guide_realplay_main);
    	setupView();
    }
    
    private void setupView() {
    	knownBtn = (ImageView)findViewById(R.id.known_btn);
    	if(knownBtn != null) {
    		knownBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// finish() comes before starting the next screen, so this page is removed from
					// the back stack. The same enter and exit animations are applied after finish
					// and again after startActivity.
					SmartGuideRealplayMainActivity.this.finish();
		            overridePendingTransition(R.anim.activity_top_in, R.anim.activity_left_out);
		            Intent fullScreenIntent = new Intent(SmartGuideRealplayMainActivity.this, SmartGuideRealplayToolbarActivity.class);
		            startActivity(fullScreenIntent);
		            overridePendingTransition(R.anim.activity_top_in, R.anim.activity_left_out);
				}});
    	}
    }
    /**
     * 禁用Back键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the user from leaving the guide sequence before reaching the next
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
