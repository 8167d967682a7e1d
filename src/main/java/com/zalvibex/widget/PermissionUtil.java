/*
 * Sorts permissions for an Activity and opens this app's system settings page. analyzePermission
 * puts each denied permission into one of two sets, rationale or plain denial, and returns both in
 * a PermissionSet together with the original array. Granted permissions appear in neither set.
 */
package com.zalvibex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * The result of one analysis; it does not update if permission state changes later.
     */
    public static final class PermissionSet {

        private String[] originPermissions;
        private Set<String> rationalePermissions;
        private Set<String> requirePermissions;

        private PermissionSet(Set<String> rationalePermissions,
                              Set<String> requirePermissions,
                              String[] originPermissions) {
            this.rationalePermissions = rationalePermissions;
            this.requirePermissions = requirePermissions;
            this.originPermissions = originPermissions;
        }

        public String[] getRationalePermissions() {
            // Each call builds a new array from a HashSet, so the order is not defined, and a
            // permission passed twice appears once.
            return rationalePermissions.toArray(new String[0]);
        }

        public String[] getRequirePermissions() {
            return requirePermissions.toArray(new String[0]);
        }

        /**
         * The caller's varargs array is returned as is.
         */
        public String[] getOriginPermissions() {
            return originPermissions;
        }
    }

    /**
     * 分析权限
     * @param activity Activity
     * @param permissions 待检查的权限
     * @return 权限分析结果
     */
    public static PermissionSet analyzePermission(Activity activity, String... permissions) {
        Set<String> rationalPermissions = new HashSet<>();
        Set<String> requestPermissions = new HashSet<>();
        for(String permission : permissions) {
            // The rationale check runs first and the else-if skips the denial check, so a
            // permission lands in at most one set.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationalPermissions.add(permission);
            } else if(isPermissionDenied(activity, permission)){
                requestPermissions.add(permission);
            }
        }
        return new PermissionSet(rationalPermissions, requestPermissions, permissions);
    }

    /**
     * 打开应用设置界面
     * @param context Context
     */
    public static void startAppSetting(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

}
