// Stands in for AMap's com.amap.api.maps.model.PolylineOptions: the style a polyline is added with. Nothing is
// drawn, so the setters keep nothing.
package com.amap.api.maps.model;

public final class PolylineOptions {
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
