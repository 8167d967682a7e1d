/*
 * Implements the reset-password binding. Each setter stores its Boolean, sets one bit in
 * mDirtyFlags and schedules a rebind. executeBindings then turns the set bits into
 * AppBinding.visible calls on the matching view. No object is observed, so only the setters and
 * invalidateAll ever mark work. Bit 0x8 means "everything" and is included in each of the three
 * masks.
 */
package com.calnovia.bimgis.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calnovia.bimgis.BR;

public class ActivityResetpasswordBindingImpl extends ActivityResetpasswordBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the two inputs and confirm are found by ID (slots 4 to 6). The root at 0 and slots
        // 1 to 3 are tagged views, giving the 7 slots handed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calnovia.bimgis.R.id.passwordInput, 4);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.confirmPasswordInput, 5);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.confirm, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityResetpasswordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityResetpasswordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observation slots, since no variable is an observable object. The arguments follow
        // superclass order, so slot 2 becomes confirmPasswordDelete and slot 1 becomes
        // passwordDelete.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags of the views that were found by tag rather than by ID.
        this.confirmPasswordDelete.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordDelete.setTag(null);
        this.warn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 makes the next pass apply all three variables, since 0x9, 0xa and 0xc each
                // contain it.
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
        // Unknown IDs return false; a non-Boolean value for a known ID fails the cast.
        boolean variableSet = true;
        if (BR.confirmPasswordDeleteVisible == variableId) {
            setConfirmPasswordDeleteVisible((Boolean) variable);
        }
        else if (BR.passwordDeleteVisible == variableId) {
            setPasswordDeleteVisible((Boolean) variable);
        }
        else if (BR.warnVisible == variableId) {
            setWarnVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setConfirmPasswordDeleteVisible(@Nullable Boolean ConfirmPasswordDeleteVisible) {
        this.mConfirmPasswordDeleteVisible = ConfirmPasswordDeleteVisible;
        synchronized(this) {
            // Sets only bit 0x1, so the next pass updates confirmPasswordDelete and leaves the
            // other two views alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.confirmPasswordDeleteVisible);
        super.requestRebind();
    }
    public void setPasswordDeleteVisible(@Nullable Boolean PasswordDeleteVisible) {
        this.mPasswordDeleteVisible = PasswordDeleteVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.passwordDeleteVisible);
        super.requestRebind();
    }
    public void setWarnVisible(@Nullable Boolean WarnVisible) {
        this.mWarnVisible = WarnVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.warnVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observables are registered and so no field notifications can
        // arrive.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so setter calls made during this pass leave their
            // bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean confirmPasswordDeleteVisible = mConfirmPasswordDeleteVisible;
        java.lang.Boolean passwordDeleteVisible = mPasswordDeleteVisible;
        java.lang.Boolean warnVisible = mWarnVisible;
        boolean confirmPasswordDeleteVisibleJavaLangBooleanFalse = false;
        boolean passwordDeleteVisibleJavaLangBooleanFalse = false;
        boolean warnVisibleJavaLangBooleanFalse = false;

        if ((dirtyFlags & 0x9L) != 0) {

                // safeUnbox turns a null Boolean into false. For example, setWarnVisible(null)
                // sets 0x4; since 0xc & 0x4 is non-zero, the pass calls AppBinding.visible(warn,
                // false).
                confirmPasswordDeleteVisibleJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(confirmPasswordDeleteVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                passwordDeleteVisibleJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(passwordDeleteVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {

                warnVisibleJavaLangBooleanFalse = android.databinding.ViewDataBinding.safeUnbox(warnVisible);
        }
        // Each view is touched only when its own bit or 0x8 is set, so one setter call affects one
        // view.
        if ((dirtyFlags & 0x9L) != 0) {

            com.calnovia.bimgis.utils.AppBinding.visible(this.confirmPasswordDelete, confirmPasswordDeleteVisibleJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            com.calnovia.bimgis.utils.AppBinding.visible(this.passwordDelete, passwordDeleteVisibleJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.calnovia.bimgis.utils.AppBinding.visible(this.warn, warnVisibleJavaLangBooleanFalse);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): confirmPasswordDeleteVisible
        flag 1 (0x2L): passwordDeleteVisible
        flag 2 (0x4L): warnVisible
        flag 3 (0x8L): null
    flag mapping end*/
}
