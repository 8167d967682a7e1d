// Stands in for AMap's com.amap.api.location.AMapLocationClient. There is no device here: while started, it delivers
// a fix on the main thread at once and then every option interval, taken from the system property
// "amap.location" = "<latitude>,<longitude>" in WGS-84 degrees (what a GPS reads; read at each fix, so a test may
// move the device), converted to GCJ-02 as AMap's fixes are. Default: 39.9902,116.31035, inside the building
// "一号办公楼" of the replacement server's data (stubs/backend/data.json); stubs/amap/pois.json has places around it.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "amap.location";
    public static final String DEFAULT_LOCATION = "39.9902,116.31035";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation fix = currentFix();
            handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(fix);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation currentFix() {
        String value = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION);
        String[] parts = value.split(",");
        if (parts.length != 2) {
            // A malformed property throws on the main thread here; AMap reports location failures
            // through the fix's error code instead of throwing.
            throw new IllegalArgumentException(LOCATION_PROPERTY + " must be \"<latitude>,<longitude>\", got " + value);
        }
        LatLng wgs84 = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        LatLng gcj02 = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS).coord(wgs84).convert();
        return new AMapLocation(gcj02.latitude, gcj02.longitude, "");
    }
}
