/*
 * Declares the typed view holder for the activity_tabmarker layout. It has one public final field
 * per view the layout gives an id, plus three bindable variables (mark type, building, precise
 * description) whose setters are abstract and left to a subclass. Every static inflate and bind
 * overload reaches ViewDataBinding with R.layout.activity_tabmarker, and the overloads without a
 * component supply DataBindingUtil's default component. The getters only read the protected
 * fields, so they return whatever the subclass setter last stored, or null before any set.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

public abstract class ActivityTabmarkerBinding extends ViewDataBinding {
    @NonNull
    public final TextView address;
    @NonNull
    public final LinearLayout baozhiClick;
    @NonNull
    public final TextView baozhitimeShow;
    @NonNull
    public final LinearLayout chuchangClick;
    @NonNull
    public final TextView chuchangriqi;
    @NonNull
    public final EditText etRoomNum;
    @NonNull
    public final LinearLayout fangzhitimeClick;
    @NonNull
    public final TextView fangzhitimeShow;
    @NonNull
    public final LinearLayout llParent;
    @NonNull
    public final LinearLayout markType;
    @NonNull
    public final TextView markTypeShow;
    @NonNull
    public final LinearLayout nianjianClick;
    @NonNull
    public final TextView nianjiantimeShow;
    @NonNull
    public final LinearLayout photoClick;
    @NonNull
    public final TextView photoCountShow;
    @NonNull
    public final PhotoSelectWidget photoSelect;
    @NonNull
    public final LinearLayout preciseLocation;
    @NonNull
    public final TextView preciseLocationShow;
    @NonNull
    public final TextView sceneName;
    @NonNull
    public final LinearLayout selectAddress;
    @Bindable
    protected MarkType2.MarkChild mMarkType;
    @Bindable
    protected Building mBuilding;
    @Bindable
    protected String mPreciseDesc;

    /**
     * Stores the views the subclass has already located, in positional order. Many parameters
     * share the types TextView or LinearLayout, so a swapped argument would still compile and bind
     * the wrong view. _localFieldCount is passed through as the number of observable fields the
     * subclass will register.
     */
    protected ActivityTabmarkerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView address, LinearLayout baozhiClick, TextView baozhitimeShow, LinearLayout chuchangClick
        , TextView chuchangriqi, EditText etRoomNum, LinearLayout fangzhitimeClick
        , TextView fangzhitimeShow, LinearLayout llParent, LinearLayout markType
        , TextView markTypeShow, LinearLayout nianjianClick, TextView nianjiantimeShow
        , LinearLayout photoClick, TextView photoCountShow, PhotoSelectWidget photoSelect
        , LinearLayout preciseLocation, TextView preciseLocationShow, TextView sceneName, LinearLayout selectAddress
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.address = address;
        this.baozhiClick = baozhiClick;
        this.baozhitimeShow = baozhitimeShow;
        this.chuchangClick = chuchangClick;
        this.chuchangriqi = chuchangriqi;
        this.etRoomNum = etRoomNum;
        this.fangzhitimeClick = fangzhitimeClick;
        this.fangzhitimeShow = fangzhitimeShow;
        this.llParent = llParent;
        this.markType = markType;
        this.markTypeShow = markTypeShow;
        this.nianjianClick = nianjianClick;
        this.nianjiantimeShow = nianjiantimeShow;
        this.photoClick = photoClick;
        this.photoCountShow = photoCountShow;
        this.photoSelect = photoSelect;
        this.preciseLocation = preciseLocation;
        this.preciseLocationShow = preciseLocationShow;
        this.sceneName = sceneName;
        this.selectAddress = selectAddress;
    }

    /**
     * Abstract so the concrete binding decides whether a new value marks any views dirty; null is
     * accepted.
     */
    public abstract void setMarkType(@Nullable MarkType2.MarkChild markType);

    @Nullable
    public MarkType2.MarkChild getMarkType() {
        return mMarkType;
    }

    public abstract void setBuilding(@Nullable Building building);

    @Nullable
    public Building getBuilding() {
        return mBuilding;
    }

    @Nullable
    public String getPreciseDesc() {
        return mPreciseDesc;
    }

    public abstract void setPreciseDesc(@Nullable String preciseDesc);

    /**
     * Inflates a fresh view tree; when attachToRoot is false, root only supplies layout params, as
     * with LayoutInflater.
     */
    @NonNull
    public static ActivityTabmarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes an explicit binding component for binding adapters; the
     * overload above delegates here with the default component.
     */
    @NonNull
    @Deprecated
    public static ActivityTabmarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTabmarkerBinding>inflateInternal(inflater, R.layout.activity_tabmarker, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTabmarkerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the resulting tree is not attached and gets no layout params
     * from a container.
     */
    @NonNull
    @Deprecated
    public static ActivityTabmarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<ActivityTabmarkerBinding>inflateInternal(inflater, R.layout.activity_tabmarker, null, false, component);
    }

    /**
     * Wraps an already inflated view instead of inflating one; the view must come from
     * activity_tabmarker for the cast in the overload below to hold.
     */
    public static ActivityTabmarkerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTabmarkerBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on DataBindingUtil resolving R.layout.activity_tabmarker to this class's
        // concrete subclass.
        return (ActivityTabmarkerBinding)bind(component, view, R.layout.activity_tabmarker);
    }
}
