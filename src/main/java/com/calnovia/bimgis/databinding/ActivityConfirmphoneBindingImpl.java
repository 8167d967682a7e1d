/*
 * Concrete data binding for layout activity_confirmphone, with views mapped into eight slots and
 * three nullable Boolean flags driving the visibility of the phone-delete icon, the pin-delete
 * icon and the warning text. Setters mark dirty bits and request a rebind. executeBindings
 * consumes the bits and touches only the matching views.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.utils.AppBinding;

public class ActivityConfirmphoneBindingImpl extends ActivityConfirmphoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 4 to 7 come from these ids, and slots 0 to 3 are the tag-marked views that mapBindings
    // finds, matching the casts in the constructor.
    sViewsWithIds.put(R.id.phoneInput, 4);
    sViewsWithIds.put(R.id.pinInput, 5);
    sViewsWithIds.put(R.id.getPin, 6);
    sViewsWithIds.put(R.id.confirm, 7);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityConfirmphoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityConfirmphoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // There are no observable fields (count 0), so onFieldChange never has anything to handle.
    super(bindingComponent, root, 0
        , (TextView) bindings[7]
        , (TextView) bindings[6]
        , (ImageView) bindings[1]
        , (EditText) bindings[4]
        , (ImageView) bindings[2]
        , (EditText) bindings[5]
        , (TextView) bindings[3]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.phoneDelete.setTag(null);
    this.pinDelete.setTag(null);
    this.warn.setTag(null);
    setRootTag(root);
    // Sets the full-refresh bit so the first pass updates every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs. Bit 3 is inside masks 0x9, 0xa and 0xc, so it alone forces
        // all three updates.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for ids this binding doesn't declare, and null passes. A non-Boolean value for
    // a known id throws ClassCastException at the cast.
    boolean variableSet = true;
      // variable ids: 2 = warnVisible, 5 = pinDeleteVisible, 1 = phoneDeleteVisible
      if (BR.warnVisible == variableId) {
          setWarnVisible((Boolean) variable);
      }
      else if (BR.pinDeleteVisible == variableId) {
          setPinDeleteVisible((Boolean) variable);
      }
      else if (BR.phoneDeleteVisible == variableId) {
          setPhoneDeleteVisible((Boolean) variable);
      }
      else {
          variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setWarnVisible(@Nullable Boolean WarnVisible) {
    this.mWarnVisible = WarnVisible;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.warnVisible);
    super.requestRebind();
  }
  @Override
  public void setPinDeleteVisible(@Nullable Boolean PinDeleteVisible) {
    this.mPinDeleteVisible = PinDeleteVisible;
    // The bit is set after the field is written, under the same lock that executeBindings takes,
    // so a pass that sees bit 1 reads the new value.
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.pinDeleteVisible);
    // The rebind is scheduled, not run inline, so repeated setter calls can be handled in one
    // pass.
    super.requestRebind();
  }
  @Override
  public void setPhoneDeleteVisible(@Nullable Boolean PhoneDeleteVisible) {
    this.mPhoneDeleteVisible = PhoneDeleteVisible;
    synchronized(this) {
        mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.phoneDeleteVisible);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        // Snapshot and reset happen in one locked step, so a setter running meanwhile sets a new
        // bit that triggers a later pass and its change is not dropped.
        mDirtyFlags = 0;
    }
    Boolean warnVisible = mWarnVisible;
    Boolean pinDeleteVisible = mPinDeleteVisible;
    Boolean phoneDeleteVisible = mPhoneDeleteVisible;
    boolean PhoneVisible = false;
    boolean PinVisible = false;
    boolean warnVisible_ = false;

    if ((dirtyFlags & 0x9L) != 0) {
        warnVisible_ = ViewDataBinding.safeUnbox(warnVisible);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        // A null flag unboxes to false here.
        PinVisible = ViewDataBinding.safeUnbox(pinDeleteVisible);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        PhoneVisible = ViewDataBinding.safeUnbox(phoneDeleteVisible);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        AppBinding.visible(this.phoneDelete, PhoneVisible);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        // Example: after only setPinDeleteVisible, dirtyFlags is 0x2. Then 0x2 & 0xa is nonzero,
        // while 0x2 & 0xc and 0x2 & 0x9 are zero, so only pinDelete is updated.
        AppBinding.visible(this.pinDelete, PinVisible);
    }
    if ((dirtyFlags & 0x9L) != 0) {
        AppBinding.visible(this.warn, warnVisible_);
    }
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): warnVisible
      flag 1 (0x2L): pinDeleteVisible
      flag 2 (0x4L): phoneDeleteVisible
      flag 3 (0x8L): null
    flag mapping end
    */
}
