/*
 * Drives MainActivity through its tabs with a logged-in user from the test backend. The test
 * checks the Home and Mine fragments, the screens that Mine's entries open, and Mine refreshing
 * the phone after the user changes. It also checks that the Mark tab opens MarkAddActivity and
 * returns to Home, that back goes home before asking to leave, and that location runs only while
 * the activity lives. Every interaction is followed by idling the main looper, so fragment
 * transactions and posted work finish before each assertion.
 */
package com.calnovia.bimgis.ui.main;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.ui.main.home.HomeFragment;
import com.calnovia.bimgis.ui.main.mine.MineFragment;
import com.calnovia.bimgis.ui.main.mine.MyDataActivity;
import com.calnovia.bimgis.ui.main.mine.SettingActivity;
import com.calnovia.bimgis.ui.mark.MarkAddActivity;
import com.calnovia.bimgis.utils.location.LocationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void tabsShowHomeAndMineMarkReturnsHomeAndBackAsksBeforeLeaving() {
        backend.login("newcomer");                         // no phone
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling runs the work setup posted, including fragment commits and the location start,
        // before anything is checked.
        idle();
        // The test sees location tracking as running when a latest location exists; after destroy
        // it is null again.
        assertNotNull("location started", LocationUtil.getInstance().getLatestLocation());
        assertTrue(visible(main) instanceof HomeFragment);

        click(main, R.id.mainTab_mine);
        assertTrue(visible(main) instanceof MineFragment);
        View mine = main.findViewById(R.id.container);
        // newcomer has no phone, so surveyor's number must not appear in the mine fragment.
        assertNull(find(mine, "13800000001"));
        // myData and setting sit inside the mine fragment but are found through the activity's
        // view tree.
        click(main, R.id.myData);
        assertEquals(MyDataActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        backend.login("surveyor");                         // the user changed while away: mine rebinds on return
        controller.pause().resume();
        idle();
        // mine is the same container view found earlier, so the number appearing there means the
        // fragment's existing views were updated.
        assertNotNull(find(mine, "13800000001"));

        // The mark tab opens MarkAddActivity instead of a fragment; after the return, home is
        // shown and its tab is checked again.
        click(main, R.id.mainTab_mark);
        assertEquals(MarkAddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();                       // back from the mark screen
        idle();
        assertTrue(visible(main) instanceof HomeFragment);
        assertEquals(R.id.mainTab_home, ((android.widget.RadioGroup) main.findViewById(R.id.mainTabs)).getCheckedRadioButtonId());

        click(main, R.id.mainTab_mine);
        main.onBackPressed();                              // back on mine goes home
        idle();
        assertTrue(visible(main) instanceof HomeFragment);
        main.onBackPressed();                              // back on home asks
        // On home, back opens an AlertDialog: the negative button only closes it, and the positive
        // one at 574 finishes the activity.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        // Destroying the activity stops location, which clears the latest location.
        controller.pause().stop().destroy();
        assertNull("location stopped", LocationUtil.getInstance().getLatestLocation());
    }

    private static void click(MainActivity main, int id) {
        // Clicks and then idles, so any fragment transaction or posted work from the click
        // completes before the caller checks.
        main.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without moving the clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment visible(MainActivity main) {
        // Returns the first visible fragment in the manager's list, or null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /** The view under v showing the text, or null. */
    static View find(View v, String text) {
        // Depth-first: the view itself, then each child in order. contentEquals compares the
        // characters of any CharSequence, spanned or not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
