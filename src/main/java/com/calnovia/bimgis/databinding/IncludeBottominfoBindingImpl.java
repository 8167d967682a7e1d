/*
 * Keeps the bottom card's visibility, place name and cell code in step with three variables. Each
 * setter stores its value, sets its own dirty bit and requests a rebind. executeBindings takes the
 * bits under the lock and rewrites only the views whose mask matches. Every mask includes the
 * initial bit 0x8 set by invalidateAll, so the first pass writes all three views.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;
import com.calnovia.bimgis.utils.AppBinding;

/**
 * Slot 0 is the card root (id root, visibility bound), 1 and 2 the place name and cell code (no
 * ids), 3 the mark button.
 */
public class IncludeBottominfoBindingImpl extends IncludeBottominfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the mark button is found by id. Slots 0 to 2 are located through their layout tags.
        sViewsWithIds.put(R.id.markBtn, 3);
    }
    // views
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public IncludeBottominfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array: slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private IncludeBottominfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[3]
            , (View) bindings[0]
            );
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        // this.root is the field, which is slot 0, while the plain root passed to setRootTag is
        // the constructor parameter. Here both are the same view.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only the initial bit makes every mask below match on the next pass.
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
        boolean variableSet = true;
        // 4, 14 and 7 are the ids of bottomLayerVisible, iwcode and poi.
        if (BR.bottomLayerVisible == variableId) {
            // The cast unboxes a Boolean, so the value passed must be a non-null Boolean.
            setBottomLayerVisible((boolean) variable);
        }
        else if (BR.iwcode == variableId) {
            setIwcode((String) variable);
        }
        else if (BR.poi == variableId) {
            setPoi((Poi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBottomLayerVisible(boolean BottomLayerVisible) {
        this.mBottomLayerVisible = BottomLayerVisible;
        synchronized(this) {
            // Bits are ORed, so setting several variables before the next frame gives one pass
            // that covers all of them.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.bottomLayerVisible);
        super.requestRebind();
    }
    @Override
    public void setIwcode(@Nullable String Iwcode) {
        this.mIwcode = Iwcode;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.iwcode);
        super.requestRebind();
    }
    @Override
    public void setPoi(@Nullable Poi Poi) {
        this.mPoi = Poi;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.poi);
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
        // The fields are read after the lock is released. A setter that runs now also sets its bit
        // again, so its value is written on the next pass.
        boolean bottomLayerVisible = mBottomLayerVisible;
        java.lang.String iwcode = mIwcode;
        com.calnovia.bimgis.bean.Poi poi = mPoi;
        java.lang.String poiBuilding = null;

        // 0xc is the poi bit 0x4 plus the initial bit 0x8.
        if ((dirtyFlags & 0xcL) != 0) {
                // A null poi blanks the place name.
                if (poi != null) {
                    // read poi.building
                    poiBuilding = poi.getBuilding();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            AppBinding.visible(this.root, bottomLayerVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, poiBuilding);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, iwcode);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottomLayerVisible
        flag 1 (0x2L): iwcode
        flag 2 (0x4L): poi
        flag 3 (0x8L): null
    flag mapping end*/
}
