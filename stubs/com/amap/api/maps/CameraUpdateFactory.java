// Stands in for AMap's com.amap.api.maps.CameraUpdateFactory: the camera changes the app asks for.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit the view less the padding on each side. A view
     * too small for the padding keeps the zoom; null bounds, or bounds built from no point, change nothing.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            if (bounds == null || bounds.southwest == null || bounds.northeast == null) return c;
            double[] sw = Projection.toWorld(bounds.southwest, Projection.TILE);
            double[] ne = Projection.toWorld(bounds.northeast, Projection.TILE);
            if (ne[0] < sw[0]) ne[0] += Projection.TILE; // crosses the 180° meridian
            double spanX = ne[0] - sw[0];
            double spanY = sw[1] - ne[1];
            LatLng centre = Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, Projection.TILE);
            int availW = w - 2 * padding;
            int availH = h - 2 * padding;
            float zoom = c.zoom;
            if (availW > 0 && availH > 0) {
                double scale = Math.min(spanX > 0 ? availW / spanX : Double.MAX_VALUE,
                        spanY > 0 ? availH / spanY : Double.MAX_VALUE);
                zoom = (float) (Math.log(scale) / Math.log(2));
            }
            return new CameraPosition(centre, zoom, c.tilt, c.bearing);
        });
    }

    public static CameraUpdate changeTilt(float tilt) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom, tilt, c.bearing));
    }

    public static CameraUpdate changeBearing(float bearing) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom, c.tilt, bearing));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, c.zoom - 1, c.tilt, c.bearing));
    }
}
