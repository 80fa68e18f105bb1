package com.velvimex.map.layers;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;
import com.velvimex.map.business.module.MGisCameraInfo;

/***
 * 自定义点
 * 
 */
public class PointGraphic extends Graphic {

	private static final long serialVersionUID = 1L;
	/**
	 * 点信息
	 */
	private MGisCameraInfo mMapPoint = null;
	/**
	 * 点ID
	 */
	private String mPointId = "";
	/**
	 * 构造函数
	 * 
	 * @param geom
	 *            位置
	 * @param symbol
	 *            点图标
	 */
	public PointGraphic(Geometry geom, Symbol symbol) {
		super(geom, symbol);
	}

	/**
	 * 构造函数
	 * 
	 * @param geom
	 *            位置
	 * @param symbol
	 *            点图标
	 * @param attributes
	 *            点属性
	 */
	public PointGraphic(Geometry geom, Symbol symbol, MGisCameraInfo attributes) {
		super(geom, symbol);
		setGraphicPointId(attributes.cameraID);

		mMapPoint = attributes;
	}

	/**
	 * 获取点信息
	 * 
	 * @return 点信息
	 */
	public MGisCameraInfo getPointInfo() {
		return mMapPoint;
	}

	/**
	 * 设置点信息
	 * 
	 * @param attributes
	 *            点信息
	 */
	public void setPointInfo(MGisCameraInfo attributes) {
		mMapPoint = attributes;
	}

	/**
	 * 设置点ID
	 * 
	 * @param id
	 */
	public void setGraphicPointId(String id) {
		mPointId = id;
	}

	/**
	 * 获取点ID
	 * 
	 * @return 点ID
	 */
	public String getGraphicPointId() {
		return mPointId;
	}

}
