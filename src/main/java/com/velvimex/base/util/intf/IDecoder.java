/*
 * Abstracts a source that decodes a Bitmap with given options.
 */
package com.velvimex.base.util.intf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface IDecoder {
    Bitmap decode(BitmapFactory.Options opts);
}
