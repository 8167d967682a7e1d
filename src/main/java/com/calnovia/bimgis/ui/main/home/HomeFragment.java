/*
 * Drives the home map screen by building a HomeMapHandler over the layout's MapView, wiring the
 * on-screen buttons to it, and implementing its ActionListener callbacks to update the loading
 * overlay, bottom info, POI list and mark-mode controls. Search goes through SearchActivity and
 * mark creation through MarkAddActivity; both are started for a result and handled in
 * onActivityResult. checkBottomLayerVisible shows the bottom info layer when an iwcode is set and
 * global marks are off, so both the iwcode callback and the popup's marks toggle recompute it.
 * setCreatedInMainActivity and setKeyWord must be called before the view is created, because
 * initView reads both values there.
 */
package com.calnovia.bimgis.ui.main.home;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.MapView;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseLifecycleFragment;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.Poi;
import com.calnovia.bimgis.databinding.FragmentHomeBinding;
import com.calnovia.bimgis.ui.common.QRActivity;
import com.calnovia.bimgis.ui.main.home.util.HomeMapHandler;
import com.calnovia.bimgis.ui.mark.MarkAddActivity;
import com.calnovia.bimgis.ui.mark.MarkListActivity;
import com.calnovia.bimgis.ui.mark.MarkShowActivity;
import com.calnovia.bimgis.utils.MapLifecycleHelper;
import com.calnovia.bimgis.widget.HomePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 主页Content
 * <p>
 * 如果是由{@link MainActivity}创建的，则在适当条件下会显示顶部搜索栏 {@link HomeFragment#createdInMainActivity}为{@code true}
 * 如果是由{@link PoiSearchResultActivity}创建的，则会用于显示搜索结果 {@link HomeFragment#createdInMainActivity}
 */
public class HomeFragment extends BaseLifecycleFragment implements HomeMapHandler.ActionListener, HomePopupWindow.Callback {

    /**
     * Request code for SearchActivity; its OK result carries the POIs and keyword handled in
     * onActivityResult.
     */
    private static final int REQUEST_SEARCH = 18;
    /**
     * Request code for MarkAddActivity; an OK result refreshes the map marks and hides the add
     * hint.
     */
    private static final int REQUEST_ADD_MARK = 19;
    private FragmentHomeBinding binding;
    private HomeMapHandler mapHandler;
    /**
     * Created on the first tap of the more button, so it can be null in the lifecycle and
     * mark-mode callbacks that check it.
     */
    private HomePopupWindow popupWindow;
    /**
     * Taken from the loading image and started and stopped together with the loading overlay.
     */
    private AnimationDrawable animationDrawable;
    // 是否是全局标记，全局标记时底部BIM Info隐藏
    private boolean globalMarkEnable;
    /**
     * Mirrors mark mode as reported by enterMarkMode and exitMarkMode, so a popup created later
     * opens in the matching state.
     */
    private boolean isMarkMode;
    /**
     * Created by the first search result list and reused through resetData afterwards; null until
     * then.
     */
    private PoiListAdapter adapter;
    /**
     * Set after the first successful mark add; from then on showAddIcon no longer shows the add
     * hint.
     */
    private boolean firstAddSuccess;
    /**
     * Search text supplied before the view exists; initView writes it into the search hint when it
     * is non-empty.
     */
    private String keyword;
    // 此Fragment如果是在{@link MainActivity}内，则显示搜索栏
    private boolean createdInMainActivity;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept because every later method reaches its views through it.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false);
        return binding.getRoot();
    }

    @Override
    protected void initView(View rootView, @Nullable Bundle bundle) {
        MapView mapView = binding.map;
        mapHandler = new HomeMapHandler(mapView);
        mapHandler.setActionListener(this);

        // Ties the MapView's lifecycle to this fragment, passing the saved-state bundle on.
        new MapLifecycleHelper(mapView).handleMapLifecycle(this, bundle);
        binding.scan.setVisibility(View.INVISIBLE);

        binding.search.setOnClickListener(v -> {
            SearchActivity.start(HomeFragment.this, REQUEST_SEARCH, createdInMainActivity);
        });
        binding.resetCamera.setOnClickListener(view -> mapHandler.resetCamera());
        binding.compass.setOnClickListener(view -> mapHandler.resetTilt());
        binding.zoomIn.setOnClickListener(v -> mapHandler.zoomIn());
        binding.zoomOut.setOnClickListener(v -> mapHandler.zoomOut());
        binding.bottomInfo.markBtn.setOnClickListener(v -> mapHandler.propelMarkProcess());
        // Setting a listener makes these views clickable, so taps on them are consumed instead of
        // reaching the map beneath.
        binding.bottomInfo.root.setOnClickListener(v -> {
        });
        binding.loading.setOnClickListener(v -> {
        });
        // Starting with an empty iwcode keeps the bottom layer hidden until onIwcodeReceiver
        // supplies one.
        binding.setIwcode("");
        animationDrawable = (AnimationDrawable) binding.loadingImg.getDrawable();
        binding.more.setOnClickListener(v -> showPopupWindow());
        binding.scan.setOnClickListener(view -> QRActivity.start(getContext()));

        if (!createdInMainActivity) {
            // 如果不是由MainActivity创建的，则隐藏搜索栏
            binding.title.setVisibility(View.GONE);
        }

        binding.selectMarker.setOnClickListener(v -> mapHandler.propelMarkProcess());
        // Tapping the tip opens the add-mark screen with no building attached.
        binding.selectMarkerTip.setOnClickListener(v -> wantToMarkBIM(null));
        // Swaps the bottom info layer for the POI list and hides itself; onFocusPoi and
        // exitMarkMode can show it again.
        binding.showMore.setOnClickListener(v -> {
            binding.setBottomLayerVisible(false);
            binding.poiList.setVisibility(View.VISIBLE);
            binding.showMore.setVisibility(View.GONE);
        });
        if (!TextUtils.isEmpty(keyword)) {
            binding.searchHint.setText(keyword);
        }
        binding.markCountHint.setOnClickListener(v -> {
        });
    }

    public void setCreatedInMainActivity(boolean createdInMainActivity) {
        this.createdInMainActivity = createdInMainActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the map handler whether the fragment is in the foreground.
        if (mapHandler != null) {
            mapHandler.setOnResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapHandler != null) {
            mapHandler.setOnResume(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapHandler.release();
        // The popup exists only if the more button was ever tapped.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onIwcodeReceiver(String iwcode) {
        // Stores the iwcode in the binding first, because checkBottomLayerVisible reads it back
        // from there.
        binding.setIwcode(iwcode);
        checkBottomLayerVisible();
    }

    @Override
    public void onLoadingStart() {
        binding.loading.setVisibility(View.VISIBLE);
        animationDrawable.start();
    }

    @Override
    public void onLoadingEnd() {
        binding.loading.setVisibility(View.GONE);
        animationDrawable.stop();
    }

    @Override
    public void onError(@Nullable String message) {
        ToastUtil.showToastShort(message);
    }

    @Override
    public void onEnableShowGridChange(boolean enable) {
        mapHandler.changeGridState(enable);
        popupWindow.dismiss();
    }

    @Override
    public void onEnableShowMarksChange(boolean enable) {
        // Recorded before checkBottomLayerVisible runs so the bottom layer hides while global
        // marks are shown.
        globalMarkEnable = enable;
        mapHandler.changeGlobalMarkEnable(enable);
        popupWindow.dismiss();
        checkBottomLayerVisible();
        // The on-screen mark count hint is shown only while global marks are on.
        binding.markCountHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void wantToMarkBIM(@Nullable Building building) {
        MarkAddActivity.start(this, building, REQUEST_ADD_MARK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results, such as a cancelled search, are ignored; unknown request codes fall
        // through the switch.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEARCH:
                SearchActivity.Result result = SearchActivity.getResult(data);
                setSearchPoi(result.getPois());
                if (!TextUtils.isEmpty(result.getKeyword())) {
                    binding.searchHint.setText(result.getKeyword());
                }
                break;
            case REQUEST_ADD_MARK:
                // Recorded so showAddIcon stops showing the add hint from now on.
                firstAddSuccess = true;
                mapHandler.updateAfterMarkAddSuccess();
                binding.addHint.setVisibility(View.GONE);
                break;
        }
    }

    public void setSearchPoi(@Nullable List<Poi> pois) {
        // The POI list is filled only from the callback handed to drawSearchPoi, so the map
        // handler decides when it appears; the lambda returns null because the callback type
        // expects a value.
        mapHandler.drawSearchPoi(pois, () -> {
            setPoiListInSearchResultPage(pois);
            return null;
        });
    }

    @Override
    public void onFocusPoi(@Nullable Poi poi) {
        L.d("receiver poi:" + poi);
        // Focusing a POI replaces the list with the bottom info layer unless global marks are on.
        binding.setBottomLayerVisible(!globalMarkEnable);
        binding.setPoi(poi);
        binding.poiList.setVisibility(View.GONE);
        // Show-more is offered only when the list holds more than one POI and the map is not in
        // mark mode.
        if (adapter != null && !mapHandler.isMarkMode() && adapter.getCount() > 1) {
            binding.showMore.setVisibility(View.VISIBLE);
        }
        if (binding.poiList.getVisibility() == View.VISIBLE) {
            adapter.setCheckedPoi(poi);
        }
    }

    @Override
    public void showMarkListDetail(@NotNull List<? extends Mark> markList) {
        MarkListActivity.start(getContext(), new ArrayList<>(markList));
    }

    @Override
    public void showMarkDetail(@NotNull Mark mark) {
        MarkShowActivity.start(getContext(), mark);
    }

    @Override
    public void showAddIcon() {
        binding.selectMarker.setVisibility(View.VISIBLE);
        if (!firstAddSuccess) {
            binding.addHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAddIcon() {
        binding.selectMarker.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAddIconTip() {
        binding.selectMarkerTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAddIconTip() {
        binding.selectMarkerTip.setVisibility(View.INVISIBLE);
        binding.addHint.setVisibility(View.GONE);
    }

    @Override
    public void globalMarkOnScreenCount(int count) {
        // Builds the hint text from the count, for example 5 gives 已标记5; Locale.CHINA fixes how
        // the digits are formatted.
        binding.markCountHint.setText(String.format(Locale.CHINA, "已标记%d", count));
    }

    @Override
    public void exitMarkMode() {
        isMarkMode = false;
        // Show-more returns only if the bottom layer is showing and the list holds more than one
        // POI; then both add controls are hidden and the popup is synced.
        if (adapter != null && binding.getBottomLayerVisible() && adapter.getCount() > 1) {
            binding.showMore.setVisibility(View.VISIBLE);
        }
        hideAddIcon();
        hideAddIconTip();
        if (popupWindow != null) {
            popupWindow.setIsMarkMode(false);
        }
    }

    @Override
    public void enterMarkMode() {
        isMarkMode = true;
        if (popupWindow != null) {
            popupWindow.setIsMarkMode(true);
        }
    }

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    private void setPoiListInSearchResultPage(@NotNull List<Poi> poiList) {
        binding.poiList.setVisibility(View.VISIBLE);
        // Caps the list at three rows: if w140dp resolves to 420 px, five POIs give 420 × 3 = 1260
        // px, two give 840 px, and an empty list gets height 0.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.w140dp);
        int height = itemHeight * Math.min(poiList.size(), 3);
        ViewGroup.LayoutParams layoutParams = binding.poiList.getLayoutParams();
        layoutParams.height = height;
        binding.poiList.setLayoutParams(layoutParams);
        // The adapter and its listener are created once; later results only replace its data.
        if (adapter == null) {
            adapter = new PoiListAdapter(poiList, getActivity());
            adapter.setOnPoiMarkListener(new PoiListAdapter.OnPoiMarkListener() {
                @Override
                public void onTryMarkPoi(Poi poi) {
                    // Marking a POI hides the list and show-more before handing the POI to the map
                    // handler.
                    binding.poiList.setVisibility(View.GONE);
                    binding.showMore.setVisibility(View.GONE);
                    mapHandler.markPoi(poi);
                }

                @Override
                public void onCheckPoi(Poi poi) {
                    mapHandler.checkPoi(poi);
                }
            });
            binding.poiList.setAdapter(adapter);
        } else {
            adapter.resetData(poiList);
        }
        // The bottom layer is hidden so the result list takes its place.
        binding.setBottomLayerVisible(false);
    }

    private void checkBottomLayerVisible() {
        // Visible when an iwcode is present and global marks are off.
        binding.setBottomLayerVisible(!TextUtils.isEmpty(binding.getIwcode()) && !globalMarkEnable);
    }

    private void showPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new HomePopupWindow(getContext());
            popupWindow.setCallback(this);
        }
        // Mark-mode state is synced on every show, since it may have changed while the popup was
        // closed.
        popupWindow.setIsMarkMode(isMarkMode);
        popupWindow.showAsDropDown(binding.more, 0, 0, 0);
    }
}
