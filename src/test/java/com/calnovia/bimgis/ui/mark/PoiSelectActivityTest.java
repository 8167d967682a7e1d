/*
 * Robolectric drives the POI picker screen against the server that the TestBackend rule runs,
 * logged in as the surveyor. The test picks a POI by tapping its map marker, then empties the list
 * with a search result that found nothing. It refills the list by dragging the map, then picks a
 * POI through the separate search screen whose result is fed back in. Confirming must finish the
 * screen with the server's building. The static helpers turn map coordinates into touch events and
 * lay out the ListView, so rows exist as child views before they are read or clicked.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Building;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.idle;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoiSelectActivityTest {

    /**
     * Every test gets a fresh TestBackend; the test logs in on it before building the activity.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void pickByMarkerAndBySearchThenConfirmReturnsServerBuilding() {
        backend.login("surveyor");
        // setup() takes the activity through create, start and resume, so the location fix and the
        // first area search can run before idle() and the reads that follow.
        PoiSelectActivity activity = Robolectric.buildActivity(PoiSelectActivity.class).setup().get();
        idle();
        ListView list = activity.findViewById(R.id.list);
        MapView map = activity.findViewById(R.id.map);
        // centred on the location fix (GCJ of 39.9902,116.31035), the category search filled the list
        LatLng centre = map.getMap().getCameraPosition().target;
        // The expected centre differs from the raw fix by about 0.0014 in latitude (39.9916 −
        // 39.9902) and 0.00605 in longitude (116.3164 − 116.31035); the 0.0005 tolerance absorbs
        // rounding of the offset.
        assertEquals(39.9916, centre.latitude, 0.0005);
        assertEquals(116.3164, centre.longitude, 0.0005);
        pan(map);
        centre = map.getMap().getCameraPosition().target;
        // The tap lands on the camera target itself, so the point's screen position comes from the
        // same projection that places the markers.
        tap(map, centre.latitude, centre.longitude);      // the location anchor is no POI: nothing happens

        // a marker selects its POI: the row moves to the top and is checked
        PoiItem cafe = find(list, "示例路咖啡馆");
        // The list must hold more than one row, or the check that the cafe moves to the top would
        // pass trivially.
        assertTrue(list.getAdapter().getCount() > 1);
        tap(map, cafe.getLatLonPoint().getLatitude(), cafe.getLatLonPoint().getLongitude());
        assertEquals("示例路咖啡馆", ((PoiItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.check).getVisibility());

        // a search that found nothing empties the list
        activity.findViewById(R.id.search).performClick();
        // The intent the search click started is answered with RESULT_OK and an empty "result"
        // list, as if the search screen had returned it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("result", new ArrayList<PoiItem>()));
        assertEquals(0, list.getAdapter().getCount());
        // After the empty result, the list is only refilled by a new map drag, which shows that
        // the empty state is not kept.
        pan(map);                                   // the next drag searches the area again
        assertTrue(list.getAdapter().getCount() > 0);

        // search: its own screen, results returned to the list
        activity.findViewById(R.id.search).performClick();
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        PoiSelectSearchActivity search = Robolectric.buildActivity(PoiSelectSearchActivity.class, searchIntent).setup().get();
        // After this failed callback, the screen must still accept the typed keyword and list
        // results.
        search.onPoiSearched(null, 1804);      // a failed search: an error code and no result
        ((EditText) search.findViewById(R.id.search)).setText("办公楼");
        idle();
        RecyclerView results = search.findViewById(R.id.searchResultList);
        assertEquals("一号办公楼", ((TextView) row(results, 0)).getText().toString());
        row(results, 0).performClick();
        assertTrue(search.isFinishing());
        // The search screen's own result intent is handed back against the intent that opened it,
        // so the picker takes the same path as for the empty list above.
        shadowOf(activity).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        idle();
        // Exactly one row remains: the returned POI replaces the area results instead of being
        // added to them.
        assertEquals(1, list.getAdapter().getCount());
        rowView(list, 0).performClick();
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.check).getVisibility());

        activity.findViewById(R.id.confirm).performClick();
        // Confirming does not finish the screen at once, so the test waits for isFinishing before
        // reading the result intent.
        waitFor(activity::isFinishing);
        Building building = PoiSelectActivity.getData(shadowOf(activity).getResultIntent());
        // The picked POI resolves to the server's scene 101, and isFake is false for it.
        assertEquals("101", building.getSceneId());
        assertFalse(building.isFake());

        // the search screen kept its keyword: history rows are shown when it opens again
        PoiSelectSearchActivity again = Robolectric.buildActivity(PoiSelectSearchActivity.class, searchIntent).setup().get();
        idle();
        assertTrue(MarkShowEditActivityTest.texts(again.findViewById(R.id.searchResultList)).contains("一号办公楼"));
    }

    /** Drags the map a little (south), which searches the laid-out view again. */
    static void pan(MapView map) {
        // The drag starts at the camera target's screen point and ends at the point 0.0002 degrees
        // of latitude away, through the touch helper of GridSysBuildActivityTest.
        LatLng at = map.getMap().getCameraPosition().target;
        GridSysBuildActivityTest.touch(map, at, new LatLng(at.latitude + 0.0002, at.longitude));
    }

    /**
     * Scans the adapter in order and returns the first row whose title matches, so a duplicate
     * title yields the earlier row; an unknown title fails the test with an AssertionError naming
     * it.
     */
    static PoiItem find(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            PoiItem item = (PoiItem) list.getAdapter().getItem(i);
            if (item.getTitle().equals(title)) return item;
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * A ListView creates row views only during layout, so the list is measured at an exact 1080 px
     * width and at most 1920 px height, then laid out. getChildAt counts only visible children,
     * hence the offset by the first visible position; a row outside the laid-out range comes back
     * as null.
     */
    static View rowView(ListView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the map just above the point (marker icons stand above their position). */
    static void tap(MapView map, double lat, double lng) {
        // The projection gives the marker's screen point. DOWN and UP share one position 50 ms
        // apart with no MOVE between them, so the map sees a tap rather than a drag.
        Point p = map.getMap().getProjection().toScreenLocation(new LatLng(lat, lng));
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        idle();
    }
}
