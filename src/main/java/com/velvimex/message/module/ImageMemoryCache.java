/*
 * Holds bitmaps in memory keyed by url, each behind a SoftReference so the garbage collector can
 * reclaim them under memory pressure. A lookup whose reference has been cleared removes that entry
 * and reports a miss. Changes to the map are made inside blocks synchronized on the map itself.
 */
package com.velvimex.message.module;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velvimex.base.util.CLog;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName: ImageMemoryCache
 * @Description: 网络图片的下载 内存缓存图片
 */

public class ImageMemoryCache {
	private static final String TAG = "ImageMemoryCache";
	// 软引用图片缓冲引用
	private HashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = null;

	public ImageMemoryCache() {
		mSoftBitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	/***
	 * 
	 * @Title: getBitmapFromCache
	 * @Description: 通过url地址，获取图片缓存
	 * @param url 表示网络图片的地址路径 ，即路径String url
	 * @return Bitmap
	 */
	public Bitmap getBitmapFromCache(final String url) {
		if (mSoftBitmapCache != null) {
			// Null or empty urls always miss, and they are never stored.
			if (url != null && !TextUtils.isEmpty(url)) {
				SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
				if (bitmapReference != null) {
					Bitmap bitmap = bitmapReference.get();
					if (bitmap != null) {
						return bitmap;
					} else {
						// The collector has cleared the reference; dropping the entry lets a later
						// add store a fresh bitmap.
						synchronized (mSoftBitmapCache) {
							mSoftBitmapCache.remove(url);
						}
						CLog.d(TAG, "getBitmapFromCache() mSoftBitmapCache.size:"
								+ mSoftBitmapCache.size());
					}
				} else {
					CLog.d(TAG, "getBitmapFromCache() bitmapReference == null");
				}
			}
		}

		return null;
	}

	/***
	 * 
	 * @Title: addBitmapToCache
	 * @Description:  缓存图片 缓存图片到缓存中
	 * @param url 表示网络图片的地址路径 ，即路径地址
	 *        bitmap对应所请求的图片 在完成图片的请求后
	 * @return void
	 */
	public void addBitmapToCache(final String url, Bitmap bitmap) {
		if (mSoftBitmapCache != null && bitmap != null && url != null) {
			// An existing key blocks the add, even one whose reference was cleared, so the first
			// bitmap stored for a url stays until it is removed.
			if (!TextUtils.isEmpty(url) && !mSoftBitmapCache.containsKey(url)) {
				synchronized (mSoftBitmapCache) {
					mSoftBitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				CLog.d(TAG, "addBitmapToCache() mSoftBitmapCache.size:"
						+ mSoftBitmapCache.size());
			}
		}
	}

	/**
	 * 
	 * @Title: deleteBitmapFromCache 
	 * @Description: 删除 对应的缓存
	 * @param url void
	 */
	public void deleteBitmapFromCache(final String url) {
		if (mSoftBitmapCache != null) {
			if (url != null && !TextUtils.isEmpty(url)) {
				if (mSoftBitmapCache.containsKey(url)) {
					synchronized (mSoftBitmapCache) {
						mSoftBitmapCache.remove(url);
					}
					CLog.d(TAG, "deleteBitmapFromCache mSoftBitmapCache.size:"
							+ mSoftBitmapCache.size());
				}
			}
		}
	}

	/***
	 * 
	 * @Title: clearBitmapFromCache 
	 * @Description: 清空所有的缓存
	 * @return void
	 */
	public void clearBitmapFromCache() {
		if (mSoftBitmapCache != null) {
			synchronized (mSoftBitmapCache) {
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = mSoftBitmapCache
						.entrySet().iterator();
				if (iter != null) {
					while (iter.hasNext()) {
						Map.Entry<String, SoftReference<Bitmap>> entry = iter
								.next();

						SoftReference<Bitmap> bmpRef = entry.getValue();
						Bitmap bmp = bmpRef.get();
						// Live bitmaps are recycled before the map is cleared, so a view still
						// showing one must not draw it again.
						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}
					}
				}
				mSoftBitmapCache.clear();
			}
		}
	}
}
