/*
 * Backs a list of camera rows whose items each open a hidden action panel (snapshot detail, live
 * preview, playback, camera detail). getView binds each row from a CameraListItemData, choosing
 * its background, icon, action-button enablement and panel visibility. The host calls handleUnFold
 * with the tapped row view and position to toggle that row's panel and collapse the previously
 * opened one, and clearTag to collapse it again and rebind. Action clicks go through onClick to
 * the registered BulletinLinkAdapterCallback, always with the item at the last position passed to
 * handleUnFold rather than the row that holds the button.
 */
package com.velvimex.message.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.ui.SwitchButton;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.resourcelist.module.CameraListItemData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Expansion state is shared between getView and handleUnFold through mLastPosition and
 * mLastVisibility, so a rebind restores the open panel; mUnfoldItemPosition decides which item the
 * action buttons report.
 */
public class BulletinLinkageAdapter extends BaseAdapter implements View.OnClickListener
{
    /**
     * log tag
     */
    private static final String TAG = "BulletinLinkageAdapter";
    
    /**
     * context
     */
    private Context mContext;
    
    /**
     * LayoutInflater
     */
    private LayoutInflater mListContainer;
    
    /**
     * ViewHolder
     */
    private ViewHolder viewHolder;
    
    /**
     * LinkAdapterCallback
     */
    private BulletinLinkAdapterCallback mMyCameraListViewAdapterCallback;

    /**
     * DataList
     */
    private List<CameraListItemData> linkageCameraList;
    
    /**
     * 上一次展开项Id
     */
    private int mPrevItemId = -1;
    
    /**
     * 上一次展开项的位置
     */
    private int mUnfoldItemPosition = -1;
    
    /**
     * false不展开<br>
     * true展开
     */
    private boolean mIsUnfoldOnClick;
    
    /**
     * 开关按钮
     */
    private Map<Integer, View> mSwitchButtonMap = new TreeMap<Integer, View>();
    
    /**
     * 控件显示
     */
    private Map<Integer, View> mLayoutMap = new TreeMap<Integer, View>();
    
    /**
     * 项是否展开
     */
    private Map<Integer, Boolean> mIsUnfoldMap = new TreeMap<Integer, Boolean>();
    
    /**
     * 上一次按钮显示状态栏
     */
    private int mLastVisibility;

    /**
     * 上一次展开项的位置
     */
    private int mLastPosition = -1;

    /**
     * 上一次展开项View
     */
    private View mLastView;

    /**
     * 抓拍详情button
     */
    private ImageButton mCatchPicButton;
    
    /**
     * 预览button
     */
    private ImageButton mPreviewButton;
    
    /**
     * 回放button
     */
    private ImageButton mPlaybackButton;
    
    /**
     * camera detail button
     */
    private ImageButton mCameraDetailButton;
    
    /**
     * 通道详情按钮点击事件
     */
    public final static int GO_TO_CAMERA_DETAIL = 1000;
    
    /**
     * 预览按钮点击事件
     */
    public final static int GO_TO_LIVE = 1001;
    
    /**
     * 回放按钮点击事件
     */
    public final static int GO_TO_PLAYBACK = 1002;
    
    /**
     * 抓拍详情按钮点击事件
     */
    public final static int GO_TO_CATCHPIC = 1003;

    
    // about listview
    /**
     * 设备状态描述、操作列表
     */
    public static final class ViewHolder
    {
        public ImageView icon = null;
        
        public TextView name = null;
        
        public SwitchButton unfoldBtn = null;
        
        public LinearLayout hideLayout = null;
        
        public RelativeLayout mItemLayout = null;
        
        public RelativeLayout mCatchPicLayout;
        
        public View mDevideVIew;
        
        public TextView mPreviewTv;
        
        public TextView mPlaybackTv;
        
        public TextView mCameraDetailTv;
        
        public ImageButton mCatchPicButton;
        
        public RelativeLayout mPreviewLayout;
        
        public RelativeLayout mPlaybackLayout;
        
