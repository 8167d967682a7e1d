/*
 * Runs Retrofit calls for one screen and delivers every answer on the main thread. Each enqueued
 * call stays in calls until its answer arrives or release cancels it. finish removes the call and
 * decides whether its callback may run, so answers for released calls or a destroyed screen are
 * dropped. With showLoading and an Activity, updateLoading keeps the LoadingDialog up while calls
 * is not empty. The list has its own lock because enqueue and release may be called from any
 * thread, while the dialog is only touched through onMain.
 */
package com.zalvibex.net;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 执行 Api 请求：回调总在主线程；宿主 Activity 已销毁时不再回调；
 * showLoading 时请求进行中显示 LoadingDialog。
 */
public class ApiCall {
    private static final String TAG = "ApiCall";
    /**
     * Lets work from other threads be posted onto the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final boolean showLoading;
    private final List<Call<?>> calls = new ArrayList<>();
    private LoadingDialog loadingDialog;

    public ApiCall() {
        this(null, false);
    }

    public ApiCall(Context context) {
        this(context, false);
    }

    /**
     * @param context     the screen the answers belong to; answers are dropped once it is destroyed
     * @param showLoading show a LoadingDialog while a call runs (needs an Activity context)
     */
    public ApiCall(Context context, boolean showLoading) {
        // Walks through wrapped contexts down to an Activity; an Application or null context gives
        // null, which turns off both the destroyed-screen check and the dialog.
        this.activity = findActivity(context);
        this.showLoading = showLoading;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public <T> void enqueue(Call<T> call, final ApiCallBack<T> callBack) {
        Util.i(TAG, "request: " + call.request().url());
        synchronized (calls) {
            // The call is added before it is enqueued, so an answer that arrives at once still
            // finds it in the list.
            calls.add(call);
        }
        onMain(this::updateLoading);
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                onMain(() -> {
                    // The outer call is used rather than c because it is the object stored in
                    // calls.
                    if (!finish(call)) return;
                    if (!response.isSuccessful()) {
                        callBack.onFailure(new HttpException(response));
                        return;
                    }
                    T body = response.body();
                    if (body == null) {
                        callBack.onFailure(new ResponseBodyNullException());
                        return;
                    }
                    if (Api.sHttpLoggingEnable) Util.printJson(TAG, new Gson().toJson(body));
                    callBack.onSuccess(body);
                });
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                onMain(() -> {
                    if (finish(call)) callBack.onFailure(t);
                });
            }
        });
    }

    /**
     * Cancels every pending call of this ApiCall; their callbacks are not run.
     */
    public void release() {
        synchronized (calls) {
            for (Call<?> call : calls) {
                call.cancel();
            }
            calls.clear();
        }
        onMain(this::updateLoading);
    }

    /**
     * Forgets a finished call and tells whether its callback may run.
     */
    private boolean finish(Call<?> call) {
        boolean pending;
        synchronized (calls) {
            pending = calls.remove(call);
        }
        updateLoading();
        // The call has already been removed at this point, so a destroyed screen does not leave
        // calls non-empty.
        if (activity != null && Util.isActivityDestroyed(activity)) return false;
        // After release the call is no longer in calls, so pending is false and any answer that
        // still arrives is not passed on.
        return pending && !call.isCanceled();
    }

    private void updateLoading() {
        if (!showLoading || activity == null || Util.isActivityDestroyed(activity)) return;
        boolean busy;
        synchronized (calls) {
            // Example: with two calls enqueued the dialog is up; after the first finishes one
            // remains and the dialog stays; after the second the list is empty and the dialog is
            // dismissed.
            busy = !calls.isEmpty();
        }
        // A finishing activity gets no new dialog, only a dismissal of one already showing.
        if (busy && !activity.isFinishing()) {
            if (loadingDialog == null) loadingDialog = new LoadingDialog(activity);
            if (!loadingDialog.isShowing()) loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private static void onMain(Runnable runnable) {
        // Runs at once on the main thread, so the dialog is updated before enqueue or release
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else MAIN.post(runnable);
    }
}
