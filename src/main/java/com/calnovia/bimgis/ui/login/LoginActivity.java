/*
 * Shows the login form, keeps the login button enabled only while both fields hold text, and on
 * tap checks the username, requests a token, stores it in the App and then refreshes the cached
 * user. When that refresh succeeds, a user with a phone number goes to MainActivity and this
 * screen finishes, while one without a phone number is sent to BindPhoneActivity. On the first
 * resume every other tracked activity is cleared so only this screen remains. Until the agreement
 * flag is true in the config preferences, an agreement dialog is shown over the form, and
 * onDestroy dismisses it.
 */
package com.calnovia.bimgis.ui.login;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.AppActivityManager;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.SharedPrefUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.calnovia.bimgis.consts.AppConsts;
import com.calnovia.bimgis.databinding.ActivityLoginBinding;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.ui.common.WebTool;
import com.calnovia.bimgis.ui.main.MainActivity;
import com.calnovia.bimgis.utils.CommonUtil;
import com.calnovia.bimgis.utils.SimpleTextWatcher;
import com.calnovia.bimgis.widget.AgreementDialog;

public class LoginActivity extends BaseActivity {

    /**
     * Set in setContent and dereferenced throughout initUI, so it must be assigned before initView
     * runs.
     */
    private ActivityLoginBinding binding;
    /**
     * Created only when the agreement flag is not yet true, so it stays null otherwise and
     * onDestroy has to check for that.
     */
    private AgreementDialog agreementDialog;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void setContent(int layoutID) {
        // Inflates the layout, makes it the content view and returns the generated binding in one
        // call.
        binding = DataBindingUtil.setContentView(this, layoutID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initUI();
    }

    @Override
    protected void firstOnResume(boolean firstOnResume) {
        // The clear runs only when the flag is true, not on every later resume.
        if (firstOnResume) {
            // 所有页面跳转到登录，应该保证只留下这个页面
            AppActivityManager.getInstance().clearExcept(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog before the window goes away keeps it from outliving the activity.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }

    //获取用户信息
    public void getUserInfoByToken() {
        // The callback reports success plus an optional message, and the routing below depends on
        // the refreshed user's phone number.
        UserCache.updateUser(this, (success, msg) -> {
            if (success) {
                if (!TextUtils.isEmpty(UserCache.getLoginUser().getPhone())) {
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    BindPhoneActivity.start(this, BindPhoneActivity.LOGIN);
                }
            } else {
                // An empty or null message falls back to a generic network-error text, so the
                // toast is never blank.
                ToastUtil.showToastShort(TextUtils.isEmpty(msg) ? "网络错误" : msg);
            }
        });
    }

    private void initUI() {
        binding.login.setOnClickListener(view -> loginConfirm());
        binding.usernameDelete.setOnClickListener(view -> binding.usernameInput.setText(""));
        binding.passwordDelete.setOnClickListener(view -> binding.passwordInput.setText(""));
        binding.forgetPassword.setOnClickListener(view -> ForgetPasswordActivity.start(this));
        binding.passwordVisibleSwitch.setOnCheckedChangeListener((select, visible) -> {
            // Swapping the transformation method resets the cursor, so the position is saved here
            // and restored afterwards.
            int index = binding.passwordInput.getSelectionStart();
            binding.passwordInput.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance() :
                    PasswordTransformationMethod.getInstance());
            binding.passwordInput.setSelection(index);
        });
        binding.usernameInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher checks its own field plus the other field's current text, so the
                // button reflects both fields whichever one changed; any edit also hides the
                // warning.
                binding.setUsernameDeleteButtonVisible(!TextUtils.isEmpty(editable));
                binding.login.setEnabled(!Checker.hasEmpty(editable, binding.passwordInput.getText()));
                binding.setWarnVisible(false);
            }
        });
        binding.passwordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                binding.setPasswordDeleteButtonVisible(!TextUtils.isEmpty(editable));
                binding.login.setEnabled(!Checker.hasEmpty(editable, binding.usernameInput.getText()));
                binding.setWarnVisible(false);
            }
        });
        // The two quoted substrings are made clickable below, and each one opens the matching web
        // page through WebTool.
        SpannableStringBuilder spannableStringBuilder =
            new SpannableStringBuilder("登录即同意“服务协议”和“隐私政策”");
        CommonUtil.addClickableSpanToSpannableString(spannableStringBuilder, "“服务协议”",
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebTool.go(LoginActivity.this, WebTool.Source.ServiceAgreement);
                    }
                });
        CommonUtil.addClickableSpanToSpannableString(spannableStringBuilder, "“隐私政策”",
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        WebTool.go(LoginActivity.this, WebTool.Source.PrivacyPolicy);
                    }
                });
        TextView bottomHint = findViewById(R.id.bottomHint);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links would not respond.
        bottomHint.setMovementMethod(new LinkMovementMethod());
        bottomHint.setLinkTextColor(Color.parseColor("#4680FF"));
        bottomHint.setText(spannableStringBuilder);
        //隐私协议弹窗
        if (!SharedPrefUtil.config().getBoolean(AppConsts.AGREE_AGREEMENT)) {
            agreementDialog = new AgreementDialog(this);
            agreementDialog.setOnLinkClickListener(new AgreementDialog.OnLinkClickListener() {
                @Override
                public void onClickServiceAgreement() {
                    WebTool.go(LoginActivity.this, WebTool.Source.ServiceAgreement);
                }

                @Override
                public void onClickPrivacyPolicy() {
                    WebTool.go(LoginActivity.this, WebTool.Source.PrivacyPolicy);
                }
            });
            agreementDialog.show();
        }
    }

    private void loginConfirm() {
        // The warning is shown exactly when validation fails and is hidden again by the next edit
        // in either field.
        boolean valid = loginFormValid();
        binding.setWarnVisible(!valid);
        if (!valid) {
            return;
        }
            getTokenByPasswordAndUsername();
    }

    //获取token
    private void getTokenByPasswordAndUsername() {
        String username = binding.usernameInput.getText().toString();
        String password = binding.passwordInput.getText().toString();
        // On a valid response the token is stored on the App first and the user refresh runs after
        // it; an invalid response only toasts the server message.
        new ApiCall(this)
                .enqueue(Api.getService(UserService.class).getToken(username, password), new SimpleCallback<ServerObj<Token>>() {
                    @Override
                    public void onSuccess(@NonNull ServerObj<Token> token) {
                        if (token.isValid()) {
                            App.getInstance().setToken(token.getData().getToken());
                            getUserInfoByToken();
                        } else {
                            ToastUtil.showToastShort(token.getMessage());
                        }
                    }
                });
    }

    /**
     * Only the username is checked here, and the password's only requirement is that it is
     * non-empty, which the button state enforces.
     */
    private boolean loginFormValid() {
        String username = binding.usernameInput.getText().toString();
        return CommonUtil.isUsernameValid(username);
    }
}
