/*
 * Runs a seven-page introductory walkthrough. A GuideGallery shows pages supplied by GuideAdapter,
 * and each selection updates the row of dot indicators, swapping the exit button for the finish
 * button on the last page. A forward fling on the last page reaches onMessage through the gallery
 * callback, is queued on MyHandler, and ends in a click on the finish button. The exit button, the
 * finish button and the back key all clear the first-start flag held in the shared
 * UserInformation; the two buttons also open LoginActivity when the flag was still set. onDestroy
 * frees the adapter's bitmaps and detaches them from the page views still shown.
 */
package com.velvimex.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.data.UserInformation;
import com.velvimex.guide.module.ConstantGuide;
import com.velvimex.guide.ui.GuideAdapter;
import com.velvimex.guide.ui.GuideGallery;
import com.velvimex.login.LoginActivity;

import java.lang.ref.WeakReference;

public class GuideActivity extends BaseActivity implements
		GuideGallery.GuideGalleryCallback {

	private GlobalApplication mGlobalApplication = null;

	private UserInformation mUserInformation = null;

	private ImageView mFirstImageView = null;
	private ImageView mSecondImageView = null;
	private ImageView mThirdImageView = null;
	private ImageView mForthImageView = null;
	private ImageView mFiveImageView = null;
	private ImageView mSixthImageView = null;
	private ImageView mSevenImageView = null;

	private ImageButton mGuideExitButton = null;
	private ImageButton mGuideFinishButton = null;

	private GuideGallery mGuideGallery = null;

	private GuideAdapter mGuideBaseAdapter;

	private Handler gLocalHandler;

	/**
	 * Last position reported by onItemSelected; imageViewStateChange switches on it.
	 */
	private int mGuidePictureIndex = 0;

	protected ViewGroup.LayoutParams mLayoutParams = null;

	/**
	 * Stays true when no UserInformation is available, so the buttons then lead to LoginActivity.
	 */
	private boolean mIsFirstStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		// Must run before listeners, whose click handlers branch on mIsFirstStart; findView must
		// precede init, which attaches the adapter to the gallery found there.
		getInfromationFromLocal();

		findView();

		init();

		listeners();
	}

	private void getInfromationFromLocal() {
		mGlobalApplication = (GlobalApplication) getApplication();
		if (mGlobalApplication != null) {
			// getUserInformation dereferences mGlobalApplication, which is why it is only called
			// inside this null check.
			mUserInformation = getUserInformation();

			if (mUserInformation != null) {
				mIsFirstStart = mUserInformation.getIsFirstStart();
			}
		}
	}

	@Override
	public void onMessage(int msgCode, String msgText) {
		// Only msgCode is forwarded, as Message.what; MyHandler acts on FINISH_ACTIVITY alone, so
		// SCROLL_LEFT (1) falls to its default branch and does nothing.
		Message aMessage = new Message();
		aMessage.what = msgCode;
		if (gLocalHandler != null) {
			gLocalHandler.sendMessage(aMessage);
		}
	}

	protected void handleFinishActivity() {
		// A forward fling on the last page ends the guide as the finish button does.
		mGuideFinishButton.performClick();
	}

	static class MyHandler extends Handler {

		/**
		 * Weak so a queued message does not keep a destroyed activity reachable; once the activity
		 * is collected, handleMessage drops every message.
		 */
		WeakReference<GuideActivity> mActivity;

		MyHandler(GuideActivity activity) {
			// With a null activity, mActivity stays null and handleMessage ignores everything.
			if (activity != null) {
				mActivity = new WeakReference<GuideActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity != null && mActivity.get() != null) {
				switch (msg.what) {
				case ConstantGuide.FINISH_ACTIVITY:
					mActivity.get().handleFinishActivity();
					break;
				default:
					break;
				}
			}
		}
	}

	private void findView() {
		mFirstImageView = (ImageView) findViewById(R.id.firstImageView);
		mSecondImageView = (ImageView) findViewById(R.id.secondImageView);
		mThirdImageView = (ImageView) findViewById(R.id.thirdImageView);
		mForthImageView = (ImageView) findViewById(R.id.forthImageView);
		mFiveImageView = (ImageView) findViewById(R.id.fiveImageView);
		mSixthImageView = (ImageView) findViewById(R.id.sixthImageView);
		mSevenImageView = (ImageView) findViewById(R.id.sevenImageView);

		mGuideExitButton = (ImageButton) findViewById(R.id.guide_exit_btn);
		mGuideFinishButton = (ImageButton) findViewById(R.id.guide_finish_btn);
		mGuideExitButton.setImageResource(R.drawable.introduction_btn);
		mGuideFinishButton.setImageResource(R.drawable.introduction_btn2);

		mGuideGallery = (GuideGallery) findViewById(R.id.gallery);
		// Registers the callback before init creates gLocalHandler; a fling in between is dropped
		// by the null check in onMessage.
		mGuideGallery.setCallback(this);
	}

	private void init() {
		// The no-argument Handler constructor binds to the calling thread's Looper, here the main
		// thread of onCreate, so handleFinishActivity runs where view calls are allowed.
		gLocalHandler = new MyHandler(this);

		WindowManager manager = getWindowManager();
		mGuideBaseAdapter = new GuideAdapter(getApplicationContext());
		// Screen size is set before setAdapter so the first getView already scales to it; without
		// a WindowManager both sizes stay 0.
		if (manager != null) {
			mGuideBaseAdapter.setScreenHeight(manager.getDefaultDisplay()
					.getHeight());
			mGuideBaseAdapter.setScreenWidth(manager.getDefaultDisplay()
					.getWidth());
		}

		if (mGuideGallery != null) {
			mGuideGallery.setAdapter(mGuideBaseAdapter);
		}
	}

	private UserInformation getUserInformation() {
		return mGlobalApplication.getUserInformation();
	}

	private void listeners() {
		mGuideGallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						mGuidePictureIndex = position;
						imageViewStateChange();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		mGuideExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First launch: clear the flag, record it in UserInformation, open LoginActivity
				// and close the guide. Otherwise the guide only closes.
				if (mIsFirstStart) {
					mIsFirstStart = false;
					if (null != mUserInformation) {
						mUserInformation.setIsFirstStart(mIsFirstStart);
					}

					Intent intent = new Intent(GuideActivity.this,
							LoginActivity.class);
					GuideActivity.this.startActivity(intent);
					finish();
					// Called after finish so the closing transition uses these animations.
					GuideActivity.this.overridePendingTransition(
							R.anim.activity_left_in, R.anim.activity_right_out);
				} else {
					finish();
					overridePendingTransition(R.anim.activity_left_in,
							R.anim.activity_right_out);
				}
			}
		});

		mGuideFinishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the exit button; handleFinishActivity also ends up here through
				// performClick.
				if (mIsFirstStart) {
					mIsFirstStart = false;
					if (null != mUserInformation) {
						mUserInformation.setIsFirstStart(mIsFirstStart);
					}

					Intent intent = new Intent(GuideActivity.this,
							LoginActivity.class);
					GuideActivity.this.startActivity(intent);
					finish();
					GuideActivity.this.overridePendingTransition(
							R.anim.activity_left_in, R.anim.activity_right_out);

				} else {
					finish();
					overridePendingTransition(R.anim.activity_left_in,
							R.anim.activity_right_out);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always clears the flag and closes without opening LoginActivity, even on a
			// first start.
			mIsFirstStart = false;
			if (null != mUserInformation) {
				mUserInformation.setIsFirstStart(mIsFirstStart);
			}

			finish();
			GuideActivity.this.overridePendingTransition(
					R.anim.activity_left_in, R.anim.activity_right_out);

			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		if (null != mGuideBaseAdapter) {
			// 回收所有的bitmap
			mGuideBaseAdapter.cleanBitmap();

			ImageView imageView;
			// getView tags a page view with its drawable id when it loads a bitmap, so this finds
			// pages still attached to the gallery and detaches them from the freed bitmaps; i %
			// length is just i inside this loop.
			int[] mArrImages = mGuideBaseAdapter.getmArrImagesCN();
			for (int i = 0; i < mArrImages.length; ++i) {
				imageView = (ImageView) mGuideGallery.findViewWithTag(Integer
						.valueOf(mArrImages[i % mArrImages.length]));
				if (null != imageView) {
					imageView.setImageBitmap(null);
				}
			}
		}
		super.onDestroy();
	}

	protected void imageViewStateChange() {
		// Positions map to the page constants 0 to 6. Each case highlights its own dot and resets
		// only its neighbours, so it relies on selection moving one page at a time: moving to 3
		// deselects 2 and 4 and selects 3. Positions outside 0 to 6 change nothing.
		switch (mGuidePictureIndex) {
		case ConstantGuide.FIRST_BACKGROUND:
			mFirstImageView.setImageResource(R.drawable.guide_round_point_sel);
			mSecondImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.SECOND_BACKGROUND:
			mFirstImageView.setImageResource(R.drawable.guide_round_point);
			mSecondImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			mThirdImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.THIRD_BACKGROUND:
			mSecondImageView.setImageResource(R.drawable.guide_round_point);
			mThirdImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			mForthImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.FOURTH_BACKGROUND:
			mThirdImageView.setImageResource(R.drawable.guide_round_point);
			mForthImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			mFiveImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.FIFTH_BACKGROUND:
			mForthImageView.setImageResource(R.drawable.guide_round_point);
			mFiveImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			mSixthImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.SIXTH_BACKGROUND:
			mFiveImageView.setImageResource(R.drawable.guide_round_point);
			mSixthImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			mSevenImageView.setImageResource(R.drawable.guide_round_point);
			mGuideExitButton.setVisibility(View.VISIBLE);
			mGuideFinishButton.setVisibility(View.INVISIBLE);
			break;
		case ConstantGuide.SEVEN_BACKGROUND:
			mSixthImageView.setImageResource(R.drawable.guide_round_point);
			mSevenImageView
					.setImageResource(R.drawable.guide_round_point_sel);
			// Last page: exit hides and finish shows; every earlier page does the reverse.
			mGuideExitButton.setVisibility(View.INVISIBLE);
			mGuideFinishButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
