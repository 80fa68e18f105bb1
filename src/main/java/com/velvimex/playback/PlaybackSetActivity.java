/*
 * Lets the user pick a playback date with year, month and day wheels and a playback medium from a
 * set of selectable item views, then hands both back to the caller as the activity result.
 * onCreate first reads the medium extras from the launching Intent, then builds the wheel
 * listeners, then finds the views, loads the incoming Calendar into mYear, mMonth and mDay, and
 * shows only the mediums the Intent lists. mYear, mMonth (1-based) and mDay are the shared date
 * state: the wheel scroll listeners update them and refresh the date label, and the confirm button
 * writes them back into the Calendar sent as the result. Clicking a medium view sets
 * mCurrentPlaybackMedium and moves the checked mark through changeMediumCheck.
 */
package com.velvimex.playback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.CLog;
import com.velvimex.map.business.ui.DayWheelView;
import com.velvimex.map.business.ui.MonthWheelAdapter;
import com.velvimex.map.business.ui.MonthWheelView;
import com.velvimex.map.business.ui.NumbericWheelAdapter;
import com.velvimex.map.business.ui.OnDayWheelChangedListener;
import com.velvimex.map.business.ui.OnDayWheelScrollListener;
import com.velvimex.map.business.ui.OnMonthWheelChangedListener;
import com.velvimex.map.business.ui.OnMonthWheelScrollListener;
import com.velvimex.map.business.ui.OnWheelChangedListener;
import com.velvimex.map.business.ui.OnWheelScrollListener;
import com.velvimex.map.business.ui.WheelView;
import com.velvimex.map.business.ui.YearWheelAdapter;
import com.velvimex.playback.ui.SelectItemView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**Playback setting activity.
 * 
 * */
