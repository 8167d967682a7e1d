/*
 * Declares the typed view holder for the activity_tabmarker_edit layout. It has public fields for
 * the views with ids, and three bindable variables (mark child, mark, photo count) whose setters
 * are left abstract for the concrete binding. Every static inflate and bind overload reaches
 * ViewDataBinding with R.layout.activity_tabmarker_edit, supplying DataBindingUtil's default
 * component when none is given. The getters only return the protected fields, so they stay null
 * until a setter runs.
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
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

/**
 * It exposes no public fields for the root, scene name, address or iwcode views; only the subclass
 * holds those, and the root is reachable through getRoot.
 */
public abstract class ActivityTabmarkerEditBinding extends ViewDataBinding {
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
    @Bindable
    protected MarkType2.MarkChild mMarkChild;
    @Bindable
    protected Mark mMark;
    @Bindable
    protected String mPhotoCount;

    /**
     * Stores the views passed in by the subclass. Their order must match the subclass's argument
     * list exactly, because the parameters share the types LinearLayout or TextView and a swap
     * would still compile.
     */
    protected ActivityTabmarkerEditBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout baozhiClick, TextView baozhitimeShow, LinearLayout chuchangClick
        , TextView chuchangriqi, EditText etRoomNum, LinearLayout fangzhitimeClick
        , TextView fangzhitimeShow, LinearLayout markType, TextView markTypeShow
        , LinearLayout nianjianClick, TextView nianjiantimeShow, LinearLayout photoClick
        , TextView photoCountShow, PhotoSelectWidget photoSelect, LinearLayout preciseLocation
        , TextView preciseLocationShow
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.baozhiClick = baozhiClick;
        this.baozhitimeShow = baozhitimeShow;
        this.chuchangClick = chuchangClick;
        this.chuchangriqi = chuchangriqi;
        this.etRoomNum = etRoomNum;
        this.fangzhitimeClick = fangzhitimeClick;
        this.fangzhitimeShow = fangzhitimeShow;
        this.markType = markType;
        this.markTypeShow = markTypeShow;
        this.nianjianClick = nianjianClick;
        this.nianjiantimeShow = nianjiantimeShow;
        this.photoClick = photoClick;
        this.photoCountShow = photoCountShow;
        this.photoSelect = photoSelect;
        this.preciseLocation = preciseLocation;
        this.preciseLocationShow = preciseLocationShow;
    }

    /**
     * Abstract setters let the concrete binding decide which values mark views dirty and which are
     * only stored.
     */
    public abstract void setMarkChild(@Nullable MarkType2.MarkChild markChild);

    @Nullable
    public MarkType2.MarkChild getMarkChild() {
        return mMarkChild;
    }

    public abstract void setMark(@Nullable Mark mark);

    @Nullable
    public Mark getMark() {
        return mMark;
    }

    public abstract void setPhotoCount(@Nullable String photoCount);

    @Nullable
    public String getPhotoCount() {
        return mPhotoCount;
    }

    @NonNull
    public static ActivityTabmarkerEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTabmarkerEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityTabmarkerEditBinding>inflateInternal(inflater, R.layout.activity_tabmarker_edit, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityTabmarkerEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityTabmarkerEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the tree is not attached and gets no parent layout params.
        return ViewDataBinding.<ActivityTabmarkerEditBinding>inflateInternal(inflater, R.layout.activity_tabmarker_edit, null, false, component);
    }

    /**
     * Binds an already inflated view; it must be the root of activity_tabmarker_edit for the cast
     * in the overload below to hold.
     */
    public static ActivityTabmarkerEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityTabmarkerEditBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityTabmarkerEditBinding)bind(component, view, R.layout.activity_tabmarker_edit);
    }
}
