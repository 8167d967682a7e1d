/*
 * Keeps the mine screen's avatar and phone in step with the bound user. setUser stores the user,
 * sets a dirty bit and asks for a rebind. executeBindings later takes and clears the dirty bits
 * under the object's lock. When the user bit or the initial bit is set, it passes the avatar to
 * AppBinding.avatar and the phone to the text view. The constructor maps the six views and ends
 * with invalidateAll, so the first pass always writes both views.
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
 * Slot 0 is the root, 1 and 2 the avatar and phone bound from the user, 3 to 5 the entries.
 */
public class FragmentMineBindingImpl extends FragmentMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to the slot of the bindings array that mapBindings fills. The 6 passed
        // to mapBindings is the total slot count.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.myData, 3);
        sViewsWithIds.put(R.id.scan, 4);
        sViewsWithIds.put(R.id.setting, 5);
    }
    // views
    @NonNull
    private final View mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public FragmentMineBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (View) bindings[4]
            , (View) bindings[5]
            );
        this.mboundView0 = (View) bindings[0];
        // Clears the tag the layout used to locate the view, so the view no longer carries it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Stores this binding on the root, so a later bind on the same view finds this binding
        // instead of making a new one.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the initial bit, and the 0x3 mask in executeBindings includes it, so an
                // invalidation alone rewrites both views.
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
        // Any id other than BR.user returns false, which tells the caller the variable does not
        // belong to this layout.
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
        this.mUser = User;
        synchronized(this) {
            // OR keeps bits still waiting for a pass. Two setUser calls before the next frame give
            // one pass that uses the last user.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, so changes made inside a User object reach the views only when setUser is
        // called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setUser that arrives during the pass
            // sets its bit again for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calnovia.bimgis.bean.User user = mUser;
        java.lang.String userAvatar = null;
        java.lang.String userPhone = null;

        // 0x3 is the user bit 0x1 plus the initial bit 0x2.
        if ((dirtyFlags & 0x3L) != 0) {
                // No user (logged out) blanks the avatar and the phone.
                if (user != null) {
                    // read user.avatar
                    userAvatar = user.getAvatar();
                    // read user.phone
                    userPhone = user.getPhone();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            AppBinding.avatar(this.mboundView1, userAvatar);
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
