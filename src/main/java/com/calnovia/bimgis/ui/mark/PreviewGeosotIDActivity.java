/*
 * Shows a label preview built from the PrintInfo in the intent and sends a print-ready bitmap to
 * the printer screen. The preview bitmap is made once in initView and reused by connectPrint. A
 * one-time pre-draw listener sets the image height from its measured width, so the preview keeps
 * the label's proportions.
 */
package com.calnovia.bimgis.ui.mark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.PrintInfo;
import com.calnovia.bimgis.ui.mark.util.PrintPreviewUtil;
import com.calnovia.bimgis.utils.L;
import com.calnovia.libprinter.PrintMainActivity;

public class PreviewGeosotIDActivity extends BaseActivity {

	private static final String KEY_PRINT_INFO = "printInfo";

	private ImageView iv;
	private Bitmap preview;
	private PrintInfo printInfo;

	@Override
	protected int bindLayoutId() {
		return R.layout.activity_previewgeosotid;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setAppTitle("预览标签");
		setAppTitleBack();
		printInfo = getIntent().getParcelableExtra(KEY_PRINT_INFO);
		// Returning here leaves preview unset and the print button never added.
		if (printInfo == null) {
			ToastUtil.showToastShort("标识信息错误");
			return;
		}
		setAppTitleRight("打印连接", v -> connectPrint());
		preview = PrintPreviewUtil.createPreview(this, printInfo);
		L.d(preview.getByteCount());
		iv = findViewById(R.id.img);
		iv.setImageBitmap(preview);
		iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			private boolean first = true;

			@Override
			public boolean onPreDraw() {
				if (first) {
					first = false;
					// Height is width divided by the label ratio: a 900 px wide view with ratio
					// 1.5 gets 600 px. The first flag makes this run once; returning true lets the
					// frame draw.
					int havingH = (int) (iv.getWidth() / PrintPreviewUtil.getWidthDivHeight());
					ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
					layoutParams.height = havingH;
					iv.setLayoutParams(layoutParams);
				}
				return true;
			}
		});

	}

	private void connectPrint() {
		Bitmap bitmap = PrintPreviewUtil.getPrintBitmapFromPreview(preview);
		L.d(bitmap.getByteCount());
		PrintMainActivity.start(this, bitmap);
	}

	public static void start(Context context, PrintInfo printInfo) {
		Intent it = new Intent(context, PreviewGeosotIDActivity.class);
		// A null PrintInfo is left out, so the screen shows its error toast.
		if (printInfo != null) it.putExtra(KEY_PRINT_INFO, printInfo);
		context.startActivity(it);
	}
}
