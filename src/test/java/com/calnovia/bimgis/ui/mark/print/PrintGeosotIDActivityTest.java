package com.calnovia.bimgis.ui.mark.print;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.ui.mark.PrintGeosotIDActivity;
import com.zalvibex.net.Api;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a mark's label details loaded, the active date, unit and phone entered, and its QR code shown. */
@RunWith(RobolectricTestRunner.class)
public class PrintGeosotIDActivityTest {

    /**
     * These are child indices of the form rows under the layout root, not view ids, so moving a
     * row in the layout shifts them.
     */
    static final int ADDRESS = 1, PRECISE = 2, TYPE = 3, DATE = 4, MANAGER = 5, PHONE = 6;

    @Rule public TestBackend backend = new TestBackend();

    /** Saves a mark through the app's service as the surveyor; returns it as a mark list row holds it (its id). */
    static Mark savedMark(TestBackend backend) throws Exception {
        backend.login("surveyor");
        Map<String, Object> form = new HashMap<>();
        form.put("sceneId", "101");
        form.put("poiTypeId", 12);
        form.put("floor", 2);
        form.put("lat", 39.99012);
        form.put("lng", 116.31023);
        // Checked so later steps never run against a mark the server refused.
        assertTrue(Api.getService(MarkService.class).saveMark(form).execute().body().isValid());
        Mark mark = new Mark();
        // Only the model id is set, as a list row holds it, so the screen must load everything
        // else. get(0) relies on the server holding no other mark.
        mark.setModelId(backend.server.marks().get(0).modelId);
        return mark;
    }

    /** Opens the screen by its start method from a host activity and waits for the mark's detail. */
    static PrintGeosotIDActivity open(Mark mark) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrintGeosotIDActivity.start(host, mark, 274);
        PrintGeosotIDActivity activity = Robolectric.buildActivity(PrintGeosotIDActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // A non-empty address row is the sign that the mark's detail has arrived.
        TestBackend.waitFor(() -> row(activity, ADDRESS).length() > 0);
        return activity;
    }

    /** The value shown in the form's row. */
    static String row(Activity activity, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Each row's second child holds the value.
        return ((TextView) ((ViewGroup) root.getChildAt(index)).getChildAt(1)).getText().toString();
    }

    static void input(Activity activity, int rowId, String value) {
        activity.findViewById(rowId).performClick();
        // The latest dialog is the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(value);
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** Enters the three fields the label needs; the date is the one the picker offers first. */
    static void fill(PrintGeosotIDActivity activity) {
        activity.findViewById(R.id.activeDate).performClick();
        // Confirming without a change keeps the date the picker offers first.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        input(activity, R.id.deviceManager, "海淀区消防支队");
        input(activity, R.id.repairContact, "010-62345678");
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void showsDetailTakesInputsAndShowsGeneratedQr() throws Exception {
        PrintGeosotIDActivity activity = open(savedMark(backend));
        String geoNum = backend.server.marks().get(0).geoNum;
        assertEquals("北京市海淀区中关村示例路1号", row(activity, ADDRESS));
        // Floor plus the last 8 characters of geoNum: floor 2 and a geoNum ending in 12345678 show
        // "2层12345678".
        assertEquals("2层" + geoNum.substring(geoNum.length() - 8), row(activity, PRECISE));
        assertEquals("消防设施", row(activity, TYPE));

        // Preview before the fields are entered: refused, naming the first missing one.
        activity.findViewById(R.id.preview).performClick();
        // The date is checked first, so it is the one named.
        assertEquals("请选择启用日期", ShadowToast.getTextOfLatestToast());

        fill(activity);
        // The shown value doubles as the failure message. It must be 4, 2 and 2 digits followed by
        // 年, 月 and 日.
        assertTrue(row(activity, DATE), row(activity, DATE).matches("\\d{4}年\\d{2}月\\d{2}日"));
        assertEquals("海淀区消防支队", row(activity, MANAGER));
        assertEquals("010-62345678", row(activity, PHONE));
        // The input dialog opens again with the value entered before.
        activity.findViewById(R.id.deviceManager).performClick();
        assertEquals("海淀区消防支队", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et)).getText().toString());
        // Cancel leaves the entered value as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();

        // Kept so the wait below can tell when the QR dialog has replaced it.
        Dialog input = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.generateQr).performClick();
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != input);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.qr);
        // The QR image arrives after the dialog shows.
        TestBackend.waitFor(() -> qr.getDrawable() != null);
        assertTrue(qr.getDrawable().getIntrinsicWidth() > 0);
    }
}
