/*
 * Receives the outcome of a location request: a point or a failure.
 */
package com.velvimex.map.location;

import com.esri.core.geometry.Point;

public interface LocationCallback {
	public void locationSuccess(Point point);
	public void locationFail();
}
