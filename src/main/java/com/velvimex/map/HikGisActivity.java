package com.velvimex.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Point;
import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.GlobalUtil;
import com.velvimex.base.util.ScreenInfoUtil;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.base.util.Timer;
import com.velvimex.live.LiveActivity;
import com.velvimex.map.business.GisCameraDetailsActivity;
import com.velvimex.map.business.GisGuideListActivity;
import com.velvimex.map.business.GisListActivity;
import com.velvimex.map.business.GisSearchActivity;
import com.velvimex.map.business.GisTrackActivity;
import com.velvimex.map.business.module.MGisCameraInfo;
import com.velvimex.map.business.module.TrackPoint;
import com.velvimex.map.business.ui.GisListDialog;
import com.velvimex.map.control.GeometryUtils;
import com.velvimex.map.control.HikGisControl;
import com.velvimex.map.control.HikGisControlCallback;
import com.velvimex.map.layers.GaodeOnLineLayer;
import com.velvimex.map.layers.LocationOverlay;
import com.velvimex.map.layers.MessagePointOverlay;
import com.velvimex.map.layers.PointOverlay;
import com.velvimex.map.layers.TrackArrow;
import com.velvimex.map.layers.TrackOverlay;
import com.velvimex.map.location.GaoDeLocationService;
import com.velvimex.map.location.LocationCallback;
import com.velvimex.map.modules.GisUtils;
import com.velvimex.map.net.bean.mapinitinfo.MapInitInfo;
import com.velvimex.map.net.bean.pointlist.PointListInfo;
import com.velvimex.map.net.bean.track.TrackInfo;
import com.velvimex.tab.TabHostActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for every source it uses: view clicks, drawer open and close, taps on
 * the map, results forwarded by the tab host, location results and control results. The fields
 * below are shared state that these callbacks read and change, mostly on the UI thread.
 */
