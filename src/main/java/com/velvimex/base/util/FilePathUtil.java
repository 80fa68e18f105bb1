/*
 * Returns a fixed-name folder at the root of external storage, creating it when absent; each
 * method gives null if creation fails. getVideoDirPath differs in two ways: it skips the work when
 * the storage root is null, and it creates missing parent folders with mkdirs.
 */
package com.velvimex.base.util;

import android.os.Environment;

import java.io.File;

public class FilePathUtil {
	public static File getPictureDirPath(){
		File SDFile = Environment.getExternalStorageDirectory();
        // An entry that already exists at this path is returned as is, without creating anything.
        File mIVMSFolder = new File(SDFile.getAbsolutePath()+File.separator+"iVMS-5060");
        if (mIVMSFolder != null)
        {
            if (!mIVMSFolder.exists())
            {
            	boolean ret = mIVMSFolder.mkdir();
            	if(!ret){
            		mIVMSFolder = null;
            	}
            }
        }
        return mIVMSFolder;
	}
	public static File getVideoDirPath(){
		File SDFile = Environment.getExternalStorageDirectory();
		File mIVMSFolder = null;
		if(SDFile != null){
			mIVMSFolder = new File(SDFile.getAbsolutePath()+File.separator+"iVMS-5060");
	        if (mIVMSFolder != null)
	        {
	            if (!mIVMSFolder.exists())
	            {
	            	boolean ret = mIVMSFolder.mkdirs();
	            	if(!ret){
	            		mIVMSFolder = null;
	            	}
	            }
	        }
		}
        return mIVMSFolder;
	}
	
	public static File getiVMSDirPath(){
		File SDFile = Environment.getExternalStorageDirectory();
		
		// Same folder as getPictureDirPath; mkdir creates only the last path level, so this
		// returns null if the storage root itself is missing.
		File mIVMSFolder = new File(SDFile.getAbsolutePath()+File.separator+"iVMS-5060");
        if (mIVMSFolder != null)
        {
            if (!mIVMSFolder.exists())
            {
            	boolean ret = mIVMSFolder.mkdir();
            	if(!ret){
            		mIVMSFolder = null;
            	}
            }
        }
		return mIVMSFolder;
	}
}
