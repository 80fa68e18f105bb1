/*
 * Collects a vehicle identifier and a start/end time window, checks them, fetches the vehicle's
 * track on a background thread, and hands the result back to the calling screen. onCreate fills
 * the window with the last two hours. The time buttons open GisTrackTimeSelectActivity, and
 * onActivityResult stores the chosen millisecond strings and calendars. The playback button checks
 * the window and the network, shows a searching dialog and starts a thread whose result reaches
 * MyHandler on the main thread as a Message. On success the track, speed and search text go back
 * to the caller through setResult, and the activity finishes.
 */
package com.velvimex.map.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.util.GlobalUtil;
import com.velvimex.map.control.HikGisControl;
import com.velvimex.map.net.bean.track.TrackInfo;

import java.util.Calendar;

public class GisTrackActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	protected static final String TAG = "GisTrackActivity";

	private Button mStartTimeBtn = null;
	
	private Button mEndTimeBtn = null;
	
    /**
     * Full text shown on the start button: the label from mStart_Tip, five spaces, then the date
     * string.
     */
    private String mStartTimeTip = "";
    
    private String mEndTimeTip = "";
    
    /**
     * Localised label prefix, read once in initCurrentTime and reused whenever a returned time
     * rebuilds the button text.
     */
    private String mStart_Tip = "";
    
    private String mEnd_Tip = "";
    
	private Button mStartPlayBackBtn = null;
	
	private EditText mSearchEdit = null;
	
	/**
	 * Vehicle identifier passed in by the caller under "gis_car_num"; it stays null when the extra
	 * is absent.
	 */
	private String mEditTextHint = "";
	
	private ImageButton mExitButton = null;
	
	//开始时间
	private String mStartTime = "";
	
	//结束时间
	private String mEndTime = "";
	
	//是否点击播放标记
	private boolean mTrackMark = false;
	
	private RadioGroup mSpeedGroup = null;
	
	/**
	 * Searching dialog shown while the background query runs; it is dismissed by MyHandler, by
	 * goToMapActivity or by the tip dialog's cancel button.
	 */
	private Dialog mTrackDialog = null;
	
	//回放速度
	private int mSpeed = 1;
	
	/**
	 * Calendars passed to the time picker so it opens on the currently chosen value; they are
	 * replaced by the calendars the picker returns.
	 */
	private Calendar mStartCalendar = null;
	
	private Calendar mEndCalendar = null;
	
	/**
	 * Written by the search thread and read later by goToMapActivity on the main thread, so it
	 * holds the latest query's result.
	 */
	private TrackInfo mTrackInfo;
	
    //消息管理器
    private Handler mMessageHandler = new MyHandler();
    
    //多次点击设置时间界面标记
    boolean mStartRet = false;
    
	/**
	 * Steps run in order: intent data first so setUpView can prefill the search box, and times
	 * before init so the buttons receive their text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置透明主题  
		setTheme(R.style.Theme_Translucent);
		
		setContentView(R.layout.gis_track);
		
		//获取Intent携带信息
		getIntentInfo();
		
		//获取日期和时间
		initCurrentTime();
		setUpView();
		init();
	}
	
	/**
	 *	获取Intent携带信息
	 *
	 */
	private void getIntentInfo() {
		// getStringExtra returns null when "gis_car_num" is missing, which setUpView tolerates.
		Intent intent = getIntent();
		
		if (intent != null) {
		    mEditTextHint = intent.getStringExtra("gis_car_num");
		}
	}
	
	/**
	 *	获取日期和时间
	 *
	 */
	private void initCurrentTime() {
		//获取结束时间
		mEndCalendar = Calendar.getInstance();
		
		//开始时间
		long startMillis  = mEndCalendar.getTimeInMillis() - 2*60*60*1000;
		
		//开始和结束时间
		mStartTime = "" + startMillis;
		// Both bounds are milliseconds since the epoch, kept as strings; playBackBtnOnClick parses
		// them back to long. For example, a current time of 10:00 gives a start of 08:00, which is
		// 7,200,000 ms earlier.
		mEndTime = "" + mEndCalendar.getTimeInMillis();
		
		mStart_Tip= getString(R.string.gis_track_start_time);
        mEnd_Tip = getString(R.string.gis_track_end_time);
		
		//开始时间
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.setTimeInMillis(startMillis);
        // Calendar months are zero-based, hence the +1; the result is a zero-padded year-month-day
        // and 24-hour time with two spaces between them.
        String startDate = String.format("%04d-%02d-%02d  %02d:%02d:%02d", mStartCalendar
                .get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH) + 1, mStartCalendar
                .get(Calendar.DAY_OF_MONTH), mStartCalendar.get(Calendar.HOUR_OF_DAY),
                mStartCalendar.get(Calendar.MINUTE), mStartCalendar.get(Calendar.SECOND));
        
		//结束时间
        String endDate = String.format("%04d-%02d-%02d  %02d:%02d:%02d", mEndCalendar
                .get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH) + 1, mEndCalendar
                .get(Calendar.DAY_OF_MONTH), mEndCalendar.get(Calendar.HOUR_OF_DAY),
                mEndCalendar.get(Calendar.MINUTE), mEndCalendar.get(Calendar.SECOND));

        mStartTimeTip = mStart_Tip+"     "+startDate;
        mEndTimeTip = mEnd_Tip+"     "+endDate;
	}
	
	/**
	 *   关联控件	
	 *
	 */
	private void setUpView() {
		mStartTimeBtn = (Button)findViewById(R.id.Gis_Track_Start_Time_Btn);
		mStartTimeBtn.setOnClickListener(this);
		
		mEndTimeBtn = (Button)findViewById(R.id.Gis_Track_End_Time_Btn);
		mEndTimeBtn.setOnClickListener(this);
		
		mStartPlayBackBtn = (Button)findViewById(R.id.Gis_Track_Playback_Btn);
		mStartPlayBackBtn.setOnClickListener(this);
		
		mSearchEdit = (EditText)findViewById(R.id.gis_track_edit);
		
		// Only a non-empty identifier is copied, so a missing extra leaves the box empty and the
		// playback check asks for input.
		if ((mEditTextHint != null) && !(mEditTextHint.equals(""))) {
		    mSearchEdit.setText(mEditTextHint);
		}
		
		mExitButton  = (ImageButton)findViewById(R.id.Gis_track_back_btn);
		mExitButton.setOnClickListener(this);
		
		mSpeedGroup = (RadioGroup)findViewById(R.id.SpeedGroup);
		mSpeedGroup.setOnCheckedChangeListener(this);
		// The listener is attached first, so this selection runs through onCheckedChanged,
		// matching the default mSpeed of 1.
		mSpeedGroup.check(R.id.Gis_Track_Speed_Middle);
	}
	
	/**
	 *   初始化	
	 *
	 */
	private void init() {
		mStartTimeBtn.setText(mStartTimeTip);
		mEndTimeBtn.setText(mEndTimeTip);
	}
	
	
	/**
	 *  监听点击事件	
	 *
	 *	@param	v
	 */
	public void onClick(View v) {
		// Dispatches on the view id; the back button finishes without setting a result.
		switch (v.getId()) {
			case R.id.Gis_Track_Playback_Btn:
			    playBackBtnOnClick();
				break;
			
			case R.id.Gis_Track_Start_Time_Btn:
			    startTimeBtnOnClick();
				break;
			
			case R.id.Gis_Track_End_Time_Btn:
			    endTimeBtnOnClick();
				break;
			
			case R.id.Gis_track_back_btn:
			    finish();
			    break;
			default:
				break;
		}
	}
	
	 /**
     *   判断网络是否可用
     *
     *  @return
     */
    public boolean isNetworkAvailable() {
    	boolean ret = false;
    	// Returns true only when a manager exists, an active network is reported and that network
    	// is available; a null at any step gives false.
    	ConnectivityManager connMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	if (connMan != null) {
    	    NetworkInfo info = connMan.getActiveNetworkInfo();
    	    if (info != null) {
    	        ret = info.isAvailable();
    	    }
    	}
    	return ret;
    }
	
	
	/**
	 * 	 开始回放	
	 *
	 */
	private void playBackBtnOnClick() {
	    if (mSearchEdit != null) {
			// Whitespace-only input counts as empty and stops with a toast.
			if (mSearchEdit.getText().toString().trim().length() == 0) {
				GlobalUtil.showToast(GisTrackActivity.this, R.string.gis_track_edit_tip, "");
				
			} else {
			    long start;
                try {
                    // Converts both millisecond strings to seconds before comparing. If either
                    // string is not a number, the exception is caught and printed and nothing else
                    // happens.
                    start = Long.parseLong(mStartTime) / 1000;
    			    long end = Long.parseLong(mEndTime) / 1000;
    			
    			    if (start > end) {
    			        GlobalUtil.showToast(this, R.string.gis_search_endtime_after_starttime, "");
    			
    			    } else if (end - start > 24*60*60) {
    			        // Windows longer than 86,400 seconds are refused; the default two-hour
    			        // window of 7,200 seconds passes, and exactly one day is still accepted.
    			        GlobalUtil.showToast(this, R.string.gis_search_time_less_one_day, "");
    			
    			    } else {
    			    	//判断网络是否可用
    			    	boolean ret = isNetworkAvailable();
    			    	if(!ret) {
    			    		GlobalUtil.showToast(this, R.string.network_is_unavailable, "");
    			    	} else {
    			    		//弹出对话框
        			        mTrackDialog = createDialog();
        			        // Shown before the thread starts so it is visible for the whole query;
        			        // MyHandler dismisses it whichever message arrives.
        			        mTrackDialog.show();
        			        
        			        //搜索线程
        				    new Thread() {
        				        public void run() {
        				            //错误码
        				            StringBuffer errorCode = new StringBuffer();
        				            
        				            //GIS控制层
        				            HikGisControl control = new HikGisControl(GisTrackActivity.this);
        				            // Runs off the main thread; the search text and time strings
        				            // are read here when the thread runs, and errorCode is filled
        				            // by the control layer.
        				            mTrackInfo = control.getTrackList(mSearchEdit.getText().toString(), 
    				                    mStartTime, mEndTime, errorCode);
        				    
        				            // A null result, a null list and an empty list all count as
        				            // failure, so the success message always carries at least one
        				            // point.
        				            if ((mTrackInfo != null) 
        				                    && (mTrackInfo.getResult() != null)
        				                    && (mTrackInfo.getResult().size() != 0)) {
        				                sendMessage(MyHandler.GIS_A_PALYBACK_TRACK_SUCESS_MESSAGE, mTrackInfo);
        				                
        				            } else {
        				                // The error code string is attached, but MyHandler's
        				                // failure case shows a fixed no-data toast and does not
        				                // read it.
        				                sendMessage(MyHandler.GIS_A_PLAYBACK_TRACK_FAIL_MESSAGE, errorCode.toString());
        				            }
        				            super.run();
        				        }
        				   }.start();
    			    	}
    			    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
			}
		}
	}

	/**
     *   发送消息
     *
     *  @param  message 消息
     */
    private void sendMessage(int message, Object obj) {
        // Message.obtain reuses a pooled message; sending it through the handler moves the payload
        // from the search thread to the main thread.
        if (mMessageHandler != null) {
            Message msg = Message.obtain();
            msg.what = message;
            msg.obj = obj;
            mMessageHandler.sendMessage(msg);
        }
    }
	
    /**
     * 	查询轨迹返回成功	
     *
     */
    private void handleTrackSearchSuccess(Message msg) {
        if (msg != null) {
            TrackInfo trackInfo = (TrackInfo)msg.obj;
            
            if (trackInfo != null) {
                // More than 900 points first asks for confirmation through popTipDialog, while 900
                // or fewer go straight to the map. A null list does nothing and leaves the screen
                // open.
                if (trackInfo.getResult() != null) {
                    //查询结果大于900#提示去开始回放
                    if (trackInfo.getResult().size() > 900) {
                       //弹出提示
                       popTipDialog();
                       
                    } else {
                       goToMapActivity();
                    }
                }
            }
        }
    }
    
    /**
     * 	 去地图界面	
     *
     */
    private void goToMapActivity() {
        // The searching dialog is usually already dismissed by MyHandler; dismissing it here
        // covers the call from the tip dialog.
        if (mTrackDialog != null) {
            mTrackDialog.dismiss();
        }
        
        //返回地图界面播放轨迹
        Intent intent = new Intent();
        Bundle tempBundle = new Bundle();
        tempBundle.putInt("gis_track_speed", mSpeed);
        // TrackInfo is put as Serializable, so the whole result list travels inside the intent.
        tempBundle.putSerializable("gis_track_result", mTrackInfo);
        tempBundle.putString("gis_track_search_name", mSearchEdit.getText().toString().trim());
        intent.putExtras(tempBundle);
        
        GlobalUtil.setTrackState(intent);
        // The caller receives result code 558 with the speed, track and trimmed search text, and
        // finish then returns to it.
        setResult(558, intent);
        finish();
    }
    
    /**
     * 	弹出提示对话框	
     *
     */
    private void popTipDialog() {
        //创建一个 AlertDialog.Builder 对象
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(GisTrackActivity.this);
        exitDialog.setTitle(R.string.gis_track_dialog_title_tip);
        
        exitDialog.setMessage(R.string.gis_track_num_tip);
        
        //注册对话框，监听事件
        exitDialog.setPositiveButton(R.string.gis_detail_palyback, new DialogInterface.OnClickListener(){
            // Confirming continues to the map with the stored mTrackInfo, the same object the
            // handler received.
            public void onClick(DialogInterface dialog, int which) {
                goToMapActivity();
            }
        });
        
        //取消
        exitDialog.setNegativeButton(R.string.config_cancel, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                // Cancel keeps this screen open for a new search; the tip dialog closes itself as
                // a standard button.
                mTrackDialog.dismiss();
            }
        });
        exitDialog.show();
    }
    
	/**
	 * 	开始时间	
	 *
	 */
	private void startTimeBtnOnClick() {
	    // mStartRet blocks a second picker on a quick double tap. The start and end buttons share
	    // it, and onResume clears it when this screen returns to the front.
	    if (!mStartRet) {
            Intent intent = new Intent(GisTrackActivity.this, GisTrackTimeSelectActivity.class);
            //开始时间标识
            intent.putExtra("time_type", 0);
            intent.putExtra("gis_track_time_calendar", mStartCalendar);
            // Request code 100 marks a start-time result in onActivityResult; 101 marks an
            // end-time result.
            startActivityForResult(intent, 100);
            overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
            
            //点开时间屏蔽标记
            mStartRet = true;
	    }
	}
	
	/**
	 * 	结束时间	
	 *
	 */
	private void endTimeBtnOnClick() {
	    if (!mStartRet) {
		    Intent intent = new Intent(GisTrackActivity.this, GisTrackTimeSelectActivity.class);
		    
		    //结束时间标识
            intent.putExtra("time_type", 1);
            intent.putExtra("gis_track_time_calendar", mEndCalendar);
            startActivityForResult(intent, 101);
            
            overridePendingTransition(R.anim.gis_zoom_exit, R.anim.gis_zoom_enter);
            
            //点开时间屏蔽标记
            mStartRet = true;
	    }
	}
	
	//获取时间组件回传的时间
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A picker closed without data returns a null intent and leaves the stored times
    	// unchanged; resultCode is not checked.
    	if (data != null) {
    	    switch(requestCode) {
        	    case 100:
        	        String tempStartDateAndTime = data.getStringExtra("track_start_time");
        	        
        	        // Replaces the raw string that playBackBtnOnClick later parses as
        	        // milliseconds, so a value that is not a long makes playback do nothing.
        	        mStartTime = data.getStringExtra("gis_start_calendar");
        	        mStartTimeTip = mStart_Tip+"     "+tempStartDateAndTime;
        	        mStartTimeBtn.setText(mStartTimeTip);
        	        
        	        //选中的时间
        	        mStartCalendar = (Calendar)data.getSerializableExtra("gis_track_start_select_calendar");
        	        break;
        	        
        	    case 101:
        	        String tempEndDateAndTime = data.getStringExtra("track_end_time");
        	        
        	        mEndTime = data.getStringExtra("gis_end_calendar");
        	        mEndTimeTip = mEnd_Tip+"     "+tempEndDateAndTime;
        	        mEndTimeBtn.setText(mEndTimeTip);
        	        
        	        //选中的时间
        	        mEndCalendar = (Calendar)data.getSerializableExtra("gis_track_end_select_calendar");
        	        break;
    	    }
    	}
    }
    
    /**
     *   弹出对话框
     *
     *  @return
     */
    private Dialog createDialog() {
        // Full-screen translucent dialog without a title bar, showing the searching layout.
        Dialog testDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        testDialog.setContentView(R.layout.dialog_searching);
        return testDialog;
    }
    
    /**
     * Created by the activity's field initialiser, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread.
     */
    class MyHandler extends Handler {
        static final int GIS_A_PALYBACK_TRACK_SUCESS_MESSAGE = 0;
        static final int GIS_A_PLAYBACK_TRACK_FAIL_MESSAGE = 1;
    
        public void handleMessage(Message msg) {
            // The dialog is dismissed before either branch, so it closes whether the query
            // succeeded or failed.
            if (mTrackDialog != null) {
                mTrackDialog.dismiss();
            }
            switch (msg.what) {
                //获取轨迹成功
                case GIS_A_PALYBACK_TRACK_SUCESS_MESSAGE:
                    handleTrackSearchSuccess(msg);
                    break;
                    
                //获取轨迹失败
                case GIS_A_PLAYBACK_TRACK_FAIL_MESSAGE:
                    GlobalUtil.showToast(GisTrackActivity.this, R.string.gis_search_no_data, "");
                    break;
                  
                default:
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the checked id from the group, which equals checkedId here. Fast maps to 2, middle
        // to 1 and slow to 0, the value later sent as "gis_track_speed".
        int mChecktId = group.getCheckedRadioButtonId();
        switch (mChecktId) {
            //快
	        case R.id.Gis_Track_Speed_Fast:
	            mSpeed = 2;
	            break;
	            
	        //中
            case R.id.Gis_Track_Speed_Middle:
                mSpeed = 1;
                break;
            
            //慢
            case R.id.Gis_Track_Speed_Slow:
                mSpeed = 0;
                break;
                            
            default:
                break;
        }
    }
    
    @Override
    protected void onResume() {
        // Cleared whenever the screen resumes, including on return from the picker, so the time
        // buttons respond again.
        mStartRet = false;
        super.onResume();
    }
    
    
}
