/*
 * Declares the user info screen's avatar image and clickable avatar row as typed fields, along
 * with the user variable and static inflate and bind entry points. The subclass supplies the views
 * in its constructor and implements setUser. getUser returns whatever was last set, possibly null.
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
import android.widget.ImageView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.User;

/**
 * Binding for R.layout.activity_userinfo: the user's avatar (tap to change) and phone.
 */
public abstract class ActivityUserinfoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView avatar;
    /**
     * Exposed so the screen can attach its own click listener; no binding expression sets a
     * handler on it.
     */
    @NonNull
    public final View avatarClick;
    @Bindable
    protected User mUser;

    /**
     * The subclass passes 0 for _localFieldCount: the user is not observed, so only a new setUser
     * call refreshes the views.
     */
    protected ActivityUserinfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView avatar, View avatarClick
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.avatarClick = avatarClick;
    }

    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Builds the binding class mapped to activity_userinfo through inflateInternal, using the
        // given component.
        return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityUserinfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent means the root's layout_ attributes are dropped until the caller adds the
        // view to a parent.
        return ViewDataBinding.<ActivityUserinfoBinding>inflateInternal(inflater, R.layout.activity_userinfo, null, false, component);
    }

    public static ActivityUserinfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUserinfoBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityUserinfoBinding)bind(component, view, R.layout.activity_userinfo);
    }
}
