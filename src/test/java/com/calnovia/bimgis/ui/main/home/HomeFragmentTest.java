/*
 * Robolectric tests of the home map inside MainActivity, run against the TestBackend with a
 * logged-in account. open() builds the activity and caches its MapView, AMap and data binding, and
 * close() tears the activity down after each test that opened it. Helpers tap points by projecting
 * them to screen pixels, and read markers, polylines and polygons from AMap's private overlay
 * lists. Positions come in two datums: fixes, cell codes and the grid box are WGS-84 while the map
 * works in GCJ-02, so tests convert with gcj() or GCJ2WGS before comparing. The last test drives
 * NetHelper alone to check how it answers repeated and failing requests.
 */
package com.calnovia.bimgis.ui.main.home;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.IWCode;
import com.calnovia.bimgis.databinding.FragmentHomeBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.calnovia.bimgis.ui.main.home.util.NetHelper;
import com.calnovia.bimgis.ui.mark.MarkAddActivity;
import com.calnovia.bimgis.ui.mark.MarkListActivity;
import com.calnovia.bimgis.ui.mark.MarkShowActivity;
import com.calnovia.bimgis.utils.GCJ2WGS;
import com.calnovia.bimgis.utils.location.LocationUtil;
import com.zalvibex.net.Api;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.GeoSot;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map in MainActivity, driven through the AMap stand-in's view against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The WGS-84 position the map opens on; camera and marker checks compare against its GCJ-02
     * conversion from gcj().
     */
    private static final LatLng FIX_WGS = new LatLng(39.9902, 116.31035);

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by open(); a test that never calls it leaves these null and must not use the helpers
     * that read them.
     */
    private ActivityController<MainActivity> main;
    private MapView mapView;
    private AMap map;
    private FragmentHomeBinding binding;

    private void open() {
        backend.login("surveyor");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        mapView = main.get().findViewById(R.id.map);
        map = mapView.getMap();
        binding = DataBindingUtil.findBinding(mapView);
        // Tests act only once the first grid lines are on the map.
        waitFor(() -> !this.<Polyline>overlays("polylines").isEmpty());
    }

    @After
    public void close() {
        // Pause, stop and destroy, in that order; skipped for a test that never built the
        // activity.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void opensOnTheFixWithItsCodeAndTheButtonsMoveTheCamera() {
        open();
        LatLng fix = gcj(FIX_WGS);
        assertEquals(fix, map.getCameraPosition().target);
        // Zoom 17 at start; the cell level follows as zoom plus three, giving 20.
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        // the my-location marker and, once getIWcode answered, the code billboard under it
        waitFor(() -> markersAt(fix) == 2);
        // The billboard's code comes from the server's getIWcode answer.
        assertTrue(requested("geosot-basis/getIWcode"));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.95, 116.35), 15));
        shadowOf(main.get().getMainLooper()).idle();
        // Reset re-centres on the fix but keeps the zoom of 15 set just above, so the code shown
        // is for the level-18 cell: 15 + 3.
        binding.resetCamera.performClick();
        waitFor(() -> GeoSot.cell(18, FIX_WGS.latitude, FIX_WGS.longitude).iwcode.equals(binding.getIwcode()));
        assertEquals(fix, map.getCameraPosition().target);

        map.moveCamera(CameraUpdateFactory.changeTilt(30));
        binding.compass.performClick();
        // The compass levels the camera back to tilt 0.
        assertEquals(0f, map.getCameraPosition().tilt, 0);
        binding.zoomIn.performClick();
        // Zoom moves one level per click: zoom-in takes 15 to 16, then zoom-out twice gives 14.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        binding.zoomOut.performClick();
        binding.zoomOut.performClick();
        assertEquals(14f, map.getCameraPosition().zoom, 0);

        // once the location service is gone (as MainActivity's onDestroy leaves it) there is no position
        LocationUtil.getInstance().destroy();
        binding.resetCamera.performClick();
        assertEquals("无法获得位置信息", ShadowToast.getTextOfLatestToast());
        // one-shot listeners that leave from inside their callback at the next fix
        for (int i = 0; i < 2; i++) {
            LocationUtil.getInstance().registerListener(new LocationUtil.LocationListener() {
                @Override
                public void onLocationChanged(LocationUtil.LocationInfo location, Type type) {
                    if (location != null) LocationUtil.getInstance().unregisterListener(this);
                }
            });
        }
        // Nothing is asserted after this, so the test fails only if delivering the next fix to
        // listeners that remove themselves inside onLocationChanged throws.
        shadowOf(main.get().getMainLooper()).idle();
    }

    @Test
    public void gridOfLevelZoomPlusThreeCoversTheViewGrownByAThirdAndTheSwitchClearsIt() {
        open();
        // At the start zoom of 17 the grid is level 20; after zoom-in, 18 gives level 21 and a
        // second drawGridOnMap request.
        assertGridCoversGrownView(20);
        binding.zoomIn.performClick();
        waitFor(() -> requests("drawGridOnMap") == 2);
        assertGridCoversGrownView(21);
        // a view just east of -180°: the box grown westward wraps onto the far side of the line
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(10, -179.998), 17));
        waitFor(() -> gridBox().northeast.longitude < -179.99);
        // The grown box's west edge passes -180 by about 0.0008°, so it wraps to -180.0008 + 360 =
        // 179.9992.
        assertEquals(179.9992, gridBox().southwest.longitude, 1e-4);
        // More than one latitude line shows that the wrapped box is still drawn across the line.
        assertTrue(latLines().size() > 1);

        binding.more.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View closeGrid = popup.getContentView().findViewById(R.id.closeGrid);
        // The grid switch toggles: the first click removes every polyline, and the second brings
        // the grid back.
        closeGrid.performClick();
        assertTrue(overlays("polylines").isEmpty());
        binding.more.performClick();
        closeGrid.performClick();
        waitFor(() -> !this.<Polyline>overlays("polylines").isEmpty());
    }

    @Test
    public void tapFocusesTheCellAndTheFocusedCellEntersMarkModeWithItsBuildings() {
        open();
        // the mark button before any cell is focused does nothing
        binding.bottomInfo.markBtn.performClick();
        // Mark mode switches the map to satellite, so a map still in normal mode shows the click
        // was ignored.
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        // a tap 104 m from the nearest place: a level-20 cell's search radius finds none
        LatLng empty = new LatLng(39.9903, 116.3150), emptyWgs = GCJ2WGS.convert(empty);
        tap(empty);
        // Even with no place nearby, the tapped cell's level-20 code is shown.
        waitFor(() -> GeoSot.cell(20, emptyWgs.latitude, emptyWgs.longitude).iwcode.equals(binding.getIwcode()));
        assertNull(binding.getPoi());
        // a tap on the bus stop: its cell at level 20 and the stop as the nearest place
        LatLng stop = new LatLng(39.990313, 116.316220);
        CameraPosition before = map.getCameraPosition();
        tap(stop);
        waitFor(() -> binding.getPoi() != null);
        LatLng stopWgs = GCJ2WGS.convert(stop);
        String code = GeoSot.cell(20, stopWgs.latitude, stopWgs.longitude).iwcode;
        assertEquals(code, binding.getIwcode());
        assertEquals("示例路(公交站)", binding.getPoi().getBuilding());
        // The focused cell is outlined by a single polygon that contains the tapped point.
        assertEquals(1, overlays("polygons").size());
        assertTrue(((Polygon) overlays("polygons").get(0)).contains(stop));

        // A second tap on the cell already in focus enters mark mode, which asks the server for
        // the cell's BIM list.
        tap(stop);
        waitFor(() -> requested("bim/getGridBimList"));
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(View.VISIBLE, binding.selectMarker.getVisibility());
        // no building in this cell: the select marker only shows its tip
        binding.selectMarker.performClick();
        assertEquals(View.VISIBLE, binding.selectMarkerTip.getVisibility());
        binding.selectMarkerTip.performClick();
        Intent add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarkAddActivity.class.getName(), add.getComponent().getClassName());
        // A tap 0.0003° north of the centre leaves mark mode, restoring the normal map and the
        // zoom from before.
        tap(new LatLng(map.getCameraPosition().target.latitude + 0.0003, map.getCameraPosition().target.longitude));
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(before.zoom, map.getCameraPosition().zoom, 0);

        // the cell of the fix lies in 一号办公楼: mark mode from the bottom button draws its footprint
        binding.resetCamera.performClick();
        waitFor(() -> GeoSot.cell(20, FIX_WGS.latitude, FIX_WGS.longitude).iwcode.equals(binding.getIwcode()));
        binding.bottomInfo.markBtn.performClick();
        // The second polygon is the building's footprint, drawn next to the cell outline.
        waitFor(() -> overlays("polygons").size() == 2);
        binding.selectMarker.performClick();
        add = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarkAddActivity.class.getName(), add.getComponent().getClassName());
        // The add screen receives the footprint's building as a parcelable under KEY_BUILDING.
        assertEquals("101", ((Building) add.getParcelableExtra(MarkAddActivity.KEY_BUILDING)).getSceneId());
    }

    @Test
    public void globalMarksCountAndOpenTheCellListAndTheMark() throws Exception {
        // Both marks are saved through the API before the activity exists, so they are on the
        // server when the screen asks for marks.
        saveMark(39.99022, 116.31037);
        saveMark(39.99030, 116.31060);
        open();
        binding.more.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.lookMarks).performClick();
        // The hint counts both saved marks; contentEquals compares the CharSequence without
        // converting it first.
        waitFor(() -> "已标记2".contentEquals(binding.markCountHint.getText()));
        assertEquals(View.VISIBLE, binding.markCountHint.getVisibility());
        // Showing the marks hides the bottom layer.
        assertFalse(binding.getBottomLayerVisible());

        LatLng markGcj = gcj(new LatLng(39.99022, 116.31037));
        // The marker is found by the GCJ-02 conversion of the WGS-84 point the mark was saved
        // with.
        Marker markMarker = overlays("markers").stream().map(m -> (Marker) m)
                .filter(m -> m.getPosition().equals(markGcj)).findFirst().get();
        tap(markMarker.getPosition());
        Intent show = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarkShowActivity.class.getName(), show.getComponent().getClassName());

        // a tap beside the marks lists the marks of the tapped cell
        LatLng beside = new LatLng(markGcj.latitude - 0.0004, markGcj.longitude + 0.0004);
        tap(beside);
        // The list opens only after the cell's places have been requested, so the test waits for
        // both.
        waitFor(() -> requested("pois/getGridPoisByLoaction"));
        waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent list = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MarkListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void requestsAreAnsweredEachTimeAndAFailureReplaysNoEarlierAnswer() {
        backend.login("surveyor");
        List<String> calls = new ArrayList<>(), codes = new ArrayList<>();
        // A dynamic proxy implements the listener: every call only records its method name, and
        // the ternary always yields null as the return value.
        NetHelper net = new NetHelper(RuntimeEnvironment.getApplication(), (NetHelper.Listener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NetHelper.Listener.class}, (p, m, args) -> calls.add(m.getName()) ? null : null));
        // Records either the code or the error text, in the order the answers arrive.
        Function2<IWCode, String, Unit> answer = (code, error) -> {
            codes.add(code != null ? code.getIwcode() : error);
            return Unit.INSTANCE;
        };
        LatLng a = new LatLng(39.99, 116.31), b = new LatLng(39.98, 116.30);
        net.simpleRequestIWCode(a, 18, answer);
        net.simpleRequestIWCode(a, 18, answer);   // asked again before the answer: answered too
        net.requestGridParam(new LatLngBounds(a, new LatLng(39.991, 116.311)), 20);
        // Two answers for the same point, plus the grid parameters, before the server goes away.
        waitFor(() -> codes.size() == 2 && calls.contains("onGridParam"));
        // from now on every request fails
        String port = System.getProperty("http.proxyPort");
        // The server is stopped but HTTP traffic stays aimed at the same local proxy port, so the
        // requests that follow reach nothing listening.
        backend.server.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        net.simpleRequestIWCode(b, 18, answer);
        waitFor(() -> codes.size() == 3);
        net.simpleRequestIWCode(b, 18, answer);
        LatLngBounds box = new LatLngBounds(b, new LatLng(39.981, 116.301));
        net.requestGridParam(box, 20);
        waitFor(() -> codes.size() == 4 && calls.contains("onError"));
        net.requestGridParam(box, 20);
        waitFor(() -> calls.stream().filter("onError"::equals).count() == 2);
        String codeA = codes.get(0);
        // Point b gets the error text both times and never the code answered for a, and only one
        // onGridParam came, from the first grid call.
        assertEquals(List.of(codeA, codeA, "网络错误", "网络错误"), codes);
        assertEquals(1, calls.stream().filter("onGridParam"::equals).count());
    }

    // ---- helpers ----

    private void saveMark(double lat, double lng) throws Exception {
        // Logs in itself so it can run before open(), then posts the mark straight to MarkService
        // in a synchronous call that must get HTTP 200.
        backend.login("surveyor");
        Map<String, Object> p = new HashMap<>();
        p.put("sceneId", "101");
        p.put("poiTypeId", 11);
        p.put("floor", 1);
        p.put("lat", lat);
        p.put("lng", lng);
        assertEquals(200, Api.getService(MarkService.class).saveMark(p).execute().code());
    }

    private void assertGridCoversGrownView(int level) {
        // The visible region goes to WGS-84 and grows by a third of its width and height on each
        // side: a view 0.003° wide gets dx 0.001, so the grid must run from 0.001° west of the
        // view to 0.001° east of it.
        LatLngBounds view = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng sw = GCJ2WGS.convert(view.southwest), ne = GCJ2WGS.convert(view.northeast);
        double dx = (ne.longitude - sw.longitude) / 3, dy = (ne.latitude - sw.latitude) / 3;
        // The west edge is waited on because a new zoom redraws the grid asynchronously.
        waitFor(() -> !latLines().isEmpty() && Math.abs(gridBox().southwest.longitude - (sw.longitude - dx)) < 1e-6);
        assertEquals(ne.longitude + dx, gridBox().northeast.longitude, 1e-6);
        // The number of latitude lines must equal GeoSot's edges at this level across the grown
        // height.
        assertEquals(GeoSot.edges(level, sw.latitude - dy, ne.latitude + dy, true).size(), latLines().size());
    }

    /** The box the latitude lines span, back in WGS-84. */
    private LatLngBounds gridBox() {
        // Relies on each latitude line's first point being its west end and its second point its
        // east end.
        Polyline line = latLines().get(0);
        LatLng w = GCJ2WGS.convert(line.getPoints().get(0)), e = GCJ2WGS.convert(line.getPoints().get(1));
        return new LatLngBounds(w, e);
    }

    private List<Polyline> latLines() {
        // Latitude lines run east-west, so their longitude span is larger than their latitude
        // span; meridians are left out.
        return this.<Polyline>overlays("polylines").stream()
                .filter(l -> Math.abs(l.getPoints().get(0).longitude - l.getPoints().get(1).longitude)
                        > Math.abs(l.getPoints().get(0).latitude - l.getPoints().get(1).latitude))
                .collect(Collectors.toList());
    }

    private long markersAt(LatLng p) {
        // Positions must be exactly equal, so only markers placed on p itself count.
        return this.<Marker>overlays("markers").stream().filter(m -> p.equals(m.getPosition())).count();
    }

    private LatLng gcj(LatLng wgs) {
        // Uses main's activity as the context, so it works only after open().
        return new CoordinateConverter(main.get()).from(CoordinateConverter.CoordType.GPS).coord(wgs).convert();
    }

    /**
     * Down and up at the same pixel, 50 ms apart and sharing one down time, make a single tap;
     * idling the main looper then runs the map's click handling.
     */
    private void tap(LatLng gcj) {
        Point p = map.getProjection().toScreenLocation(gcj);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(main.get().getMainLooper()).idle();
    }

    private boolean requested(String path) {
        return requests(path) > 0;
    }

    private long requests(String path) {
        // Substring match on each logged request line, so one path counts every request made to
        // it, whatever its query.
        return backend.server.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** The stand-in map's overlays: it keeps them in private lists, as the real map keeps them out of reach. */
    @SuppressWarnings("unchecked")
    private <T> List<T> overlays(String name) {
        // Returns the map's own list, not a copy, so it reflects later changes; a field name AMap
        // lacks becomes an IllegalStateException.
        try {
            Field f = AMap.class.getDeclaredField(name);
            f.setAccessible(true);
            return (List<T>) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
