/*
 * Fills the gridsysbuild screen's text views from a Building and a RootScene. setBuilding sets
 * dirty bit 0x1, setRootScene sets 0x2 and invalidateAll sets 0x4, and each then requests a
 * rebind. executeBindings copies and clears the bits under the object's lock. It writes the root
 * scene's name into one text view, and the building's address, iwcode and scene name into two text
 * views and the sceneNameET field. Getters are read and text is written only for a variable whose
 * mask overlaps the copied bits.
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
import com.calnovia.bimgis.bean.RootScene;

@SuppressWarnings("unchecked")
public class ActivityGridsysbuildBindingImpl extends ActivityGridsysbuildBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that need only a handle take slots 5 to 9. Slots 1 to 4 hold the views that show
        // bound text, and their tags are cleared in the constructor.
        sViewsWithIds.put(R.id.selectScene, 5);
        sViewsWithIds.put(R.id.floorClick, 6);
        sViewsWithIds.put(R.id.floorShow, 7);
        sViewsWithIds.put(R.id.bimProjectionSelect, 8);
        sViewsWithIds.put(R.id.bimProjection, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public ActivityGridsysbuildBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 10 covers slots 0 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityGridsysbuildBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // sceneNameET comes from slot 2, one of the expression-bound slots, so it is both exposed
        // to callers and rewritten by executeBindings.
        super(bindingComponent, root, 0
            , (TextView) bindings[9]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[7]
            , (EditText) bindings[2]
            , (LinearLayout) bindings[5]
            );
        // The root and the text views at slots 1, 3 and 4 have no public field in the base class,
        // so they are held privately for executeBindings to write.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.sceneNameET.setTag(null);
        setRootTag(root);
        // Runs the first pass with both variables still null, so every bound view is initially
        // given null text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies in both masks tested later (0x5 and 0x6), so both variables' views are
                // refreshed.
                mDirtyFlags = 0x4L;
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
        // Unknown ids return false, which tells the caller this layout has no such variable.
        if (BR.building == variableId) {
            // Passing a non-null object of another type throws ClassCastException.
            setBuilding((Building) variable);
        }
        else if (BR.rootScene == variableId) {
            setRootScene((RootScene) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBuilding(@Nullable Building Building) {
        this.mBuilding = Building;
        synchronized(this) {
            // Setting the bit under the lock pairs with the locked read-and-clear in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.building);
        super.requestRebind();
    }
    @Override
    public void setRootScene(@Nullable RootScene RootScene) {
        this.mRootScene = RootScene;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.rootScene);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Zeroing the mask before views are touched lets a setter call made during the update
        // schedule another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each string stays null unless its source object is non-null, and that null is what the
        // view then receives.
        String buildingIwcodeJavaLangString = null;
        Building building = mBuilding;
        String rootSceneSceneNameJavaLangString = null;
        String buildingSceneNameJavaLangString = null;
        String buildingAddressJavaLangString = null;
        RootScene rootScene = mRootScene;

        // Example: after only setBuilding(b), dirty is 0x1. Then 0x1 & 0x5 is nonzero, so the
        // three building getters are read, while 0x1 & 0x6 is 0, so the root scene view is left as
        // it was.
        if ((dirtyFlags & 0x5L) != 0) {

                // A null building leaves all three strings null, and the three building-bound
                // views are still written, not skipped.
                if (building != null) {
                    // read building.iwcode
                    buildingIwcodeJavaLangString = building.getIwcode();
                    // read building.sceneName
                    buildingSceneNameJavaLangString = building.getSceneName();
                    // read building.address
                    buildingAddressJavaLangString = building.getAddress();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (rootScene != null) {
                    // read rootScene.sceneName
                    rootSceneSceneNameJavaLangString = rootScene.getSceneName();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // mboundView1 shows the root scene's name, which is separate from the building's scene
            // name written into sceneNameET.
            TextViewBindingAdapter.setText(this.mboundView1, rootSceneSceneNameJavaLangString);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, buildingAddressJavaLangString);
            TextViewBindingAdapter.setText(this.mboundView4, buildingIwcodeJavaLangString);
            // Each building update rewrites the editable scene name, so text typed into
            // sceneNameET is replaced by the building's value.
            TextViewBindingAdapter.setText(this.sceneNameET, buildingSceneNameJavaLangString);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means changes made inside a Building or RootScene object are not picked
        // up. Only a new setter call refreshes the views.
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
