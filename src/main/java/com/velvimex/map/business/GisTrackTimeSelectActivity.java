/*
 * onCreate reads the time type and a starting Calendar, finds the views, builds the six wheels,
 * fills the two text lines and opens the date section. The six int fields are the screen's only
 * time state: each wheel listener writes one field and redraws both lines. Year and month changes
 * also rebuild the day wheel so the day stays valid. A Calendar is built from the fields only when
 * confirm is pressed.
 */
package com.velvimex.map.business;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.map.ConstantGis;
import com.velvimex.map.business.ui.DayWheelView;
import com.velvimex.map.business.ui.MonthWheelAdapter;
import com.velvimex.map.business.ui.MonthWheelView;
import com.velvimex.map.business.ui.NumbericWheelAdapter;
import com.velvimex.map.business.ui.OnDayWheelChangedListener;
import com.velvimex.map.business.ui.OnMonthWheelChangedListener;
import com.velvimex.map.business.ui.OnWheelChangedListener;
import com.velvimex.map.business.ui.WheelView;
import com.velvimex.map.business.ui.YearWheelAdapter;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Date and time picker of a track's start (time_type 0, request 100) or end (time_type 1,
 * request 101). Confirm returns the display text, the time in ms as text and the chosen Calendar
 * under the start or end keys GisTrackActivity reads; cancel returns no data.
 */
public class GisTrackTimeSelectActivity extends BaseActivity implements View.OnClickListener {

	/** Start time type. */
	public static final int TIME_TYPE_START = 0;

	/** End time type. */
	public static final int TIME_TYPE_END = 1;

	/**
	 * Start is the default when the intent carries no time type.
	 */
	private int mTimeType = TIME_TYPE_START;

	/**
	 * Each field holds the value as shown on screen, not Calendar's zero-based month.
	 */
	private int mYear;
	private int mMonth; // 1..12
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	private WheelView mYearWheelView;
	private MonthWheelView mMonthWheelView;
	private DayWheelView mDayWheelView;
	private WheelView mHourWheelView;
	private WheelView mMinuteWheelView;
	private WheelView mSecondWheelView;

	private RelativeLayout mDateLayout;
	private ImageView mDateView;
	private ImageView mDateIcon;
	private TextView mDateTextView;
	private LinearLayout mDateWheelLayout;

