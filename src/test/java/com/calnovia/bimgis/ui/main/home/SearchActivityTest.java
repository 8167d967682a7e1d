/*
 * Drives one walk through place search from the home page under Robolectric, against the backend
 * supplied by the TestBackend rule. Each later step reopens SearchActivity from the same home
 * intent, so the history kept between openings links the steps: the cafe picked first is listed on
 * the second opening, the keyboard search adds the next entry, and the deletion and the clear
 * carry forward. The helpers at the end type or press search and then drain the main looper, and
 * lay the list out at a fixed size so view holders exist for the rows that are read.
 */
package com.calnovia.bimgis.ui.main.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Poi;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.calnovia.bimgis.widget.leftslide.LeftSlideRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.GeoSot;

import com.calnovia.bimgis.utils.GCJ2WGS;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Place search from the home page: SearchActivity, its ORMLite history and PoiSearchResultActivity's map. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * A new backend per test; the login, the server's recorded requests and its stored data are
     * all reached through this field.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void searchShowsResultsWithCodesAndKeepsAHistory() {
        // Logs in before the home page is built, so every request made by the screens below goes
        // out with that user's session.
        backend.login("surveyor");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search).performClick();
        // The intent the home page starts search with; it is kept and reused for every reopening
        // below, so each opening starts the same way.
        Intent fromHome = shadowOf(main).getNextStartedActivity();

        SearchActivity search = open(fromHome);
        search.onPoiSearched(null, 1804);     // a failed search (no network) brings no result: nothing changes
        assertFalse(search.isFinishing());
        type(search, "示例路");
        // With a keyword typed, the rows are suggestions for it: ten of them, with the cafe third,
        // at index 2.
        List<String> titles = texts(list(search));
        assertEquals(10, titles.size());
        assertEquals("示例路咖啡馆", titles.get(2));
        // Clicking a suggestion both starts the result page and finishes the search screen, as the
        // next two lines check.
        list(search).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent result = shadowOf(search).getNextStartedActivity();
        assertTrue(search.isFinishing());

        // the result map: the place with its level-25 code, a one-row list whose mark button enters mark mode
        PoiSearchResultActivity page = Robolectric.buildActivity(PoiSearchResultActivity.class, result).setup().get();
        ListView rows = page.findViewById(R.id.poiList);
        // The row list fills after a load that idling once may not finish, so the test polls until
        // exactly one row is there.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        Poi cafe = (Poi) rows.getAdapter().getItem(0);
        // The expected code is worked out independently: the Poi's position is converted with
        // GCJ2WGS and the level-25 cell is computed by GeoSot, then compared with the code the
        // page attached to the Poi.
        com.amap.api.maps.model.LatLng wgs = GCJ2WGS.convert(cafe.getLatLng());
        assertEquals(GeoSot.cell(25, wgs.latitude, wgs.longitude).iwcode, cafe.getIwCode().getIwcode());
        assertEquals("示例路咖啡馆", ((TextView) page.findViewById(R.id.searchHint)).getText().toString());
        // getView with no recycled view inflates a fresh row, so its mark button can be clicked
        // without laying out the ListView.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.mark).performClick();
        AMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        // Mark mode switches the map to satellite and requests the BIM list of the grid, which the
        // poll below waits for.
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        waitFor(() -> backend.server.requests().stream().anyMatch(r -> r.contains("bim/getGridBimList")));

        // keyboard search: a keyword with no place says so, a real one goes to the result page with all places
        search = open(fromHome);
        // Second opening: with the box empty the list shows the history, here only the cafe picked
        // above.
        assertEquals(List.of("示例路咖啡馆"), texts(list(search)));
        type(search, "没有这个地方");
        enter(search);
        // A keyword with no place answers with this toast.
        assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
        type(search, "天安门");
        enter(search);
        // The keyboard search passes every place found in the pois extra; this keyword gives six.
        ArrayList<Poi> found = shadowOf(search).getNextStartedActivity().getParcelableArrayListExtra("pois");
        assertEquals(6, found.size());

        // history: newest first; the arrow copies, delete drops one, a row searches again for its own place
        search = open(fromHome);
        // Newest first, and the keyword that found nothing was not stored.
        assertEquals(List.of("天安门", "示例路咖啡馆"), texts(list(search)));
        LeftSlideRecyclerView history = search.findViewById(R.id.searchResultList);  // left slide is on for the history
        // A down on the first row starts the gesture that the move and cancel below belong to.
        history.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        ReflectionHelpers.setField(history, "skipOnTouch", true);                      // as after a vertical drag on an open row
        // With skipOnTouch set the move is not consumed, so onTouchEvent returns false.
        assertFalse(history.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 200, 0)));
        // The cancel ends the gesture begun by the down, before the rows are clicked.
        history.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_CANCEL, 100, 200, 0));
        // The arrow view (iv) of the first row fills the search box with its keyword instead of
        // searching.
        list(search).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv).performClick();
        assertEquals("天安门", ((EditText) search.findViewById(R.id.search)).getText().toString());
        ((EditText) search.findViewById(R.id.search)).setText("");
        // Emptying the box and idling brings the history back, so the delete below acts on a
        // history row.
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first row drops 天安门, leaving only the cafe.
        list(search).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("示例路咖啡馆"), texts(list(search)));
        list(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        // A lambda may only capture an effectively final local, and search is reassigned in this
        // method, so it is copied for waitFor.
        SearchActivity again = search;
        // Searching from a history row does not finish the screen at once, so the test polls.
        waitFor(again::isFinishing);
        found = shadowOf(search).getNextStartedActivity().getParcelableArrayListExtra("pois");
        // A history row searches for its own place only, so exactly one Poi comes back, the cafe.
        assertEquals(1, found.size());
        assertEquals("示例路咖啡馆", found.get(0).getBuilding());

        // clear asks first
        search = open(fromHome);
        search.findViewById(R.id.clearHistory).performClick();
        // Clear acts only after the dialog's confirm button; idling then lets the list drop to
        // zero rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(search).getAdapter().getItemCount());
    }

    /**
     * Builds and fully starts a fresh SearchActivity, then drains the main looper so work posted
     * during start has run before the caller reads the list.
     */
    private static SearchActivity open(Intent intent) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Setting the text triggers the box's listeners; idling runs what they posted before the
     * caller checks the list.
     */
    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends the keyboard's search action on the box as an input method would.
     */
    private static void enter(SearchActivity search) {
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Without a layout pass RecyclerView creates no view holders and
     * findViewHolderForAdapterPosition returns null, so the list is laid out at 480 by 2000 pixels
     * first; rows past that height would still have none.
     */
    private static RecyclerView list(SearchActivity search) {
        RecyclerView rv = search.findViewById(R.id.searchResultList);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * A row that is itself a TextView gives its own text, otherwise its keyword view does; every
     * adapter position needs a laid-out holder, so pass a list returned by list().
     */
    private static List<String> texts(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView t = v instanceof TextView ? (TextView) v : v.findViewById(R.id.keyword);
            out.add(t.getText().toString());
        }
        return out;
    }
}
