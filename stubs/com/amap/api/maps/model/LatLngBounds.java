// Stands in for AMap's com.amap.api.maps.model.LatLngBounds: a lat/lng rectangle (it may cross the 180° meridian,
// then southwest.longitude > northeast.longitude). A Builder given no point builds bounds with null corners.
package com.amap.api.maps.model;

/**
 * A lat/lng rectangle; only contains(LatLng) can test it here, while AMap's LatLngBounds also
 * offers including, intersects and contains for another bounds.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Inclusive test; false for bounds built from no point. */
    public boolean contains(LatLng point) {
        if (point == null || southwest == null || northeast == null) return false;
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) return false;
        double lng = point.longitude;
        if (southwest.longitude <= northeast.longitude) {
            return lng >= southwest.longitude && lng <= northeast.longitude;
        }
        return lng >= southwest.longitude || lng <= northeast.longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return java.util.Objects.equals(southwest, other.southwest) && java.util.Objects.equals(northeast, other.northeast);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(southwest, northeast);
    }

    @Override
    public String toString() {
        return "southwest=" + southwest + " northeast=" + northeast;
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            if (point == null) return this;
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(west)) {
                west = lng;
                east = lng;
            } else if (!inLngRange(lng)) {
                // grow on the side that needs the smaller step, as a bounds on a sphere would
                if (eastward(east, lng) < eastward(lng, west)) {
                    east = lng;
                } else {
                    west = lng;
                }
            }
            return this;
        }

        private boolean inLngRange(double lng) {
            return west <= east ? (lng >= west && lng <= east) : (lng >= west || lng <= east);
        }

        private static double eastward(double from, double to) {
            double d = (to - from) % 360;
            return d < 0 ? d + 360 : d;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) return new LatLngBounds(null, null);
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
