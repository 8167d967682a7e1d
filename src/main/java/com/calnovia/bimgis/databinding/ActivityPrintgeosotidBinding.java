/*
 * Declares the bound-view holder for the activity_printgeosotid layout. It keeps two data
 * variables, a PrintInfo and a Mark, whose values end up as text in the layout, plus direct
 * references to five LinearLayout containers. The setters are abstract, so a concrete subclass
 * does the change tracking and view updates. The static inflate and bind factories create that
 * subclass from the layout resource or from an already inflated view.
 */
package com.calnovia.bimgis.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.PrintInfo;

public abstract class ActivityPrintgeosotidBinding extends android.databinding.ViewDataBinding {

    /**
     * ActivityPrintgeosotidBindingImpl.setPrintInfo stores the value here before scheduling a
     * rebind, so getPrintInfo can return a value that has not yet reached the views.
     */
    @Bindable
    protected PrintInfo mPrintInfo;

    @Bindable
    protected Mark mMark;

    @NonNull
    public final LinearLayout activeDate;

    @NonNull
    public final LinearLayout deviceManager;

    @NonNull
    public final LinearLayout generateQr;

    @NonNull
    public final LinearLayout preview;

    @NonNull
    public final LinearLayout repairContact;

    /**
     * Only stores the view references, which the caller supplies already resolved from the
     * inflated layout; _localFieldCount sizes the base class's table of observed objects.
     */
    protected ActivityPrintgeosotidBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout activeDate, LinearLayout deviceManager, LinearLayout generateQr,
        LinearLayout preview, LinearLayout repairContact) {
        super(_bindingComponent, _root, _localFieldCount);
        this.activeDate = activeDate;
        this.deviceManager = deviceManager;
        this.generateQr = generateQr;
        this.preview = preview;
        this.repairContact = repairContact;
    }

    public abstract void setPrintInfo(@Nullable PrintInfo printInfo);

    @Nullable
    public PrintInfo getPrintInfo() {
        return mPrintInfo;
    }

    public abstract void setMark(@Nullable Mark mark);

    @Nullable
    public Mark getMark() {
        return mMark;
    }

    /**
     * Uses the default binding component, then follows the same path as the four-argument
     * overload.
     */
    @NonNull
    public static ActivityPrintgeosotidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPrintgeosotidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns its binding; the cast holds only because
        // that binding was generated for activity_printgeosotid.
        return (ActivityPrintgeosotidBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_printgeosotid, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPrintgeosotidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityPrintgeosotidBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must place the returned
        // root in a view hierarchy itself.
        return (ActivityPrintgeosotidBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_printgeosotid, null, false, bindingComponent);
    }
    public static ActivityPrintgeosotidBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityPrintgeosotidBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The view must have been inflated from activity_printgeosotid for the cast to succeed.
        return (ActivityPrintgeosotidBinding)bind(bindingComponent, view, com.calnovia.bimgis.R.layout.activity_printgeosotid);
    }
}
