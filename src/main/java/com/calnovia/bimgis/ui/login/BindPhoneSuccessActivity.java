/*
 * Confirms the bind by showing the phone number from the cached login user, then routes on by the
 * start type in its intent. When started from login, the confirm button opens the main screen and
 * closes this one; when started from account security, it only closes. The title-bar back arrow is
 * hidden, so confirm is the on-screen way forward.
 */
package com.calnovia.bimgis.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.ui.main.MainActivity;

public class BindPhoneSuccessActivity extends BaseActivity {

    private static final String START_TYPE = "startType";

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_bindphonesuccess;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("绑定手机号");
        hideAppTitleBack();

        String phone = UserCache.getLoginUser().getPhone();
        findViewById(R.id.confirm).setOnClickListener(v -> confirm());
        ((TextView) findViewById(R.id.phone)).setText(phone);
    }

    private void confirm() {
        // A missing extra means LOGIN; a value matching neither case leaves the button without
        // effect.
        int type = getIntent().getIntExtra(START_TYPE, BindPhoneActivity.LOGIN);
        switch (type) {
            case BindPhoneActivity.LOGIN:
                startActivity(MainActivity.class);
                finish();
                break;
            case BindPhoneActivity.ACCOUNT_SECURITY:
                finish();
                break;
        }
    }

    /**
     * Takes an Activity rather than any Context, so the new screen starts from an activity.
     */
    public static void start(Activity activity, @BindPhoneActivity.StartType int startType) {
        Intent intent = new Intent(activity, BindPhoneSuccessActivity.class);
        intent.putExtra(START_TYPE, startType);
        activity.startActivity(intent);
    }
}
