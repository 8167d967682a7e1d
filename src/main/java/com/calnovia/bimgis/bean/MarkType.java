/*
 * Pairs a gltf model id with its name; toString returns the name alone, so wherever an instance is
 * shown as text only the name appears.
 */
package com.calnovia.bimgis.bean;

import android.support.annotation.NonNull;

public class MarkType {
    private int gltfId;
    private String gltfName;

    public int getGltfId() {
        return gltfId;
    }

    public void setGltfId(int gltfId) {
        this.gltfId = gltfId;
    }

    public String getGltfName() {
        return gltfName;
    }

    public void setGltfName(String gltfName) {
        this.gltfName = gltfName;
    }

    @NonNull
    @Override
    public String toString() {
        return this.gltfName;
    }
}
