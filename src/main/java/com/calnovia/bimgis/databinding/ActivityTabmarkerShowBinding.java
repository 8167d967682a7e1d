/*
 * Declares the typed view fields and the mark variable for the read-only mark screen, and offers
 * static inflate and bind entry points. The concrete subclass sets the fields once in its
 * constructor from the mapped view array. setMark is abstract: the subclass stores the mark,
 * watches it for changes and schedules a rebind, while getMark just returns the stored value,
 * possibly null.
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
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

/**
 * Binding for R.layout.activity_tabmarker_show: a mark shown read-only, its texts bound from the
 * Mark except the type, which the screen sets with the photos.
 */
public abstract class ActivityTabmarkerShowBinding extends ViewDataBinding {
    @NonNull
    public final TextView markTypeShow;
    @NonNull
    public final PhotoSelectWidget photoSelect;
    /**
     * Written only through setMark; reading it triggers no binding.
     */
    @Bindable
    protected Mark mMark;

    /**
     * _localFieldCount is how many observable objects the subclass can watch; the subclass passes
     * 1, for the mark.
     */
    protected ActivityTabmarkerShowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView markTypeShow, PhotoSelectWidget photoSelect
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.markTypeShow = markTypeShow;
        this.photoSelect = photoSelect;
    }

    public abstract void setMark(@Nullable Mark mark);

    @Nullable
    public Mark getMark() {
        return mMark;
    }

    @NonNull
    public static ActivityTabmarkerShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent, which is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTabmarkerShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates activity_tabmarker_show and builds the binding class mapped to
        // that layout id.
        return ViewDataBinding.<ActivityTabmarkerShowBinding>inflateInternal(inflater, R.layout.activity_tabmarker_show, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTabmarkerShowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTabmarkerShowBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, LayoutInflater drops the root's layout_ attributes until
        // the caller adds the view to a parent.
        return ViewDataBinding.<ActivityTabmarkerShowBinding>inflateInternal(inflater, R.layout.activity_tabmarker_show, null, false, component);
    }

    public static ActivityTabmarkerShowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTabmarkerShowBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityTabmarkerShowBinding)bind(component, view, R.layout.activity_tabmarker_show);
    }
}
