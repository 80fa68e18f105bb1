// Stand-in for xUtils 2's picture source (com.lidroid.xutils.bitmap.callback.BitmapLoadFrom).
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed picture came from. */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
