/*
 * Lets the user pick a place on a map or in a list and turns it into a Building returned to the
 * caller. PoiMapHandler runs POI searches for the visible map and reports back through
 * ActionListener: search start and end drive the loading dialog, results fill the list, and marker
 * taps select rows. The adapter's selectId links list selection and map selection. Confirming
 * converts the chosen POI to WGS84 and asks the server for a building there. If there is none, a
 * FakeBuilding made from the POI must first get a valid IWCode before it is returned under
 * KEY_BUILDING.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.zalvibex.adapter.AbsAdapter;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ApiCallBack;
import com.zalvibex.net.LoadingDialog;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.InputMethodUtil;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.IWCode;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.net.MapService;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.ui.mark.util.PoiMapHandler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

public class PoiSelectActivity extends BaseActivity implements PoiMapHandler.ActionListener {
    private static final String KEY_BUILDING = "building";
    MapView mapView;
    private ListView list;
    private Adapter adapter;
    private static final int REQUEST_SEARCH = 0x112;
    private LoadingDialog loadingDialog;
    private PoiMapHandler poiMapHandler;
    /**
     * Kept in fields because the asynchronous callbacks started from confirm() read them after it
     * returns.
     */
    private PoiItem selectPoiItem;
    private LatLonPoint selectPoint;
    /**
     * Level argument sent with every IWCode request.
     */
    private static final int DEFAULT_IWCODE_LEVEL = 18;


    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.cancel).setOnClickListener(view -> cancel());
        findViewById(R.id.confirm).setOnClickListener(view -> confirm());
        findViewById(R.id.resetCamera).setOnClickListener(v -> poiMapHandler.resetCamera());

        list = findViewById(R.id.list);
        findViewById(R.id.search).setOnClickListener(view -> goSearch());
        mapView = findViewById(R.id.map);
        // MapView must get onCreate with the saved state before use. The lifecycle overrides below
        // forward resume, pause, save and destroy to it.
        mapView.onCreate(savedInstanceState);
        poiMapHandler = new PoiMapHandler(mapView, findViewById(R.id.compass));
        poiMapHandler.setActionListener(this);
    }


    @Override
    protected void firstOnResume(boolean first) {
        // Only the first resume searches around the current map view. Later resumes, such as
        // returning from the search screen, keep the list as it is.
        if (first)
            poiMapHandler.searchByMapView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        poiMapHandler.destroy();
        mapView.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is closed before the map pauses, so it does not stay up over the next
        // screen.
        InputMethodUtil.closeInputMethodIfVisible(list);
        mapView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the search screen replace the list and are also pushed to the map handler
        // (searchNext true). Map-driven results from onPoiSearchResult are not pushed back.
        if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK) {
            List<PoiItem> result = PoiSelectSearchActivity.getResult(data);
            setPoiSearchResultList(result, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public void onPoiSearchResult(@Nullable PoiResult poiResult) {
        // A null result or an empty POI list gives an empty list, which clears the rows.
        List<PoiItem> poiItems = new ArrayList<>();
        if (poiResult != null && !Checker.isEmpty(poiResult.getPois()))
            poiItems.addAll(poiResult.getPois());
        setPoiSearchResultList(poiItems, false);
    }

    @Override
    public void onSearchStart() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onSearchEnd() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onPoiMarkerSelect(@NotNull PoiItem poiItem) {
        // adapter is created only in setPoiSearchResultList, so a result list must have been shown
        // before a marker tap arrives.
        adapter.selectId = poiItem.getPoiId();
        List<PoiItem> data = adapter.getData();
        // Moves the tapped POI to the top: with rows [A, B, C], tapping C gives [C, A, B].
        // contains and remove rely on PoiItem equality. notifyDataSetChanged runs even when the
        // item is not in the list, so the check marks follow the new selectId.
        if (data != null && data.contains(poiItem)) {
            data.remove(poiItem);
            data.add(0, poiItem);
            adapter.resetData(data);
        }
        adapter.notifyDataSetChanged();
    }

    private class Adapter extends AbsAdapter<PoiItem, Adapter.Holder> {
        /**
         * The empty string means no selection. It is compared with POI ids through
         * TextUtils.equals and written both by row clicks and by marker taps.
         */
        String selectId = "";

        @Override
        protected void bindView(int position, int viewType, @NonNull Holder holder, @NonNull PoiItem data, boolean isSelected) {
            holder.show(data, position);
        }

        @NonNull
        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_poisearch2, parent, false));
        }

        Adapter(Context context) {
            super(context);
        }

        @Nullable
        PoiItem getSelectItem() {
            List<PoiItem> data = getData();
            if (Checker.isEmpty(data))
                return null;
            for (PoiItem poiItem :
                    data) {
                if (TextUtils.equals(poiItem.getPoiId(), selectId)) {
                    return poiItem;
                }
            }
            return null;
        }

        private class Holder extends AbsAdapter.ViewHolder {
            private TextView poi;
            private TextView address;
            private ImageView checkState;

            Holder(View itemView) {
                super(itemView);
                poi = itemView.findViewById(R.id.poi);
                address = itemView.findViewById(R.id.address);
                checkState = itemView.findViewById(R.id.check);
                // Reads the id and position from tags that show() refreshes on each bind, because
                // holders are reused across rows. Clicking the row that is already selected does
                // nothing. Otherwise the selection moves, the map highlights that POI, and the
                // rows redraw.
                itemView.setOnClickListener(v -> {
                    String poiId = (String) poi.getTag();
                    int index = (int) address.getTag();
                    if (!TextUtils.equals(poiId, selectId)) {
                        selectId = poiId;
                        PoiItem poiItem = getItem(index);
                        poiMapHandler.selectPoiItem(poiItem);
                        notifyDataSetChanged();
                    }
                });
            }

            void show(PoiItem item, int index) {
                poi.setText(item.getTitle());
                address.setText(item.getSnippet());
                address.setTag(index);
                poi.setTag(item.getPoiId());
                // Only the row whose id equals selectId shows the check mark.
                checkState.setVisibility(TextUtils.equals(item.getPoiId(), selectId) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void setPoiSearchResultList(List<PoiItem> poiItems, boolean searchNext) {
        // The adapter is created lazily, on the first results from either the map or the search
        // screen.
        if (adapter == null) {
            adapter = new Adapter(this);
            list.setAdapter(adapter);
        }
        adapter.resetData(poiItems);
        if (searchNext) {
            // Passes the adapter's stored list, which later reordering in onPoiMarkerSelect works
            // on.
            poiMapHandler.setSearchResult(adapter.getData());
        }
    }

    private void goSearch() {
        PoiSelectSearchActivity.start(this, REQUEST_SEARCH);
    }

    private void confirm() {
        // No results were ever shown, so there is nothing to choose from.
        if (adapter == null) {
            ToastUtil.showToastShort("请选择一个地址");
        } else {
            selectPoiItem = adapter.getSelectItem();
            if (selectPoiItem == null) {
                ToastUtil.showToastShort("请选择一个地址");
                return;
            }
            ApiCall apiCall = new ApiCall(this);
            selectPoint = selectPoiItem.getLatLonPoint();
            // The POI's coordinates are converted to WGS84 before the server query, which takes
            // longitude first.
            LatLng latlng = poiMapHandler.convertToWGS84(selectPoint);
            apiCall.enqueue(Api.getService(MarkService.class).getBimByLocation(latlng.longitude, latlng.latitude),
                    new SimpleBaseObjCallback<ServerObj<Building>>() {
                        @Override
                        protected void onObj(ServerObj<Building> data) {
                            Building building = data.getData();
                            // A null or empty building falls back to a FakeBuilding built from the
                            // POI. A real building is returned at once without an IWCode request.
                            if (building == null || building.isEmpty()) {
                                requestIWCodeThenSetResult(new Building.FakeBuilding(selectPoiItem), latlng);
                            } else
                                setMyResult(building);
                        }
                    });
        }

    }

    private void requestIWCodeThenSetResult(Building.FakeBuilding building, LatLng latlng) {
        // Uses the same WGS84 coordinates as the building query, longitude before latitude.
        Call<IWCode> iwCodeCall = Api.getService(MapService.class)
                .getIWCode(DEFAULT_IWCODE_LEVEL, latlng.longitude, latlng.latitude);
        new ApiCall(this).enqueue(iwCodeCall, new ApiCallBack<IWCode>() {
            @Override
            public void onSuccess(@NonNull IWCode data) {
                // Only a valid code completes the result. An invalid one shows the server's error
                // text and leaves the screen open, so the user can confirm again.
                if (data.isValid()) {
                    building.setIwcode(data.getIwcode());
                    // The centre uses the POI's own coordinates from selectPoint rather than the
                    // converted WGS84 point. LatLng takes latitude first.
                    building.setFakeBuildingCenter(new LatLng(selectPoint.getLatitude(), selectPoint.getLongitude()));
                    building.setLocalIWCode(data);
                    setMyResult(building);
                } else {
                    ToastUtil.showToastShort(data.getServer_error());
                }
            }

            @Override
            public void onFailure(@android.support.annotation.Nullable Throwable e) {
                // A network failure is logged and shown as a toast; the screen stays open.
                L.e(e != null ? e.getMessage() : "");
                ToastUtil.showToastShort("网络错误");
            }
        });
    }


    /**
     * Both the real and the fake building leave through here; callers read them back with
     * getData().
     */
    private void setMyResult(Building data) {
        Intent intent = new Intent();
        intent.putExtra(KEY_BUILDING, data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void cancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public static Building getData(Intent data) {
        // Gives null when the Intent carries no building, for example after cancel().
        return data.getParcelableExtra(KEY_BUILDING);
    }

    public static void start(Activity context, int requestId) {
        Intent intent = new Intent(context, PoiSelectActivity.class);
        context.startActivityForResult(intent, requestId);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_poiselect;
    }

}
