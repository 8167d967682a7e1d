// Stands in for AMap's com.amap.api.maps.AMap: the map model behind a MapView. It keeps the camera, the map type and
// the overlays (markers, polygons, polylines); camera changes made by the app reach OnCameraChangeListener on the
// main thread after the call returns; taps and drags on the view are dispatched to the touch, info-window, marker
// and map-click listeners. Nothing is rendered.
package com.amap.api.maps;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final String STATE_KEY = "amap.camera";

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    // the map opens over central Beijing at city zoom until the app moves the camera
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private LatLngBounds statusLimits;
    private boolean destroyed;

    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapTouchListener mapTouchListener;

    private Marker infoWindowMarker;
    private View infoWindowView;

    // touch tracking
    private boolean tracking;
    private boolean dragging;
    private boolean panned;
    private float downX, downY, lastX, lastY;

    AMap(MapView view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** Like moveCamera: the camera is at its new place at once, the listener hears of it on the main thread. */
    public void animateCamera(CameraUpdate update) {
        // Unlike AMap, which moves the camera over a short animation and reports the intermediate
        // positions, this stub jumps straight to the end and reports the end position once to both
        // callbacks.
        changeCamera(update);
    }

    private void changeCamera(CameraUpdate update) {
        if (destroyed || update == null) return;
        CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight());
        if (!setCamera(next)) return;
        final CameraPosition moved = camera;
        handler.post(() -> {
            OnCameraChangeListener l = cameraChangeListener;
            if (l != null) {
                l.onCameraChange(moved);
                l.onCameraChangeFinish(moved);
            }
        });
    }

    /** Clamps and stores the camera; false when nothing changed. */
    private boolean setCamera(CameraPosition next) {
        if (next.target == null) return false;
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        float bearing = ((next.bearing % 360) + 360) % 360;
        LatLng target = next.target;
        if (statusLimits != null && statusLimits.southwest != null) {
            target = new LatLng(
                    Math.max(statusLimits.southwest.latitude, Math.min(statusLimits.northeast.latitude, target.latitude)),
                    Math.max(statusLimits.southwest.longitude, Math.min(statusLimits.northeast.longitude, target.longitude)));
        }
        CameraPosition clamped = new CameraPosition(target, zoom, Math.max(0f, next.tilt), bearing);
        if (clamped.equals(camera)) return false;
        camera = clamped;
        return true;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    /** Keeps the camera target inside the bounds; null lifts the limit. */
    public void setMapStatusLimits(LatLngBounds bounds) {
        // Only the camera target is clamped to these bounds in this stub, so the visible area can
        // still reach past them; AMap keeps the shown region itself inside the rectangle.
        statusLimits = bounds;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        if (!destroyed) markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        if (!destroyed) polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The options are not handed to the Polyline, so in this stub the line keeps none of their
        // points, width or colour, unlike AMap, where the polyline is drawn from them.
        Polyline polyline = new Polyline(this);
        if (!destroyed) polylines.add(polyline);
        return polyline;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    // ---- used by the stand-in's overlays and MapView ----

    /** Drops a removed marker, polygon or polyline from the map. */
    public void removeOverlay(Object overlay) {
        markers.remove(overlay);
        polygons.remove(overlay);
        polylines.remove(overlay);
        if (overlay == infoWindowMarker) hideInfoWindow(infoWindowMarker);
    }

    /** Opens the marker's info window with the adapter's view (getInfoWindow, else getInfoContents); one at a time. */
    public void showInfoWindow(Marker marker) {
        if (destroyed || !markers.contains(marker)) return;
        View content = null;
        // With no adapter set, no window opens in this stub and infoWindowMarker stays null,
        // whereas AMap then shows its default info window with the marker's title and snippet.
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) content = infoWindowAdapter.getInfoContents(marker);
        }
        infoWindowMarker = content != null ? marker : null;
        infoWindowView = content;
        if (content != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(unspecified, unspecified);
            content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    void saveState(Bundle out) {
        if (out == null) return;
        out.putDoubleArray(STATE_KEY, new double[]{camera.target.latitude, camera.target.longitude,
                camera.zoom, camera.tilt, camera.bearing});
    }

    void restoreState(Bundle in) {
        double[] c = in != null ? in.getDoubleArray(STATE_KEY) : null;
        if (c != null && c.length == 5) {
            setCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]));
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        polygons.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /**
     * Every event goes to the OnMapTouchListener first. A press and release without moving past the touch slop is a
     * tap; a move past it pans the map (while scroll gestures are on), reporting onCameraChange as it goes and
     * onCameraChangeFinish on release.
     */
    boolean onTouch(MotionEvent event) {
        if (destroyed) return false;
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        float x = event.getX(), y = event.getY();
        // Only one pointer is followed: this stub handles taps and one-finger pans, while the
        // pinch zoom, rotation and tilt gestures that AMap supports change nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                dragging = false;
                panned = false;
                downX = lastX = x;
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) break;
                if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && uiSettings.scrollGesturesEnabled) {
                    LatLng target = getProjection().fromScreen(view.getWidth() / 2.0 - (x - lastX), view.getHeight() / 2.0 - (y - lastY));
                    if (setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing))) {
                        panned = true;
                        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!tracking) break;
                tracking = false;
                if (!dragging) {
                    tap(x, y);
                } else if (panned && cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(camera);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && panned && cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
                tracking = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void tap(float x, float y) {
        Projection projection = getProjection();
        // the open info window sits above its marker, centred on it
        if (infoWindowMarker != null) {
            Rect icon = infoWindowMarker.getScreenRect(projection, view.getContext());
            if (icon != null) {
                int w = infoWindowView.getWidth(), h = infoWindowView.getHeight();
                Rect window = new Rect(icon.centerX() - w / 2, icon.top - h, icon.centerX() - w / 2 + w, icon.top);
                if (window.contains((int) x, (int) y)) {
                    if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(infoWindowMarker);
                    return;
                }
            }
        }
        // topmost marker first: higher zIndex, then the later added
        Marker hit = null;
        for (Marker m : markers) {
            Rect r = m.getScreenRect(projection, view.getContext());
            if (r != null && r.contains((int) x, (int) y) && (hit == null || m.getZIndex() >= hit.getZIndex())) {
                hit = m;
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
            }
            return;
        }
        hideInfoWindow(infoWindowMarker);
        if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreen(x, y));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
