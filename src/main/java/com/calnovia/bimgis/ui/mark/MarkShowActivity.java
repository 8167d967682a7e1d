/*
 * Shows one mark read-only and keeps it in step with the server. The Mark parcel from the
 * launching Intent supplies only the model id: update() fetches the full detail from MarkService,
 * and its callback rebinds the layout, the photo widget and the type label. The title's right-hand
 * action opens MarkEditActivity for a result. When the edit returns RESULT_OK, the detail is
 * fetched again and this screen also reports RESULT_OK to its own caller.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityTabmarkerShowBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.widget.PhotoSelectWidget;

import java.util.List;

public class MarkShowActivity extends BaseActivity {

    private ActivityTabmarkerShowBinding binding;
    private static final int REQUEST_EDIT = 0x117;
    private static final String MARK = "mark";
    private PhotoSelectWidget photoSelectWidget;
    private TextView markTypeShow;
    private Mark mark;

    @Override
    protected void setContent(int bindLayoutId) {
        binding = DataBindingUtil.setContentView(this, bindLayoutId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be non-null, because update() reads its model id right away.
        mark = getIntent().getParcelableExtra(MARK);
        setAppTitle("标记点信息");
        setAppTitleBack();
        setAppTitleRight("编辑", view -> edit());
        update();
        // Binds the Intent's copy so fields can show before the server's copy replaces it in the
        // update() callback.
        binding.setMark(mark);
        photoSelectWidget = findViewById(R.id.photoSelect);
        photoSelectWidget.setOnlyShow(true);
        markTypeShow = findViewById(R.id.markTypeShow);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, since results for other request codes also arrive here.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT) {
            ToastUtil.showToastShort("编辑成功");
            update();
            // Tells a caller that used the request-code start() that the mark changed. Callers
            // using the plain start() never read this result.
            setResult(RESULT_OK);
        }
    }

    private void update() {
        new ApiCall(this).enqueue(Api.getService(MarkService.class).getMarkDetail(mark.getModelId())
                , new SimpleBaseObjCallback<ServerObj<Mark>>() {
                    @Override
                    protected void onObj(ServerObj<Mark> data) {
                        // The server copy replaces the field, so a later edit() passes the
                        // freshest data to the edit screen.
                        mark = data.getData();
                        binding.setMark(mark);
                        List<LocalPhoto> photos = LocalPhoto.convert(mark.getImages());
                        photoSelectWidget.setLocalPhotos(photos);
                        // The photo area is hidden entirely when the mark has no images.
                        photoSelectWidget.setVisibility(Checker.isEmpty(photos) ? View.GONE : View.VISIBLE);
                        // Shows the type name and the parent type name, in that order, separated
                        // by one space.
                        markTypeShow.setText(mark.getPoiTypeName() + " " + mark.getPoiParentTypeName());
                    }
                });
    }

    private void edit() {
        MarkEditActivity.start(this, mark, REQUEST_EDIT);
    }

    /**
     * Use this when no result is needed; the other overload uses startActivityForResult so the
     * caller hears about successful edits.
     */
    public static void start(Context context, Mark data) {
        Intent intent = new Intent(context, MarkShowActivity.class);
        intent.putExtra(MARK, data);
        context.startActivity(intent);
    }

    public static void start(Activity context, Mark data, int requestId) {
        Intent intent = new Intent(context, MarkShowActivity.class);
        intent.putExtra(MARK, data);
        context.startActivityForResult(intent, requestId);
    }


    @Override
    protected int bindLayoutId() {
        return R.layout.activity_tabmarker_show;
    }
}
