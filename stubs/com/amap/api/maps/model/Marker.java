// Stands in for AMap's com.amap.api.maps.model.Marker: a point overlay on the map. The instance AMap.addMarker returns
// is the one every listener later receives; equality is identity.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    /** Icon size assumed for hit-testing when the icon has no decodable bitmap. */
    private static final int DEFAULT_ICON_PX = 48;

    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private boolean visible;
    private final float zIndex;
    private boolean infoWindowEnable;
    private Object object;
    private Animation animation;
    private boolean removed;

    /** Called by the stand-in's AMap.addMarker, which keeps the returned marker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
        this.infoWindowEnable = options.infoWindowEnable;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        animation = null;
        map.removeOverlay(this);
    }

    public void showInfoWindow() {
        if (!removed && infoWindowEnable) map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) map.hideInfoWindow(this);
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) map.hideInfoWindow(this);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the set animation: onAnimationStart now, onAnimationEnd after its duration on the main thread (never from
     * inside this call), unless the marker was removed or given another animation meanwhile.
     */
    public boolean startAnimation() {
        final Animation started = animation;
        if (started == null || removed) return false;
        // Only the listener callbacks are imitated; AMap's Marker also plays the animation on the
        // map.
        started.notifyStart();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (removed || animation != started || map.isDestroyed()) return;
            started.notifyEnd();
        }, Math.max(0, started.getDuration()));
        return true;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Screen rectangle of the icon (anchor at the projected position); null when the marker is hidden. */
    public Rect getScreenRect(Projection projection, Context context) {
        if (removed || !visible || position == null) return null;
        Point p = projection.toScreenLocation(position);
        Bitmap bitmap = icon != null ? icon.getBitmap(context) : null;
        int w = bitmap != null ? bitmap.getWidth() : DEFAULT_ICON_PX;
        int h = bitmap != null ? bitmap.getHeight() : DEFAULT_ICON_PX;
        int left = Math.round(p.x - anchorU * w);
        int top = Math.round(p.y - anchorV * h);
        return new Rect(left, top, left + w, top + h);
    }
}
