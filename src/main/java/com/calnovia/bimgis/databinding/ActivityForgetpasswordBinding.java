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
 * Binding for activity_forgetpassword; it uses nextStep where the phone bindings have confirm, and
 * the same visibility variables.
 */
public abstract class ActivityForgetpasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView getPin;
  @NonNull
  public final TextView nextStep;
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
   * All three flags stay null until set; a binder that unboxes them with safeUnbox treats null as
   * false.
   */
  @Bindable
  protected Boolean mPhoneDeleteVisible;
  @Bindable
  protected Boolean mPinDeleteVisible;
  @Bindable
  protected Boolean mWarnVisible;

  /**
   * The order of the view arguments is a contract with the generated Impl constructor, which casts
   * each one from a fixed slot.
   */
  protected ActivityForgetpasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView getPin, TextView nextStep, ImageView phoneDelete,
      EditText phoneInput, ImageView pinDelete, EditText pinInput, TextView warn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.getPin = getPin;
    this.nextStep = nextStep;
    this.phoneDelete = phoneDelete;
    this.phoneInput = phoneInput;
    this.pinDelete = pinDelete;
    this.pinInput = pinInput;
    this.warn = warn;
  }

  /**
   * The abstract setters are implemented by the generated Impl, which marks the value dirty and
   * schedules a rebind.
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
   * The convenience overload with the default component; passing attachToRoot true adds the view
   * to root immediately.
   */
  @NonNull
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The single point where the layout id is fixed for inflating; bind below uses the same id.
    return ViewDataBinding.<ActivityForgetpasswordBinding>inflateInternal(inflater, R.layout.activity_forgetpassword, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  @NonNull
  public static ActivityForgetpasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, which suits a root that is set as the activity's content view.
    return ViewDataBinding.<ActivityForgetpasswordBinding>inflateInternal(inflater, R.layout.activity_forgetpassword, null, false, component);
  }

  /**
   * The view passed in must be a root inflated from activity_forgetpassword; otherwise the cast
   * fails.
   */
  public static ActivityForgetpasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  public static ActivityForgetpasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityForgetpasswordBinding)bind(component, view, R.layout.activity_forgetpassword);
  }
}
