/*
 * An end-to-end Robolectric run of the floor-plan editor. It creates a grid building through
 * MarkService as the surveyor and opens the Unity play screen on floor 1. It enters the precise
 * projection editor from there and draws a room and a wall, with undo and redo. It restyles the
 * wall through StyleDialog and saves. It then checks the stored plan data and the uploaded image
 * on the server, the overlay's download of that image, and a reopened editor that rebuilds both
 * paths with the saved style. The private touch and answered helpers supply the gestures and the
 * wait for server replies.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.ui.mark.unity.FloorSelectOverlay;
import com.calnovia.bimgis.ui.mark.unity.UnityGltfPlayActivity;
import com.google.gson.Gson;
import com.zalvibex.net.Api;
import com.zalvibex.net.ParamBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PathView;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PointPath;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.StyleDialog;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.idle;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreciseProjectionEditActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Grid building: precise overlay → drawing screen, a room and a wall drawn, saved, then shown as the floor plan. */
    @Test
    public void drawsSavesAndReloadsTheFloorPlan() throws Exception {
        backend.login("surveyor");
        // The four corner points bound a rectangle 0.001° of longitude by 0.0004° of latitude
        // whose midpoint, ((116.3100+116.3110)/2, (39.9908+39.9912)/2) = (116.3105, 39.9910), is
        // the given centre; execute() runs the call on this thread.
        String sceneId = Api.getService(MarkService.class).createGridBIM(ParamBuilder.create()
                .put("sceneName", "二号楼").put("floors", 3).put("address", "示例路2号").put("lng", 116.3105).put("lat", 39.9910)
                .put("points", "[{\"lng\":116.3100,\"lat\":39.9908},{\"lng\":116.3110,\"lat\":39.9908},{\"lng\":116.3110,\"lat\":39.9912},{\"lng\":116.3100,\"lat\":39.9912}]")
                .build()).execute().body().getData().getSceneId();
        Gson gson = new Gson();
        // Gson serialises the server's scene record and parses it back as a Building, so the
        // fields carry over by their JSON names.
        Building building = gson.fromJson(gson.toJson(backend.server.scene(sceneId)), Building.class);
        UnityGltfPlayActivity play = Robolectric.buildActivity(UnityGltfPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnityGltfPlayActivity.class).putExtra(FloorSelectOverlay.KEY_BUILDING, building))
                .setup().get();
        // The floor buttons are used only after the screen's getIwcodes request has been answered
        // and the reply handled.
        answered("getIwcodes");
        play.findViewById(R.id.down).performClick();                // floor 1
        play.findViewById(R.id.markBtn).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.editBaseProjection).getVisibility());
        play.findViewById(R.id.editBaseProjection).performClick();
        // The intent is kept: it is answered later with receiveResult and reused to reopen the
        // editor.
        Intent open = shadowOf(play).getNextStartedActivity();

        PreciseProjectionEditActivity edit = Robolectric.buildActivity(PreciseProjectionEditActivity.class, open).setup().get();
        PathView pathView = edit.findViewById(R.id.pathView);
        // Each shape button adds one path: room, then wall, make two, undo leaves one, and redo
        // restores the wall as the second path that the later checks read.
        edit.findViewById(R.id.rb_room).performClick();
        edit.findViewById(R.id.rb_wall).performClick();
        edit.findViewById(R.id.undo).performClick();
        assertEquals(1, pathView.getmUserAllPaths().size());
        edit.findViewById(R.id.redo).performClick();

        // a picked room or wall opens the style dialog; the wall, dragged off the room, takes a stroke and colour
        DisplayMetrics dm = edit.getResources().getDisplayMetrics();
        // Both sides of the division are ints, so an odd width or height rounds down before the
        // float is stored.
        float cx = dm.widthPixels / 2, cy = dm.heightPixels / 2;
        // The first gesture drags from the centre 200 px down. The second presses and lifts at one
        // point, which counts as a pick of the shape still at the centre.
        touch(pathView, cx, cy, cx, cy + 200);
        touch(pathView, cx, cy, cx, cy);
        StyleDialog style = shown(StyleDialog.class);
        assertEquals("绘制房间", ((TextView) style.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(pathView.isStyleDialogIsShow());
        // The title follows the value of the type string, since this instance differs from any
        // literal yet still selects the wall title.
        style.setType(new String("WALL"));     // a type not given as a literal
        assertEquals("绘制墙", ((TextView) style.findViewById(R.id.tv_title)).getText().toString());
        style.findViewById(R.id.iv_close).performClick();
        idle();
        assertFalse(pathView.isStyleDialogIsShow());
        // The wall is now picked at its new place, 200 px below the centre, where the first drag
        // left it.
        touch(pathView, cx, cy + 200, cx, cy + 200);
        style = shown(StyleDialog.class);
        assertEquals("绘制墙", ((TextView) style.findViewById(R.id.tv_title)).getText().toString());
        ((RadioGroup) style.findViewById(R.id.rg_stroke)).getChildAt(7).performClick();
        ((RadioGroup) style.findViewById(R.id.rg_color)).getChildAt(6).performClick();
        // Saving applies the picks: stroke child 7 must become mPenStrock[7] as the width and
        // PEN_7 as the type of the wall, the second path.
        style.findViewById(R.id.iv_save).performClick();
        idle();
        assertFalse(pathView.isStyleDialogIsShow());
        PointPath wall = pathView.getmUserAllPaths().get(1);
        assertEquals(PointPath.mPenStrock[7], wall.getCurrentWidth());
        assertEquals(PointPath.PathType.PEN_7, wall.getmCurrentType());
        edit.findViewById(R.id.tv_TitleRight).performClick();
        // Saving uploads the plan, so the result code is read only once the editor is finishing.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        BackendServer.Scene stored = backend.server.scene(sceneId);
        // The stored plan data names each shape by its type, RECTROOM for the room and LINE for
        // the wall.
        assertTrue(stored.floorPlanData.contains("RECTROOM") && stored.floorPlanData.contains("LINE"));
        // The file key is the URL's tail from its last "photo/", which is how the server's file
        // map indexes uploads.
        String key = stored.floorPlanUrl.substring(stored.floorPlanUrl.lastIndexOf("photo/"));
        assertTrue(backend.server.files().containsKey(key));

        // the precise overlay reloads the building and lays its floor plan out
        shadowOf(play).receiveResult(open, Activity.RESULT_OK, null);
        // Receiving RESULT_OK makes the overlay fetch the uploaded image from the media host; the
        // wait ends once that GET is in the server's request log.
        waitFor(() -> backend.server.requests().contains("GET " + BackendServer.MEDIA_HOST + "/" + key));

        // the drawing screen opens on the saved plan
        PreciseProjectionEditActivity again = Robolectric.buildActivity(PreciseProjectionEditActivity.class, open).setup().get();
        PathView reloaded = again.findViewById(R.id.pathView);
        // The saved plan loads asynchronously, so the editor is read only after both paths exist,
        // still in drawing order: room first, then wall.
        waitFor(() -> reloaded.getmUserAllPaths().size() == 2);
        assertEquals("RECTROOM", reloaded.getmUserAllPaths().get(0).getmCurrentDrawType().name());
        assertEquals(PointPath.PathType.PEN_7, reloaded.getmUserAllPaths().get(1).getmCurrentType());
        assertEquals(PointPath.mPenStrock[7], reloaded.getmUserAllPaths().get(1).getCurrentWidth());
    }

    /** Presses at (x0, y0), moves to (x1, y1) and lifts there. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // DOWN, MOVE and UP share one down time and are 20 ms apart; when the start equals the
        // end, the MOVE covers no distance and the gesture acts as a pick.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Waits until a logged request ends with the path, sleeps 300 ms so that the reply can be
     * posted to the main thread, then idles the main looper to run what was posted.
     */
    private void answered(String path) throws InterruptedException {
        waitFor(() -> backend.server.requests().stream().anyMatch(r -> r.endsWith(path)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
