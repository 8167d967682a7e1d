/*
 * Robolectric tests of the account-and-security screen, each run for the "surveyor" account logged
 * in through the TestBackend rule. One test seeds model files under the download folder, then
 * reads the masked phone and the cache size, clears the cache and follows the phone entry to
 * binding. The other walks a password change across three screens: SecurityActivity opens
 * ConfirmPhoneActivity, which checks the phone and a server-issued code and then opens
 * ResetPasswordActivity. Each screen is built on its own from the previous screen's intent, so the
 * test hands each OK result back by hand, innermost first.
 */
package com.calnovia.bimgis.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.TestBackend;
import com.calnovia.bimgis.ui.login.BindPhoneActivity;
import com.calnovia.bimgis.ui.login.ResetPasswordActivity;
import com.calnovia.bimgis.ui.main.mine.ConfirmPhoneActivity;
import com.calnovia.bimgis.ui.main.mine.SecurityActivity;
import com.calnovia.bimgis.utils.GltfDownLoader;
import com.autonavi.amap.mapcore.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecurityActivityTest {

    /**
     * A fresh backend for each test; each test logs in through it before it builds any screen.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void showsMaskedPhoneAndCacheClearsItAndOpensPhoneBinding() throws IOException {
        backend.login("surveyor");
        FileUtil.deleteFile(new File(GltfDownLoader.DOWNLOAD_PATH)); // models other tests downloaded
        File models = new File(GltfDownLoader.DOWNLOAD_PATH, "bim");
        models.mkdirs();
        // The cache size counts files in subfolders too: 1024 bytes inside bim plus 512 beside it
        // make 1536 bytes, which the label below shows as 1.5KB.
        Files.write(new File(models, "floor-1.gltf").toPath(), new byte[1024]);
        Files.write(new File(GltfDownLoader.DOWNLOAD_PATH, "floor-2.bin").toPath(), new byte[512]);
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // The account's number 13800000001 keeps its first three and last four digits and stars
        // the middle four: 138 + **** + 0001.
        assertEquals("138****0001", text(activity, R.id.phoneShow));
        assertEquals("1.5KB", text(activity, R.id.cacheShow));

        activity.findViewById(R.id.clearCache).performClick();
        // Idling the main looper runs whatever the clear click queued on it, so the label and the
        // folder are checked only after the clear has gone through.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0B", text(activity, R.id.cacheShow));
        // The bim folder itself must be gone, not just emptied.
        assertFalse(models.exists());

        activity.findViewById(R.id.phoneClick).performClick();
        // getNextStartedActivity removes the intent it returns, so later reads in this test see
        // only activities started after this one.
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        // With -1 as the default, a missing extra fails this check instead of passing as some
        // other number.
        assertEquals(1, bind.getIntExtra("startType", -1));
    }

    @Test
    public void passwordChangeConfirmsTheAccountsPhoneByCodeThenResetsAndClosesBack() {
        backend.login("surveyor");
        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        security.findViewById(R.id.passwordClick).performClick();
        Intent toConfirm = shadowOf(security).getNextStartedActivity();
        // The confirm screen is built from the very intent the security screen started, so it gets
        // the same extras.
        ConfirmPhoneActivity confirm = Robolectric.buildActivity(ConfirmPhoneActivity.class, toConfirm).setup().get();

        type(confirm, R.id.phoneInput, "13800000002");        // a phone, not this account's
        confirm.findViewById(R.id.getPin).performClick();
        assertEquals("请输入登录帐号绑定的手机号", ShadowToast.getTextOfLatestToast());
        // No code is issued to a number that is not bound to the account.
        assertNull(backend.server.lastCode("13800000002"));

        type(confirm, R.id.phoneInput, "13800000001");
        confirm.findViewById(R.id.getPin).performClick();
        // The code is issued asynchronously, so the test waits until the server has recorded one
        // before reading it.
        TestBackend.waitFor(() -> backend.server.lastCode("13800000001") != null);
        type(confirm, R.id.pinInput, backend.server.lastCode("13800000001"));
        confirm.findViewById(R.id.confirm).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        TestBackend.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toReset = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), toReset.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, toReset).setup().get();
        type(reset, R.id.passwordInput, "NewPass2025");
        type(reset, R.id.confirmPasswordInput, "NewPass2025");
        reset.findViewById(R.id.confirm).performClick();
        // The reset screen closes itself once the server has taken the new password.
        TestBackend.waitFor(reset::isFinishing);
        assertEquals("NewPass2025", backend.server.user("surveyor").password);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());

        // Robolectric does not pass results between activities built separately, so each OK result
        // is delivered by hand: reset's to confirm, then confirm's to security, and each receiver
        // must finish on it.
        shadowOf(confirm).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(security).receiveResult(toConfirm, Activity.RESULT_OK, null);
        assertTrue(security.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
