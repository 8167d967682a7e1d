/*
 * Runs a two-step permission flow for one Activity. handle checks the given permissions and starts
 * the system request if any are missing. The Activity's result callback should then pass the same
 * permissions to onRequestPermissionResult, which checks them again and either reports success or
 * tells the user. Both steps classify permissions through PermissionUtil.analyzePermission.
 */
package com.zalvibex.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zalvibex.util.core.ToastUtil;

/**
 * <p>
 * 权限帮助类
 */
public class PermissionHelper {

    /**
     * onRequestPermissionResult never checks this code, so the caller has to match it before
     * calling.
     */
    private static final int REQUEST_CODE = 2455;
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 处理权限
     * @param originPermissions 原本申请的权限
     * @return 权限是否拥有
     */
    public boolean handle(String... originPermissions) {
        PermissionUtil.PermissionSet permissionSet = PermissionUtil.analyzePermission(activity, originPermissions);
        String[] requirePermissions = permissionSet.getRequirePermissions();
        String[] rationalePermissions = permissionSet.getRationalePermissions();
        if(requirePermissions.length != 0 || rationalePermissions.length != 0) {
            // The whole original list is requested, including any already granted. The false
            // return tells the caller to wait for the result callback.
            ActivityCompat.requestPermissions(activity, originPermissions, REQUEST_CODE);
            return false;
        }
        return true;
    }

    /**
     * 权限请求结果处理
     * @param originPermissions 原本申请的权限
     * @return 权限是否拥有
     */
    public boolean onRequestPermissionResult(@NonNull String[] originPermissions) {
        PermissionUtil.PermissionSet permissionSet = PermissionUtil.analyzePermission(activity, originPermissions);
        String[] requirePermissions = permissionSet.getRequirePermissions();
        String[] rationalePermissions = permissionSet.getRationalePermissions();
        // The outcome comes from checking the current state again, not from the grant results the
        // system delivered.
        if(requirePermissions.length == 0 && rationalePermissions.length == 0) {
            return true;
        }
        // The dialog appears only when at least one permission still reports that a rationale
        // should be shown. When only plain denials remain, just a toast is shown.
        if(rationalePermissions.length > 0) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("权限缺失")
                    .setMessage("是否进入设置界面给与权限")
                    .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            PermissionUtil.startAppSetting(activity);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ToastUtil.showToastShort("无法获得所需权限，请检查您的权限设置");
                        }
                    })
                    .show();
        } else {
            ToastUtil.showToastShort("无法获得所需权限，请检查您的权限设置");
        }
        // Both denial branches return false, and whatever the user picks in the dialog does not
        // change this value.
        return false;
    }

}
