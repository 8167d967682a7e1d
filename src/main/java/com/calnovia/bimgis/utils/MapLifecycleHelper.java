/*
 * Forwards lifecycle events from a host screen to an AMap map view, held as either a MapView or a
 * TextureMapView and driven by a runtime type check in each private map method. handleMapLifecycle
 * creates the map at once and then relays the fragment's resume, pause, save-state and destroy
 * events through a listener that removes itself on destroy. mCallback relays activity callbacks
 * only for the activity whose class name equals tag, and it unregisters itself from App when that
 * activity is destroyed.
 */
package com.calnovia.bimgis.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.base.BaseLifecycleFragment;

public class MapLifecycleHelper {
    /**
     * Declared as Object so either view type fits; any other type makes every map call a no-op.
     */
    private Object mapView;
    private String tag;

    public MapLifecycleHelper(@NonNull MapView mapView) {
        this.mapView = mapView;
    }

    public MapLifecycleHelper(@NonNull TextureMapView mapView) {
        this.mapView = mapView;
    }

    public void handleMapLifecycle(@NonNull BaseLifecycleFragment fragment, Bundle savedInstanceState) {
        // The map is created before the listener is set, so onCreate always precedes any resume
        // the fragment relays.
        mapOnCreate(savedInstanceState);
        fragment.setLifecycleListener(new BaseLifecycleFragment.SimpleFragmentLifecycleListener() {
            @Override
            public void onResume(boolean isVisibleToUser) {
                mapOnResume();
            }

            @Override
            public void onPause() {
                mapOnPause();
            }

            @Override
            public void onDestroy() {
                mapOnDestroy();
                // Clearing the listener after destroy stops later fragment events from reaching
                // the destroyed map.
                fragment.setLifecycleListener(null);
            }

            @Override
            public void onSaveInstanceState(@NonNull Bundle outState) {
                mapOnSaveInstanceState(outState);
            }
        });
    }

    /**
     * Receives callbacks for every activity in the app, so each method filters on the class name
     * before touching the map.
     */
    private Application.ActivityLifecycleCallbacks mCallback = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            super.onActivityResumed(activity);
            if (isNotTarget(activity)) {
                return;
            }
            mapOnResume();
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            super.onActivityPaused(activity);
            if (isNotTarget(activity)) {
                return;
            }
            mapOnPause();
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            super.onActivityDestroyed(activity);
            // Logged before the filter, so every destroyed activity shows up, not only the target.
            Log.e("yk", tag + " onActivityDestroyed " + activity.getClass().getName());
            if (isNotTarget(activity)) {
                return;
            }
            mapOnDestroy();
            // Unregistering after the target's destroy stops further callbacks from reaching the
            // destroyed map.
            App.getInstance().unregisterActivityLifecycleCallbacks(mCallback);
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            super.onActivitySaveInstanceState(activity, outState);
            if (isNotTarget(activity)) {
                return;
            }
            mapOnSaveInstanceState(outState);
        }

        private boolean isNotTarget(Activity activity) {
            // The full class name must match exactly; TextUtils.equals handles nulls, so a null
            // tag matches no activity.
            return !TextUtils.equals(activity.getClass().getName(),tag);
        }
    };

    private void mapOnCreate(Bundle savedInstanceState) {
        // Each map method checks TextureMapView first, then MapView, and does nothing for any
        // other object.
        if (mapView instanceof TextureMapView) {
            ((TextureMapView) mapView).onCreate(savedInstanceState);
        } else if (mapView instanceof MapView) {
            ((MapView) mapView).onCreate(savedInstanceState);
        }
    }

    private void mapOnResume() {
        if (mapView instanceof TextureMapView) {
            ((TextureMapView) mapView).onResume();
        } else if (mapView instanceof MapView) {
            ((MapView) mapView).onResume();
        }
    }

    private void mapOnPause() {
        if (mapView instanceof TextureMapView) {
            ((TextureMapView) mapView).onPause();
        } else if (mapView instanceof MapView) {
            ((MapView) mapView).onPause();
        }
    }

    private void mapOnDestroy() {
        if (mapView instanceof TextureMapView) {
            ((TextureMapView) mapView).onDestroy();
        } else if (mapView instanceof MapView) {
            ((MapView) mapView).onDestroy();
        }
    }

    private void mapOnSaveInstanceState(@NonNull Bundle outState) {
        if (mapView instanceof TextureMapView) {
            ((TextureMapView) mapView).onSaveInstanceState(outState);
        } else if (mapView instanceof MapView) {
            ((MapView) mapView).onSaveInstanceState(outState);
        }
    }

}
