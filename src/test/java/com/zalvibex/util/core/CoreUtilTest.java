/*
 * Covers a set of core helpers: empty-text checks, phone-number matching, shared-preference values
 * that persist across re-initialisation, and two bitmap helpers run on tiny bitmaps.
 */
package com.zalvibex.util.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilTest {

    @Test
    public void hasEmptyChecksEveryTextOfAnyKind() {
        // Any CharSequence counts, spannable text included; one empty or null argument makes the
        // result true.
        assertFalse(Checker.hasEmpty("13800138000", new SpannableStringBuilder("1234")));
        assertTrue(Checker.hasEmpty("13800138000", new SpannableStringBuilder("")));
        assertTrue(Checker.hasEmpty(new SpannableStringBuilder("1234"), null));
    }

    @Test
    public void isPhoneAcceptsOnlyElevenDigitMobileNumbers() {
        // Eleven digits starting with 1. A second digit of 3 or 9 passes while 2 fails, and ten or
        // twelve digits, a letter or null all fail.
        assertTrue(RegExpUtil.isPhone("13800138000"));
        assertTrue(RegExpUtil.isPhone("19912345678"));
        assertFalse(RegExpUtil.isPhone("12800138000"));
        assertFalse(RegExpUtil.isPhone("1380013800"));
        assertFalse(RegExpUtil.isPhone("138001380001"));
        assertFalse(RegExpUtil.isPhone("1380013800a"));
        assertFalse(RegExpUtil.isPhone(null));
    }

    @Test
    public void sharedPrefValueOutlivesTheInstanceThatWroteIt() {
        SharedPrefUtil.init((Application) RuntimeEnvironment.getApplication());
        // Starts clean: a missing string reads as null, and a missing boolean as the default
        // given.
        assertNull(SharedPrefUtil.config().getString("110"));
        assertTrue(SharedPrefUtil.config().getBoolean("first", true));

        SharedPrefUtil.config().putString("110", "token-1");
        SharedPrefUtil.config().putBoolean("first", false);

        // Initialising again replaces the instance, and the new one must read the values the old
        // one wrote.
        SharedPrefUtil.init((Application) RuntimeEnvironment.getApplication());
        assertEquals("token-1", SharedPrefUtil.config().getString("110"));
        assertFalse(SharedPrefUtil.config().getBoolean("first", true));
    }

    @Test
    public void scaleBitmapToTheSameSizeKeepsTheResultUsable() {
        // copy with false gives an immutable source, the case where the platform may return the
        // source itself when the size is unchanged; the scaled result must still be usable.
        Bitmap source = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(BitmapUtil.scaleBitmap(source, 4, 3).isRecycled());
    }

    @Test
    public void saveBitmapGivesNoPathWhenTheFileCannotBeOpened() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The relative folder does not exist, so opening the file fails and the method returns
        // null.
        assertNull(BitmapUtil.saveBitmap(bitmap, "no-such-dir/qr", RuntimeEnvironment.getApplication()));
    }
}
