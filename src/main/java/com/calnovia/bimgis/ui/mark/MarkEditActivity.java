/*
 * Edits an existing Mark passed in the launching Intent. initView fills the bound views, the photo
 * list, the location and four date strings from that mark. Pickers then change those fields: a
 * type dialog filled from a server list, date dialogs, a shelf-life list, a location screen that
 * answers through onActivityResult, and a photo dialog that answers through
 * ImageSelector.OnResultListener. The title-bar confirm button opens a confirmation dialog.
 * confirmGo then validates, uploads any photos through PhotoUploadDialog, and saveMark sends every
 * field to MarkService.editMark, finishing with RESULT_OK when the response is valid.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.calnovia.bimgis.consts.AppConsts;
import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.MarkType;
import com.calnovia.bimgis.bean.MarkType2;
import com.calnovia.bimgis.bean.ServerList;
import com.calnovia.bimgis.databinding.ActivityTabmarkerEditBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.ui.mark.unity.UnityGltfPlayActivity;
import com.calnovia.bimgis.widget.ConfirmDialg;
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

public class MarkEditActivity extends BaseActivity implements ImageSelector.OnResultListener {
    /**
     * Intent extra key: start stores the Mark under it and initView reads it back.
     */
    private static final String MARK = "mark";
    ActivityTabmarkerEditBinding binding;
    private ConfirmDialg confirmDialg;
    /**
     * Request code for the location screen; onActivityResult hands every other result to the photo
     * dialog.
     */
    private static final int REQUEST_FLOOR_LATLNG = 274;
    /**
     * Location sent by saveMark as lat/lng; seeded from the mark in initView and replaced by a
     * successful location result.
     */
    private AppLatLng appLatLng;
    private PhotoDialog photoDialog;