public class HikGisActivity extends Activity implements View.OnClickListener, SlidingDrawer.OnDrawerOpenListener,
        SlidingDrawer.OnDrawerCloseListener, OnSingleTapListener, TabHostActivity.OnTabActivityResultListener,
        LocationCallback, HikGisControlCallback {

    /**
     * Log tag passed to CLog in this class.
     */
    private static final String TAG = "GaodeActivity";
    /**
     * Sent as the first argument of every point request made by GetDataRunnable.
     */
    private static final String GIS_CAMERA_TYPE = "10000";
    private static final long serialVersionUID = 1L;
    /**
     * 30 * 1000 = 30000 milliseconds, the period handed to mTimer.startTime with GetDataRunnable.
     */
    private static final int UPDATE_TIME = 30 * 1000;
    /**
     * Assigned in findView; onCreate reads its extent right afterwards, and later handlers still
     * check it for null before use.
     */
    private transient MapView mMapView = null;
    /**
     * Obtained from HikGisControl.getInstance in init, which also registers this activity as its
     * callback.
     */
    private transient HikGisControl mControl = null;

    /* ----------------------------引导按钮------------------------------- */
    private transient ImageButton mGisGuideImageButton = null;

    /* ----------------------------搜索按钮------------------------------- */
    private transient ImageButton mGisSearchImageButton = null;

    /* ----------------------------轨迹按钮------------------------------- */
    private transient ImageButton mGisTrackImageButton = null;

    /* ----------------------------返回直播按钮------------------------------- */
    private transient ImageButton mBackToLiveImageButton = null;

    /* ----------------------------抽屉控件------------------------------- */
    private transient SlidingDrawer mSlidingDrawer = null;

    /* ----------------------------列表按钮------------------------------- */
    private transient ImageButton mListImageButton = null;

    /* ----------------------------定位按钮------------------------------- */
    private transient ImageView mLocationImageView = null;

    /* ----------------------------恢复默认显示------------------------------- */
    private transient ImageView mClearImageView = null;

    /* ----------------------------轨迹播放条------------------------------- */
    private transient ImageView mTrackControlBarSwitch = null;
    /**
     * Included track panel; each playback tick looks up its labels through this view and writes
     * the last drawn point into them.
     */
    private transient View mTrackControlBarView = null;
    private transient ImageView mTrackPlayOrPauseImageView = null;
    private transient ImageView mTrackReplayImageView = null;
    private transient ImageView mTrackFastPlayImageView = null;

    /**
     * Created in init on the UI thread, so both result messages and track ticks posted to it run
     * on that thread.
     */
    private transient MessageHandler mMessageHandler = null;
    /**
     * Created only in showTileMap, so it stays null until tile info arrives; removeLayer and the
     * null checks let earlier handlers cope with that.
     */
    private transient PointOverlay mPointOverlay = null;
    /**
     * Replaced by a new overlay each time dealMsgOverlay finds a pending alarm camera.
     */
    private transient MessagePointOverlay mMessageOverlay = null;
    private transient GaodeOnLineLayer mGaodeOnLineLayer = null;
    /**
     * Created in showTileMap; handleBackFromTrack does nothing until both track overlays exist.
     */
    private transient TrackOverlay mTrackOverlay = null;
    private transient TrackArrow mTrackArrowOverlay = null;
    /**
     * A new popup is built by each popSingleWindow call; handleGetGISCameraFinish dismisses it
     * when the points are reloaded.
     */
    private transient PopupWindow mSinglePopWindow = null;
    /**
     * Built on the first popListWindow call and reused afterwards with fresh data.
     */
    private transient GisListDialog mListPopWindow = null;
    /**
     * Created in showTileMap; moveToCurrentLocation does nothing while it is null.
     */
    private LocationOverlay mLocationOverlay;

    /**
     * Tracks whether the track panel's fold layout is shown; flipped by the panel switch and reset
     * to false by resumeBtnOnClick.
     */
    private boolean mIsPanelOpen = false;
    private transient LinearLayout mFoldLayout = null;

    private transient TextView mTitleTextView = null;
    /**
     * Camera of the last single popup; the popup's live and details buttons read its cameraID and
     * cameraType.
     */
    private MGisCameraInfo mPopSingleInfo = null;
    /**
     * Playback runnable currently posted on mMessageHandler; removing its callbacks is how
     * playback stops or pauses.
     */
    private transient Runnable mRunnable = null;
    /**
     * Index in the track list of the first point not yet drawn.
     */
    private int mIndex = 0;
    /**
     * Points drawn per tick: 1, 3 or 20 for track speeds 0, 1 and 2, and 20 while fast mode is on.
     */
    private int mPerDrawPointNum = 1;
    /**
     * Last point drawn by the previous tick; it is prepended to the next chunk so consecutive
     * segments join.
     */
    private TrackPoint mTempPoint = null;
    /**
     * Speed chosen on the track screen, read from the result with 1 as its default.
     */
    private int mTrackSpeed = 1;
    private boolean mIsTrackPause = false;
    private List<TrackPoint> mTrackList = null;
    /**
     * Last camera list from a search or from a reload; the list button hands it to the list
     * screen.
     */
    private List<MGisCameraInfo> mPointList = null;
    /**
     * Search key sent with each point request; an empty string means no search filter.
     */
    private String mSerachKey = "";
    private String mSearchType = "";
    /**
     * WKT of the map extent; a null conversion result is always replaced by an empty string.
     */
    private String mWktString = "";
    private Runnable mGetDataRunnable;
    private Timer mTimer;
    /**
     * Started by the location button; stopped whenever another view replaces the position marker
     * and in onDestroy.
     */
    private GaoDeLocationService mLocationService;

    /**
     * @Title: onCreate
     * @Description: 初始化Activity
     * @param savedInstanceState
     * @return void
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before findView, because findView calls mControl.getTileMapInfoUrl;
        // findView must run before startGetData, because that reads mMapView's extent.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.activity_hik_gis);
        init();
        findView();
        startGetData();

    }
    
    /**
     * Takes the first extent WKT and hands GetDataRunnable to the timer with the 30000 ms period.
     */
    private void startGetData()
    {
        mWktString = GeometryUtils.geometryToWKT(mMapView.getExtent());
        if(mWktString == null)
        {
            mWktString = "";
        }
        
        mTimer.startTime(mGetDataRunnable, UPDATE_TIME);
    }
    
    /**
     * Without a network only a toast is shown; otherwise a pending alarm point is drawn and the
     * back-to-live button follows the control's live state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!SystemUtils.isNetworkAvailable(this)) {
            showToast(R.string.network_is_unavailable, "");
        } else {
            dealMsgOverlay();
            if (mControl != null && mControl.getLiveState()) {
                mBackToLiveImageButton.setVisibility(View.VISIBLE);
            } else {
                mBackToLiveImageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the camera that dealMsgOverlay reads from TabHostActivity when the tab is left.
        TabHostActivity.setCameraInfo(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMessageHandler != null) {
            // Without this the playback runnable keeps reposting itself every second after the
            // activity is gone.
            mMessageHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }

        mPointOverlay = null;
        mTrackArrowOverlay = null;
        mTrackOverlay = null;

        if (mTimer != null) {
            // Stops the periodic point requests before the timer reference is dropped.
            mTimer.stopTime();
            mTimer = null;
        }
        
        if(mLocationService != null)
        {
            mLocationService.stop();
        }
        
        mGetDataRunnable = null;
    }

    /**
     * A null suffix shows nothing; otherwise the toast text is the resource string followed by the
     * suffix, centred on screen, so showToast(id, "") shows the plain resource text.
     */
    protected void showToast(int id, String str) {
        if (str == null) {
            return;
        }

        Toast mToast = Toast.makeText(this, getString(id) + str, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * @Title: init
     * @Description: 初始化控制类、消息处理、定时器和定位服务
     * @return void 返回类型
     */
    private void init() {
        // GetDataRunnable is created first because startGetData and showTileMap later hand it to
        // the timer or run it directly.
        mGetDataRunnable = new GetDataRunnable();
        mControl = HikGisControl.getInstance(this);
        mControl.setCallback(this);
        
        // Must exist before any control callback posts messages or any track playback starts.
        mMessageHandler = new MessageHandler(this);
        
        //打开gps功能
        SystemUtils.openGps(this);
        
        mTimer = new Timer();
        
        mLocationService = new GaoDeLocationService();
    }

    /**
     * Shows a single alarm camera that another tab left in TabHostActivity, in place of the point,
     * track and location layers. Its WGS coordinates are converted to flat map coordinates and
     * written back into the same info object before the map centres on it, and the clear button is
     * shown so the user can return to the default view. Nothing changes when no camera is pending.
     */
    private void dealMsgOverlay() {
        MGisCameraInfo info = TabHostActivity.getCameraInfo();
        if (info != null) {
            if (mPointOverlay != null) {
                mPointOverlay.removeAll();
            }

            // These overlays may be null before the map loads or absent from the map; removeLayer
            // ignores the resulting exceptions.
            removeLayer(mPointOverlay);
            removeLayer(mTrackArrowOverlay);
            removeLayer(mTrackOverlay);
            removeLayer(mMessageOverlay);
            
            mMessageOverlay = new MessagePointOverlay(this);
            mMessageOverlay.removeAll();
            // Argument order is longitude, then latitude; the returned point has x as longitude
            // and y as latitude.
            Point tempPont = GisUtils.changeWGSToFlat(info.lontitude, info.latitude);
            info.lontitude = (float) tempPont.getX();
            info.latitude = (float) tempPont.getY();
            mMessageOverlay.addPoint(info);

            if (mMapView != null) {
                mMapView.addLayer(mMessageOverlay);
                mMapView.centerAt(new Point(info.lontitude, info.latitude), true);
            }

            // The position marker is removed so only the alarm point is shown.
            if (mLocationService != null) {
                mLocationService.stop();
                removeLayer(mLocationOverlay);             
            }
            
            mClearImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: findView
     * @Description: 查找控件
     * @return void
     */
    private void findView() {

        // Looks up every control, attaches this activity as listener, hides the list and clear
        // buttons until they apply, and opens the drawer.
        mMapView = (MapView) findViewById(R.id.hik_mapview);
        mMapView.setBackgroundColor(Color.BLUE);

        mTitleTextView = (TextView) findViewById(R.id.mapTitletxt);

        mGisGuideImageButton = (ImageButton) findViewById(R.id.gis_guide_btn);
        mGisGuideImageButton.setOnClickListener(this);

        mGisSearchImageButton = (ImageButton) findViewById(R.id.gis_search_btn);
        mGisSearchImageButton.setOnClickListener(this);

        mGisTrackImageButton = (ImageButton) findViewById(R.id.gis_track_btn);
        mGisTrackImageButton.setOnClickListener(this);

        mBackToLiveImageButton = (ImageButton) findViewById(R.id.mapBackLiveBtn);
        mBackToLiveImageButton.setOnClickListener(this);

        mListImageButton = (ImageButton) findViewById(R.id.mapListBtn);
        mListImageButton.setOnClickListener(this);
        // Stays hidden until a search returns results.
        mListImageButton.setVisibility(View.INVISIBLE);

        mLocationImageView = (ImageView) findViewById(R.id.map_Location_Btn);
        mLocationImageView.setOnClickListener(this);

        mClearImageView = (ImageView) findViewById(R.id.map_Resume_Btn);
        mClearImageView.setOnClickListener(this);
        // Shown only once something other than the default point view is on the map.
        mClearImageView.setVisibility(View.INVISIBLE);

        mTrackControlBarView = findViewById(R.id.Include_track_spanel);

        mTrackControlBarSwitch = (ImageView) findViewById(R.id.view_car_spanel_switch);
        mTrackControlBarSwitch.setOnClickListener(this);

        mFoldLayout = (LinearLayout) findViewById(R.id.linearLayout1);

        mTrackPlayOrPauseImageView = (ImageView) findViewById(R.id.view_car_spanel_pause);
        mTrackPlayOrPauseImageView.setOnClickListener(this);

        mTrackFastPlayImageView = (ImageView) findViewById(R.id.view_car_spanel_fastPlay);
        mTrackFastPlayImageView.setOnClickListener(this);

        mTrackReplayImageView = (ImageView) findViewById(R.id.view_car_spanel_replay);
        mTrackReplayImageView.setOnClickListener(this);

        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.gis_drawer);
        mSlidingDrawer.setOnDrawerOpenListener(this);
        mSlidingDrawer.setOnDrawerCloseListener(this);
        // Opening here also calls onDrawerOpened, which sets the handle's background.
        mSlidingDrawer.open();
        
        // The reply arrives through getTileMapInfoUrlSuccess, which builds the layers.
        mControl.getTileMapInfoUrl();
    }

    /**
     * Shows the camera chosen on the guide screen: its coordinates are converted, a popup is
     * opened over it, it is added to the point overlay when missing, and any track or alarm view
     * and running playback are cleared.
     */
    private void handleBackFromGuide(Intent intent) {
        mTitleTextView.setText(getResources().getString(R.string.gis_title));
        
        if (mListImageButton != null) {
            mListImageButton.setVisibility(View.INVISIBLE);
        }

        MGisCameraInfo gisCameraInfo = (MGisCameraInfo) intent.getSerializableExtra("gis_guide_info");

        if (gisCameraInfo == null) {
            CLog.e(TAG, "handleBackFromGuide():: gisCameraInfo is null ");
        } else {

            // The conversion must come before popSingleWindow, which centres the map on the info's
            // coordinates.
            Point flatPoint = GisUtils.changeWGSToFlat(gisCameraInfo.lontitude, gisCameraInfo.latitude);
            gisCameraInfo.latitude = (float) flatPoint.getY();
            gisCameraInfo.lontitude = (float) flatPoint.getX();
            popSingleWindow(gisCameraInfo);

            // Removing the layer first means the following addLayer puts it back only once, after
            // the other layers.
            removeLayer(mPointOverlay);
            if (mMapView != null && mPointOverlay != null) {
                if (!mPointOverlay.isContainPoint(gisCameraInfo)) {
                    mPointOverlay.addPoint(gisCameraInfo);
                }
                mMapView.addLayer(mPointOverlay);

            }

            removeLayer(mTrackOverlay);
            removeLayer(mMessageOverlay);
            removeLayer(mTrackArrowOverlay);
            mTrackControlBarView.setVisibility(View.GONE);
            mMessageHandler.removeCallbacks(mRunnable);

        }
    }

    /**
     * Callers pass overlays that may still be null or not on the map; any RuntimeException from
     * the removal, NullPointerException included, is printed and ignored, so no caller checks
     * first.
     */
    private void removeLayer(GraphicsLayer layer) {
        try {
            if (mMapView != null) {
                mMapView.removeLayer(layer);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null intent means the search came back empty-handed: the title, key and extent are reset
     * and the refresh timer restarts. Otherwise the returned list replaces the point overlay's
     * contents, the title shows the quoted key, the map centres on the first result, and the timer
     * restarts too. The restart in both branches matters because onClick cancels the timer before
     * opening the search screen.
     */
    private void handleBackFromSerach(Intent intent) {
        try {
            if (intent == null) {

                mTitleTextView.setText(getResources().getString(R.string.gis_title));
                mSerachKey = "";
                mWktString = GeometryUtils.geometryToWKT(mMapView.getExtent());
                if(mWktString == null)
                {
                    mWktString = "";
                }
                
                mTimer.startTime(mGetDataRunnable, UPDATE_TIME);
            } else {

                mPointList = (List<MGisCameraInfo>) intent.getSerializableExtra("gis_search_result");
                String tempName = intent.getStringExtra("gis_search_name");
                mSerachKey = tempName;
                mSearchType = intent.getStringExtra("gis_search_type");
                // An empty or missing name keeps the default title; a name such as abc is shown as
                // "abc" with the quotes.
                if (tempName == null || tempName.equals("")) {
                    mTitleTextView.setText(getResources().getString(R.string.gis_title));
                } else {
                    mTitleTextView.setText("\"" + tempName + "\"");
                }

                // The toast only informs; the overlay is still cleared and refilled from the empty
                // or null list below.
                if (mPointList == null || mPointList.size() == 0) {
                    GlobalUtil.showToast(HikGisActivity.this, R.string.gis_not_found_gis_cameras, "");

                }

                if (mListImageButton != null) {
                    mListImageButton.setVisibility(View.VISIBLE);
                }

                if (mClearImageView != null) {
                    mClearImageView.setVisibility(View.VISIBLE);
                }

                removeLayer(mTrackOverlay);
                removeLayer(mMessageOverlay);
                removeLayer(mTrackArrowOverlay);
                mMessageHandler.removeCallbacks(mRunnable);
                removeLayer(mPointOverlay);
                if (mMapView != null) {
                    mMapView.addLayer(mPointOverlay);
                }

                if (mTrackControlBarView != null) {
                    mTrackControlBarView.setVisibility(View.GONE);
                }

                if (mPointOverlay != null) {
                    mPointOverlay.removeAll();
                    mPointOverlay.addPointList(mPointList);

                    // Centres only when the list has a non-null first item.
                    if (mPointList != null && !mPointList.isEmpty() && mPointList.get(0) != null) {
                        mMapView.centerAt(new Point(mPointList.get(0).lontitude, mPointList.get(0).latitude), true);
                    }
                }
                
                mWktString = "";
                mTimer.startTime(mGetDataRunnable, UPDATE_TIME);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a track returned by the track screen, but only when the map and both track overlays
     * exist. It swaps the point and alarm layers for the track layers, hides the list and location
     * buttons, converts the TrackInfo to points through the control, sets the per-tick chunk from
     * the chosen speed, and starts playback.
     */
    private void handleBackFromTrack(Intent intent) {
        removeLayer(mPointOverlay);
        removeLayer(mMessageOverlay);
        if (mMapView != null && mTrackOverlay != null && mTrackArrowOverlay != null) {
            mTrackControlBarView.setVisibility(View.VISIBLE);
            mTrackPlayOrPauseImageView.setImageResource(R.drawable.gis_track_info_play);
            mMapView.addLayer(mTrackOverlay);
            mMapView.addLayer(mTrackArrowOverlay);

            if (mListImageButton != null) {
                mListImageButton.setVisibility(View.INVISIBLE);
            }

            if (mLocationImageView != null) {
                mLocationImageView.setVisibility(View.INVISIBLE);
            }

            if (mClearImageView != null) {
                mClearImageView.setVisibility(View.VISIBLE);
            }

            mTrackSpeed = intent.getIntExtra("gis_track_speed", 1);
            String tempName = intent.getStringExtra("gis_track_search_name");

            TrackInfo trackInfo = (TrackInfo) intent.getSerializableExtra("gis_track_result");
            if (mControl != null) {
                mTrackList = mControl.changeTrackInfo(trackInfo);
            }

            if (tempName == null || tempName.equals("")) {
                mTitleTextView.setText(getResources().getString(R.string.gis_title));
            } else {
                mTitleTextView.setText("\"" + tempName + "\"");
            }

            // Speed 0 draws 1 point per tick and speed 1 draws 3. Speed 2 draws 20 and dims and
            // disables the fast button, since fast mode also means 20. Any other value keeps the
            // previous chunk size.
            if (mTrackSpeed == 0) {
                mPerDrawPointNum = 1;
                mTrackFastPlayImageView.setAlpha(255);
                mTrackFastPlayImageView.setEnabled(true);
                mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
            } else if (mTrackSpeed == 1) {
                mPerDrawPointNum = 3;
                mTrackFastPlayImageView.setAlpha(255);
                mTrackFastPlayImageView.setEnabled(true);
                mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
            } else if (mTrackSpeed == 2) {
                mPerDrawPointNum = 20;
                mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
                mTrackFastPlayImageView.setAlpha(125);
                mTrackFastPlayImageView.setEnabled(false);

            }

            drawLine(mTrackList);
        }
    }

    /**
     * Restarts playback of trackList from its first point: any earlier runnable is removed, the
     * line overlay is cleared, and a new runnable is posted at once and then every 1000 ms. For
     * example, 10 points at 3 per tick draw points 0–2, then 2–5, then 5–8, then 8–9; on the next
     * tick mIndex is 10, so message 1000 is sent and the runnable stops reposting.
     */
    private void drawLine(final List<TrackPoint> trackList) {
        mIsTrackPause = false;
        mIndex = 0;
        // A new track or a replay starts from its own first point, not the last one drawn before.
        mTempPoint = null;
        if (mRunnable != null && mMessageHandler != null) {
            mMessageHandler.removeCallbacks(mRunnable);
        }

        if (mTrackOverlay != null) {
            mTrackOverlay.removeAll();
        }

        mRunnable = new Runnable() {

            @Override
            public void run() {
                // 轨迹绘制结束
                if (trackList == null) {
                    // A null track ends playback on the first tick.
                    sendMessage(1000, null);
                    return;
                }

                if (mIndex >= trackList.size()) {
                    sendMessage(1000, null);
                    return;
                }

                // The chunk holds the previous tick's last point, if any, followed by the new
                // points.
                List<TrackPoint> tempTrackList = new ArrayList<TrackPoint>();
                if (mTempPoint != null) {
                    tempTrackList.add(mTempPoint);
                }

                try {
                    // The last chunk may hold fewer points than a tick draws.
                    int end = Math.min(mIndex + mPerDrawPointNum, trackList.size());
                    for (int i = mIndex; i < end; i++) {
                        tempTrackList.add(trackList.get(i));
                    }

                    // mIndex is below the list size here, so end - 1 is at least mIndex and names
                    // the newest point of this chunk.
                    TrackPoint last = trackList.get(end - 1);
                    mTempPoint = last;
                    mTrackOverlay.startDrawLine(tempTrackList);

                    // The labels, map centre and arrow follow the last point drawn.
                    ((TextView) mTrackControlBarView.findViewById(R.id.view_car_spanel_head_lontitude))
                                    .setText("" + mControl.changeToStringFromLanorLonE6(last));
                    ((TextView) mTrackControlBarView.findViewById(R.id.view_car_spanel_head_lantitude))
                                    .setText("" + mControl.changeToStringFromLanorLanE6(last));
                    ((TextView) mTrackControlBarView.findViewById(R.id.view_car_spanel_head_direction))
                                    .setText(last.direction + "\u00b0");
                    ((TextView) mTrackControlBarView.findViewById(R.id.view_car_spanel_head_speed))
                                    .setText(last.speed + "Km/h");
                    ((TextView) mTrackControlBarView.findViewById(R.id.view_car_spanel_head_GPSDatetime))
                                    .setText("" + last.trackTime);

                    if (mMapView != null) {
                        mMapView.centerAt(new Point(last.lontuide, last.lantuide), true);
                    }

                    mTrackArrowOverlay.updateArrowPosition(last);

                    // mIndex only advances when the chunk was drawn; after an
                    // IndexOutOfBoundsException the next tick retries the same chunk.
                    mIndex = end;
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                if (mMessageHandler != null) {
                    // Reads mPerDrawPointNum again on each run, so fast mode changes take effect
                    // on the next tick.
                    mMessageHandler.postDelayed(this, 1000);
                }
            }
        };
        if (mMessageHandler != null) {
            mMessageHandler.postDelayed(mRunnable, 0);
        }
    }

    /**
     * Opens the popup for the single camera picked on the list screen; a missing bundle or camera
     * is only logged.
     */
    private void handleBackFromGisList(Intent intent) {
        Bundle tempBundle = intent.getExtras();
        if (tempBundle == null) {
            CLog.e(TAG, "handleBackFromGisList():: tempBundle is null ");
        } else {
            MGisCameraInfo gisCameraInfo = (MGisCameraInfo) tempBundle.getSerializable("gis_search_result");

            if (gisCameraInfo == null) {
                CLog.e(TAG, "handleBackFromGisList():: gisCameraInfo is null ");
            } else {
                popSingleWindow(gisCameraInfo);
            }

        }
    }

    /**
     * Shows the back-to-live button only while the control reports a live state; the intent is not
     * read.
     */
    private void handleBackFromLive(Intent intent) {
        if (mControl.getLiveState()) {
            mBackToLiveImageButton.setVisibility(View.VISIBLE);
        } else {
            mBackToLiveImageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each child screen is started through getParent(), so its result goes to the tab host, which
     * passes it back through onTabActivityResult. The live and details cases fire only from
     * buttons inside the single-camera popup, which popSingleWindow wires after setting
     * mPopSingleInfo.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.map_Location_Btn: // 定位
            if (mLocationService != null) {
                // The result comes back through locationSuccess or locationFail.
                mLocationService.startLocationService(this, this);
            }
            break;

        case R.id.map_Resume_Btn: // 恢复默认显示
            resumeBtnOnClick();
            break;

        case R.id.gis_guide_btn: // 引导
            Intent itn_Guide = new Intent(this, GisGuideListActivity.class);
            getParent().startActivityForResult(itn_Guide, 567);
            break;

        case R.id.gis_search_btn: // 搜索
            Intent itn_Search = new Intent(this, GisSearchActivity.class);
            // The search screen receives the current extent as WKT.
            itn_Search.putExtra("GeomeryString", GeometryUtils.geometryToWKT(mMapView.getExtent()));
            if (mTimer != null) {
                // Refreshes stop while searching; handleBackFromSerach restarts them on return.
                mTimer.cancelTime();
            }
            getParent().startActivityForResult(itn_Search, 557);
            break;

        case R.id.gis_track_btn: // 轨迹
            Intent itn_Track = new Intent(this, GisTrackActivity.class);
            getParent().startActivityForResult(itn_Track, 558);

            break;

        case R.id.mapListBtn: // 列表
            Intent itnGis_List = new Intent(this, GisListActivity.class);
            Bundle tempBundle = new Bundle();
            // Passes the last list from a search or a reload, which may be null.
            tempBundle.putSerializable("gisList_Marker", (Serializable) mPointList);
            itnGis_List.putExtras(tempBundle);
            getParent().startActivityForResult(itnGis_List, 562);
            break;

        case R.id.mapBackLiveBtn: // 返回直播
            Intent itnBack_Live = new Intent(this, LiveActivity.class);
            getParent().startActivityForResult(itnBack_Live, 26);
            break;

        case R.id.map_item_live: // 实时预览
            Intent itn_Go_Live = new Intent(this, LiveActivity.class);
            itn_Go_Live.putExtra("SOURCE", "GIS_MAP");
            itn_Go_Live.putExtra("CAMERA_ID", mPopSingleInfo.cameraID);
            getParent().startActivityForResult(itn_Go_Live, 559);
            break;

        case R.id.map_item_details: // 摄像机详情
            Intent itn_Go_Detail = new Intent(this, GisCameraDetailsActivity.class);
            itn_Go_Detail.putExtra("SOURCE", "GIS_MAP");
            itn_Go_Detail.putExtra("CAMERA_ID", mPopSingleInfo.cameraID);
            itn_Go_Detail.putExtra("gis_point_type", mPopSingleInfo.cameraType);
            getParent().startActivityForResult(itn_Go_Detail, 558);
            break;

        case R.id.view_car_spanel_switch: // 轨迹控制条打开关闭
            // Flips the fold layout and its icon, then records the new state below.
            if (mIsPanelOpen) {
                mFoldLayout.setVisibility(View.GONE);
                mTrackControlBarSwitch.setImageResource(R.drawable.gis_track_info_unfold);
            } else {
                mFoldLayout.setVisibility(View.VISIBLE);
                mTrackControlBarSwitch.setImageResource(R.drawable.gis_track_info_fold);
            }

            mIsPanelOpen = !mIsPanelOpen;
            break;

        case R.id.view_car_spanel_fastPlay: // 轨迹快播
            trackFastOnClick();
            break;

        case R.id.view_car_spanel_pause: // 轨迹暂停
            trackPauseOnClick();
            break;

        case R.id.view_car_spanel_replay: // 轨迹重播
            trackReplayOnClick();
            break;

        default:
            break;
        }

    }

    /**
     * Toggles fast mode. Any chunk size other than 20 becomes 20 and shows the fast_stay icon; at
     * 20 it goes back to the speed's own size, so at speed 1 it switches between 3 and 20. The
     * running runnable picks up the new size on its next tick.
     */
    private void trackFastOnClick() {
        if (mPerDrawPointNum != 20) {
            mPerDrawPointNum = 20;
            mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast_stay);
        } else {
            mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
            if (mTrackSpeed == 0) {
                mPerDrawPointNum = 1;
            } else if (mTrackSpeed == 1) {
                mPerDrawPointNum = 3;
            } else if (mTrackSpeed == 2) {
                mPerDrawPointNum = 20;
            }
        }
    }

    /**
     * Stops the current playback, restores the chunk size and fast button for the chosen speed,
     * resets both icons, clears the line and arrow overlays, and plays the stored track again from
     * its start.
     */
    private void trackReplayOnClick() {
        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacks(mRunnable);
        }

        if (mTrackSpeed == 0) {
            mPerDrawPointNum = 1;
            mTrackFastPlayImageView.setAlpha(255);
            mTrackFastPlayImageView.setEnabled(true);
        } else if (mTrackSpeed == 1) {
            mPerDrawPointNum = 3;
            mTrackFastPlayImageView.setAlpha(255);
            mTrackFastPlayImageView.setEnabled(true);
        }

        else if (mTrackSpeed == 2) {
            mPerDrawPointNum = 20;
            mTrackFastPlayImageView.setAlpha(125);
            mTrackFastPlayImageView.setEnabled(false);
        }

        mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
        mTrackPlayOrPauseImageView.setImageResource(R.drawable.gis_track_info_play);
        mIsTrackPause = false;
        mTrackOverlay.removeAll();
        mTrackArrowOverlay.removeAll();

        drawLine(mTrackList);
    }

    /**
     * Pausing removes the pending tick but keeps mIndex and mTempPoint, so resuming reposts the
     * same runnable and drawing continues from the next point. While paused the fast button is
     * dimmed and disabled. On resume it shows fast_stay only when fast mode was chosen by the user
     * rather than implied by speed 2.
     */
    private void trackPauseOnClick() {
        if (!mIsTrackPause) {
            mTrackPlayOrPauseImageView.setImageResource(R.drawable.gis_track_info_pause);
            mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
            mTrackFastPlayImageView.setAlpha(125);
            mTrackFastPlayImageView.setEnabled(false);
            if (mMessageHandler != null) {
                mMessageHandler.removeCallbacks(mRunnable);
            }
        } else {
            mTrackPlayOrPauseImageView.setImageResource(R.drawable.gis_track_info_play);
            mTrackFastPlayImageView.setAlpha(255);
            if (mPerDrawPointNum == 20 && mTrackSpeed != 2) {
                mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast_stay);
            } else {
                mTrackFastPlayImageView.setImageResource(R.drawable.gis_track_info_fast);
            }

            if (mTrackSpeed == 2) {
                mTrackFastPlayImageView.setEnabled(false);
                mTrackFastPlayImageView.setAlpha(125);
            } else {
                mTrackFastPlayImageView.setEnabled(true);
            }

            if (mMessageHandler != null) {
                mMessageHandler.postDelayed(mRunnable, 0);
            }

        }

        // The flag flips after both branches, so it records the state the user just chose.
        mIsTrackPause = !mIsTrackPause;
    }

    /**
     * Restores the default view: it stops location, puts the point overlay back, clears and
     * removes the track, arrow and alarm layers, stops playback, resets buttons and the folded
     * panel, and clears the search key so later requests use the extent alone. The point overlay's
     * contents are not cleared here.
     */
    private void resumeBtnOnClick() {
        if (mLocationService != null) {
            mLocationService.stop();
            removeLayer(mLocationOverlay);
        }

        mTitleTextView.setText(getResources().getString(R.string.gis_title));
        removeLayer(mPointOverlay);
        if (mMapView != null) {
            mMapView.addLayer(mPointOverlay);
        }
        // Without this, a later playback chunk would start from a point of the cleared track.
        mTempPoint = null;
        if (mTrackOverlay != null) {
            mTrackOverlay.removeAll();
        }
        if (mTrackArrowOverlay != null) {
            mTrackArrowOverlay.removeAll();
        }
        removeLayer(mTrackOverlay);
        removeLayer(mMessageOverlay);
        removeLayer(mTrackArrowOverlay);
        mMessageHandler.removeCallbacks(mRunnable);
        mLocationImageView.setVisibility(View.VISIBLE);

        mTrackControlBarView.setVisibility(View.GONE);
        mListImageButton.setVisibility(View.INVISIBLE);
        mClearImageView.setVisibility(View.INVISIBLE);
        mFoldLayout.setVisibility(View.GONE);
        mTrackControlBarSwitch.setImageResource(R.drawable.gis_track_info_unfold);
        mIsPanelOpen = false;
        mSerachKey = "";
       
        mWktString = GeometryUtils.geometryToWKT(mMapView.getExtent());
        if(mWktString == null)
        {
            mWktString = "";
        }
    }

    @Override
    public void onDrawerOpened() {
        // Open and closed states use different handle backgrounds.
        mSlidingDrawer.getHandle().setBackgroundResource(R.drawable.gis_drawer_bar_btn_on_click);
    }

    @Override
    public void onDrawerClosed() {
        mSlidingDrawer.getHandle().setBackgroundResource(R.drawable.gis_drawer_bar_btn_up_on_click);
    }

    /**
     * Moves a result onto the handler's thread. A message is taken from the pool, obj is set only
     * when given, and nothing is sent while the handler is null.
     */
    private void sendMessage(int what, Object obj) {
        if (mMessageHandler == null) {
            CLog.e(TAG, "sendMessageCase,param error,mMessageHandler is null");
            return;
        }

        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null) {
            msg.obj = obj;
        }

        mMessageHandler.sendMessage(msg);
    }

    /**
     * Replaces the overlay's points with the list carried in msg.obj, keeps that list for the list
     * screen, and dismisses both popups, whose content may no longer match. It then reports back
     * to the timer with setTimeMark(true) and updataTime(), just as the failure path does.
     */
    public void handleGetGISCameraFinish(Message msg) {
        if (msg != null) {
            if (mPointOverlay != null) {

                if (mPointOverlay.getNumberOfGraphics() > 0) {
                    mPointOverlay.removeAll();
                }

                mPointList = (List<MGisCameraInfo>) msg.obj;
                mPointOverlay.addPointList(mPointList);
                if (mSinglePopWindow != null) {
                    mSinglePopWindow.dismiss();
                }

                if (mListPopWindow != null) {
                    mListPopWindow.dismiss();
                }
                
                if(mTimer != null)
                {
                    mTimer.setTimeMark(true);
                    mTimer.updataTime();
                }
            }
        }
    }
    
    /**
     * Only reports back to the timer, so a failed request leaves the current points on the map.
     */
    public void handleGetGISCameraFail()
    {
        if(mTimer != null)
        {
            mTimer.setTimeMark(true);
            mTimer.updataTime();
        }
    }

    /**
     * MessageHandler routes message 568 here; the camera in obj opens the details screen under
     * request code 558. The list dialog built in popListWindow is the object given this handler.
     */
    public void handleGoToDetail(Message msg) {

        if (msg == null) {
            CLog.e(TAG, "msg is null");
            return;
        }

        MGisCameraInfo gisCamera = (MGisCameraInfo) msg.obj;

        if (gisCamera != null) {
            Intent itn_Go_Detail = new Intent(this, GisCameraDetailsActivity.class);
            itn_Go_Detail.putExtra("SOURCE", "GIS_MAP");
            itn_Go_Detail.putExtra("CAMERA_ID", gisCamera.cameraID);
            itn_Go_Detail.putExtra("gis_point_type", gisCamera.cameraType);
            getParent().startActivityForResult(itn_Go_Detail, 558);
        }
    }
    
    /**
     * Replaces any previous position marker with the new point, raises the location layer above
     * the others, and centres on it. Nothing happens before showTileMap has created the overlay.
     */
    private void moveToCurrentLocation(Point point)
    {
        if (mMapView != null && mLocationOverlay != null) {
            mLocationOverlay.removeAll();            
            removeLayer(mLocationOverlay);
            mMapView.addLayer(mLocationOverlay);
            mLocationOverlay.addPoint(point);     
            mMapView.centerAt(point, true);            
            mClearImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Centres the map on the camera and shows a focusable popup with its name and live and details
     * buttons. The popup sits horizontally centred with its bottom at the map's vertical middle.
     * For a 1080 px screen, a 600 × 200 px popup and a 1400 px map, the x offset is (1080 − 600) /
     * 2 = 240 and the y offset is −700 − 200 = −900 from the map's bottom edge.
     */
    private void popSingleWindow(MGisCameraInfo info) {
        if (info != null) {
            mPopSingleInfo = info;
            if (mMapView != null) {
                mMapView.centerAt(new Point(info.lontitude, info.latitude), true);
            }

            ViewGroup mPopView = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.map_pop_window, null, true);
            mSinglePopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background drawable.
            mSinglePopWindow.setBackgroundDrawable(new ColorDrawable(0));
            mSinglePopWindow.setOutsideTouchable(false);

            TextView mName = (TextView) mPopView.findViewById(R.id.map_item_text);
            mName.setText(info.cameraName);

            ImageButton mLiveBtn = (ImageButton) mPopView.findViewById(R.id.map_item_live);
            ImageButton mDetailBtn = (ImageButton) mPopView.findViewById(R.id.map_item_details);
            mLiveBtn.setOnClickListener(this);
            mDetailBtn.setOnClickListener(this);
            mLiveBtn.setOnClickListener(this);
            mDetailBtn.setOnClickListener(this);
            mSinglePopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.gis_popwindow_width));
            mSinglePopWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.gis_popwindow_height));

            RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
            int mapLayoutHeight = mapLayout.getHeight();
            int xoffInDip = (ScreenInfoUtil.getScreenWidth(this) - mSinglePopWindow.getWidth()) / 2;
            int yoffInDip = -mapLayoutHeight / 2 - mSinglePopWindow.getHeight();
            mSinglePopWindow.showAsDropDown(mMapView, xoffInDip, yoffInDip);

            mSinglePopWindow.update();
        }
    }

    /**
     * Ignores a null or empty list. The dialog is built and sized once, then only gets new data,
     * and it is placed like the single popup.
     */
    private void popListWindow(List<MGisCameraInfo> list) {
        if (list != null && list.size() > 0) {

            if (mListPopWindow == null) {
                mListPopWindow = new GisListDialog(this, list);
                mListPopWindow.setHandler(mMessageHandler);
                mListPopWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.hit_camera_list_name_width));
                mListPopWindow.setHeight(getResources().getDimensionPixelSize(R.dimen.gis_camera_list_item_height));
                mListPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.gis_overlay_list_bg));
            } else {
                mListPopWindow.setDataSource(list);
            }

            RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.Map_Layout);
            int mapLayoutHeight = mapLayout.getHeight();
            mListPopWindow.showAsDropDown(mMapView,
                            (ScreenInfoUtil.getScreenWidth(this) - mListPopWindow.getWidth()) / 2, -mapLayoutHeight / 2
                                            - mListPopWindow.getHeight());
        }
    }

    /* 地图单击事件 */
    @Override
    public void onSingleTap(float x, float y) {
        try {
            // Point hits near the tap with a tolerance of 1. One hit opens that camera's popup;
            // several centre the map on the tap and list them. Any exception, including one from a
            // null overlay, is printed and ignored.
            int mPoinId[] = mPointOverlay.getGraphicIDs(x, y, 1);
            if (mPoinId != null) {
                if (mPoinId.length == 1) {
                    popSingleWindow(mPointOverlay.getPoint(mPoinId[0]));

                } else if (mPoinId.length > 1) {
                    if (mMapView != null) {
                        mMapView.centerAt(mMapView.toMapPoint(x, y), true);
                    }
                    popListWindow(mPointOverlay.getPointList(mPoinId));
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /* 消息处理 */
    public class MessageHandler extends Handler {
        /**
         * The weak reference lets handleMessage skip work once the activity has been collected.
         */
        WeakReference<HikGisActivity> mActivity;

        MessageHandler(HikGisActivity activity) {
            if (activity != null) {
                mActivity = new WeakReference<HikGisActivity>(activity);
            }
        }

        /**
         * Dispatches 1 to the reload handler, 3 to the failure handler and 568 to the details
         * handler; other codes, such as the 1000 sent when playback ends, are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mActivity == null) {
                return;
            }

            HikGisActivity hikMapActivity = mActivity.get();
            if (hikMapActivity == null) {
                return;
            }

            switch (msg.what) {

            case 1: // 获取点位完成
                CLog.e("HWF", "开始");
                hikMapActivity.handleGetGISCameraFinish(msg);
                CLog.e("HWF", "结束");
                break;
                
            case 3: // 获取点位失败
                hikMapActivity.handleGetGISCameraFail();
                break;

            case 568: // 前往摄像机详情
                hikMapActivity.handleGoToDetail(msg);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Each run recomputes the extent WKT, so a pan or zoom since the last run is picked up, and
     * requests the camera points for it with the current search key. The answer comes back through
     * getGisPointListSuccess or getGisPointListFail.
     */
    public class GetDataRunnable implements Runnable
    {

        @Override
        public void run() {
            mWktString = GeometryUtils.geometryToWKT(mMapView.getExtent());
            if(mWktString == null)
            {
                mWktString = "";
            }
           
            mControl.getPointListInfoFromGis(GIS_CAMERA_TYPE, "", mWktString, mSerachKey);  
        }        
    }

    @Override
    public void locationSuccess(Point point) {
        // Draws the position marker and centres the map on it.
        moveToCurrentLocation(point);
    }

    @Override
    public void locationFail() {
        GlobalUtil.showToast(this, R.string.gis_get_position_fail, "");        
    }

    /**
     * The conversion runs on the calling thread; only the converted list is posted to the handler
     * as message 1.
     */
    @Override
    public void getGisPointListSuccess(PointListInfo pointListInfo) {
        sendMessage(1, 
                 GisUtils.changeInfoList(pointListInfo));      
    }

    @Override
    public void getGisPointListFail() {
        sendMessage(3, null);
    }
    
    /**
     * Dispatches on resultCode, not requestCode; the cases use the same numbers as the request
     * codes in onClick.
     */
    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {

        case 567: // 引导返回
            handleBackFromGuide(data);
            break;

        case 557: // 搜索返回
            handleBackFromSerach(data);
            break;

        case 562: // 列表返回
            handleBackFromGisList(data);
            break;

        case 26: // 直播返回
            handleBackFromLive(data);
            break;

        case 558: // 轨迹返回
            // Details also come back under 558: only a result with a track is played.
            if (data != null && data.getSerializableExtra("gis_track_result") != null) {
                handleBackFromTrack(data);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void getTileMapInfoUrlSuccess(final String url, final MapInitInfo mapInitInfo) {
        // The control calls this from its worker thread: the map is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closing activity does not build layers.
                if (!isFinishing()) {
                    showTileMap(url, mapInitInfo);
                }
            }
        });
    }

    /**
     * Does nothing unless both the URL and the map info are present. Otherwise it adds the base
     * tile layer first so the overlays draw above it, creates every overlay, enables taps, and
     * adds the point overlay.
     */
    private void showTileMap(String url, MapInitInfo mapInitInfo) {
        if(!TextUtils.isEmpty(url) && mapInitInfo != null)
        {
            mGaodeOnLineLayer = new GaodeOnLineLayer(url, mapInitInfo);
            mMapView.addLayer(mGaodeOnLineLayer);
            mPointOverlay = new PointOverlay(this);
            mTrackOverlay = new TrackOverlay();
            mTrackArrowOverlay = new TrackArrow(this);
            mLocationOverlay = new LocationOverlay(this);
            
            mMapView.setOnSingleTapListener(this);
            mMapView.addLayer(mPointOverlay);
            // An alarm point shown before the map loaded stays above the tiles.
            if (mMessageOverlay != null && java.util.Arrays.asList(mMapView.getLayers()).contains(mMessageOverlay)) {
                removeLayer(mMessageOverlay);
                mMapView.addLayer(mMessageOverlay);
            }
            // The points of the first view are asked for now; the timer repeats it every 30 s.
            if (mGetDataRunnable != null) {
                mGetDataRunnable.run();
            }
        }
    }

}
