/*
 * Walks the forgotten-password path against the test backend. A code sent to surveyor's phone
 * works as a login that stores a token. ResetPasswordActivity then checks the two password fields
 * locally before it sends anything. A valid reset changes the server's password, clears the token
 * and returns to login, where only the new password works. The second test covers the get-code
 * button: its sixty-second countdown blocks resending, a wrong code is refused, and the button
 * comes back once the countdown ends.
 */
package com.calnovia.bimgis.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.zalvibex.util.core.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    /**
     * This is surveyor's phone, so the code login signs in as surveyor, whose password the reset
     * then changes.
     */
    private static final String PHONE = "13800000001";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void codeLoginThenNewPasswordReplacesTheOldOne() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        EditText phone = forget.findViewById(R.id.phoneInput), pin = forget.findViewById(R.id.pinInput);
        // Five digits fail the phone check: a toast shows and no request reaches the server.
        phone.setText("12345");
        forget.findViewById(R.id.getPin).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.requests().isEmpty());

        phone.setText(PHONE);
        forget.findViewById(R.id.getPin).performClick();
        // The get-code button disables when its countdown starts after the request; the recorded
        // code is then read and typed in.
        TestBackend.waitFor(() -> !forget.findViewById(R.id.getPin).isEnabled());
        pin.setText(backend.server.lastCode(PHONE));
        // The code acts as a login: next step stores a token before it opens
        // ResetPasswordActivity.
        forget.findViewById(R.id.nextStep).performClick();
        TestBackend.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null);
        Intent resetIntent = shadowOf(forget).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), resetIntent.getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(App.getInstance().getToken()));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, resetIntent).setup().get();
        EditText password = reset.findViewById(R.id.passwordInput), again = reset.findViewById(R.id.confirmPasswordInput);
        TextView warn = reset.findViewById(R.id.warn);
        password.setText("Fresh2025");
        // Mismatched entries are caught first and reported in the warn text.
        again.setText("Fresh2026");
        reset.findViewById(R.id.confirm).performClick();
        assertEquals("两次密码输入需一致", warn.getText().toString());
        // Matching but three-character passwords fail the rule whose hint is resetPasswordHint2,
        // and the server's password is still Survey2024.
        password.setText("abc");
        again.setText("abc");
        reset.findViewById(R.id.confirm).performClick();
        assertEquals(reset.getString(R.string.resetPasswordHint2), warn.getText().toString());
        assertEquals("Survey2024", backend.server.user("surveyor").password);

        password.setText("Fresh2025");
        again.setText("Fresh2025");
        // A valid pair changes the server password, clears the stored token, sets RESULT_OK and
        // opens login while finishing the reset screen.
        reset.findViewById(R.id.confirm).performClick();
        TestBackend.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        Intent loginIntent = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(reset.isFinishing());
        assertEquals("Fresh2025", backend.server.user("surveyor").password);
        assertTrue(TextUtils.isEmpty(App.getInstance().getToken()));
        // Handing the reset's RESULT_OK back to the forget screen makes that screen finish as
        // well.
        shadowOf(forget).receiveResult(resetIntent, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());

        // Setting "111" keeps the agreement dialog from covering the login form.
        SharedPrefUtil.config().putBoolean("111", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.usernameInput)).setText("surveyor");
        ((EditText) login.findViewById(R.id.passwordInput)).setText("Survey2024");
        // The old password now gets the wrong-credentials toast, and the new one at 312 opens
        // MainActivity.
        login.findViewById(R.id.login).performClick();
        TestBackend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.passwordInput)).setText("Fresh2025");
        login.findViewById(R.id.login).performClick();
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getCodeCountsDownSixtySecondsAndAWrongCodeIsRefused() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        TextView getPin = forget.findViewById(R.id.getPin);
        ((EditText) forget.findViewById(R.id.phoneInput)).setText(PHONE);
        assertTrue(getPin.isEnabled());
        getPin.performClick();
        // Waits for both conditions: the code has been recorded and the countdown has begun.
        TestBackend.waitFor(() -> backend.server.lastCode(PHONE) != null && !getPin.isEnabled());
        String first = backend.server.lastCode(PHONE);
        // One idle second brings the label to 59s, so the countdown starts at 60 and ticks once
        // per second.
        shadowOf(forget.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", getPin.getText().toString());
        // While the countdown runs, a click leaves the server's last code unchanged.
        getPin.performClick();
        assertEquals(first, backend.server.lastCode(PHONE));

        ((EditText) forget.findViewById(R.id.pinInput)).setText(first.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.nextStep).performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        // A refused code opens no screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Sixty more seconds, 61 in all, end the countdown: the label returns to the getPin string
        // and the button is enabled again.
        shadowOf(forget.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(forget.getString(R.string.getPin), getPin.getText().toString());
        assertTrue(getPin.isEnabled());
    }
}
