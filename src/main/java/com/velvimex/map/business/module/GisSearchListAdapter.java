/*
 * Backs a checkable list of search types: each row shows a label, an icon chosen by comparing the
 * label with three string resources, and a checkbox image. The checkbox follows a Boolean list
 * supplied by the caller. getView records each row's checkbox image by position, so onItemClick
 * can flip the state and swap the image without rebinding the row. getTypeList turns the checked
 * positions into a comma-separated string of codes. The label list and the state list must line up
 * by index, since getView reads the state at each row position.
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

public class GisSearchListAdapter extends BaseAdapter {
	
	private final static String TAG = "GisSearchListAdapter";
	
	private Context mContext = null;
	private List<String> mList = null; 
	/**
	 * The constructor replaces this with the caller's list, so toggles are written into that same
	 * list.
	 */
	private List<Boolean> mCheckBoxStateList = new ArrayList<Boolean>();
	/**
	 * Holds at index i the checkbox image last bound to row i; setTypeState indexes it by row
	 * position.
	 */
	private List<ImageView> mListImageView = new ArrayList<ImageView>();
	
	public GisSearchListAdapter (Context mContxt, List<String> mList, List<Boolean> mBooleanTypeList) {
		this.mContext = mContxt;
		this.mList = mList;
		this.mCheckBoxStateList = mBooleanTypeList;
	}
	
	@Override
	public int getCount() {
		return ((mList != null) ? mList.size() : 0);
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder holder = new ViewHolder();
		// A position past the end of the labels returns convertView unchanged, which may be null.
		if (mList != null && mList.size() > position) {
			String data = mList.get(position);
			if (tempView == null) {
				tempView = LayoutInflater.from(mContext).inflate(R.layout.gis_search_list_item, null);
				if (mList.size() == 1) {
					tempView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
				} else if (position == 0 && mList.size() != 1) {
	            	tempView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
	            } else if (position == mList.size() - 1 && mList.size() != 1) {
	            	tempView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
	            } else {
	            	tempView.setBackgroundResource(R.drawable.camera_list_item_selector);
	            }
				holder.icon = (ImageView)tempView.findViewById(R.id.gis_search_list_icon);
				holder.name = (TextView)tempView.findViewById(R.id.gis_search_list_name);
				holder.tip = (ImageView)tempView.findViewById(R.id.gis_search_list_btn);
				holder.tip.setTag(position);
				tempView.setTag(holder);
			} else {
				if (mList.size() == 1) {
					tempView.setBackgroundResource(R.drawable.camera_list_single_item_selector);
				} else if (position == 0 && mList.size() != 1) {
	            	tempView.setBackgroundResource(R.drawable.camera_list_first_item_selector);
	            } else if (position == mList.size() - 1 && mList.size() != 1) {
	            	tempView.setBackgroundResource(R.drawable.camera_list_last_item_selector);
	            } else {
	            	tempView.setBackgroundResource(R.drawable.camera_list_item_selector);
	            }
				holder.icon = (ImageView)tempView.findViewById(R.id.gis_search_list_icon);
				holder.name = (TextView)tempView.findViewById(R.id.gis_search_list_name);
				holder.tip = (ImageView)tempView.findViewById(R.id.gis_search_list_btn);
				holder.tip.setTag(position);
				// The fresh holder's lookups find the same subviews of the reused row. It is then
				// swapped for the stored holder, which refers to those views.
				holder = (ViewHolder)tempView.getTag();
			}
			holder.name.setText(mList.get(position));
			// Pads with nulls so set(position) is valid. For example, binding position 3 first on
			// an empty list adds four nulls and then fills slot 3. setTypeState skips slots that
			// are still null.
			while (mListImageView.size() <= position) {
				mListImageView.add(null);
			}
			mListImageView.set(position, holder.tip);
			// The state list must have an entry at every label position, and a null entry fails
			// when it is unboxed.
			holder.tip.setImageResource(mCheckBoxStateList.get(position) ? R.drawable.gis_list_box_full : R.drawable.gis_list_box_empty);
			if (data != null) {
				// Matching ignores case. A label that matches none of the three keeps whatever
				// icon the row already showed.
				if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_camera))) {
					holder.icon.setImageResource(R.drawable.gis_list_qiangji);
				} else if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_phone))) {
					holder.icon.setImageResource(R.drawable.gis_list_phone);
				} else if (data.equalsIgnoreCase(mContext.getString(R.string.gis_search_type_car))) {
					holder.icon.setImageResource(R.drawable.gis_list_car);
				}
			}
		}
		return tempView;
	}
	public static final class ViewHolder {
		public ImageView icon = null;
		public TextView name = null;
		public ImageView tip = null;
	}
	
	/**
	 * Maps checked positions 0, 1 and 2 to codes 1, 5 and 6. For states [true, false, true] the
	 * buffer holds "1,6," and the method returns "1,6".
	 */
	public String getTypeList () {
		StringBuffer strBuffer = new StringBuffer();
		int tempTip = 0;
		for (int i = 0; i < mCheckBoxStateList.size(); i ++) {
			if (mCheckBoxStateList.get(i)) {
				if (i == 0) {
					tempTip = 1;
				} else if (i == 1) {
					tempTip = 5;
				} else if (i == 2) {
					tempTip = 6;
				}
				strBuffer.append(tempTip).append(",");
			}
		}
		String tempType = strBuffer.toString();
		// Nothing checked gives an empty string. Otherwise the trailing comma is cut off and the
		// result is logged.
		if (tempType.length() <= 0) {
			tempType = "";
		} else {
			tempType = tempType.substring(0, tempType.length() - 1);
			CLog.e(TAG, "" + tempType);
		}
		return tempType;
	}
	
	/**
	 * Takes the clicked row's position and toggles that row's checkbox.
	 */
	public void onItemClick (int location) {
		setTypeState (location);
	}
	
	private void setTypeState (int location) {
		// Ignores positions whose row has not been bound yet. The state and the image are then
		// flipped together so they stay in step.
		if (mListImageView == null || location >= mListImageView.size() || mListImageView.get(location) == null) {
			return;
		}
		if (mCheckBoxStateList.get(location)) {
			mListImageView.get(location).setImageResource(R.drawable.gis_list_box_empty);
			mCheckBoxStateList.set(location, false);
		} else {
			mListImageView.get(location).setImageResource(R.drawable.gis_list_box_full);
			mCheckBoxStateList.set(location, true);
		}
	}
	
}
