// Stands in for AMap's com.amap.api.location.AMapLocation: one location fix (GCJ-02 latitude/longitude).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final String poiName;

    AMapLocation(double latitude, double longitude, String poiName) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.poiName = poiName;
    }

    public String getPoiName() {
        return poiName;
    }
}
