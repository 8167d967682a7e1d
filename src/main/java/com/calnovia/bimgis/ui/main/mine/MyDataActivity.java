/*
 * Loads the current user's POI data list from UserService.getMyPoiList and shows it in a
 * RecyclerView through MyDataAdapter. The adapter is built first, and the async reply then fills
 * it, or a toast reports a server message or a network failure.
 */
package com.calnovia.bimgis.ui.main.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.net.ApiCallBack;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.net.UserService;
import com.calnovia.bimgis.ui.main.mine.adapters.MyDataAdapter;
import com.calnovia.bimgis.ui.main.mine.been.MyDataBean;
import com.calnovia.bimgis.widget.RecycleViewDivider;

public class MyDataActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyDataAdapter myDataAdapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_mydata;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("我的数据");
        setAppTitleBack();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_list);
        // The adapter must exist before getDataList, because the callback writes its data into it.
        initRecyclerView();
        getDataList();
    }

    private void getDataList() {
        new ApiCall(this).enqueue(Api.getService(UserService.class).getMyPoiList(), new ApiCallBack<MyDataBean>() {
            @Override
            public void onSuccess(@NonNull MyDataBean dataBean) {
                // A delivered reply can still carry a server error code; in that case its message
                // is shown instead of data.
                if (dataBean.getCode() == BaseObj.CODE_OK) {
                    myDataAdapter.setData(dataBean.getData());
                } else {
                    ToastUtil.showToastShort(dataBean.getMessage());
                }
            }

            @Override
            public void onFailure(@Nullable Throwable t) {
                // Called when no usable reply arrives; a generic network error toast is shown.
                ToastUtil.showToastShort("网络错误");
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        myDataAdapter = new MyDataAdapter(this);
        recyclerView.setLayoutManager(manager);
        // Adds a divider between rows, drawn in the disabled-button color.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.button_enable_false)));
        recyclerView.setAdapter(myDataAdapter);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDataActivity.class);
        context.startActivity(intent);
    }
}
