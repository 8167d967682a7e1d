/*
 * Drives the first two screens in one JVM test and writes what a user would read to standard
 * output. Each screen comes under an "== name" header, with one indented line per visible text.
 * The server runs for the whole test and is stopped even when a step throws.
 */
package com.calnovia.bimgis;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnovia.bimgis.ui.launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app as its host does, under Robolectric, with the backend
 * stand-in behind the proxy settings. It launches LaunchActivity through the App class, taps
 * "try now" as a first-run user would, and prints the texts each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            // setup() takes the activity through create, start and resume, so its views and any
            // dialog it opens already exist.
            Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            print(launch.getClass().getSimpleName(), launch.getWindow().getDecorView());
            launch.findViewById(R.id.tryNow).performClick();
            // Robolectric records the started intent instead of launching it; the next screen is
            // built from that same intent, so it sees the same extras.
            Intent next = shadowOf(launch).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            // Only the newest dialog is printed, and only while it is showing; with no dialog this
            // is null.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint instead, e.g. an empty input with a hint prints
            // the hint; a view with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth-first, so texts come out in layout order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
