/*
 * Keeps one process-wide loader that turns image thumbnails into grid-sized bitmaps off the
 * caller's thread and keeps the results in a map of soft references keyed by thumbnail path. A
 * caller asks loadImages for a path and gets a cached bitmap at once, or null while a pooled
 * thread decodes the file through getBitMapFromSDCard, caches it and passes it to the caller's
 * ImgCallback. Reads and writes of the map are guarded by mLock. releaseCache recycles cached
 * bitmaps, stops the pool and drops the singleton, so the next getImageMgInstance call builds a
 * fresh loader.
 */
package com.velvimex.imageManager.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ImageView;

import com.velvimex.R;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.ImageBitmapCreatHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ImageMgAsyncImageLoader {

    private static final int Thread_PoolSize = 15;
    private static ImageMgAsyncImageLoader mImageMgAsyncImageLoader;
    /**
     * Keys are thumbnail paths; soft references let the garbage collector drop bitmaps under
     * memory pressure, so a lookup can miss even after a successful load.
     */
    private Map<String, SoftReference<Bitmap>> imgCache = null;
    private ExecutorService threadPool = null;
    private final Context mContext;
    /**
     * Edge length in pixels of one grid cell; it is the target width of every decoded bitmap.
     */
    private int gridViewHight = 0;
    private ImageBitmapCreatHelper mBitmapCreatHelper;

    private byte[] lock = new byte[0];
    private static final String TAG = "AsyncImageLoader";

    /**
     * The context must be an Activity, since its window manager supplies the screen width; any
     * other Context throws ClassCastException here.
     */
    private ImageMgAsyncImageLoader(Context context) {
        this.mContext = context;
        this.imgCache = new HashMap<String, SoftReference<Bitmap>>();
        this.threadPool = Executors.newFixedThreadPool(Thread_PoolSize);
        int ScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        // Screen width minus two horizontal gaps, split into three columns, plus 40; for example a
        // 1080 px screen with a 12 px gap gives (1080 - 24) / 3 + 40 = 392.
        gridViewHight = (int) ((ScreenWidth - (mContext.getResources().getDimension(R.dimen.images_grid_view_horizontal_space) * 2)) / 3) + 40;
        mBitmapCreatHelper = new ImageBitmapCreatHelper();
        mLock = new byte[0];
    }

    /**
     * Double-checked creation under the class lock; once an instance exists, later context
     * arguments are ignored until releaseCache clears it.
     */
    public static ImageMgAsyncImageLoader getImageMgInstance(Context context) {
        if (mImageMgAsyncImageLoader == null) {
            synchronized (ImageMgAsyncImageLoader.class) {
                if (mImageMgAsyncImageLoader == null)
                    mImageMgAsyncImageLoader = new ImageMgAsyncImageLoader(context);
            }
        }
        return mImageMgAsyncImageLoader;
    }

    /**
     * Returns the cached bitmap when present; otherwise returns null and schedules a background
     * decode whose result reaches the callback on a pool thread, not the UI thread.
     */
    public Bitmap loadImages(final Image image, final ImageView imageView, final ImgCallback callback) {
        if (image == null || image.getThumbnailsPath() == null || image.getThumbnailsPath().length() <= 0) {
            CLog.e(TAG, "loadImages,param error, no need to load.");
            return null;
        }
        CLog.i(TAG, "loadImages,image path:" + image.getThumbnailsPath());
        Bitmap bitmap = getImageFromCache(image.getThumbnailsPath());
        if (bitmap == null) {
            // The pool is null after releaseCache, so it is rebuilt on demand.
            if (threadPool == null)
                threadPool = Executors.newFixedThreadPool(Thread_PoolSize);
            try {
                threadPool.submit(new Runnable() {
                    public void run() {
                        String path = image.getThumbnailsPath();
                        CLog.d(TAG, "loadImages,Thread run, path:" + path);
                        final Bitmap bitmap = getBitMapFromSDCard(path, image.getType());
                        // With a null callback the decoded bitmap is neither cached nor delivered.
                        if (bitmap != null && imgCache != null && callback != null) {
                            synchronized (mLock) {
                                imgCache.put(image.getThumbnailsPath(), new SoftReference<Bitmap>(bitmap));
                            }
                            CLog.i(TAG, "loadImages,Thread run, add new img success.imgCache size:" + imgCache.size());
                            callback.refresh(image, bitmap, imageView);
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
            CLog.i(TAG, "loadImages,threadPool submit done");
        }
        return bitmap;
    }

    /**
     * Bitmaps handed out earlier are recycled too, so views still holding them must not draw them
     * afterwards.
     */
    public void releaseCache() {
        synchronized (mLock) {
            if (imgCache != null) {
                Iterator<Map.Entry<String, SoftReference<Bitmap>>> iterator = imgCache.entrySet().iterator();
                Map.Entry<String, SoftReference<Bitmap>> entry;
                if (null != iterator) {
                    SoftReference<Bitmap> bmpRef;
                    Bitmap bmp;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        bmpRef = entry.getValue();
                        bmp = bmpRef.get();
                        if (null != bmp && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
                imgCache.clear();
            }
        }
        if (threadPool != null) {
            if (!threadPool.isShutdown()) {
                // shutdownNow interrupts running decodes and discards queued ones.
                threadPool.shutdownNow();
            }
            threadPool = null;
        }
        // Clearing the singleton makes the next getImageMgInstance call build a new loader with a
        // new map and pool.
        mImageMgAsyncImageLoader = null;
    }

    /**
     * Yields null for an empty or null key, a path never loaded, or an entry whose soft reference
     * has been cleared.
     */
    public Bitmap getImageFromCache(String key) {
        Bitmap bitmap = null;
        if (key != null && key.length() > 0 && imgCache != null) {
            synchronized (mLock) {
                if (imgCache.containsKey(key)) {
                    SoftReference<Bitmap> bitmapReference = imgCache.get(key);
                    if (bitmapReference != null) {
                        bitmap = bitmapReference.get();
                    }
                }
            }
        } else {
            CLog.e(TAG, "getImageFromCache,param error");
        }
        return bitmap;
    }

    /**
     * Reports the size in whole kilobytes from available() on a freshly opened stream, rounding
     * down, so 15,999 bytes gives 15; a missing or unreadable file gives 0.
     */
    private int getFileSizeByPath(String filePath) {
        if (filePath == null || filePath.equals(""))
            return 0;
        FileInputStream fis = null;
        int size = 0;
        try {
            fis = new FileInputStream(filePath);
            size = fis.available() / 1024;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Only types 1 and 3 produce a result: the photo is framed on a background; every other type,
     * and any failure or OutOfMemoryError, yields null.
     */
    public Bitmap getBitMapFromSDCard(String bitMapPath, int type) {
        if (bitMapPath == null || bitMapPath.length() <= 0 || mContext == null || mBitmapCreatHelper == null) {
            CLog.e(TAG, "getBitMapFromSDCard,param error");
            return null;
        }
        int srcWidth = gridViewHight;
        // The frame is four-thirds as wide as it is tall; a 392 px cell gives a 392 x 294 frame.
        int srcHeight = gridViewHight * 3 / 4;

		/*
		 * dst width & height refer to bg's width & height.dst: real img show region!
		 */
        int bgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.images_bg_height);
        // The photo area is smaller than the frame by bgHeight in each direction, leaving the
        // background visible around it.
        int dstWidth = srcWidth - bgHeight, dstHeight = srcHeight - bgHeight;
        Bitmap bitmap = null, backBitmap = null, scaleSrcBitmap = null, scaleBgmap = null, bgmap = null;
        try {
            // Files above 15 KB are decoded with a fourth argument of 5 instead of 2.
            if (getFileSizeByPath(bitMapPath) > 15)
                bitmap = mBitmapCreatHelper.getBitmap(bitMapPath, srcWidth, srcHeight, 5);
            else
                bitmap = mBitmapCreatHelper.getBitmap(bitMapPath, srcWidth, srcHeight, 2);
            if (bitmap == null) {
                CLog.d(TAG, "getBitMapFromSDCard,srcBitmap creat faild.");
                return null;
            }
            if (type == 3 || type == 1) {
                bgmap = mBitmapCreatHelper.getBitmap(mContext, R.drawable.image_photo_bg, srcWidth, srcHeight);
                if (bgmap == null) {
                    CLog.d(TAG, "getBitMapFromSDCard,bgmap creat faild.");
                    return null;
                }
                scaleSrcBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
                // When the background already has the frame size, scaleBgmap and bgmap are the
                // same object; the finally block then recycles it once through bgmap and skips it
                // through scaleBgmap.
                if (bgmap.getWidth() != srcWidth || bgmap.getHeight() != srcHeight) {
                    scaleBgmap = Bitmap.createScaledBitmap(bgmap, srcWidth, srcHeight, true);
                    bgmap.recycle();
                    bgmap = null;
                } else
                    scaleBgmap = bgmap;
                backBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(backBitmap);
                if (canvas != null) {
                    canvas.drawBitmap(scaleBgmap, 0, 0, null);
                    // Offsetting by half of bgHeight centres the photo, leaving an equal margin of
                    // bgHeight / 2 on all sides.
                    canvas.drawBitmap(scaleSrcBitmap, (float) (bgHeight / 2.0), (float) (bgHeight / 2.0), null);
                    canvas.save(Canvas.ALL_SAVE_FLAG);
                    canvas.restore();
                }
                // Only backBitmap survives; every intermediate bitmap is recycled in the finally
                // block before the caller receives it.
                return backBitmap;
            } else {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                backBitmap = null;
            }
        } catch (OutOfMemoryError OME) {
            OME.printStackTrace();
            if (backBitmap != null && !backBitmap.isRecycled()) {
                backBitmap.recycle();
                backBitmap = null;
            }
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bgmap != null && !bgmap.isRecycled()) {
                bgmap.recycle();
                bgmap = null;
            }
            if (scaleSrcBitmap != null && !scaleSrcBitmap.isRecycled()) {
                scaleSrcBitmap.recycle();
                scaleSrcBitmap = null;
            }
            if (scaleBgmap != null && !scaleBgmap.isRecycled()) {
                scaleBgmap.recycle();
                scaleBgmap = null;
            }
        }
        return backBitmap;
    }

    /**
     * Receives the decoded bitmap together with the image and view it was requested for, so the
     * caller can check the view still wants that image.
     */
    public interface ImgCallback {
        void refresh(Image image, Bitmap mBitmap, ImageView imageView);
    }

    /**
     * Guards every access to imgCache; it is assigned in the constructor.
     */
    private byte[] mLock;
}
