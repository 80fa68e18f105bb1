/*
 * Supplies the rows of a camera list, each showing a camera's name, address and type icon plus a
 * live button and a details button. getView inflates a row or reuses one and picks its background
 * by position, so the first, last, only and middle rows differ. It then stores the row position as
 * the tag of both buttons. The adapter listens to those buttons itself and passes each click to
 * the callback given to setCallback: 0 for live, 1 for details, with the row index. setCallback
 * must be called before any button is pressed, because the click handlers use the callback without
 * a null check.
 */
package com.velvimex.map.business.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.R;

import java.util.List;

public class GisListAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * getCount reports 0 while this is null, so the list view asks getView for no rows. getView
	 * reads the list without its own null check.
	 */
	public List<MGisCameraInfo> 	mCameraInfoList = null;
	private LayoutInflater 			mListContainer = null;
	private GisListAdapterCallback 	mGisListAdapterCallback = null;
	
	public GisListAdapter (Context context, List<MGisCameraInfo> mCamerainfos) {
		mCameraInfoList = mCamerainfos;
		mListContainer = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the list reference and notifies, so the list view calls getCount and getView again
	 * for the new data.
	 */
	public void setDataSource (List<MGisCameraInfo> mCamerainfos) {
		this.mCameraInfoList = mCamerainfos;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if (mCameraInfoList != null) {
			return mCameraInfoList.size();
		} else {
			return 0; 
		}
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the camera. Callers that need the camera read
		// mCameraInfoList at that index.
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		MGisCameraInfo mCameraInfo = mCameraInfoList.get(position);
		// A new holder is made on every call. On reuse it is replaced by the holder stored in the
		// row's tag.
		ViewHolder viewHolder = new ViewHolder();
		if (tempView == null) {
			tempView = mListContainer.inflate(R.layout.gis_camera_list_item, null);
			// With three rows, position 0 gets the first-item selector, 2 gets the last and 1 the
			// middle one. A single row gets the single-item selector. The same choice is repeated
			// for reused views, because a recycled row may have held another position.
			if (mCameraInfoList.size() == 1) {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);
			} else
			if (position == 0 && mCameraInfoList.size() != 1) { 
				tempView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);
			} else if (position == mCameraInfoList.size() - 1 && mCameraInfoList.size() != 1) {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);
			} else {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
			}
			viewHolder.icon = (ImageView)tempView.findViewById(R.id.gis_list_item_icon);
			viewHolder.name = (TextView)tempView.findViewById(R.id.gis_list_item_name);
			viewHolder.address = (TextView)tempView.findViewById(R.id.gis_list_item_address);
			viewHolder.live = (ImageButton)tempView.findViewById(R.id.gisListLiveBtn);
			viewHolder.details = (ImageButton)tempView.findViewById(R.id.gisListDetailsBtn);
			viewHolder.live.setOnClickListener(this);
			// The position tag is how onClick knows which row's button was pressed. It is
			// rewritten on reuse so a recycled button does not report its old row.
			viewHolder.live.setTag(position);
			viewHolder.details.setOnClickListener(this);
			viewHolder.details.setTag(position);
			// A null entry leaves the name and address as they were, so a reused row keeps the
			// previous row's text.
			if (mCameraInfo != null) {
				viewHolder.address.setText(mCameraInfo.addressInfo);
				viewHolder.name.setText(mCameraInfo.cameraName);
			}
			tempView.setTag(viewHolder);
		} else {
			if (mCameraInfoList.size() == 1) {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_single_item_selector);
			} else
			if (position == 0 && mCameraInfoList.size() != 1) { 
				tempView.setBackgroundResource(R.drawable.gis_camera_list_first_item_selector);
			} else if (position == mCameraInfoList.size() - 1 && mCameraInfoList.size() != 1) {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_last_item_selector);
			} else {
				tempView.setBackgroundResource(R.drawable.gis_camera_list_item_selector);
			}
			// The stored holder is refilled by the same findViewById lookups, so the lookups run
			// on every reuse as well.
			viewHolder = (ViewHolder)tempView.getTag();
			viewHolder.icon = (ImageView)tempView.findViewById(R.id.gis_list_item_icon);
			viewHolder.name = (TextView)tempView.findViewById(R.id.gis_list_item_name);
			viewHolder.address = (TextView)tempView.findViewById(R.id.gis_list_item_address);
			viewHolder.live = (ImageButton)tempView.findViewById(R.id.gisListLiveBtn);
			viewHolder.details = (ImageButton)tempView.findViewById(R.id.gisListDetailsBtn);
			viewHolder.live.setOnClickListener(this);
			viewHolder.live.setTag(position);
			viewHolder.details.setOnClickListener(this);
			viewHolder.details.setTag(position);
			if (mCameraInfo != null) {
				viewHolder.address.setText(mCameraInfo.addressInfo);
				viewHolder.name.setText(mCameraInfo.cameraName);
			}
		}
		// deviceType 1 and 2 get the ball icon; -1, 0 and 3 get the box icon. Both online branches
		// set the same image, and any other value clears the icon.
		if (mCameraInfo != null) {
			// deviceType is an Integer, and a null value throws NullPointerException when it is
			// unboxed for this switch.
			switch (mCameraInfo.deviceType) {
				case -1: {
					if (mCameraInfo.isOnline) {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}
					break;
				}
				case 0: {
					if (mCameraInfo.isOnline) {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}
					break;
				}
				case 1: {
					if (mCameraInfo.isOnline) {
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					} else {
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					}
					break;
				}
				case 2: {
					if (mCameraInfo.isOnline) {
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					} else {
						viewHolder.icon.setImageResource(R.drawable.camera_list_ball_camera);
					}
					break;
				}
				case 3: {
					if (mCameraInfo.isOnline) {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					} else {
						viewHolder.icon.setImageResource(R.drawable.camera_list_box_camera);
					}
					break;
				}		
				
				default: 
					viewHolder.icon.setImageDrawable(null);
					break;
			}
		}
		return tempView;
	}
	
	/**
	 * Caches a row's subviews. The outer class can reach these private fields because the class is
	 * nested.
	 */
	public static final class ViewHolder {
		private ImageView 		icon = null;
		private TextView 		name = null;
		private TextView 		address = null;	
		private ImageButton 	live = null;
		private ImageButton 	details = null;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the id of the pressed view. The Integer tag is the row position set in
		// getView.
		switch (v.getId()) {
			case R.id.gisListLiveBtn : {
				gisListLiveBtnOnClick((Integer)v.getTag());
				break;
			}
			case R.id.gisListDetailsBtn : {
				gisListDetailsBtnOnClick((Integer)v.getTag());
				break;
			}
			default : 
				break;
		}
	}
	
	private void gisListLiveBtnOnClick (int index) {
		// Sends what 0 for the live button. The data argument is always an empty string here, as
		// it is for details.
		mGisListAdapterCallback.adapterMessageCallback(0, index, "");
	}
	private void gisListDetailsBtnOnClick (int index) {
		mGisListAdapterCallback.adapterMessageCallback(1, index, "");
	}
	public void setCallback (GisListAdapterCallback mGisListAdapterCallback) {
		this.mGisListAdapterCallback = mGisListAdapterCallback;
	}
	/**
	 * what names the button (0 live, 1 details) and index is the row's position in
	 * mCameraInfoList.
	 */
	public interface GisListAdapterCallback {
		public void adapterMessageCallback (int what, int index, String data);
	}
	
}
