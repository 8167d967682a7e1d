/*
 * Connects the forgotten-password layout's views to three Boolean visibility flags and turns each
 * flag change into a visibility update. Each setter stores its value, sets one dirty bit (warn
 * 0x1, pin delete 0x2, phone delete 0x4) and requests a rebind. invalidateAll sets 0x8 instead.
 * executeBindings then copies and clears the bits under the object's lock and updates only the
 * views whose bit, or the 0x8 bit, is set. setVariable sends numeric variable ids to the same
 * setters, and the dirty mask is the state shared between setters and rebinds.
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

@SuppressWarnings("unchecked")
public class ActivityForgetpasswordBindingImpl extends ActivityForgetpasswordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Layout ids that need only a handle get slots 4 to 7 in the bindings array. Slots 0 to 3
        // hold the root and the three views that carry binding expressions, and those are the ones
        // whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phoneInput, 4);
        sViewsWithIds.put(R.id.pinInput, 5);
        sViewsWithIds.put(R.id.getPin, 6);
        sViewsWithIds.put(R.id.nextStep, 7);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityForgetpasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 8 covers slots 0 to 7, so it must grow if a larger slot index is added
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityForgetpasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are cast into the base class fields in its parameter order, so swapping two
        // same-typed entries, such as the two EditTexts at 4 and 5, would silently exchange the
        // handles. The 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (ImageView) bindings[1]
            , (EditText) bindings[4]
            , (ImageView) bindings[2]
            , (EditText) bindings[5]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Once the views are mapped, their lookup tags are no longer needed, so they are cleared.
        this.mboundView0.setTag(null);
        this.phoneDelete.setTag(null);
        this.pinDelete.setTag(null);
        this.warn.setTag(null);
        // Registers this binding on the root so later lookups on that view return this instance.
        setRootTag(root);
        // The mask starts at -1, and this call replaces it with 0x8 so the first rebind applies
        // all three flags even if no setter was ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is part of every mask tested in executeBindings (0x9, 0xa, 0xc), so one
                // bit refreshes all three views.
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
        // Unknown ids return false and leave state untouched, so callers can tell the variable
        // does not belong to this layout.
        boolean variableSet = true;
        if (BR.warnVisible == variableId) {
            // A non-null value that is not a Boolean throws ClassCastException here.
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
            // The bit is set under the same lock that executeBindings uses to read and clear the
            // mask, so a change made during a rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.warnVisible);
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
        // Copying and then zeroing the mask means setter calls made while views update set fresh
        // bits and schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean warnVisible = mWarnVisible;
        Boolean pinDeleteVisible = mPinDeleteVisible;
        Boolean phoneDeleteVisible = mPhoneDeleteVisible;

        // These defaults are what the views receive when their bit is clear, but they are only
        // used when the matching mask matches.
        boolean safeUnboxWarnVisible = false;
        boolean safeUnboxPinDeleteVisible = false;
        boolean safeUnboxPhoneDeleteVisible = false;

        if ((dirtyFlags & 0x9L) != 0) {
            // safeUnbox maps null to false. After setWarnVisible(null), dirty is 0x1, and 0x1 &
            // 0x9 is nonzero, so warn is passed false.
            safeUnboxWarnVisible = ViewDataBinding.safeUnbox(warnVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            safeUnboxPinDeleteVisible = ViewDataBinding.safeUnbox(pinDeleteVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            safeUnboxPhoneDeleteVisible = ViewDataBinding.safeUnbox(phoneDeleteVisible);
        }
        // Example: after only setPinDeleteVisible(true), dirty is 0x2. Then 0x2 & 0xc is 0, so
        // phoneDelete is skipped; 0x2 & 0xa is 2, so pinDelete is updated; and 0x2 & 0x9 is 0, so
        // warn is skipped.
        if ((dirtyFlags & 0xcL) != 0) {
            AppBinding.visible(this.phoneDelete, safeUnboxPhoneDeleteVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            AppBinding.visible(this.pinDelete, safeUnboxPinDeleteVisible);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            AppBinding.visible(this.warn, safeUnboxWarnVisible);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so only setter calls trigger updates.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
