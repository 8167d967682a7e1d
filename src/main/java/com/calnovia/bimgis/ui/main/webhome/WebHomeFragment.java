/*
 * createView returns null and initView is empty, so this fragment builds no UI of its own.
 */
package com.calnovia.bimgis.ui.main.webhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovia.bimgis.base.BaseFragment;

public class WebHomeFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }
}
