/*
 * Hosts a home fragment and a mine fragment behind a three-tab RadioGroup, and the middle tab
 * launches MarkAddActivity instead of switching fragments. That tab sets goMark, and when this
 * activity resumes or back is pressed while goMark is set, the home tab is checked again. Location
 * tracking is set up in initView and torn down in onDestroy. Back moves to the home tab from any
 * other tab, and on the home tab it asks for confirmation before finishing.
 */
package com.calnovia.bimgis.ui.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DimenRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvibex.util.core.InputMethodUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.ui.main.home.HomeFragment;
import com.calnovia.bimgis.ui.main.mine.MineFragment;
import com.calnovia.bimgis.ui.mark.MarkAddActivity;
import com.calnovia.bimgis.utils.location.LocationUtil;

import java.util.Objects;

public class MainActivity extends BaseActivity {

    private RadioGroup tabs;
    //主页fragment
    private HomeFragment homeFragment;
    //我的fragment
    private MineFragment mineFragment;
    //是否已跳转到标记页面
    private boolean goMark;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with destroy in onDestroy, so the location helper lives exactly as long as this
        // activity.
        LocationUtil.getInstance().init();
        homeFragment = new HomeFragment();
        // 标记该首页由MainActivity创建
        homeFragment.setCreatedInMainActivity(true);
        mineFragment = new MineFragment();
        tabs = findViewById(R.id.mainTabs);
        // The home and mine cases fall through to the goMark reset after the switch, while the
        // mark case returns early so the flag stays set.
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.mainTab_home: {
                    showFragment(homeFragment, R.id.container);
                    break;
                }
                case R.id.mainTab_mark: {
                    startActivity(MarkAddActivity.class);
                    goMark = true;
                    return;
                }
                case R.id.mainTab_mine: {
                    showFragment(mineFragment, R.id.container);
                    break;
                }
                default:
            }
            goMark = false;
        });
        // The home fragment is shown directly at startup, without firing the tab listener.
        showFragment(homeFragment, R.id.container);
        fixDrawableBounds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtil.getInstance().destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the keyboard if one is still open when returning here.
        InputMethodUtil.closeInputMethodIfVisible(tabs);
        // 处理跳转到marks，结果返回的情况
        if (goMark) {
            forceCheckHomePage();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getShowingFragment();
        // 如果是标记那跳转，直接会从标记页面运行到这里，需要特殊处理
        if (goMark) {
            forceCheckHomePage();
            return;
        }
        // 非首页时切回首页，首页再弹个确认对话框退出
        if (!Objects.equals(fragment, homeFragment)) {
            tabs.check(R.id.mainTab_home);
        } else {
            // Only the positive button finishes; the negative button just closes the dialog.
            AlertDialog.Builder exitApp = new AlertDialog.Builder(this);
            exitApp.setTitle("确认退出").setMessage("是否退出应用")
                .setPositiveButton("确定", (dialog, which) -> finish())
                .setNegativeButton("取消", (dialog, which) -> { });
            exitApp.show();
        }
    }

    // Drawable的边框是默认按图片大小自适应的，图片大小需要自己调整
    private void fixDrawableBounds() {
        // Children 0 to 2 are the home, mark and mine tabs in order, and the middle icon is pushed
        // down by w2dp.
        setDrawableTopSize(tabs.getChildAt(0), getPx(R.dimen.w37dp), getPx(R.dimen.w42dp), 0);
        setDrawableTopSize(tabs.getChildAt(1), getPx(R.dimen.w37dp), getPx(R.dimen.w37dp), getPx(R.dimen.w2dp));
        setDrawableTopSize(tabs.getChildAt(2), getPx(R.dimen.w37dp), getPx(R.dimen.w41dp), 0);
    }

    /**
     * getDimensionPixelSize converts the dimension to a whole pixel count for the bounds below.
     */
    private int getPx(@DimenRes int dimenRes) {
        return getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Children that are not RadioButtons, or that have no top drawable, are left unchanged.
     */
    private void setDrawableTopSize(View view, int width, int height, int offsetTop) {
        if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            // Index 1 of the compound drawables array is the top drawable.
            Drawable drawable = radioButton.getCompoundDrawables()[1];
            if (drawable != null) {
                // For example, the mark tab's icon gets bounds from offsetTop to height plus
                // offsetTop, so a w2dp offset moves the whole icon down by that amount.
                drawable.setBounds(0, offsetTop, width, height + offsetTop);
                // setCompoundDrawables keeps the bounds set above, and the other three drawables
                // are replaced by null.
                radioButton.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    private void forceCheckHomePage() {
        // Cleared before the tabs change, so the listener that fires for the home tab leaves
        // goMark false.
        goMark = false;
        RadioButton homeTab = findViewById(R.id.mainTab_home);
        RadioButton markTab = findViewById(R.id.mainTab_mark);
        homeTab.setChecked(true);
        markTab.setChecked(false);
    }
}
