/*
 * Account and security screen: it shows the masked bound phone and opens phone binding or the
 * password change. It also shows, and can clear, the size of the model download folder. A
 * successful password change closes this screen too.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.autonavi.amap.mapcore.FileUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.User;
import com.calnovia.bimgis.ui.login.BindPhoneActivity;
import com.calnovia.bimgis.utils.CommonUtil;
import com.calnovia.bimgis.utils.GltfDownLoader;

import java.io.File;

public class SecurityActivity extends BaseActivity {
    /**
     * Request code for ConfirmPhoneActivity; an OK reply finishes this screen.
     */
    private static final int REQUEST_PASSWORD = 0x110;
    private TextView cacheShow;
    private TextView phoneShow;


    @Override
    protected int bindLayoutId() {
        return R.layout.activity_security;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("帐号与安全");
        setAppTitleBack();
        cacheShow = findViewById(R.id.cacheShow);
        findViewById(R.id.phoneClick).setOnClickListener(v -> BindPhoneActivity.start(this, BindPhoneActivity.ACCOUNT_SECURITY));
        findViewById(R.id.passwordClick).setOnClickListener(v ->
                ConfirmPhoneActivity.start(this, REQUEST_PASSWORD));
        findViewById(R.id.clearCache).setOnClickListener(v -> clearCache());
        phoneShow = findViewById(R.id.phoneShow);
        showCacheSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = UserCache.getLoginUser();
        if(user != null) {
            // Refreshed on resume, so a phone changed in BindPhoneActivity shows on return.
            phoneShow.setText(fixPhone(user.getPhone()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_PASSWORD && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showCacheSize() {
        File file = new File(GltfDownLoader.DOWNLOAD_PATH);
        try {
            // Size of the download folder, formatted for display; if this throws, the previous
            // text stays.
            long fileSize = CommonUtil.getFileSize(file);
            String s = CommonUtil.convertFileSize(fileSize);
            cacheShow.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearCache() {
        ToastUtil.showToastShort("正在清除");
        File root = new File(GltfDownLoader.DOWNLOAD_PATH);
        // Deletion runs directly on the calling thread before the size is shown again.
        FileUtil.deleteFile(root);
        // The refresh is posted so that it runs after the current click has been handled.
        cacheShow.postDelayed(() -> runOnUiThread(this::showCacheSize), 0);
        ToastUtil.showToastShort("清除完成");
    }

    /**
     * Masks the middle digits: "12345678901" becomes "123****8901". The substring calls expect at
     * least seven characters.
     */
    private static String fixPhone(final String phone) {
        if(TextUtils.isEmpty(phone)) {
            return "";
        }
        return phone.substring(0,  3) + "****" + phone.substring(7);
    }
}
