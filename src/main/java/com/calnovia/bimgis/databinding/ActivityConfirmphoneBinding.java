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

/**
 * Binding for activity_confirmphone; it has the same fields and slots as the bind-phone binding
 * but a separate layout and class.
 */
public abstract class ActivityConfirmphoneBinding extends ViewDataBinding {
  @NonNull
  public final TextView confirm;
  @NonNull
  public final TextView getPin;
  @NonNull
  public final ImageView phoneDelete;
  @NonNull
  public final EditText phoneInput;
  @NonNull
  public final ImageView pinDelete;
  @NonNull
  public final EditText pinInput;
  @NonNull
  public final TextView warn;
  /**
   * The visibility fields start as null; the Impl binds null as false, so the views it drives
   * start hidden.
   */
  @Bindable
  protected Boolean mPhoneDeleteVisible;
  @Bindable
  protected Boolean mPinDeleteVisible;
  @Bindable
  protected Boolean mWarnVisible;

  /**
   * Argument order has to match the Impl, which passes confirm from slot 7, getPin from 6,
   * phoneDelete from 1, phoneInput from 4, pinDelete from 2, pinInput from 5 and warn from 3.
   */
  protected ActivityConfirmphoneBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView confirm, TextView getPin, ImageView phoneDelete,
      EditText phoneInput, ImageView pinDelete, EditText pinInput, TextView warn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirm = confirm;
    this.getPin = getPin;
    this.phoneDelete = phoneDelete;
    this.phoneInput = phoneInput;
    this.pinDelete = pinDelete;
    this.pinInput = pinInput;
    this.warn = warn;
  }

  /**
   * Calling the setter only queues a rebind; the visibility shows after the next binding pass or
   * after executePendingBindings.
   */
  public abstract void setPhoneDeleteVisible(@Nullable Boolean phoneDeleteVisible);

  @Nullable
  public Boolean getPhoneDeleteVisible() {
    return mPhoneDeleteVisible;
  }

  public abstract void setPinDeleteVisible(@Nullable Boolean pinDeleteVisible);

  @Nullable
  public Boolean getPinDeleteVisible() {
    return mPinDeleteVisible;
  }

  public abstract void setWarnVisible(@Nullable Boolean warnVisible);

  @Nullable
  public Boolean getWarnVisible() {
    return mWarnVisible;
  }

  /**
   * Uses the default component; whether the view attaches is decided by attachToRoot.
   */
  @NonNull
  public static ActivityConfirmphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  @NonNull
  public static ActivityConfirmphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate paths end here, tied to R.layout.activity_confirmphone.
    return ViewDataBinding.<ActivityConfirmphoneBinding>inflateInternal(inflater, R.layout.activity_confirmphone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConfirmphoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  @NonNull
  public static ActivityConfirmphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view's layout params are not resolved against a container.
    return ViewDataBinding.<ActivityConfirmphoneBinding>inflateInternal(inflater, R.layout.activity_confirmphone, null, false, component);
  }

  /**
   * The view has to be the root of an inflated activity_confirmphone, or the cast fails.
   */
  public static ActivityConfirmphoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  public static ActivityConfirmphoneBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityConfirmphoneBinding)bind(component, view, R.layout.activity_confirmphone);
  }
}
