/*
 * Collects a new map marker for a building and sends it to the server. The building comes in
 * through an intent extra, or through address selection (POI pick or grid-system build), which
 * goes through assignBuilding. Precise location, marker type, four dates and optional photos are
 * gathered through dialogs and child activities, and their results are held in fields. Location
 * and marker type are only offered once checkBuilding passes. confirm validates everything,
 * uploads any photos first and then calls saveMark, and a valid server reply finishes the screen
 * with RESULT_OK.
 */
package com.calnovia.bimgis.ui.mark;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvibex.image.selector.ImageSelector;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ApiCallBack;
import com.zalvibex.net.ParamBuilder;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.L;
import com.zalvibex.util.core.ToastUtil;
import com.google.gson.Gson;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.AppLatLng;
import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.bean.MarkType;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.bean.ServerList;
import com.calnovia.bimgis.databinding.ActivityTabmarkerBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.ui.mark.unity.UnityGltfPlayActivity;
import com.calnovia.bimgis.widget.GoBuildGridSysDialog;
import com.calnovia.bimgis.widget.ListDialog;
import com.calnovia.bimgis.widget.PhotoDialog;
import com.calnovia.bimgis.widget.PhotoSelectWidget;
import com.calnovia.bimgis.widget.PhotoUploadDialog;
import com.calnovia.bimgis.widget.TimeChooseDialog;
import com.calnovia.bimgis.widget.TypeListChooseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * 标记信息添加界面
 */
public class MarkAddActivity extends BaseActivity implements ImageSelector.OnResultListener {

    /**
     * Request codes that onActivityResult uses to tell the three child screens apart.
     */
    private static final int REQUEST_FLOOR_LATLNG = 0x112;
    private static final int REQUEST_SELECT_POI = 0x113;
    private static final int REQUEST_GRIDSYS = 0x114;

    /**
     * Intent extra key written by start(Fragment, Building, int) and read in initView.
     */
    public static final String KEY_BUILDING = "building"; //选中建筑

    /**
     * Precise point picked in the Unity screen. Null means not chosen yet, so confirm refuses to
     * save, and assignBuilding sets it back to null.
     */
    private AppLatLng appLatLng;

    private ActivityTabmarkerBinding binding;
    private TimeChooseDialog ccTimeChooseDialog;
    private Building building;

    private PhotoDialog photoDialog;
    private ListDialog<MarkType> shelfLifeDialog;
    private TypeListChooseDialog typeListChooseDialog;

    /**
     * Local photos shown in the widget. assignBuilding replaces the list with a new one instead of
     * clearing it, and the widget is handed the new list.
     */
    private List<LocalPhoto> photos = new ArrayList<>();

    private PhotoUploadDialog uploadDialog;

    /**
     * The four date fields stay empty strings until chosen, and confirm rejects saving while any
     * of them is empty.
     */
    private String ccTime = "";//出产日期
    private String saveTime = "";//保质日期
    private String fzTime = "";//放置日期
    private String njTime = "";//年间日期

    private LinearLayout llParent;

    private EditText etRoomNum;

