// Stand-in for the ArcGIS Runtime graphics layer (com.esri.android.map.GraphicsLayer): graphics
// kept by id, with the hit test on their screen positions.
package com.esri.android.map;

import android.graphics.Canvas;
import android.graphics.Path;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Graphics on the map, each under a unique id given by addGraphic. */
public class GraphicsLayer extends Layer {
    private final Map<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
    private int nextId = 1;

    public GraphicsLayer() {
    }

    /** @return the new graphic's id (unique within this layer), or -1 for null */
    public int addGraphic(Graphic graphic) {
        if (graphic == null) {
            return -1;
        }
        int id;
        synchronized (graphics) {
            id = nextId++;
            graphics.put(id, graphic);
        }
        refresh();
        return id;
    }

    /** Replaces the graphic under the id (nothing when there is none). */
    public void updateGraphic(int id, Graphic graphic) {
        synchronized (graphics) {
            if (graphic != null && graphics.containsKey(id)) {
                graphics.put(id, graphic);
            }
        }
        refresh();
    }

    /** Moves the graphic under the id to a new geometry, keeping its symbol. */
    public void updateGraphic(int id, Geometry geometry) {
        synchronized (graphics) {
            Graphic old = graphics.get(id);
            if (old != null) {
                graphics.put(id, new Graphic(geometry, old.getSymbol()));
            }
        }
        refresh();
    }

    public Graphic getGraphic(int id) {
        synchronized (graphics) {
            return graphics.get(id);
        }
    }

    public void removeAll() {
        synchronized (graphics) {
            graphics.clear();
        }
        refresh();
    }

    public int getNumberOfGraphics() {
        synchronized (graphics) {
            return graphics.size();
        }
    }

    /** @return the ids of all graphics, in the order they were added */
    public int[] getGraphicIDs() {
        synchronized (graphics) {
            int[] ids = new int[graphics.size()];
            int i = 0;
            for (Integer id : graphics.keySet()) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    /**
     * The point graphics whose marker, drawn centred on the point, lies within tolerance pixels of
     * the screen point (x, y). Empty when the layer is on no map or the map has no extent yet.
     */
    public int[] getGraphicIDs(float x, float y, int tolerance) {
        MapView view = getMapView();
        List<Integer> hits = new ArrayList<Integer>();
        if (view != null) {
            synchronized (graphics) {
                for (Map.Entry<Integer, Graphic> e : graphics.entrySet()) {
                    Geometry g = e.getValue().getGeometry();
                    if (!(g instanceof Point)) {
                        continue;
                    }
                    Point screen = view.toScreenPoint((Point) g);
                    if (screen == null) {
                        continue;
                    }
                    float halfW = 0;
                    float halfH = 0;
                    if (e.getValue().getSymbol() instanceof PictureMarkerSymbol) {
                        PictureMarkerSymbol s = (PictureMarkerSymbol) e.getValue().getSymbol();
                        halfW = s.getWidth() / 2f;
                        halfH = s.getHeight() / 2f;
                    }
                    if (Math.abs(screen.getX() - x) <= halfW + tolerance
                            && Math.abs(screen.getY() - y) <= halfH + tolerance) {
                        hits.add(e.getKey());
                    }
                }
            }
        }
        int[] ids = new int[hits.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = hits.get(i);
        }
        return ids;
    }

    /** Plain drawing: lines as paths, markers as their pictures. */
    void draw(Canvas canvas, MapView view) {
        List<Graphic> copy;
        synchronized (graphics) {
            copy = new ArrayList<Graphic>(graphics.values());
        }
        for (Graphic graphic : copy) {
            Geometry g = graphic.getGeometry();
            if (g instanceof Point && graphic.getSymbol() != null) {
                Point s = view.toScreenPoint((Point) g);
                if (s != null) {
                    graphic.getSymbol().draw(canvas, (float) s.getX(), (float) s.getY());
                }
            } else if (g instanceof MultiPath && graphic.getSymbol() instanceof SimpleLineSymbol) {
                MultiPath mp = (MultiPath) g;
                Path path = new Path();
                for (int p = 0; p < mp.getPathCount(); p++) {
                    for (int i = mp.getPathStart(p); i < mp.getPathEnd(p); i++) {
                        Point s = view.toScreenPoint(mp.getPoint(i));
                        if (s == null) {
                            return;
                        }
                        if (i == mp.getPathStart(p)) {
                            path.moveTo((float) s.getX(), (float) s.getY());
                        } else {
                            path.lineTo((float) s.getX(), (float) s.getY());
                        }
                    }
                }
                canvas.drawPath(path, ((SimpleLineSymbol) graphic.getSymbol()).toPaint());
            }
        }
    }
}