private PhotoUploadDialog uploadDialog;

    /**
     * Photos shown by the widget and later uploaded; initView replaces this list, the add and
     * delete callbacks change it, and its size is the bound photo count.
     */
    private List<LocalPhoto> photos = new ArrayList<>();
    private Mark mark;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_tabmarker_edit;
    }

    @Override
    protected void setContent(int layoutResID) {
        binding = DataBindingUtil.setContentView(this, layoutResID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Everything below dereferences mark, so callers must launch through start with a non-null
        // Mark.
        mark = getIntent().getParcelableExtra(MARK);

        setAppTitle("标记点信息");
        setAppTitleBack();
        setAppTitleRight("确定", v -> {
                confirmBefor();
        });

        binding.photoSelect.setFunctionListener(new PhotoSelectWidget.FunctionListener() {
            @Override
            public void requestDelete(LocalPhoto localPhoto, int position) {
                // Removes by object, then hands the list back to the widget and refreshes the
                // count so both stay in step with photos.
                photos.remove(localPhoto);
                binding.photoSelect.setLocalPhotos(photos);
                updatePhotoCount();
            }

            @Override
            public void requestAdd() {
                // Built once and reused; picked images come back through onImageSelectResult
                // because this activity is its result listener.
                if(photoDialog==null){
                    photoDialog=new PhotoDialog(MarkEditActivity.this);
                    photoDialog.setOnResultListener(MarkEditActivity.this);
                }
                photoDialog.show();
            }
        });

        binding.markType.setOnClickListener(v -> {
            // The type dialog and its callback are set up once. The chosen child goes into the
            // binding, where confirmGo reads it.
            if (typeListChooseDialog == null) {
                typeListChooseDialog=new TypeListChooseDialog(this);
                typeListChooseDialog.initRlv();
                typeListChooseDialog.setChooseChild(new TypeListChooseDialog.TypeListChooseData() {
                    @Override
                    public void choosedTypeitem(MarkType2.MarkChild child) {
                        binding.setMarkChild(child);

                        List<MarkType2> parents=typeListChooseDialog.getMdatas();
                        // The label is written for each parent flagged as chosen, so if several
                        // are flagged the last one wins.
                        for (MarkType2 t:parents) {
                            if(t.isChoosed()){
                                binding.markTypeShow.setText(t.getPoiTypeName()+" "+child.getPoiTypeName());
                            }
                        }
                    }
                });
            }
            // Runs on every click, so the type list is fetched from the server again each time the
            // dialog opens.
            showMarkTypeDialog2();
        });

        binding.preciseLocation.setOnClickListener(v -> {
            // The chosen floor and coordinates come back in onActivityResult under
            // REQUEST_FLOOR_LATLNG.
            UnityGltfPlayActivity.start(this, mark, REQUEST_FLOOR_LATLNG);
        });

        // Seeds the binding with the mark's current type, so confirmGo's type check passes even if
        // the type dialog is never opened.
        MarkType2.MarkChild child=new MarkType2.MarkChild();
        child.setPoiTypeId(mark.getPoiTypeId());
        child.setPoiTypeName(mark.getPoiTypeName());
        binding.setMarkChild(child);

        // Replaces the photos field; the widget, the count and any later upload all use this new
        // list.
        photos= LocalPhoto.convert(mark.getImages());
        Log.i("Info","==============photos1111="+new Gson().toJson(photos));
        binding.photoSelect.setLocalPhotos(photos);

        updatePhotoCount();

        binding.setMark(mark);
        // Seeded from the mark, so confirmGo's location check passes without visiting the location
        // screen.
        appLatLng = new AppLatLng();
        appLatLng.setLat(mark.getLat());
        appLatLng.setLng(mark.getLng());
        appLatLng.setGeoNum(mark.getIwcode());

        // confirmGo refuses to save while any of these four is empty; TextUtils.isEmpty also
        // treats null as empty.
        ccTime=mark.getProductDate();
        fzTime=mark.getPutDate();
        njTime=mark.getCheckDate();
        saveTime=mark.getExpirationDate();

        ((TextView)findViewById(R.id.chuchangriqi)).setText(ccTime);
        ((TextView)findViewById(R.id.baozhitimeShow)).setText(saveTime);
        ((TextView)findViewById(R.id.fangzhitimeShow)).setText(fzTime);
        ((TextView)findViewById(R.id.nianjiantimeShow)).setText(njTime);
        ((TextView)findViewById(R.id.markTypeShow)).setText(mark.getPoiParentTypeName()+" "+mark.getPoiTypeName());

        Log.i("Info","========"+ccTime +  " " + saveTime + " " + fzTime + " " + njTime+" "+mark.getPoiTypeName());


        // Codes 1, 2 and 3 tell showChooseTimeDialog which date field to write.
        findViewById(R.id.chuchangClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTimeDialog(1);//生产日期
            }
        });
        findViewById(R.id.fangzhitimeClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTimeDialog(2);//放置日期
            }
        });

        findViewById(R.id.nianjianClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseTimeDialog(3);//年检日期
            }
        });

        findViewById(R.id.baozhiClick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shelf life is picked from a fixed list of periods rather than from a date
                // dialog.
                showShelfLifeDialog();//保质期
            }
        });
        // Its text is sent by saveMark as the remark.
        etRoomNum=findViewById(R.id.et_room_num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a successful location result updates the location. Every other result, including a
        // cancelled location request, goes to the photo dialog if it exists.
        if(requestCode == REQUEST_FLOOR_LATLNG && resultCode==RESULT_OK){
            //更新楼层数据到Mark  及位置信息
            //更新用户输入的经纬度
            appLatLng = UnityGltfPlayActivity.getLatLng(data);
            // The floor is stored on the mark itself because saveMark reads mark.getFloor().
            mark.setFloor(UnityGltfPlayActivity.getFloor(data));
            binding.preciseLocationShow.setText(mark.getFloor() + "层" + appLatLng.getFixGeoNum());
        }else{
            if(photoDialog!=null)photoDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed only if it was ever created.
        if(photoDialog!=null) photoDialog.dismiss();
        if(typeListChooseDialog!=null) typeListChooseDialog.dismiss();
        if(uploadDialog!=null)uploadDialog.dismiss();
    }

    TypeListChooseDialog typeListChooseDialog;
    private TimeChooseDialog ccTimeChooseDialog;
    private String ccTime="";//出厂日
    private String saveTime="";//保质期
    private String fzTime="";//放置日期
    private String njTime="";//年检日期

    @Override
    public void onImageSelectResult(List<String> paths, ImageSelector.OpenMode openMode, int cropImagePosition) {
        // Only the first path is taken, so each selection adds one photo.
        photos.add(LocalPhoto.fromFile(paths.get(0)));
        binding.photoSelect.setLocalPhotos(photos);
        updatePhotoCount();
        Log.i("Info","==============photos3333="+new Gson().toJson(photos));
    }

    @Override
    public void onImageSelectError(String message) {
        ToastUtil.showToastShort(message);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showChooseTimeDialog(int type) {
        // A new dialog is built on each call. Its callback captures type, so it writes only that
        // field; any other type changes nothing.
        ccTimeChooseDialog=new TimeChooseDialog(this,type);
        ccTimeChooseDialog.setConfirmCallListener(new TimeChooseDialog.ConfirmCallListener() {
            @Override
            public void confirmCall(String checkTime) {
                switch (type){
                    case 1:
                        ccTime=checkTime;
                        ((TextView)findViewById(R.id.chuchangriqi)).setText(ccTime);
                        break;
                    case 2:
                        fzTime=checkTime;
                        ((TextView)findViewById(R.id.fangzhitimeShow)).setText(fzTime);
                        break;
                    case 3:
                        njTime=checkTime;
                        ((TextView)findViewById(R.id.nianjiantimeShow)).setText(njTime);
                        break;

                }

            }
        });
        ccTimeChooseDialog.show();
    }


    private ListDialog<MarkType> shelfLifeDialog;
    private void showShelfLifeDialog() {
        // Built once with four options, ids 0 to 3. Confirming stores the option's name text in
        // saveTime, which saveMark sends as expirationDate.
        if (shelfLifeDialog == null) {
            shelfLifeDialog = new ListDialog<>(this);
            List<MarkType> options = new ArrayList<>();
            for (int t=0;t<4;t++) {
                MarkType option = new MarkType();
                option.setGltfId(t);

                switch (t){
                    case 0:
                        option.setGltfName("5年");
                        break;
                    case 1:
                        option.setGltfName("6年");
                        break;
                    case 2:
                        option.setGltfName("8年");
                        break;
                    case 3:
                        option.setGltfName("10年");
                        break;

                }
                options.add(option);
            }
            shelfLifeDialog.setOptions(options);
            shelfLifeDialog.setOnConfirmListener(new ListDialog.OnConfirmListener<MarkType>() {
                @Override
                public void onConfirm(MarkType data, int position) {
                    if (data != null) {
                        saveTime=data.getGltfName();
                        ((TextView)findViewById(R.id.baozhitimeShow)).setText(saveTime);
                    }
                }
            });
        }
        // The title is set on every show, after the dialog is displayed.
        shelfLifeDialog.show();
        shelfLifeDialog.setDialogTitle("选择保质期");
    }

    private void showMarkTypeDialog2() {
        // An empty server list shows a toast and leaves the dialog closed.
        Call<ServerList<MarkType2>> call = Api.getService(MarkService.class).getPoiTypeList();
        new ApiCall(this, true).enqueue(call, new SimpleCallback<ServerList<MarkType2>>() {
            @Override
            public void onSuccess(@NonNull ServerList<MarkType2> serverList) {
                if (!serverList.isEmpty()) {
                    typeListChooseDialog.setDatas(serverList.getData());
                    typeListChooseDialog.show();
                } else {
                    ToastUtil.showToastShort("没有可用标记类型");
                }
            }
        });
    }

    /**
     * Started for a result; the caller gets RESULT_OK only after a successful save.
     */
    public static void start(Activity activity, Mark mark, int code) {
        Intent intent = new Intent(activity, MarkEditActivity.class);
        intent.putExtra(MARK, mark);
        activity.startActivityForResult(intent, code);
    }

    private void updatePhotoCount() {
        // The binding takes the count as a string.
        binding.setPhotoCount(String.valueOf(photos.size()));
    }

    private void confirmBefor() {
        // Created once; its confirm action runs confirmGo.
        if(confirmDialg==null){
            confirmDialg = new ConfirmDialg(MarkEditActivity.this, 1);
            confirmDialg.setConfirmListener(new ConfirmDialg.ConfirmListener() {
                @Override
                public void confirm() {
                    confirmGo();
                }

            });
        }
        confirmDialg.show();
    }

    private EditText etRoomNum;

    /**
     * Checks run in order: type, then all four dates, then location. The first failure shows a
     * toast and stops. With no photos, the upload is skipped and images are sent as null.
     */
    private void confirmGo() {
        MarkType2.MarkChild poiTypeNew= binding.getMarkChild();
        if(poiTypeNew==null){
            ToastUtil.showToastShort("请选择标记类型");
            return;
        }


        if (TextUtils.isEmpty(ccTime) || TextUtils.isEmpty(fzTime)|| TextUtils.isEmpty(njTime)|| TextUtils.isEmpty(saveTime)) {
            ToastUtil.showToastShort("请选择日期");
            return;
        }

        if(appLatLng==null){
            ToastUtil.showToastShort("请选择精细位置");
            return;
        }

        if (Checker.isEmpty(photos)) {
            saveMark(null, poiTypeNew);
            return;
        }
        Log.i("Info","==============photos44444="+new Gson().toJson(photos));
        // The listener is registered once. It reads the photos field and the chosen type when the
        // upload finishes, not when it was registered.
        if(uploadDialog==null){
            uploadDialog=new PhotoUploadDialog(this);
            uploadDialog.setListener(new PhotoUploadDialog.SimpleListener() {
                @Override
                public void onFinish(List<String> images, int count) {
                    L.d(new Gson().toJson(images));
                    // Merges two sources: upload results that do not contain "http", plus the key
                    // of each photo whose show path is already remote.
                    List<String> allImgs=new ArrayList<>();
                    for (String s:images) {
                        if(!s.contains("http")){//接口返回
                            allImgs.add(s);
                        }
                    }
                    for (LocalPhoto localPhoto:photos) {
                        // A remote photo is sent back as its key: the path after QINIU_HOST + "/".
                        if (localPhoto.getShowPath().contains("http")) {
                        String fullPath=localPhoto.getShowPath();
                        // Example: if QINIU_HOST is 20 characters long, a show path of QINIU_HOST
                        // + "/x.jpg" gives substring(21) = "x.jpg".
                        String shortPath=fullPath.substring(AppConsts.QINIU_HOST.length() + 1);
                            allImgs.add(shortPath);
                        }

                    }


                    saveMark(allImgs,binding.getMarkChild());
                }
            });
        }
        // Uploads the whole photos list; onFinish then builds the image list from the results.
        uploadDialog.uploadLocalPhoto(photos);
    }

    private void saveMark(@Nullable List<String> images,MarkType2.MarkChild poiTypeNew) {
         // Images go as a JSON array string such as ["a.jpg","b.jpg"], or null when the list is
         // null or empty. Floor and lng/lat come from mark and appLatLng, not from the binding.
         HashMap<String, Object> param = ParamBuilder.create()
                .put("modelId", mark.getModelId())
                .put("poiTypeId",poiTypeNew.getPoiTypeId())
                .put("floor", mark.getFloor())
                 .put("images", Checker.isEmpty(images) ? null : new Gson().toJson(images))
                .put("productDate", ccTime)
                .put("expirationDate", saveTime)
                 .put("putDate", fzTime)
                 .put("checkDate", njTime)
                 .put("remark",etRoomNum.getText().toString())
                 .put("lng",appLatLng.getLng())
                 .put("lat",appLatLng.getLat())
                .build();

         // A valid response sets RESULT_OK and closes; an invalid one shows the server message; a
         // network failure shows a toast. In both failure cases the screen stays open for another
         // try.
         Call<BaseObj> call = Api.getService(MarkService.class).editMark(param);
        new ApiCall(this).enqueue(call, new ApiCallBack<BaseObj>() {
            @Override
            public void onSuccess(@NonNull BaseObj baseObj) {
                if (baseObj.isValid()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showToastShort(baseObj.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                L.e(t);
                ToastUtil.showToastShort("网络错误");
            }
        });
    }
}
