/*
 * Shows a list of line entries, each row with its name and an icon that is checked when the
 * entry's lineID equals the stored line id. getView inflates or reuses a row, picks a background
 * by the row's place in the list, and tags the icon with the row position. A tap on the icon sends
 * that position to the registered callback. setLineSelect replaces the stored id and redraws every
 * row, so the checked icon follows it.
 */
package com.velvimex.setting.line.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hikvision.vmsnetsdk.LineInfo;
import com.velvimex.R;

import java.util.List;

/*******************************************************************************************************
* @class description: 线路选择列表适配器
*******************************************************************************************************/
public class LineAdapter extends BaseAdapter implements View.OnClickListener{
    // 线路信息
    private List<LineInfo> mLineList                = null;
    private LayoutInflater mListContainer           = null;
    /**
     * Compared with each entry's lineID in getView to choose the checked or plain icon; the
     * constructor and setLineSelect replace it.
     */
    private int mLineId                             = -1;
    /**
     * Receives the position tagged on a tapped icon; onClick calls it directly, so it must be set
     * before any icon can be tapped.
     */
    private LineAdapterCallBack mLineAdapterCallBack = null;

    /**
     * 线路列表适配器
     * 
     * @param context
     * @param lineList
     * @param lineId
     */
    public LineAdapter(Context context, List<LineInfo> lineList, int lineId) {
        super();
        mLineList = lineList;
        mListContainer = LayoutInflater.from(context);
        mLineId = lineId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return (mLineList != null) ? mLineList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public static final class ViewHolder {
        ImageView selectIcon;
        TextView lineName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This new holder is kept only for a newly inflated row; for a reused row it is replaced
        // by the holder stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();
        if(mLineList == null){
            return convertView;
        }
        final LineInfo data = mLineList.get(position);
        if (convertView == null) {
            convertView = mListContainer.inflate(R.layout.line_list_item, null);
            
            // With one row the single style is used; otherwise index 0 gets the first style, index
            // size-1 the last, and the rest the middle one. For 3 rows, 0 is first, 1 middle and 2
            // last.
            if(mLineList.size() == 1){
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            }else if(position==0 && mLineList.size() != 1){
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            }else if(position==mLineList.size()-1 && mLineList.size() != 1){
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            }else{
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            
            viewHolder.lineName = (TextView) convertView.findViewById(R.id.line_name_txt);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
            viewHolder.selectIcon.setOnClickListener(this);
            // This position is what onClick later reports to the callback.
            viewHolder.selectIcon.setTag(position);
            convertView.setTag(viewHolder);
        } else {
            // Backgrounds are set again on reuse because a recycled view may come from a row at
            // another place in the list.
            if(mLineList.size() == 1){
                convertView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
            }else if(position==0 && mLineList.size() != 1){
                convertView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
            }else if(position==mLineList.size()-1 && mLineList.size() != 1){
                convertView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
            }else{
                convertView.setBackgroundResource(R.drawable.camera_list_item_selector);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // 复用的视图需更新位置标记
            viewHolder.selectIcon.setTag(position);
        }

        if (data != null) {
            viewHolder.lineName.setText(data.lineName);
            // Every row sets one of the two icons, so a recycled row never keeps the checked state
            // of the row it came from.
            if(data.lineID == mLineId){
                viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box_sel); 
            }else{
                viewHolder.selectIcon.setImageResource(R.drawable.playback_search_box);
            }
        }
        return convertView;
    }

    /**
     * notifyDataSetChanged makes getView run again for visible rows, which moves the checked icon
     * to the entry whose lineID matches.
     */
    public void setLineSelect(final int lineID) {
        mLineId = lineID;
        notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        // The tag holds the row position as an Integer set in getView; it is unboxed to int for
        // the callback.
        mLineAdapterCallBack.messageCallback((Integer)v.getTag());
    }
    
    public void setLineAdapterCallBack(LineAdapterCallBack pListener) {
        mLineAdapterCallBack = pListener;
    }

    public interface LineAdapterCallBack {
        public void messageCallback(int position);
    }
}
