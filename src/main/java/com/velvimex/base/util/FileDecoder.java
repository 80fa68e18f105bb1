/*
 * Supplies an IDecoder backed by a file path, so the bitmap helpers can decode the same file
 * repeatedly with different options.
 */
package com.velvimex.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvimex.base.util.intf.IDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileDecoder implements IDecoder {
	private String mFilepath = null;
	
	public FileDecoder(String filepath){
		mFilepath = filepath;
	}
	
	@Override
	public Bitmap decode(BitmapFactory.Options options) {
		Bitmap bmp = null;
		if(mFilepath == null || options == null ){
    		return null;
    	}
		 
		InputStream fis = null;
		try {
			File file = new File(mFilepath);
			fis = new FileInputStream(file);
			
            // With inJustDecodeBounds set, decodeStream returns null, so the decodeFile fallback
            // also runs during the bounds-only pass and re-reads the path from scratch.
            bmp = BitmapFactory.decodeStream(fis,null,options);
            if(bmp == null){
            	bmp = BitmapFactory.decodeFile(mFilepath, options);
            }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally{
			if(fis != null){
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}
	
}