public class PlaybackSetActivity extends BaseActivity implements
		View.OnClickListener, DatePicker.OnDateChangedListener {

	private static final String TAG = "PlaybackSetActivity";

	/** Device story. */
	private final int DEVICE_STORY = 57;

	/** Playback mediums. */
	private final int PLAYBACK_ENVR = 3;
	/**
	 * Medium codes carried in the "PlaybackMedium" extra. PLAYBACK_CENTER has the same value 0 as
	 * PLAYBACK_IPSCAN, so any switch over these codes handles both in one case.
	 */
	private final int PLAYBACK_CISCO = 4;
	private final int PLAYBACK_DSNVR = 5;
	private final int PLAYBACK_OTHERS = 7;
	private final int PLAYBACK_CLOUD = 6;
	private final int PLAYBACK_CENTER = 0;

	/**Medium none. */
	private final int PLAYBACK_MEDIUM_NONE = -1;

    /**IP SCAN medium.*/
    private final int PLAYBACK_IPSCAN = 0;  
    
    /**Device medium.*/
    private final int PLAYBACK_DEVICE = 1;
    
    /**PC NVR medium.*/
    private final int PLAYBACK_PCNVR = 2;
	
	/** Max day of month. */
	private static final int MAXDAY = 31;
    
	/** Year wheel view. */
	private WheelView mYearWheelView;
    
	/** Month wheel view. */
	private MonthWheelView mMonthWheelView;
    
	/** Day wheel view. */
	private DayWheelView mDayWheelView;

	/** Year. */
	private int mYear = 0;
    
	/** Month. */
	private int mMonth = 0;
    
	/** Day. */
	private int mDay = 0;

	/** Date layout. */
	private RelativeLayout mDateLayout;
	/** Play back date view. */
	private ImageView mDateView;
	/** Date text view. */
	private TextView mDateTextView;
	/** Date wheel layout. */
	private LinearLayout mDateWheelLayout;
    /** Date string. */
	private String mDateString;
    
	/** On wheel changed listener. */
	private OnWheelChangedListener mOnWheelChangedListener;
    
	/** On wheel scroll listener. */
	private OnWheelScrollListener mOnWheelScrollListener;
    
	/** On month wheel scroll listener. */
	private OnMonthWheelScrollListener mOnMonthWheelScrollListener;
    
	/** On month wheel changed listener. */
	private OnMonthWheelChangedListener mOnMonthWheelChangedListener;
    
	/** On day wheel changed listener. */
	private OnDayWheelChangedListener mOnDayWheelChangedListener;
    
	/** On day wheel scroll listener. */
	private OnDayWheelScrollListener mOnDayWheelScrollListener;
    
	/** Date icon image view. */
	private ImageView mDateIconImageView;
    
	/** Current selected medium view. */
	private SelectItemView mCurrentItemView = null;

	/** IP SCAN playback medium view. */
	private SelectItemView mIPSCANView = null;
    
	/** Device story playback medium view. */
	private SelectItemView mDeviceStoryMediumView;
	
	/** Device playback medium view. */
	private SelectItemView mDeviceMediumView = null;
    
	/** PCNER playback medium view. */
	private SelectItemView mPCNERMediumView = null;
    
	/** Center playback medium view. */
	private SelectItemView mCenterMediumView;

	/** ENVR playback medium view. */
	private SelectItemView mENVRMediumView = null;
    
	/** CISCO playback medium view. */
	private SelectItemView mCISCOMediumView = null;

	/** Current Time Set. */
	private Calendar mCurrentTimeSet = null;
    
	/** Init Playback Medium. */
	private int mInitPlaybackMedium = -1;
    
	/** Current Playback Medium. */
	private int mCurrentPlaybackMedium = -1;

	/** Playback mediums. */
	private List<Integer> mPlaybackMediums = null;
	/**
	 * Views for the DSNVR, other and cloud mediums. They become visible only when bShowMediums is
	 * true and their code is in mPlaybackMediums.
	 */
	private SelectItemView mDSVERMediumView;
	private SelectItemView mOtherMediumView;
	private SelectItemView mCloudMediumView;
	/**Cascade flag.*/
	private int mCascadeFlag;
	
	/** Playback Medium Title layout. */
	private LinearLayout mPlaybackMediumTitleLyt  = null;
	
	/** Playback Medium List layout. */
	private LinearLayout mPlaybackMediumListLyt  = null;
	
	/** Show medium. */
	private boolean bShowMediums = false;

	/** Playback mediums shown as center. */
	private final int PLAYBACK_NEW_NVR = 51;
	/**
	 * Together with the constant above, these codes make the center medium view visible in the
	 * two-item layout used when bShowMediums is false.
	 */
	private final int PLAYBACK_NEW_PC_NVR = 52;
	private final int PLAYBACK_NEW_CVR = 53;
	private final int PLAYBACK_NEW_NVRCM = 54;
	private final int PLAYBACK_NEW_LAKER = 55;
	private final int PLAYBACK_NEW_SMS = 56;
			
	/**
	 * Order matters here. initPlaybackSet must run before setupView because initPlaybackMedium
	 * reads the medium list and initial medium it stores. initListener must also run before
	 * setupView because setUpDateWheelView registers those listener objects on the wheels.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView because Android requires window features to be set
		// before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playback_query);
		initPlaybackSet();
		initListener();
		setupView();
	}

	/** Setup view. */
	private void setupView() {		
		// mCurrentItemView starts as the IP SCAN view, so changeMediumCheck treats that view as
		// already checked. Selecting it first changes no check state because the ids match.
		mCurrentItemView = (SelectItemView) findViewById(R.id.ipscan_medium_view);
		// Read before getCurrentData below, which splits this Calendar into mYear, mMonth and
		// mDay.
		mCurrentTimeSet = getPlaybackTime();

		mIPSCANView = (SelectItemView) findViewById(R.id.ipscan_medium_view);
		mDeviceMediumView = (SelectItemView) findViewById(R.id.device_medium_view);
		mPCNERMediumView = (SelectItemView) findViewById(R.id.pcner_medium_view);
		mENVRMediumView = (SelectItemView) findViewById(R.id.envr_medium_view);
		mCISCOMediumView = (SelectItemView) findViewById(R.id.cisco_medium_view);		
		mDSVERMediumView = (SelectItemView)findViewById(R.id.dsver_medium_view);
		mOtherMediumView = (SelectItemView)findViewById(R.id.other_medium_view);
		mCloudMediumView = (SelectItemView)findViewById(R.id.cloud_medium_view);

		mCenterMediumView = (SelectItemView) findViewById(R.id.center_medium_view);
		mDeviceStoryMediumView = (SelectItemView) findViewById(R.id.device_story_medium_view);

		//Playback medium layout.
		mPlaybackMediumTitleLyt = (LinearLayout) findViewById(R.id.playback_medium_titile);
		mPlaybackMediumListLyt = (LinearLayout) findViewById(R.id.playback_medium_list);
		
		mDateView = (ImageView) findViewById(R.id.playback_Date_View);				
		mDateTextView = (TextView) findViewById(R.id.playback_Day_Time_Txt);
		// mDateString has not been set yet at this point. getCurrentData below fills it and pushes
		// it into this view through changeDateFormat.
		mDateTextView.setText(mDateString);
		mDateTextView.setTextColor(Color.WHITE);

		mDateWheelLayout = (LinearLayout) findViewById(R.id.playback_Wheels_Date_Layout);

		mDateIconImageView = (ImageView) findViewById(R.id.playback_Date_Icon);
		mDateLayout = (RelativeLayout) findViewById(R.id.playback_Date_Layout);
		// Within this method only the date layout gets this activity as its click listener. Its
		// click reopens the date wheels in onClick.
		mDateLayout.setOnClickListener(this);

		// Fills mYear, mMonth, mDay and the date label from the Calendar read at the top of this
		// method.
		getCurrentData();

		// Must follow getCurrentData so the wheels start at the year, month and day just parsed.
		setUpDateWheelView();

		// Runs last, after every medium view field above is assigned, because it changes their
		// visibility and check state.
		initPlaybackMedium();
	}

	/** Init playback medium list. */
	private void initPlaybackMedium() {

		// When the Intent carries no medium list, no medium view is made visible and no initial
		// check is applied.
		if(mPlaybackMediums == null){
			return;
		}
		
		// With bShowMediums the full list is used, one view per code. Otherwise only the
		// device-storage view and the center view can appear.
		if(bShowMediums){
			for (int pMedium : mPlaybackMediums) {
				switch (pMedium) {
				case PLAYBACK_IPSCAN:
					if(mIPSCANView != null){
						mIPSCANView.setVisibility(View.VISIBLE);
					}
					
				break;
				case PLAYBACK_DEVICE:
					if(mDeviceMediumView != null){
						mDeviceMediumView.setVisibility(View.VISIBLE);
					}
					
				break;
				case PLAYBACK_PCNVR:
					if(mPCNERMediumView != null){
						mPCNERMediumView.setVisibility(View.VISIBLE);
					}
					
					break;
					
				case PLAYBACK_ENVR:
					// Unlike the three cases above, these views are used without a null check, so
					// the layout must contain them.
					mENVRMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_CISCO:
					mCISCOMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_DSNVR:
					mDSVERMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_CLOUD:
					mCloudMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_OTHERS:
					mOtherMediumView.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		}else{
			for (int pMedium : mPlaybackMediums) {
				switch (pMedium) {
				// DEVICE_STORY (57) and PLAYBACK_DEVICE (1) both map to the device-storage view in
				// this layout.
				case DEVICE_STORY:
				case PLAYBACK_DEVICE:
					mDeviceStoryMediumView.setVisibility(View.VISIBLE);
					break;
				case PLAYBACK_NEW_NVR:
				case PLAYBACK_NEW_PC_NVR:
				case PLAYBACK_NEW_CVR:
				case PLAYBACK_NEW_NVRCM:
				case PLAYBACK_NEW_LAKER:
				case PLAYBACK_NEW_SMS:
					// No break follows, so control falls into default, which only breaks; the
					// result is the same.
					mCenterMediumView.setVisibility(View.VISIBLE);

				default:
					break;
				}
			}
		}

		// Checks the view that matches the initial medium. With bShowMediums false, codes 0 and 2
		// map to the center view and code 1 to the device-storage view, which matches the rewrite
		// in getPlaybackMediumInfos. For example, cascade flag 1 with an incoming code of 4
		// becomes 2 there, and this switch then checks the center view.
		switch (mInitPlaybackMedium) {
		case PLAYBACK_IPSCAN:
			if(bShowMediums){
				changeMediumCheck(mIPSCANView);
			}else{
				changeMediumCheck(mCenterMediumView);
			}
			
			break;
		case DEVICE_STORY:
			changeMediumCheck(mDeviceStoryMediumView);
			break;
		case PLAYBACK_DEVICE:
			if(bShowMediums){
				changeMediumCheck(mDeviceMediumView);
			}else{
				changeMediumCheck(mDeviceStoryMediumView);
			}
			
			break;
		case PLAYBACK_PCNVR:
			if(bShowMediums){
				changeMediumCheck(mPCNERMediumView);
			}else{
				changeMediumCheck(mCenterMediumView);
			}
			
			break;
			
		case PLAYBACK_ENVR:
			changeMediumCheck(mENVRMediumView);
			break;
		case PLAYBACK_CISCO:
			changeMediumCheck(mCISCOMediumView);
			break;
		case PLAYBACK_DSNVR:
			changeMediumCheck(mDSVERMediumView);
			break;
		case PLAYBACK_CLOUD:
			changeMediumCheck(mCloudMediumView);
			break;
		case PLAYBACK_OTHERS:
			changeMediumCheck(mOtherMediumView);
			break;
		

		default:
			break;
		}


	}

	/** Change medium check status.
	 * 
	 * @param view
	 * */
	private void changeMediumCheck(View view) {
		// Does nothing without a target view or a current selection. The current selection is set
		// at the start of setupView.
		if(view == null||mCurrentItemView == null){
			return;
		}
		view.requestFocus();
		// Compares view ids, so re-selecting the current view only requests focus. Otherwise the
		// new view is checked on before the old one is checked off, and mCurrentItemView moves to
		// the new view.
		if (mCurrentItemView.getId() != view.getId()) {
			if(view instanceof SelectItemView){
				((SelectItemView)view).checkOn();
			}			

			mCurrentItemView.checkOff();
			
			// A view that is not a SelectItemView would leave mCurrentItemView pointing at the
			// view that was just checked off.
			if(view instanceof SelectItemView){
				mCurrentItemView = (SelectItemView) view;
			}
		}
	}

	/** Init playback set. */
	private void initPlaybackSet() {
		// Fills mInitPlaybackMedium, mCurrentPlaybackMedium, mPlaybackMediums, bShowMediums and
		// mCascadeFlag from the launching Intent.
		getPlaybackMediumInfos();
	}

	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		// Every click first collapses the date wheels and greys the date label. A click on the
		// date layout reopens them in the case below.
		changDateLayoutState(false);

		switch (view.getId()) {

		// Leaves without calling setResult, so the caller gets whatever result was set earlier,
		// which is RESULT_CANCELED by default.
		case R.id.cancelBtn:
			finish();			
			// Called right after finish so the zoom animations replace the default exit
			// transition.
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
			break;
		case R.id.confirmBtn:
			handleConfirmBtnEvent();
			break;
		case R.id.playback_Date_Layout:
			changDateLayoutState(true);
			break;
			
		case R.id.ipscan_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_IPSCAN;
			changeMediumCheck(view);
			break;
		case R.id.device_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_DEVICE;
			changeMediumCheck(view);
			break;
			
		case R.id.pcner_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_PCNVR;
			changeMediumCheck(view);
				break;
		case R.id.envr_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_ENVR;
			changeMediumCheck(view);
			break;
		case R.id.cisco_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_CISCO;
			changeMediumCheck(view);
			break;
		case R.id.dsver_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_DSNVR;
			changeMediumCheck(view);
			break;
		case R.id.other_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_OTHERS;
			changeMediumCheck(view);
			break;
		case R.id.cloud_medium_view:
			mCurrentPlaybackMedium = PLAYBACK_CLOUD;
			changeMediumCheck(view);
			break;
		case R.id.center_medium_view:
			// The same center view stands for different codes. With cascade flag 0 it selects
			// PLAYBACK_CENTER (0); with any other flag it selects PLAYBACK_PCNVR (2).
			if(mCascadeFlag == 0){
				mCurrentPlaybackMedium = PLAYBACK_CENTER;
			}else{
				mCurrentPlaybackMedium = PLAYBACK_PCNVR;
			}
			changeMediumCheck(view);
			break;

		case R.id.device_story_medium_view:
			// In the same way, this view selects DEVICE_STORY (57) for cascade flag 0 and
			// PLAYBACK_DEVICE (1) for any other flag.
			if(mCascadeFlag == 0){
				mCurrentPlaybackMedium = DEVICE_STORY;
			}else{
				mCurrentPlaybackMedium = PLAYBACK_DEVICE;
			}
			
			changeMediumCheck(view);
			break;

		default:
			break;
		}
	}

	/**Change date layout state.
	 * 
	 * @param isSelect True if selected, otherwise false.
	 */
	private void changDateLayoutState(boolean isSelect) {
		// The selected state shows the wheel layout and white text. The unselected branch hides
		// the wheels as INVISIBLE, so they still take up their space in the layout.
		if (isSelect) {
			mDateView.setImageResource(R.drawable.playback_search_box_sel);
			mDateLayout.setBackgroundResource(R.drawable.gis_time_layout_color);
			mDateIconImageView.setImageResource(R.drawable.gis_track_time_date_stay);
			mDateTextView.setTextColor(Color.WHITE);
			mDateWheelLayout.setVisibility(View.VISIBLE);
		} else {

			mDateView.setImageResource(R.drawable.playback_search_box);
			mDateLayout.setBackgroundResource(R.color.transparent);
			mDateIconImageView.setImageResource(R.drawable.gis_track_time_date);
			mDateTextView.setTextColor(Color.GRAY);
			mDateWheelLayout.setVisibility(View.INVISIBLE);
		}

	}

	/** Handle message event for confirm button. */
	private void handleConfirmBtnEvent() {
		// Keeps the activity open when no Intent is built. On success it returns RESULT_OK with
		// the medium and the date, then closes.
		Intent data = saveDataToSharePreferences();
		if (data == null) {
			CLog.d(TAG, "handleConfirmBtnEvent()::data is null");
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter); 
		}

	}

	/** Save time setting. 
	 * 
	 * @return Response Intent.
	 * */
	private  Intent saveDataToSharePreferences() {
		// Logged before the Calendar below is overwritten, so it compares the incoming time with
		// the date on the wheels.
		CLog.d(TAG, "isTimeChange()::" + isTimeChange());
		Intent intent = new Intent();
		// The code can still be -1 (PLAYBACK_MEDIUM_NONE) if the Intent had no "PlaybackMedium"
		// extra, bShowMediums was true and no medium was clicked.
		intent.putExtra("PlaybackMedium", mCurrentPlaybackMedium);
		if(mCurrentTimeSet != null){
			// Only year, month and day change; the incoming Calendar keeps its hour, minute and
			// second. mMonth is 1-based, hence the minus one for Calendar's 0-based month.
			mCurrentTimeSet.set(mYear, mMonth - 1, mDay);
		}			
		// The same Calendar object obtained in getPlaybackTime is sent back under the key it was
		// read from.
		intent.putExtra("playback_time", mCurrentTimeSet);

		return intent;
	}
	
	/**Get current set time calendar.
	 * 
	 * @return Current set time calendar.
	 * */
	private Calendar getCurrentSetTime() {
		// Without an incoming time this is today at midnight. Otherwise it is the wheel date at
		// midnight, built from mYear, mMonth and mDay.
		Calendar tempTimeCalendar = Calendar.getInstance();
		if (mCurrentTimeSet == null) {
			tempTimeCalendar = getDefaultCurrentTime();
		} else {
			if (tempTimeCalendar != null) {
				tempTimeCalendar.set(Calendar.YEAR, mYear);
				tempTimeCalendar.set(Calendar.MONTH, mMonth - 1);
				tempTimeCalendar.set(Calendar.DAY_OF_MONTH, mDay);
				tempTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
				tempTimeCalendar.set(Calendar.MINUTE, 0);
				tempTimeCalendar.set(Calendar.SECOND, 0);
				tempTimeCalendar.set(Calendar.MILLISECOND, 0);
			}
		}
		return tempTimeCalendar;
	}

	/***
	 * Is current time changed.
	 * 
	 * @return True if current time is changed, otherwise false.
	 *         */
	private boolean isTimeChange() {
		boolean isTimeChange = false;

		// Builds the comparison time from the wheel fields. When there is no incoming time the
		// method returns false.
		Calendar preTime = getCurrentSetTime();
		if (preTime == null || mCurrentTimeSet == null) {
			return isTimeChange;
		}
		// Calendar.before and after compare full instants. So an incoming time with a nonzero time
		// of day counts as changed even when the date on the wheels is the same.
		if (mCurrentTimeSet.before(preTime) || mCurrentTimeSet.after(preTime)) {
			isTimeChange = true;
		}

		return isTimeChange;
	}

	/** Get default current time.
	 * 
	 * @return Current time.
	 * */
	private Calendar getDefaultCurrentTime() {
		// Today's date with the time of day cleared to midnight.
		Calendar currentTimeCalendar = Calendar.getInstance();
		if (currentTimeCalendar != null) {
			currentTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
			currentTimeCalendar.set(Calendar.MINUTE, 0);
			currentTimeCalendar.set(Calendar.SECOND, 0);
			currentTimeCalendar.set(Calendar.MILLISECOND, 0);
		}
		return currentTimeCalendar;
	}


	/** Get date from input time. */
	private void getCurrentData() {

		// mMonth is kept 1-based (Calendar.MONTH plus one) to match the month wheel's range of 1
		// to 12.
		if(mCurrentTimeSet != null){
			mYear = mCurrentTimeSet.get(Calendar.YEAR);
			mMonth = mCurrentTimeSet.get(Calendar.MONTH) + 1;
			mDay = mCurrentTimeSet.get(Calendar.DAY_OF_MONTH);
			// Writes the same three values back, leaving the time of day unchanged.
			mCurrentTimeSet.set(mYear, mMonth - 1, mDay);
			changeDateFormat(mYear, mMonth, mDay);
		}
	}

	/** Change date format.
	 * 
	 * @param year Year.
	 * @param month Month.
	 * @param day Day.
	 * */
	private void changeDateFormat(int year, int month, int day) {
		// Pads month and day to two digits but leaves the year as is. For example, month 3 and day
		// 9 become 03 and 09 while month 11 stays 11, and the parts are joined with hyphens after
		// the year.
		String tempMonth = "";
		
		if (month < 10) {
			tempMonth = "0" + month;
		}else
		{
			tempMonth = "" + month;
		}
		
		String tempDay = "" ;
		if(day< 10){
			tempDay = "0" + day;
		}else{
			tempDay = "" + day;
		}
		
		StringBuilder strBuild = new StringBuilder();
		strBuild.append("").append(year).append("-").append(tempMonth).append(
				"-").append(tempDay);

		mDateString = strBuild.toString();

        if (mDateTextView != null) {
            mDateTextView.setText(mDateString);
        }
	}

	/** Init listener. */
	private void initListener() {
		// The changing listeners below are empty, so the date fields are updated only when a
		// scroll finishes.
		mOnWheelChangedListener = new OnWheelChangedListener() {
            @Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

            }
		};

		mOnWheelScrollListener = new OnWheelScrollListener() {
            @Override
			public void onScrollingStarted(WheelView wheel) {

            }

            @Override
			public void onScrollingFinished(WheelView wheel) {
                if(wheel!=null){
                    // Takes the year wheel's current item as the year itself, the same value
                    // setUpDateWheelView passes to setCurrentItem.
                    mYear = wheel.getCurrentItem();
                }
				// The number of days changes with the year only for February in leap years. The
				// day adapter is still rebuilt after every year scroll.
				changeDayAdapter(mYear);
				// The day may have been clamped to the new month length.
				mDay = mDayWheelView.getCurrentItem();
				changeDateFormat(mYear, mMonth, mDay);
				CLog.e(TAG, "mYear is " + mYear);
            }
		};
		mOnMonthWheelScrollListener = new OnMonthWheelScrollListener() {
            @Override
			public void onScrollingStarted(MonthWheelView wheel) {

            }
            @Override
			public void onScrollingFinished(MonthWheelView wheel) {
                if(wheel!=null){
                    mMonth = wheel.getCurrentItem();
                }
				changeDayAdapter(mYear);
				// Read back after changeDayAdapter, which may have lowered the day to fit the new
				// month.
				mDay = mDayWheelView.getCurrentItem();
				changeDateFormat(mYear, mMonth, mDay);
				
				CLog.e(TAG, "mMonth is " + mMonth);

            }
		};

		mOnMonthWheelChangedListener =  new OnMonthWheelChangedListener() {
            @Override
			public void onChanged(MonthWheelView wheel, int oldValue, int newValue) {

            }
		};

		mOnDayWheelChangedListener = new OnDayWheelChangedListener() {
            @Override
			public void onChanged(DayWheelView wheel, int oldValue, int newValue) {

            }
		};

		mOnDayWheelScrollListener = new OnDayWheelScrollListener() {
            @Override
			public void onScrollingStarted(DayWheelView wheel) {

            }
            @Override
			public void onScrollingFinished(DayWheelView wheel) {
                if(wheel!=null){
                    // A day scroll needs no adapter rebuild, only a label refresh.
                    mDay = wheel.getCurrentItem();
                }
				changeDateFormat(mYear, mMonth, mDay);
				CLog.e(TAG, "mDay is " + mDay);
            }
		};
	}

	/** Change day adapter if necessary. 
	 * 
	 * @param year
	 * */
	protected void changeDayAdapter(int year) {
		// Reads the month from the month wheel rather than from mMonth. It skips the rebuild when
		// that wheel is missing or the month is outside 1 to 12.
		int month = 0;
		if(mMonthWheelView != null){
			month = mMonthWheelView.getCurrentItem();
		}else{
			return;
		}		
		if(month > 12 || month <=0){
			return ;
		}
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month-1);
		// The number of days in that month of that year, from Calendar.getActualMaximum. The
		// adapter below then covers 1 up to that count.
		int day = mCalendar.getActualMaximum(Calendar.DATE);
		CLog.d(TAG, "changeDayAdapter() day::" + day);
        if(mDayWheelView != null){
            mDayWheelView.setAdapter(new NumbericWheelAdapter(1, day));
            // Clamps the selection: if the wheel showed 31 and the new count is 30, the day is set
            // to 30.
            int tempDay = mDayWheelView.getCurrentItem();
            if(tempDay > day){
                mDayWheelView.setCurrentItem(day);
            }
        }		
	}

	/** Setup date wheel view. */
	private void setUpDateWheelView() {
		mYearWheelView = (WheelView) findViewById(R.id.Gis_Track_Year_Wheel);
		// The year wheel spans 0 to 10000 and does not wrap; the month and day wheels below do
		// wrap around.
		mYearWheelView.setAdapter(new YearWheelAdapter(0, 10000));
		mYearWheelView.setLabel(getString(R.string.gis_track_wheel_year));
		mYearWheelView.setCyclic(false);
		mYearWheelView.setCurrentItem(mYear);
		mYearWheelView.addChangingListener(mOnWheelChangedListener);
		mYearWheelView.addScrollingListener(mOnWheelScrollListener);

		mMonthWheelView = (MonthWheelView) findViewById(R.id.Gis_Track_Month_Wheel);
		mMonthWheelView.setAdapter(new MonthWheelAdapter(1, 12));
		mMonthWheelView.setLabel(getString(R.string.gis_track_wheel_month));
		mMonthWheelView.setCyclic(true);
		mMonthWheelView.setCurrentItem(mMonth);
		mMonthWheelView.addChangingListener(mOnMonthWheelChangedListener);
		mMonthWheelView.addScrollingListener(mOnMonthWheelScrollListener);

		mDayWheelView = (DayWheelView) findViewById(R.id.Gis_Track_Day_Wheel);
		// Starts with 31 days, then is narrowed to the selected month's length once set up, and
		// again after each year or month scroll ends.
		mDayWheelView.setAdapter(new NumbericWheelAdapter(1, MAXDAY));
		mDayWheelView.setLabel(getString(R.string.gis_track_wheel_day));
		mDayWheelView.setCyclic(true);
		mDayWheelView.setCurrentItem(mDay);
		mDayWheelView.addChangingListener(mOnDayWheelChangedListener);
		mDayWheelView.addScrollingListener(mOnDayWheelScrollListener);
		changeDayAdapter(mYear);

	}

	/** Check if leap year or not.
	 * 
	 * @return True if leap year, otherwise false.
	 * */
	protected boolean checkIsLeapYear(int year) {
		// Delegates the leap-year rule to GregorianCalendar.isLeapYear.
		GregorianCalendar temp = new GregorianCalendar();
		return temp.isLeapYear(year);
	}

	/**Get playback time info.*/
	private Calendar getPlaybackTime() {
		// Falls back to the current time when there is no Intent or the "playback_time" extra is
		// not a Calendar, so this method always returns a Calendar.
		Intent intent = getIntent();
		Calendar instance = null;
		if (intent == null ) {
			instance = Calendar.getInstance();
		} else {
			Serializable serializable = intent
					.getSerializableExtra("playback_time");
			if (serializable instanceof Calendar) {
				instance = (Calendar) serializable;
			} else {
				instance = Calendar.getInstance();
			}

		}

		return instance;
	}
	
	/**Get playback medium infos.*/
	private void  getPlaybackMediumInfos(){
		// Without an Intent every medium field keeps its default: -1 for both medium codes, a null
		// list, bShowMediums false and cascade flag 0.
		Intent intent = getIntent();
		if(intent == null){
			CLog.e(TAG, "getPlaybackMediumInfos,param error");
		}else{
			//Init playback mediums.
			mInitPlaybackMedium = intent.getIntExtra("PlaybackMedium", PLAYBACK_MEDIUM_NONE);	
			
			mPlaybackMediums = intent.getIntegerArrayListExtra("PlaybackMediums");
			
			bShowMediums = intent.getBooleanExtra("playback_show_medium", false);
			
			//Main view:device story and client storage.
			//Others:CMS,DEVICE,PC NVR.
			mCascadeFlag = intent.getIntExtra("cascadeflag", 0); 
			
			// In the two-item layout the incoming code is folded onto the codes those two views
			// stand for. Cascade flag 0 keeps DEVICE_STORY or else becomes PLAYBACK_IPSCAN (0).
			// Flag 1 keeps PLAYBACK_DEVICE or else becomes PLAYBACK_PCNVR (2). Any other flag
			// leaves the code as received.
			if(!bShowMediums){
				if(mCascadeFlag == 0 ){
					if(mInitPlaybackMedium != DEVICE_STORY){
						mInitPlaybackMedium = PLAYBACK_IPSCAN;
					}
				}else if(mCascadeFlag == 1){
					if(mInitPlaybackMedium != PLAYBACK_DEVICE){
						mInitPlaybackMedium = PLAYBACK_PCNVR;
					}
				}
			}
			// The medium returned on confirm starts as this initial code and changes only when a
			// medium view is clicked.
			mCurrentPlaybackMedium = mInitPlaybackMedium;
			
		}
	}

	@Override
	public void onDateChanged(DatePicker arg0, int year, int monthOfYear, int dayOfMonth) {
		// Only logs the picked values; the selected date is kept by the wheel listeners instead.
		CLog.e(getClass().getSimpleName(), "Year: " + year+ "monthOfYear: " + monthOfYear + "dayOfMonth: " + dayOfMonth);

	}

}
