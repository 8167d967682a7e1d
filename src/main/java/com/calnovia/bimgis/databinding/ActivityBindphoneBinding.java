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
 * Binding for the activity_bindphone layout; the seven view fields are final and set once from the
 * mapped views in the constructor.
 */
public abstract class ActivityBindphoneBinding extends ViewDataBinding {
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
   * Bindable visibility flags stay null until a setter runs; the Impl turns null into false when
   * it binds.
   */
  @Bindable
  protected Boolean mPhoneDeleteVisible;
  @Bindable
  protected Boolean mPinDeleteVisible;
  @Bindable
  protected Boolean mWarnVisible;

  /**
   * Arguments must arrive in this order; the Impl passes each view from its fixed index in the
   * mapped bindings array.
   */
  protected ActivityBindphoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirm, TextView getPin, ImageView phoneDelete, EditText phoneInput,
      ImageView pinDelete, EditText pinInput, TextView warn) {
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
   * The Impl stores the value, marks it dirty and schedules a rebind, so the view changes on the
   * next binding pass, not right away.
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
   * Inflates with the default binding component; with attachToRoot false, the caller adds the root
   * view itself.
   */
  @NonNull
  public static ActivityBindphoneBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ActivityBindphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here with the same layout id, so changing the layout means
    // changing only this id and the one in bind.
    return ViewDataBinding.<ActivityBindphoneBinding>inflateInternal(inflater, R.layout.activity_bindphone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBindphoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  @NonNull
  public static ActivityBindphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so layout params from a parent are not applied.
    return ViewDataBinding.<ActivityBindphoneBinding>inflateInternal(inflater, R.layout.activity_bindphone, null, false, component);
  }

  /**
   * Binds a view that is already inflated; the view must come from activity_bindphone for the cast
   * below to succeed.
   */
  public static ActivityBindphoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compiling the app with Data Binding is related to another feature.
   */
  @Deprecated
  public static ActivityBindphoneBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityBindphoneBinding)bind(component, view, R.layout.activity_bindphone);
  }
}
