// Stand-in for xUtils 2's picture loader (com.lidroid.xutils.BitmapUtils): fetches a picture by
// URL (http, https or file) on a pool, decodes it and shows it in an ImageView or hands it to a
// callback on the main thread; keeps a memory and a disk cache when enabled.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads pictures into views. */
public class BitmapUtils {
    private final Context context;
    /**
     * The memory cache is an unbounded map that only clearCache empties. xUtils keeps a
     * size-limited LRU cache.
     */
    private final Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    private final BitmapDisplayConfig defaultConfig = new BitmapDisplayConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private int readTimeout = 15000;
    private int connectTimeout = 15000;
    private int threadPoolSize = 3;
    private ExecutorService pool;

    public BitmapUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultReadTimeout(int timeout) {
        readTimeout = timeout;
        return this;
    }

    public BitmapUtils configDefaultConnectTimeout(int timeout) {
        connectTimeout = timeout;
        return this;
    }

    public synchronized BitmapUtils configThreadPoolSize(int size) {
        threadPoolSize = Math.max(1, size);
        if (pool != null) {
            pool.shutdown();
            pool = null;
        }
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultConfig.setBitmapConfig(config);
        return this;
    }

    /** Shows the picture in the view (the loading image meanwhile, the failure image on failure). */
    public void display(ImageView view, String uri) {
        display(view, uri, null);
    }

    /** Loads the picture; the callback, when given, decides what the view shows. */
    public void display(final ImageView view, final String uri, final BitmapLoadCallBack<ImageView> callBack) {
        if (view == null) {
            return;
        }
        Bitmap cached = fromMemory(uri);
        if (cached != null) {
            deliver(view, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        if (callBack == null && defaultConfig.getLoadingDrawable() != null) {
            view.setImageDrawable(defaultConfig.getLoadingDrawable());
        }
        if (uri == null || uri.length() == 0) {
            fail(view, uri, callBack);
            return;
        }
        // Each call starts its own load, and nothing cancels an earlier load for the same view, so
        // with a recycled view whichever load finishes last is shown. xUtils cancels the view's
        // previous task.
        executor().submit(new Runnable() {
            @Override
            public void run() {
                BitmapLoadFrom from = BitmapLoadFrom.URI;
                Bitmap bitmap = null;
                byte[] data = diskCacheEnabled ? readDisk(uri) : null;
                if (data != null) {
                    from = BitmapLoadFrom.DISK_CACHE;
                } else {
                    data = download(uri);
                    if (data != null && diskCacheEnabled) {
                        writeDisk(uri, data);
                    }
                }
                if (data != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = defaultConfig.getBitmapConfig();
                    // Decodes the picture at full size. xUtils samples it down to the display
                    // config's maximum size.
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
                final Bitmap result = bitmap;
                final BitmapLoadFrom source = from;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            fail(view, uri, callBack);
                        } else {
                            if (memoryCacheEnabled) {
                                synchronized (memoryCache) {
                                    memoryCache.put(uri, result);
                                }
                            }
                            deliver(view, uri, result, source, callBack);
                        }
                    }
                });
            }
        });
    }

    /** Drops the memory and disk caches. */
    public void clearCache() {
        synchronized (memoryCache) {
            memoryCache.clear();
        }
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private Bitmap fromMemory(String uri) {
        if (!memoryCacheEnabled || uri == null) {
            return null;
        }
        synchronized (memoryCache) {
            return memoryCache.get(uri);
        }
    }

    private void deliver(ImageView view, String uri, Bitmap bitmap, BitmapLoadFrom from,
            BitmapLoadCallBack<ImageView> callBack) {
        if (callBack != null) {
            callBack.onLoadCompleted(view, uri, bitmap, defaultConfig, from);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Without a callback, a failure leaves the loading image in the view. xUtils's default
     * callback sets the view to the configured failure drawable.
     */
    private void fail(ImageView view, String uri, BitmapLoadCallBack<ImageView> callBack) {
        if (callBack != null) {
            callBack.onLoadFailed(view, uri, null);
        }
    }

    private byte[] download(String uri) {
        InputStream in = null;
        URLConnection conn = null;
        try {
            conn = new URL(uri).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            if (conn instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) conn).getResponseCode();
                if (status < 200 || status >= 300) {
                    return null;
                }
            }
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    private File cacheDir() {
        File dir = new File(context.getCacheDir(), "xBitmapCache");
        dir.mkdirs();
        return dir;
    }

    private File cacheFile(String uri) {
        return new File(cacheDir(), Integer.toHexString(uri.hashCode()) + "_" + uri.length());
    }

    private byte[] readDisk(String uri) {
        File f = cacheFile(uri);
        if (!f.isFile()) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private void writeDisk(String uri, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile(uri));
            out.write(data);
        } catch (IOException e) {
            // the picture is shown all the same
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private synchronized ExecutorService executor() {
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threadPoolSize);
        }
        return pool;
    }
}
