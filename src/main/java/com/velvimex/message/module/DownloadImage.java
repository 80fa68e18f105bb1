/*
 * Loads a bitmap for an ImageView by url and reports it through ImageCallback. Memory-cache hits
 * are answered at once. Otherwise the view is tagged with the url and a task on a five-thread pool
 * runs getBitmap, which tries memory, then the shared file cache, then an http or https download
 * that fills both caches. The result is posted back through the Handler, and the callback fires
 * only if the view's tag still names that url.
 */
package com.velvimex.message.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.velvimex.base.util.CLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: DownloadImage
 * @Description: 网络图片的下载的核心业务类
 */
public class DownloadImage {
	private static final String TAG = "DownloadImage";
	private ImageMemoryCache imageMemoryCache;
	private ImageFileCache imageFileCache;
	private Handler mHandler = null;

	/**
	 * 构造方法
	 */
	public DownloadImage(Context context) {
		// Handler() binds to the Looper of the constructing thread, so this object must be built
		// on a thread with a Looper, and results are delivered there.
		mHandler = new Handler();
		imageMemoryCache = new ImageMemoryCache();
		imageFileCache = ImageFileCache.getInstance();

	}

	/**
	 * 
	 * @Title: loadImage
	 * @Description: 加载图片，先查内存缓存，没有则交给线程池下载
	 * @param url
	 * @param imgView
	 * @param callback
	 * @return void
	 */
	public void loadImage(String url, final ImageView imgView,
			ImageCallback callback) {
		// Without a view or a callback there is nobody to report to, so the call is dropped
		// silently.
		if (imgView == null || callback == null) {
			return;
		}
		if (url == null || url.length() <= 0) {
			callback.imageLoaded(imgView, null);
			return;
		}
		CLog.e(TAG, "loadImage" + url);
		// Returns 0 for null urls, urls shorter than 6 characters and urls without a slash; such
		// urls get a null result instead of a task.
		int bRet = getProtocal(url);
		if (bRet == 0) {
			// 是否合法
			callback.imageLoaded(imgView, null);
			return;
		}

		// A memory hit is answered at once on the caller's thread, after the view's tag is
		// set to this url.
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap != null) {
			imgView.setTag(url);
			CLog.d(TAG, "loadImage() bitmap from cache");
			callback.imageLoaded(imgView, bitmap);
			return;
		}

