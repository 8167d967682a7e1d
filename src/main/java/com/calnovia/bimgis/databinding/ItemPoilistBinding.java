/*
 * Declares the row binding for one POI list item. Its five id'd views are public fields for
 * whoever fills the row: the decoration image and the cell code, mark, address and name texts. It
 * also holds one bindable Poi; setPoi is left to the concrete subclass, and getPoi returns the
 * last value set. The inflate overloads inflate R.layout.item_poilist, and bind attaches to an
 * existing row view.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;

/**
 * Binding for R.layout.item_poilist, one row of the POI result list.
 */
public abstract class ItemPoilistBinding extends ViewDataBinding {
    @NonNull
    public final ImageView decor;
    @NonNull
    public final TextView iwCode;
    @NonNull
    public final TextView mark;
    @NonNull
    public final TextView poiAddress;
    @NonNull
    public final TextView poiName;
    /**
     * Null until setPoi is called, so a freshly inflated row has no item.
     */
    @Bindable
    protected Poi mPoi;

    protected ItemPoilistBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView decor, TextView iwCode, TextView mark, TextView poiAddress, TextView poiName
    ) {
        // The views are stored as given; the subclass supplies them from its mapped bindings
        // array.
        super(_bindingComponent, _root, _localFieldCount);
        this.decor = decor;
        this.iwCode = iwCode;
        this.mark = mark;
        this.poiAddress = poiAddress;
        this.poiName = poiName;
    }

    public abstract void setPoi(@Nullable Poi poi);

    @Nullable
    public Poi getPoi() {
        return mPoi;
    }

    @NonNull
    public static ItemPoilistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPoilistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemPoilistBinding>inflateInternal(inflater, R.layout.item_poilist, root, attachToRoot, component);
    }

    @NonNull
    public static ItemPoilistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPoilistBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the row's layout params from the layout file are dropped.
        return ViewDataBinding.<ItemPoilistBinding>inflateInternal(inflater, R.layout.item_poilist, null, false, component);
    }

    public static ItemPoilistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemPoilistBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view came from item_poilist.
        return (ItemPoilistBinding)bind(component, view, R.layout.item_poilist);
    }
}
