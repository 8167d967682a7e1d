package com.calnovia.bimgis.ui.launch;

import android.Manifest;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.ui.login.LoginActivity;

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

    @Test
    public void firstRunWaitsForTryNowThenLaterRunsCountDownToLogin() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(first).getNextStartedActivity().getAction());
        View tryNow = first.findViewById(R.id.tryNow);
        assertEquals(View.VISIBLE, tryNow.getVisibility());
        tryNow.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(DataBindingUtil.findBinding(login.findViewById(R.id.login)));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ActivityController<LaunchActivity> later = Robolectric.buildActivity(LaunchActivity.class).setup();
        assertEquals(View.GONE, later.get().findViewById(R.id.tryNow).getVisibility());
        shadowOf(later.get().getMainLooper()).idleFor(Duration.ofMillis(LaunchActivity.LAUNCH_DELAY - 1));
        assertNull(shadowOf(later.get()).getNextStartedActivity());
        shadowOf(later.get().getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(later.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
