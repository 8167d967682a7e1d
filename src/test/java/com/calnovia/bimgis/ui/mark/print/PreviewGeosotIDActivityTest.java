/*
 * Robolectric tests of the label preview screen. The first fills a saved mark's details with the
 * helpers of PrintGeosotIDActivityTest, opens the preview and checks the shown bitmap and the
 * image view's height against the 4:3 label ratio. It then checks that both the preview's and the
 * details screen's title-right actions start PrintMainActivity with a 560×420 bitmap. The second
 * starts the preview with no details and expects a toast and no printer screen.
 */
package com.calnovia.bimgis.ui.mark.print;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.ui.mark.PreviewGeosotIDActivity;
import com.calnovia.bimgis.ui.mark.PrintGeosotIDActivity;
import com.calnovia.libprinter.PrintMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the label picture drawn from the entered details, sized by the label's ratio, handed on for printing. */
@RunWith(RobolectricTestRunner.class)
public class PreviewGeosotIDActivityTest {

    @Rule public TestBackend backend = new TestBackend();

    @Test
    public void showsLabelAtItsRatioAndHandsThePrintBitmapOn() throws Exception {
        // savedMark stores a mark as the surveyor and returns one holding only its model id; open
        // waits for the mark's detail to load, and fill enters the date, manager and phone the
        // label needs.
        PrintGeosotIDActivity details = PrintGeosotIDActivityTest.open(PrintGeosotIDActivityTest.savedMark(backend));
        PrintGeosotIDActivityTest.fill(details);
        details.findViewById(R.id.preview).performClick();
        // The preview is not started at once on the click, so the test polls with
        // peekNextStartedActivity, which leaves the intent queued for the next line.
        TestBackend.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent it = shadowOf(details).getNextStartedActivity();
        assertEquals(PreviewGeosotIDActivity.class.getName(), it.getComponent().getClassName());

        PreviewGeosotIDActivity preview = Robolectric.buildActivity(PreviewGeosotIDActivity.class, it).setup().get();
        ImageView img = preview.findViewById(R.id.img);
        Bitmap label = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // 560 / 420 = 1.333… = 4/3, the ratio checked here within 0.01.
        assertEquals(4f / 3f, (float) label.getWidth() / label.getHeight(), 0.01f);
        assertTrue(img.getWidth() > 0);
        // The height is the laid-out width divided by 4/3 and truncated: a 1080 px wide view would
        // get 810.
        assertEquals((int) (img.getWidth() / (4f / 3f)), img.getLayoutParams().height);

        preview.findViewById(R.id.tv_TitleRight).performClick();
        Intent print = shadowOf(preview).getNextStartedActivity();
        assertEquals(PrintMainActivity.class.getName(), print.getComponent().getClassName());
        Bitmap sent = print.getParcelableExtra("data");
        // The bitmap handed on in the "data" extra is 560 × 420 px, the same 4:3 ratio as the
        // shown label.
        assertEquals(560, sent.getWidth());
        assertEquals(420, sent.getHeight());

        // "打印连接" on the details screen draws the same label and goes straight to the printer screen.
        details.findViewById(R.id.tv_TitleRight).performClick();
        TestBackend.waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        print = shadowOf(details).getNextStartedActivity();
        assertEquals(PrintMainActivity.class.getName(), print.getComponent().getClassName());
        assertEquals(560, ((Bitmap) print.getParcelableExtra("data")).getWidth());
    }

    @Test
    public void withoutDetailsSaysSoAndPrintsNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null argument stands for missing label details; the preview must report it and stay
        // unable to print.
        PreviewGeosotIDActivity.start(host, null);
        PreviewGeosotIDActivity preview = Robolectric.buildActivity(PreviewGeosotIDActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("标识信息错误", ShadowToast.getTextOfLatestToast());
        preview.findViewById(R.id.tv_TitleRight).performClick();
        // Without details, the title-right click starts no activity at all.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
