/*
 * Confirms that the user owns the phone bound to the logged-in account, using an SMS pin, before
 * letting them change the password. One shared text watcher hides the warning and keeps the delete
 * icons and button states matched to the input. getPin checks the phone format and that it matches
 * the cached user's phone, then starts a countdown; pinProcess blocks repeat requests while it
 * runs. confirmPhone logs in by pin, stores the token and opens ResetPasswordActivity; an OK
 * result from there is passed to this screen's caller, and the screen finishes.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.RegExpUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.calnovia.bimgis.databinding.ActivityConfirmphoneBinding;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.ui.login.CountDownUtil;
import com.calnovia.bimgis.ui.login.ResetPasswordActivity;
import com.calnovia.bimgis.utils.SimpleTextWatcher;

import java.util.Locale;

/**
 * 该界面用于修改密码
 */
public class ConfirmPhoneActivity extends BaseActivity{

    /**
     * Request code that matches the ResetPasswordActivity reply in onActivityResult.
     */
    private static final int REQUEST_RESET_PASSWORD = 0x115;

    private ActivityConfirmphoneBinding binding;
    /**
     * True from a successful pin request until the countdown ends. While true it keeps the get-pin
     * button disabled and makes getPin return early.
     */
    private boolean pinProcess = false;

    @Override
    protected void setContent(int resId) {
        // Binding is created here, and initView reads it, so this must run before initView.
        binding = DataBindingUtil.setContentView(this, resId);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_confirmphone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("修改密码");
        setAppTitleBack();
        SimpleTextWatcher stateChecker = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to either field hides the empty-field warning, then recomputes the
                // button states.
                binding.setWarnVisible(false);
                checkState();
            }
        };
        binding.phoneInput.addTextChangedListener(stateChecker);
        binding.pinInput.addTextChangedListener(stateChecker);
        binding.getPin.setOnClickListener(v -> getPin());
        binding.pinDelete.setOnClickListener(v -> binding.pinInput.setText(""));
        binding.phoneDelete.setOnClickListener(v -> binding.phoneInput.setText(""));
        binding.confirm.setOnClickListener(v -> confirmPhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_RESET_PASSWORD && resultCode == RESULT_OK) {
            // Passes success up to the caller; SecurityActivity finishes when it receives this.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void confirmPhone() {
        String phone = binding.phoneInput.getText().toString();
        String pin = binding.pinInput.getText().toString();
        // The confirm button is already disabled when a field is empty; this check shows the
        // warning if it is reached anyway.
        if(Checker.hasEmpty(phone, pin)) {
            binding.setWarnVisible(true);
            return;
        }
        new ApiCall(this).enqueue(Api.getService(UserService.class).loginByPin(phone, pin),
                new SimpleBaseObjCallback<ServerObj<Token>>(){
            @Override
            protected void onObj(ServerObj<Token> obj) {
                Token t = obj.getData();
                // The token returned by the pin login is stored app-wide before the reset screen
                // opens.
                App.getInstance().setToken(t.getToken());
                ResetPasswordActivity.start(ConfirmPhoneActivity.this, REQUEST_RESET_PASSWORD);
            }
        });
    }

    /**
     * 检查是否可以点击下一步
     */
    private void checkState() {
        Editable phone = binding.phoneInput.getText();
        Editable pin = binding.pinInput.getText();
        binding.setPhoneDeleteVisible(!TextUtils.isEmpty(phone));
        binding.setPinDeleteVisible(!TextUtils.isEmpty(pin));
        binding.confirm.setEnabled(!Checker.hasEmpty(phone, pin));
        // The get-pin button is enabled only when a phone is typed and no countdown is running.
        binding.getPin.setEnabled(!TextUtils.isEmpty(phone) && !pinProcess);
    }

    private void getPin() {
        String phone = binding.phoneInput.getText().toString();
        if(!RegExpUtil.isPhone(phone)) {
            ToastUtil.showToastShort("请输入正确的手机号");
            return;
        }
        // A pin is only requested for the phone bound to the logged-in account.
        if(!TextUtils.equals(UserCache.getLoginUser().getPhone(), phone)) {
            ToastUtil.showToastShort("请输入登录帐号绑定的手机号");
            return;
        }
        // Repeat taps during a running countdown are ignored.
        if(pinProcess) {//正在获取验证码
            return;
        }
        CountDownUtil.getPinAndCountDown(this, phone, new CountDownUtil.Listener() {
            @Override
            public void getPin(boolean auth, String message) {
                if (auth) {
                    // auth false shows the server message, or a default text when that message is
                    // empty.
                    pinProcess = true;
                } else {
                    ToastUtil.showToastShort(TextUtils.isEmpty(message) ?
                            "无法获得验证码，请稍候重试" : message);
                }
            }

            @Override
            public void startCount() {
                checkState();
            }

            @Override
            public void countDown(int left) {
                // The button shows the seconds left, for example 59 becomes "59s".
                binding.getPin.setText(String.format(Locale.CHINA, "%ds", left));
            }

            @Override
            public void endCount() {
                // The countdown has ended: the label is restored and checkState enables the button
                // again.
                pinProcess = false;
                binding.getPin.setText(R.string.getPin);
                checkState();
            }
        });
    }

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ConfirmPhoneActivity.class),
                requestCode);
    }
}
