/*
 * Checks MyDataActivity's list of the logged-in user's marks. The test saves marks under two
 * users, and saves one of them in a scene it creates. It expects one row per scene that holds
 * surveyor's marks, and a row click passes that scene's marks to MarkListActivity. The second test
 * gives a token the server treats as ended; the server's message then shows as a toast and the
 * list stays empty. Marks and scenes are created directly through MarkService before the activity
 * is built, so the list loads what the server already holds.
 */
package com.calnovia.bimgis.ui.main;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.ui.main.mine.MyDataActivity;
import com.calnovia.bimgis.ui.mark.MarkListActivity;
import com.zalvibex.net.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void listsTheUsersMarksOneRowPerSceneAndOpensASceneMarks() throws IOException {
        // newcomer's mark in scene 101 must not appear in surveyor's list.
        backend.login("newcomer");
        saveMark("101", 12, 1);                                 // someone else's
        backend.login("surveyor");
        // Creates a second scene; the server's reply carries the new scene id used for the mark at
        // 659.
        Map<String, Object> grid = new HashMap<>();
        grid.put("sceneName", "二号仓库");
        grid.put("floors", 1);
        grid.put("lat", 39.992);
        grid.put("lng", 116.312);
        grid.put("points", "[{\"lat\":39.9919,\"lng\":116.3119},{\"lat\":39.9919,\"lng\":116.3121},{\"lat\":39.9921,\"lng\":116.312}]");
        String gridId = Api.getService(MarkService.class).createGridBIM(grid).execute().body().getData().getSceneId();
        // surveyor ends with three marks in two scenes: types 11 (floor 1) and 21 (floor 2) in
        // scene 101, and type 31 in the new scene.
        saveMark("101", 11, 1);
        saveMark(gridId, 31, 1);
        saveMark("101", 21, 2);

        MyDataActivity activity = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rlv_list);
        // Expects one row per scene: surveyor's three marks give two rows, and newcomer's mark
        // adds none.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Idling lets the RecyclerView lay out its rows, so row() finds their holders.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is scene 101, since its click at 669 carries that scene's two marks.
        assertEquals("一号办公楼", row(list, 0).getText().toString());
        assertEquals("二号仓库", row(list, 1).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkListActivity.class.getName(), next.getComponent().getClassName());
        // The marks travel in the "data" extra: two from scene 101 in the order they were saved,
        // with the type 21 mark on floor 2.
        List<Mark> marks = next.getParcelableArrayListExtra("data");
        assertEquals(2, marks.size());
        assertEquals("灭火器", marks.get(0).getPoiTypeName());
        assertEquals("摄像头", marks.get(1).getPoiTypeName());
        assertEquals(2, marks.get(1).getFloor());
    }

    @Test
    public void anEndedSessionShowsTheServersMessage() {
        // The server answers this token with its session-ended message; the activity shows it as a
        // toast and leaves the list empty.
        App.getInstance().setToken("ended");
        MyDataActivity activity = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rlv_list)).getAdapter().getItemCount());
    }

    private static void saveMark(String sceneId, int poiTypeId, int floor) throws IOException {
        // Posts a mark with fixed coordinates through MarkService and fails the test unless the
        // reply is valid; only the scene, type and floor vary between marks.
        Map<String, Object> form = new HashMap<>();
        form.put("sceneId", sceneId);
        form.put("poiTypeId", poiTypeId);
        form.put("floor", floor);
        form.put("lat", 39.9902);
        form.put("lng", 116.31035);
        assertTrue(Api.getService(MarkService.class).saveMark(form).execute().body().isValid());
    }

    private static TextView row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so callers idle
        // first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name);
    }
}
