// Stands in for AMap's com.amap.api.maps.model.Polyline: a line overlay whose points are set after it is added.
// Equality is identity.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private List<LatLng> points = new ArrayList<>();

    /** Called by the stand-in's AMap.addPolyline. */
    public Polyline(AMap map) {
        this.map = map;
    }

    public void remove() {
        map.removeOverlay(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }
}