    /**
     * Floor returned with the precise location. It is reset to 0 by assignBuilding and sent as
     * "floor".
     */
    private int floor;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_tabmarker;
    }

    @Override
    protected void setContent(int layoutResID) {
        // The data-binding object replaces a plain setContentView. Type, building and precise
        // description are all shown through it.
        binding = DataBindingUtil.setContentView(this, layoutResID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        llParent = findViewById(R.id.ll_parent);
        // Null when started with start(Context). buildingInvalid then treats it as missing, so
        // only address selection is possible.
        building = getIntent().getParcelableExtra(KEY_BUILDING);

        setAppTitle("标记点信息");
        setAppTitleBack();
        setAppTitleRight("确定", v -> confirm());

        // Delete removes the photo and rebinds the list. Add lazily creates one PhotoDialog that
        // reports back through onImageSelectResult.
        binding.photoSelect.setFunctionListener(new PhotoSelectWidget.FunctionListener() {
            @Override
            public void requestDelete(LocalPhoto photo, int position) {
                photos.remove(photo);
                binding.photoSelect.setLocalPhotos(photos);
            }

            @Override
            public void requestAdd() {
                if (photoDialog == null) {
                    photoDialog = new PhotoDialog(MarkAddActivity.this);
                    photoDialog.setOnResultListener(MarkAddActivity.this);
                }
                photoDialog.show();
            }
        });

        // The type dialog is built once. Its child callback stores the chosen child in the
        // binding, which confirm reads, and shows the parent name plus the child name for the
        // parent flagged as chosen.
        binding.markType.setOnClickListener(v -> {
            if (typeListChooseDialog == null) {
                typeListChooseDialog = new TypeListChooseDialog(this);
                typeListChooseDialog.initRlv();
                typeListChooseDialog.setChooseChild((markChild) -> {
                    binding.setMarkType(markChild);
                    List<MarkType2> list = typeListChooseDialog.getMdatas();
                    for (MarkType2 m : list) {
                        if (m.isChoosed()) {
                            binding.markTypeShow.setText(m.getPoiTypeName() + " " + markChild.getPoiTypeName());
                        }
                    }
                });
            }
            showMarkTypeDialog2();
        });

        // Precise location is only reachable after an address is set and the building is valid.
        binding.preciseLocation.setOnClickListener(v -> {
            if (checkBuilding()) {
                UnityGltfPlayActivity.start(this, building, REQUEST_FLOOR_LATLNG);
            }
        });

        // The address picker opens only while the building is null or fake.
        binding.selectAddress.setOnClickListener(v -> {
            if (buildingInvalid()) {
                PoiSelectActivity.start(this, REQUEST_SELECT_POI);
            }
        });

        // 出厂时间
        findViewById(R.id.chuchangClick).setOnClickListener(v -> showChooseTimeDialog(1));

        // 放置时间
        findViewById(R.id.fangzhitimeClick).setOnClickListener(v -> showChooseTimeDialog(2));

        // 年间时间
        findViewById(R.id.nianjianClick).setOnClickListener(v -> showChooseTimeDialog(3));

        // 保质期时间
        findViewById(R.id.baozhiClick).setOnClickListener(v -> showShelfLifeDialog());

	    binding.setBuilding(building);

        etRoomNum = findViewById(R.id.et_room_num);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is dropped entirely and is not forwarded to the photo dialog
        // either.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_FLOOR_LATLNG:
                // Location and floor arrive together and are shown at once, for example floor 3
                // appears as "3层" followed by the geo number.
                appLatLng = UnityGltfPlayActivity.getLatLng(data);
                floor = UnityGltfPlayActivity.getFloor(data);
                displayPreciseDesc();
                break;

            case REQUEST_SELECT_POI:
                // Both address routes go through assignBuilding, so location and photos are reset.
                assignBuilding(PoiSelectActivity.getData(data));
                break;

            case REQUEST_GRIDSYS:
                assignBuilding(GridSysBuildActivity.getGridSysBuilding(data));
                break;

            default:
                break;
        }

        // Every OK result is passed to the photo dialog whatever its request code.
        if (photoDialog != null) {
            photoDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed so that no window outlives the destroyed activity.
        super.onDestroy();
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
        if (shelfLifeDialog != null) {
            shelfLifeDialog.dismiss();
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
        if (goBuildGridSysDialog != null) {
            goBuildGridSysDialog.dismiss();
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MarkAddActivity.class));
    }

    /**
     * The caller receives RESULT_OK only after the server accepts the marker.
     */
    public static void start(Fragment fragment, Building building, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), MarkAddActivity.class);
        intent.putExtra(KEY_BUILDING, building);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onImageSelectResult(List<String> files, ImageSelector.OpenMode mode, int tag) {
        // Only the first file of each selection is added.
        photos.add(LocalPhoto.fromFile(files.get(0)));
        binding.photoSelect.setLocalPhotos(photos);
    }

    @Override
    public void onImageSelectError(String err) {
        ToastUtil.showToastShort(err);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
    }

    private void showChooseTimeDialog(int timeIndex) {
        // A new dialog is made on every click. Index 1, 2 or 3 selects the field and label, and
        // any other index stores nothing.
        ccTimeChooseDialog = new TimeChooseDialog(this, timeIndex);
        ccTimeChooseDialog.setConfirmCallListener(time -> {
            switch (timeIndex) {
                case 1:
                    ccTime = time;
                    ((TextView) findViewById(R.id.chuchangriqi)).setText(ccTime);
                    break;

                case 2:
                    fzTime = time;
                    ((TextView) findViewById(R.id.fangzhitimeShow)).setText(fzTime);
                    break;

                case 3:
                    njTime = time;
                    ((TextView) findViewById(R.id.nianjiantimeShow)).setText(njTime);
                    break;

                default:
                    break;
            }
        });
        ccTimeChooseDialog.show();
    }

    private void assignBuilding(Building building) {
        // Location, floor and photos belong to the previous building, so they are cleared. A fake
        // building immediately prompts the grid-system dialog.
        this.building = building;
        binding.setBuilding(this.building);

        photos = new ArrayList<>();
        binding.photoSelect.setLocalPhotos(photos);

        appLatLng = null;
        floor = 0;
        displayPreciseDesc();

        if (this.building.isFake()) {
            showGoBuildGridSysDialog();
        }
    }

     /**
      * 查询所有可用Poi的类型
      */
     private void showMarkTypeDialog2() {
         // The type list is fetched again from the server on every open. An empty list shows a
         // toast instead of the dialog.
         if(!checkBuilding()){
             return;
         }
         Call<ServerList<MarkType2>> call = Api.getService(MarkService.class).getPoiTypeList();
         new ApiCall(this,true).enqueue(call, new SimpleCallback<ServerList<MarkType2>>() {
             @Override
             public void onSuccess(@NonNull ServerList<MarkType2> response) {
                 // The dialog is filled with the server types and then shown, so a later open
                 // replaces the earlier data.
                 if (!response.isEmpty()) {
                     typeListChooseDialog.setDatas(response.getData());
                     typeListChooseDialog.show();
                 } else {
                     ToastUtil.showToastShort("没有可用标记类型");
                 }
             }
         });
     }


    /**
     * The options are built once: four fixed labels with ids 0–3, held in MarkType's gltf fields.
     * Picking index 2 stores "8年" in saveTime and shows it.
     */
    private void showShelfLifeDialog() {
        if (shelfLifeDialog == null) {
            shelfLifeDialog = new ListDialog<>(this);
		    List<MarkType> list = new ArrayList<>();
		    for (int i = 0; i < 4; i++) {
			    MarkType markType = new MarkType();
			    markType.setGltfId(i);
			    switch (i) {
				    case 0:
					    markType.setGltfName("5年");
					    break;
				    case 1:
					    markType.setGltfName("6年");
					    break;
				    case 2:
					    markType.setGltfName("8年");
					    break;
				    case 3:
					    markType.setGltfName("10年");
					    break;
			    }
			    list.add(markType);
		    }

		    shelfLifeDialog.setOptions(list);
            shelfLifeDialog.setOnConfirmListener((m, position) -> {
                if (m != null) {
	                saveTime = m.getGltfName();
	                ((TextView) findViewById(R.id.baozhitimeShow)).setText(saveTime);
                }
            });
        }
        shelfLifeDialog.show();
        // The title is set on every show, after show has been called.
        shelfLifeDialog.setDialogTitle("选择保质期");
    }

    /**
     * Passes only if the address text is non-empty and the building is non-null and not fake. An
     * invalid building also opens the grid-system prompt.
     */
    private boolean checkBuilding() {
        if (TextUtils.isEmpty(binding.address.getText().toString())) {
            ToastUtil.showToastShort("请先选择地址");
            return false;
        }
        boolean buildingInvalid = buildingInvalid();
        if (buildingInvalid) {
            showGoBuildGridSysDialog();
        }
        return !buildingInvalid;
    }

    private boolean buildingInvalid() {
        // A fake building counts as invalid, just like a missing one.
        return building == null || building.isFake();
    }

    /**
     * Created lazily once. Its listener reads the building field when clicked, so it uses the
     * current building.
     */
    private GoBuildGridSysDialog goBuildGridSysDialog;

    private void showGoBuildGridSysDialog() {
        if (goBuildGridSysDialog == null) {
            goBuildGridSysDialog = new GoBuildGridSysDialog(this);
            goBuildGridSysDialog.setListener(() -> GridSysBuildActivity.start(MarkAddActivity.this, building,
                    REQUEST_GRIDSYS));
        }
        goBuildGridSysDialog.show();
    }

    private void displayPreciseDesc() {
        // With no location the description is cleared to an empty string.
        if (appLatLng != null) {
            binding.setPreciseDesc(floor + "层" + appLatLng.getFixGeoNum());
        } else {
            binding.setPreciseDesc("");
        }
    }

    // ==================================添加
    private void confirm() {
        // Checks run in order: building, type, dates, location. The first failure shows its toast
        // and stops.
        if (!checkBuilding()) {
            return;
        }

        final MarkType2.MarkChild markType = binding.getMarkType();
        if (markType == null) {
            ToastUtil.showToastShort("请选择标记类型");
            return;
        }

        if (TextUtils.isEmpty(ccTime) || TextUtils.isEmpty(fzTime) || TextUtils.isEmpty(njTime) || TextUtils.isEmpty(saveTime)) {
            ToastUtil.showToastShort("请选择日期");
            return;
        }

        if (appLatLng == null) {
            ToastUtil.showToastShort("请选择精细位置");
            return;
        }

        // Without photos the marker is saved directly with null image paths.
        if (Checker.isEmpty(photos)) {
            saveMark(null, markType);
            return;
        }

        // The upload listener is built once, so it reads the type chosen when the upload finishes,
        // not the one of the first confirm.
        if (uploadDialog == null) {
            uploadDialog = new PhotoUploadDialog(this);
            uploadDialog.setListener(new PhotoUploadDialog.SimpleListener() {
                @Override
                public void onFinish(List<String> paths, int failedCount) {
                    L.d(new Gson().toJson(paths));
                    // Saves with the paths the upload returned, whatever failedCount says.
                    saveMark(paths, binding.getMarkType());
                }
            });
        }
        uploadDialog.uploadLocalPhoto(photos);
    }

    private void saveMark(@Nullable List<String> paths, MarkType2.MarkChild markType) {
        // Images are sent as a JSON array string, or null when there are no paths. The remark is
        // the room-number field text, and lng/lat come from the precise point.
        HashMap<String, Object> params = ParamBuilder.create()
                .put("sceneId", building.getSceneId())
                .put("floor", floor)
                .put("poiTypeId", markType.getPoiTypeId())
                .put("images", Checker.isEmpty(paths) ? null : new Gson().toJson(paths))
                .put("productDate", ccTime)
                .put("expirationDate", saveTime)

                .put("putDate", fzTime)
			    .put("checkDate", njTime)
	            .put("remark",etRoomNum.getText().toString())

                .put("lng", appLatLng.getLng())
                .put("lat", appLatLng.getLat())
                .build();

        Call<BaseObj> call = Api.getService(MarkService.class).saveMark(params);
        ApiCall apiCall = new ApiCall(this);
        apiCall.enqueue(call, new ApiCallBack<BaseObj>() {
            @Override
            public void onSuccess(@NonNull BaseObj response) {
                // Only a valid reply ends the screen. Otherwise the server's message is shown and
                // the form stays open for another try.
                if (response.isValid()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToastShort(response.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable Throwable error) {
                // Transport failures are logged and reported with a generic network-error toast.
                L.e(error);
                ToastUtil.showToastShort("网络错误");
            }
        });
    }
}
