/*
 * Static entry points turn marker messages into calls on the single registered Callback, which
 * MarkerManager sets. Click strings are parsed by Marker.fromUnityString before the callback is
 * checked, and with no callback registered the event is dropped.
 */
package com.pelrenex.unitygltf;

class MarkerPlugin {

    private static MarkerPlugin sInstance;

    private Callback listener;

    private MarkerPlugin() {}

    void setCallback(Callback callback) {
        this.listener = callback;
    }

    public static void ReturnOnMarkerClickAndroid(String data) {
        Marker marker = Marker.fromUnityString(data);
        Callback listener = getInstance().listener;
        if (listener != null) {
            listener.onMarkerClick(marker);
        }
    }

    public static void ReturnOnMarkerManagerPerpared() {
        Callback listener = getInstance().listener;
        if (listener != null) {
            listener.onMarkerManagerPrepared();
        }
    }

    static MarkerPlugin getInstance() {
        // Lazy singleton; the inner check inside the lock stops two first calls from each building
        // one.
        if (sInstance == null) {
            synchronized (MarkerPlugin.class) {
                if (sInstance == null) {
                    sInstance = new MarkerPlugin();
                }
            }
        }
        return sInstance;
    }

    public interface Callback {
        void onMarkerClick(Marker marker);
        void onMarkerManagerPrepared();
    }
}
