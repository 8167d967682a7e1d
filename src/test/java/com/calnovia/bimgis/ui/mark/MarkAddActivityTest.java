/*
 * Fills in a new mark on MarkAddActivity for a given building and checks what the server stores: a
 * type from the two-level type dialog, three dates, a shelf life, an album photo, a precise
 * position and a room remark. Validation is checked along the way by pressing save early and
 * reading the toast. Child screens and pickers are answered by hand with receiveResult, and a
 * first save made with a replaced token shows the session error before the real save. Its static
 * helpers for picking types and photos, finding rows and dialogs, reading text and idling are
 * imported by the other mark tests.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.bean.AppLatLng;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.ui.mark.unity.UnityGltfPlayActivity;
import com.calnovia.bimgis.widget.AppTimePickerWheelView;
import com.calnovia.bimgis.widget.TypeListChooseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static com.calnovia.bimgis.TestBackend.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkAddActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void completeMarkWithPhotoIsUploadedAndSaved() throws Exception {
        backend.login("surveyor");
        // The building passed in the start intent supplies the address shown on the screen.
        Building building = new Building();
        building.setSceneId("101");
        building.setSceneName("一号办公楼");
        building.setAddress("北京市海淀区中关村示例路1号");
        Intent start = new Intent().putExtra(MarkAddActivity.KEY_BUILDING, building);
        MarkAddActivity activity = Robolectric.buildActivity(MarkAddActivity.class,
                start.setClassName("com.calnovia.bimgis", MarkAddActivity.class.getName())).setup().get();
        idle();
        assertEquals("北京市海淀区中关村示例路1号", text(activity, R.id.address));

        // Saving with no type is refused first.
        activity.findViewById(R.id.tv_TitleRight).performClick();
        assertEquals("请选择标记类型", ShadowToast.getTextOfLatestToast());

        // type: second parent, second child (安防设施 / 门禁), from getPoiTypeList
        pickType(activity, 1, 1);
        assertEquals("安防设施 门禁", text(activity, R.id.markTypeShow));

        // Each date field opens a picker dialog; confirming at once keeps the picker's default
        // date.
        for (int id : new int[]{R.id.chuchangClick, R.id.fangzhitimeClick, R.id.nianjianClick}) {
            activity.findViewById(id).performClick();
            idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        }
        String picked = text(activity, R.id.fangzhitimeShow);
        // Only the format of the put date is checked here; its value is compared with the stored
        // putDate at the end.
        assertTrue(picked.matches("\\d{4}-\\d{2}-\\d{2}"));
        // the date picker offers every month of this year; a later lower bound replaces its wheels
        activity.findViewById(R.id.chuchangClick).performClick();
        idle();
        AppTimePickerWheelView picker = ShadowDialog.getLatestDialog().findViewById(R.id.wv_picker);
        // The month wheel's items are read through reflection; the first is 01月.
        assertEquals("01月", ((List<?>) ReflectionHelpers.getField(picker.findViewById(R.id.wv_month), "items")).get(0));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Setting the last day of this year is read back unchanged as yyyy-MM-dd.
        picker.setYMDNow(year, 12, 31);
        assertEquals(year + "-12-31", picker.getSelectedTime());
        // The picker's last child holds the wheels built for that bound; its year wheel runs from
        // this year to END_YEAR inclusive, hence the plus one.
        View shownYears = ((ViewGroup) picker.getChildAt(picker.getChildCount() - 1)).findViewById(R.id.wv_year);
        assertEquals(AppTimePickerWheelView.END_YEAR - year + 1, ((List<?>) ReflectionHelpers.getField(shownYears, "items")).size());
        // These bounds are static fields, shared by every picker in the process, so they are
        // assigned here right after setYMDNow moved the bound.
        AppTimePickerWheelView.START_YEAR = 1949;
        AppTimePickerWheelView.START_MONTH = AppTimePickerWheelView.START_DAY = 1;
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        activity.findViewById(R.id.baozhiClick).performClick();
        idle();
        Dialog shelf = ShadowDialog.getLatestDialog();
        ListView options = shelf.findViewById(R.id.list);
        // Position 2 in the shelf-life list shows as 8年 once confirmed.
        options.performItemClick(options.getChildAt(2), 2, 2);
        shelf.findViewById(R.id.confirm).performClick();
        assertEquals("8年", text(activity, R.id.baozhitimeShow));

        activity.findViewById(R.id.tv_TitleRight).performClick();
        // With type, dates and shelf life set, save now asks for the precise position.
        assertEquals("请选择精细位置", ShadowToast.getTextOfLatestToast());

        // The photo's bytes are kept to compare with the file the server stores.
        byte[] bytes = pickAlbumPhoto(activity);

        // the precise position, given back as UnityGltfPlayActivity returns it
        activity.findViewById(R.id.preciseLocation).performClick();
        Intent precise = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnityGltfPlayActivity.class.getName(), precise.getComponent().getClassName());
        AppLatLng at = new AppLatLng();
        at.setLat(39.9902);
        at.setLng(116.31035);
        at.setGeoNum("512345678901234567");
        // The position comes back as a latLng extra holding the AppLatLng and a floor extra
        // holding 2.
        shadowOf(activity).receiveResult(precise, Activity.RESULT_OK, new Intent().putExtra("latLng", at).putExtra("floor", 2));
        idle();
        // The expected text is the floor, then 层, then the last eight digits of the geoNum:
        // 512345678901234567 ends in 01234567.
        assertEquals("2层01234567", text(activity, R.id.preciseLocationShow));
        ((EditText) activity.findViewById(R.id.et_room_num)).setText("201室");

        // the server refuses the first save (session gone); another type is picked and the save is confirmed again
        String token = App.getInstance().getToken();
        // With a token the server does not accept, the save ends in the session-expired toast; the
        // real token is restored afterwards.
        App.getInstance().setToken("expired");
        activity.findViewById(R.id.tv_TitleRight).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        App.getInstance().setToken(token);
        // The type is changed after the refused save, so the stored type id 31 shows the second
        // pick was saved.
        pickType(activity, 2, 0);
        assertEquals("机电设备 配电箱", text(activity, R.id.markTypeShow));
        activity.findViewById(R.id.tv_TitleRight).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<BackendServer.Mark> marks = backend.server.marks();
        // A single stored mark shows the refused save left nothing on the server.
        assertEquals(1, marks.size());
        BackendServer.Mark mark = marks.get(0);
        assertEquals(31, mark.poiTypeId);
        assertEquals(2, mark.floor);
        assertEquals("201室", mark.remark);
        assertEquals("8年", mark.expirationDate);
        assertEquals(picked, mark.putDate);
        assertEquals(1, mark.images.size());
        // Image entries are full media URLs; stripping the mediaUrl prefix leaves the storage key,
        // which starts with photo/ and holds exactly the picked bytes.
        String key = mark.images.get(0).substring(BackendServer.mediaUrl("").length());
        assertTrue(key.startsWith("photo/"));
        assertArrayEquals(bytes, backend.server.file(key));
    }

    /** Picks a mark type in the type dialog: the parent's row, then the child's. */
    static void pickType(Activity activity, int parent, int child) {
        activity.findViewById(R.id.markType).performClick();
        // The dialog is polled for, since it is shown only after its type list loads.
        waitFor(() -> shown(TypeListChooseDialog.class) != null);
        Dialog types = shown(TypeListChooseDialog.class);
        idle();
        // The left list holds parents and the right list the chosen parent's children; idling
        // between clicks lets the right list refill.
        row(types.findViewById(R.id.rlv_left), parent).performClick();
        idle();
        row(types.findViewById(R.id.rlv_right), child).performClick();
        idle();
    }

    /** Adds a photo from the album through the photo tile and PhotoDialog; the picker's answer is given as it would be. */
    static byte[] pickAlbumPhoto(Activity activity) throws Exception {
        // The photo tile's RecyclerView is the first child of photoSelect, and its last row holds
        // the add button.
        RecyclerView photos = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.photoSelect)).getChildAt(0);
        row(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.addOrShow).performClick();
        idle();
        // The sheet is the first child of the dialog's content; its second child is the album
        // choice, which starts an ACTION_PICK intent.
        ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.getChildAt(1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("door", ".jpg");
        // nanoTime makes the bytes differ between runs, so the upload can be matched byte for
        // byte.
        byte[] bytes = ("photo " + System.nanoTime()).getBytes();
        Files.write(photo.toPath(), bytes);
        // The picker's answer is the file's URI in the result data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        return bytes;
    }

    static View row(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        // Measured at width 1080 and at most 1920 high, then laid out at the measured height; only
        // rows within that height get holders, so a later position returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The showing dialog of the type, latest first, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        // Later dialogs come last in the list, so the search runs from the end; the isShowing
        // check skips dialogs already dismissed.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms, so tasks posted with short delays run too,
        // which a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }
}
