/*
 * Lets the user pick one of three stream types (1, 2 or 3) with radio-style buttons and stores the
 * choice through MoreControl. onCreate builds MoreControl first, then setUpView wires the buttons
 * and layouts to one click handler and reads the current type back to mark its button. Each type
 * has a button and a layout that lead to the same handler. That handler writes the new type and
 * redraws the marks only when it differs from bitStreamSelType, which mirrors the stored value.
 * The back button closes the screen.
 */
package com.velvimex.setting.stream;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.CLog;
import com.velvimex.more.control.MoreControl;

/*************************************************
 * <p>
 * 码流选择界面
 * </p>
 *************************************************/
public class BitstreamSelectActivity extends BaseActivity implements View.OnClickListener{
	public static final String	BITSTREAM_TYPE_KEY		= "bitStreamType";
	
	private static final String TAG = "BitstreamSelectActivity";
	
	/**
	 * 码流选中类型（1 流畅，2 标清，3 高清）
	 */
	private int					bitStreamSelType		= 2;
	
	/**
	 * 标清按钮
	 */
	private ImageButton			bitStreamSdBtn;
	
	/**
	 * 高清按钮
	 */
	private ImageButton			bitStreamHdBtn;
	
	/**
	 * 流畅按钮
	 */
	private ImageButton			bitStreamFluntBtn;
	
	/**
	 * 返回按钮
	 */
	private ImageButton 		bitStreamBackBtn;
	
	/**
	 * 流畅按钮
	 */
	private RelativeLayout		bitStreamFluntLayout;
	
	/**
	 * 标清按钮
	 */
	private RelativeLayout		bitStreamSdLayout;
	
	/**
	 * 高清按钮
	 */
	private RelativeLayout		bitStreamHdLayout;
	
	/**
	 * Created in init before setUpView runs, because setUpView reads the saved type from it; each
	 * click handler checks it for null first.
	 */
	private MoreControl moreControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bit_stream_select);
		
		// init must come before setUpView, which reads the saved type from moreControl.
		init();
		
		setUpView();
	}
	
	private void init() {
		GlobalApplication application = (GlobalApplication) getApplication();
		moreControl = new MoreControl(this, application);
	}

	/**
	 * 初始化视图
	 */
	private void setUpView() {
		bitStreamFluntBtn = (ImageButton)findViewById(R.id.bit_stream_flunt_btn);
		bitStreamSdBtn = (ImageButton)findViewById(R.id.bit_stream_sd_btn);
		bitStreamHdBtn = (ImageButton)findViewById(R.id.bit_stream_hd_btn);
		bitStreamBackBtn = (ImageButton)findViewById(R.id.bit_stream_select_back_btn);
		
		bitStreamFluntLayout = (RelativeLayout)findViewById(R.id.bit_stream_fluent_layout);
		bitStreamSdLayout = (RelativeLayout)findViewById(R.id.bit_stream_sd_layout);
		bitStreamHdLayout = (RelativeLayout)findViewById(R.id.bit_stream_hd_layout);
		
		setBtnOnClickListener(bitStreamFluntBtn);
		setBtnOnClickListener(bitStreamSdBtn);
		setBtnOnClickListener(bitStreamHdBtn);
		setBtnOnClickListener(bitStreamBackBtn);
		setBtnOnClickListener(bitStreamSdLayout);
		setBtnOnClickListener(bitStreamFluntLayout);
		setBtnOnClickListener(bitStreamHdLayout);
		
		// The default of 2 is replaced by the stored type, and the matching button gets the
		// selected background.
		if (moreControl != null) {
		    bitStreamSelType = moreControl.getBitStreamType();
		    setBitStreamBtnBg(bitStreamSelType);
		}
	}
	
	/**
	 * 设置码流类型选中图标
	 * @param selectedType	选中的类型
	 */
	private void setBitStreamBtnBg(int selectedType) {
		// If any of the three option buttons is missing from the layout, no background is changed.
		if ((bitStreamFluntBtn == null) 
			|| (bitStreamSdBtn == null) 
			|| (bitStreamHdBtn == null)
			) {
			return;
		}
		
		// Exactly one of the three buttons gets the selected background and the other two the
		// plain one; for example, type 3 marks bitStreamHdBtn. Values outside 1 to 3 change
		// nothing.
		switch (selectedType) {
			case 1:
				bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
				bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				break;
				
			case 2:
				bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
				bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				break;
				
			case 3:
				bitStreamHdBtn.setBackgroundResource(R.drawable.rabiobox_btn_sel);
				bitStreamSdBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				bitStreamFluntBtn.setBackgroundResource(R.drawable.rabiobox_btn);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 设置按钮得单击事件
	 * @param imageBtn	源图像按钮
	 */
	private void setBtnOnClickListener(ImageButton imageBtn) {
	    // Overloads take either an ImageButton or a RelativeLayout, so each option can be tapped
	    // on its button or on its layout; null views are skipped.
	    if (imageBtn != null) {
	    	imageBtn.setOnClickListener(this);
		}
	}
	
	private void setBtnOnClickListener(RelativeLayout imageBtn){
    	if(imageBtn != null){
    		imageBtn.setOnClickListener(this);
    	}
    }

	@Override
	public void onClick(View view) {
	    // Each option's layout id and button id lead to the same handler, so both targets behave
	    // the same.
	    switch (view.getId()) {
    		case R.id.bit_stream_select_back_btn:
    			//页面返回
    		    finish();
    			break;
    			
    		case R.id.bit_stream_fluent_layout:
    			handlebitStreamFluntBtnClick();
    			break;
    		case R.id.bit_stream_flunt_btn:
    			handlebitStreamFluntBtnClick();
    			break;

    		case R.id.bit_stream_sd_layout:
    			handleBitStreamSdBtnClick();
    			break;
    		case R.id.bit_stream_sd_btn:
    			handleBitStreamSdBtnClick();
    			break;

    		case R.id.bit_stream_hd_layout:
    			handleBitStreamHdBtnClick();
    			break;
    			
    		case R.id.bit_stream_hd_btn:
	            handleBitStreamHdBtnClick();
                break;
    			
    		default :
    		    break;
		}
	}
	
	/**
	 * 处理流畅按钮点击事件
	 */
	private void handlebitStreamFluntBtnClick() {
	    // Tapping the type already selected skips the store and the redraw. Unlike the other two
	    // handlers, this one returns without logging when moreControl is null.
	    if (moreControl != null) {
    		if (bitStreamSelType != 1) {
    		    bitStreamSelType = 1;
    			moreControl.setBitStreamtype(1);
    			setBitStreamBtnBg(1);
    		}
    	}
	}
	
	/**
	 * 处理标清按钮的点击事件
	 */
	private void handleBitStreamSdBtnClick() {
	    if (moreControl == null) {
        	CLog.e(TAG, "handleBitStreamSdBtnClick,param error.");
        	return;
        }
    	
    	// Repeated taps on the already selected type do nothing.
    	if (bitStreamSelType != 2) {
	        bitStreamSelType = 2;
			moreControl.setBitStreamtype(2);
			setBitStreamBtnBg(2);
		} 
	}
	
	/**
	 * 处理高清按钮的点击事件
	 */
	private void handleBitStreamHdBtnClick() {
	    if (moreControl == null) {
        	CLog.e(TAG, "handleBitStreamHdBtnClick,param error.");
        	return;
        }
    	
    	if (bitStreamSelType != 3) {
	        bitStreamSelType = 3;
			moreControl.setBitStreamtype(3);
			setBitStreamBtnBg(3);
		} 
	}
}
