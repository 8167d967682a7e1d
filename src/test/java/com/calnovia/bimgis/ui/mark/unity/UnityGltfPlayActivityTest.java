/*
 * Tests around the Unity glTF play screen. The main one starts from the new-mark screen on BIM
 * building 101 and completes each model download by hand, because ShadowDownloadManager moves no
 * bytes. It then picks floor 1 and a cell, waits for getGeoNum and confirms. The result must reach
 * both MarkAddActivity and MarkEditActivity. Smaller tests cover FloorIndicator without a
 * listener, a UnityGltfPlayer built in code, a failed download that must not be requested again,
 * and ImagePreciseFragment taking a new gallery list.
 */
package com.calnovia.bimgis.ui.mark.unity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.autonavi.amap.mapcore.FileUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.ui.mark.ImagePreciseFragment;
import com.calnovia.bimgis.ui.mark.MarkAddActivity;
import com.calnovia.bimgis.ui.mark.MarkEditActivity;
import com.calnovia.bimgis.widget.FloorIndicator;
import com.calnovia.bimgis.utils.GltfDownLoader;
import com.google.gson.Gson;
import com.pelrenex.unitygltf.UnityGltfPlayer;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;


import static com.calnovia.bimgis.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityGltfPlayActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** BIM building 101: models downloaded, floor 1 marked, a cell picked, confirmed back into the new mark. */
    @Test
    public void picksACellOfTheFirstFloorAndReturnsItToTheNewMark() throws Exception {
        // The new-mark screen has already clicked its precise-location row, so the play screen's
        // intent is the next started activity.
        MarkAddActivity add = preciseFromNewMarkOn101();
        Intent open = shadowOf(add).getNextStartedActivity();
        UnityGltfPlayActivity play = Robolectric.buildActivity(UnityGltfPlayActivity.class, open).setup().get();
        assertEquals("精细位置", ((TextView) play.findViewById(R.id.tvTitle)).getText().toString());

        // the building loads in image mode; the 3D tab downloads both floors' models
        waitFor(() -> play.getSupportFragmentManager().getFragments().size() == 1);
        // Switching to the 3D tab starts the model downloads.
        play.findViewById(R.id.label).performClick();
        ShadowDownloadManager downloads = Shadow.extract(play.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 1; i <= 2; i++) {
            // The request count equals the floor number at each pass, so the second floor's
            // download is requested only after the first one completes.
            assertEquals(i, downloads.getRequestCount());
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(i - 1));
            assertTrue(request.getUri().toString().endsWith("bim/101/floor-" + i + ".gltf"));
            // The download folder was deleted beforehand, so its directories are created before
            // the model file is copied from the server's URL.
            new File(request.getDestination().getPath()).getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {      // the host's part
                Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The test uses each request's zero-based index as its download id: 0 for floor 1, 1
            // for floor 2.
            play.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, i - 1L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The floor buttons are used only once the getIwcodes reply has been handled.
        answered("getIwcodes");

        play.findViewById(R.id.down).performClick();                // floor indicator: 全部 → 1
        assertEquals("1层", ((TextView) play.findViewById(R.id.floor)).getText().toString());
        assertEquals(View.VISIBLE, play.findViewById(R.id.markBtn).getVisibility());
        play.findViewById(R.id.markBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = play.findViewById(R.id.tv_TitleRight);
        confirm.performClick();
        // Confirming before any cell is picked is refused with this toast, and the screen stays
        // open.
        assertEquals("请选择网格", ShadowToast.getTextOfLatestToast());

        // A tap at the player's centre picks a cell; its geo number comes from the getGeoNum
        // request awaited next.
        tap(play.findViewById(R.id.unityGltfPlayer));
        answered("getGeoNum");
        confirm.performClick();
        assertEquals("是否标记当前位置", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        assertTrue(play.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(play).getResultCode());
        Intent result = shadowOf(play).getResultIntent();
        // The result carries the floor and the cell's geo number, read back through the screen's
        // static getters.
        assertEquals(1, UnityGltfPlayActivity.getFloor(result));
        String geoNum = UnityGltfPlayActivity.getLatLng(result).getGeoNum();
        shadowOf(add).receiveResult(open, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // The label is the floor and the last eight characters of the geo number: a number ending
        // in "12345678" shows as "1层12345678".
        assertEquals("1层" + geoNum.substring(geoNum.length() - 8),
                ((TextView) add.findViewById(R.id.preciseLocationShow)).getText().toString());
        // the same answer given to the edit screen of a mark on floor 2
        Mark mark = new Mark();
        // The mark is on floor 2, yet the result says floor 1, so the edit screen must show the
        // returned floor rather than the mark's own.
        mark.setFloor(2);
        MarkEditActivity edit = Robolectric.buildActivity(MarkEditActivity.class, new Intent().putExtra("mark", mark)).setup().get();
        edit.findViewById(R.id.preciseLocation).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, result);
        assertEquals("1层" + geoNum.substring(geoNum.length() - 8),
                ((TextView) edit.findViewById(R.id.preciseLocationShow)).getText().toString());
    }

    @Test
    public void floorIndicatorKeepsTheSelectionWithoutAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloorIndicator indicator = LayoutInflater.from(activity).inflate(R.layout.overlay_floorselect, null).findViewById(R.id.floorIndicator);
        // With floors 1 to 3 set and 1 current, one press of down gives 2, even though no listener
        // is set.
        indicator.setFloor(1, 3);
        indicator.findViewById(R.id.down).performClick();
        assertEquals(Integer.valueOf(2), indicator.getSelectResult());
    }

    /** A player built in code holds the Unity view as one inflated from the layout does. */
    @Test
    public void aPlayerBuiltInCodeHoldsTheUnityView() {
        // The player is built from the application context, not inflated; onDestroy is called so
        // its Unity view does not outlive the test.
        UnityGltfPlayer player = new UnityGltfPlayer(RuntimeEnvironment.getApplication());
        assertTrue(player.getChildAt(0) instanceof UnityPlayer);
        player.onDestroy();
    }

    @Test
    public void aFailedModelDownloadIsNotRetriedEndlessly() {
        UnityGltfPlayActivity play = Robolectric.buildActivity(UnityGltfPlayActivity.class,
                shadowOf(preciseFromNewMarkOn101()).getNextStartedActivity()).setup().get();
        waitFor(() -> play.getSupportFragmentManager().getFragments().size() == 1);
        play.findViewById(R.id.label).performClick();
        ShadowDownloadManager downloads = Shadow.extract(play.getSystemService(Context.DOWNLOAD_SERVICE));
        // The first request is marked failed before its completion broadcast; the count must stay
        // at one, so the failure triggers no new request.
        Shadow.<ShadowDownloadManager.ShadowRequest>extract(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        play.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void galleryPagesKeepTheirPositionsAndFollowANewList() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImagePreciseFragment images = new ImagePreciseFragment();
        images.setGallery(Arrays.asList("a.png", "b.png"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, images).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = host.findViewById(R.id.pager);
        // The first page is kept so that its removal can be checked after the list is replaced.
        View first = pager.getChildAt(0);
        images.setGallery(Arrays.asList("p0.png", "p1.png", "p2.png", "p3.png"));
        assertNull(first.getParent());            // the old list's pages are dropped
        pager.setCurrentItem(3, false);           // pages built out of order: 3, then 2
        pager.setCurrentItem(0, false);
        assertEquals(2, pager.getChildCount());
    }

    /** The new-mark screen on BIM building 101 with its precise position tapped; no models downloaded yet. */
    private MarkAddActivity preciseFromNewMarkOn101() {
        backend.login("surveyor");
        // Login comes before anything reaches the server, and the shared download folder is
        // cleared, so the tests here start without models.
        FileUtil.deleteFile(new File(GltfDownLoader.DOWNLOAD_PATH)); // models other tests downloaded
        Gson gson = new Gson();
        // The Gson round trip turns the server's scene record into a Building with the same JSON
        // field names.
        Building building = gson.fromJson(gson.toJson(backend.server.scene("101")), Building.class);
        MarkAddActivity add = Robolectric.buildActivity(MarkAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkAddActivity.class).putExtra(MarkAddActivity.KEY_BUILDING, building))
                .setup().get();
        // The click starts the play screen; callers read its intent with getNextStartedActivity.
        add.findViewById(R.id.preciseLocation).performClick();
        return add;
    }

    /** Waits until the server has answered a request to the path and the answer has reached the screen. */
    private void answered(String path) throws InterruptedException {
        // Waits until a logged request ends with the path, sleeps 300 ms so that the reply can be
        // posted, then runs the main looper's queued work.
        waitFor(() -> backend.server.requests().stream().anyMatch(r -> r.endsWith(path)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre is taken in window coordinates, so a view at (0, 200) sized 1080 × 900 is
        // tapped at (540, 650).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // The events go to the root view, so they reach the player through normal hit-testing, as
        // a real touch would.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
