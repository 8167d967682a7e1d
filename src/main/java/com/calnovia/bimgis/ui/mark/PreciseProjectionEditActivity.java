package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.GridBuilding;

/**
 * Opens the drawing screen for one building; the caller gets a result through the given request
 * code.
 */
public class PreciseProjectionEditActivity extends BaseActivity {

	private static final String KEY_BUILDING = "BUILDING";

	private GridBuilding building;

	@Override
	protected int bindLayoutId() {
		return R.layout.activity_preciseprojectionedit;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setAppTitle("绘制");
		setAppTitleBack();
		setAppTitleRight("保存", (v) -> save());
		// Null when the activity was started without the building extra.
		building = getIntent().getParcelableExtra(KEY_BUILDING);
	}

	private void save() {

	}

	public static void start(Activity context, int requestCode, GridBuilding building) {
		Intent it = new Intent(context, PreciseProjectionEditActivity.class);
		it.putExtra(KEY_BUILDING, building);
		context.startActivityForResult(it, requestCode);
	}
}
