/*
 * Lets the user pick a root scene by searching the server by name, or add a new one, and returns
 * the choice to the caller. Each text change runs a search, and empty text lists every scene. All
 * responses go through one callback that replaces the adapter data and toggles the no-result view.
 * A tapped row, or a scene coming back from AddRootSceneActivity, ends the screen with RESULT_OK
 * and the scene in an extra that getResult reads back.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvibex.adapter.AbsRVAdapter;
import com.zalvibex.net.Api;
import com.zalvibex.net.ApiCall;
import com.zalvibex.util.core.InputMethodUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.RootScene;
import com.calnovia.bimgis.bean.ServerList;
import com.calnovia.bimgis.net.MarkService;
import com.calnovia.bimgis.net.SimpleCallback;
import com.calnovia.bimgis.utils.SimpleTextWatcher;

import retrofit2.Call;

public class SelectSceneActivity extends BaseActivity {

	private static final String KEY_ROOTSCENE = "rootScene";
	/**
	 * Marks results coming back from AddRootSceneActivity in onActivityResult.
	 */
	private static final int REQUEST_ADD_ROOT_SCENE = 0x112;
	private View noSearchResult;
	private EditText searchEt;

	static class Holder extends RecyclerView.ViewHolder {

		private TextView tv;

		Holder(View itemView) {
			super(itemView);
			// The item layout's root must be a TextView, or this cast throws.
			tv = (TextView) itemView;
		}

		void show(RootScene rootScene) {
			tv.setText(rootScene.getSceneName());
		}
	}

	/**
	 * Serves both showAll and typed searches; each response replaces the whole list rather than
	 * adding to it.
	 */
	private SimpleCallback<ServerList<RootScene>> callback = new SimpleCallback<ServerList<RootScene>>() {
		@Override
		public void onSuccess(@NonNull ServerList<RootScene> obj) {
			adapter.resetData(obj.getData());
			if (adapter.getItemCount() == 0) noSearchResult.setVisibility(View.VISIBLE);
			else noSearchResult.setVisibility(View.GONE);
		}
	};

	static class Adapter extends AbsRVAdapter<RootScene, Holder> {

		Adapter(Context context) {
			super(context);
		}

		@Override
		protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.item_selectrootscene, parent, false);
			return new Holder(view);
		}

		@Override
		protected void bindView(int pos, int viewType, @NonNull Holder holder, @NonNull RootScene rootScene, boolean selected) {
			holder.show(rootScene);
		}
	}

	private Adapter adapter;

	private ApiCall apiCall;

	@Override
	protected int bindLayoutId() {
		return R.layout.activity_selectscene;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		findViewById(R.id.addRootScene).setOnClickListener(v -> addRootScene());
		// Released in onDestroy.
		apiCall = new ApiCall();
		searchEt = findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener((v, actionId, event) -> {
			// The keyboard's search key runs the query again and consumes the action; other
			// actions fall through.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				search(searchEt.getText().toString());
				return true;
			}
			return false;
		});
		searchEt.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke sends a request, and clearing the field lists every scene.
				if (TextUtils.isEmpty(s)) showAll();
				else search(s.toString());
			}
		});
		noSearchResult = findViewById(R.id.noSearchResult);
		adapter = new Adapter(this);
		adapter.setOnItemClickListener(pos -> {
			RootScene rootScene = adapter.getItem(pos);
			// A null item is ignored and the screen stays open.
			if (rootScene != null) setResult(rootScene);
		});
		RecyclerView searchResult = findViewById(R.id.searchResult);
		searchResult.setLayoutManager(new LinearLayoutManager(this));
		searchResult.setAdapter(adapter);
		showAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the add screen, so the field regains
		// focus and the keyboard.
		searchEt.requestFocus();
		InputMethodUtil.showInputMethodFromAnchor(searchEt);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ADD_ROOT_SCENE && resultCode == RESULT_OK) {
			// A newly added scene becomes this screen's result right away, without searching
			// again.
			setResult(data.<RootScene>getParcelableExtra(KEY_ROOTSCENE));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (apiCall != null) apiCall.release();
	}

	public void onBackPress(View view) {
		onBackPressed();
	}

	private void showAll() {
		search("");
	}

	private void search(String key) {
		Call<ServerList<RootScene>> call = Api.getService(MarkService.class)
				.searchRootScene(key.trim());
		apiCall.enqueue(call, callback);//搜索接口返回的是列表结果集
	}

	private void addRootScene() {
		AddRootSceneActivity.start(this, REQUEST_ADD_ROOT_SCENE);
	}

	private void setResult(RootScene rootScene) {
		Intent it = new Intent();
		it.putExtra(KEY_ROOTSCENE, rootScene);
		setResult(Activity.RESULT_OK, it);
		finish();
	}

	@Nullable
	public static RootScene getResult(Intent data) {
		if (data == null) return null;
		else return data.getParcelableExtra(KEY_ROOTSCENE);
	}

	/**
	 * Started for a result; read it with getResult.
	 */
	public static void start(Activity context, int requestCode) {
		context.startActivityForResult(new Intent(context, SelectSceneActivity.class), requestCode);
	}


}
