/*
 * Application subclass that sets up the shared utility layer and the network client at startup,
 * and exposes itself as a static singleton for resource lookups. A request interceptor adds a
 * bearer token header to outgoing calls. The token is kept both in a field and in shared
 * preferences, and getToken falls back to preferences when the field is empty. The interceptor
 * reads the token on every request, so a setToken call affects all later requests.
 */
package com.calnovia.bimgis.application;

import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.zalvibex.image.selector.ImageSelectHelper;
import com.zalvibex.net.Api;
import com.zalvibex.util.BaseUtilManager;
import com.zalvibex.util.core.SharedPrefUtil;
import com.calnovia.bimgis.consts.AppConsts;

import okhttp3.Interceptor;
import okhttp3.Request;

public class App extends MultiDexApplication {

    /**
     * Set only in onCreate, so getInstance returns null before then and the static resource
     * helpers would throw NullPointerException.
     */
    private static App sApp;
    /**
     * In-memory copy of the token; when it is empty, getToken reads preferences instead.
     */
    private String token;

    @Override
    public void onCreate() {
        super.onCreate();

        BaseUtilManager.init(this, false);

        Api.setInterceptors(chain -> {
            Request request = chain.request();
            // A header the caller already set is kept; the cached token is added only when none is
            // present, so this interceptor does not add a second Authorization header.
            if (!TextUtils.isEmpty(getToken()) && !hasToken(chain)) { // 有缓存的 token 并且 chain 中没有 token
                request = request.newBuilder().addHeader("Authorization", "Bearer " + getToken()).build();
            }
            return chain.proceed(request);
        });

        Api.setBaseUrl("http://qa.example:8112/");

        sApp = this;

        ImageSelectHelper.setFileProviderPath(getPackageName() + ".provider"); // 初始化图片选择文件的 FileProvider
    }


    /**
     * @return 获得本地缓存的 token
     */
    public String getToken() {
        if (!TextUtils.isEmpty(token)) {
            return token;
        } else {
            String token = SharedPrefUtil.config().getString(AppConsts.KEY_TOKEN);
            // Caches the stored value only when it is non-empty, so an empty preference keeps
            // later calls reading storage.
            if (!TextUtils.isEmpty(token) && TextUtils.isEmpty(this.token)) {
                this.token = token;
            }

            return token;
        }
    }

    public void setToken(String token) {

        // Preferences are written before the field; passing an empty string, as logout does,
        // clears both, and the interceptor then stops adding the header.
        SharedPrefUtil.config().putString(AppConsts.KEY_TOKEN, token);
        this.token = token;
    }

    public static App getInstance() {
        return sApp;
    }


    public static int getDimensionPixelSize(@DimenRes int id) {
        return getInstance().getResources().getDimensionPixelSize(id);
    }

    @ColorInt
    public static int getColorInt(@ColorRes int id) {
        return getInstance().getResources().getColor(id);
    }

    /**
     * @param chain 当前请求链
     * @return 请求中是否已包含 "Authorization"
     */
    private static boolean hasToken(Interceptor.Chain chain) {
        String token = chain.request().header("Authorization");
        return !TextUtils.isEmpty(token);
    }


}
