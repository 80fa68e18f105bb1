/*
 * Supplies the guide pages. Each position maps to one of seven drawable ids, whose bitmaps
 * ResImageBitmapCreatHelper loads at screen size and which are cached by drawable id behind soft
 * references. Screen size must be set before the first getView. GuideActivity reads the id array
 * and calls cleanBitmap on destroy, matching page views through the tags that getView sets.
 */
package com.velvimex.guide.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ResImageBitmapCreatHelper;

import java.lang.ref.SoftReference;

public class GuideAdapter extends BaseAdapter {
	private static final String TAG = "GuideAdapter";

	private LayoutInflater mInflater;
	private Context mContext;

	// 图片集合，用SoftReference代替引用，回收时可以将数组置空
	private SparseArray<SoftReference<Bitmap>> mImageCacheMap;

	/**
	 * Keyed by drawable id; a null or cleared entry makes getView load the bitmap again.
	 */
	private ResImageBitmapCreatHelper mBitmapCreatHelper;

	// 缩放所需的屏幕大小
	private int mScreenWidth;
	private int mScreenHeight;

	private int mPageCount;

	private int[] mArrImagesCN = null;

	public void setScreenWidth(int mScreenWidth) {
		this.mScreenWidth = mScreenWidth;
	}

	public void setScreenHeight(int mScreenHeight) {
		this.mScreenHeight = mScreenHeight;
	}

	public GuideAdapter(Context context) {
		this.mContext = context;

		mInflater = LayoutInflater.from(context);

		mImageCacheMap = new SparseArray<SoftReference<Bitmap>>();

		mArrImagesCN = new int[] { R.drawable.introduction1_1,
				R.drawable.introduction2_1, R.drawable.introduction3_1,
				R.drawable.introduction4_1, R.drawable.introduction5_1,
				R.drawable.introduction6_1, R.drawable.introduction7_1 };

		mBitmapCreatHelper = new ResImageBitmapCreatHelper();

		// Equals the id array's length, seven here, which bounds every position.
		mPageCount = mArrImagesCN.length;
	}

	@Override
	public int getCount() {
		return mPageCount;
	}

	/**
	 * Item and id are the position itself; GuideGallery.onFling turns getSelectedItemId into a
	 * one-based page number on that basis.
	 */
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

		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.guide_info_item, null);

			holder.mPicture = (ImageView) convertView
					.findViewById(R.id.guide_picture);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position % mPageCount equals position for the range 0 to 6 that the gallery requests; a
		// cache hit reuses the bitmap without changing the tag or width.
		SoftReference<Bitmap> bmReference = mImageCacheMap.get(mArrImagesCN[position % mPageCount]);
		if (null != bmReference && bmReference.get() != null) {
			holder.mPicture.setImageBitmap(bmReference.get());
			CLog.i(TAG, "getview,use exist bitmap");
		} else {

			Bitmap bm = mBitmapCreatHelper.getBitmap(
					mContext,
					mArrImagesCN[position % mPageCount], mScreenWidth,
					mScreenHeight);
			if (bm != null) {
				CLog.i(TAG, "getview,setImageBitmap");
				// On success the view sizes to the bitmap; on failure below it takes the full
				// screen width so the empty page still fills the gallery.
				holder.mPicture.getLayoutParams().width = android.widget.Gallery.LayoutParams.WRAP_CONTENT;
				holder.mPicture.setImageBitmap(bm);
				mImageCacheMap.put(
						mArrImagesCN[position % mArrImagesCN.length],
						new SoftReference<Bitmap>(bm));
			} else {
				CLog.i(TAG, "getview,setImageBitmap bm null");
				if (null != holder.mPicture.getLayoutParams()) {
					holder.mPicture.getLayoutParams().width = mScreenWidth;
				}
				holder.mPicture.setImageBitmap(null);
				// Storing null keeps no bitmap, so the next request for this page tries to load it
				// again.
				mImageCacheMap.put(
						mArrImagesCN[position % mArrImagesCN.length], null);
			}

			// The tag is the drawable id, which GuideActivity.onDestroy searches for.
			holder.mPicture.setTag(Integer
					.valueOf(mArrImagesCN[position % mArrImagesCN.length]));
		}

		return convertView;
	}
	
	public void cleanBitmap(){
		// 回收所有的bitmap
		mBitmapCreatHelper.cleanAllBitmap(mImageCacheMap);
	}

	public int[] getmArrImagesCN() {
		return mArrImagesCN;
	}

	static class ViewHolder {
		public ImageView mPicture;
	}
}
