/*
 * Exercises LoginActivity's form and the agreement dialog against the test backend. The first test
 * first checks the form with no server call: button enabling, the password mask, the delete
 * buttons and the username-format warning. It then sends wrong and right credentials, and the
 * user's phone decides between MainActivity and BindPhoneActivity. The second test leaves the
 * agreement unaccepted and checks the dialog. Its links, and the same links under the form, open
 * WebTool on pages that are fetched and checked. Agreeing stores the "111" flag, and after that
 * later login screens show no dialog.
 */
package com.calnovia.bimgis.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.ui.common.WebTool;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.calnovia.bimgis.widget.AgreementDialog;
import com.zalvibex.util.core.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void loginChecksTheFormThenOpensMainOrBindPhone() {
        // "111" true marks the agreement as accepted, so no dialog covers the form in this test.
        SharedPrefUtil.config().putBoolean("111", true);
        // A BindPhoneActivity still open must finish once LoginActivity starts.
        BindPhoneActivity earlier = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue("other screens are cleared", earlier.isFinishing());
        EditText username = login.findViewById(R.id.usernameInput), password = login.findViewById(R.id.passwordInput);
        View button = login.findViewById(R.id.login);
        // The login button stays disabled until both fields hold text.
        assertFalse(button.isEnabled());

        username.setText("surveyor");
        assertFalse(button.isEnabled());
        password.setText("Survey2024");
        CheckBox visible = login.findViewById(R.id.passwordVisibleSwitch);
        // Checking the switch drops the password mask; unchecking it restores the mask.
        visible.setChecked(true);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        visible.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The delete buttons empty their fields, and with both fields empty the button disables
        // again.
        login.findViewById(R.id.passwordDelete).performClick();
        login.findViewById(R.id.usernameDelete).performClick();
        assertEquals("", username.getText().toString() + password.getText());
        assertFalse(button.isEnabled());

        // "a b" fails the username format; the warning appears after the click.
        username.setText("a b");
        password.setText("Survey2024");
        button.performClick();
        assertEquals(View.VISIBLE, warning(login).getVisibility());
        username.setText("surveyor");
        password.setText("wrong-pass");
        // Editing the username hides the warning again before any new click.
        assertEquals(View.GONE, warning(login).getVisibility());
        // A wrong password goes to the server, which answers with the wrong-credentials toast, and
        // no token is stored.
        button.performClick();
        TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(App.getInstance().getToken()));

        password.setText("Survey2024");
        // surveyor has a phone, so the right credentials open MainActivity, finish login, store a
        // token and load the user with phone 13800000001.
        button.performClick();
        TestBackend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(TextUtils.isEmpty(App.getInstance().getToken()));
        assertEquals("13800000001", UserCache.getLoginUser().getPhone());

        // newcomer has no phone, so login opens BindPhoneActivity with startType LOGIN and stays
        // open. The -1 default makes the check fail if the extra is missing.
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) second.findViewById(R.id.usernameInput)).setText("newcomer");
        ((EditText) second.findViewById(R.id.passwordInput)).setText("Welcome2024");
        second.findViewById(R.id.login).performClick();
        TestBackend.waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent bind = shadowOf(second).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(BindPhoneActivity.LOGIN, bind.getIntExtra("startType", -1));
        assertFalse(second.isFinishing());
    }

    @Test
    public void agreementDialogAndLinksOpenTheServedPages() throws Exception {
        // "111" is not set here, so creating login shows the agreement dialog.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());

        // Disagreeing only shows a toast; the dialog stays up and the flag stays false.
        dialog.findViewById(R.id.disagree).performClick();
        assertEquals("同意后方可正常使用", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(SharedPrefUtil.config().getBoolean("111"));

        TextView inDialog = dialog.findViewById(R.id.tv1), underLogin = login.findViewById(R.id.bottomHint);
        // Each link text holds two spans, expected in this order: service agreement, then privacy
        // policy, each paired with its page title and file name.
        String[][] pages = {{"服务协议", "service-agreement.html"}, {"隐私政策", "privacy-policy.html"}};
        // The same two links appear in the dialog and under the login form, and both sets are
        // checked.
        for (TextView links : new TextView[]{inDialog, underLogin}) {
            ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
            assertEquals(2, spans.length);
            for (int i = 0; i < 2; i++) {
                // A span click starts WebTool from the login activity; the WebTool title and the
                // URL its WebView loaded must match the page.
                spans[i].onClick(links);
                Intent next = shadowOf(login).getNextStartedActivity();
                WebTool web = Robolectric.buildActivity(WebTool.class, next).setup().get();
                assertEquals(pages[i][0], ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
                String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
                assertTrue(url.endsWith(pages[i][1]));
                // The URL is actually fetched, and the body must contain an h1 that begins with
                // the page title.
                try (InputStream in = new URL(url).openStream()) {
                    assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + pages[i][0]));
                }
            }
        }

        // Agreeing hides the dialog and stores "111" as true.
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SharedPrefUtil.config().getBoolean("111"));
        // A later login screen shows no new dialog: the latest dialog is still the earlier one.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** The username warning, once the binding has caught up. */
    private static View warning(LoginActivity activity) {
        // Binding changes apply on a later frame; executePendingBindings applies them now, so the
        // warning's visibility is current.
        ViewDataBinding binding = DataBindingUtil.findBinding(activity.findViewById(R.id.login));
        binding.executePendingBindings();
        ViewGroup root = (ViewGroup) binding.getRoot();
        // Searches only the root's direct children and returns the first TextView showing the
        // warning text, whether it is visible or gone.
        for (int i = 0; ; i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && "用户名格式不正确".contentEquals(((TextView) child).getText())) return child;
        }
    }
}
