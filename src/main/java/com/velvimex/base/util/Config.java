/*
 * Holds the build-wide switch that CLog reads to enable logging.
 */
package com.velvimex.base.util;

public class Config {
	/**
	 * FALSE : OFF
	 * */
	public static final boolean LOGGING = false;

}