        public ImageButton mPreviewButton;
        
        public ImageButton mPlaybackButton;
        
        public ImageButton mCameraDetailButton;
    }
    
    /*
     * Constructor
     */
    public BulletinLinkageAdapter(Context context, List<CameraListItemData> linkageCameras)
    {
        mContext = context;
        // Only the reference is stored, so later changes the caller makes to this list are what
        // getCount and getItem see on the next rebind.
        linkageCameraList = linkageCameras;
        
        // The flag is fixed here for the adapter's lifetime: on SDK version 10 or below the row
        // switch buttons are created disabled, otherwise enabled.
        if (SystemUtils.getAndroidSDKVersion() <= 10)
        {
            mIsUnfoldOnClick = false;
        }
        else
        {
            mIsUnfoldOnClick = true;
        }

        mListContainer = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
        // A null list gives zero rows, so the list view shows nothing instead of failing.
        return linkageCameraList != null ? linkageCameraList.size() : 0;
    }
    
    public Object getItem(int position)
    {
        // Positions at or beyond the list size, or an empty or null list, yield null, and getView
        // then leaves the row's content unbound.
        return (linkageCameraList != null && linkageCameraList.size() > 0 && position < linkageCameraList.size())
                ? linkageCameraList.get(position) : null;
    }
    
    public long getItemId(int position)
    {
        // The id is just the position, so ids are not stable when the list changes order.
        return position;
    }
    
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CameraListItemData mCameraListItemData = (CameraListItemData)getItem(position);
        
