package com.velvimex.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.util.TimerUtil;
import com.velvimex.message.module.PushMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表适配器
 */
public class BulletinMgtAdapter extends BaseAdapter
{
    /**
     * 公告列表
     */
    private List<PushMsg> mItemDataList = null;
    
    /**
     * LayoutInflater
     */
    private LayoutInflater mListContainer = null;
    
    /**
     * Context
     */
    private Context mContext = null;

    /**
     * item Menu 删除
     */
    public static final int MENU_DEL_ID = Menu.FIRST;

    /**
     * item Menu 扫描
     */
    public static final int MENU_SCAN_ID = Menu.FIRST + 1;
    
    /**
     * constructor
     * 
     * @param context
     */
    public BulletinMgtAdapter(Context context)
    {
        // With a null context every field stays null, and getCount then returns 0.
        if (context != null)
        {
            mListContainer = LayoutInflater.from(context);
            mContext = context;
            mItemDataList = new ArrayList<PushMsg>();
        }
    }
    
    /**
     * setter method
     * 
     * @param bullentinList
     */
    public void setBullentinList(List<PushMsg> bullentinList)
    {
        // Stored by reference, and null is accepted (treated as empty). The caller must call
        // notifyDataSetChanged to show the new list.
        mItemDataList = bullentinList;
    }
    
    @Override
    public int getCount()
    {
        return mItemDataList != null ? mItemDataList.size() : 0;
    }
    
    @Override
    public Object getItem(int location)
    {
        // Returns null for a null or empty list or any out-of-range location. setViewHolder then
        // leaves the row's views unchanged.
        return (mItemDataList == null || mItemDataList.isEmpty() || location < 0 || location >= mItemDataList.size()) ? null
                : mItemDataList.get(location);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            
            convertView = mListContainer.inflate(R.layout.adapter_bullentin_list, null);
            viewHolder.bullentinIconIv = (ImageView)convertView.findViewById(R.id.bulletin_icon_iv);
            viewHolder.bullentinTypeTv = (TextView)convertView.findViewById(R.id.bullentin_type_describe_tv);
            viewHolder.bullentinTitleTv = (TextView)convertView.findViewById(R.id.bulletin_content_tv);
            viewHolder.bullentinTimeTv = (TextView)convertView.findViewById(R.id.bullent_time_tv);
            viewHolder.unReadTv = (TextView)convertView.findViewById(R.id.unread_count_iv);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // Data is bound for both new and recycled rows, so every field set in setViewHolder is
        // refreshed on reuse.
        setViewHolder(position, viewHolder);
        
        return convertView;
    }
    
    /**
     * bind item data to ViewHolder
    * 
    * @param position
    * @param viewHolder
    */
    private void setViewHolder(int position, ViewHolder viewHolder)
    {
        PushMsg bullentin = (PushMsg)getItem(position);
        
        if (bullentin != null)
        {
            // 设置icon图标
            if ("PM".equalsIgnoreCase(bullentin.getType()))// PM
            {
                viewHolder.bullentinIconIv.setImageResource(R.drawable.platform_bullentin_icon);
            }
            else if ("SM".equalsIgnoreCase(bullentin.getType()))// SM
            {
                viewHolder.bullentinIconIv.setImageResource(R.drawable.system_bullentin_icon);
            }
            else if ("AM".equalsIgnoreCase(bullentin.getType()))// AM
            {
                viewHolder.bullentinIconIv.setImageResource(R.drawable.alarm_bullentin_icon);
            }
            
            // 设置type描述
            viewHolder.bullentinTypeTv.setText(bullentin.getTypeDescribe());
            
            // 设置公告消息内容
            if (bullentin.getTitle() != null && !bullentin.getTitle().equals(""))
            {
                viewHolder.bullentinTitleTv.setText(bullentin.getTitle());
            }

            // The creation time is formatted with the context for display in the row.
            String time = TimerUtil.getTime_FormatTime_MMDD(bullentin.getCreateTime(), mContext);
            viewHolder.bullentinTimeTv.setText(time);
            
            //判断是否已读
            if(bullentin.isChecked())
            {
                viewHolder.unReadTv.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.unReadTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 公告列表内部类
     */
    public static class ViewHolder
    {
        public ImageView bullentinIconIv;
        
        public TextView bullentinTypeTv;
        
        public TextView bullentinTitleTv;
        
        public TextView bullentinTimeTv;
        
        public TextView unReadTv;
    }
}
