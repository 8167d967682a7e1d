/*
 * Shows the QR scan result layout; it binds no data and sets no listeners.
 */
package com.calnovia.bimgis.ui.mark;

import android.os.Bundle;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;

public class QRScanResultActivity extends BaseActivity {

	@Override
	protected int bindLayoutId() {
		return R.layout.activity_qrscanresult;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

	}
}
