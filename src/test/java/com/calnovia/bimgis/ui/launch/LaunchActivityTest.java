/*
 * Drives LaunchActivity under Robolectric against the backend the TestBackend rule starts for each
 * test. The first test walks a first run and then a later run. On the first run, the permission
 * request opens first and the try-now button leads to login. On a later run, the launch delay
 * alone opens login, and back cancels it. The second test stores a token and both preference
 * flags, then checks that the auto-login picks the next screen from the reloaded user. Launches
 * share app-wide state (preferences, the token, UserCache), so each step sets what it needs before
 * building the activity.
 */
package com.calnovia.bimgis.ui.launch;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.ui.login.BindPhoneActivity;
import com.calnovia.bimgis.ui.login.LoginActivity;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.zalvibex.util.core.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void firstRunWaitsForTryNowThenLaterRunsCountDownToLogin() {
        // A fresh run has no permissions granted, so setup first starts the system request screen;
        // getNextStartedActivity removes that intent, so the next call sees only the try-now
        // start.
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
        View tryNow = first.findViewById(R.id.tryNow);
        // On the first run the try-now button is shown and nothing moves on by itself; its click
        // is what opens LoginActivity.
        assertEquals(View.VISIBLE, tryNow.getVisibility());
        tryNow.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The binding check confirms the login layout was inflated through data binding, which
        // LoginActivityTest's warning helper relies on.
        assertNotNull(DataBindingUtil.findBinding(login.findViewById(R.id.login)));

        // Once these permissions are granted, later launches skip the request screen and go
        // straight to the countdown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<LaunchActivity> later = Robolectric.buildActivity(LaunchActivity.class).setup();
        // This launch follows the first one, so the try-now button stays hidden.
        assertEquals(View.GONE, later.get().findViewById(R.id.tryNow).getVisibility());
        // Idling one millisecond short of LAUNCH_DELAY must start nothing, and the extra
        // millisecond at 115 opens login, which pins the delay exactly: with a delay of d, nothing
        // happens at d-1 ms and login opens at d ms.
        shadowOf(later.get().getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.LAUNCH_DELAY - 1));
        assertNull(shadowOf(later.get()).getNextStartedActivity());
        shadowOf(later.get().getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
        // back during the countdown leaves the app: the countdown opens nothing afterwards
        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
        left.get().onBackPressed();
        // Idling the whole delay after back reaches the countdown's end, so finding no start shows
        // that back cancelled it.
        shadowOf(left.get().getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.LAUNCH_DELAY));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void storedTokenWithAutoLoginReloadsTheUserAndOpensMainOrBindPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // With "first" false and the permissions granted, the launch skips both the request screen
        // and the try-now path.
        SharedPrefUtil.config().putBoolean("first", false);
        // "111" is the flag the agreement dialog's agree button sets (see LoginActivityTest), so
        // this launch sees the agreement as accepted.
        SharedPrefUtil.config().putBoolean("111", true);
        // surveyor has a phone and lands on MainActivity; newcomer has none and lands on
        // BindPhoneActivity.
        String[][] cases = {{"surveyor", MainActivity.class.getName()}, {"newcomer", BindPhoneActivity.class.getName()}};
        for (String[] c : cases) {
            // Clearing the cached user keeps the second case from seeing the first case's user, so
            // the reload must come from the token.
            UserCache.setUser(null);
            App.getInstance().setToken(backend.server.login(c[0]));
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The reload answers on network threads, so waitFor pumps the main looper; peek leaves
            // the intent queued for the get on the next line.
            TestBackend.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
            Intent next = shadowOf(launch).getNextStartedActivity();
            assertEquals(c[1], next.getComponent().getClassName());
            // The cached phone must equal the server's record, which for newcomer means both are
            // null.
            assertEquals(backend.server.user(c[0]).phone, UserCache.getLoginUser().getPhone());
            // the countdown finds the auto-login already done and opens nothing more
            shadowOf(launch.getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.LAUNCH_DELAY));
            // The get at 138 already consumed the auto-login's start, so any start found here
            // would come from the countdown.
            assertNull(shadowOf(launch).getNextStartedActivity());
        }
    }
}
