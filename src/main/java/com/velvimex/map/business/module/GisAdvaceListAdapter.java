/*
 * Backs a list of search-type rows, each a text label with an icon and a check box. getView picks
 * the row background from the row's place in the list, the icon from the label text and the box
 * image from the shared state list, and records every inflated box with its row index as tag. A
 * click toggles that row's state and redraws the matching boxes at once, and getTypeList turns the
 * checked row indices into a comma-separated list of type codes.
 */
package com.velvimex.map.business.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.util.CLog;

import java.util.ArrayList;
import java.util.List;

public class GisAdvaceListAdapter extends BaseAdapter {
    /**
     * 调试用常量
     */
    private static final String TAG = "GisSearchListAdapter";
    /**
     * 界面上下文
     */
    private Context mContext = null;
    /**
     * 数据源
     */
    private List<String> mList = null;
    /**
     * 勾选列表
     */
    private List<Boolean> mCheckBoxStateList = new ArrayList<Boolean>();
    /**
     * 勾选框
     */
    private List<ImageView> mListImageView = new ArrayList<ImageView>();
    
    /**
     * 构造函数
     * @param context Context
     * @param list List<String>
     * @param typeList List<Boolean>
     */
    public GisAdvaceListAdapter(final Context context, final List<String> list, final List<Boolean> typeList) {
        mContext = context;
        mList = list;
        // The caller's list is kept as is, not copied, so toggles write straight into it and the
        // caller sees them.
        mCheckBoxStateList = typeList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position boxed as an Integer, not the label at that position.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        // A fresh holder is made on every call; for a recycled view it is replaced by the one
        // stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        View contentView = convertView;
        if (mList != null && mList.size() > position) {
            final String data = mList.get(position);
            if (contentView == null) {
                contentView = LayoutInflater.from(mContext).inflate(R.layout.gis_search_list_item, null);
                // Background by place: a row alone gets the single style, otherwise the first,
                // last and middle rows get their own styles; with three rows, 0 is first, 2 is
                // last and 1 is middle.
                if (1 == mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
                } else if (0 == position && 1 != mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
                } else if (position == (mList.size() - 1) && 1 != mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
                } else {
                    contentView.setBackgroundResource(R.drawable.camera_list_item_selector);
                }
                viewHolder.icon = (ImageView) contentView.findViewById(R.id.gis_search_list_icon);
                viewHolder.name = (TextView) contentView.findViewById(R.id.gis_search_list_name);
                viewHolder.tip = (ImageView) contentView.findViewById(R.id.gis_search_list_btn);
                // Every inflated box is kept here; its tag holds the row it currently shows, and
                // setTypeState redraws the boxes whose tag matches the clicked row.
                mListImageView.add(viewHolder.tip);
                viewHolder.tip.setTag(Integer.valueOf(position));
                contentView.setTag(viewHolder);
            } else {
                // Recycled views are restyled too, since the same view may now sit at a different
                // place in the list.
                if (1 == mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
                } else if (0 == position && 1 != mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
                } else if (position == (mList.size() - 1) && 1 != mList.size()) {
                    contentView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
                } else {
                    contentView.setBackgroundResource(R.drawable.camera_list_item_selector);
                }
                viewHolder.icon = (ImageView) contentView.findViewById(R.id.gis_search_list_icon);
                viewHolder.name = (TextView) contentView.findViewById(R.id.gis_search_list_name);
                viewHolder.tip = (ImageView) contentView.findViewById(R.id.gis_search_list_btn);
                // Retagging the recycled box with its new row keeps setTypeState from redrawing it
                // for the row it showed before.
                viewHolder.tip.setTag(Integer.valueOf(position));
                viewHolder = (ViewHolder) contentView.getTag();
            }
            viewHolder.name.setText(mList.get(position));
            // Rows past the end of the state list keep whatever box image they had.
            if (mCheckBoxStateList != null && position < mCheckBoxStateList.size()) {
                viewHolder.tip.setImageResource(mCheckBoxStateList.get(position)
                        ? R.drawable.gis_list_box_full : R.drawable.gis_list_box_empty);
            }
            if (data != null) {
                // The icon is chosen by comparing the label, ignoring case, with the localized
                // type names; a label matching none of them leaves the icon untouched.
                if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_camera))) {
                    viewHolder.icon.setImageResource(R.drawable.gis_list_qiangji);
                } else if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_phone))) {
                    viewHolder.icon.setImageResource(R.drawable.gis_list_phone);
                } else if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_car))) {
                    viewHolder.icon.setImageResource(R.drawable.gis_list_car);
                }
            }
        }
        return contentView;
    }
    
    /**
     * 获取勾选的类型列表，以逗号分隔
     * @return String
     */
    public String getTypeList() {
        String tempType = "";
        int tempTip = 0;
        StringBuffer strBuffer = new StringBuffer();
        // Indices map to codes 0 to 1, 1 to 5 and 2 to 6; a checked index above 2 appends the last
        // code set, or 0 if none was set yet. For states true, false, true the buffer holds 1,6
        // with a trailing comma.
        for (int i = 0; i < mCheckBoxStateList.size(); i++) {
            if (mCheckBoxStateList.get(i)) {
                // 0:监控点 1:电话 2:车辆
                if (i == 0) {
                    tempTip = 1;
                } else if (i == 1) {
                    tempTip = 5;
                } else if (i == 2) {
                    tempTip = 6;
                }
                // tempType is still empty here, so each checked row adds just its code and a
                // comma.
                strBuffer.append(tempType).append(tempTip).append(",");
            }
        }
        tempType = strBuffer.toString();
        // With no checked rows the result is an empty string; otherwise the trailing comma is cut
        // off, giving 1,6 in the example above.
        if (tempType.length() <= 0) {
            tempType = "";
        } else {
            tempType = tempType.substring(0, tempType.length() - 1);
            CLog.e(TAG, "" + tempType);
        }
        return tempType;
    }
    
    /**
     * 鼠标点中时的处理
     * @param location int
     */
    public void onItemClick(final int location) {
        setTypeState(location);
    }
    
    /**
     * 传入的参数是list的位置，勾选对应的位置
     * @param location int
     */
    private void setTypeState(final int location) {
        if (mListImageView != null) {
            // Positions with no stored state are ignored.
            if (location < mCheckBoxStateList.size()) {
                // The new state is written into the shared list first, so later getView and
                // getTypeList calls see it.
                final boolean checked = !mCheckBoxStateList.get(location);
                mCheckBoxStateList.set(location, checked);
                // Only boxes currently tagged with this row are redrawn now; rows drawn later read
                // the new state in getView.
                for (ImageView box : mListImageView) {
                    if (Integer.valueOf(location).equals(box.getTag())) {
                        box.setImageResource(checked ? R.drawable.gis_list_box_full
                                : R.drawable.gis_list_box_empty);
                    }
                }
            }
        }
    }

    /**
     * GisAdvaceListAdapter对应的ViewHolder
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
         * 勾选框
         */
        public ImageView tip = null;
    }
}
