/*
 * Builds a fragment's view in two steps and reports each resume with a first-time flag:
 * onCreateView asks the subclass to create the root, then hands that same root, possibly null, to
 * initView before returning it.
 */
package com.zalvibex.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：onCreateView 返回 createView 的结果（可为 null），随后调用 initView；
 * 每次 onResume 调用 onResume(boolean)（首次为 true）。
 */
public abstract class AbsBaseFragment extends Fragment {
    /**
     * Set on the first onResume and never cleared, so it stays true across view recreation while
     * this fragment instance lives.
     */
    private boolean resumed;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View root, Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = createView(inflater, container, savedInstanceState);
        initView(root, savedInstanceState);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read before it is set, so the first resume gets true and every later one
        // false.
        onResume(!resumed);
        resumed = true;
    }

    protected void onResume(boolean isFirstResume) {
    }
}
