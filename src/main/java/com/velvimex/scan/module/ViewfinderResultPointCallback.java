/*
 * Implements ZXing's ResultPointCallback with empty bodies: the view given to the constructor is
 * not kept, and each reported point is dropped.
 */
package com.velvimex.scan.module;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.velvimex.scan.ui.ViewfinderView;

/**
 * ViewfinderResultPointCallback. <br/>
 * 可能的结果点回调，当前不做处理.
 */
final class ViewfinderResultPointCallback implements ResultPointCallback {

	ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
	}

}
