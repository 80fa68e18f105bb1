/*
 * Package-private labels for how scanning was launched; NONE means no source.
 */
package com.velvimex.scan.module;

/**
 * 启动扫描界面的来源.
 */
enum IntentSource {
	NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE
}
