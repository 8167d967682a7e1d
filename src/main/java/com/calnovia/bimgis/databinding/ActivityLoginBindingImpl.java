/*
 * Links the login layout's views to three Boolean flags that show or hide the warning text and the
 * username and password delete buttons. setWarnVisible sets dirty bit 0x1, the password flag sets
 * 0x2, the username flag sets 0x4 and invalidateAll sets 0x8, and each then requests a rebind.
 * executeBindings copies and clears the mask under the object's lock, unboxes each dirty flag with
 * null treated as false and passes it to AppBinding.visible for its view. setVariable sends BR ids
 * to the matching setter.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.utils.AppBinding;

@SuppressWarnings("unchecked")
public class ActivityLoginBindingImpl extends ActivityLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Twelve views that need only a handle take slots 4 to 15. Slots 1 to 3 are the username
        // delete button, the password delete button and the warning text, which the flags drive.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.appName, 5);
        sViewsWithIds.put(R.id.usernameRoot, 6);
        sViewsWithIds.put(R.id.usernameInput, 7);
        sViewsWithIds.put(R.id.line1, 8);
        sViewsWithIds.put(R.id.passwordRoot, 9);
        sViewsWithIds.put(R.id.passwordInput, 10);
        sViewsWithIds.put(R.id.passwordVisibleSwitch, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.forgetPassword, 13);
        sViewsWithIds.put(R.id.login, 14);
        sViewsWithIds.put(R.id.bottomHint, 15);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;

    public ActivityLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 16 covers slots 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the base constructor's parameter order. Swapping the EditTexts
        // at 10 and 7, or the lines at 8 and 12, would compile but exchange the handles.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (TextView) bindings[15]
            , (TextView) bindings[13]
            , (View) bindings[8]
            , (View) bindings[12]
            , (TextView) bindings[14]
            , (ImageView) bindings[4]
            , (ImageView) bindings[2]
            , (EditText) bindings[10]
            , (LinearLayout) bindings[9]
            , (CheckBox) bindings[11]
            , (ImageView) bindings[1]
            , (EditText) bindings[7]
            , (LinearLayout) bindings[6]
            );
        // The root here is a RelativeLayout, and the cast fails if the layout's root is changed to
        // another type.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The warning text view has no public field, so this private handle is the only way
        // executeBindings reaches it.
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.passwordDelete.setTag(null);
        this.usernameDelete.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 mask with 0x8 and schedules the first pass, so all three views
        // get a visibility even before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is included in masks 0x9, 0xa and 0xc, so a single bit refreshes all three
                // views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // With no included bindings, this binding's own mask is the only pending state to
            // check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id other than the three flags returns false and leaves the views unchanged.
        boolean variableSet = true;
        if (BR.warnVisible == variableId) {
            // A non-null value that is not a Boolean throws ClassCastException.
            setWarnVisible((Boolean) variable);
        }
        else if (BR.passwordDeleteButtonVisible == variableId) {
            setPasswordDeleteButtonVisible((Boolean) variable);
        }
        else if (BR.usernameDeleteButtonVisible == variableId) {
            setUsernameDeleteButtonVisible((Boolean) variable);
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
            // The lock matches the one in executeBindings, so a bit set during a rebind survives
            // for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Listeners of warnVisible are told of the change before the rebind is requested.
        notifyPropertyChanged(BR.warnVisible);
        super.requestRebind();
    }
    @Override
    public void setPasswordDeleteButtonVisible(@Nullable Boolean PasswordDeleteButtonVisible) {
        this.mPasswordDeleteButtonVisible = PasswordDeleteButtonVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.passwordDeleteButtonVisible);
        super.requestRebind();
    }
    @Override
    public void setUsernameDeleteButtonVisible(@Nullable Boolean UsernameDeleteButtonVisible) {
        this.mUsernameDeleteButtonVisible = UsernameDeleteButtonVisible;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.usernameDeleteButtonVisible);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Clearing the mask before the views update means a setter called meanwhile triggers
        // another pass and is not dropped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean usernameDeleteButtonVisible = mUsernameDeleteButtonVisible;
        Boolean warnVisible = mWarnVisible;
        Boolean passwordDeleteButtonVisible = mPasswordDeleteButtonVisible;

        // These false defaults are only applied when the matching mask matches, so a view whose
        // bit is clear keeps its current visibility.
        boolean safeUnboxWarnVisible = false;
        boolean safeUnboxUsernameDeleteButtonVisible = false;
        boolean safeUnboxPasswordDeleteButtonVisible = false;

        if ((dirtyFlags & 0x9L) != 0) {
            // safeUnbox maps null to false, so setWarnVisible(null) gives dirty 0x1, and because
            // 0x1 & 0x9 is nonzero, the warning view is passed false.
            safeUnboxWarnVisible = ViewDataBinding.safeUnbox(warnVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            safeUnboxPasswordDeleteButtonVisible = ViewDataBinding.safeUnbox(passwordDeleteButtonVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            safeUnboxUsernameDeleteButtonVisible = ViewDataBinding.safeUnbox(usernameDeleteButtonVisible);
        }
        // Example: after setPasswordDeleteButtonVisible(true) and
        // setUsernameDeleteButtonVisible(false), dirty is 0x6. Then 0x6 & 0x9 is 0, so the warning
        // view is skipped, while 0x6 & 0xa and 0x6 & 0xc are both nonzero, so both delete buttons
        // are updated.
        if ((dirtyFlags & 0x9L) != 0) {
            AppBinding.visible(this.mboundView3, safeUnboxWarnVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            AppBinding.visible(this.passwordDelete, safeUnboxPasswordDeleteButtonVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            AppBinding.visible(this.usernameDelete, safeUnboxUsernameDeleteButtonVisible);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are watched, so visibility changes only through the three setters.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
