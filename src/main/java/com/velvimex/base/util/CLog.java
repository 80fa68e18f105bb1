/*
 * Wraps android.util.Log so that each call writes only while DEBUG is true. DEBUG copies
 * Config.LOGGING, so that one constant turns every CLog method on or off.
 */
package com.velvimex.base.util;

import android.util.Log;

public final class CLog {

	/**
	 * Being a constant taken from another constant, a false value leaves every logging call here
	 * as a no-op.
	 */
	public static final boolean DEBUG = Config.LOGGING;

	/**
	 * Private so the class serves only as a holder of static methods.
	 */
	private CLog() {

	}

	public static void d(String tag, String desc) {
		if (DEBUG) {
			Log.d(tag, desc);
		}
	}

	public static void d(String tag, String desc, Throwable tr) {
		if (DEBUG) {
			Log.d(tag, desc);
		}
	}

	public static void v(String tag, String desc) {
		if (DEBUG) {
			Log.v(tag, desc);
		}
	}

	public static void v(String tag, String desc, Throwable tr) {
		if (DEBUG) {
			Log.v(tag, desc);
		}
	}

	public static void w(String tag, String desc) {
		if (DEBUG) {
			Log.w(tag, desc);
		}
	}

	public static void w(String tag, Throwable ioe) {
		if (DEBUG) {
			Log.w(tag, ioe);
		}
	}

	public static void w(String tag, String desc, Throwable e) {
		if (DEBUG) {
			Log.w(tag, desc);
		}
	}

	public static void i(String tag, String desc) {
		if (DEBUG) {
			Log.i(tag, desc);
		}
	}

	public static void i(String tag, String desc, Throwable tr) {
		if (DEBUG) {
			Log.i(tag, desc);
		}
	}

	public static void e(String tag, String desc) {
		if (DEBUG) {
			Log.e(tag, desc);
		}
	}

	public static void e(String tag, String desc, Throwable tr) {
		if (DEBUG) {
			Log.e(tag, desc);
		}
	}
}