        if (convertView == null)
        {
            // A new row is inflated and every child view is looked up once; the holder is stored
            // in the view's tag so recycled rows skip the lookups.
            convertView = mListContainer.inflate(R.layout.camera_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView)convertView.findViewById(R.id.camera_name_text);
            viewHolder.unfoldBtn = (SwitchButton)convertView.findViewById(R.id.camera_unfold_btn);
            viewHolder.hideLayout = (LinearLayout)convertView.findViewById(R.id.camera_hideLayout);
            viewHolder.mItemLayout = (RelativeLayout)convertView.findViewById(R.id.listview_item_layout);
            viewHolder.mCatchPicLayout = (RelativeLayout)convertView.findViewById(R.id.catchPic_layout);
            viewHolder.mDevideVIew = convertView.findViewById(R.id.DevideLine_tree);
            
            viewHolder.mPreviewTv = (TextView)convertView.findViewById(R.id.preview_text);
            viewHolder.mPlaybackTv = (TextView)convertView.findViewById(R.id.palyback_text);
            viewHolder.mCameraDetailTv = (TextView)convertView.findViewById(R.id.camera_details_text);
            viewHolder.mCatchPicButton = (ImageButton)convertView.findViewById(R.id.catchPic_btn);
            viewHolder.mPreviewLayout = (RelativeLayout)convertView.findViewById(R.id.priview_layout);
            viewHolder.mPlaybackLayout = (RelativeLayout)convertView.findViewById(R.id.playback_layout);
            viewHolder.mPreviewButton = (ImageButton)convertView.findViewById(R.id.preview_btn);
            viewHolder.mPlaybackButton = (ImageButton)convertView.findViewById(R.id.playback_btn);
            viewHolder.mCameraDetailButton = (ImageButton)convertView.findViewById(R.id.camera_details_btn);
            
            // The switch enablement only needs setting on inflation because mIsUnfoldOnClick never
            // changes after construction.
            if (mIsUnfoldOnClick)
            {
                viewHolder.unfoldBtn.setEnabled(true);
            }
            else
            {
                viewHolder.unfoldBtn.setEnabled(false);
            }

            convertView.setTag(viewHolder);
        }
        else
        {
            // The viewHolder field is overwritten on each bind, so it only ever refers to the row
            // bound most recently.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // The background is chosen on every bind, since a recycled row may now sit at another
        // position.
        if (getCount() == 1)
        {
            // With three rows the result is: position 0 first, position 1 middle, position 2 last;
            // a single row uses the single-item background instead.
            viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
        }
        else if (position == 0 && (getCount() != 1))
        {
            viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
        }
        else if(position == (getCount()-1) && (getCount() != 1))
        {
            viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
        }
        else
        {
            viewHolder.mItemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
        }
        
        if (mCameraListItemData != null)
        {
            // The panel state is restored only for the row last toggled, using the visibility
            // changeUnfold recorded; every other row is closed, because a recycled view may still
            // show another row's open panel.
            if (position == mLastPosition)
            {
                viewHolder.hideLayout.setVisibility(mLastVisibility);
            }
            else
            {
                viewHolder.hideLayout.setVisibility(View.GONE);
            }
            
            // Net effect, for example with 4 rows and mLastPosition 1: row 1 gets mLastVisibility,
            // row 3 gets INVISIBLE (it keeps its panel's space but draws nothing), rows 0 and 2
            // get GONE.
            if (position != mLastPosition && position == getCount() - 1)
            {
                viewHolder.hideLayout.setVisibility(View.INVISIBLE);
            }
            else if (position != mLastPosition)
            {
                viewHolder.hideLayout.setVisibility(View.GONE);
            }

            // The switch itself is always shown; its on or off state is only changed by
            // changeUnfold and clearTag, not here.
            viewHolder.unfoldBtn.setVisibility(View.VISIBLE);
            
            // 在线或者离线设置图标
            if (mCameraListItemData.isOnLine)
            {
                viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
            }
            else
            {
                viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
            }
            
            // 是否显示抓拍详情
            if (TextUtils.isEmpty(mCameraListItemData.pictureUrl))
            {
                // With no picture URL the snapshot entry and its divider are removed from layout;
                // a listener is only attached when the entry is shown.
                viewHolder.mCatchPicLayout.setVisibility(View.GONE);
                viewHolder.mDevideVIew.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.mCatchPicLayout.setVisibility(View.VISIBLE);
                viewHolder.mDevideVIew.setVisibility(View.VISIBLE);
                viewHolder.mCatchPicButton.setOnClickListener(this);
            }
            
            // 设置点击事件监听器
            viewHolder.mCameraDetailButton.setOnClickListener(this);
            // All buttons share this adapter as listener, and onClick tells them apart only by
            // view id, not by the row they belong to.
            viewHolder.mPreviewButton.setOnClickListener(this);
            viewHolder.mPlaybackButton.setOnClickListener(this);
            
            // 设置是否可点击
            if (null == mCameraListItemData.userCapability)
            {
                // A missing capability list disables both preview and playback, greys their labels
                // and swaps in the disabled backgrounds.
                noPermissionBtn(viewHolder.mPlaybackButton, viewHolder.mPlaybackTv);
                viewHolder.mPlaybackButton.setBackgroundResource(R.drawable.camera_list_playback_btn_disable);
                noPermissionBtn(viewHolder.mPreviewButton, viewHolder.mPreviewTv);
                viewHolder.mPreviewButton.setBackgroundResource(R.drawable.camera_list_preview_btn_disable);
            }
            else
            {
                // Each capability is checked on its own, so a list containing only 2 enables
                // playback while preview stays disabled.
                if (!mCameraListItemData.userCapability.contains(1)) // 判断预览的权限是否存在
                {
                    noPermissionBtn(viewHolder.mPreviewButton, viewHolder.mPreviewTv);
                    viewHolder.mPreviewButton.setBackgroundResource(R.drawable.camera_list_preview_btn_disable);
                }
                else
                {
                    viewHolder.mPreviewButton.setBackgroundResource(R.drawable.camera_list_preview_btn_on_click);
                    havePermissionBtn(viewHolder.mPreviewButton, viewHolder.mPreviewTv);
                }
                if (!mCameraListItemData.userCapability.contains(2)) // 判断回放的权限是否存在
                {
                    noPermissionBtn(viewHolder.mPlaybackButton, viewHolder.mPlaybackTv);
                    viewHolder.mPlaybackButton.setBackgroundResource(R.drawable.camera_list_playback_btn_disable);
                }
                else
                {
                    havePermissionBtn(viewHolder.mPlaybackButton, viewHolder.mPlaybackTv);
                    viewHolder.mPlaybackButton.setBackgroundResource(R.drawable.camera_list_playback_btn_on_click);
                }
            }
            
            // The name is set last and only for a non-null item, so a row with no item keeps
            // whatever text its recycled view already showed.
            viewHolder.name.setText(mCameraListItemData.name);

        }
        
        return convertView;
    }
    
