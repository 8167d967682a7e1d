/*
 * Shows the "mine" tab with entries for my data, settings and scan. The bound user is refreshed
 * from UserCache on every resume.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.UserCache;
import com.calnovia.bimgis.base.BaseFragment;
import com.calnovia.bimgis.databinding.FragmentMineBinding;
import com.calnovia.bimgis.ui.common.QRActivity;

public class MineFragment extends BaseFragment implements View.OnClickListener{
    private FragmentMineBinding binding;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_mine, container, false);
        // INVISIBLE keeps the scan button's space in the layout while it receives no taps.
        binding.scan.setVisibility(View.INVISIBLE);
        return binding.getRoot();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        binding.myData.setOnClickListener(this);
        binding.setting.setOnClickListener(this);
        binding.scan.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is rebound on each resume, so changes made on screens opened from here show on
        // return.
        binding.setUser(UserCache.getLoginUser());
    }

    @Override
    public void onClick(View v) {
        // One listener serves all three entries and dispatches by view id.
        switch (v.getId()) {
            case R.id.myData:
                MyDataActivity.start(getContext());
                break;
            case R.id.setting:
                SettingActivity.start(getContext());
                break;
            case R.id.scan:
                QRActivity.start(getContext());
                break;
        }
    }
}
