package com.velvimex.map.net.bean.defaultmapname;

/**
 * Reply of getDefaultTileMapName: {"result":"name1,name2"}, the first name is the default map.
 */
public class DefaultTileMapNameInfo {
    private String result;

    public DefaultTileMapNameInfo() {
    }

    public String getResult() {
        return result;
    }
}
