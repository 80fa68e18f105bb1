/*
 * Carries one map element record as plain fields: identifiers for the device, organisation, map
 * and element, a display style, numeric and string type codes, and a location as WKT text. Every
 * accessor just stores or returns a field except getPoint, which parses that WKT into an Esri
 * Point each time it is called, with no caching.
 */
package com.velvimex.map.net.bean.pointlist;

import com.esri.core.geometry.Point;
import com.velvimex.map.control.GeometryUtils;

public class PointInfo {

    /**
     * cameraType : dome
     * deviceIndexCode : 3686f06b329849c2bcf2af1003fa520c
     * orgId : 30b9e8ac33434af29815af61aa4be80d
     * id : 34cbeed3ddcf4e1781ed51d143861482
     * mapId : 3075451d652a4c0492eede62f8c147f3
     * elementId : 286f671e9d1a47958309f61847d7b551
     * style : {"angle":"0","color":"#FFFFFF","iconIndex":"80","iconPath":"etzy/1c2b1488d9ed4116826184c486cb9f6d.png"}
     * name : -测试
     * subResType : 0
     * elementType : 1
     * resType : 1
     * indexCode : 81fd08b0-9fd1-4f80-8c9b-c45c433cc6b2
     * geometry : POINT(102.95489502 31.89141703)
     */

    private String cameraType;
    private String deviceIndexCode;
    private String orgId;
    private String id;
    private String mapId;
    private String elementId;
    /**
     * Style stays as raw text, like the JSON object in the sample above; nothing here parses it.
     */
    private String style;
    private String name;
    /**
     * subResType and resType are ints while elementType is a String, so type codes are compared
     * differently depending on the field.
     */
    private int subResType;
    private String elementType;
    private int resType;
    private String indexCode;
    /**
     * Location as WKT text, such as POINT(x y); only getPoint interprets it, and setGeometry does
     * not validate it.
     */
    private String geometry;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getDeviceIndexCode() {
        return deviceIndexCode;
    }

    public void setDeviceIndexCode(String deviceIndexCode) {
        this.deviceIndexCode = deviceIndexCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSubResType() {
        return subResType;
    }

    public void setSubResType(int subResType) {
        this.subResType = subResType;
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    /**
     * Delegates parsing to GeometryUtils.WKTToGeometry and casts the result, so if the parser
     * returns a non-Point geometry, for example from a LINESTRING, the cast throws
     * ClassCastException.
     */
    public Point getPoint(){
        Point point= (Point) GeometryUtils.WKTToGeometry(geometry);
        return point;
    }
}
