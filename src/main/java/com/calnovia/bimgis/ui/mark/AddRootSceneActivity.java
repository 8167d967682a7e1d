/*
 * Asks for a name, creates a root scene on the server and returns it to the caller. start()
 * launches for a result. onResume focuses the input and raises the keyboard. The title-bar confirm
 * button rejects an empty name, then calls createRootScene. On success it returns the server's
 * RootScene, with its name set to the typed text, under "rootScene" with RESULT_OK, then finishes.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.InputMethodUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.RootScene;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleCallback;

import retrofit2.Call;

public class AddRootSceneActivity extends BaseActivity {
    private EditText et;
    /**
     * Extra key under which the created RootScene is returned in the result intent.
     */
    private static final String KEY_ROOTSCENE = "rootScene";

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_addrootscene;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("新建场景");
        setAppTitleBack();
        setAppTitleRight("确定", v -> confirm());
        et = findViewById(R.id.et);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the keyboard reappears each time the screen comes back to the
        // front.
        super.onResume();
        et.requestFocus();
        InputMethodUtil.showInputMethodFromAnchor(et);
    }

    private void confirm() {
        final String rootSceneName = et.getText().toString();
        // Only emptiness is checked, so a name of just spaces, such as "  ", passes and is sent.
        if (TextUtils.isEmpty(rootSceneName)) {
            ToastUtil.showToastShort("请输入名称");
            return;
        }
        Call<ServerObj<RootScene>> call = Api.getService(MarkService.class).createRootScene(rootSceneName);
        new ApiCall(this)
                .enqueue(call, new SimpleCallback<ServerObj<RootScene>>() {
                    @Override
                    public void onSuccess(@NonNull ServerObj<RootScene> serverObj) {
                        RootScene result =serverObj.getData();
                        // The name is taken from the input rather than the server payload before
                        // the object is handed back.
                        result.setSceneName(rootSceneName);
                        Intent intent = new Intent();
                        intent.putExtra(KEY_ROOTSCENE, result);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });

    }

    /**
     * The caller gets the scene in onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, AddRootSceneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
