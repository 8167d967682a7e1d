/*
 * Declares the bound-view holder for the activity_resetpassword layout. It keeps three nullable
 * Boolean variables that the concrete binding passes to AppBinding.visible for the two delete
 * icons and the warn view. It also keeps six view references giving direct access to the two
 * inputs, the icons, warn and confirm. The abstract setters are implemented in a subclass that
 * tracks which variables changed. inflate and bind create that subclass from the layout resource
 * or from an existing view.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.R;

public abstract class ActivityResetpasswordBinding extends android.databinding.ViewDataBinding {

    /**
     * Boxed rather than primitive, so null is allowed; the concrete binding turns null into false
     * before applying it.
     */
    @Bindable
    protected Boolean mPasswordDeleteVisible;

    @Bindable
    protected Boolean mConfirmPasswordDeleteVisible;

    @Bindable
    protected Boolean mWarnVisible;

    /**
     * The view fields are final and set once in the constructor from the inflated layout, so
     * callers reach the views directly.
     */
    @NonNull
    public final TextView confirm;

    @NonNull
    public final ImageView confirmPasswordDelete;

    @NonNull
    public final EditText confirmPasswordInput;

    @NonNull
    public final ImageView passwordDelete;

    @NonNull
    public final EditText passwordInput;

    @NonNull
    public final TextView warn;

    /**
     * Stores view references already resolved by the subclass; _localFieldCount is the number of
     * observed objects, which the concrete binding passes as 0.
     */
    protected ActivityResetpasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView confirm, ImageView confirmPasswordDelete, EditText confirmPasswordInput,
        ImageView passwordDelete, EditText passwordInput, TextView warn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirm = confirm;
        this.confirmPasswordDelete = confirmPasswordDelete;
        this.confirmPasswordInput = confirmPasswordInput;
        this.passwordDelete = passwordDelete;
        this.passwordInput = passwordInput;
        this.warn = warn;
    }

    public abstract void setPasswordDeleteVisible(@Nullable Boolean passwordDeleteVisible);

    @Nullable
    public Boolean getPasswordDeleteVisible() {
        return mPasswordDeleteVisible;
    }

    public abstract void setConfirmPasswordDeleteVisible(@Nullable Boolean confirmPasswordDeleteVisible);

    @Nullable
    public Boolean getConfirmPasswordDeleteVisible() {
        return mConfirmPasswordDeleteVisible;
    }

    public abstract void setWarnVisible(@Nullable Boolean warnVisible);

    @Nullable
    public Boolean getWarnVisible() {
        return mWarnVisible;
    }

    @NonNull
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component and then takes the same path as the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only because inflateInternal returns the binding generated for
        // activity_resetpassword.
        return (ActivityResetpasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_resetpassword, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityResetpasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and no attachment, so the caller is responsible for placing the
        // root view.
        return (ActivityResetpasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_resetpassword, null, false, bindingComponent);
    }
    public static ActivityResetpasswordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityResetpasswordBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must have been inflated from activity_resetpassword for the cast to succeed.
        return (ActivityResetpasswordBinding)bind(bindingComponent, view, com.calnovia.bimgis.R.layout.activity_resetpassword);
    }
}
