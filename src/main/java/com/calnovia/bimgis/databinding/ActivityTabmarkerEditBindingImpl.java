/*
 * Concrete binding for activity_tabmarker_edit: it resolves the layout's views into fields,
 * observes the Mark variable, and writes the mark's texts and the photo count into views. setMark
 * registers the mark as local field 0, so a whole-object change notification reaches onFieldChange
 * and sets the same dirty bit as the setter. Setters and that callback OR bits into mDirtyFlags,
 * and ViewDataBinding then requests a rebind. executeBindings takes and clears the flags under the
 * lock and updates only the view groups whose bits are set. The mark child variable is stored but
 * drives no view.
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
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

public class ActivityTabmarkerEditBindingImpl extends ActivityTabmarkerEditBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // 0x1: mark, 0x4: photoCount, 0x8: everything
    private long mDirtyFlags = -1L;
    /**
     * The four private views (slots 0 to 3) get text from the mark but have no public field in the
     * parent class.
     */
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final TextView sceneNameText;
    @NonNull
    private final TextView addressText;
    @NonNull
    private final TextView iwcodeText;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.markType, 7);
        sViewsWithIds.put(R.id.markTypeShow, 8);
        sViewsWithIds.put(R.id.preciseLocation, 9);
        sViewsWithIds.put(R.id.photoClick, 10);
        sViewsWithIds.put(R.id.photoSelect, 11);
        sViewsWithIds.put(R.id.chuchangClick, 12);
        sViewsWithIds.put(R.id.chuchangriqi, 13);
        sViewsWithIds.put(R.id.baozhiClick, 14);
        sViewsWithIds.put(R.id.baozhitimeShow, 15);
        sViewsWithIds.put(R.id.fangzhitimeClick, 16);
        sViewsWithIds.put(R.id.fangzhitimeShow, 17);
        sViewsWithIds.put(R.id.nianjianClick, 18);
        sViewsWithIds.put(R.id.nianjiantimeShow, 19);
    }

    public ActivityTabmarkerEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots, indices 0 to 19, the highest being nianjiantimeShow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private ActivityTabmarkerEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because exactly one observable, the mark, is tracked at index 0.
        // The casts follow the parent constructor's order. Here etRoomNum is slot 6 and
        // photoCountShow slot 5, unlike in the non-edit layout.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[14]
            , (TextView) bindings[15]
            , (LinearLayout) bindings[12]
            , (TextView) bindings[13]
            , (EditText) bindings[6]
            , (LinearLayout) bindings[16]
            , (TextView) bindings[17]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[18]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[5]
            , (PhotoSelectWidget) bindings[11]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[4]
            );
        // These seven views (slots 0 to 6) are the ones executeBindings writes; clearing their
        // tags frees the tag slot.
        this.etRoomNum.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.sceneNameText = (TextView) bindings[1];
        this.sceneNameText.setTag(null);
        this.addressText = (TextView) bindings[2];
        this.addressText.setTag(null);
        this.iwcodeText = (TextView) bindings[3];
        this.iwcodeText.setTag(null);
        this.photoCountShow.setTag(null);
        this.preciseLocationShow.setTag(null);
        setRootTag(root);
        // Sets the everything bit so the first pass fills the mark views and the photo count
        // before any setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both masks, 0x9 and 0xc, so overwriting any pending bits loses
                // no update.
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
        if (BR.markChild == variableId) {
            setMarkChild((MarkType2.MarkChild) variable);
        }
        else if (BR.mark == variableId) {
            setMark((Mark) variable);
        }
        else if (BR.photoCount == variableId) {
            setPhotoCount((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMarkChild(@Nullable MarkType2.MarkChild MarkChild) {
        // Only stores the value; no dirty bit or rebind follows, and executeBindings does not read
        // it.
        this.mMarkChild = MarkChild;
    }
    @Override
    public void setMark(@Nullable Mark Mark) {
        // Points observer slot 0 at the new mark so its change notifications reach onFieldChange;
        // a null mark just clears the slot.
        updateRegistration(0, Mark);
        this.mMark = Mark;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mark);
        super.requestRebind();
    }
    @Override
    public void setPhotoCount(@Nullable String PhotoCount) {
        // The photo count is plain text and is not observed, so only this setter marks bit 0x4.
        this.mPhotoCount = PhotoCount;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.photoCount);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, so every other id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeMark((Mark) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMark(Mark Mark, int fieldId) {
        // field id 0 means all properties of the mark changed
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are swapped out under the lock, so a change that arrives during the pass sets
        // new bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are copied into locals so one pass uses consistent values.
        com.calnovia.bimgis.bean.Mark mark = mMark;
        java.lang.String photoCount = mPhotoCount;

        java.lang.String preciseDesc = null;
        java.lang.String remark = null;
        java.lang.String address = null;
        java.lang.String iwcode = null;
        java.lang.String sceneName = null;

        // 0x9 covers the mark bit and the everything bit. A null mark leaves all five strings
        // null, so the five views are given null text.
        if ((dirtyFlags & 0x9L) != 0) {



                if (mark != null) {
                    // read mark.preciseDesc
                    preciseDesc = mark.getPreciseDesc();
                    // read mark.remark
                    remark = mark.getRemark();
                    // read mark.address
                    address = mark.getAddress();
                    // read mark.iwcode
                    iwcode = mark.getIwcode();
                    // read mark.sceneName
                    sceneName = mark.getSceneName();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // The mark's remark feeds the room-number edit field, so a rebind replaces any
            // differing text the user typed there.
            TextViewBindingAdapter.setText(this.etRoomNum, remark);
            TextViewBindingAdapter.setText(this.sceneNameText, sceneName);
            TextViewBindingAdapter.setText(this.addressText, address);
            TextViewBindingAdapter.setText(this.iwcodeText, iwcode);
            TextViewBindingAdapter.setText(this.preciseLocationShow, preciseDesc);
        }
        // 0xc is the photoCount bit or the everything bit. For example, setPhotoCount alone gives
        // flags 0x4: 0x4 & 0x9 is 0, so the mark views are skipped, while 0x4 & 0xc is 4, so only
        // photoCountShow updates.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.photoCountShow, photoCount);
        }
    }
}
