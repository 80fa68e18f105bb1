package com.velvimex.map.net.bean.mapinitinfo;

/**
 * The "result" of the tile map info reply: the tiling of the map and its bounds.
 */
public class Result {
    private TileInfo tileInfo;
    private JtEnvelope fullBounds;
    private JtEnvelope initialBounds;

    public TileInfo getTileInfo() {
        return tileInfo;
    }

    public JtEnvelope getFullBounds() {
        return fullBounds;
    }

    public JtEnvelope getInitialBounds() {
        return initialBounds;
    }
}