	private RelativeLayout mHourLayout;
	private ImageView mHourView;
	private ImageView mHourIcon;
	private TextView mHourTextView;
	private LinearLayout mHourWheelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gis_track_time_select);

		// The order matters. The fields must be read before the wheels are positioned at them, the
		// text views must be found before showText writes to them, and the layouts must be found
		// before changeLayoutState changes them.
		getIntentInfo();
		setUpView();
		setUpWheelViews();
		showText();
		changeLayoutState(true);
	}

	/** Reads the time type and the time to start from (now if none is given). */
	private void getIntentInfo() {
		Calendar calendar = null;
		Intent intent = getIntent();
		if (intent != null) {
			mTimeType = intent.getIntExtra(ConstantGis.GIS_TRACK_TIME_TYPE, TIME_TYPE_START);
			// Only a Calendar is used; any other value, or none, starts from the current time.
			Serializable serializable = intent.getSerializableExtra("gis_track_time_calendar");
			if (serializable instanceof Calendar) {
				calendar = (Calendar) serializable;
			}
		}
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January (0) is stored as 1.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mSecond = calendar.get(Calendar.SECOND);
	}

	private void setUpView() {
		TextView title = (TextView) findViewById(R.id.Gis_Track_Time_Title_Txt);
		title.setText(mTimeType == TIME_TYPE_END ? R.string.gis_track_select_end : R.string.gis_track_select_start);

		mDateLayout = (RelativeLayout) findViewById(R.id.Gis_Track_Date_Layout);
		mDateView = (ImageView) findViewById(R.id.Gis_Track_Date_View);
		mDateIcon = (ImageView) findViewById(R.id.Gis_Track_Date_Icon);
		mDateTextView = (TextView) findViewById(R.id.Gis_Track_Day_Time_Txt);
		mDateWheelLayout = (LinearLayout) findViewById(R.id.Gis_Track_Wheels_Date_Layout);

		mHourLayout = (RelativeLayout) findViewById(R.id.Gis_Track_Hour_Layout);
		mHourView = (ImageView) findViewById(R.id.Gis_Track_Hour_View);
		mHourIcon = (ImageView) findViewById(R.id.Gis_Track_Hour_Icon);
		mHourTextView = (TextView) findViewById(R.id.Gis_Track_Hour_Time_Txt);
		mHourWheelLayout = (LinearLayout) findViewById(R.id.Gis_Track_Wheels_Hour_Layout);
	}

	/** The wheels show the values themselves: year, month 1..12, day 1..31, hour 0..23, minute and second 0..59. */
	private void setUpWheelViews() {
		mYearWheelView = (WheelView) findViewById(R.id.Gis_Track_Year_Wheel);
		mYearWheelView.setAdapter(new YearWheelAdapter(0, 10000));
		mYearWheelView.setLabel(getString(R.string.gis_track_wheel_year));
		// Not cyclic, so the year wheel stops at its range ends instead of wrapping like the
		// others.
		mYearWheelView.setCyclic(false);
		mYearWheelView.setCurrentItem(mYear);
		mYearWheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mYear = newValue;
				// The day wheel is rebuilt before the text is drawn, so the text already shows a
				// clamped day.
				changeDayAdapter();
				showText();
			}
		});

		mMonthWheelView = (MonthWheelView) findViewById(R.id.Gis_Track_Month_Wheel);
		mMonthWheelView.setAdapter(new MonthWheelAdapter(1, 12));
		mMonthWheelView.setLabel(getString(R.string.gis_track_wheel_month));
		mMonthWheelView.setCyclic(true);
		mMonthWheelView.setCurrentItem(mMonth);
		mMonthWheelView.addChangingListener(new OnMonthWheelChangedListener() {
			@Override
			public void onChanged(MonthWheelView wheel, int oldValue, int newValue) {
				mMonth = newValue;
				changeDayAdapter();
				showText();
			}
		});

		mDayWheelView = (DayWheelView) findViewById(R.id.Gis_Track_Day_Wheel);
		mDayWheelView.setLabel(getString(R.string.gis_track_wheel_day));
		mDayWheelView.setCyclic(true);
		// Builds the adapter, and clamps mDay, before the wheel is positioned on mDay.
		changeDayAdapter();
		mDayWheelView.setCurrentItem(mDay);
		mDayWheelView.addChangingListener(new OnDayWheelChangedListener() {
			@Override
			public void onChanged(DayWheelView wheel, int oldValue, int newValue) {
				mDay = newValue;
				showText();
			}
		});

		// One listener serves all three time wheels and tells them apart by identity. A wheel that
		// matches none of the three changes no field, but the text is still redrawn.
		OnWheelChangedListener timeListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (wheel == mHourWheelView) {
					mHour = newValue;
				} else if (wheel == mMinuteWheelView) {
					mMinute = newValue;
				} else if (wheel == mSecondWheelView) {
					mSecond = newValue;
				}
				showText();
			}
		};
		mHourWheelView = setUpTimeWheel(R.id.Gis_Track_Hour_Wheel, 23, R.string.gis_track_wheel_hour, mHour, timeListener);
		mMinuteWheelView = setUpTimeWheel(R.id.Gis_Track_Minute_Wheel, 59, R.string.gis_track_wheel_minute, mMinute, timeListener);
		mSecondWheelView = setUpTimeWheel(R.id.Gis_Track_Second_Wheel, 59, R.string.gis_track_wheel_second, mSecond, timeListener);
	}

	private WheelView setUpTimeWheel(int id, int max, int label, int value, OnWheelChangedListener listener) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(new NumbericWheelAdapter(0, max));
		wheel.setLabel(getString(label));
		wheel.setCyclic(true);
		wheel.setCurrentItem(value);
		// Added after setCurrentItem, so the initial positioning cannot reach the listener.
		wheel.addChangingListener(listener);
		return wheel;
	}

	/** The day wheel holds the days of the chosen month; a later day is moved to the month's last. */
	private void changeDayAdapter() {
		// For example, February of a leap year gives 29, and April gives 30.
		int days = daysInMonth(mYear, mMonth);
		mDayWheelView.setAdapter(new NumbericWheelAdapter(1, days));
		// Only a day past the month's end moves. For example, day 31, then month 6, gives day 30.
		// Days that still fit keep their value.
		if (mDay > days) {
			mDay = days;
			mDayWheelView.setCurrentItem(days);
		}
	}

	private static int daysInMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() resets every field, including day of month. Without it, a current day of 31 set
		// into a shorter month would roll over to the next month before the maximum is taken.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private void showText() {
		// Guarded so the method does nothing if it runs before setUpView has found the views.
		if (mDateTextView != null) {
			mDateTextView.setText(String.format("%04d-%02d-%02d", mYear, mMonth, mDay));
		}
		if (mHourTextView != null) {
			mHourTextView.setText(String.format("%02d:%02d:%02d", mHour, mMinute, mSecond));
		}
	}

	/** Opens the date wheels (true) or the time-of-day wheels (false), folding the other. */
	private void changeLayoutState(boolean date) {
		// Exactly one wheel group is visible at a time. The open row is highlighted with white
		// text, and the folded row is turned transparent with grey text.
		mDateWheelLayout.setVisibility(date ? View.VISIBLE : View.GONE);
		mDateView.setImageResource(date ? R.drawable.playback_search_box_sel : R.drawable.playback_search_box);
		mDateLayout.setBackgroundResource(date ? R.drawable.gis_time_layout_color : R.color.transparent);
		mDateIcon.setImageResource(date ? R.drawable.gis_track_time_date_stay : R.drawable.gis_track_time_date);
		mDateTextView.setTextColor(date ? Color.WHITE : Color.GRAY);

		mHourWheelLayout.setVisibility(date ? View.GONE : View.VISIBLE);
		mHourView.setImageResource(date ? R.drawable.playback_search_box : R.drawable.playback_search_box_sel);
		mHourLayout.setBackgroundResource(date ? R.color.transparent : R.drawable.gis_time_layout_color);
		mHourIcon.setImageResource(date ? R.drawable.gis_track_time_date : R.drawable.gis_track_time_date_stay);
		mHourTextView.setTextColor(date ? Color.GRAY : Color.WHITE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.Gis_Track_Date_Layout:
				changeLayoutState(true);
				break;

			case R.id.Gis_Track_Hour_Layout:
				changeLayoutState(false);
				break;

			case R.id.Gis_Track_Time_Confirm_Btn:
				// Confirm returns ConstantGis.GIS_RESCODE with the data, while cancel returns
				// RESULT_CANCELED with none.
				setResult(ConstantGis.GIS_RESCODE, getResultData());
				finish();
				// Called after finish() to replace the default exit animation.
				overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
				break;

			case R.id.Gis_Track_Time_Cancel_Btn:
				setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
				break;

			default:
				break;
		}
	}

	/** The chosen time under the keys of its type, in the caller's text format. */
	private Intent getResultData() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the milliseconds, so getTimeInMillis() falls exactly on the chosen
		// second. The month goes back to Calendar's zero-based form.
		calendar.clear();
		calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);

		// The display text has two spaces between the date and the time.
		String text = String.format("%04d-%02d-%02d  %02d:%02d:%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
		Intent data = new Intent();
		if (mTimeType == TIME_TYPE_END) {
			data.putExtra(ConstantGis.GIS_END_TIME_TIP, text);
			// The milliseconds are passed as decimal text, not as a long extra.
			data.putExtra("gis_end_calendar", "" + calendar.getTimeInMillis());
			data.putExtra("gis_track_end_select_calendar", calendar);
		} else {
			data.putExtra(ConstantGis.GIS_START_TIME_TIP, text);
			data.putExtra("gis_start_calendar", "" + calendar.getTimeInMillis());
			data.putExtra("gis_track_start_select_calendar", calendar);
		}
		return data;
	}
}
