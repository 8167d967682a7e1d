/*
 * First step of password recovery: the user enters a phone number and a verification code from
 * CountDownUtil, and the pair is sent as a code login. A valid reply stores the returned token in
 * App and opens the reset-password screen for a result; when that returns RESULT_OK, this screen
 * closes too. Text edits recompute the delete icons and the next and get-code buttons, and
 * pinProcess keeps get-code disabled during a countdown. The buttons only need non-empty fields,
 * but nextStep also checks the phone format and that the code is digits before sending.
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
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.calnovia.bimgis.databinding.ActivityForgetpasswordBinding;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.utils.SimpleTextWatcher;

import java.util.Locale;

public class ForgetPasswordActivity extends BaseActivity {

    private ActivityForgetpasswordBinding binding;

    /**
     * True from a successful code request until the countdown ends, blocking repeat requests.
     */
    private boolean pinProcess = false;

    /**
     * Request code 0x11 (17), matched in onActivityResult to know the reset screen has returned.
     */
    private static final int REQUEST_RESET = 0x11;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void setContent(int layout) {
        binding = DataBindingUtil.setContentView(this, layout);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("找回密码");
        setAppTitleBack();

        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkState();
            }
        };
        binding.phoneInput.addTextChangedListener(watcher);
        binding.pinInput.addTextChangedListener(watcher);
        binding.getPin.setOnClickListener(v -> getPin());
        binding.pinDelete.setOnClickListener(v -> binding.pinInput.setText(""));
        binding.phoneDelete.setOnClickListener(v -> binding.phoneInput.setText(""));

        binding.nextStep.setOnClickListener(v -> nextStep());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as backing out of the reset screen, keeps this screen open for
        // another try.
        if (requestCode == REQUEST_RESET && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void checkState() {
        Editable phone = binding.phoneInput.getText();
        Editable pin = binding.pinInput.getText();

        binding.setPhoneDeleteVisible(!TextUtils.isEmpty(phone));
        binding.setPinDeleteVisible(!TextUtils.isEmpty(pin));
        binding.nextStep.setEnabled(!Checker.hasEmpty(phone, pin));

        // Any non-empty phone enables the button; its format is checked on tap.
        binding.getPin.setEnabled(!TextUtils.isEmpty(phone) && !pinProcess);
    }

    private void nextStep() {
        boolean valid = checkForm();
        // Unlike the bind screen, editing does not hide the warning; only the next tap updates it.
        binding.setWarnVisible(!valid);
        if (!valid)
            return;

        String phone = binding.phoneInput.getText().toString();
        String pin = binding.pinInput.getText().toString();

        ApiCall call = new ApiCall(this);
        SimpleCallback<ServerObj<Token>> callback = new SimpleCallback<ServerObj<Token>>() {
            @Override
            public void onSuccess(@NonNull ServerObj<Token> obj) {
                if (obj.isValid()) {
                    // The token is saved before the reset screen is started, so it is already in
                    // place when that screen opens.
                    App.getInstance().setToken(obj.getData().getToken());
                    ResetPasswordActivity.start(ForgetPasswordActivity.this, REQUEST_RESET);
                } else
                    ToastUtil.showToastShort(obj.getMessage());
            }
        };
        call.enqueue(Api.getService(UserService.class).loginByPin(phone, pin), callback);
    }

    private boolean checkForm() {
        String phone = binding.phoneInput.getText().toString();
        String pin = binding.pinInput.getText().toString();
        return
                RegExpUtil.isPhone(phone)
                        && RegExpUtil.checkRegExp(pin, "[0-9]{1,}");
    }

    private void getPin() {
        String phone = binding.phoneInput.getText().toString();
        // The format check comes before the pinProcess guard, so a malformed number is reported
        // even mid-countdown.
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
                    // This is set before startCount calls checkState, so the get-code button is
                    // disabled for the whole countdown.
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
                // With 42 seconds left, the button shows "42s".
                binding.getPin.setText(String.format(Locale.CHINA, "%ds", restTimeBySecond));
            }

            @Override
            public void endCount() {
                // Clearing the flag and restoring the label lets checkState re-enable the button
                // when a phone is entered.
                pinProcess = false;
                binding.getPin.setText(R.string.getPin);
                checkState();
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

}
