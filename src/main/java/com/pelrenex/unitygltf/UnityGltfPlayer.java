/*
 * Embeds a Unity player in an Android view: the FrameLayout adds a UnityPlayer as its child,
 * creates the bridge to the Unity-side managers and initializes the camera. The host activity must
 * forward its lifecycle, memory, configuration, focus, key and motion callbacks to the matching
 * methods here. These are plain methods, not View overrides, so nothing calls them unless the host
 * does. The forwarders that touch the player check it for null first.
 */
package com.pelrenex.unitygltf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

public final class UnityGltfPlayer extends FrameLayout  {

    private UnityGltfBridge bridge;
    /**
     * Field initializers run after the FrameLayout super constructor, so getContext() already
     * returns the constructor's context here.
     */
    private UnityPlayer mUnityPlayer = new UnityPlayer(getContext());

    public UnityGltfPlayer(@NonNull Context context) {
        super(context);
        init();
    }

    public UnityGltfPlayer(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public UnityGltfPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @NonNull
    public UnityGltfBridge getBridge() {
        return bridge;
    }

    public interface OnPrepareListener{
        void onPrepared();
    }

    private void init() {
        // Every constructor attaches the player and initializes the camera, so a view built in
        // code works as one inflated from layout XML does.
        bridge = new UnityGltfBridge();
        addView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        bridge.getCamera().init();
    }


    public void onDestroy() {
        // The bridge is torn down before the Unity player is destroyed, so every manager's
        // onDestroy runs while the player still exists.
        bridge.onDestroy();
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.destroy();
    }

    public void onPause() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.pause();
    }

    public void onResume() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.resume();
    }

    public void onStart() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.start();
    }

    public void onStop() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.stop();
    }

    public void onNewIntent(Intent intent, Activity activity) {
        // Only replaces the activity's intent so that later getIntent calls see the newest one;
        // nothing is passed to Unity.
        activity.setIntent(intent);
    }


    public void onLowMemory() {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.lowMemory();
    }

    public void onTrimMemory(int level) {
        // Only the running-critical trim level is treated as low memory; other levels are ignored.
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        }
    }


    public void onConfigurationChanged2(Configuration newConfig) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged2(boolean hasFocus) {
        if (mUnityPlayer == null) {
            return;
        }
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent2(KeyEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        // Only ACTION_MULTIPLE key events are injected here. Other events return false so the
        // caller's normal dispatch still handles them, and single presses reach Unity through
        // onKeyDown2 and onKeyUp2.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        }
        return false;
    }

    public boolean onKeyUp2(int keyCode, KeyEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown2(int keyCode, KeyEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent2(MotionEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent2(MotionEvent event) {
        if (mUnityPlayer == null) {
            return false;
        }
        return mUnityPlayer.injectEvent(event);
    }

}
