/*
 * Wraps the reply's result object, which holds the tiling and the map bounds.
 */
package com.velvimex.map.net.bean.mapinitinfo;

/**
 * Reply of getTileMapInfo: {"result":{"tileInfo":{...},"fullBounds":{...},"initialBounds":{...}}}.
 */
public class MapInitInfo {
    private Result result;

    public MapInitInfo() {
    }

    public Result getResult() {
        return result;
    }
}
