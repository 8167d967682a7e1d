/*
 * Declares typed handles to six views of the activity_gridsysbuild layout, two bindable variables
 * holding a Building and a RootScene, and static factories that inflate or bind that layout. A
 * subclass implements the abstract setters and writes the values into the views. The getters
 * return whatever those setters last stored. Overloads without a component delegate to
 * DataBindingUtil's default component and end in inflateInternal or bind with
 * R.layout.activity_gridsysbuild.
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
import com.calnovia.bimgis.bean.RootScene;

@SuppressWarnings("unchecked")
public abstract class ActivityGridsysbuildBinding extends ViewDataBinding {

    @NonNull
    public final TextView bimProjection;
    @NonNull
    public final LinearLayout bimProjectionSelect;
    @NonNull
    public final LinearLayout floorClick;
    @NonNull
    public final TextView floorShow;
    @NonNull
    public final EditText sceneNameET;
    @NonNull
    public final LinearLayout selectScene;
    @Bindable
    protected Building mBuilding;
    @Bindable
    protected RootScene mRootScene;

    /**
     * _localFieldCount is the number of observable fields watched by the subclass. The view
     * arguments must arrive in this exact order, because the two LinearLayout and two TextView
     * parameters could be swapped without a type error.
     */
    protected ActivityGridsysbuildBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView bimProjection, LinearLayout bimProjectionSelect, LinearLayout floorClick
        , TextView floorShow, EditText sceneNameET, LinearLayout selectScene
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bimProjection = bimProjection;
        this.bimProjectionSelect = bimProjectionSelect;
        this.floorClick = floorClick;
        this.floorShow = floorShow;
        this.sceneNameET = sceneNameET;
        this.selectScene = selectScene;
    }
    /**
     * Implementations accept null, store the value and schedule a rebind rather than updating
     * views at once.
     */
    public abstract void setBuilding(@Nullable Building building);
    @Nullable
    public Building getBuilding() {
        // Returns the stored object even while a rebind is pending, so it can be newer than what
        // the views show.
        return mBuilding;
    }
    public abstract void setRootScene(@Nullable RootScene rootScene);
    @Nullable
    public RootScene getRootScene() {
        return mRootScene;
    }
    @NonNull
    public static ActivityGridsysbuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGridsysbuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root and attachToRoot behave as in LayoutInflater.inflate. The cast holds because the
        // layout id passed is this binding's own layout.
        return (ActivityGridsysbuildBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_gridsysbuild, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityGridsysbuildBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGridsysbuildBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return (ActivityGridsysbuildBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_gridsysbuild, null, false, component);
    }
    public static ActivityGridsysbuildBinding bind(@NonNull View view) {
        // For a view already inflated from activity_gridsysbuild, so that view must be the root of
        // that layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGridsysbuildBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityGridsysbuildBinding)bind(component, view, R.layout.activity_gridsysbuild);
    }
}
