/*
 * Lets a logged-in user bind a phone number by requesting a verification code and confirming the
 * phone and code together. One text watcher on both inputs hides the warning and recomputes the
 * delete icons and the confirm and get-code buttons. The get-code button stays disabled while
 * pinProcess marks a running CountDownUtil countdown. After a valid bind reply the cached user is
 * refreshed, and only then does the success screen open with the start type this screen received;
 * this screen then closes.
 */
package com.calnovia.bimgis.ui.login;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.RegExpUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityBindphoneBinding;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.utils.SimpleTextWatcher;

import java.util.Locale;

public class BindPhoneActivity extends BaseActivity {

    /**
     * Same string as the key in BindPhoneSuccessActivity, but each screen reads it only from its
     * own intent.
     */
    private static final String START_TYPE = "startType";

    /**
     * When the extra is missing, LOGIN is the default, both here and in the success screen.
     */
    public static final int LOGIN = 0;
    public static final int ACCOUNT_SECURITY = 1;

    private ActivityBindphoneBinding binding;

    /**
     * True from a successful code request until the countdown ends; it blocks a second request and
     * keeps the get-code button disabled.
     */
    private boolean pinProcess = false;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void setContent(int layout) {
        // The binding must be set here, because initView and checkState reach every view through
        // it.
        binding = DataBindingUtil.setContentView(this, layout);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("绑定手机");
        setAppTitleBack();

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the warning that a blocked confirm turned on.
                binding.setWarnVisible(false);
                checkState();
            }
        };
        binding.phoneInput.addTextChangedListener(watcher);
        binding.pinInput.addTextChangedListener(watcher);

        binding.getPin.setOnClickListener(v -> getPin());
        binding.pinDelete.setOnClickListener(v -> binding.pinInput.setText(""));
        binding.phoneDelete.setOnClickListener(v -> binding.phoneInput.setText(""));
        binding.confirm.setOnClickListener(v -> confirmPhoneBind());
    }

    private void checkState() {
        Editable phone = binding.phoneInput.getText();
        Editable pin = binding.pinInput.getText();

        binding.setPhoneDeleteVisible(!TextUtils.isEmpty(phone));
        binding.setPinDeleteVisible(!TextUtils.isEmpty(pin));
        binding.confirm.setEnabled(!Checker.hasEmpty(phone, pin));

        // Any non-empty phone enables the button; the phone format is checked only when it is
        // tapped, in getPin.
        binding.getPin.setEnabled(!TextUtils.isEmpty(phone) && !pinProcess);
    }

    private void confirmPhoneBind() {
        String phone = binding.phoneInput.getText().toString();
        String pin = binding.pinInput.getText().toString();

        if (Checker.hasEmpty(phone, pin)) {
            binding.setWarnVisible(true);
            return;
        }

        ApiCall call = new ApiCall(this);
        SimpleCallback callback = new SimpleCallback<ServerObj>() {
            @Override
            public void onSuccess(@NonNull ServerObj obj) {
                if (obj.isValid()) {
                    // The user is refreshed first, so the success screen reads the newly bound
                    // phone from the cache.
                    UserCache.updateUser(BindPhoneActivity.this, (successful, message) -> {
                        if (successful) {
                            // Passes on this screen's start type, LOGIN when absent, so the
                            // success screen knows whether to open the main screen or just close.
                            BindPhoneSuccessActivity.start(BindPhoneActivity.this, getIntent().getIntExtra(START_TYPE, LOGIN));
                            finish();
                        } else {
                            ToastUtil.showToastShort(TextUtils.isEmpty(message) ? "更新用户信息失败" : message);
                        }
                    });
                } else {
                    ToastUtil.showToastShort(obj.getMessage());
                }
            }
        };
        call.enqueue(Api.getService(UserService.class).bindPhone(phone, pin), callback);
    }

    private void getPin() {
        String phone = binding.phoneInput.getText().toString();
        // The format check runs before the pinProcess guard, so a malformed number gets the toast
        // even during a countdown.
        if (!RegExpUtil.isPhone(phone)) {
            ToastUtil.showToastShort("请输入正确的手机号");
            return;
        }
        if (pinProcess)
            return;
        CountDownUtil.getPinAndCountDown(this, phone, new CountDownUtil.Listener() {
            @Override
            public void getPin(boolean successful, String message) {
                if (successful) {
                    // This is set before CountDownUtil calls startCount, so the checkState there
                    // already sees it and disables the button.
                    pinProcess = true;
                } else {
                    ToastUtil.showToastShort(TextUtils.isEmpty(message) ? "无法获得验证码，请稍候重试" : message);
                }
            }

            @Override
            public void startCount() {
                checkState();
            }

            @Override
            public void countDown(int restTimeBySecond) {
                // With 59 seconds left, the button reads "59s".
                binding.getPin.setText(String.format(Locale.CHINA, "%ds", restTimeBySecond));
            }

            @Override
            public void endCount() {
                // Clearing the flag before checkState re-enables the button, as long as a phone is
                // still entered.
                pinProcess = false;
                binding.getPin.setText(R.string.getPin);
                checkState();
            }
        });
    }

    public static void start(Context context, @StartType int startType) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra(START_TYPE, startType);
        context.startActivity(intent);
    }

    /**
     * 启动来源：LOGIN 或 ACCOUNT_SECURITY
     */
    @interface StartType {
    }

}
