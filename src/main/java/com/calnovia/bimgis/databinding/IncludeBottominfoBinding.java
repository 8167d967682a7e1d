/*
 * Declares the bottom card binding. It holds the mark button and the card root found by id, plus
 * three bindable variables: whether the card is visible, the cell code text and the focused Poi.
 * The setters are abstract; the concrete subclass records which one changed and asks for a rebind.
 * The getters return the values exactly as last set. The static inflate and bind overloads create
 * or attach a binding for R.layout.include_bottominfo, falling back to DataBindingUtil's default
 * component when none is given.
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

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;

/**
 * Binding for R.layout.include_bottominfo, the home map's bottom card (focused place, its cell code
 * and the mark button). Included by fragment_home, which passes its variables down.
 */
public abstract class IncludeBottominfoBinding extends ViewDataBinding {
    @NonNull
    public final View markBtn;
    /**
     * The card's own root view (id root), shown only while bottomLayerVisible is true.
     */
    @NonNull
    public final View root;
    @Bindable
    protected boolean mBottomLayerVisible;
    @Bindable
    protected String mIwcode;
    @Bindable
    protected Poi mPoi;

    protected IncludeBottominfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View markBtn, View root
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.markBtn = markBtn;
        // The implementation passes slot 0 here, which is also the layout's root, so root and the
        // binding's root view are the same view.
        this.root = root;
    }

    public abstract void setBottomLayerVisible(boolean bottomLayerVisible);

    public boolean getBottomLayerVisible() {
        return mBottomLayerVisible;
    }

    public abstract void setIwcode(@Nullable String iwcode);

    @Nullable
    public String getIwcode() {
        // Null until setIwcode is called, or after it is called with null.
        return mIwcode;
    }

    public abstract void setPoi(@Nullable Poi poi);

    @Nullable
    public Poi getPoi() {
        return mPoi;
    }

    @NonNull
    public static IncludeBottominfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncludeBottominfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With a non-null root and attachToRoot false, the parent only supplies layout params and
        // the view is not added to it.
        return ViewDataBinding.<IncludeBottominfoBinding>inflateInternal(inflater, R.layout.include_bottominfo, root, attachToRoot, component);
    }

    @NonNull
    public static IncludeBottominfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncludeBottominfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the card's own layout params from the layout file are not applied.
        return ViewDataBinding.<IncludeBottominfoBinding>inflateInternal(inflater, R.layout.include_bottominfo, null, false, component);
    }

    public static IncludeBottominfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IncludeBottominfoBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view came from include_bottominfo.
        return (IncludeBottominfoBinding)bind(component, view, R.layout.include_bottominfo);
    }
}
