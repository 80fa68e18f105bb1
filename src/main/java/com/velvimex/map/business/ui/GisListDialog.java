/*
 * Pops up a list of MGisCameraInfo entries and reports the tapped entry to whoever supplied a
 * Handler. Construction inflates the popup layout and wires the list view's click listener. The
 * list constructor or setDataSource installs the data: the first list creates the adapter, and
 * later lists go to that same adapter. A tap reads the item back from the list and, when it is
 * non-null and a Handler is set, posts it as the message object with what 568.
 */
package com.velvimex.map.business.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velvimex.R;
import com.velvimex.map.business.module.GisDialogListAdapter;
import com.velvimex.map.business.module.MGisCameraInfo;

import java.util.List;

public class GisListDialog extends PopupWindow implements
		AdapterView.OnItemClickListener {
	View layView;
	LayoutInflater layInflater;
	ListView lst;
	List<MGisCameraInfo> gisList;
	public   Activity currentAct;
	GisDialogListAdapter adpter;
	Handler mHandler;
	
	

	/**
	 * Builds the popup without data; the list view has no adapter until setDataSource runs.
	 */
	public GisListDialog(Activity act) {
		super(act);
		this.currentAct = act;
		findViews();
		this.setFocusable(true);
        this.setOutsideTouchable(true);  
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        this.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_overlay_list_bg));
	}

	private void findViews() {
		layInflater = (LayoutInflater) currentAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layView = layInflater.inflate(R.layout.view_showpop_gislist, null);

		lst = (ListView) layView
				.findViewById(R.id.view_showgispop_list);
		lst.setDivider(this.currentAct.getResources().getDrawable(
				R.drawable.gis_overlay_list_line));
		lst.setOnItemClickListener(this);

		this.setContentView(layView);
		
	}


	private void InitData() {
		
		if(adpter == null ){
			adpter = new GisDialogListAdapter(currentAct, gisList);
			lst.setAdapter(adpter);
		}
		else{
			adpter.setDataSource(gisList);
		}
		
	}
	
	
	/**
	 * Unlike the constructor above, this one sets no background drawable.
	 */
	public GisListDialog(Activity act,List<MGisCameraInfo> list ) {
		super(act);
		this.currentAct = act;
		gisList = list;
		findViews();
		InitData();

		this.setFocusable(true);
        this.setOutsideTouchable(true);
	}
	
	
	/**
	 * Gives 0 when no list has been set.
	 */
	public int getListSize(){
		int size = 0;
		if(gisList == null){
			size = 0;
		}
		else{
			size = gisList.size();
		}
		
		return size;
	}
	
	public void setDataSource(List<MGisCameraInfo>  list){
		gisList = list;
		InitData();
	}
	
	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	void sendMessageToParentFrame(MGisCameraInfo gisCamera){
		// Without a Handler the tap is dropped; receivers tell these messages apart by what 568.
		if(mHandler != null){
			Message msg = new Message();
			msg.what = 568;
			msg.obj = gisCamera;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void dismiss() {
	
		super.dismiss();
	}

	/**
	 * 列表单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> adpter, View v, int index, long id) {
		MGisCameraInfo  gisCamera = (MGisCameraInfo) adpter.getItemAtPosition(index);
		
		if(gisCamera != null){
			sendMessageToParentFrame(gisCamera);
		}
	}
	
	
	public GisListDialog(Context context, AttributeSet a) {
		super(context, a);
		// Views are built only for an Activity context; otherwise currentAct and the list view
		// stay null.
		if (context instanceof Activity) {
			this.currentAct = (Activity) context;
			findViews();
		}
	}
	
}
