/*
 * Partial callback for any response type that leaves onSuccess to subclasses. On a network failure
 * it shows a fixed toast and logs the throwable, prefixed with this object's hash code to tell
 * callback instances apart.
 */
package com.calnovia.bimgis.net;

import android.support.annotation.Nullable;

import com.zalvibex.net.ApiCallBack;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.ToastUtil;

/**
 * 文件名：SimpleCallback
 * 描    述：数据类型非BaseObj派生类的简单Callback ,默认处理了网络错误的情况
 */

abstract public class SimpleCallback<T> implements ApiCallBack<T> {

    @Override
    public void onFailure(@Nullable Throwable t) {
        ToastUtil.showToastShort("网络错误");
        L.e("[" + hashCode() + "]ApiCallBack onFailure:" + (t != null ? t.toString() : "unknown"));
    }
}
