/*
 * Draws a track on this graphics layer as red dot markers joined by red line segments. The track
 * points are used in list order. startDrawLine walks each consecutive pair of points, and
 * testTrack draws one fixed segment.
 */
package com.velvimex.map.layers;

import android.graphics.Color;

import com.esri.android.map.GraphicsLayer;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.velvimex.base.util.CLog;
import com.velvimex.map.business.module.TrackPoint;

import java.util.List;

public class TrackOverlay extends GraphicsLayer{
	private static final String TAG = "TrackOverlay";
    /**
     * These two fields are overwritten on every loop step, so after startDrawLine they hold the
     * last pair drawn.
     */
    private Point mStartPoint = null;
    private Point mStopPoint = null;
    
    public void startDrawLine(List<TrackPoint> tempTrackList){
    	CLog.e(TAG, "tempTrackList is " + tempTrackList.size());
    	MultiPath line2DPoly = new Polyline();
    	// The loop runs size-1 times, so an empty or one-point list draws nothing and the last
    	// point never gets a marker. With three points, segments 0→1 and 1→2 are drawn, with
    	// markers on points 0 and 1.
    	for(int i = 0 ; i < (tempTrackList.size() - 1) ; i++){
            mStartPoint = new Point(tempTrackList.get(i).lontuide,tempTrackList.get(i).lantuide);
            mStopPoint = new Point(tempTrackList.get(i + 1).lontuide,tempTrackList.get(i + 1).lantuide);
            //开始位置存放一个类型的线
            line2DPoly.startPath((float)mStartPoint.getX(), (float)mStartPoint.getY());
            TrackGraphic line2DGra = new TrackGraphic(mStartPoint, new SimpleMarkerSymbol(Color.RED, 2, SimpleMarkerSymbol.STYLE.CIRCLE));
            addGraphic(line2DGra);
            //结束位置存放一个类型的线
            line2DPoly.lineTo(mStopPoint);
            // This graphic wraps the shared polyline, which at this step holds every segment added
            // so far.
            line2DGra = new TrackGraphic(line2DPoly, new SimpleLineSymbol(Color.RED, 2));
            addGraphic(line2DGra);
    	}
    }
    
    public void testTrack(){
    	MultiPath line2DPoly = new Polyline();
    	//起始点
        Point startPoint = new Point(120.3, 30.1);
        Point endPoint = new Point(120.3, 30.2);
        
        TrackGraphic line2DGra = new TrackGraphic(startPoint, new SimpleMarkerSymbol(Color.RED, 2, SimpleMarkerSymbol.STYLE.CIRCLE));
        addGraphic(line2DGra);
        //结束位置存放一个类型的线
        line2DPoly.startPath((float)startPoint.getX(), (float)startPoint.getY());
        line2DPoly.lineTo(endPoint);
        line2DGra = new TrackGraphic(line2DPoly, new SimpleLineSymbol(Color.RED, 2));
        addGraphic(line2DGra);
    }
}
