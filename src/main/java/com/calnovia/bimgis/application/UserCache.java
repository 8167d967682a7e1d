/*
 * Holds the logged-in user and an upload token in static volatile fields and refreshes them
 * through asynchronous service calls. Each request reports back through an UpdateListener with a
 * success flag and an optional message. A transport failure gives a null message, and a result the
 * server rejects gives the server's message. updateUser starts a token refresh whose result it
 * ignores, then fetches the user info. logout clears the saved auth token and the cached user only
 * after the server accepts it, so a failed logout leaves the local session intact.
 */
package com.calnovia.bimgis.application;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ApiCallBack;
import com.zalvibex.util.core.L;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.bean.Token;
import com.calnovia.bimgis.bean.User;
import com.calnovia.bimgis.net.UserService;

public class UserCache {

    /**
     * Written by setUser and by updateUser's success callback; it stays null until one of them
     * runs, and logout sets it back to null.
     */
    private static volatile User sUser;
    private static volatile String sQiniuToken;

    public static synchronized void setUser(User user) {
        sUser = user;
    }

    @Nullable
    public static synchronized User getLoginUser() {
        return sUser;
    }

    public static String getQiniuToken() {
        return sQiniuToken;
    }

    public static void updateUser(@Nullable Context context, UpdateListener updateListener) {
        // The token refresh runs on its own, and its outcome does not gate the user fetch that
        // follows.
        updateQiNiuToken((status, desc) -> { });
        ApiCall call = new ApiCall(context, context != null);
        call.enqueue(Api.getService(UserService.class).getUserInfo(),
                new ApiCallBack<ServerObj<User>>() {
                    @Override
                    public void onSuccess(@NonNull ServerObj<User> result) {
                        if (result.isValid()) {
                            UserCache.sUser = result.getData();
                            updateListener.onUpdate(true, "");
                        } else {
                            updateListener.onUpdate(false, result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable e) {
                        updateListener.onUpdate(false, null);
                        L.e("更新用户信息失败:" + (e != null ? e.getMessage() : ""));
                    }
                });
    }

    public static void updateQiNiuToken(@NonNull UpdateListener listener) {
        // A cached token returns success at once with no network call, so once the token is set
        // this method does not fetch it again.
        if (!TextUtils.isEmpty(sQiniuToken)) {
            listener.onUpdate(true, "");
            return;
        }
        ApiCall call = new ApiCall();
        call.enqueue(Api.getService(UserService.class).getQiNiuToken(),
                new ApiCallBack<ServerObj<Token>>() {
                    @Override
                    public void onSuccess(@NonNull ServerObj<Token> result) {
                        if (result.isValid()) {
                            UserCache.sQiniuToken = result.getData().getToken();
                            listener.onUpdate(true, "");
                        } else {
                            listener.onUpdate(false, result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable e) {
                        listener.onUpdate(false, null);
                        L.e("更新用户信息失败:" + (e != null ? e.getMessage() : ""));
                    }
                });
    }

    public static void logout(@Nullable Context context, LogoutListener logoutListener) {
        ApiCall call = new ApiCall(context, context != null);
        call.enqueue(Api.getService(UserService.class).logout(), new ApiCallBack<ServerObj>() {
            @Override
            public void onSuccess(@NonNull ServerObj result) {
                if (result.isValid()) {
                    // Clearing goes through App so the preference is emptied too; getToken then
                    // returns empty, and requests stop carrying the header.
                    App.getInstance().setToken("");
                    setUser(null);
                    logoutListener.onUpdate(true, null);
                } else {
                    logoutListener.onUpdate(false, result.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable Throwable e) {
                logoutListener.onUpdate(false, null);
                L.e("登出失败:" + (e != null ? e.getMessage() : ""));
            }

        });
    }

    public interface UpdateListener {
        void onUpdate(boolean success, @Nullable String message);
    }

    /**
     * Same callback shape as UpdateListener; on success, logout passes a null message rather than
     * an empty one.
     */
    public interface LogoutListener extends UpdateListener {
    }
}
