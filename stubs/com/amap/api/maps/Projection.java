// Stands in for AMap's com.amap.api.maps.Projection: screen pixels <-> lat/lng by Web Mercator (256 px world at
// zoom 0, doubling per zoom level), the camera target at the view's centre, rotated by the camera bearing.
// Tilt is not modelled.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

/**
 * Converts between screen pixels and lat/lng and reports the visible region. It offers only these
 * conversions; AMap's Projection also converts into OpenGL space, through methods such as
 * toOpenGLLocation.
 */
public final class Projection {
    static final double TILE = 256;
    private static final double MAX_LAT = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return TILE * Math.pow(2, zoom);
    }

    static double[] toWorld(LatLng p, double size) {
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, p.latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double x = (p.longitude + 180) / 360 * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, double size) {
        x = ((x % size) + size) % size;
        y = Math.max(0, Math.min(size, y));
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize(camera.zoom);
        double[] t = toWorld(camera.target, size);
        double[] q = toWorld(latLng, size);
        double dx = q[0] - t[0];
        if (dx > size / 2) dx -= size;
        if (dx < -size / 2) dx += size;
        double dy = q[1] - t[1];
        double r = Math.toRadians(-camera.bearing);
        double sx = dx * Math.cos(r) - dy * Math.sin(r);
        double sy = dx * Math.sin(r) + dy * Math.cos(r);
        return new Point((int) Math.round(width / 2.0 + sx), (int) Math.round(height / 2.0 + sy));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double size = worldSize(camera.zoom);
        double[] t = toWorld(camera.target, size);
        double sx = x - width / 2.0;
        double sy = y - height / 2.0;
        double r = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(r) - sy * Math.sin(r);
        double dy = sx * Math.sin(r) + sy * Math.cos(r);
        return fromWorld(t[0] + dx, t[1] + dy, size);
    }

    public VisibleRegion getVisibleRegion() {
        LatLngBounds bounds = LatLngBounds.builder()
                .include(fromScreen(0, 0))
                .include(fromScreen(width, 0))
                .include(fromScreen(0, height))
                .include(fromScreen(width, height))
                .build();
        return new VisibleRegion(bounds);
    }
}
