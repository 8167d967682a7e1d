package com.zalvibex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.zalvibex.util.core.AppActivityManager;

/**
 * Activity 基类：onCreate 中依次调用 beforeSetContentView → setContent(bindLayoutId()) → initView；
 * 每次 onResume 调用 firstOnResume（首次为 true）；创建时登记到 AppActivityManager。
 */
public abstract class AbsBaseActivity extends AppCompatActivity {
    private boolean resumed;
    private Fragment showingFragment;

    @LayoutRes
    protected abstract int bindLayoutId();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any subclass hook runs; onDestroy removes it again.
        AppActivityManager.getInstance().add(this);
        beforeSetContentView();
        setContent(bindLayoutId());
        initView(savedInstanceState);
    }

    /**
     * Runs before the content view is set (e.g. to fix the orientation).
     */
    protected void beforeSetContentView() {
    }

    /**
     * Sets the content; subclasses using data binding override it with DataBindingUtil.setContentView.
     */
    protected void setContent(@LayoutRes int layoutId) {
        setContentView(layoutId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set after the call, so isFirst is true once per instance. A recreated
        // activity, for example after rotation, starts again with true.
        firstOnResume(!resumed);
        resumed = true;
    }

    /**
     * Called on every onResume; isFirst is true only the first time.
     */
    protected void firstOnResume(boolean isFirst) {
    }

    @Override
    protected void onDestroy() {
        AppActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Shows the fragment in the container (adding it the first time) and hides the other fragments
     * there.
     */
    protected void showFragment(Fragment fragment, @IdRes int containerId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Only fragments in the same container are hidden; fragments in other containers keep
        // their state.
        for (Fragment f : manager.getFragments()) {
            if (f != fragment && f.getId() == containerId) transaction.hide(f);
        }
        // A fragment that is already added is only shown; adding it a second time throws
        // IllegalStateException.
        if (fragment.isAdded()) transaction.show(fragment);
        else transaction.add(containerId, fragment);
        // The commit runs asynchronously. Calling this after onSaveInstanceState throws
        // IllegalStateException.
        transaction.commit();
        // Set at once, before the transaction runs. The value is not kept across recreation.
        showingFragment = fragment;
    }

    protected Fragment getShowingFragment() {
        return showingFragment;
    }
}
