/*
 * Concrete binding for activity_tabmarker: it locates the layout's views once, keeps the three
 * variables, and copies building and precise-description values into text views. Setters OR a bit
 * into mDirtyFlags and request a rebind. executeBindings later takes and clears the flags under
 * the lock and writes only the views whose bits are set. invalidateAll sets the "everything" bit,
 * so the first pass after construction fills every bound view. The mark type variable is stored
 * but feeds no view here.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

public class ActivityTabmarkerBindingImpl extends ActivityTabmarkerBinding {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views with no bound expression (slots 5 to
     * 20). Slots 0 to 4 are absent here and are the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // 0x1: preciseDesc, 0x2: building, 0x8: everything
    private long mDirtyFlags = -1L;
    /**
     * Slot 3 of the bindings array; the parent has no public field for it, so only this class
     * writes its text.
     */
    @NonNull
    private final TextView iwcodeText;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.selectAddress, 5);
        sViewsWithIds.put(R.id.markType, 6);
        sViewsWithIds.put(R.id.markTypeShow, 7);
        sViewsWithIds.put(R.id.preciseLocation, 8);
        sViewsWithIds.put(R.id.photoClick, 9);
        sViewsWithIds.put(R.id.photoCountShow, 10);
        sViewsWithIds.put(R.id.photoSelect, 11);
        sViewsWithIds.put(R.id.chuchangClick, 12);
        sViewsWithIds.put(R.id.chuchangriqi, 13);
        sViewsWithIds.put(R.id.baozhiClick, 14);
        sViewsWithIds.put(R.id.baozhitimeShow, 15);
        sViewsWithIds.put(R.id.fangzhitimeClick, 16);
        sViewsWithIds.put(R.id.fangzhitimeShow, 17);
        sViewsWithIds.put(R.id.nianjianClick, 18);
        sViewsWithIds.put(R.id.nianjiantimeShow, 19);
        sViewsWithIds.put(R.id.et_room_num, 20);
    }

    public ActivityTabmarkerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the size of the bindings array, one more than the highest slot (20, etRoomNum) in
        // the static map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast must match the parent constructor's parameter order; for example the root llParent
     * is slot 0 and etRoomNum is slot 20. localFieldCount is 0 because no variable here is
     * observed for its own changes.
     */
    private ActivityTabmarkerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[13]
            , (EditText) bindings[20]
            , (LinearLayout) bindings[16]
            , (TextView) bindings[17]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (LinearLayout) bindings[18]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[10]
            , (PhotoSelectWidget) bindings[11]
            , (LinearLayout) bindings[8]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (LinearLayout) bindings[5]
            );
        // Clears the tags on the views found by tag, leaving the tag slot free for app code.
        this.address.setTag(null);
        this.llParent.setTag(null);
        this.iwcodeText = (TextView) bindings[3];
        this.iwcodeText.setTag(null);
        this.preciseLocationShow.setTag(null);
        this.sceneName.setTag(null);
        // Ties this binding to the root view so that DataBindingUtil can find it again from that
        // root.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes the building and
        // precise-description views even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags rather than ORing them; 0x8 falls inside both masks used in
                // executeBindings, so any per-variable bits it replaces are still covered.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, whether or not a view depends on it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.preciseDesc == variableId) {
            setPreciseDesc((String) variable);
        }
        else if (BR.building == variableId) {
            setBuilding((Building) variable);
        }
        else if (BR.markType == variableId) {
            setMarkType((MarkType2.MarkChild) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPreciseDesc(@Nullable String PreciseDesc) {
        // The field is written outside the lock; only the flag update is synchronized against
        // executeBindings taking and clearing the flags.
        this.mPreciseDesc = PreciseDesc;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on this binding before the rebind is scheduled.
        notifyPropertyChanged(BR.preciseDesc);
        super.requestRebind();
    }
    @Override
    public void setBuilding(@Nullable Building Building) {
        this.mBuilding = Building;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.building);
        super.requestRebind();
    }
    @Override
    public void setMarkType(@Nullable MarkType2.MarkChild MarkType) {
        // Only stores the value: no dirty bit, notification or rebind follows, and executeBindings
        // never reads mMarkType.
        this.mMarkType = MarkType;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during this
        // pass sets fresh bits and triggers a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String preciseDescJavaLangStringNull = null;
        java.lang.String buildingIwcode = null;
        java.lang.String buildingSceneName = null;
        java.lang.String buildingAddress = null;
        // The variables are read into locals once, so the whole pass uses one consistent pair even
        // if a setter changes a field midway.
        com.calnovia.bimgis.bean.Building building = mBuilding;
        java.lang.String preciseDesc = mPreciseDesc;

        // 0x9 is the preciseDesc bit or the everything bit. For example, after only setBuilding
        // the flags are 0x2, 0x2 & 0x9 is 0, and preciseLocationShow is left alone.
        if ((dirtyFlags & 0x9L) != 0) {

                // read preciseDesc
                preciseDescJavaLangStringNull = preciseDesc;
        }
        // 0xa is the building bit or the everything bit. A null building leaves all three strings
        // null, so the address, iwcode and scene name views are given null text rather than kept.
        if ((dirtyFlags & 0xaL) != 0) {



                if (building != null) {
                    // read building.iwcode
                    buildingIwcode = building.getIwcode();
                    // read building.sceneName
                    buildingSceneName = building.getSceneName();
                    // read building.address
                    buildingAddress = building.getAddress();
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.address, buildingAddress);
            TextViewBindingAdapter.setText(this.iwcodeText, buildingIwcode);
            TextViewBindingAdapter.setText(this.sceneName, buildingSceneName);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.preciseLocationShow, preciseDescJavaLangStringNull);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
