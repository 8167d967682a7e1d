/*
 * Each override runs the parent callback first and then notifies the single registered listener,
 * so the listener sees state the parent has already set up. onCreate runs before onCreateView. A
 * listener therefore has to be registered before the fragment is created to receive either call. A
 * listener set later receives only the callbacks that come after it.
 */
package com.calnovia.bimgis.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 描述：该基类把 Fragment 的生命周期回调（onCreate、onCreateView、onResume、onPause、onDestroy、onSaveInstanceState）
 * 转发给通过 {@link #setLifecycleListener} 设置的 {@link FragmentLifecycleListener}
 * 可用于不需要每个 子 Fragment 都实现这些生命周期 Fragment
 */
public abstract class BaseLifecycleFragment extends BaseFragment {

    /**
     * Single slot: a second setLifecycleListener call replaces the first, and null stops
     * forwarding.
     */
    private FragmentLifecycleListener mFragmentLifecycleListener;

    @CallSuper
    @Override
    protected void onResume(boolean isFirstResume) {
        // isFirstResume comes from the parent's resume overload and is passed through unchanged,
        // so a listener can run one-time setup on the first resume.
        super.onResume(isFirstResume);
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onResume(isFirstResume);
        }
    }

    @Nullable
    @CallSuper
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the view; the listener is told after inflation and gets only the saved
        // state, not the view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onCreateView(savedInstanceState);
        }
        return rootView;
    }

    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onCreate(savedInstanceState);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onPause();
        }
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // Parent cleanup runs before the listener receives onDestroy.
        super.onDestroy();
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mFragmentLifecycleListener != null) {
            mFragmentLifecycleListener.onSaveInstanceState(outState);
        }
    }

    /**
     * Declared final so subclasses cannot override registration.
     */
    public final void setLifecycleListener(FragmentLifecycleListener fragmentLifecycleListener) {
        mFragmentLifecycleListener = fragmentLifecycleListener;
    }

    public interface FragmentLifecycleListener {

        void onResume(boolean isFirstResume);

        void onCreateView(Bundle savedInstanceState);

        void onCreate(Bundle savedInstanceState);

        void onPause();

        void onDestroy();

        void onSaveInstanceState(@NonNull Bundle outState);
    }

    /**
     * No-op implementation, so a caller can override only the callbacks it needs.
     */
    public static class SimpleFragmentLifecycleListener implements FragmentLifecycleListener {

        @Override
        public void onResume(boolean isFirstResume) {

        }

        @Override
        public void onCreateView(Bundle savedInstanceState) {

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {

        }
    }
}
