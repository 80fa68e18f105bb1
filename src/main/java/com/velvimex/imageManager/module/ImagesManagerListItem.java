/*
 * Pairs a date string with the list of Image objects shown for that date.
 */
package com.velvimex.imageManager.module;

import java.util.ArrayList;

public class ImagesManagerListItem {

	public static final int SINGLE_LOW_IMAGE_NUM = 3;	//单行图片数
	private String mDate = null;	//图片对应日期
	private ArrayList<Image> mImageList;	//图片列表集合
	
	/**
	 * 
	 * @param date		图片行对应日期
	 * @param list		图片列表集合
	 */
	public ImagesManagerListItem(String date ,ArrayList<Image> list){
		mDate = date;
		mImageList = list;
	}
	
	public String getDate(){
		return mDate;
	}
	
	public ArrayList<Image> getImageList(){
		return mImageList;
	}
	
	/**
	 * The list is held by reference, so clearing also empties the list the caller passed in.
	 */
	public void clear(){
		if(mImageList != null){
			mImageList.clear();
			mImageList = null;
		}
		mDate = null;
	}
	
	public void setDate(String date){
		mDate = date;
	}
}
