/*
 * Shows a single direction arrow for the current track position. updateArrowPosition clears the
 * layer and, for a non-null TrackPoint, adds one Graphic. That Graphic's symbol is the arrow
 * bitmap rotated by the point's direction and scaled two times.
 */
package com.velvimex.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.velvimex.R;
import com.velvimex.base.util.ScreenInfoUtil;
import com.velvimex.map.business.module.TrackPoint;

public class TrackArrow extends GraphicsLayer {
	private static final String TAG = "TrackArrow";
	
	private Context mContext = null;
	
	public TrackArrow(Context context) {
		
		this.mContext = context;
	}

	/**
	 * 更新点的位置
	 */
	public void updateArrowPosition(TrackPoint trackPoint) {
		
		// Clearing first keeps at most one arrow on the layer; a null point just leaves the layer
		// empty.
		removeAll();
		
		if (trackPoint != null) {
			// lontuide is the x coordinate and lantuide the y coordinate.
			Point point = new Point(trackPoint.lontuide, trackPoint.lantuide);
			Graphic graphic = new Graphic(point, getArrowIcon(trackPoint.direction));
			addGraphic(graphic);
		}
	}
	
	/**
	 * 点覆盖物生成图标
	 * 
	 * @return
	 */
	public PictureMarkerSymbol getArrowIcon(float direction) {

		Drawable drawable = getRotatedBitmap(direction);
		
		PictureMarkerSymbol markIcon = new PictureMarkerSymbol(drawable);

		return markIcon;
	}
	
	/**
	 * 根据旋转方向得到旋转后的图标
	 * @param degrees  旋转角度
	 * @return
	 */
	public Drawable getRotatedBitmap(float degrees){
		 BitmapDrawable mBitmpdrawable =null;
		 // Both resources are cast to BitmapDrawable, so they must be bitmap drawables; the null
		 // check below only covers a null result.
		 if (ScreenInfoUtil.getScreenDensity(mContext) > 2.0){
			 mBitmpdrawable =(BitmapDrawable) mContext.getResources()
						.getDrawable(R.drawable.hik_gis_arrow); 
		 
		  }else{
			 mBitmpdrawable =(BitmapDrawable) mContext.getResources()
						.getDrawable(R.drawable.arrow);
		  }
		  if(null==mBitmpdrawable){
			  return null;
		  }
		  Bitmap mBitmap=mBitmpdrawable.getBitmap();
		  int w = mBitmap.getWidth();
		  int h = mBitmap.getHeight();
		  Matrix mMatrix = new Matrix();
		  // Rotation is applied first, then a 2x scale; positive degrees turn clockwise on screen.
		  // A 64 by 64 arrow at 90 degrees comes out 128 by 128, while at 45 degrees its bounding
		  // box grows to about 181 pixels per side.
		  mMatrix.preRotate(degrees);
		   mMatrix.postScale(2f, 2f);
		  Bitmap mRotateBitmap=Bitmap.createBitmap(mBitmap, 0, 0, w, h, mMatrix,
				  true); 
		  return  new BitmapDrawable(mRotateBitmap); 
	 }
	

	/**
	 * 删除所有Graphic
	 */
	@Override
	public void removeAll() {
		super.removeAll();
	}

	@Override
	public void updateGraphic(int paramInt, Graphic paramGraphic) {
		super.updateGraphic(paramInt, paramGraphic);
	}

	@Override
	public void updateGraphic(int paramInt, Geometry paramGeometry) {
		super.updateGraphic(paramInt, paramGeometry);
	}
}
