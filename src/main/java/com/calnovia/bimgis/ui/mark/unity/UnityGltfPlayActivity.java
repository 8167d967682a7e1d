/*
 * Hosts the 3D player and swaps two overlays over it. realOnCreate inflates the layout and finds
 * the player and the overlay container. Once the player has been created,
 * afterUnityGltfPlayerOnCreate builds a shared OverlayData and both overlays, then shows the
 * floor-select overlay with the launching intent. Overlays hand over to each other through
 * switchOverlay. The precise overlay ends the flow through confirmPreciseLocation, which puts the
 * picked position and the floor into the result. The start overloads build the launch intent, and
 * getLatLng and getFloor read the result with the same keys.
 */
package com.calnovia.bimgis.ui.mark.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseAppUnityGltfActivity;
import com.calnovia.bimgis.bean.AppLatLng;
import com.calnovia.bimgis.bean.BIMBuilding;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.GridBuilding;
import com.calnovia.bimgis.bean.Mark;
import com.pelrenex.unitygltf.UnityGltfPlayer;
import com.pelrenex.unitygltf.WGS84Pos;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.ToastUtil;

/**
 * 精细位置: the building's 3D scene with the floor-select overlay, then the precise-select overlay
 * for picking a grid cell. Returns the picked position (lat/lng with its geo code) and the floor.
 */
public class UnityGltfPlayActivity extends BaseAppUnityGltfActivity {

    /**
     * The same keys are written by confirmPreciseLocation and read by getLatLng and getFloor.
     * KEY_FLOOR is also read from the intent passed to switchOverlay.
     */
    private static final String KEY_LATLNG = "latLng";
    private static final String KEY_FLOOR = "floor";
    /** Request code PreciseSelectOverlay opens the drawing screen with */
    private static final int REQUEST_PRECISE_PROJECTION_EDIT = 274;

    private UnityGltfPlayer player;
    private FrameLayout overlayContainer;
    private OverlayData overlayData;
    private FloorSelectOverlay floorSelectOverlay;
    private PreciseSelectOverlay preciseSelectOverlay;
    private Overlay current;
    /** The floor the precise selection was started for */
    private int floor;

    @Override
    protected void realOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_unitygltfplay);
        // AssignUnityGltfPlayer returns this field, so the lookup has to have run before the
        // player is requested.
        player = findViewById(R.id.unityGltfPlayer);
        overlayContainer = findViewById(R.id.overlayContainer);
    }

    @Override
    protected UnityGltfPlayer AssignUnityGltfPlayer() {
        return player;
    }

    @Override
    protected void afterUnityGltfPlayerOnCreate() {
        // Both overlays share one OverlayData, and onDestroy releases it after the two overlays.
        overlayData = new OverlayData(new ApiCall(this));
        floorSelectOverlay = new FloorSelectOverlay(this, overlayContainer, player, overlayData);
        preciseSelectOverlay = new PreciseSelectOverlay(this, overlayContainer, player, overlayData);
        current = floorSelectOverlay;
        // The launching intent carries the building and, when started from a mark, the mark's
        // model id.
        current.show(getIntent());
    }

    /**
     * Leaves the overlay shown for the one of the given type; a non-null intent gives it new data.
     */
    void switchOverlay(Overlay.Type type, Intent intent) {
        // Any type other than FloorSelect selects the precise overlay.
        Overlay target = type == Overlay.Type.FloorSelect ? floorSelectOverlay : preciseSelectOverlay;
        if (intent != null && type == Overlay.Type.PreciseSelect) {
            // Updated only when switching to the precise overlay with an intent; a missing extra
            // gives 0. Switching back to floor select keeps the previous value.
            floor = intent.getIntExtra(KEY_FLOOR, 0);
        }
        // Hiding first lets the old overlay save its state and remove its view before the new one
        // is added and loaded.
        current.hide();
        current = target;
        target.show(intent);
    }

    /**
     * Returns the cell picked in the precise overlay to the caller.
     */
    public void confirmPreciseLocation() {
        // Call only after a cell has been picked, since pos and getGeoNum() are used without
        // checks.
        WGS84Pos pos = preciseSelectOverlay.getWgS84Pos();
        AppLatLng latLng = new AppLatLng();
        latLng.setLat(pos.getLat());
        latLng.setLng(pos.getLng());
        latLng.setGeoNum(preciseSelectOverlay.getGeoNum().getGeoNum());
        Intent data = new Intent();
        data.putExtra(KEY_LATLNG, latLng);
        data.putExtra(KEY_FLOOR, floor);
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK with
        // the data.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Building building = preciseSelectOverlay.getBuilding();
        // A saved floor plan changes the building's floorPlanUrl: reload it so the plan is drawn.
        if (requestCode == REQUEST_PRECISE_PROJECTION_EDIT && resultCode == RESULT_OK && building instanceof GridBuilding) {
            // On success, only a grid building replaces the precise overlay's building; a BIM
            // answer is ignored.
            overlayData.requestBuildingData(building.getSceneId(), building.getSceneType(), new OverlayData.BuildingCallback() {
                @Override
                public void onBIMBuilding(BIMBuilding bimBuilding) {
                }

                @Override
                public void onGridBuilding(GridBuilding gridBuilding) {
                    preciseSelectOverlay.setBuilding(gridBuilding);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Shows a short network-error toast.
                    ToastUtil.showToastShort("网络错误");
                }

                @Override
                public void onServerError(String msg) {
                    ToastUtil.showToastShort(msg);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // overlayData is null only when afterUnityGltfPlayerOnCreate never ran, and then the
        // overlays do not exist either.
        if (overlayData != null) {
            floorSelectOverlay.onDestroy();
            preciseSelectOverlay.onDestroy();
            overlayData.onDestroy();
        }
        super.onDestroy();
    }

    public static void start(Activity activity, Building building, int requestCode) {
        Intent intent = new Intent(activity, UnityGltfPlayActivity.class);
        intent.putExtra(FloorSelectOverlay.KEY_BUILDING, building);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The mark's scene, with the mark to pick out among the scene's marks.
     */
    public static void start(Activity activity, Mark mark, int requestCode) {
        Intent intent = new Intent(activity, UnityGltfPlayActivity.class);
        // Mark.convert turns the mark into the building extra that FloorSelectOverlay reads. The
        // model id picks out this mark among the scene's marks.
        intent.putExtra(FloorSelectOverlay.KEY_BUILDING, Mark.convert(mark));
        intent.putExtra(FloorSelectOverlay.KEY_MARK_MODEL_ID, mark.getModelId());
        activity.startActivityForResult(intent, requestCode);
    }

    public static AppLatLng getLatLng(Intent data) {
        return data.getParcelableExtra(KEY_LATLNG);
    }

    public static int getFloor(Intent data) {
        // Returns 0 when the extra is absent, the same default used in switchOverlay.
        return data.getIntExtra(KEY_FLOOR, 0);
    }
}
