// Stands in for AMap's com.amap.api.maps.model.PolylineOptions: the style a polyline is added with
// (AMap.addPolyline copies it, so one options object may serve many lines).
package com.amap.api.maps.model;

public final class PolylineOptions {
    float width = 10f;
    int color = 0xFF000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
