/*
 * Decodes a Bitmap from a drawable resource id kept together with its Context, as one IDecoder
 * source.
 */
package com.velvimex.base.util.intf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResDecoder implements IDecoder {
    private Context mContext;
    private int mDrawableId;

    public ResDecoder(Context context, int id) {
        mContext = context;
        mDrawableId = id;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options opts) {
        // Returns null without decoding when either the context or the options are null.
        if (mContext != null && opts != null) {
            return BitmapFactory.decodeResource(mContext.getResources(), mDrawableId, opts);
        }
        return null;
    }
}
