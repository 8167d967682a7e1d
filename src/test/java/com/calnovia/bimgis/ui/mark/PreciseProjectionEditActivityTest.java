package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import static com.calnovia.bimgis.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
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
        String sceneId = Api.getService(MarkService.class).createGridBIM(ParamBuilder.create()
                .put("sceneName", "二号楼").put("floors", 3).put("address", "示例路2号").put("lng", 116.3105).put("lat", 39.9910)
                .put("points", "[{\"lng\":116.3100,\"lat\":39.9908},{\"lng\":116.3110,\"lat\":39.9908},{\"lng\":116.3110,\"lat\":39.9912},{\"lng\":116.3100,\"lat\":39.9912}]")
                .build()).execute().body().getData().getSceneId();
        Gson gson = new Gson();
        Building building = gson.fromJson(gson.toJson(backend.server.scene(sceneId)), Building.class);
        UnityGltfPlayActivity play = Robolectric.buildActivity(UnityGltfPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnityGltfPlayActivity.class).putExtra(FloorSelectOverlay.KEY_BUILDING, building))
                .setup().get();
        answered("getIwcodes");
        play.findViewById(R.id.down).performClick();                // floor 1
        play.findViewById(R.id.markBtn).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.editBaseProjection).getVisibility());
        play.findViewById(R.id.editBaseProjection).performClick();
        Intent open = shadowOf(play).getNextStartedActivity();

        PreciseProjectionEditActivity edit = Robolectric.buildActivity(PreciseProjectionEditActivity.class, open).setup().get();
        PathView pathView = edit.findViewById(R.id.pathView);
        edit.findViewById(R.id.rb_room).performClick();
        edit.findViewById(R.id.rb_wall).performClick();
        edit.findViewById(R.id.undo).performClick();
        assertEquals(1, pathView.getmUserAllPaths().size());
        edit.findViewById(R.id.redo).performClick();
        edit.findViewById(R.id.tv_TitleRight).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        BackendServer.Scene stored = backend.server.scene(sceneId);
        assertTrue(stored.floorPlanData.contains("RECTROOM") && stored.floorPlanData.contains("LINE"));
        String key = stored.floorPlanUrl.substring(stored.floorPlanUrl.lastIndexOf("photo/"));
        assertTrue(backend.server.files().containsKey(key));

        // the precise overlay reloads the building and lays its floor plan out
        shadowOf(play).receiveResult(open, Activity.RESULT_OK, null);
        waitFor(() -> backend.server.requests().contains("GET " + BackendServer.MEDIA_HOST + "/" + key));

        // the drawing screen opens on the saved plan
        PreciseProjectionEditActivity again = Robolectric.buildActivity(PreciseProjectionEditActivity.class, open).setup().get();
        PathView reloaded = again.findViewById(R.id.pathView);
        waitFor(() -> reloaded.getmUserAllPaths().size() == 2);
        assertEquals("RECTROOM", reloaded.getmUserAllPaths().get(0).getmCurrentDrawType().name());
    }

    private void answered(String path) throws InterruptedException {
        waitFor(() -> backend.server.requests().stream().anyMatch(r -> r.endsWith(path)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
