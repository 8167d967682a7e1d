/*
 * Collects what the server needs to create a grid model for a building, submits it, and returns
 * the updated building to the caller. A caller launches it through start with a Building, and
 * getGridSysBuilding reads the result back. The user picks a floor count from a dialog, and a
 * footprint and an optional parent scene from two child screens. Those screens' results arrive in
 * onActivityResult and are kept in fields. The title-bar confirm action checks those fields and a
 * typed name, posts them through MarkService.createGridBIM, and on a non-null reply stamps the
 * scene name, id and grid type onto the building before finishing with it under RESULT.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ParamBuilder;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.InputMethodUtil;
import com.zalvibex.util.core.ToastUtil;
import com.google.gson.Gson;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.AppLatLng;
import com.calnovia.bimgis.bean.Building;
import com.calnovia.bimgis.bean.GridBIMResponse;
import com.calnovia.bimgis.bean.RootScene;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityGridsysbuildBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

public class GridSysBuildActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes tell onActivityResult which child screen answered: the projection picker or
     * the scene picker.
     */
    private static final int REQUEST_BIM_RPOJECTION=0x110;
    private static final int REQUEST_SELECT_SCENE=0x112;
    public static final String RESULT="result";
    private static final String KEY_BUILDING="building";
    private Building building;
    private TextView floor;
    /**
     * Stays null until the projection screen returns OK, and is handed back to that screen on each
     * later launch.
     */
    private List<LatLng> projections;
    private ListDialog floorDialog;
    private ActivityGridsysbuildBinding binding;
    /**
     * Optional: when it is null, confirm sends no parentSceneId.
     */
    private RootScene rootScene;

    @Override
    protected void setContent(int layoutId) {
        binding = DataBindingUtil.setContentView(this,layoutId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("构建网格模型");
        setAppTitleBack();
        setAppTitleRight("确定", v -> confirm());
        // confirm reads the address and centre from this building, so start is expected to supply
        // one.
        building = getIntent().getParcelableExtra(KEY_BUILDING);
        binding.setBuilding(building);
        floor = findViewById(R.id.floorShow);
        binding.floorClick.setOnClickListener(this);
        binding.bimProjectionSelect.setOnClickListener(this);
        binding.selectScene.setOnClickListener(this);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(floorDialog!=null){
            floorDialog.dismiss();
        }
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_gridsysbuild;
    }

    @Override
    protected void onResume() {
        super.onResume();
        InputMethodUtil.closeInputMethodIfVisible(binding.bimProjection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the previously chosen scene and projections as they
        // were.
        if(resultCode!=RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQUEST_SELECT_SCENE:
                rootScene = SelectSceneActivity.getResult(data);
                binding.setRootScene(rootScene);
                break;
            case REQUEST_BIM_RPOJECTION:
                projections = BIMProjectionSelectActivity.getData(data);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.floorClick:
                // The dialog is built on the first tap and reused afterwards; onDestroy dismisses
                // it.
                if(floorDialog==null){
                    floorDialog = new ListDialog(this);
                    floorDialog.setDialogTitle("选择楼层");
                    List<Integer> floorData = getFloorData();
                    floorDialog.setOptions(floorData);
                    // The chosen number becomes the text of floorShow, which confirm later parses
                    // as the floor count.
                    floorDialog.setOnConfirmListener((option, position) -> floor.setText(String.valueOf(option)));
                    floorDialog.setDefaultSelection(0);
                }
                floorDialog.show();
                break;
            case R.id.bimProjectionSelect:
                BIMProjectionSelectActivity.start(this,REQUEST_BIM_RPOJECTION,building,projections);
                break;
            case R.id.selectScene:
                SelectSceneActivity.start(this,REQUEST_SELECT_SCENE);
                break;
        }
    }
    /**
     * Offers floors 1 to 50 inclusive, so default index 0 corresponds to floor 1.
     */
    private List<Integer> getFloorData(){
        List<Integer> result = new ArrayList<>();
        for(int i=1;i<=50;i++){
            result.add(i);
        }
        return result;
    }

    private void confirm(){
        // Checks run in order (footprint, floor, name), and the first missing one shows a toast
        // and stops the submission.
        if(Checker.isEmpty(projections)){
            ToastUtil.showToastShort("请选择建筑范围");
            return;
        }
        if(TextUtils.isEmpty(floor.getText())){
            ToastUtil.showToastShort("请选择建筑楼层");
            return;
        }
        String sceneName= binding.sceneNameET.getText().toString();
        if(TextUtils.isEmpty(sceneName)){
            ToastUtil.showToastShort("请输入名称");
            return;
        }
        ApiCall apiCall = new ApiCall(this);
        ParamBuilder builder = ParamBuilder.create()
                .put("sceneName",sceneName)
                .put("floors", Integer.parseInt(floor.getText().toString()))
                .put("address",building.getAddress())
                .put("lng",building.getFakeBuildingCenter().longitude)
                .put("lat",building.getFakeBuildingCenter().latitude);
        if(rootScene!=null){
            builder.put("parentSceneId",rootScene.getSceneId());
        }
        // Each point is converted to AppLatLng and sent as a single JSON string under "points",
        // not as separate fields.
        List<AppLatLng> list = new ArrayList<>();
        for(LatLng ll:projections){
            list.add(AppLatLng.fromLatLng(ll));
        }
        builder.put("points",new Gson().toJson(list));
        apiCall.enqueue(Api.getService(MarkService.class).createGridBIM(builder.build()), new SimpleBaseObjCallback<ServerObj<GridBIMResponse>>() {
            @Override
            protected void onObj(ServerObj<GridBIMResponse> serverObj) {
                GridBIMResponse gridBIMResponse = serverObj.getData();
                // A reply without data keeps the user on this screen with a toast, and nothing is
                // written to the building.
                if(gridBIMResponse!=null){
                    building.setSceneName(sceneName);
                    building.setSceneId(gridBIMResponse.getSceneId());
                    // scene type of a grid model
                    building.setSceneType(Building.GRID);
                    // The updated building goes back under RESULT, the same key getGridSysBuilding
                    // reads.
                    Intent data = new Intent();
                    data.putExtra(RESULT,building);
                    setResult(RESULT_OK,data);
                    finish();
                }else {
                    ToastUtil.showToastShort("服务器遇到了一些问题");
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause closes the keyboard unconditionally, while onResume closes it only if it is
        // showing.
        InputMethodUtil.forceCloseInputMethod(binding.bimProjection);
    }


    public static Building getGridSysBuilding(Intent data){
        return data.getParcelableExtra(RESULT);
    }
    public static void start(Activity activity,Building building,int code){
        Intent intent = new Intent(activity,GridSysBuildActivity.class);
        intent.putExtra(KEY_BUILDING,building);
        activity.startActivityForResult(intent,code);
    }
}
