/*
 * Decodes bitmaps through any IDecoder using two strategies that share one BitmapFactory.Options
 * object. getBestBitmap measures the image in a bounds-only pass, picks a subsampling factor and
 * decodes at reduced size in RGB_565. getLowQualityBitmap decodes with whatever inSampleSize the
 * options already hold, then rescales the result with a matrix. Subclasses call the first and, if
 * it yields null, adjust the options and call the second; the clean methods recycle bitmaps held
 * through soft references.
 */
package com.velvimex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.SparseArray;

import com.velvimex.base.util.intf.IDecoder;

import java.lang.ref.SoftReference;

public class BaseImageBitmapCreatHelper {
	private static final String TAG = "BaseImageBitmapCreatHelper";
    
    /**
     * Takes the smaller of the rounded height and width ratios; e.g. 1000x500 for 200x200 gives
     * heightRatio round(2.5)=3 and widthRatio 5, so 3. An image within both limits keeps 1.
     */
    public static int calculateInSampleSiza(BitmapFactory.Options options,int reqWidth,int reqHeight){
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        int inSampleSize = 1;
        
        if(height > reqHeight || width > reqWidth){
            final int heightRatio = Math.round((float)height/(float)reqHeight);
            final int widthRatio = Math.round((float)width/(float)reqWidth);
            
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        CLog.i(TAG, "calculateInSampleSiza inSampleSize:" + inSampleSize);
        return inSampleSize;
    }
    protected Bitmap getBestBitmap(IDecoder decoder,BitmapFactory.Options option,int minInSampleSize,int reqWidth,int reqHeight){
    	Bitmap bm = null;
    	if(  decoder == null || option == null ){
    		return null;
    	}
    	try {
    		//将InJustDecodeBounds设置为True,只是为了测量图片的宽度和高度而不加载到内存中.
            option.inJustDecodeBounds = true;
            // After this pass outWidth and outHeight hold the image size, and the returned bitmap
            // is not needed.
            decoder.decode(option);
            final int inSampleSize = calculateInSampleSiza(option,reqWidth,reqHeight);
            // minInSampleSize acts as a floor: 4000x3000 for 800x600 computes 5, so a floor of 2
            // leaves 5 while a floor of 8 forces 8.
            if(inSampleSize > minInSampleSize){
                option.inSampleSize = inSampleSize;
            }else{
                option.inSampleSize = minInSampleSize;
            }
            // Switches back to a real decode; the caller's options keep this inSampleSize
            // afterwards, which FileImageBitmapCreatHelper relies on when it retries.
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            option.inInputShareable = true;
        	option.inPreferredConfig = Bitmap.Config.RGB_565;
            CLog.i(TAG, "getBitmap,inSampleSize:"+option.inSampleSize);
            bm = decoder.decode(option);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
				bm = null;
			}
		}
        return bm;
    }
    
    protected Bitmap getLowQualityBitmap(IDecoder decoder,BitmapFactory.Options option,int reqWidth,int reqHeight){
    	if(  decoder == null || option == null ){
    		return null;
    	}
    	Bitmap bm = null;
    	Bitmap retBitmap = null;
    	try {
    		option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            option.inInputShareable = true;
        	option.inPreferredConfig = Bitmap.Config.RGB_565;
            CLog.i(TAG, "getScaledBitmap,inSampleSize:"+option.inSampleSize);
            bm = decoder.decode(option);
            if(bm == null ){
            	return null;
            }
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
        final int width = bm.getWidth();
        final int height = bm.getHeight();
        float scaleWant = 1.0F;
        // Scale factors that would map each side onto the requested size.
        final float scaleWidth = ((float) reqWidth / width);
        final float scaleHeight = ((float) reqHeight / height);
        // When both sides fit or both exceed, the larger factor is used; e.g. 400x300 for 200x200
        // gives 0.5 and 0.667, so 0.667 and about a 267x200 result. When only one side exceeds,
        // the other side's factor is used.
        if(height <= reqHeight && width <= reqWidth){
            scaleWant = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        }else if(height > reqHeight && width > reqWidth){
            scaleWant = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        }else if(height > reqHeight){
            scaleWant = scaleWidth ;
        }else if(width > reqWidth){
            scaleWant = scaleHeight;
        }
        
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWant, scaleWant);
    	try {
            // The source is recycled only when createBitmap returned a different object, since the
            // two may be the same.
            retBitmap = Bitmap.createBitmap(bm,0,0,width,height,matrix,true);
            if (bm != null && bm != retBitmap && !bm.isRecycled()) {
				bm.recycle();
				bm = null;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			if (retBitmap != null && !retBitmap.isRecycled()) {
				retBitmap.recycle();
				retBitmap = null;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			if (retBitmap != null && !retBitmap.isRecycled()) {
				retBitmap.recycle();
				retBitmap = null;
			}
		}
        return retBitmap;
    }
	
	/**
	 * Recycles every bitmap still reachable through the map's soft references, then empties the
	 * map; cleared references are skipped.
	 */
	public void cleanAllBitmap(SparseArray<SoftReference<Bitmap>> imageCacheMap){
    	if(imageCacheMap != null && imageCacheMap.size() > 0){
    		Bitmap bmp = null;
    		SoftReference<Bitmap> bmpRef = null;
    		// entries are removed by clear() after the loop so no index is skipped
    		for(int i = 0; i < imageCacheMap.size(); ++i){
    			final int key = imageCacheMap.keyAt(i);
    			
    			bmpRef = imageCacheMap.get(key);
    			if(bmpRef != null){
    				bmp = bmpRef.get();
    			}
    			if(bmp != null){
    				if(!bmp.isRecycled()){
            			bmp.recycle();
    				}
    				bmp = null;
        		}
    		}
    		imageCacheMap.clear();
		}
    }
	public void cleanBitmap(SoftReference<Bitmap> imageCacheMap){
		if (imageCacheMap != null) {
			Bitmap bmp = imageCacheMap.get();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
