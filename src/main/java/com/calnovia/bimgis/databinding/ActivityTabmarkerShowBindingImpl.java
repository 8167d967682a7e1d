/*
 * Fills the mark screen's five text views from the Mark and redraws them when the mark changes.
 * Binding is lazy: setters and change callbacks only OR bits into mDirtyFlags and request a
 * rebind. executeBindings later takes the flags under the lock and writes only the views those
 * bits cover. Scene name, address, iwcode and remark are refreshed only when the whole mark is
 * replaced or reports a full change, while preciseDesc is also refreshed when the mark reports
 * that one property.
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
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

/**
 * Observes the bound Mark (local field 0), so a change it reports redraws the texts. Slot 0 is the
 * root, 1 to 5 the bound texts (no ids), 6 and 7 the views held by id.
 */
public class ActivityTabmarkerShowBindingImpl extends ActivityTabmarkerShowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Places the two id views at slots 6 and 7, where the constructor casts them; the five
        // text views are found by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.markTypeShow, 6);
        sViewsWithIds.put(R.id.photoSelect, 7);
    }
    // views
    @NonNull
    private final View mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;

    public ActivityTabmarkerShowBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityTabmarkerShowBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 reserves the one observable slot that setMark registers the mark in.
        super(bindingComponent, root, 1
            , (TextView) bindings[6]
            , (PhotoSelectWidget) bindings[7]
            );
        this.mboundView0 = (View) bindings[0];
        // Clearing each tag removes the marker mapBindings used to find the view, leaving the
        // view's tag free.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        // Stores this binding on the root so DataBindingUtil.getBinding(root) can return it.
        setRootTag(root);
        // Schedules the first bind, so on the next frame all texts show the null-mark state
        // (empty) unless a mark is set first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, since 0x4 alone passes every test in executeBindings:
                // 0x4 & 0x7 and 0x4 & 0x5 are both nonzero.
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
        // Returns false for an unknown id, so a caller setting variables by id can tell this
        // layout lacks that variable.
        boolean variableSet = true;
        // 22 is the id of mark.
        if (BR.mark == variableId) {
            setMark((Mark) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMark(@Nullable Mark Mark) {
        // Slot 0 follows the new mark only; null observes nothing.
        updateRegistration(0, Mark);
        this.mMark = Mark;
        synchronized(this) {
            // 0x1 passes both the 0x5 and 0x7 tests, so all five texts are refreshed.
            mDirtyFlags |= 0x1L;
        }
        // Notifies anything observing this binding, such as a parent binding, that its mark
        // variable changed.
        notifyPropertyChanged(BR.mark);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMark((Mark) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMark(Mark Mark, int fieldId) {
        // 0 means every property changed; 23 is preciseDesc, the one bound property the Mark
        // reports by itself.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            // Returning true makes the base class request a rebind; false leaves the views as they
            // are.
            return true;
        }
        else if (fieldId == BR.preciseDesc) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // Other property ids are ignored, so a change the Mark announces under, for example, an
        // address id does not redraw anything.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change that arrives during
        // binding sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calnovia.bimgis.bean.Mark mark = mMark;
        java.lang.String markSceneName = null;
        java.lang.String markAddress = null;
        java.lang.String markIwcode = null;
        java.lang.String markPreciseDesc = null;
        java.lang.String markRemark = null;

        // 0x7 is mark, preciseDesc or all; with none of these set, nothing is read.
        if ((dirtyFlags & 0x7L) != 0) {
            // 0x5 is mark or all. For a preciseDesc-only change, dirty is 0x2, and 0x2 & 0x5 = 0,
            // so these four getters are skipped and only preciseDesc is read.
            if ((dirtyFlags & 0x5L) != 0) {
                    // A null mark blanks every bound text.
                    if (mark != null) {
                        // read mark.sceneName
                        markSceneName = mark.getSceneName();
                        // read mark.address
                        markAddress = mark.getAddress();
                        // read mark.iwcode
                        markIwcode = mark.getIwcode();
                        // read mark.remark
                        markRemark = mark.getRemark();
                    }
            }
                if (mark != null) {
                    // read mark.preciseDesc
                    markPreciseDesc = mark.getPreciseDesc();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text equals the current
            // one, so unchanged strings are not rewritten.
            TextViewBindingAdapter.setText(this.mboundView1, markSceneName);
            TextViewBindingAdapter.setText(this.mboundView2, markAddress);
            TextViewBindingAdapter.setText(this.mboundView3, markIwcode);
            TextViewBindingAdapter.setText(this.mboundView5, markRemark);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Guarded by 0x7, so preciseDesc is rewritten on any dirty bit, whole-mark changes
            // included.
            TextViewBindingAdapter.setText(this.mboundView4, markPreciseDesc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mark
        flag 1 (0x2L): mark.preciseDesc
        flag 2 (0x4L): null
    flag mapping end*/
}
