/*
 * Concrete data binding for layout activity_bindphone, where three nullable Boolean flags drive
 * the visibility of the phone-delete icon, the pin-delete icon and the warning text. Each setter
 * stores its value, sets a dirty bit under the lock and asks for a rebind. executeBindings then
 * takes and clears the bits and updates only the views whose bit, or the full-refresh bit 3, is
 * set.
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

public class ActivityBindphoneBindingImpl extends ActivityBindphoneBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views reached by id fill slots 4 to 7, and mapBindings fills slots 0 to 3 from the layout's
    // binding tags, as the constructor's casts expect.
    sViewsWithIds.put(R.id.phoneInput, 4);
    sViewsWithIds.put(R.id.pinInput, 5);
    sViewsWithIds.put(R.id.getPin, 6);
    sViewsWithIds.put(R.id.confirm, 7);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public ActivityBindphoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityBindphoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are watched, which is why onFieldChange
    // returns false.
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
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns instead of ORing: bit 3 alone is enough because every mask in executeBindings
        // (0x9, 0xa, 0xc) includes it, so all three views refresh.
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
    // Unknown ids return false, and null is accepted. A matched id with a non-Boolean value fails
    // the cast with ClassCastException.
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
        // The field is written before the bit is set under the lock, so a pass that sees bit 0
        // also sees the new value.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.warnVisible);
    // requestRebind schedules executeBindings rather than running it here, so several setter calls
    // can share one pass.
    super.requestRebind();
  }
  @Override
  public void setPinDeleteVisible(@Nullable Boolean PinDeleteVisible) {
    this.mPinDeleteVisible = PinDeleteVisible;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.pinDeleteVisible);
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
        // Taking and clearing the flags in one locked step means a setter that runs during this
        // pass leaves a fresh bit for a later pass, so its change is not lost.
        mDirtyFlags = 0;
    }
    Boolean warnVisible = mWarnVisible;
    Boolean pinDeleteVisible = mPinDeleteVisible;
    Boolean phoneDeleteVisible = mPhoneDeleteVisible;
    boolean PhoneVisible = false;
    boolean PinVisible = false;
    boolean warnVisible_ = false;

    if ((dirtyFlags & 0x9L) != 0) {
        // safeUnbox maps null to false, so an unset flag reaches AppBinding.visible as false.
        warnVisible_ = ViewDataBinding.safeUnbox(warnVisible);
    }
    if ((dirtyFlags & 0xaL) != 0) {
        PinVisible = ViewDataBinding.safeUnbox(pinDeleteVisible);
    }
    if ((dirtyFlags & 0xcL) != 0) {
        PhoneVisible = ViewDataBinding.safeUnbox(phoneDeleteVisible);
    }
    // Example: after only setPhoneDeleteVisible, dirtyFlags is 0x4. Then 0x4 & 0xc is nonzero, but
    // 0x4 & 0xa and 0x4 & 0x9 are zero, so only phoneDelete is updated.
    if ((dirtyFlags & 0xcL) != 0) {
        AppBinding.visible(this.phoneDelete, PhoneVisible);
    }
    if ((dirtyFlags & 0xaL) != 0) {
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
