/*
 * Shows MGisCameraInfo entries as markers whose icon depends on camera type, device type and
 * screen density, and maps graphic IDs back to entries. addPointList keeps the list and adds each
 * entry through addPoint, which records the returned graphic ID in the entry. getPoint,
 * getPointList and isContainPoint all search the list from the last addPointList call, not the
 * graphics on the layer.
 */
package com.velvimex.map.layers;

import android.content.Context;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.Point;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.velvimex.R;
import com.velvimex.base.util.ScreenInfoUtil;
import com.velvimex.map.business.module.MGisCameraInfo;

import java.util.ArrayList;
import java.util.List;

/***
 * 自定义点覆盖物
 * 
 */
public class PointOverlay extends GraphicsLayer {
	private static final String TAG = "PointOverlay";

	private List<MGisCameraInfo> mPointList = null;

	private Context mContext = null;

	private PointGraphic mGraphic = null;

	private PictureMarkerSymbol mMarkIcon = null;
	
	private float mDensity = 2.0f;

	/**
	 * 
	 * @param context
	 */
	public PointOverlay(Context context) {
		this.mContext = context;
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
	 * Matches by cameraID equality over the stored list. A null argument counts as contained and a
	 * null stored list as not contained. Entries where either cameraID is null never match.
	 */
	public boolean isContainPoint(MGisCameraInfo mapPoint) {
		
		if (mapPoint == null) {
			return true;
		}

		if (mPointList == null) {
			return false;
		}
		boolean containFlag = false;
		for (MGisCameraInfo info : mPointList) {
			if (mapPoint.cameraID != null && info.cameraID != null
					&& mapPoint.cameraID.equals(info.cameraID)) {
				containFlag = true;
				break;
			}
		}
		return containFlag;
	}

	/**
	 * 添加点数据
	 * 
	 * @param pt
	 *            要添加的点
	 */
	public void addPoint(MGisCameraInfo pt) {

		if (pt != null) {
			mGraphic = new PointGraphic(new Point(pt.lontitude, pt.latitude),
					getMarkIcon(pt), pt);

			// The ID returned by the layer is written into the entry, so later lookups by graphic
			// ID can find it.
			int graphicID = addGraphic(mGraphic);

			pt.graphicID = graphicID;
		}
	}
	
	public MGisCameraInfo getPoint(int graphicID) {
		MGisCameraInfo pointInfo = null;
		if (mPointList != null) {
			// Returns the first entry with that graphicID, or null when no list is stored or
			// nothing matches.
			for (MGisCameraInfo info : mPointList) {
				if (info.graphicID == graphicID) {
					pointInfo = info;
					break;
				}
			}
		}
		
		return pointInfo;
	}
	
	public List<MGisCameraInfo> getPointList(int[] pointIDS) {
		List<MGisCameraInfo> positionList = new ArrayList<MGisCameraInfo>();
		// pointIDS must not be null. IDs with no matching entry are dropped, and the order of
		// pointIDS is kept.
		for (int i = 0; i < pointIDS.length; i++) {
			MGisCameraInfo info = getPoint(pointIDS[i]);
			if (info != null) {
				positionList.add(info);
			}
		}
		
		return positionList;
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
	 * 添加点集合
	 * 
	 * @param list
	 *            点集
	 */
	public void addPointList(List<MGisCameraInfo> list) {

		// The list is kept even when null or empty, replacing the lookup list; graphics already on
		// the layer are not removed.
		mPointList = list;
		if (list == null || list.size() == 0) {
			return;
		}

		for (MGisCameraInfo pointInfo : list) {
			addPoint(pointInfo);
		}

	}

	/**
	 * 点覆盖物生成图标
	 * 
	 * @return
	 */
	public PictureMarkerSymbol getMarkIcon(MGisCameraInfo info) {

		// With null info the icon from the previous call comes back, or null if none has been
		// built yet.
		if (info == null) {
			return mMarkIcon;
		}

		// Each case picks the first drawable when mDensity is above 2.0. For example, cameraType
		// 10000 with deviceType 1 on a 3.0-density screen takes the first harfball drawable, while
		// a density of exactly 2.0 takes the second.
		switch (info.cameraType) { 
		case 10000:
			if (info.deviceType == 0) { // box
				if (mDensity > 2.0) {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.hik_gis_overlay_box));
				} else {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.gis_overlay_box));
				}
			} else if (info.deviceType == 1) {
				if (mDensity > 2.0) {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.hik_gis_overlay_harfball));
				} else {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.gis_overlay_harfball));
				}
			} else if (info.deviceType == 2) {
				if (mDensity > 2.0) {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.hik_gis_overlay_ball));
				} else {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.gis_overlay_ball));
				}
			} else {
				// Device types other than 0, 1 and 2 share the ball icons.
				if (mDensity > 2.0) { // 其他
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.hik_gis_overlay_ball));
				} else {
					mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
							.getDrawable(R.drawable.gis_overlay_ball));
				}
			}

			break;

		case 5:
			if (mDensity > 2.0) {
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.hik_gis_overlay_phone));
			} else {
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.gis_overlay_phone));
			}

			break;

		case 6:
			if (mDensity > 2.0) {
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.hik_gis_overlay_car));
			} else {
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.gis_overlay_car));
			}

			break;

		// Camera types other than 10000, 5 and 6 also fall back to the ball icons.
		default:
			if (mDensity > 2.0) { // 其他
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.hik_gis_overlay_ball));
			} else {
				mMarkIcon = new PictureMarkerSymbol(mContext.getResources()
						.getDrawable(R.drawable.gis_overlay_ball));
			}
			break;
		}
		return mMarkIcon;
	}

}
