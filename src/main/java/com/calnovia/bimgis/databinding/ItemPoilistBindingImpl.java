/*
 * Binds one Poi bean to a list-item layout of six views, three of which show text. The constructor
 * maps the views from the inflated root, clears their tags and invalidates everything so the first
 * pass fills the texts. setPoi, or setVariable with the poi id, stores the bean and sets dirty bit
 * 0x1, while invalidateAll sets 0x2; both schedule a rebind. executeBindings takes and clears the
 * dirty bits under the lock, reads the IWCode description, building and address from the bean and
 * writes them to three TextViews.
 */
package com.calnovia.bimgis.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;

public class ItemPoilistBindingImpl extends ItemPoilistBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have ids but no bound expressions take the slots after the bound ones, so
        // decor and mark sit at 4 and 5 and mapBindings needs an array of 6.
        sViewsWithIds.put(R.id.decor, 4);
        sViewsWithIds.put(R.id.mark, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemPoilistBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object array indexed as in sViewsWithIds and the tagged views, and
        // the private constructor casts each slot by that index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemPoilistBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // These views were found through their tags during mapBindings, so the tags are cleared
        // once the views are held in fields.
        this.iwCode.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.poiAddress.setTag(null);
        this.poiName.setTag(null);
        setRootTag(root);
        // The field initializer sets all bits; invalidateAll narrows this to 0x2 so the first
        // executeBindings still writes the texts even if setPoi is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending bits, but 0x2 alone still passes the 0x3 mask
                // in executeBindings.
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
        // Any other variable id returns false; a non-Poi object passed with the poi id fails the
        // cast.
        boolean variableSet = true;
        if (BR.poi == variableId) {
            setPoi((com.calnovia.bimgis.bean.Poi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPoi(@Nullable com.calnovia.bimgis.bean.Poi Poi) {
        this.mPoi = Poi;
        synchronized(this) {
            // The bean is stored before the lock is taken, and executeBindings reads mPoi only
            // after taking the flags, so it sees the new value.
            mDirtyFlags |= 0x1L;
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
            // Swapping the flags out under the lock means changes that arrive during binding set
            // fresh bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.calnovia.bimgis.bean.Poi poi = mPoi;
        java.lang.String iWCodeDescription = null;
        java.lang.String poiName = null;
        java.lang.String poiAddress = null;

        // The mask 0x3 covers a poi change (0x1) and full invalidation (0x2); after invalidateAll
        // alone, 0x2 & 0x3 = 2, so the texts are rebound.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null poi leaves all three strings null, which empties the TextViews.
                if (poi != null) {
                    // read poi.IWCodeDesc
                    iWCodeDescription = poi.getIWCodeDesc();
                    // read poi.building
                    poiName = poi.getBuilding();
                    // read poi.address
                    poiAddress = poi.getAddress();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // poiName is filled from the building value, not from a name field.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.iwCode, iWCodeDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.poiAddress, poiAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.poiName, poiName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): poi
        flag 1 (0x2L): null
    flag mapping end*/
}
