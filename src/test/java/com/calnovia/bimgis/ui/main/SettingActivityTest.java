/*
 * Robolectric test of the settings screen for a logged-in account. Each entry is checked by the
 * intent its click starts, and the two legal entries also by the WebTool.Config they carry. Logout
 * goes through a confirm dialog: cancel must keep the session, and confirm must end it both on the
 * device and on the server.
 */
package com.calnovia.bimgis.ui.main;

import android.content.Intent;
import android.webkit.WebView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.ui.common.WebTool;
import com.calnovia.bimgis.ui.login.LoginActivity;
import com.calnovia.bimgis.ui.main.mine.SecurityActivity;
import com.calnovia.bimgis.ui.main.mine.SettingActivity;
import com.calnovia.bimgis.ui.main.mine.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void entriesOpenTheirScreensAndLogoutEndsTheSessionAfterAsking() {
        backend.login("surveyor");
        // Kept so the test can show that a cancelled logout leaves the very same token in place.
        String token = App.getInstance().getToken();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(UserInfoActivity.class.getName(), opened(activity, R.id.userInfo).getComponent().getClassName());
        assertEquals(SecurityActivity.class.getName(), opened(activity, R.id.accountAndSecurity).getComponent().getClassName());
        Intent agreement = opened(activity, R.id.serviceAgreement);
        // Both legal pages open WebTool and differ only by the serialized config under the
        // "config" extra.
        assertEquals("服务协议", ((WebTool.Config) agreement.getSerializableExtra("config")).getTitle());
        // Building WebTool from the agreement's own intent checks that its config really makes the
        // web view load that page.
        WebTool page = Robolectric.buildActivity(WebTool.class, agreement).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl().endsWith("/service-agreement.html"));
        WebTool.Config privacy = (WebTool.Config) opened(activity, R.id.privacyPolicy).getSerializableExtra("config");
        assertEquals("隐私政策", privacy.getTitle());
        assertTrue(privacy.getStaticUrl().endsWith("/privacy-policy.html"));

        activity.findViewById(R.id.exitLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();   // changes its mind
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(token, App.getInstance().getToken());
        activity.findViewById(R.id.exitLogin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Logout completes asynchronously, so the test waits for the screen to close before it
        // checks the session.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The session has to end on both sides: an empty token, no cached user, and a logout
        // request in the server's log.
        assertTrue(App.getInstance().getToken().isEmpty());
        assertNull(UserCache.getLoginUser());
        assertTrue(backend.server.requests().contains("GET qa.example:8112/bimgis-api-coding/api/security/logout"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * click started, or null if the click started nothing.
     */
    private static Intent opened(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }
}
