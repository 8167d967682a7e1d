/*
 * Splash screen that asks for location, storage and phone-state permissions and then routes the
 * user on. On the first launch it only shows a try-now button that leads to login. On later
 * launches it hides the button, starts a three-second timer toward login, and at the same time
 * tries an auto-login with the saved token. Whichever of the timer and a successful auto-login
 * acts first sets justGiveUpAllAction, so only one of them navigates. The permission outcome is
 * stored in AppConsts.permissionPrepared for other screens to read.
 */
package com.calnovia.bimgis.ui.launch;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.zalvibex.util.core.SharedPrefUtil;
import com.zalvibex.widget.PermissionHelper;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.consts.AppConsts;
import com.calnovia.bimgis.ui.login.BindPhoneActivity;
import com.calnovia.bimgis.ui.login.LoginActivity;
import com.calnovia.bimgis.ui.main.MainActivity;

public class LaunchActivity extends BaseActivity {

    /**
     * Milliseconds passed to postDelayed, so 3000 means three seconds before the login screen
     * opens.
     */
    public static final int LAUNCH_DELAY = 3000;

    /**
     * Preference key; a missing value reads as true, which marks the first launch.
     */
    private static final String FIRST = "first";

    private static final String[] NECESSARY_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private PermissionHelper permissionHelper;
    /**
     * Set by whichever of the timer or the auto-login callback navigates first; the other sees it
     * and returns without acting.
     */
    private boolean justGiveUpAllAction;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.tryNow).setOnClickListener(v -> goToLoginActivity());
        permissionHelper = new PermissionHelper(this);
        // True when every permission is already granted; onRequestPermissionsResult overwrites it
        // once the user answers.
        AppConsts.permissionPrepared = permissionHelper.handle(NECESSARY_PERMISSIONS);
        boolean first = SharedPrefUtil.config().getBoolean(FIRST, true);
        if (!first) {
            countDownGoLogin();
            meanwhileAutoLogin();
        }
        // Written after the read, so the first launch still takes the button path and every later
        // launch takes the countdown path.
        SharedPrefUtil.config().putBoolean(FIRST, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppConsts.permissionPrepared = permissionHelper.onRequestPermissionResult(permissions);
    }

    /*
     * 在Launch的同时尝试自动登录，而不是等待Launch完毕
     */
    private void meanwhileAutoLogin() {
        // Auto-login needs both a saved token and the agreement flag; if either is missing, only
        // the countdown runs.
        boolean autoLogin = SharedPrefUtil.config().getBoolean(AppConsts.AGREE_AGREEMENT, false);
        if (!TextUtils.isEmpty(App.getInstance().getToken())
                && autoLogin) {
            UserCache.updateUser(null, (successful, message) -> {
                // A failed refresh returns without navigating, so the pending timer still goes to
                // login.
                if (justGiveUpAllAction || !successful || isFinishing())
                    return;
                justGiveUpAllAction = true;
                if (!TextUtils.isEmpty(UserCache.getLoginUser().getPhone())) {
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    // The splash is finished here too: back on the bind-phone screen would return to
                    // a splash whose button is hidden and whose countdown is given up.
                    BindPhoneActivity.start(this, BindPhoneActivity.LOGIN);
                    finish();
                }
            });
        }
    }

    private void countDownGoLogin() {
        View tryAndLogin = findViewById(R.id.tryNow);
        tryAndLogin.setVisibility(View.GONE);
        tryAndLogin.postDelayed(() -> {
            if (justGiveUpAllAction || isFinishing())
                return;
            justGiveUpAllAction = true;
            goToLoginActivity();
        }, LAUNCH_DELAY);
    }

    private void goToLoginActivity() {
        // Clearing the token means the next launch skips auto-login until a new token is saved.
        App.getInstance().setToken("");
        startActivity(LoginActivity.class);
        finish();
    }
}
