/*
 * Walks the path that gives a place with no building a grid building: a place is picked from the
 * mark-add screen, the grid-building screen opens from the prompt, a footprint is edited on the
 * map, a floor count and a root scene are chosen, and the saved building returns to the add
 * screen. Child screens are built by hand from the intent the parent started, and their result
 * intents are passed back with receiveResult, so each result has to be delivered before the
 * parent's next step. Shared helpers from the other mark tests idle the looper and find dialogs
 * and rows, while corners and touch turn cell corners into screen gestures on the map.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.IWCode;
import com.calnovia.bimgis.widget.ConfirmDialog;
import com.calnovia.bimgis.widget.GoBuildGridSysDialog;
import com.calnovia.bimgis.widget.ListDialog;
import com.calnovia.bimgis.widget.ProjectionHintDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.idle;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.row;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.shown;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.text;
import static com.calnovia.bimgis.ui.mark.PoiSelectActivityTest.find;
import static com.calnovia.bimgis.ui.mark.PoiSelectActivityTest.rowView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridSysBuildActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void placeWithoutBuildingGetsGridBuildingWithNewRootScene() {
        backend.login("surveyor");
        // the mark tab: no building, so a place is picked first
        MarkAddActivity add = Robolectric.buildActivity(MarkAddActivity.class).setup().get();
        add.findViewById(R.id.selectAddress).performClick();
        Intent poiIntent = shadowOf(add).getNextStartedActivity();
        PoiSelectActivity poi = Robolectric.buildActivity(PoiSelectActivity.class, poiIntent).setup().get();
        idle();
        ListView list = poi.findViewById(R.id.list);
        // No row is chosen yet, so confirming is refused with a toast.
        PoiSelectActivityTest.pan(poi.findViewById(R.id.map));
        poi.findViewById(R.id.confirm).performClick();
        assertEquals("请选择一个地址", ShadowToast.getTextOfLatestToast());
        // The cafe's position is looked up by value in the adapter's data rather than assumed.
        int cafe = ((com.zalvibex.adapter.AbsAdapter<?, ?>) list.getAdapter()).getData().indexOf(find(list, "示例路咖啡馆"));
        rowView(list, cafe).performClick();
        poi.findViewById(R.id.confirm).performClick();
        waitFor(poi::isFinishing);
        Building fake = PoiSelectActivity.getData(shadowOf(poi).getResultIntent());
        // The place has no real building, so the result is a fake Building whose code is its own
        // local cell's code, fetched from the geo service as the request list shows.
        assertTrue(fake.isFake());
        assertEquals(fake.getLocalIWCode().getIwcode(), fake.getIwcode());
        assertTrue(backend.server.requests().contains("GET geo.example/geosot-basis/getIWcode"));
        // Hands the picked place back to the add screen; idling lets it show the prompt to build a
        // grid system.
        shadowOf(add).receiveResult(poiIntent, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
        idle();
        shown(GoBuildGridSysDialog.class).findViewById(R.id.plsBuildGridSys).performClick();
        Intent gridIntent = shadowOf(add).getNextStartedActivity();
        GridSysBuildActivity grid = Robolectric.buildActivity(GridSysBuildActivity.class, gridIntent).setup().get();
        grid.findViewById(R.id.tv_TitleRight).performClick();
        // Saving before a footprint is chosen is refused.
        assertEquals("请选择建筑范围", ShadowToast.getTextOfLatestToast());

        // footprint: starts from the cell; drag a corner out and a midpoint into a fifth corner, delete the
        // last and the first corner after confirming, never below three
        grid.findViewById(R.id.bimProjectionSelect).performClick();
        Intent projIntent = shadowOf(grid).getNextStartedActivity();
        BIMProjectionSelectActivity proj = Robolectric.buildActivity(BIMProjectionSelectActivity.class, projIntent).setup().get();
        idle();
        // On opening, the projection screen shows its hint dialog and requests the grid's BIM
        // list, which the poll waits for.
        assertNotNull(shown(ProjectionHintDialog.class));
        waitFor(() -> backend.server.requests().stream().anyMatch(r -> r.endsWith("bim/getGridBimList")));
        MapView map = proj.findViewById(R.id.map);
        // The footprint starts as the picked cell's four corners, so the handles sit at these
        // points.
        LatLng[] corners = corners(fake.getLocalIWCode());
        // A point 0.0003 degrees north and east of the NE corner (index 2): the target of the
        // first drag.
        LatLng out = new LatLng(corners[2].latitude + 0.0003, corners[2].longitude + 0.0003);
        touch(map, new LatLng(corners[2].latitude + 0.00003, corners[2].longitude), out);   // a few metres off still grabs it
        LatLng mid = new LatLng((corners[0].latitude + corners[1].latitude) / 2, (corners[0].longitude + corners[1].longitude) / 2);
        // Dragging the midpoint of the SW–SE edge southward inserts a fifth corner there, between
        // SW and SE.
        touch(map, mid, new LatLng(mid.latitude - 0.0003, mid.longitude));
        // A tap with no move on the NW corner opens the delete dialog instead of dragging.
        touch(map, corners[3], corners[3]);
        ConfirmDialog delete = shown(ConfirmDialog.class);
        assertEquals("删除控制点", ((TextView) delete.findViewById(R.id.title)).getText().toString());
        delete.findViewById(R.id.confirm).performClick();
        // After NW goes, SW is tapped and confirmed, leaving the inserted point, SE and the moved
        // NE.
        touch(map, corners[0], corners[0]);
        delete.findViewById(R.id.confirm).performClick();
        touch(map, corners[1], corners[1]);
        // At three corners a tap no longer offers deletion.
        assertNull(shown(ConfirmDialog.class));
        proj.findViewById(R.id.tv_TitleRight).performClick();
        List<LatLng> footprint = BIMProjectionSelectActivity.getData(shadowOf(proj).getResultIntent());
        // Three points remain, with the dragged NE corner last, at index 2.
        assertEquals(3, footprint.size());
        // The returned point is converted from GPS coordinates to map ones before it is compared
        // with the drag target; the 0.00005 tolerance allows for touches landing on whole pixels.
        LatLng moved = new CoordinateConverter(RuntimeEnvironment.getApplication()).from(CoordinateConverter.CoordType.GPS).coord(footprint.get(2)).convert();
        assertEquals(out.latitude, moved.latitude, 0.00005);
        shadowOf(grid).receiveResult(projIntent, Activity.RESULT_OK, shadowOf(proj).getResultIntent());

        grid.findViewById(R.id.floorClick).performClick();
        idle();
        ListDialog<?> floors = shown(ListDialog.class);
        ListView options = floors.findViewById(R.id.list);
        // Fifty floor choices; position 2 is the third, shown as 3.
        assertEquals(50, options.getAdapter().getCount());
        options.performItemClick(null, 2, 2);
        floors.findViewById(R.id.confirm).performClick();
        assertEquals("3", text(grid, R.id.floorShow));

        // root scene: listed, then a new one made on its own screen and passed back
        grid.findViewById(R.id.selectScene).performClick();
        Intent sceneIntent = shadowOf(grid).getNextStartedActivity();
        SelectSceneActivity scenes = Robolectric.buildActivity(SelectSceneActivity.class, sceneIntent).setup().get();
        RecyclerView sceneList = scenes.findViewById(R.id.searchResult);
        // The scene list fills from the server with one existing root scene.
        waitFor(() -> sceneList.getAdapter().getItemCount() == 1);
        assertEquals("中关村示例园区", ((TextView) row(sceneList, 0)).getText().toString());
        scenes.findViewById(R.id.addRootScene).performClick();
        Intent newSceneIntent = shadowOf(scenes).getNextStartedActivity();
        AddRootSceneActivity newScene = Robolectric.buildActivity(AddRootSceneActivity.class, newSceneIntent).setup().get();
        newScene.findViewById(R.id.tv_TitleRight).performClick();
        // A blank name is refused.
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        ((EditText) newScene.findViewById(R.id.et)).setText("示例二期");
        newScene.findViewById(R.id.tv_TitleRight).performClick();
        waitFor(newScene::isFinishing);
        shadowOf(scenes).receiveResult(newSceneIntent, Activity.RESULT_OK, shadowOf(newScene).getResultIntent());
        // Taking the new scene's result also finishes the scene list, whose own result then goes
        // to the grid screen.
        assertTrue(scenes.isFinishing());
        shadowOf(grid).receiveResult(sceneIntent, Activity.RESULT_OK, shadowOf(scenes).getResultIntent());
        idle();
        // texts gathers every TextView under the decor view, so the chosen root scene's name is
        // found wherever the screen shows it.
        assertTrue(MarkShowEditActivityTest.texts(grid.getWindow().getDecorView()).contains("示例二期"));

        ((EditText) grid.findViewById(R.id.sceneNameET)).setText("咖啡馆网格楼");
        grid.findViewById(R.id.tv_TitleRight).performClick();
        waitFor(grid::isFinishing);
        // The saved building is read from the grid screen's result, and the stored scene is then
        // fetched from the server by its id.
        Building built = GridSysBuildActivity.getGridSysBuilding(shadowOf(grid).getResultIntent());
        assertEquals(99, built.getSceneType());
        BackendServer.Scene stored = backend.server.scene(built.getSceneId());
        assertEquals("咖啡馆网格楼", stored.sceneName);
        assertEquals(3, (int) stored.floors);
        assertEquals(3, stored.polygon.size());
        assertEquals("示例二期", backend.server.scene(stored.parentSceneId).sceneName);
        // The polygon's first point matches the footprint's first to 1e-9, so the server gets the
        // coordinates the editor returned.
        assertEquals(footprint.get(0).latitude, stored.polygon.get(0).lat, 1e-9);
        // The stored code is the fake building's code, not one derived from the edited footprint.
        assertEquals(fake.getIwcode(), stored.iwcode);   // the building-level cell of the picked place

        // back on the add screen the new building is the mark's building
        shadowOf(add).receiveResult(gridIntent, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
        idle();
        assertEquals("咖啡馆网格楼", text(add, R.id.sceneName));
    }

    /** The cell's corners on the map (GCJ-02) in the editor's order: SW, SE, NE, NW. */
    static LatLng[] corners(IWCode c) {
        // The cell's bounds are GPS coordinates; each corner pairs a south or north latitude with
        // a west or east longitude.
        double[][] wgs = {{c.getSwLat(), c.getSwLng()}, {c.getSwLat(), c.getNeLng()}, {c.getNeLat(), c.getNeLng()}, {c.getNeLat(), c.getSwLng()}};
        LatLng[] out = new LatLng[4];
        for (int i = 0; i < 4; i++) {
            // Each corner is converted from GPS to map coordinates, which is where the editor
            // draws its handles.
            out[i] = new CoordinateConverter(RuntimeEnvironment.getApplication()).from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(wgs[i][0], wgs[i][1])).convert();
        }
        return out;
    }

    /** Presses at from, moves to to (if elsewhere) and lifts there. */
    static void touch(MapView map, LatLng from, LatLng to) {
        // Both points are projected with the map's current camera, so a gesture lands on the
        // intended spot only while the map has not moved.
        Point a = map.getMap().getProjection().toScreenLocation(from), b = map.getMap().getProjection().toScreenLocation(to);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a.x, a.y, 0));
        // Equal pixels make a tap (down then up), which is what opens the delete dialog; otherwise
        // two moves 20 ms apart, halfway and at the end, make a drag.
        if (!a.equals(b)) {
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (a.x + b.x) / 2f, (a.y + b.y) / 2f, 0));
            map.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, b.x, b.y, 0));
        }
        // The up lands at the end point; idling lets the map and any dialog it opens update before
        // the caller checks.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, b.x, b.y, 0));
        idle();
    }
}
