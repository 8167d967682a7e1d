/*
 * Declares the binding for the mine screen's layout. It holds the three entry views found by id
 * and the bound user, and leaves to the concrete subclass the work of pushing user changes into
 * the views. The static inflate overloads inflate R.layout.fragment_mine, and bind attaches to a
 * view already inflated from it. The overloads without a component pass DataBindingUtil's default
 * component.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.User;

/**
 * Binding for R.layout.fragment_mine: the user's avatar and phone, and the entries below.
 */
public abstract class FragmentMineBinding extends ViewDataBinding {
    @NonNull
    public final View myData;
    @NonNull
    public final View scan;
    @NonNull
    public final View setting;
    /**
     * Changed only through setUser. getUser returns it as stored, which is null until a user has
     * been set.
     */
    @Bindable
    protected User mUser;

    /**
     * The implementation passes 0 for _localFieldCount, so no field inside the user is observed.
     * The three views arrive already cast from the mapped bindings array.
     */
    protected FragmentMineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View myData, View scan, View setting
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.myData = myData;
        this.scan = scan;
        this.setting = setting;
    }

    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot false, the parent only supplies layout params and
        // the view is not added to it.
        return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentMineBinding>inflateInternal(inflater, R.layout.fragment_mine, null, false, component);
    }

    public static FragmentMineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMineBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view came from fragment_mine.
        return (FragmentMineBinding)bind(component, view, R.layout.fragment_mine);
    }
}
