/*
 * Hosts a UnityGltfPlayer inside an AppCompat activity and relays the activity's lifecycle,
 * memory, configuration, focus, intent and input callbacks to it. Subclasses supply the player
 * during onCreate. Each later callback first runs the framework's own handling and then forwards
 * to the player when one is set. For key, touch and generic motion events the order is reversed:
 * the player is asked first, and the framework handler runs only when the player declines the
 * event.
 */
package com.pelrenex.unitygltf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class BaseUnityGltfActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate, and every forwarding method checks it for null before using it.
     */
    private UnityGltfPlayer unityGltfPlayer;

    protected UnityGltfPlayer getUnityGltfPlayer() {
        return unityGltfPlayer;
    }

    /**
     * Must return a non-null player, or onCreate throws UnsupportedOperationException. It runs
     * after realOnCreate, so it can rely on anything realOnCreate has already set up.
     */
    protected abstract UnityGltfPlayer AssignUnityGltfPlayer();

    protected abstract void realOnCreate(Bundle savedInstanceState);

    protected abstract void afterUnityGltfPlayerOnCreate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is subclass setup, then obtaining the player, then
        // afterUnityGltfPlayerOnCreate. By that last call getUnityGltfPlayer is known to be
        // non-null.
        realOnCreate(savedInstanceState);
        unityGltfPlayer = AssignUnityGltfPlayer();
        if (unityGltfPlayer == null) {
            throw new UnsupportedOperationException("unityGltfPlayer must be assigned");
        }
        afterUnityGltfPlayerOnCreate();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        if (unityGltfPlayer != null) unityGltfPlayer.onResume();
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        if (unityGltfPlayer != null) unityGltfPlayer.onPause();
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        if (unityGltfPlayer != null) unityGltfPlayer.onStart();
    }

    @Override
    @CallSuper
    protected void onStop() {
        super.onStop();
        if (unityGltfPlayer != null) unityGltfPlayer.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
        if (unityGltfPlayer != null) unityGltfPlayer.onDestroy();
    }

    @Override
    @CallSuper
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (unityGltfPlayer != null) unityGltfPlayer.onNewIntent(intent, this);
    }

    @Override
    @CallSuper
    public void onLowMemory()
    {
        super.onLowMemory();
        Log.e("BaseUnityGltfActivity", "onLowMemory");
        if (unityGltfPlayer != null) unityGltfPlayer.onLowMemory();
    }

    @Override
    @CallSuper
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Logs at error level without the level value, as onLowMemory does, and only passes level
        // on to the player.
        Log.e("BaseUnityGltfActivity", "onTrimMemory");
        if (unityGltfPlayer != null) unityGltfPlayer.onTrimMemory(level);
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (unityGltfPlayer != null) unityGltfPlayer.onConfigurationChanged2(newConfig);
    }

    @Override
    @CallSuper
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (unityGltfPlayer != null) unityGltfPlayer.onWindowFocusChanged2(hasFocus);
    }

    @Override
    @CallSuper
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The && and || short-circuit the call. If dispatchKeyEvent2 returns true, the event
        // counts as consumed and super is never called. If it returns false or there is no player,
        // the default dispatch decides the result.
        return unityGltfPlayer != null && unityGltfPlayer.dispatchKeyEvent2(event) || super.dispatchKeyEvent(event);
    }

    @Override
    @CallSuper
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Follows the same player-first rule as dispatchKeyEvent, here for key releases.
        return unityGltfPlayer != null && unityGltfPlayer.onKeyUp2(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    @CallSuper
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return unityGltfPlayer != null && unityGltfPlayer.onKeyDown2(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    @CallSuper
    public boolean onTouchEvent(MotionEvent event)
    {
        return unityGltfPlayer != null && unityGltfPlayer.onTouchEvent2(event) || super.onTouchEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    @CallSuper
    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return unityGltfPlayer != null && unityGltfPlayer.onGenericMotionEvent2(event) || super.onGenericMotionEvent(event);
    }
}
