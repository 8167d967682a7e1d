/*
 * Shows the logged-in user's profile through data binding and lets the user replace the avatar.
 * Tapping the avatar opens a lazily built PhotoDialog, which receives forwarded activity results
 * and delivers picks to onImageSelectResult. That method keeps the first path in filePath,
 * previews it and calls save(). save() uploads the file through PhotoUploadDialog. Its onFinish
 * passes the first uploaded URL to updateAvatarOnServer, which sends editUserInfo and then
 * refreshes UserCache, finishing on success.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalvibex.image.selector.ImageSelector;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ParamBuilder;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityUserinfoBinding;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.utils.AppBinding;
import com.calnovia.bimgis.widget.PhotoDialog;
import com.calnovia.bimgis.widget.PhotoUploadDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UserInfoActivity extends BaseActivity implements ImageSelector.OnResultListener {

    private PhotoUploadDialog dialog;
    private PhotoDialog photoDialog;
    private ImageView avatar;
    private ActivityUserinfoBinding binding;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void setContent(int layoutResID) {
        binding = DataBindingUtil.setContentView(this, layoutResID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("个人信息");
        setAppTitleBack();

        binding.avatarClick.setOnClickListener(v -> pickNewAvatar());

        // The user is read from UserCache once here; after a successful avatar change the screen
        // finishes rather than rebinding.
        binding.setUser(UserCache.getLoginUser());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(photoDialog != null) photoDialog.dismiss();
        if(dialog != null) dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, goes to the photo dialog; before the dialog
        // exists, results are dropped.
        if(photoDialog != null) photoDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onImageSelectResult(List<String> result, ImageSelector.OpenMode mode, int max) {
        // An empty pick does nothing. Otherwise only the first path is used, shown at once as a
        // local preview before any upload.
        if(!Checker.isEmpty(result)){
            filePath = result.get(0);
            AppBinding.avatar(binding.avatar, filePath);
            save();
        }
    }

    @Override
    public void onImageSelectError(String message) {
        ToastUtil.showToastShort(message);
    }

    private void pickNewAvatar() {
        // Created once and registered with this activity as listener, so selections come back
        // through onImageSelectResult.
        if(photoDialog == null){
            photoDialog = new PhotoDialog(this);
            photoDialog.setOnResultListener(this);
        }
        photoDialog.show();
    }


    /**
     * The last picked local file, written by onImageSelectResult and read by save().
     */
    private String filePath;

    private void save() {
        // The upload dialog and its listener are made once; every later upload reports to the same
        // onFinish.
        if(dialog == null){
            dialog = new PhotoUploadDialog(this);
            dialog.setListener(new PhotoUploadDialog.SimpleListener(){
                @Override
                public void onFinish(List<String> pictures, int scene) {
                    // An empty upload result counts as failure and asks the user to retry; the
                    // server is not contacted.
                    if(Checker.isEmpty(pictures)){
                        ToastUtil.showToastShort("上传图片失败,请重试");
                        return;
                    }
                    String picture = pictures.get(0);
                    updateAvatarOnServer(picture);
                }
            });
        }

        // An empty path skips the upload; the file goes up as a one-element list.
        if(!TextUtils.isEmpty(filePath)) dialog.uploadPhoto(Collections.singletonList(filePath));
    }

    private void updateAvatarOnServer(String avatarUrl) {
        ApiCall call = new ApiCall(this);
        // Only the avatar field is sent, so other profile fields are left as they are.
        HashMap<String, Object> pairs = ParamBuilder.create().put("avatar", avatarUrl).build();
        call.enqueue(Api.getService(UserService.class).editUserInfo(pairs),
                new SimpleBaseObjCallback<ServerObj>() {
                    @Override
                    protected void onObj(ServerObj serverObj) {
                        // After the server accepts the change, the cached user is reloaded; the
                        // screen closes only if that reload succeeds.
                        UserCache.updateUser(UserInfoActivity.this, (success, message) -> {
                            if(success){
                                finish();
                            }else{
                                ToastUtil.showToastShort(message);
                            }
                        });
                    }
                });
    }
}
