/*
 * Settings screen that sends each of five rows to its destination: two profile sub-screens, two
 * web pages opened through WebTool, and a logout flow behind a confirmation dialog. Logout is
 * asynchronous through UserCache.logout. On success it opens the login screen and finishes this
 * one. Otherwise it shows a toast. The exit dialog is built on first use, reused after that and
 * dismissed in onDestroy.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.ui.common.WebTool;
import com.calnovia.bimgis.ui.login.LoginActivity;
import com.calnovia.bimgis.widget.ConfirmDialog;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Stays null until the first exit tap creates it, so onDestroy must null-check before
     * dismissing.
     */
    private ConfirmDialog exitDialog;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("设置");
        setAppTitleBack();

        findViewById(R.id.userInfo).setOnClickListener(this);
        findViewById(R.id.accountAndSecurity).setOnClickListener(this);
        findViewById(R.id.exitLogin).setOnClickListener(this);
        findViewById(R.id.serviceAgreement).setOnClickListener(this);
        findViewById(R.id.privacyPolicy).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if(exitDialog != null) exitDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userInfo:
                startActivity(UserInfoActivity.class);
                break;
            case R.id.accountAndSecurity:
                startActivity(SecurityActivity.class);
                break;
            case R.id.exitLogin:
                // Built once; later taps reshow the same dialog, whose confirm action calls
                // logout().
                if(exitDialog == null){
                    exitDialog = new ConfirmDialog(this, "确认退出", () -> logout());
                }
                exitDialog.show();
                break;
            case R.id.serviceAgreement:
                WebTool.go(this, WebTool.Source.ServiceAgreement);
                break;
            case R.id.privacyPolicy:
                WebTool.go(this, WebTool.Source.PrivacyPolicy);
                break;
        }
    }

    private void logout() {
        // The result arrives in a callback. On failure, a null or empty server message falls back
        // to "网络错误", so the toast is never blank.
        UserCache.logout(this, (success, message) -> {
            if(success){
                // Login is opened before finish() so this settings screen is not left behind it.
                startActivity(LoginActivity.class);
                finish();
            }else{
                ToastUtil.showToastShort(TextUtils.isEmpty(message) ? "网络错误" : message);
            }
        });
    }

    /**
     * Plain launcher with no extras; the screen needs no input.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
