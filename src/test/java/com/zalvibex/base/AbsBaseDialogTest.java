/*
 * Checks that the dialog base sets its layout in the constructor, so views can be found before
 * show, and that initView runs only once across repeated shows.
 */
package com.zalvibex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AbsBaseDialogTest {

    /**
     * Counts initView calls; the platform list-item layout it uses supplies the text1 view.
     */
    static class TextDialog extends AbsBaseDialog {
        int initViews;

        TextDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
            initViews++;
        }
    }

    @Test
    public void contentIsThereAfterConstructionAndInitViewRunsOnFirstShowOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextDialog dialog = new TextDialog(activity);
        assertNotNull(dialog.findViewById(android.R.id.text1));
        assertEquals(0, dialog.initViews);

        dialog.show();
        dialog.dismiss();
        dialog.show();
        // Flushes posted main-looper work so that a deferred initView would be counted too.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dialog.initViews);
    }
}
