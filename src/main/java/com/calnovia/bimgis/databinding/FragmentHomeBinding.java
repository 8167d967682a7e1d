/*
 * Declares the home map screen's views as typed fields, the included bottom card's binding, three
 * variables and static inflate and bind entry points. The subclass passes every view in its
 * constructor. The bottom card is registered as a contained binding, so it is rebound within this
 * binding's passes. Each variable setter is abstract and the subclass forwards the value to the
 * card, while the getters return the last value set.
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
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;

/**
 * Binding for R.layout.fragment_home: the map screen with its controls, the POI result list and
 * the included bottom card, which receives all three variables.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
    @NonNull
    public final View addHint;
    /**
     * Variables set directly on the card are overwritten by the next rebind here that carries the
     * same dirty bit, so set them through this binding.
     */
    @NonNull
    public final IncludeBottominfoBinding bottomInfo;
    @NonNull
    public final View compass;
    @NonNull
    public final View loading;
    @NonNull
    public final ImageView loadingImg;
    /**
     * The binding only holds the MapView; forwarding its lifecycle calls is left to the host.
     */
    @NonNull
    public final MapView map;
    @NonNull
    public final TextView markCountHint;
    @NonNull
    public final View more;
    @NonNull
    public final ListView poiList;
    @NonNull
    public final View resetCamera;
    @NonNull
    public final View scan;
    @NonNull
    public final View search;
    @NonNull
    public final TextView searchHint;
    @NonNull
    public final View selectMarker;
    @NonNull
    public final View selectMarkerTip;
    @NonNull
    public final View showMore;
    @NonNull
    public final View title;
    @NonNull
    public final View zoomIn;
    @NonNull
    public final View zoomOut;
    /**
     * Primitive, so it starts false and can never be null, unlike the other two variables.
     */
    @Bindable
    protected boolean mBottomLayerVisible;
    @Bindable
    protected String mIwcode;
    @Bindable
    protected Poi mPoi;

    /**
     * _localFieldCount counts observable objects; the subclass passes 0, because none of the three
     * variables is observed.
     */
    protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View addHint, IncludeBottominfoBinding bottomInfo, View compass, View loading
        , ImageView loadingImg, MapView map, TextView markCountHint, View more
        , ListView poiList, View resetCamera, View scan, View search
        , TextView searchHint, View selectMarker, View selectMarkerTip, View showMore
        , View title, View zoomIn, View zoomOut
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addHint = addHint;
        this.bottomInfo = bottomInfo;
        // Makes the card's rebind requests go through this binding, so the card is bound in the
        // same pass as this binding's executeBindings.
        setContainedBinding(this.bottomInfo);
        this.compass = compass;
        this.loading = loading;
        this.loadingImg = loadingImg;
        this.map = map;
        this.markCountHint = markCountHint;
        this.more = more;
        this.poiList = poiList;
        this.resetCamera = resetCamera;
        this.scan = scan;
        this.search = search;
        this.searchHint = searchHint;
        this.selectMarker = selectMarker;
        this.selectMarkerTip = selectMarkerTip;
        this.showMore = showMore;
        this.title = title;
        this.zoomIn = zoomIn;
        this.zoomOut = zoomOut;
    }

    /**
     * Each abstract setter stores the value, marks its own dirty bit and schedules a rebind that
     * hands the value to the card.
     */
    public abstract void setBottomLayerVisible(boolean bottomLayerVisible);

    public boolean getBottomLayerVisible() {
        return mBottomLayerVisible;
    }

    public abstract void setIwcode(@Nullable String iwcode);

    @Nullable
    public String getIwcode() {
        return mIwcode;
    }

    public abstract void setPoi(@Nullable Poi poi);

    @Nullable
    public Poi getPoi() {
        return mPoi;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot the layout is added to root; otherwise root only supplies layout
        // params.
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
    }

    public static FragmentHomeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from fragment_home.
        return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
    }
}
