/*
 * Guide page for the extra live-view functions; its button saves the guided flag through
 * SmartGuideControl and closes the page. When the application's service info reports that the
 * platform is not new, the talk hint text is removed and its image hidden. The image's parent then
 * gets the guide background colour. A configuration change such as rotation ends the guide instead
 * of rebuilding it, and Back is swallowed.
 */
package com.velvimex.smartGuide;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.ServiceInfo;
import com.velvimex.smartGuide.control.SmartGuideControl;

public class SmartGuideRealplayToolbarMoreFucActivity extends BaseActivity {
    
    private static final String TAG = "SmartGuideRealplayToolbarMoreFucActivity";
    private ImageView knownBtn;
    
    //对讲文字与图片标签控件
    private ImageView mTalkText;
    private ImageView mTalkImage;
    //对讲顶部透明背景标签控件
    private View mTalkImageTopView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_smart_guide_realplay_morefuc);
    	setupView();
    }
    
    private void setupView() {
    	knownBtn = (ImageView)findViewById(R.id.known_btn);
    	// The talk views are looked up only when the known button exists, inside the same block.
    	if(knownBtn != null) {
    		knownBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					SmartGuideControl smartGuideControl = new SmartGuideControl(SmartGuideRealplayToolbarMoreFucActivity.this);
					smartGuideControl.setRealPlayToolBarMoreFucGuided(true);
					finish();
				}});
    		//对讲引导
    		mTalkText = (ImageView)findViewById(R.id.talk_text);
    		mTalkImage = (ImageView)findViewById(R.id.talk_img);
    		mTalkImageTopView = findViewById(R.id.talk_img_top_view);
    		
    		GlobalApplication application = (GlobalApplication) getApplication();
    		if(null != application){
    			ServiceInfo serviceInfo = application.getServiceInfo();
    			// Hiding happens only when both the service info and its inner info exist;
    			// otherwise the talk hint stays visible.
    			if(null != serviceInfo && null != serviceInfo.getServiceInfo()){
    				//非新平台时隐藏对讲引导
    				if (!serviceInfo.getServiceInfo().isNewPlatform()) {
    					// GONE takes the text out of the layout, while INVISIBLE keeps the image's
    					// space so the rest of the guide does not shift.
    					mTalkText.setVisibility(View.GONE);
    					mTalkImage.setVisibility(View.INVISIBLE);
                        //更改背景颜色
    					LinearLayout layout = (LinearLayout)mTalkImage.getParent();
    					layout.setBackgroundColor(getResources().getColor(R.color.smart_guide_bg));
    					mTalkImageTopView.setVisibility(View.INVISIBLE);
    				}
    			}
    		}
    	}
    }
    /**
     * 配置变化时结束当前引导页
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        System.out.println("onRetainNonConfigurationInstance...");
        // Finishing when the system asks for state to keep across a configuration change ends the
        // guide rather than carrying it over.
        finish();
        return super.onRetainNonConfigurationInstance();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        System.out.println("onConfigurationChanged...");
        // Runs when the activity handles the change itself and is not recreated, so finishing here
        // is what ends the guide in that case.
        finish();
        super.onConfigurationChanged(newConfig);
    }
    /**
     * 禁用Back键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
