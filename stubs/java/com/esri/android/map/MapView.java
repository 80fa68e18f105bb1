// Stand-in for the ArcGIS Runtime map view (com.esri.android.map.MapView): a ViewGroup keeping its
// layers, the visible extent and centre, turning screen pixels into map points and back, panning
// on a drag and reporting single taps. Drawing is plain (tiles, markers, lines).
package com.esri.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

/** The map: layers drawn in the order they were added over the visible extent. */
public class MapView extends FrameLayout {
    private final List<Layer> layers = new ArrayList<Layer>();
    /** The visible extent in map units; null until a tiled layer gives one. */
    private Envelope extent;
    private OnSingleTapListener tapListener;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds a layer on top (a layer already on the map stays where it is). The first tiled layer
     * sets the visible extent to its initial extent (else its full extent).
     * @return the layer's index, or -1 for null
     */
    public int addLayer(Layer layer) {
        if (layer == null) {
            return -1;
        }
        int index;
        synchronized (this) {
            index = layers.indexOf(layer);
            if (index < 0) {
                layers.add(layer);
                index = layers.size() - 1;
            }
            layer.attach(this);
            if (extent == null && layer instanceof TiledServiceLayer) {
                TiledServiceLayer tiled = (TiledServiceLayer) layer;
                Envelope e = tiled.getInitialExtent() != null ? tiled.getInitialExtent() : tiled.getFullExtent();
                if (e != null && !e.isEmpty()) {
                    extent = fit(e, getWidth(), getHeight());
                }
            }
        }
        postInvalidate();
        return index;
    }

    /** Removes the layer; nothing happens for null or a layer not on the map. */
    public void removeLayer(Layer layer) {
        if (layer == null) {
            return;
        }
        synchronized (this) {
            if (layers.remove(layer)) {
                layer.attach(null);
            }
        }
        postInvalidate();
    }

    public synchronized Layer[] getLayers() {
        return layers.toArray(new Layer[layers.size()]);
    }

    /** @return the visible extent as a polygon, or null before the map has one */
    public synchronized Polygon getExtent() {
        return extent == null ? null : extent.toPolygon();
    }

    /** @return the centre of the visible extent, or null */
    public synchronized Point getCenter() {
        return extent == null ? null : extent.getCenter();
    }

    /** Moves the visible extent so that its centre is the point; the scale stays. */
    public void centerAt(Point point, boolean animated) {
        if (point == null) {
            return;
        }
        synchronized (this) {
            if (extent == null) {
                return;
            }
            double hw = extent.getWidth() / 2;
            double hh = extent.getHeight() / 2;
            extent = new Envelope(point.getX() - hw, point.getY() - hh, point.getX() + hw, point.getY() + hh);
        }
        postInvalidate();
    }

    /** @return map units per screen pixel, or 0 before the map has an extent and a size */
    public synchronized double getResolution() {
        if (extent == null || getWidth() <= 0) {
            return 0;
        }
        return extent.getWidth() / getWidth();
    }

    /** @return the map point under the screen pixel, or null before the map has an extent and a size */
    public synchronized Point toMapPoint(float x, float y) {
        if (extent == null || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        return new Point(extent.getXMin() + x * extent.getWidth() / getWidth(),
                extent.getYMax() - y * extent.getHeight() / getHeight());
    }

    /** @return the screen pixel of the map point, or null before the map has an extent and a size */
    public synchronized Point toScreenPoint(Point point) {
        if (point == null || extent == null || getWidth() <= 0 || getHeight() <= 0
                || extent.getWidth() <= 0 || extent.getHeight() <= 0) {
            return null;
        }
        return new Point((point.getX() - extent.getXMin()) * getWidth() / extent.getWidth(),
                (extent.getYMax() - point.getY()) * getHeight() / extent.getHeight());
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        tapListener = listener;
    }

    /** The extent e widened to the view's shape, keeping its centre (as it is for an unsized view). */
    private static Envelope fit(Envelope e, int w, int h) {
        if (w <= 0 || h <= 0) {
            return e.queryEnvelope();
        }
        double res = Math.max(e.getWidth() / w, e.getHeight() / h);
        if (res <= 0) {
            res = 1;
        }
        Point c = e.getCenter();
        return new Envelope(c.getX() - w * res / 2, c.getY() - h * res / 2, c.getX() + w * res / 2, c.getY() + h * res / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        synchronized (this) {
            if (extent != null) {
                extent = fit(extent, w, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            dragging = false;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                pan(event.getX() - lastX, event.getY() - lastY);
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        case MotionEvent.ACTION_UP:
            if (!dragging && tapListener != null) {
                tapListener.onSingleTap(event.getX(), event.getY());
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }

    /** Moves the map with the finger by dx, dy pixels. */
    private void pan(float dx, float dy) {
        synchronized (this) {
            if (extent == null || getWidth() <= 0) {
                return;
            }
            double res = extent.getWidth() / getWidth();
            extent = new Envelope(extent.getXMin() - dx * res, extent.getYMin() + dy * res,
                    extent.getXMax() - dx * res, extent.getYMax() + dy * res);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Envelope e;
        Layer[] all;
        synchronized (this) {
            e = extent;
            all = layers.toArray(new Layer[layers.size()]);
        }
        if (e == null || getWidth() <= 0) {
            return;
        }
        double res = e.getWidth() / getWidth();
        for (Layer layer : all) {
            if (layer instanceof TiledServiceLayer) {
                ((TiledServiceLayer) layer).draw(canvas, this, e, res);
            } else if (layer instanceof GraphicsLayer) {
                ((GraphicsLayer) layer).draw(canvas, this);
            }
        }
    }
}
