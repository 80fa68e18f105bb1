/*
 * Builds file-backed decoders for the base helper's two strategies, falling back from the measured
 * decode to a scaled one when the first returns null.
 */
package com.velvimex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileImageBitmapCreatHelper extends BaseImageBitmapCreatHelper {
	public Bitmap getBitmap(String filepath,int reqWidth,int reqHeight,final int minInSampleSize){
    	FileDecoder fileDecoder = new FileDecoder(filepath);
    	BitmapFactory.Options option = new BitmapFactory.Options();
    	Bitmap bm = getBestBitmap(fileDecoder, option, minInSampleSize, reqWidth, reqHeight);
    	if(bm == null){
    		// getBestBitmap left its chosen sample size in option, so the retry decodes one step
    		// smaller, e.g. 5 becomes 6.
    		option.inSampleSize ++;
    		bm = getLowQualityBitmap(fileDecoder, option, reqWidth, reqHeight);
    	}
    	return bm;
    }
    
    public Bitmap getBitmap(String filepath,int reqWidth,int reqHeight){
        // A floor of 0 lets the computed sample size decide.
        final int minInSampleSize = 0;
        return getBitmap(filepath, reqWidth, reqHeight,minInSampleSize);
    }
    
    
    public Bitmap getLowQualityBitmap(BitmapFactory.Options option,String filepath,int reqWidth,int reqHeight){
    	FileDecoder fileDecoder = new FileDecoder(filepath);
    	return getLowQualityBitmap(fileDecoder, option, reqWidth, reqHeight);
    }
}
