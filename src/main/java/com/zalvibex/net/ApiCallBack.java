package com.zalvibex.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Api调用回调接口
 */

public interface ApiCallBack<T> {
    /**
     * 服务器请求成功，服务器返回success，并没有返回错误码
     *
     * @param data 返回的数据
     */
    void onSuccess(@NonNull T data);

    /**
     * 服务器请求失败
     *
     * @param e 错误对象
     */
    void onFailure(@Nullable Throwable e);
}
