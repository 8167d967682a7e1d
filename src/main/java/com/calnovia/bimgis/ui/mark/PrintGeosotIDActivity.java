/*
 * Collects the extra label fields for a mark (active date, managing unit, repair phone) and then
 * previews or prints its grid-code label. The mark from the intent supplies the model id;
 * updateMark fetches the full mark, builds a fresh PrintInfo and binds both into the layout. Each
 * input action first checks through printInfoNotPrepare that PrintInfo exists, refetching when it
 * does not. Preview and print also require all three fields. QR generation is asynchronous, so
 * they continue inside its callback once the QR path is set.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.Mark;
import com.calnovia.bimgis.bean.PrintInfo;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.databinding.ActivityPrintgeosotidBinding;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.ui.mark.util.PrintPreviewUtil;
import com.calnovia.bimgis.ui.mark.util.QRGenerator;
import com.calnovia.bimgis.widget.CommonTimeChooseDialog;
import com.calnovia.bimgis.widget.QRInputDialog;
import com.calnovia.bimgis.widget.QRPreviewDialog;
import com.calnovia.libprinter.PrintMainActivity;

import java.util.Locale;

public class PrintGeosotIDActivity extends BaseActivity {

	private static final String KEY_MARK = "mark";

	private ApiCall apiCall;

	private Mark mark;
	private PrintInfo printInfo;

	/**
	 * These flags tell the shared QRInputDialog's callback which field the entered text belongs
	 * to.
	 */
	private static final int FLAG_REPAIR_CONTACT = 17;
	private static final int FLAG_DEVICE_MANAGER = 18;

	private QRInputDialog qrInputDialog;
	private CommonTimeChooseDialog timeDialog;
	private QRGenerator qrGenerator;
	private QRPreviewDialog dialog;

	private ActivityPrintgeosotidBinding binding;

	@Override
	protected void setContent(int layoutId) {
		// The layout is set through data binding here and the layoutId argument is ignored, so
		// bindLayoutId can return 0.
		binding = DataBindingUtil.setContentView(this, R.layout.activity_printgeosotid);
	}

	@Override
	protected int bindLayoutId() {
		return 0;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		mark = getIntent().getParcelableExtra(KEY_MARK);
		// The callback has to return a value, so null is returned after handling the input.
		qrInputDialog = new QRInputDialog(this, (flag, result) -> {
			handleInputResult(flag, result);
			return null;
		});
		qrGenerator = new QRGenerator(this);
		binding.setMark(mark);
		setAppTitleBack();
		setAppTitle("打印网格码标识");
		setAppTitleRight("打印连接", v -> goPrint());
		binding.preview.setOnClickListener(v -> goPreview());
		binding.generateQr.setOnClickListener(v -> generateQR());
		binding.deviceManager.setOnClickListener(v -> inputDeviceManager());
		binding.repairContact.setOnClickListener(v -> inputRepairContact());
		binding.activeDate.setOnClickListener(v -> inputActiveDate());
		apiCall = new ApiCall(this);
		updateMark();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The QR dialog is dismissed so its window is not left attached to a destroyed activity.
		if (apiCall != null) apiCall.release();
		if (dialog != null) dialog.dismiss();
	}

	private void handleInputResult(int flag, String result) {
		if (printInfoNotPrepare()) return;
		// Any other flag is ignored.
		switch (flag) {
			case FLAG_REPAIR_CONTACT:
				printInfo.setRepairContact(result);
				break;
			case FLAG_DEVICE_MANAGER:
				printInfo.setDeviceManager(result);
				break;
		}
	}

	private void inputActiveDate() {
		if (printInfoNotPrepare()) return;
		// Created once and reused, so later opens keep the same confirm listener.
		if (timeDialog == null) {
			timeDialog = new CommonTimeChooseDialog(this, "启用日期");
			timeDialog.setConfirmCallListener((y, m, d) -> {
				// Year is zero-padded to four digits, month and day to two, with Chinese unit
				// characters between them.
				printInfo.setActiveDate(String.format(Locale.CHINA, "%1$04d年%2$02d月%3$02d日", y, m, d));

			});
		}
		timeDialog.show();
	}

	private void inputRepairContact() {
		if (printInfoNotPrepare()) return;
		qrInputDialog.show(FLAG_REPAIR_CONTACT, printInfo.getRepairContact());
	}


	private void inputDeviceManager() {
		if (printInfoNotPrepare()) return;
		qrInputDialog.show(FLAG_DEVICE_MANAGER, printInfo.getDeviceManager());
	}


	//二维码内容为固定的占位符
	private String getQrTargetMessage() {
		return ".";
	}

	private void generateQR() {
		if (printInfoNotPrepare()) return;
		String msg = getQrTargetMessage();
		qrGenerator.generateQR(msg, s -> {
			printInfo.setQrPath(s);
			// One preview dialog is kept and reused; each new QR path replaces the old one in it.
			if (dialog == null) dialog = new QRPreviewDialog(this);
			dialog.setQrPath(printInfo.getQrPath());
			dialog.show();
			return null;
		});
	}


	private void updateMark() {
		apiCall.enqueue(
				Api.getService(MarkService.class)
						.getMarkDetail(mark.getModelId()),
				new SimpleBaseObjCallback<ServerObj<Mark>>() {
					@Override
					protected boolean showServerErr() {
						return false;
					}

					@Override
					protected void onObj(ServerObj<Mark> obj) {
						// Each successful fetch builds a new PrintInfo, so fields entered before a
						// refetch are discarded.
						mark = obj.getData();
						printInfo = new PrintInfo(mark);
						binding.setMark(mark);
						binding.setPrintInfo(printInfo);
					}

					@Override
					protected void onServerErr(String message) {
						super.onServerErr(message);
						ToastUtil.showToastShort("获取标识信息失败");
					}
				});
	}

	private void goPrint() {
		// Checks run in order: data ready, active date, managing unit, repair phone; only the
		// first failure is toasted.
		if (printInfoInvalid()) return;
		// A fresh QR image is generated on every print, and the preview is built only after its
		// path is set.
		qrGenerator.generateQR(getQrTargetMessage(), s -> {
			printInfo.setQrPath(s);
			Bitmap preview = PrintPreviewUtil.createPreview(this, printInfo);
			PrintMainActivity.start(this, PrintPreviewUtil.getPrintBitmapFromPreview(preview));
			return null;
		});
	}

	private void goPreview() {
		if (printInfoInvalid()) return;
		qrGenerator.generateQR(getQrTargetMessage(), s -> {
			printInfo.setQrPath(s);
			PreviewGeosotIDActivity.start(this, printInfo);
			return null;
		});
	}

	/**
	 * @return true -打印信息未初始化完毕
	 */
	private boolean printInfoNotPrepare() {
		// PrintInfo stays null until updateMark succeeds; this triggers another fetch and tells
		// the caller to stop.
		if (printInfo == null) {
			ToastUtil.showToastShort("获取标识信息失败，请稍候再试");
			updateMark();
			return true;
		}
		return false;
	}


	/**
	 * @return true -非法 不能走后面步骤
	 */
	private boolean printInfoInvalid() {
		if (printInfoNotPrepare()) return true;
		if (TextUtils.isEmpty(printInfo.getActiveDate())) {
			ToastUtil.showToastShort("请选择启用日期");
			return true;
		}
		if (TextUtils.isEmpty(printInfo.getDeviceManager())) {
			ToastUtil.showToastShort("请输入管理单位");
			return true;
		}
		if (TextUtils.isEmpty(printInfo.getRepairContact())) {
			ToastUtil.showToastShort("请输入维修电话");
			return true;
		}
		return false;
	}


	public static void start(Activity context, Mark mark, int requestCode) {
		Intent it = new Intent(context, PrintGeosotIDActivity.class);
		it.putExtra(KEY_MARK, mark);
		context.startActivityForResult(it, requestCode);
	}
}
