/*
 * Feeds a list of PushMsgDetail bulletins to an Android list view, one inflated row per entry. The
 * caller supplies the data through setBullentinList, and getCount and getItem read that list.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, then setViewHolder
 * fills the icon, title, content and two time texts. While no list is set, the adapter reports
 * zero rows.
 */
package com.velvimex.message.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.TimerUtil;
import com.velvimex.message.module.PushMsgDetail;

import java.util.List;

public class BulletinAdapter extends BaseAdapter {

	private static final String TAG = "BullentinAdapter";
	private LayoutInflater mListContainer = null; 
	private Context mContext = null;
	private List<PushMsgDetail> mItemDataList = null;
	
	/**
	 * The inflater and context are stored only when context is non-null. getView relies on the
	 * inflater, and setViewHolder relies on the context.
	 */
	public BulletinAdapter(Context context){
		
		if(context != null){
			mListContainer = LayoutInflater.from(context);
			mContext = context;
		}
		
	}
	
	/**
	 * Keeps the caller's list reference as given. Nothing here notifies the view, so the caller
	 * must trigger the refresh.
	 */
	public void setBullentinList(List<PushMsgDetail> bulletinDetailList){
		
		mItemDataList = bulletinDetailList;	
	}
	
	@Override
	public int getCount() {
		
		int count = 0;
		if(mItemDataList == null){
			CLog.e(TAG, "getCount mItemDataList == null");
		}else {
			if(!mItemDataList.isEmpty()){
				count = mItemDataList.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int location) {
		Object obj = null;
		if((mItemDataList != null) && (!mItemDataList.isEmpty())){
			// An out-of-range position gives null instead of throwing. setViewHolder skips null,
			// leaving that row's views as they were.
			if((location >= 0) && (location < mItemDataList.size())){
				obj = mItemDataList.get(location);
			}
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a new row: inflate it, look up its views once and store them in
		// the tag. A recycled row just takes its holder back from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mListContainer.inflate(R.layout.adapter_bulletin_list_item, null);
			viewHolder.bulletinIconIv = (ImageView)convertView.findViewById(R.id.bulletin_icon_iv);
			viewHolder.timeTitleTv = (TextView)convertView.findViewById(R.id.time_title_tv);
            viewHolder.bulletinTitleTv = (TextView)convertView.findViewById(R.id.bulletin_title_tv);
            viewHolder.bulletinTimeTv = (TextView)convertView.findViewById(R.id.bulletin_time_content_tv);
            viewHolder.bulletinContentTv = (TextView)convertView.findViewById(R.id.bulletin_content_tv);
            convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		setViewHolder(position, viewHolder);
		return convertView;
	}
	
	private void setViewHolder(int position,ViewHolder hold){
		
		PushMsgDetail itemData = (PushMsgDetail) getItem(position);
		if(itemData != null){
			// Type "PM" picks the platform icon and "SM" the system icon, ignoring case. For any
			// other type the icon view is not set, so a recycled row keeps whatever icon it last
			// showed.
			if(itemData.getType().equalsIgnoreCase("PM")){
				hold.bulletinIconIv.setImageResource(R.drawable.platform_bullentin_icon);
			}else if(itemData.getType().equalsIgnoreCase("SM")){
				hold.bulletinIconIv.setImageResource(R.drawable.system_bullentin_icon);
			}
			
			// The creation time is formatted twice with two TimerUtil helpers: once for the row's
			// time title and once for the detailed time line below.
			String time = TimerUtil.getTime_FormatTime_MMDDHHMM(itemData.getCreateTime(), mContext);
			hold.timeTitleTv.setText(time);
			hold.bulletinTitleTv.setText(itemData.getTitle());
			hold.bulletinContentTv.setText(itemData.getContent());
			
			// The detailed line is the localized time_header string followed by the date text from
			// getTime_nnnnyydd.
			time = TimerUtil.getTime_nnnnyydd(itemData.getCreateTime());
			String timeHeader = mContext.getString(R.string.time_header); 
			time = timeHeader + time;
			hold.bulletinTimeTv.setText(time);
		}
	}
	
	/**
	 * Holds the five row views found once at inflation, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	public static class ViewHolder{
		public ImageView bulletinIconIv;
		public TextView timeTitleTv;
		public TextView bulletinTitleTv;
		public TextView bulletinTimeTv;
		public TextView bulletinContentTv;
	}

}
