/*
 * Shows search results on their own screen by hosting a HomeFragment without the search bar. start
 * packs the POI list and keyword into the intent; initView hands the keyword to the fragment
 * before showing it, and the first resume passes the POIs to setSearchPoi after the fragment has
 * been shown.
 */
package com.calnovia.bimgis.ui.main.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.Poi;

import java.util.ArrayList;

public class PoiSearchResultActivity extends BaseActivity {

    public static final String KEY_POILIST = "pois";
    private static final String KEY_KEYWORD = "keyword";

    private HomeFragment homeFragment;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_poiresult;
    }

    @Override
    protected void initView(Bundle bundle) {
        setAppTitle(R.string.app_name);
        setAppTitleBack();
        homeFragment = new HomeFragment();
        homeFragment.setCreatedInMainActivity(false);
        homeFragment.setKeyWord(getIntent().getStringExtra(KEY_KEYWORD));
        showFragment(homeFragment, R.id.container);
    }

    @Override
    protected void firstOnResume(boolean isFirstTime) {
        // Only the first resume loads the POIs, so returning to this screen does not draw them
        // again.
        if (isFirstTime) {
            ArrayList<Poi> pois = getIntent().getParcelableArrayListExtra(KEY_POILIST);
            homeFragment.setSearchPoi(pois);
        }
    }

    public static void start(Context context, ArrayList<Poi> pois, String keyword) {
        Intent intent = new Intent(context, PoiSearchResultActivity.class);
        intent.putExtra(KEY_POILIST, pois);
        intent.putExtra(KEY_KEYWORD, keyword);
        context.startActivity(intent);
    }
}
