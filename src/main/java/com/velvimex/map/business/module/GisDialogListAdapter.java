/*
 * Feeds a popup list of GIS hits, one row per MGisCameraInfo showing a type icon and the camera
 * name. setDataSource swaps the data list and triggers a redraw, while clearTag only redraws. For
 * each row getView reuses a recycled view when one is given, and changeIconByGisType picks the
 * icon from the resource type and, for type 1, the device type.
 */
package com.velvimex.map.business.module;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;

import java.util.List;

/**
 * 这个类是GIS热点弹出框对应的Adapter
 */
public class GisDialogListAdapter extends BaseAdapter {
    /**
     * 调试用常量
     */
    protected static final String TAG = "MyCameraListViewAdapter";
    /**
     * 数据源
     */
    private List<MGisCameraInfo> mItemDataList = null;
    /**
     * 布局加载器
     */
    private LayoutInflater mListContainer = null;
    /**
     * 内存显示缓存
     */
    private ViewHolder viewHolder = null;

    /**
     * MyCameraListViewAdapter的回调接口
     */
    public interface MyCameraListViewAdapterCallback {
        /**
         * MyCameraListViewAdapter的回调接口
         * @param what int
         * @param whichInterface Bundle
         * @param itemLevelList List<Integer>
         * @param isRemoveAllTag boolean
         */
        void adapterMessageCallback(final int what, final Bundle whichInterface, final List<Integer> itemLevelList,
                final boolean isRemoveAllTag);
    }

    /**
     * 构造函数
     * @param context        Context
     * @param itemList    List<MGisCameraInfo>
     */
    public GisDialogListAdapter(final Context context, final List<MGisCameraInfo> itemList) {
        // Keeps the caller's list itself; later changes to it show after notifyDataSetChanged.
        mItemDataList = itemList;
        mListContainer = LayoutInflater.from(context);
    }

    /**
     * 数据刷新接口
     * @param itemList   List<MGisCameraInfo>
     */
    public void setDataSource(final List<MGisCameraInfo> itemList) {
        // 获得新数据源
        mItemDataList = itemList;
        // 更新新数据源
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemDataList != null ? mItemDataList.size() : 0;
    }

    /**
     * 刷新接口
     */
    public void clearTag() {
        // Touches no data; it only asks the list to redraw from the current source.
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(final int position) {
        // Null when there is no list; a position outside the list makes List.get throw.
        MGisCameraInfo res = null;
        if (mItemDataList != null) {
            res = mItemDataList.get(position);
        }
        return res;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // The list is read without a null check; the list view asks only for positions below
        // getCount, which is zero for a null list.
        final MGisCameraInfo data = mItemDataList.get(position);
        // The field is overwritten on each call, so after drawing it holds the holder of the last
        // row drawn.
        viewHolder = new ViewHolder();

        View contentView = convertView;
        if (null == contentView) {
            contentView = mListContainer.inflate(R.layout.gis_hit_camera_list_item, null);
            viewHolder.icon = (ImageView) contentView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView) contentView.findViewById(R.id.camera_name_text);
            contentView.setTag(viewHolder);
        } else {
            viewHolder.icon = (ImageView) contentView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView) contentView.findViewById(R.id.camera_name_text);
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // A null entry leaves the row's icon and text as the recycled view had them.
        if (null != data) {
            viewHolder.icon.setImageResource(changeIconByGisType(data));
            viewHolder.name.setText(data.cameraName);
        }
        return contentView;
    }
    /**
     * 根据GIS资源类型和设备类型选择图标
     * @param gis MGisCameraInfo
     * @return int
     */
    private int changeIconByGisType(final MGisCameraInfo gis) {
        // The box icon is the default, kept for type 4 and any type not listed.
        int res = R.drawable.gis_list_icon_box;
        int Type = gis.cameraType;
        int deviceType = gis.deviceType;
        // Type 1 picks by device type: 0 box, 1 half ball, 2 ball, other values keep the default;
        // for example type 1 with device type 2 gives the ball icon. Types 2 and 3 give alarm in
        // and alarm out, 5 phone and 6 car.
        if (Type == 1) {
            if (deviceType == 0) {
                res = R.drawable.gis_list_icon_box;
            } else if (deviceType == 1) {
                res = R.drawable.gis_list_icon_harfball;
            } else if (deviceType == 2) {
                res = R.drawable.gis_list_icon_ball;
            }
        } else if (Type == 2) {
            res = R.drawable.gis_list_icon_alarm_in;
        } else if (Type == 3) {
            res = R.drawable.gis_list_icon_alarm_out;
        } else if (Type == 4) {
            // 类型4保留默认图标
        } else if (Type == 5) {
            res = R.drawable.gis_list_icon_phone;
        } else  if (Type == 6) {
            res = R.drawable.gis_list_icon_car;
        } else  if (Type == -1 && null == gis.deviceName && null == gis.cameraName) {
            res = R.drawable.gis_regional;
        }
        return res;
    }
    /**
     * GisDialogListAdapter对应的ViewHolder
     */
    public static final class ViewHolder {
        /**
         * 左侧图标
         */
        public ImageView icon = null;
        /**
         * 名称显示
         */
        public TextView name = null;
    }
}