    /**
     * Enables the button and switches its label to the normal text colour; the mirror of
     * noPermissionBtn.
     */
    private void havePermissionBtn(ImageButton imgBtn, TextView tv)
    {
        imgBtn.setEnabled(true);
        tv.setTextColor(mContext.getResources().getColor(R.color.normal_text));
    }
    
    /**
     * Disabling the button stops its clicks from reaching onClick, and the label turns grey to
     * match.
     */
    private void noPermissionBtn(ImageButton imgBtn, TextView tv)
    {
        imgBtn.setEnabled(false);
        tv.setTextColor(mContext.getResources().getColor(R.color.gray_text));
    }
    
    @Override
    public void onClick(View v)
    {
        // Unknown ids fall through to default and are ignored.
        switch (v.getId())
        {
            case R.id.catchPic_btn: // 点击抓拍详情按钮
                goToCatchPictureDetail();
                break;
            case R.id.preview_btn: // 点击预览按钮
                goToLive();
                break;
            case R.id.playback_btn: // 点击回放按钮
                goToPlayback();
                break;
            case R.id.camera_details_btn: // 点击通道详情按钮
                goToCameraDetail();
                break;
            default:
                break;
        }
    }
    
    private void goToCatchPictureDetail()
    {
        // The action is only sent when the list is present, holds an item at mUnfoldItemPosition
        // and a callback is registered; otherwise the click does nothing.
        if (linkageCameraList != null && linkageCameraList.size() > mUnfoldItemPosition && null != linkageCameraList.get(mUnfoldItemPosition)
                && null != mMyCameraListViewAdapterCallback)
        {
            mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_CATCHPIC, linkageCameraList.get(mUnfoldItemPosition));
        }
    }
    
    private void goToLive()
    {
        if (linkageCameraList != null && linkageCameraList.size() > mUnfoldItemPosition && null != linkageCameraList.get(mUnfoldItemPosition)
                && null != mMyCameraListViewAdapterCallback)
        {
            mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_LIVE, linkageCameraList.get(mUnfoldItemPosition));
        }
    }
    
    private void goToPlayback()
    {
        if (linkageCameraList != null && linkageCameraList.size() > mUnfoldItemPosition && null != linkageCameraList.get(mUnfoldItemPosition)
                && null != mMyCameraListViewAdapterCallback)
        {
            mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_PLAYBACK, linkageCameraList.get(mUnfoldItemPosition));
        }
    }
    
    private void goToCameraDetail()
    {
        // Unlike the other actions this one does not reject a null item, so the callback can
        // receive null, and a failed check is logged rather than silently ignored.
        if (linkageCameraList != null && linkageCameraList.size() > mUnfoldItemPosition && null != mMyCameraListViewAdapterCallback)
        {
            mMyCameraListViewAdapterCallback.adapterMessageCallback(GO_TO_CAMERA_DETAIL, linkageCameraList.get(mUnfoldItemPosition));
        }
        else
        {
            CLog.e(TAG, "goToCameraDetail,param error.");
        }
    }
    
    // interface
    public void setCallback(BulletinLinkAdapterCallback callback)
    {
        // Replaces any earlier callback; while it is null every action click is dropped.
        mMyCameraListViewAdapterCallback = callback;
    }
    
    public interface BulletinLinkAdapterCallback
    {
        /**
         * action is one of GO_TO_CAMERA_DETAIL, GO_TO_LIVE, GO_TO_PLAYBACK or GO_TO_CATCHPIC, and
         * param is the item at the unfolded position.
         */
        void adapterMessageCallback(int action, CameraListItemData param);
    }
    
    /**
     * 处理伸展与收缩
     * 
     * @param view
     * @param position
     */
    public void handleUnFold(View view, int position)
    {
        // Tapping a different row first closes the row opened before, so at most one panel stays
        // open through this path; tapping the same row again skips this and simply toggles it.
        if (mLastView != null && mLastPosition != position)
        {
            ViewHolder holder = (ViewHolder)mLastView.getTag();
            
            if (holder != null && holder.hideLayout.getVisibility() == View.VISIBLE)
            {
                changeUnfold(holder);
            }
        }
        
        // The previous view must be read before these fields are overwritten, otherwise the old
        // panel could never be closed.
        mLastView = view;

        mLastPosition = position;
 
        ViewHolder holder = (ViewHolder)view.getTag();
        
        if (holder != null)
        {
            // changeUnfold also updates mLastVisibility, so the next getView for this position
            // reproduces the state shown here.
            changeUnfold(holder);
            mPrevItemId = position;
            // The switch, panel and open flag are kept per position so clearTag can close this row
            // later without looking it up again.
            mSwitchButtonMap.put(position, holder.unfoldBtn);
            mLayoutMap.put(position, holder.hideLayout);
            mIsUnfoldMap.put(position, holder.hideLayout.getVisibility() == View.VISIBLE);
        }

        // Set even when the view carries no holder, so later action clicks report this position.
        mUnfoldItemPosition = position;
    }

    /**
     * 收缩伸展状态
     * 
     * @param holder
     */
    private void changeUnfold(ViewHolder holder)
    {
        if (holder != null)
        {
            // INVISIBLE and GONE both count as closed, so the INVISIBLE panel getView gives the
            // final row opens on the first tap.
            switch (holder.hideLayout.getVisibility())
            {
                case View.VISIBLE:
                {
                    holder.hideLayout.setVisibility(View.GONE);
                    holder.unfoldBtn.setButtonOff();
                    // This is the value getView later applies to the row at mLastPosition.
                    mLastVisibility = View.GONE;
                    break;
                }
                case View.INVISIBLE:
                case View.GONE:
                {
                    holder.hideLayout.setVisibility(View.VISIBLE);
                    holder.unfoldBtn.setButtonOn();
                    mLastVisibility = View.VISIBLE;
                    break;
                }
                default:
                    break;
            }
        }
    }
    
    /**
     * 清除展开项
     */
    public void clearTag()
    {
        // Any missing map makes the call a no-op, including the rebind below.
        if (mSwitchButtonMap == null || mLayoutMap == null || mIsUnfoldMap == null)
        {
            return;
        }
        
        // Only the row recorded by the last handleUnFold is closed, and only if all three maps
        // hold an entry for it.
        if (mPrevItemId != -1 && mSwitchButtonMap.containsKey(mPrevItemId) && mLayoutMap.containsKey(mPrevItemId)
                && mIsUnfoldMap.containsKey(mPrevItemId))
        {
            SwitchButton mSiwtchBtn = (SwitchButton)mSwitchButtonMap.get(mPrevItemId);
            if (mSiwtchBtn != null)
            {
                mSiwtchBtn.setButtonOff();
            }
            
            View mlayout = mLayoutMap.get(mPrevItemId);
            if (mlayout != null)
            {
                mlayout.setVisibility(View.GONE);
            }
            
            mIsUnfoldMap.remove(mPrevItemId);
            // The row stays recorded as closed, and mLastVisibility is reset so the rebind keeps
            // mLastPosition's panel shut; mUnfoldItemPosition is left unchanged, so action buttons
            // still target that row.
            mIsUnfoldMap.put(mPrevItemId, false);
            mLastVisibility = View.GONE;
        }
        
        // Rebinding every visible row lets getView reapply backgrounds and panel visibility from
        // the updated state.
        notifyDataSetChanged();
    }
}
