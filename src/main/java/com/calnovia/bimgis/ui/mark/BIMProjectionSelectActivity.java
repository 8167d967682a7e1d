/*
 * Map screen where the user outlines a building's projection boundary as a list of LatLng points.
 * start() passes the building and an optional existing boundary. initView gives both to a
 * ProjectionMapHandler, then fetches nearby BIM buildings around the building's local IWCode
 * centre and has the handler draw them. The handler asks to delete control points through
 * tryDeleteCtrlPoint, which goes through a confirmation dialog. Confirm returns the handler's
 * points under RESULT, which getData reads back. MapView lifecycle calls are forwarded from the
 * activity.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.IWCode;
import com.calnovia.bimgis.bean.ServerList;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.ui.mark.util.ProjectionMapHandler;
import com.calnovia.bimgis.widget.ConfirmDialog;
import com.calnovia.bimgis.widget.ProjectionHintDialog;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Bim模型投影边界选择
 */
public class BIMProjectionSelectActivity extends BaseActivity implements ProjectionMapHandler.ActionListener {

    /**
     * Public key for the returned points; callers read it through getData.
     */
    public static final String RESULT = "RESULT";
    private static final String KEY_BUILDING = "building";
    private static final String KEY_PROJECTION = "projection";
    /**
     * Sent as the level argument of getGridBimList together with the building's centre
     * coordinates.
     */
    public static final int LEVEL = 16;

    private ConfirmDialog confirmDeleteDialog;
    private ProjectionHintDialog hintDialog;
    private ProjectionMapHandler handler;
    private Marker wantToDeleteMarker;

    MapView map;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_bimprojectionselect;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("建筑范围选择");
        setAppTitleBack();
        setAppTitleRight("确定", v -> confirm());

        map = findViewById(R.id.map);
        // The map view is given the saved state before any other use; onSaveInstanceState below
        // stores that state.
        map.onCreate(savedInstanceState);
        Building building = getIntent().getParcelableExtra(KEY_BUILDING);
        // Null when start() got a null or empty list, because the extra is only put for a
        // non-empty one.
        ArrayList<LatLng> existingProjection = getIntent().getParcelableArrayListExtra(KEY_PROJECTION);
        handler = new ProjectionMapHandler(map, findViewById(R.id.compass), building, existingProjection);
        handler.setListener(this);
        // After this, hintDialog is never null, which lets onDestroy dismiss it without a check.
        if (hintDialog == null) {
            hintDialog = new ProjectionHintDialog(this);
        }
        ApiCall call = new ApiCall(this);
        // The building from the intent is used directly; start() marks it @NonNull, and a missing
        // extra would fail here.
        IWCode iwCode = building.getLocalIWCode();
        call.enqueue(Api.getService(MarkService.class)
                        .getGridBimList(iwCode.getCenterLng(), iwCode.getCenterLat(), LEVEL),
                new SimpleBaseObjCallback<ServerList<Building>>() {
                    @Override
                    protected void onObj(ServerList<Building> buildingServerList) {
                        // Neighbouring buildings are drawn whenever the response arrives, separate
                        // from the user's own editing.
                        handler.drawExistingBIMProjection(buildingServerList.getData());
                    }
                });
    }

    @Override
    protected void firstOnResume(boolean isFistEnter) {
        super.firstOnResume(isFistEnter);
        // The hint is shown only on the first resume, not when returning to the screen.
        if (isFistEnter) {
            hintDialog.show();
        }
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        map.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        map.onDestroy();
        super.onDestroy();
        if (confirmDeleteDialog != null) confirmDeleteDialog.dismiss();
        // Relies on initView having created the hint dialog.
        hintDialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        map.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void tryDeleteCtrlPoint(@NotNull Marker marker) {
        // The marker goes into a field because the dialog and its callback are built once; at
        // confirm time the callback reads this field, so it deletes the latest marker, not the
        // first one.
        wantToDeleteMarker = marker;
        if (confirmDeleteDialog == null) {
            confirmDeleteDialog = new ConfirmDialog(this, "删除控制点",
                    () -> {
                        handler.confirmDelete(wantToDeleteMarker);
                        confirmDeleteDialog.dismiss();
                    });
        }
        confirmDeleteDialog.show();
    }


    private void confirm() {
        List<LatLng> result = handler.getProjections();
        Intent intent = new Intent();
        // Copied into an ArrayList because the intent extra needs that type.
        intent.putParcelableArrayListExtra(RESULT, new ArrayList<>(result));
        setResult(RESULT_OK, intent);
        finish();
    }

    public static List<LatLng> getData(Intent result) {
        // Returns null if the result intent carries no RESULT extra.
        return result.getParcelableArrayListExtra(RESULT);
    }

    public static void start(Activity activity, int requestCode, @NonNull Building building, @Nullable List<LatLng> existingProjection) {
        Intent intent = new Intent(activity, BIMProjectionSelectActivity.class);
        intent.putExtra(KEY_BUILDING, building);
        // An empty list is left out, so the receiving screen sees null rather than an empty
        // boundary.
        if (!Checker.isEmpty(existingProjection)) {
            intent.putExtra(KEY_PROJECTION, new ArrayList<>(existingProjection));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
