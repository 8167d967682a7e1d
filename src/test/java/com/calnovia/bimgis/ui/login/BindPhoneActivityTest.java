/*
 * Checks binding a phone to a user who has none. The code the server records for the number must
 * be typed back; a wrong code is refused, and the right one updates both the server's user and
 * UserCache. The success screen then shows the number and acts on the start type it was given:
 * with LOGIN it opens MainActivity, with ACCOUNT_SECURITY it only finishes. Each screen is built
 * from the intent the previous one started, so the steps run in the order a user takes them.
 */
package com.calnovia.bimgis.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.ui.main.MainActivity;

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

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    private static final String PHONE = "13900000002";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void codeBindsThePhoneAndTheSuccessScreenLeadsOnByStartType() {
        // newcomer logs in with no phone, as 183 checks, so the bind starts from an empty value.
        backend.login("newcomer");
        assertNull(UserCache.getLoginUser().getPhone());
        // A plain Activity acts as the caller, so the intent BindPhoneActivity.start builds, with
        // its start type, can be read from its shadow and used to build the screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BindPhoneActivity.start(caller, BindPhoneActivity.LOGIN);
        Intent start = shadowOf(caller).getNextStartedActivity();
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, start).setup().get();
        ((EditText) bind.findViewById(R.id.phoneInput)).setText(PHONE);
        bind.findViewById(R.id.getPin).performClick();
        // Requesting the code is asynchronous; the server keeps the last code per number, which
        // the test reads back to type in.
        TestBackend.waitFor(() -> backend.server.lastCode(PHONE) != null);
        String code = backend.server.lastCode(PHONE);
        EditText pin = bind.findViewById(R.id.pinInput);
        // Picks a code sure to differ from the real one: if the server sent 000000 the test types
        // 111111, otherwise 000000.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.confirm).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // After a refused code the server's user still has no phone.
        assertNull(backend.server.user("newcomer").phone);

        pin.setText(code);
        bind.findViewById(R.id.confirm).performClick();
        // Success starts BindPhoneSuccessActivity and finishes the bind screen; the server and the
        // cached user both hold the number afterwards.
        TestBackend.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent success = shadowOf(bind).getNextStartedActivity();
        assertEquals(BindPhoneSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertEquals(PHONE, backend.server.user("newcomer").phone);
        assertEquals(PHONE, UserCache.getLoginUser().getPhone());

        BindPhoneSuccessActivity shown = Robolectric.buildActivity(BindPhoneSuccessActivity.class, success).setup().get();
        assertEquals(PHONE, ((TextView) shown.findViewById(R.id.phone)).getText().toString());
        // Started with LOGIN, confirm goes on to MainActivity and closes the success screen.
        shown.findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown.isFinishing());

        // Started with ACCOUNT_SECURITY, confirm only finishes the screen and starts nothing.
        BindPhoneSuccessActivity.start(bind, BindPhoneActivity.ACCOUNT_SECURITY);
        BindPhoneSuccessActivity fromSecurity = Robolectric.buildActivity(BindPhoneSuccessActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        fromSecurity.findViewById(R.id.confirm).performClick();
        assertNull(shadowOf(fromSecurity).getNextStartedActivity());
        assertTrue(fromSecurity.isFinishing());
    }
}
