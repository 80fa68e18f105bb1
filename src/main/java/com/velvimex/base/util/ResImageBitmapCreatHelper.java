package com.velvimex.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvimex.base.util.intf.ResDecoder;

/**
 * Expose a getBitmap(Context, int resId, int reqWidth, int reqHeight) api,
 * Providing an easier way to obtain a Bitmap from a resource file.
 *
 */
public class ResImageBitmapCreatHelper extends BaseImageBitmapCreatHelper {

    /**
     * 获取符合要求的bitmap
     * @param context
     * @param drawableId       要加载的资源文件
     * @param reqWidth         convergence width；
     *                         <=0 means ignore scale in width；
     * @param reqHeight        convergence height；
     *                         <=0 means ignore scale in height；
     * @param minInSampleSize  best minimum sample size；
     *                         <=1 means ignore it
     */
    public Bitmap getBitmap(Context context, int drawableId, int reqWidth, int reqHeight, int minInSampleSize) {

        ResDecoder resDecoder = new ResDecoder(context,drawableId);
        BitmapFactory.Options option = new BitmapFactory.Options();
        // Both attempts share one Options object, so the fallback starts from the inSampleSize the
        // first attempt left. It raises that value by four, a larger step than
        // ImageBitmapCreatHelper uses, and decodes the resource again. null is returned only when
        // both attempts fail.
        Bitmap bm = getBestBitmap( resDecoder, option, minInSampleSize, reqWidth, reqHeight);
        if ( bm == null ) {
            option.inSampleSize += 4;
            bm = getLowQualityBitmap( option, context, drawableId, reqWidth, reqHeight);
        }
        return bm;
    }

    /**
     * 获取符合要求的bitmap
     * @param context
     * @param drawableId       要加载的资源文件
     * @param reqWidth         convergence width；
     *                         <=0 means ignore scale in width；
     * @param reqHeight        convergence height；
     *                         <=0 means ignore scale in height；
     */
    public Bitmap getBitmap(Context context, int drawableId, int reqWidth, int reqHeight) {
         // Passing 0 for minInSampleSize means no minimum sample size is imposed.
         return getBitmap(context, drawableId, reqWidth, reqHeight, 0);
    }

    /**
     * 获取压缩比例最高的bitmap
     * @param context
     * @param drawableId       要加载的资源文件
     * @param reqWidth         convergence width；
     *                         <=0 means ignore scale in width；
     * @param reqHeight        convergence height；
     *                         <=0 means ignore scale in height；
     */
    public Bitmap getLowQualityBitmap(BitmapFactory.Options option, Context context, int drawableId, int reqWidth, int reqHeight){
        // A new ResDecoder is built for each call, so the resource is opened afresh rather than
        // reusing an earlier decoder.
        ResDecoder resDecoder = new ResDecoder(context,drawableId);
        return getLowQualityBitmap(resDecoder, option, reqWidth, reqHeight);
    }

}
