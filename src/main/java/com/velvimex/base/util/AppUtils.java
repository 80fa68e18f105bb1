/*
 * Reads the running app's own version code and version name from the package manager, and returns
 * a fixed fallback string whenever the package lookup throws.
 */
package com.velvimex.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
	
	public static String getVersionCode(Context mContext){
		// "0" is returned if the lookup fails; otherwise the integer code is turned into a decimal
		// string.
		String versionCode = "0";
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			versionCode = info.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getVersionName(Context mContext){
		String versionName = "未知";
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
