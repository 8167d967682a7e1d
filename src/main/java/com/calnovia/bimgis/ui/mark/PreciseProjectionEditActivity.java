/*
 * Lets the user sketch shapes over a building's floor on a PathView canvas and save the result. At
 * start it reads the building from the intent, seeds the canvas from it, and loads any shapes
 * already stored for the scene from the server. The mode buttons set what the next stroke draws.
 * Picking a room or wall on the canvas opens a style dialog that edits that shape in place. Saving
 * serialises the shapes, renders the canvas to a PNG, uploads it through PhotoUploadDialog, then
 * sends shapes and picture address together and finishes with RESULT_OK.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.BaseObj;
import com.calnovia.bimgis.bean.DrawingBean;
import com.calnovia.bimgis.bean.GridBuilding;
import com.calnovia.bimgis.bean.ServerObj;
import com.calnovia.bimgis.consts.AppConsts;
import com.calnovia.bimgis.net.DrawingService;
import com.calnovia.bimgis.net.SimpleBaseObjCallback;
import com.calnovia.bimgis.widget.PhotoUploadDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sketch.jackyoung.com.scalesketchpaddemo.workbox.PathView;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PointPath;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.PolyGonBeen;
import sketch.jackyoung.com.scalesketchpaddemo.workbox.StyleDialog;

public class PreciseProjectionEditActivity extends BaseActivity {

	private static final String KEY_BUILDING = "BUILDING";

	private GridBuilding building;
	private PathView pathView;
	private StyleDialog styleDialog;
	private final Gson gson = new Gson();
	private final ApiCall apiCall = new ApiCall(this);

	@Override
	protected int bindLayoutId() {
		return R.layout.activity_preciseprojectionedit;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setAppTitle("绘制");
		setAppTitleBack();
		setAppTitleRight("保存", (v) -> save());
		// The network calls and the cache file name below all read the scene id from this
		// building, which start() puts into the intent.
		building = getIntent().getParcelableExtra(KEY_BUILDING);
		pathView = findViewById(R.id.pathView);
		pathView.setContext(this);
		// The sketch library reads the scene as the floor list answers it: bounds and polygon.
		pathView.setPolyGonBeen(gson.fromJson(gson.toJson(building), PolyGonBeen.class));
		findViewById(R.id.rb_room).setOnClickListener(v -> draw(PointPath.PathDrawType.RECTROOM));
		findViewById(R.id.rb_wall).setOnClickListener(v -> draw(PointPath.PathDrawType.LINE));
		findViewById(R.id.rb_text).setOnClickListener(v -> draw(PointPath.PathDrawType.RECTTEXT));
		findViewById(R.id.rb_unin).setOnClickListener(v -> draw(PointPath.PathDrawType.UNITICON));
		findViewById(R.id.undo).setOnClickListener(v -> pathView.undoPath());
		findViewById(R.id.redo).setOnClickListener(v -> pathView.redoPath());
		pathView.setOnPathToActivityListener(new PathView.OnPathToActivityListener() {
			@Override
			public void dissMissDialog() {
				if (styleDialog != null) {
					styleDialog.dismiss();
				}
			}

			@Override
			public void editPathLitener(int i) {
				// a picked shape shows its kind in the mode bar
				((RadioGroup) findViewById(R.id.rg_draw)).check(i);
				if (i == R.id.rb_room || i == R.id.rb_wall) {
					showStyleDialog(i == R.id.rb_room ? "ROOM" : "WALL");
				}
			}
		});
		// The scene id is held as text and parsed here; a non-numeric id throws
		// NumberFormatException before any request is made.
		apiCall.enqueue(Api.getService(DrawingService.class).getNoBimFloorList(Integer.parseInt(building.getSceneId())),
				new SimpleBaseObjCallback<ServerObj<DrawingBean>>() {
					@Override
					protected void onObj(ServerObj<DrawingBean> obj) {
						// With no stored plan, or an empty one, the canvas keeps whatever it
						// already had.
						if (obj.getData() != null && !TextUtils.isEmpty(obj.getData().getFloorPlanData())) {
							// A TypeToken is needed because a plain class literal cannot carry the
							// ArrayList<PointPath> element type through erasure.
							pathView.setmUserAllPaths(gson.fromJson(obj.getData().getFloorPlanData(),
									new TypeToken<ArrayList<PointPath>>() {}.getType()));
						}
					}
				});
	}

	private void draw(PointPath.PathDrawType type) {
		// The draw type is set before the matching newDraw call; UNITICON and any type not listed
		// fall to the default branch.
		pathView.setPathDrawType(type);
		switch (type) {
			case RECTROOM:
				pathView.newDrawRoomType();
				break;
			case LINE:
				pathView.newDrawLineType();
				break;
			case RECTTEXT:
				pathView.newDrawTextType();
				break;
			default:
				pathView.newDrawUninType();
				break;
		}
	}

	/**
	 * Offers stroke, colour and (for a room) transparency for the picked shape; saving applies them
	 * to it.
	 */
	private void showStyleDialog(String type) {
		// The selected index from PathView points into the full path list; this runs only after
		// the canvas reported a picked shape.
		PointPath picked = pathView.getmUserAllPaths().get(pathView.getChooseDPath());
		styleDialog = new StyleDialog(this, type);
		// stroke and color are indexes into mPenStrock and PathType.values(), so an out-of-range
		// value throws; the lambda keeps the shape picked when the dialog opened.
		styleDialog.setDrawWallListener((stroke, color, alpha) -> {
			picked.setCurrentWidth(PointPath.mPenStrock[stroke]);
			picked.setCurrentPathType(PointPath.PathType.values()[color]);
			picked.setCurrentRoomAlpha(alpha);
			pathView.invalidate();
		});
		styleDialog.setOnDismissListener(d -> pathView.setStyleDialogIsShow(false));
		// The flag is raised before show and lowered on dismiss, so PathView knows while the
		// dialog is open.
		pathView.setStyleDialogIsShow(true);
		styleDialog.show();
	}

	/**
	 * Uploads the plan drawn without its grid as the floor's picture, then stores the shapes and
	 * the picture's address.
	 */
	private void save() {
		// The shapes are serialised before the two state calls below, so the stored JSON reflects
		// them as they were.
		String json = gson.toJson(pathView.getmUserAllPaths());
		pathView.setOtherNoChoosed();
		pathView.setSavedStatus();
		// The bitmap matches the view's current size at four bytes per pixel; a 1080 by 1920 view
		// needs about 8.3 MB.
		Bitmap bitmap = Bitmap.createBitmap(pathView.getWidth(), pathView.getHeight(), Bitmap.Config.ARGB_8888);
		pathView.draw(new Canvas(bitmap));
		// One file per scene in the cache dir, so saving the same scene again overwrites it.
		File file = new File(getCacheDir(), "floorplan_" + building.getSceneId() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			ToastUtil.showToastShort("保存失败");
			return;
		}
		PhotoUploadDialog uploadDialog = new PhotoUploadDialog(this);
		uploadDialog.setListener(new PhotoUploadDialog.SimpleListener() {
			@Override
			public void onFinish(List<String> keys, int failedCount) {
				// Only the first uploaded key is used; if none came back the URL is null and the
				// shapes are still saved without a picture.
				String url = keys.isEmpty() ? null : AppConsts.QINIU_HOST + "/" + keys.get(0);
				apiCall.enqueue(Api.getService(DrawingService.class).saveGridBimFloorPlan(
						Integer.parseInt(building.getSceneId()), json, url), new SimpleBaseObjCallback<BaseObj>() {
					@Override
					protected void onObj(BaseObj obj) {
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		});
		uploadDialog.uploadPhoto(Collections.singletonList(file.getAbsolutePath()));
	}

	/**
	 * Started for a result; the caller gets RESULT_OK only after the server accepts the save.
	 */
	public static void start(Activity context, int requestCode, GridBuilding building) {
		Intent it = new Intent(context, PreciseProjectionEditActivity.class);
		it.putExtra(KEY_BUILDING, building);
		context.startActivityForResult(it, requestCode);
	}
}
