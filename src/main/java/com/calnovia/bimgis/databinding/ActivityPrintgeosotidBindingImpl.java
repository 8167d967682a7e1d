/*
 * Implements the PrintInfo/Mark binding in two steps: setters and observed property changes set
 * bits in mDirtyFlags, and executeBindings later reads those bits to copy only the affected getter
 * values into six TextViews. PrintInfo is observed in registration slot 0 and Mark in slot 1, so
 * their property notifications arrive through onFieldChange. Every access to mDirtyFlags happens
 * under the instance lock. Bit 0x40 means "rebind everything" and is part of every mask tested in
 * executeBindings.
 */
package com.calnovia.bimgis.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calnovia.bimgis.BR;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.PrintInfo;

public class ActivityPrintgeosotidBindingImpl extends ActivityPrintgeosotidBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view IDs to slots of the bindings array. Slots 7 to 11 hold the containers found by
        // ID, while 0 to 6 are the root and the six text views found by binding tag, giving the 12
        // slots passed to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calnovia.bimgis.R.id.activeDate, 7);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.deviceManager, 8);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.repairContact, 9);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.generateQr, 10);
        sViewsWithIds.put(com.calnovia.bimgis.R.id.preview, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;

    public ActivityPrintgeosotidBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityPrintgeosotidBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The containers are passed in superclass parameter order, not slot order, so
        // repairContact comes from slot 9 although it is the last argument; 2 reserves the two
        // observation slots used by updateRegistration.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tag mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pass fills all six texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing because 0x40 alone is enough: each mask in
                // executeBindings includes it, e.g. 0x40 & 0x45 is non-zero, so activeDate is read
                // and set.
                mDirtyFlags = 0x40L;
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
        // Returns false for variable IDs this layout does not declare; a value of the wrong type
        // for a known ID fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.printInfo == variableId) {
            setPrintInfo((PrintInfo) variable);
        }
        else if (BR.mark == variableId) {
            setMark((Mark) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPrintInfo(@Nullable PrintInfo PrintInfo) {
        // Moves the slot-0 listener to the new object, so notifications from the previous
        // PrintInfo no longer reach onFieldChange.
        updateRegistration(0, PrintInfo);
        this.mPrintInfo = PrintInfo;
        synchronized(this) {
            // Bit 0x1 matches the masks for activeDate, deviceManager and repairContact, so
            // replacing printInfo refreshes those three texts but none of the Mark texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.printInfo);
        super.requestRebind();
    }
    public void setMark(@Nullable Mark Mark) {
        // Same pattern with slot 1 and bit 0x2, which refreshes address, poiParentTypeName and
        // preciseDesc.
        updateRegistration(1, Mark);
        this.mMark = Mark;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mark);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. A true result makes the base class
        // schedule a rebind, while false leaves the notification without effect.
        switch (localFieldId) {
            case 0 :
                return onChangePrintInfo((PrintInfo) object, fieldId);
            case 1 :
                return onChangeMark((Mark) object, fieldId);
        }
        return false;
    }
    private boolean onChangePrintInfo(PrintInfo PrintInfo, int fieldId) {
        // Each recognised property sets its own bit; a notification for any other PrintInfo
        // property returns false and changes nothing on screen.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.activeDate) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.deviceManager) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.repairContact) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only preciseDesc has a per-property bit. address and poiParentTypeName are reread only when
     * bit 0x2 or 0x40 is set, that is, when a Mark is set, BR._all is notified, or everything is
     * invalidated.
     */
    private boolean onChangeMark(Mark Mark, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.preciseDesc) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving while views are being
            // updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String printInfoActiveDate = null;
        java.lang.String markPreciseDesc = null;
        java.lang.String printInfoDeviceManager = null;
        java.lang.String printInfoRepairContact = null;
        java.lang.String markPoiParentTypeName = null;
        // A null printInfo or mark leaves the matching strings null, and those nulls are still
        // written to the TextViews whose bits are set.
        com.calnovia.bimgis.bean.PrintInfo printInfo = mPrintInfo;
        java.lang.String markAddress = null;
        com.calnovia.bimgis.bean.Mark mark = mMark;

        // 0x5d combines every bit that can require a PrintInfo read: 0x1, 0x4, 0x8, 0x10 and 0x40.
        // For example, a change to activeDate alone sets 0x4. That bit passes this test and the
        // 0x45 test but fails 0x49 and 0x51, so only activeDate is read and only mboundView4 is
        // updated.
        if ((dirtyFlags & 0x5dL) != 0) {


                if ((dirtyFlags & 0x45L) != 0) {
                        if (printInfo != null) {
                            // read printInfo.activeDate
                            printInfoActiveDate = printInfo.getActiveDate();
                        }
                }
                if ((dirtyFlags & 0x49L) != 0) {
                        if (printInfo != null) {
                            // read printInfo.deviceManager
                            printInfoDeviceManager = printInfo.getDeviceManager();
                        }
                }
                if ((dirtyFlags & 0x51L) != 0) {
                        if (printInfo != null) {
                            // read printInfo.repairContact
                            printInfoRepairContact = printInfo.getRepairContact();
                        }
                }
        }
        if ((dirtyFlags & 0x62L) != 0) {


                if (mark != null) {
                    // read mark.preciseDesc
                    markPreciseDesc = mark.getPreciseDesc();
                }
        }
        if ((dirtyFlags & 0x42L) != 0) {
                if (mark != null) {
                    // read mark.address
                    markAddress = mark.getAddress();
                    // read mark.poiParentTypeName
                    markPoiParentTypeName = mark.getPoiParentTypeName();
                }
        }

        // Views are written under the same masks used for the reads above, so a view whose value
        // was not reread keeps its current text.
        if ((dirtyFlags & 0x42L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, markAddress);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, markPoiParentTypeName);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, markPreciseDesc);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, printInfoActiveDate);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, printInfoDeviceManager);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, printInfoRepairContact);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): printInfo
        flag 1 (0x2L): mark
        flag 2 (0x4L): printInfo.activeDate
        flag 3 (0x8L): printInfo.deviceManager
        flag 4 (0x10L): printInfo.repairContact
        flag 5 (0x20L): mark.preciseDesc
        flag 6 (0x40L): null
    flag mapping end*/
}
