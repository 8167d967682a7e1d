/*
 * Checks viewing and editing an existing mark: MarkShowActivity loads a mark seeded on the server
 * by id, MarkEditActivity opens from its title button with the fields filled in, and a changed
 * remark, type and added photo are saved after confirming. Leaving the editor unchanged returns a
 * cancelled result; after a refused save and a second confirmed one the server keeps the new photo
 * ahead of the old one, and the show screen reloads once given the edit result. seedMark and texts
 * are also used by the list and grid tests.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.net.MarkService;
import com.zalvibex.net.Api;
import com.zalvibex.net.ParamBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.idle;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.pickAlbumPhoto;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.pickType;
import static com.calnovia.bimgis.ui.mark.MarkAddActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkShowEditActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /** Saves a mark in scene 101 through the app's service, as MarkAddActivity does, and returns its modelId. */
    static String seedMark(TestBackend backend, String remark) throws Exception {
        // The same fields MarkAddActivity sends; if the server's answer is not valid the test
        // stops here.
        assertTrue(Api.getService(MarkService.class).saveMark(ParamBuilder.create().put("sceneId", "101").put("floor", 2)
                .put("poiTypeId", 11).put("images", "[\"photo/seed\"]").put("productDate", "2024-01-02")
                .put("expirationDate", "5年").put("putDate", "2024-02-03").put("checkDate", "2024-03-04")
                .put("remark", remark).put("lng", 116.31035).put("lat", 39.9902).build()).execute().body().isValid());
        // The new mark is the last one the server holds, so its modelId is the one just saved.
        return backend.server.marks().get(backend.server.marks().size() - 1).modelId;
    }

    @Test
    public void editKeepsOldPhotoAddsNewOneAndShowReloads() throws Exception {
        backend.login("surveyor");
        // Only the modelId is set; the show screen loads everything else from the server.
        Mark seed = new Mark();
        seed.setModelId(seedMark(backend, "101室"));
        Intent start = new Intent().putExtra("mark", seed).setClassName("com.calnovia.bimgis", MarkShowActivity.class.getName());
        MarkShowActivity show = Robolectric.buildActivity(MarkShowActivity.class, start).setup().get();
        // The show screen lists the type child first, while the edit screen below lists it parent
        // first.
        waitFor(() -> "灭火器 消防设施".equals(text(show, R.id.markTypeShow)));
        assertTrue(texts(show.getWindow().getDecorView()).contains("101室"));
        assertEquals(View.VISIBLE, show.findViewById(R.id.photoSelect).getVisibility());

        show.findViewById(R.id.tv_TitleRight).performClick();
        Intent editIntent = shadowOf(show).getNextStartedActivity();
        MarkEditActivity unchanged = Robolectric.buildActivity(MarkEditActivity.class, editIntent).setup().get();
        unchanged.onBackPressed();
        // Leaving an editor with no changes gives RESULT_CANCELED; a second editor from the same
        // intent makes the real edit.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());
        MarkEditActivity edit = Robolectric.buildActivity(MarkEditActivity.class, editIntent).setup().get();
        idle();
        assertEquals("2024-01-02", text(edit, R.id.chuchangriqi));
        assertEquals("5年", text(edit, R.id.baozhitimeShow));
        assertEquals("消防设施 灭火器", text(edit, R.id.markTypeShow));
        ((EditText) edit.findViewById(R.id.et_room_num)).setText("102室");
        byte[] bytes = pickAlbumPhoto(edit);

        // the server refuses the first save (session gone); another type is picked and the save is confirmed again
        String token = App.getInstance().getToken();
        App.getInstance().setToken("expired");
        edit.findViewById(R.id.tv_TitleRight).performClick();
        idle();
        // The editor asks for confirmation before each save, so the refused save is confirmed too.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        App.getInstance().setToken(token);
        pickType(edit, 2, 0);
        edit.findViewById(R.id.tv_TitleRight).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定保存修改?", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit updates the seeded mark in place, so it is still the first stored mark.
        BackendServer.Mark stored = backend.server.marks().get(0);
        assertEquals("102室", stored.remark);
        assertEquals(31, stored.poiTypeId);
        assertEquals(2, stored.images.size());
        String newKey = stored.images.get(0).substring(BackendServer.mediaUrl("").length());
        assertArrayEquals(bytes, backend.server.file(newKey));
        // The new photo comes first, then the seed's photo/seed, both as full media URLs.
        assertEquals(Arrays.asList(BackendServer.mediaUrl(newKey), BackendServer.mediaUrl("photo/seed")), stored.images);

        // RESULT_OK with no data makes the show screen toast and reload from the server, after
        // which the new remark appears.
        shadowOf(show).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(show.getWindow().getDecorView()).contains("102室"));
    }

    /**
     * Collects the text of every TextView under v, depth first, one per line; callers only test
     * with contains, so the order does not matter.
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }
}
