/*
 * Read-only holder of one scene id; no setter writes the field.
 */
package com.calnovia.bimgis.bean;

/**
 * createGridBim 的返回数据：{sceneId}
 */
public class GridBIMResponse {
    private String sceneId;

    public String getSceneId() {
        return sceneId;
    }
}
