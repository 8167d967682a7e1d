/*
 * Requests a verification code for a phone number and, after a valid server reply, runs a
 * sixty-second countdown that it reports to a Listener. On success the caller gets getPin(true)
 * and startCount, then a countDown call per tick and a final endCount. On an invalid reply or a
 * network failure it gets only getPin(false, ...) and no countdown. Each call builds its own timer
 * and keeps no reference to it.
 */
package com.calnovia.bimgis.ui.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ApiCallBack;
import com.zalvibex.util.core.L;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.net.UserService;

/**
 * 获取验证码并倒计时的工具类
 */
public class CountDownUtil {

    /**
     * 触发获得验证码事件并进行页面倒计时、按钮禁用等的监听器
     */
    public interface Listener {

        /**
         * 异步获得验证码
         *
         * @param result  为true代表成功，如果失败可以给出message代表解释。
         * @param message 可以为空，当result == false这个值可以给出解释
         */
        void getPin(boolean result, @Nullable String message);

        /**
         * 倒计时开始的回调方法
         */
        void startCount();

        /**
         * 进行倒计时，调用时机每一秒一次
         *
         * @param restTimeBySecond 剩余的秒数，一般为0-59
         */
        void countDown(int restTimeBySecond);

        /**
         * 倒计时结束
         */
        void endCount();
    }

    public static void getPinAndCountDown(Context context, String phone, Listener listener) {
        ApiCall call = new ApiCall(context);
        ApiCallBack<ServerObj> callBack = new ApiCallBack<ServerObj>() {
            @Override
            public void onSuccess(@NonNull ServerObj obj) {
                if (obj.isValid()) {
                    listener.getPin(true, null);
                    // Sixty seconds in total, ticking once per second.
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division rounds down: 59,999 ms left gives 59 and 400 ms
                            // gives 0.
                            int sec = (int) (millisUntilFinished / 1000);
                            listener.countDown(sec);
                        }

                        @Override
                        public void onFinish() {
                            listener.endCount();
                        }
                    };
                    // Called before the timer starts, so the caller can lock its button before the
                    // first tick.
                    listener.startCount();
                    timer.start();
                } else {
                    listener.getPin(false, obj.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                // The message is null, so callers fall back to their own toast text; the cause
                // goes only to the log.
                listener.getPin(false, null);
                L.e("get pin failure:" + (throwable != null ? throwable.getMessage() : "unknown"));
            }
        };
        call.enqueue(Api.getService(UserService.class).sendAuthCode(phone), callBack);
    }

}
