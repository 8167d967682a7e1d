/*
 * Keeps one shared AMap location client and passes its position updates to a set of registered
 * listeners. The client is created lazily by worksFine, started when a listener registers or init
 * is called, and stopped once the listener set is empty. Each update is cached in latestLocation
 * and converted by transfer into a LocationInfo that holds the POI name and a LatLng. A new
 * listener gets the cached value at once with type Initial, and later updates arrive with type
 * Normal.
 */
package com.calnovia.bimgis.utils.location;

import android.support.annotation.Nullable;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.L;
import com.calnovia.bimgis.application.App;

import java.util.HashSet;
import java.util.Set;

public final class LocationUtil {

    private static LocationUtil sInstance;

    private LocationUtil(){
        worksFine();
    }

    private AMapLocationClient mLocationClient = null;
    private Set<LocationListener> listeners = new HashSet<>();
    private AMapLocation latestLocation = null;
    /**
     * Caches every update, even a null one, then stops the client if no listener remains. For
     * example, after init with no listeners, the first update stops the client again through
     * unregisterListener(null).
     */
    private AMapLocationListener rootListener = location -> {
        latestLocation = location;
        if(null != location){
            // iterate over a copy, a listener may unregister itself from its callback
            for (LocationListener listener : new HashSet<>(listeners)) {
                listener.onLocationChanged(transfer(location),LocationListener.Type.Normal);
            }
        }
        if(Checker.isEmpty(listeners)) unregisterListener(null);
    };

    public void registerListener(LocationListener listener){
        L.v("register listener:"+listener.hashCode());
        if(!worksFine())return;
        listeners.add(listener);
        // This runs before the client is started, so the value is null until a first update has
        // arrived.
        listener.onLocationChanged(transfer(latestLocation), LocationListener.Type.Initial);
        // The client is started only when it is not already running, so registering more listeners
        // leaves a running client as it is.
        if(!mLocationClient.isStarted()){
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Nullable
    public LocationInfo getLatestLocation(){
        return transfer(latestLocation);
    }

    public void unregisterListener(LocationListener listener){
        L.v("unregister listener:"+(listener!=null? listener.hashCode():"null"));
        listeners.remove(listener);
        if(!worksFine()) return;
        // The client is stopped only when the set is empty and the client is running, so the other
        // listeners keep getting updates.
        if(listeners.size()==0&&mLocationClient!=null&&mLocationClient.isStarted())
            mLocationClient.stopLocation();
    }

    /**
     * Unregistering the last listener stops the client, which is then released and the cache
     * cleared. A later register or init builds a new client through worksFine.
     */
    public void destroy(){
        // iterate over a copy, unregisterListener removes from the set
        for (LocationListener listener : new HashSet<>(listeners)) {
            unregisterListener(listener);
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        latestLocation = null;
    }

    public void init(){
        if(!worksFine())return;
        mLocationClient.startLocation();
    }

    // lazily creates and configures the location client
    private boolean worksFine(){
        if(mLocationClient==null){
            // A newly created client starts with an empty listener set.
            listeners.clear();
            mLocationClient = new AMapLocationClient(App.getInstance().getApplicationContext());
            mLocationClient.setLocationListener(rootListener);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
            mLocationClient.setLocationOption(option);
        }
        return null!=mLocationClient;
    }

    public static LocationUtil getInstance(){
        if(null == sInstance){
            synchronized (LocationUtil.class){
                if(null == sInstance){
                    sInstance = new LocationUtil();
                }
            }
        }
        return sInstance;
    }

    public static class LocationInfo{
        private LatLng latLngGaoDe;
        private String poiName;
        private LocationInfo(){}
        public String getPoiName() {
            return poiName;
        }
        public LatLng getLatLngGaoDe() {
            return latLngGaoDe;
        }
    }

    @Nullable
    private static LocationInfo transfer(@Nullable AMapLocation aMapLocation){
        // A null location gives null. Otherwise each call builds a new LocationInfo, with latitude
        // and longitude passed in that order.
        if(null == aMapLocation) return null;
        LocationInfo info = new LocationInfo();
        info.poiName = aMapLocation.getPoiName();
        info.latLngGaoDe = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        return info;
    }

    public interface LocationListener{

        void onLocationChanged(@Nullable LocationInfo location,Type type);

        enum Type{
            Normal,
            Initial,
            Manual
        }
    }
}
