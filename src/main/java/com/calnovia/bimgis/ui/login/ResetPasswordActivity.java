/*
 * Lets a signed-in user enter a new password twice, checks that the entries match and pass
 * CommonUtil.isPasswordValid, and sends it through editUserInfo. When that succeeds, the local
 * session is logged out and LoginActivity is opened, with RESULT_OK returned to the caller. A
 * single text watcher is attached to both fields, so every edit refreshes the delete buttons, the
 * confirm button and the warning together. Callers open it through start with a request code,
 * which lets them receive that result.
 */
package com.calnovia.bimgis.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ParamBuilder;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityResetpasswordBinding;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.utils.CommonUtil;
import com.calnovia.bimgis.utils.SimpleTextWatcher;

public class ResetPasswordActivity extends BaseActivity {

    private ActivityResetpasswordBinding binding;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void setContent(int layoutID) {
        binding = DataBindingUtil.setContentView(this, layoutID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("重置密码");
        setAppTitleBack();
        //输入变化时刷新删除键和确认按钮状态
        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                checkState();
            }
        };
        binding.passwordInput.addTextChangedListener(textWatcher);
        binding.confirmPasswordInput.addTextChangedListener(textWatcher);
        //删除键
        binding.passwordDelete.setOnClickListener(view -> binding.passwordInput.setText(""));
        binding.confirmPasswordDelete.setOnClickListener(view -> binding.confirmPasswordInput.setText(""));
        binding.confirm.setOnClickListener(view -> confirm());
    }

    private void confirm() {
        String password = binding.passwordInput.getText().toString();
        String confirmPassword = binding.confirmPasswordInput.getText().toString();
        //两次密码不一致
        if (!TextUtils.equals(password, confirmPassword)) {
            binding.warn.setText("两次密码输入需一致");
            binding.setWarnVisible(true);
            return;
        }
        //密码格式检测
        if (!CommonUtil.isPasswordValid(password) || TextUtils.isEmpty(password)) {
            binding.warn.setText(R.string.resetPasswordHint2);
            binding.setWarnVisible(true);
            return;
        }
        binding.setWarnVisible(false);
        // Only the password is sent, under the "password" key, and the local logout starts once
        // the callback reaches onObj.
        new ApiCall(this).enqueue(Api.getService(UserService.class).editUserInfo(ParamBuilder.create().put("password", password).build()), new SimpleBaseObjCallback<ServerObj>() {
            @Override
            protected void onObj(ServerObj obj) {
                logoutWhenPasswordReset();
            }
        });
    }

    //重置密码后，本地注销到登录页面
    private void logoutWhenPasswordReset() {
        // On success the login page is started, RESULT_OK is set and this screen finishes; on
        // failure the user stays here with a toast.
        UserCache.logout(this, (success, msg) -> {
            if (success) {
                startActivity(LoginActivity.class);
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtil.showToastShort(TextUtils.isEmpty(msg) ? "网络错误" : msg);
            }
        });
    }

    /**
     * Confirm is enabled only while both fields are non-empty, and any edit hides a previous
     * warning.
     */
    private void checkState() {
        Editable psw = binding.passwordInput.getText();
        Editable confirmPsw = binding.confirmPasswordInput.getText();
        binding.setPasswordDeleteVisible(!TextUtils.isEmpty(psw));
        binding.setConfirmPasswordDeleteVisible(!TextUtils.isEmpty(confirmPsw));
        binding.confirm.setEnabled(!Checker.hasEmpty(psw, confirmPsw));
        binding.setWarnVisible(false);
    }

    /**
     * Opened with startActivityForResult, so the caller's onActivityResult receives RESULT_OK
     * after a completed reset.
     */
    public static void start(Activity context, int requestCode) {
        context.startActivityForResult(new Intent(context, ResetPasswordActivity.class), requestCode);
    }
}
