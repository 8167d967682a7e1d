/*
 * Binds the home map screen by forwarding three values to the included bottom card; no view of
 * this layout is written here. Each setter stores its value, ORs its dirty bit and requests a
 * rebind. executeBindings then copies each dirty value into the card and runs the card's bindings
 * immediately, so the card's views change in the same pass. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also reach the card, keeping it in step with this binding.
 */
package com.calnovia.bimgis.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;

/**
 * Slot 0 is the root, 1 the included bottom card (a direct child of the root), 2 to 19 the views
 * held by id. Nothing in this layout binds an expression itself: the three variables are handed to
 * the included card, which shows them.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include hangs under slot 0 (the root) and fills slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        // Ties the include's tag to slot 1 and its layout, so mapBindings builds an
        // IncludeBottominfoBinding there rather than a plain view.
        sIncludes.setIncludes(0,
            new String[] {"include_bottominfo"},
            new int[] {1},
            new int[] {R.layout.include_bottominfo});
        // Each id's slot must match the cast at the same index in the constructor; for example,
        // slot 6 is cast to MapView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.addHint, 2);
        sViewsWithIds.put(R.id.compass, 3);
        sViewsWithIds.put(R.id.loading, 4);
        sViewsWithIds.put(R.id.loadingImg, 5);
        sViewsWithIds.put(R.id.map, 6);
        sViewsWithIds.put(R.id.markCountHint, 7);
        sViewsWithIds.put(R.id.more, 8);
        sViewsWithIds.put(R.id.poiList, 9);
        sViewsWithIds.put(R.id.resetCamera, 10);
        sViewsWithIds.put(R.id.scan, 11);
        sViewsWithIds.put(R.id.search, 12);
        sViewsWithIds.put(R.id.searchHint, 13);
        sViewsWithIds.put(R.id.selectMarker, 14);
        sViewsWithIds.put(R.id.selectMarkerTip, 15);
        sViewsWithIds.put(R.id.showMore, 16);
        sViewsWithIds.put(R.id.title, 17);
        sViewsWithIds.put(R.id.zoomIn, 18);
        sViewsWithIds.put(R.id.zoomOut, 19);
    }
    // views
    @NonNull
    private final View mboundView0;

    public FragmentHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields; bindings[1] holds the card's binding, not a view.
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (IncludeBottominfoBinding) bindings[1]
            , (View) bindings[3]
            , (View) bindings[4]
            , (ImageView) bindings[5]
            , (MapView) bindings[6]
            , (TextView) bindings[7]
            , (View) bindings[8]
            , (ListView) bindings[9]
            , (View) bindings[10]
            , (View) bindings[11]
            , (View) bindings[12]
            , (TextView) bindings[13]
            , (View) bindings[14]
            , (View) bindings[15]
            , (View) bindings[16]
            , (View) bindings[17]
            , (View) bindings[18]
            , (View) bindings[19]
            );
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone passes every test in executeBindings: 0x8 & 0x9, 0x8 & 0xa and 0x8 &
                // 0xc are all nonzero, so all three values reach the card.
                mDirtyFlags = 0x8L;
        }
        // Also marks the card fully dirty, so it rewrites its views even for values it already
        // holds.
        bottomInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The included card counts: its own pending work is part of this binding's.
        if (bottomInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4, 14 and 7 are the ids of bottomLayerVisible, iwcode and poi.
        if (BR.bottomLayerVisible == variableId) {
            // Unboxing: a null value for this id throws NullPointerException.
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
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the card uses the same lifecycle owner as this binding.
        bottomInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is registered through updateRegistration, so no field change arrives here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All three values are read even when clean; only the flag tests decide which are passed
        // on.
        boolean bottomLayerVisible = mBottomLayerVisible;
        java.lang.String iwcode = mIwcode;
        com.calnovia.bimgis.bean.Poi poi = mPoi;
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // 0x9 is bottomLayerVisible or all. After only setIwcode, dirty is 0x2: only 0x2 & 0xa
            // is nonzero, so the card receives just the new iwcode.
            this.bottomInfo.setBottomLayerVisible(bottomLayerVisible);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.bottomInfo.setIwcode(iwcode);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.bottomInfo.setPoi(poi);
        }
        // Runs the card's pending bindings now rather than on a later frame, so its views match
        // these values when this call returns.
        executeBindingsOn(bottomInfo);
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
