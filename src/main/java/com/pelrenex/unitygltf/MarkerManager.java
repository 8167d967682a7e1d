/*
 * Creates markers in Unity and keeps each created Marker in a map by id, so one id yields one Java
 * object and a reported click can be mapped back to it. Click and ready signals arrive through the
 * MarkerPlugin singleton, whose callback this class installs. The ready signal is remembered in a
 * flag so that listeners set later are still told.
 */
package com.pelrenex.unitygltf;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

/**
 * marker管理类
 */
public class MarkerManager extends Manager {

    private OnMarkerManagerPreparedListener mOnMarkerManagerPreparedListener;

    private OnMarkerClickListener onMarkerClickListener;

    /**
     * Package-visible so that Marker.remove can take its own entry out.
     */
    HashMap<String, Marker> markerHashMap = new HashMap<>();

    private boolean prepared = false;

    private MarkerPlugin markerPlugin;

    MarkerManager() {
        markerPlugin = MarkerPlugin.getInstance();
        markerPlugin.setCallback(cb);
    }

    private MarkerPlugin.Callback cb = new MarkerPlugin.Callback() {
        @Override
        public void onMarkerClick(Marker marker) {
            if (onMarkerClickListener != null) {
                Marker storedMarker = null;
                // A click for a stored id refreshes that marker from the parsed data and passes it
                // on. For an unknown id, the freshly parsed marker, which has no manager link, is
                // passed instead. With no click listener, nothing is refreshed.
                if (markerHashMap.containsKey(marker.getId())) {
                    storedMarker = markerHashMap.get(marker.getId());
                    if (storedMarker != null) {
                        storedMarker.applyFromU3DData(marker);
                    }
                }
                onMarkerClickListener.onMarkerClick(storedMarker != null ? storedMarker : marker);
            }
        }

        @Override
        public void onMarkerManagerPrepared() {
            prepared = true;
            if (mOnMarkerManagerPreparedListener != null) {
                mOnMarkerManagerPreparedListener.onMarkerManagerPrepared();
            }
        }
    };

    /**
     * 添加marker
     * @param id 唯一ID
     * @param path 显示路径
     */
    public Marker addMarkerByFile(String id, String path) {
        // An existing id returns the stored marker without sending anything, so the new path is
        // ignored; use setPath to change it.
        if (markerHashMap.get(id) != null) {
            Log.d("MarkerManager", "marker exist return");
            return markerHashMap.get(id);
        }
        UnityPlayer.UnitySendMessage("MarkerManager", "AddMarkerAndroid", id + "^" + path);
        // The message is sent before the marker is stored. The stored marker records the path but
        // has no position until one is set.
        Marker marker = new Marker(id, path);
        markerHashMap.put(id, marker);
        marker.setMarkerManager(this);
        return marker;
    }

    /**
     * 添加marker
     * @param id id
     * @param uColor1 颜色1
     * @param uColor2 颜色2
     * @param floor 用来获取颜色1和颜色2之间的渐变色
     */
    public Marker addMarkerByColor(String id, U3DColor uColor1, U3DColor uColor2, float floor) {
        if (markerHashMap.get(id) != null) {
            Log.d("MarkerManager", "marker exist return");
            return markerHashMap.get(id);
        }
        UnityPlayer.UnitySendMessage("MarkerManager", "AddMarkerByColorAndroid", id + "^"
                + uColor1.toParameter() + "^" + uColor2.toParameter() + "^" + floor);
        // The colors and floor are sent but not stored, so this marker's filePath stays null.
        Marker marker = new Marker(id);
        markerHashMap.put(id, marker);
        marker.setMarkerManager(this);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnMarkerManagerPreparedListener(OnMarkerManagerPreparedListener listener) {
        this.mOnMarkerManagerPreparedListener = listener;
        // Late registration is called at once; null just clears the listener.
        if (prepared && listener != null) {
            mOnMarkerManagerPreparedListener.onMarkerManagerPrepared();
        }
    }

    @Override
    void onDestroy() {
        markerPlugin.setCallback(null);
        // Markers keep their manager reference after clear, so a later remove only removes from the
        // empty map.
        markerHashMap.clear();
        cb = null;
    }

    public interface OnMarkerManagerPreparedListener {
        void onMarkerManagerPrepared();
    }

    public interface OnMarkerClickListener {
        void onMarkerClick(Marker marker);
    }
}
