package com.velvimex.resourcelist.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.velvimex.base.util.SystemUtils;
import com.velvimex.resourcelist.module.CameraListItemData;
import com.velvimex.resourcelist.module.ConstantResourcelist;

import java.util.List;

/**
 * Rows of the resource list: control units, regions and cameras. A camera row folds out an action
 * bar (details, live, playback); at most one row is unfolded. Row clicks and long clicks go to the
 * callback as codes 4 and 5 with the data index, since the row's buttons keep the ListView from
 * seeing them.
 */
public class MyCameraListViewAdapter extends BaseAdapter implements View.OnClickListener,
        View.OnLongClickListener {
    /**
     * 调试用常量
     */
    protected static final String TAG = "MyCameraListViewAdapter";
    /** Row click, Bundle "item_id" = data index */
    private static final int ITEM_CLICK = 4;
    /** Row long click, Bundle "item_long_id" = data index */
    private static final int ITEM_LONG_CLICK = 5;
    /** No network for the action */
    private static final int NETWORK_UNAVAILABLE = 1005;

    private Context mContext = null;
    /**
     * 数据源 (kept by reference: the activity changes it, then calls clearTag)
     */
    private List<CameraListItemData> mItemDataList = null;
    /**
     * 布局加载器
     */
    private LayoutInflater mListContainer = null;
    /**
     * 回调
     */
    private MyCameraListViewAdapterCallback mCallback = null;
    /**
     * Data index of the unfolded camera row, -1 when none
     */
    private int mUnfoldIndex = -1;

    /**
     * MyCameraListViewAdapter的回调接口
     */
    public interface MyCameraListViewAdapterCallback {
        /**
         * @param what           1000 details, 1001 live, 1002 playback, 1005 no network, 4 row
         *                       click, 5 row long click
         * @param bundle         "camera_data_info" (1000..1002), "item_id" (4), "item_long_id" (5)
         * @param userCapability the camera's capabilities (1000..1002)
         * @param isOnLine       the camera's state (1000..1002)
         */
        void adapterMessageCallback(int what, Bundle bundle, List<Integer> userCapability,
                boolean isOnLine);
    }

    public MyCameraListViewAdapter(Context context, List<CameraListItemData> itemList) {
        mContext = context;
        mItemDataList = itemList;
        mListContainer = LayoutInflater.from(context);
    }

    public void setCallback(MyCameraListViewAdapterCallback callback) {
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mItemDataList != null ? mItemDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mItemDataList != null && position >= 0 && position < mItemDataList.size())
                ? mItemDataList.get(position) : null;
    }

    /** The data index: CameraActivity indexes its list with it. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Folds the camera row at the data index out, or back in when it is the unfolded one; any
     * other unfolded row folds in.
     */
    public void handleUnFold(int index) {
        if (index == mUnfoldIndex) {
            mUnfoldIndex = -1;
        } else {
            mUnfoldIndex = index;
        }
        notifyDataSetChanged();
    }

    /**
     * 清除展开项 (after the data changed)
     */
    public void clearTag() {
        mUnfoldIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.camera_list_item, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.listview_item_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.camera_icon_view);
            holder.name = (TextView) convertView.findViewById(R.id.camera_name_text);
            holder.unfoldBtn = (SwitchButton) convertView.findViewById(R.id.camera_unfold_btn);
            holder.hideLayout = (LinearLayout) convertView.findViewById(R.id.camera_hideLayout);
            holder.previewButton = (ImageButton) convertView.findViewById(R.id.preview_btn);
            holder.previewText = (TextView) convertView.findViewById(R.id.preview_text);
            holder.playbackButton = (ImageButton) convertView.findViewById(R.id.playback_btn);
            holder.playbackText = (TextView) convertView.findViewById(R.id.palyback_text);
            holder.detailButton = (ImageButton) convertView.findViewById(R.id.camera_details_btn);
            holder.itemLayout.setOnClickListener(this);
            holder.itemLayout.setOnLongClickListener(this);
            holder.previewButton.setOnClickListener(this);
            holder.playbackButton.setOnClickListener(this);
            holder.detailButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views report the data index they show through their tag.
        holder.itemLayout.setTag(position);
        holder.previewButton.setTag(position);
        holder.playbackButton.setTag(position);
        holder.detailButton.setTag(position);

        // 切换背景
        if (getCount() == 1) {
            holder.itemLayout.setBackgroundResource(R.drawable.camera_list_single_item_selector);
        } else if (position == 0) {
            holder.itemLayout.setBackgroundResource(R.drawable.camera_list_first_item_selector);
        } else if (position == getCount() - 1) {
            holder.itemLayout.setBackgroundResource(R.drawable.camera_list_last_item_selector);
        } else {
            holder.itemLayout.setBackgroundResource(R.drawable.camera_list_item_selector);
        }

        CameraListItemData data = (CameraListItemData) getItem(position);
        if (data == null) {
            return convertView;
        }
        holder.name.setText(data.name);
        switch (data.dataType) {
        case 1:
            // 控制单元
            holder.icon.setImageResource(R.drawable.camera_list_cotrol_unit);
            break;
        case 2:
            // 区域
            holder.icon.setImageResource(R.drawable.camera_list_region);
            break;
        default:
            // 监控点: ball icons for 1 IP dome and 2 analogue dome, box icons otherwise
            boolean ball = data.cameraType == 1 || data.cameraType == 2;
            if (ball) {
                holder.icon.setImageResource(data.isOnLine ? R.drawable.camera_list_ball_camera
                        : R.drawable.camera_list_ball_camera_not_online);
            } else {
                holder.icon.setImageResource(data.isOnLine ? R.drawable.camera_list_box_camera
                        : R.drawable.camera_list_box_camera_not_online);
            }
            break;
        }

        if (data.dataType != 3) {
            holder.unfoldBtn.setVisibility(View.GONE);
            holder.hideLayout.setVisibility(View.GONE);
            return convertView;
        }
        holder.unfoldBtn.setVisibility(View.VISIBLE);
        if (position == mUnfoldIndex) {
            holder.hideLayout.setVisibility(View.VISIBLE);
            holder.unfoldBtn.setButtonOn();
        } else {
            holder.hideLayout.setVisibility(View.GONE);
            holder.unfoldBtn.setButtonOff();
        }
        // 设置是否可点击: live needs capability 1, playback 2
        boolean live = data.userCapability != null && data.userCapability.contains(1);
        boolean playback = data.userCapability != null && data.userCapability.contains(2);
        setPermission(holder.previewButton, holder.previewText, live);
        setPermission(holder.playbackButton, holder.playbackText, playback);
        return convertView;
    }

    /**
     * Enables the button with its label in the normal colour, or disables it with a grey label.
     */
    private void setPermission(ImageButton button, TextView text, boolean allowed) {
        button.setEnabled(allowed);
        text.setTextColor(mContext.getResources().getColor(
                allowed ? R.color.normal_text : R.color.gray_text));
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof Integer) || mCallback == null) {
            return;
        }
        int index = (Integer) v.getTag();
        switch (v.getId()) {
        case R.id.listview_item_layout: {
            Bundle bundle = new Bundle();
            bundle.putInt("item_id", index);
            mCallback.adapterMessageCallback(ITEM_CLICK, bundle, null, false);
            break;
        }
        case R.id.camera_details_btn:
            sendAction(ConstantResourcelist.GO_TO_CAMERA_DETAIL, index);
            break;
        case R.id.preview_btn:
            sendAction(ConstantResourcelist.GO_TO_LIVE, index);
            break;
        case R.id.playback_btn:
            sendAction(ConstantResourcelist.GO_TO_PLAYBACK, index);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof Integer) || mCallback == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("item_long_id", (Integer) v.getTag());
        mCallback.adapterMessageCallback(ITEM_LONG_CLICK, bundle, null, false);
        return true;
    }

    /**
     * Hands the camera at the data index to the callback with the action, or 1005 without a
     * network.
     */
    private void sendAction(int what, int index) {
        CameraListItemData data = (CameraListItemData) getItem(index);
        if (data == null) {
            return;
        }
        if (!SystemUtils.isNetworkAvailable(mContext)) {
            mCallback.adapterMessageCallback(NETWORK_UNAVAILABLE, null, null, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera_data_info", data);
        mCallback.adapterMessageCallback(what, bundle, data.userCapability, data.isOnLine);
    }

    /**
     * 列表项控件
     */
    static final class ViewHolder {
        RelativeLayout itemLayout;
        ImageView icon;
        TextView name;
        SwitchButton unfoldBtn;
        LinearLayout hideLayout;
        ImageButton previewButton;
        TextView previewText;
        ImageButton playbackButton;
        TextView playbackText;
        ImageButton detailButton;
    }
}
