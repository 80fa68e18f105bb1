// Stand-in for the ArcGIS Runtime tiled layer (com.esri.android.map.TiledServiceLayer): keeps its
// spatial reference, extents and tiling scheme; the map asks it for the tiles it shows.
package com.esri.android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A layer of square tiles fetched through getTile(level, col, row). */
public abstract class TiledServiceLayer extends Layer {
    private final String url;
    private SpatialReference spatialReference;
    private Envelope fullExtent;
    private Envelope initialExtent;
    private TileInfo tileInfo;
    private final Map<String, Bitmap> tiles = new HashMap<String, Bitmap>();
    private final Set<String> asked = new HashSet<String>();
    private final ExecutorService loader = Executors.newSingleThreadExecutor();

    public TiledServiceLayer(String url) {
        this.url = url;
    }

    /** Called by subclasses once their settings are made. */
    protected void initLayer() {
    }

    public String getUrl() {
        return url;
    }

    protected void setDefaultSpatialReference(SpatialReference sr) {
        spatialReference = sr;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    protected void setFullExtent(Envelope envelope) {
        fullExtent = envelope;
    }

    public Envelope getFullExtent() {
        return fullExtent;
    }

    protected void setInitialExtent(Envelope envelope) {
        initialExtent = envelope;
    }

    public Envelope getInitialExtent() {
        return initialExtent;
    }

    protected void setTileInfo(TileInfo info) {
        tileInfo = info;
    }

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    /** @return the bytes of a tile image (levels from 0, rows from the top) */
    protected abstract byte[] getTile(int level, int col, int row) throws Exception;

    /** The level whose resolution is the finest not finer than res (metres per pixel). */
    int levelFor(double res) {
        int level = 0;
        for (int i = 0; i < tileInfo.resolutions.length; i++) {
            if (tileInfo.resolutions[i] >= res * 0.999) {
                level = i;
            }
        }
        return level;
    }

    /** Fetches (once each, on its own thread) and draws the tiles covering the visible extent. */
    void draw(Canvas canvas, MapView view, Envelope extent, double res) {
        if (tileInfo == null || tileInfo.resolutions.length == 0) {
            return;
        }
        int level = levelFor(res);
        double tileSpan = tileInfo.resolutions[level] * tileInfo.tileWidth;
        int col0 = (int) Math.floor((extent.getXMin() - tileInfo.origin.getX()) / tileSpan);
        int col1 = (int) Math.floor((extent.getXMax() - tileInfo.origin.getX()) / tileSpan);
        int row0 = (int) Math.floor((tileInfo.origin.getY() - extent.getYMax()) / tileSpan);
        int row1 = (int) Math.floor((tileInfo.origin.getY() - extent.getYMin()) / tileSpan);
        int max = 1 << level;
        for (int row = Math.max(0, row0); row <= Math.min(row1, max - 1); row++) {
            for (int col = Math.max(0, col0); col <= Math.min(col1, max - 1); col++) {
                Bitmap bitmap = tile(level, col, row);
                if (bitmap != null) {
                    Point tl = view.toScreenPoint(new Point(tileInfo.origin.getX() + col * tileSpan,
                            tileInfo.origin.getY() - row * tileSpan));
                    Point br = view.toScreenPoint(new Point(tileInfo.origin.getX() + (col + 1) * tileSpan,
                            tileInfo.origin.getY() - (row + 1) * tileSpan));
                    if (tl != null && br != null) {
                        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                                new RectF((float) tl.getX(), (float) tl.getY(), (float) br.getX(), (float) br.getY()), null);
                    }
                }
            }
        }
    }

    private Bitmap tile(final int level, final int col, final int row) {
        final String key = level + "/" + col + "/" + row;
        synchronized (tiles) {
            if (tiles.containsKey(key)) {
                return tiles.get(key);
            }
            if (!asked.add(key)) {
                return null;
            }
        }
        loader.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] data = getTile(level, col, row);
                    if (data != null && data.length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                synchronized (tiles) {
                    tiles.put(key, bitmap);
                }
                refresh();
            }
        });
        return null;
    }

    /** The tiling scheme: origin (top left), scale and resolution of each level, tile size. */
    public static class TileInfo {
        final Point origin;
        final double[] scales;
        final double[] resolutions;
        final int dpi;
        final int tileWidth;
        final int tileHeight;

        /**
         * The levels argument is ignored in this stub, and the number of levels comes only from
         * the length of resolutions; the ArcGIS Runtime TileInfo keeps the level count and returns
         * it from getLevels.
         */
        public TileInfo(Point origin, double[] scales, double[] resolutions, int levels, int dpi,
                int tileWidth, int tileHeight) {
            this.origin = origin;
            this.scales = scales;
            this.resolutions = resolutions;
            this.dpi = dpi;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }

        public Point getOrigin() {
            return origin;
        }
    }
}
