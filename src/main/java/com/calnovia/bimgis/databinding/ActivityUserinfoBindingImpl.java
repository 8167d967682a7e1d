/*
 * Writes the user's avatar and phone into the user info screen each time setUser is called. The
 * user is stored but never observed, so edits inside a User object after setUser do not reach the
 * views; setting it again is the only refresh. setUser ORs a dirty bit and requests a rebind, and
 * executeBindings consumes the bits and writes both views together.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.User;
import com.calnovia.bimgis.utils.AppBinding;

/**
 * Slot 0 is the root, 1 the avatar (id and tag), 2 the phone, 3 the avatar row.
 */
public class ActivityUserinfoBindingImpl extends ActivityUserinfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The avatar at slot 1 is not listed because its binding tag already places it; only the
        // untagged avatar row needs its id here.
        sViewsWithIds.put(R.id.avatarClick, 3);
    }
    // views
    @NonNull
    private final View mboundView0;
    @NonNull
    private final TextView mboundView2;

    public ActivityUserinfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityUserinfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, so nothing is ever registered for change callbacks, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[1]
            , (View) bindings[3]
            );
        // The avatar was found by its tag, so that tag is cleared like the other bound views.
        this.avatar.setTag(null);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone passes the 0x3 test in executeBindings, so both views are rewritten.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // 21 is the id of user.
        if (BR.user == variableId) {
            setUser((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable User User) {
        // No updateRegistration call, unlike an observed variable: changes inside the User are
        // never reported.
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calnovia.bimgis.bean.User user = mUser;
        java.lang.String userAvatar = null;
        java.lang.String userPhone = null;

        // 0x3 is user or all, and one condition drives both views, so they always update together.
        // A null user passes null to both, blanking the phone and handing AppBinding.avatar a null
        // value.
        if ((dirtyFlags & 0x3L) != 0) {
                if (user != null) {
                    // read user.avatar
                    userAvatar = user.getAvatar();
                    // read user.phone
                    userPhone = user.getPhone();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Runs only when the user is set again, so a local preview put in by the screen stays
            // until then.
            AppBinding.avatar(this.avatar, userAvatar);
            TextViewBindingAdapter.setText(this.mboundView2, userPhone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
