/*
 * Base callback for responses whose body is a BaseObj. onSuccess passes valid objects to the
 * subclass's onObj. For an invalid one it calls onServerErr and then shows the server message as a
 * short toast, unless showServerErr is overridden to return false. Network failures show a fixed
 * network-error toast and log the throwable's message, or an empty string when it is null.
 */
package com.calnovia.bimgis.net;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvibex.net.ApiCallBack;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.bean.BaseObj;

/**
 * 文件名：SimpleBaseObjCallback
 * 描    述：数据类型是BaseObj派生类的简单Callback,默认处理了服务器错误，网络错误的情况
 */

abstract public class SimpleBaseObjCallback<T extends BaseObj>  implements ApiCallBack<T> {

    @Override
    public void onSuccess(@NonNull T obj) {
        if(obj.isValid())
            onObj(obj);
        else {
            onServerErr(obj.getMessage());
            if(showServerErr())
                ToastUtil.showToastShort(obj.getMessage());
        }
    }

    //服务器处理错误时是否弹出错误提示，可以重载改为自己弹出错误提示
    protected boolean showServerErr()
    {
        return true;
    }

    //服务器处理错误的回调，可以重载做其他操作，默认什么也不做
    protected void onServerErr(String msg)
    {

    }

    @Override
    public void onFailure(@Nullable Throwable t) {
        ToastUtil.showToastShort("网络错误");
        L.e("onFailure:" + (t != null ? t.getMessage() : ""));
    }

    abstract protected void onObj(T obj);
}