		// 内存中没有，从本地文件或网络获取
		imgView.setTag(url);
		DownloadImageMode downloadImageMode = new DownloadImageMode();
		downloadImageMode.setCallback(callback);
		downloadImageMode.setImageUrl(url);
		loadImage(downloadImageMode, imgView);

	}

	private void loadImage(final DownloadImageMode downloadImageMode,
			final ImageView imgView) {
		CLog.d(TAG, "loadImage,start");
		// The pool is created on first use, and again after clearImageCache has shut it down and
		// set it to null.
		if (executorService == null) {
			executorService = Executors.newFixedThreadPool(POOL_SIZE);
		}

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				String url = (String) imgView.getTag();
				CLog.i(TAG, "loadImage,url:" + url);
				final Bitmap bitmap;
				// If the view was bound to another url before the task ran, no work is done and
				// bitmap stays null; the posted check below then also skips the callback.
				if (url.equalsIgnoreCase(downloadImageMode.getImageUrl())) {
					bitmap = getBitmap(imgView, downloadImageMode.getImageUrl());
					CLog.d(TAG, "loadImage,downloadImageMode.getImageUrl():"
							+ downloadImageMode.getImageUrl());
				} else {
					bitmap = null;
				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The tag is checked again on the Handler thread, since the view may have
						// been bound to another url during the download.
						String url = (String) imgView.getTag();
						if (url.equalsIgnoreCase(downloadImageMode.getImageUrl())) {
							downloadImageMode.getCallback().imageLoaded(imgView,
									bitmap);
						} else {
							CLog.d(TAG, "loadImage,url not equal downloadImageMode.getImageUrl():"
									+ downloadImageMode.getImageUrl());
						}
					}
				});
			}
		});
	}

	public Bitmap getBitmap(ImageView imgView, String url) {
		// 先从内存缓存中获取，如果没有就从sd卡中获取，如果sd卡中获取不到就以流的形式下载
		Bitmap bitmap = null;
		CLog.d(TAG, "getBitmap start .url:" + url);
		bitmap = imageMemoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			// A file-cache hit is promoted into memory below; only a miss goes to the network.
			bitmap = imageFileCache.getImage(url);

			if (bitmap == null) {
				int proto = getProtocal(url);
				switch (proto) {
				case PROTO_HTTP:
					bitmap = ImageGetForHttp.downloadBitmap(imgView, url, false);
					if (bitmap != null) {
						CLog.d(TAG, "getBitmap() form http, url:" + url);
						imageMemoryCache.addBitmapToCache(url, bitmap);
						imageFileCache.saveBmpToSd(bitmap, url);
					} else {
						CLog.d(TAG, "getBitmap() downloadBitmap, url:" + url
								+ ",dowmlaod null");
					}
					break;
				// ftp and local paths are recognised but not loaded, so they yield null.
				case PROTO_FTP:
					break;
				case PROTO_LOCAL:
					break;
				case PROTO_HTTPS:
					bitmap = ImageGetForHttp.downloadBitmapForHttps(imgView, url, false);
					if (bitmap != null) {
						CLog.d(TAG, "getBitmap() form http, url:" + url);
						imageMemoryCache.addBitmapToCache(url, bitmap);
						imageFileCache.saveBmpToSd(bitmap, url);
					} else {
						CLog.d(TAG, "getBitmap() downloadBitmap, url:" + url
								+ ",dowmlaod null");
					}
					break;
				default:
					break;
				}

			} else {
				CLog.d(TAG, "getBitmap() bitmap form local file, url:" + url);
				imageMemoryCache.addBitmapToCache(url, bitmap);
			}
		} else {
			CLog.d(TAG, "getBitmap() getBitmapFromCache not null");
		}
		return bitmap;
	}

	/** 私有变量-协议解析结果-错误协议 */
	private static final int ERROE = 0;

	/** 私有变量-协议解析结果http协议 */
	private static final int PROTO_HTTP = 1;

	/** 私有变量-协议解析结果ftp协议 */
	private static final int PROTO_FTP = 2;

	/** 私有变量-协议解析结果本地文件 */
	private static final int PROTO_LOCAL = 3;

	/** 私有变量-协议解析结果https协议 */
	private static final int PROTO_HTTPS = 4;

	/**
	 * 
	 * @Title: getProtocal
	 * @Description: 获取协议类型
	 * @param filePath
	 * @return int
	 */
	private int getProtocal(String filePath) {
		int nRet = ERROE;

		if (filePath == null 
				|| filePath.equals("") 
				|| filePath.length() < 6 
				|| filePath.contains("/") == false) {
			return nRet;
		}

		if (filePath.regionMatches(true, 0, "http://", 0, 7)) {
			nRet = PROTO_HTTP;
		} else if (filePath.regionMatches(true, 0, "ftp://", 0, 6)) {
			nRet = PROTO_FTP;
		} else if (filePath.regionMatches(true, 0, "https://", 0, 8)) {
			nRet = PROTO_HTTPS;
		} else {
			// Anything else with a slash, such as "/sdcard/a.jpg", counts as a local file.
			nRet = PROTO_LOCAL;
		}

		return nRet;
	}

	/**
	 * 
	 * @Description 图片加载完成后的回调 INFO: 用ImageView 而不用 String 是为了防止图片在ListView
	 *              中产生错位现象
	 */
	public interface ImageCallback {
		public void imageLoaded(ImageView imageView, Bitmap bitmap);
	}

	/***
	 * 
	 * @Description 任务 INFO:多线程下载
	 */

	private ExecutorService executorService;// 线程池
	private int POOL_SIZE = 5;// 线程池大小

	/***
	 * 
	 * @Description 删除内存和SD卡上对应url的图片缓存
	 */
	public void deleteImageCache(String url) {
		// Removes the url from both cache layers, so the next load of an http or https url
		// downloads it again.
		imageMemoryCache.deleteBitmapFromCache(url);
		imageFileCache.deleteImage(url);
	}

	/***
	 * 
	 * @Title: clearImageCache
	 * @Description: 清除内存上的图片缓存并关闭线程池
	 * @return void
	 */
	public void clearImageCache() {
		// Bitmaps in memory are recycled, not just dropped; the file cache is left as it is.
		imageMemoryCache.clearBitmapFromCache();
		if (executorService != null) {
			if (!executorService.isShutdown()) {
				executorService.shutdown();
			}
			executorService = null;
		}
	}
}
