/*
 * Draws location markers on a graphics layer: addPoint wraps a point in a PointGraphic with the
 * icon from getMarkIcon and adds it to the layer. Earlier markers stay until removeAll is called.
 */
package com.velvimex.map.layers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.velvimex.R;
import com.velvimex.base.util.ScreenInfoUtil;

import java.io.FileInputStream;

/***
 * 自定义点覆盖物，主要用于绘制定位点
 * 
 */
public class LocationOverlay extends GraphicsLayer {
	private static final String TAG = "PointOverlay";

	private Context mContext = null;

	private PointGraphic mGraphic = null;

	private PictureMarkerSymbol mMarkIcon = null;
	
	private float mDensity = 2.0f;

	/**
	 * 
	 * @param context
	 */
	public LocationOverlay(Context context) {
		this.mContext = context;
		// Replaces the 2.0 default with the device density at construction.
		mDensity = ScreenInfoUtil.getScreenDensity(mContext);
	}

	/**
	 * 删除所有Graphic
	 */
	@Override
	public void removeAll() {
		super.removeAll();
	}

	/**
	 * 添加点数据
	 * 
	 * @param pt
	 *            要添加的点
	 */
	public void addPoint(Point pt) {

		if (pt != null) {
			// A fresh symbol is built for each point; mGraphic keeps only the latest graphic.
			mGraphic = new PointGraphic(pt, getMarkIcon());

			addGraphic(mGraphic);

		}
	}

	/**
	 * 添加graphic
	 * 
	 * @param graphic
	 *            要添加的graphic
	 */
	public int addGraphic(PointGraphic graphic) {

		return super.addGraphic(graphic);
	}

	/**
	 * 点覆盖物生成图标
	 * 
	 * @return
	 */
	public PictureMarkerSymbol getMarkIcon() {

		Drawable draw = mContext.getResources().getDrawable(
				R.drawable.hik_gis_location);
		draw.setFilterBitmap(true);
		// Both branches build the same symbol from the same drawable, so density does not change
		// the result.
		if (mDensity > 2.0) {
			mMarkIcon = new PictureMarkerSymbol(draw);
		} else {
			mMarkIcon = new PictureMarkerSymbol(draw);
		}

		return mMarkIcon;
	}

	FileInputStream fis;

}
