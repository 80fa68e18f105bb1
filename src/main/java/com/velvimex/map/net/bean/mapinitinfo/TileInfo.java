/*
 * Describes a tile cache's layout: tile dimensions, DPI, image format, compression setting,
 * spatial reference, origin and an ordered list of levels of detail, each filled through its
 * setter. getScale and getRes turn that level list into parallel double arrays with one entry per
 * level in list order, so index i of both arrays describes the same level. Those two getters also
 * keep their last result in the scale and res fields, which nothing else writes.
 */
package com.velvimex.map.net.bean.mapinitinfo;

import com.esri.core.geometry.SpatialReference;

import java.util.List;

/**
 * 地图文件xml
 */

public class TileInfo {
    /**
     * Rows : 256
     * Cols : 256
     * Dpi : 96
     * Format : PNG8
     * CompressionQuality : 0
     * SpatialReference : {"Wkt":"GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"Degree\",0.0174532925199433]]","Wkid":"4326"}
     * Origin : {"X":-300,"Y":300}
     * LODs : [{"Level":"0","Resolution":"0.703125","Scale":"295497598.570997"},{"Level":"1","Resolution":"0.3515625","Scale":"147748799.28549799"},{"Level":"2","Resolution":"0.17578125","Scale":"73874399.642749"},{"Level":"3","Resolution":"0.087890625","Scale":"36937199.821374497"},{"Level":"4","Resolution":"0.0439453125","Scale":"18468599.910687199"},{"Level":"5","Resolution":"0.02197265625","Scale":"9234299.9553436004"},{"Level":"6","Resolution":"0.010986328125","Scale":"4617149.9776718002"},{"Level":"7","Resolution":"0.0054931640625","Scale":"2308574.9888359001"},{"Level":"8","Resolution":"0.00274658203125","Scale":"1154287.49441795"},{"Level":"9","Resolution":"0.001373291015625","Scale":"577143.74720897502"},{"Level":"10","Resolution":"0.0006866455078125","Scale":"288571.87360448798"},{"Level":"11","Resolution":"0.00034332275390625","Scale":"144285.93680224399"},{"Level":"12","Resolution":"0.000171661376953125","Scale":"72142.968401121993"},{"Level":"13","Resolution":"8.58306884765625E-05","Scale":"36071.484200560997"},{"Level":"14","Resolution":"4.29153442382813E-05","Scale":"18035.7421002805"},{"Level":"15","Resolution":"2.14576721191406E-05","Scale":"9017.8710501402504"},{"Level":"16","Resolution":"1.07288360595703E-05","Scale":"4508.9355250701301"},{"Level":"17","Resolution":"5.36441802978516E-06","Scale":"2254.4677625350701"},{"Level":"18","Resolution":"2.68220901489258E-06","Scale":"1127.23388126754"},{"Level":"19","Resolution":"1.34110450744629E-06","Scale":"563.61694063377002"}]
     * LevelOffset : 0
     * LevelSequence : 0
     * LevelStart : 0
     * LevelMax : 19
     * ZoomOffset : 0
     */

    private String tiledServer;
    /**
     * Integer fields are stored exactly as set; no setter checks for zero or negative values.
     */
    private int rows;
    private int cols;
    private int dpi;
    private String format;
    private String compressionQuality;
    /**
     * Uses the Esri geometry SpatialReference type, so whatever fills this object must supply that
     * type rather than the raw Wkt and Wkid pair.
     */
    private SpatialReference spatialReference;
    private Origin origin;
    /**
     * Source for getScale and getRes; both read it at call time, so a later setLods changes what
     * the next call returns.
     */
    private List<Lod> lods;
    /**
     * These four level values are kept as strings, unlike the int zoomOffset, so any arithmetic on
     * them needs parsing first.
     */
    private String levelOffset;
    private String levelSequence;
    private String levelStart;
    private String levelMax;
    private int zoomOffset;
    /**
     * Caches for getScale and getRes; they start null and are only assigned inside those getters.
     */
    private double[] scale=null;
    private double[] res=null;

    public String getTiledServer() {
        return tiledServer;
    }

    public void setTiledServer(String tiledServer) {
        this.tiledServer = tiledServer;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int cols) {
        this.cols = cols;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getCompressionQuality() {
        return compressionQuality;
    }

    public void setCompressionQuality(String compressionQuality) {
        this.compressionQuality = compressionQuality;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    public void setSpatialReference(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public List<Lod> getLods() {
        return lods;
    }

    public void setLods(List<Lod> lods) {
        this.lods = lods;
    }

    public String getLevelOffset() {
        return levelOffset;
    }

    public void setLevelOffset(String levelOffset) {
        this.levelOffset = levelOffset;
    }

    public String getLevelSequence() {
        return levelSequence;
    }

    public void setLevelSequence(String levelSequence) {
        this.levelSequence = levelSequence;
    }

    public String getLevelStart() {
        return levelStart;
    }

    public void setLevelStart(String levelStart) {
        this.levelStart = levelStart;
    }

    public String getLevelMax() {
        return levelMax;
    }

    public void setLevelMax(String levelMax) {
        this.levelMax = levelMax;
    }

    public int getZoomOffset() {
        return zoomOffset;
    }

    public void setZoomOffset(int zoomOffset) {
        this.zoomOffset = zoomOffset;
    }


    /**
     * Builds a fresh array from lods on each call when the list is non-empty: with three levels it
     * returns a length-3 array holding each level's scale in list order, not re-sorted by level
     * number. When lods is null or empty the field is returned untouched, which is null unless an
     * earlier call had filled it.
     */
    public double[] getScale() {
        if(lods!=null && lods.size()>0){
            scale=new double[lods.size()];
            for(int i=0;i<lods.size();i++){
                scale[i]=lods.get(i).getScale();
            }
        }
        return scale;
    }

    /**
     * Same pattern as getScale, for resolutions: res[i] comes from lods.get(i), so the two arrays
     * line up index by index when taken from the same list.
     */
    public double[] getRes() {
        if(lods!=null && lods.size()>0){
            res=new double[lods.size()];
            for(int i=0;i<lods.size();i++){
                res[i]=lods.get(i).getResolution();
            }
        }
        return res;
    }
}
