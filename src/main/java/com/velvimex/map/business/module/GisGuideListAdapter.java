/*
 * Feeds the GIS guide list whose rows are control units, regions or cameras taken from
 * CameraListItemData. getView sets the row background from the row's place in the list and hides
 * the arrow, then by data type shows a unit or region icon with the arrow, or for cameras a box or
 * ball icon in online or offline form, and finally sets the name. clearTag only redraws.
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
import com.velvimex.resourcelist.module.CameraListItemData;

import java.util.List;

public class GisGuideListAdapter extends BaseAdapter {
    /**
     * 调试用常量
     */
    protected static final String TAG = "MyCameraListViewAdapter";
    /**
     * 数据源
     */
    private List<CameraListItemData> mItemDataList = null;
    /**
     * 布局加载器
     */
    private LayoutInflater mListContainer = null;
    /**
     * 内存显示缓存
     */
    private ViewHolder viewHolder = null;
    /**
     * 当前显示的数据
     */
    private CameraListItemData data = null;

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
     * @param itemList    List<CameraListItemData>
     */
    public GisGuideListAdapter(final Context context, final List<CameraListItemData> itemList) {
        // Keeps the caller's list itself, so changes to it appear after clearTag.
        mItemDataList = itemList;
        mListContainer = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any.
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
        // Returns the position boxed as an Integer, not the CameraListItemData.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // The current item is held in a field and overwritten on every call, so after drawing it
        // holds the last row drawn.
        data = mItemDataList.get(position);
        // A fresh holder is made each time; for a recycled view it is swapped for the one in the
        // tag after the views are looked up.
        viewHolder = new ViewHolder();

        View contentView = convertView;
        if (null == contentView) {
            // After inflating, the background follows the row's place: single, first, last or
            // middle; of four rows, 0 is first, 3 is last, and 1 and 2 are middle.
            contentView = mListContainer.inflate(R.layout.gis_guide_camera_list_item, null);
            // 切换背景
            if (1 == mItemDataList.size()) {
                // 单条数据
                contentView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            } else if (0 == position && 1 != mItemDataList.size()) {
                // 第一条数据
                contentView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            } else if (position == (mItemDataList.size() - 1) && 1 != mItemDataList.size()) {
                // 最后一条数据
                contentView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            } else {
                // 普通数据
                contentView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }

            // The views are found once here and kept in the holder stored as the view's tag.
            viewHolder.icon = (ImageView) contentView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView) contentView.findViewById(R.id.camera_name_text);
            viewHolder.nextTip = (ImageView) contentView.findViewById(R.id.camera_list_next_tip_view);
            // The arrow starts hidden and is shown again below only for control units and regions.
            viewHolder.nextTip.setVisibility(View.GONE);

            contentView.setTag(viewHolder);
        } else {
            // 切换背景
            if (1 == mItemDataList.size()) {
                // 单条数据
                contentView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            } else if (0 == position && 1 != mItemDataList.size()) {
                // 第一条数据
                contentView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            } else if (position == (mItemDataList.size() - 1) && 1 != mItemDataList.size()) {
                // 最后一条数据
                contentView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            } else {
                // 普通数据
                contentView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }

            // These lookups fill the fresh holder, which the next lines replace with the tag's
            // holder built from the same views.
            viewHolder.icon = (ImageView) contentView.findViewById(R.id.camera_icon_view);
            viewHolder.name = (TextView) contentView.findViewById(R.id.camera_name_text);
            viewHolder.nextTip = (ImageView) contentView.findViewById(R.id.camera_list_next_tip_view);
            // A recycled row may still show the arrow from a unit or region row, so it is hidden
            // again before the type switch.
            viewHolder.nextTip.setVisibility(View.GONE);
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // A null item leaves the row's icon and text as the recycled view had them, with the arrow
        // already hidden.
        if (null != data) { 
            // dataType 1 is a control unit, 2 a region and 3 a camera; any other value sets no
            // icon, leaves the arrow hidden and only sets the name.
            switch (data.dataType) { 
            case 1:
                // 控制单元
                viewHolder.icon.setImageResource(R.drawable.camera_list_cotrol_unit);
                viewHolder.nextTip.setVisibility(View.VISIBLE);
                break;
            case 2:
                // 区域
                viewHolder.icon.setImageResource(R.drawable.camera_list_region);
                viewHolder.nextTip.setVisibility(View.VISIBLE);
                break;
            case 3:
                // For cameras the icon family comes from cameraType: 1 and 2 use the ball icon,
                // while -1, 0, 3 and any other value use the box icon, each in its online or
                // offline form; for example cameraType 2 offline gives the offline ball icon.
                viewHolder.nextTip.setVisibility(View.GONE);
                // 监控点
                switch (data.cameraType) {

                case -1:
                    if (data.isOnLine) {
                        // 未知的监控点类型
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                case 0:
                    // IPC
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                case 1:
                    // IP球
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
                    }
                    break;
                case 2:
                    // 模拟球
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera_not_online);
                    }
                    break;
                case 3:
                    // 模拟枪
                    if (data.isOnLine) {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                default:
                    if (data.isOnLine) {
                        // 未知的监控点类型
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
                    } else {
                        viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera_not_online);
                    }
                    break;
                }
                break;
            default:
                break;
            }
            // 监控点名称
            viewHolder.name.setText(data.name);
        }
        return contentView;
    }

    /**
     * GisGuideListAdapter对应的ViewHolder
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
        /**
         * 箭头
         */
        public ImageView nextTip = null;
    }
}
