/*
 * Declares typed handles to fourteen views of the activity_login layout, three nullable Boolean
 * bindable flags for the two delete buttons and a warning, and static factories that inflate or
 * bind that layout. A subclass implements the abstract setters, turns each flag into a visibility
 * change and stores the value in the protected fields that the getters read. Factories without a
 * component delegate to DataBindingUtil's default component and end in inflateInternal or bind
 * with R.layout.activity_login.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovia.bimgis.R;

@SuppressWarnings("unchecked")
public abstract class ActivityLoginBinding extends ViewDataBinding {

    @NonNull
    public final TextView appName;
    @NonNull
    public final TextView bottomHint;
    @NonNull
    public final TextView forgetPassword;
    @NonNull
    public final View line1;
    @NonNull
    public final View line2;
    @NonNull
    public final TextView login;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final ImageView passwordDelete;
    @NonNull
    public final EditText passwordInput;
    @NonNull
    public final LinearLayout passwordRoot;
    @NonNull
    public final CheckBox passwordVisibleSwitch;
    @NonNull
    public final ImageView usernameDelete;
    @NonNull
    public final EditText usernameInput;
    @NonNull
    public final LinearLayout usernameRoot;
    @Bindable
    protected Boolean mUsernameDeleteButtonVisible;
    @Bindable
    protected Boolean mPasswordDeleteButtonVisible;
    @Bindable
    protected Boolean mWarnVisible;

    /**
     * The subclass must pass views in exactly this order. Same-typed pairs, such as the two
     * EditTexts, the two LinearLayouts or line1 and line2, would be silently swapped if the order
     * were wrong.
     */
    protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView appName, TextView bottomHint, TextView forgetPassword, View line1
        , View line2, TextView login, ImageView logo, ImageView passwordDelete
        , EditText passwordInput, LinearLayout passwordRoot, CheckBox passwordVisibleSwitch, ImageView usernameDelete
        , EditText usernameInput, LinearLayout usernameRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appName = appName;
        this.bottomHint = bottomHint;
        this.forgetPassword = forgetPassword;
        this.line1 = line1;
        this.line2 = line2;
        this.login = login;
        this.logo = logo;
        this.passwordDelete = passwordDelete;
        this.passwordInput = passwordInput;
        this.passwordRoot = passwordRoot;
        this.passwordVisibleSwitch = passwordVisibleSwitch;
        this.usernameDelete = usernameDelete;
        this.usernameInput = usernameInput;
        this.usernameRoot = usernameRoot;
    }
    /**
     * Implementations accept null, record a dirty bit and schedule a rebind instead of updating
     * the button at once.
     */
    public abstract void setUsernameDeleteButtonVisible(@Nullable Boolean usernameDeleteButtonVisible);
    @Nullable
    public Boolean getUsernameDeleteButtonVisible() {
        // Returns the raw stored value, so a flag that was never set reads as null, not false.
        return mUsernameDeleteButtonVisible;
    }
    public abstract void setPasswordDeleteButtonVisible(@Nullable Boolean passwordDeleteButtonVisible);
    @Nullable
    public Boolean getPasswordDeleteButtonVisible() {
        return mPasswordDeleteButtonVisible;
    }
    /**
     * The view this flag controls has no public field here, so callers change it only through this
     * setter.
     */
    public abstract void setWarnVisible(@Nullable Boolean warnVisible);
    @Nullable
    public Boolean getWarnVisible() {
        return mWarnVisible;
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot behave as in LayoutInflater.inflate. The cast holds because the
        // layout id is activity_login.
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the caller must add the returned root view to a hierarchy itself.
        return (ActivityLoginBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_login, null, false, component);
    }
    public static ActivityLoginBinding bind(@NonNull View view) {
        // Binds a view that was already inflated from activity_login, so it must be that layout's
        // root.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to the inherited lookup for the activity_login layout.
        return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
    }
}
