/*
 * Runs a keyword search for places through the AMap PoiSearch service. While the input is empty
 * the list shows saved local history, where rows can be slid left to delete; each non-empty edit
 * starts a search, and the place titles fill the list. Picking a result, pressing the search key
 * or choosing a history entry all end in setMyResult, which may save history and then either opens
 * PoiSearchResultActivity or returns the places and keyword to the caller, and then finishes. The
 * fields directGoResult, historyPoiId and skipTextChange carry state between search calls, the
 * async callback and the text watcher.
 */
package com.calnovia.bimgis.ui.main.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvibex.adapter.AbsRVAdapter;
import com.zalvibex.net.LoadingDialog;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.InputMethodUtil;
import com.zalvibex.util.core.ToastUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.application.App;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.LocalHistory;
import com.calnovia.bimgis.bean.Poi;
import com.calnovia.bimgis.utils.SimpleTextWatcher;
import com.calnovia.bimgis.utils.localhistory.LocalHistoryAdapter;
import com.calnovia.bimgis.widget.ConfirmDialog;
import com.calnovia.bimgis.widget.leftslide.LeftSlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener{
    /**
     * The KEY_KEYWORD and RESULT extra keys are written by setMyResult and read back by getResult.
     */
    private static final String KEY_KEYWORD = "keyword";
    private static final String RESULT = "result";
    /**
     * When this extra is true, results open PoiSearchResultActivity instead of being returned with
     * setResult.
     */
    public static final String FROM_HOME_PAGE = "fromHomePage";

    private LeftSlideRecyclerView rv;
    private LocalHistoryAdapter historyAdapter;
    /**
     * Object id of the last chosen history entry; in direct mode onPoiSearched keeps only the
     * result with this id.
     */
    private String historyPoiId;
    private View hint;
    private View clearHistoryButton;
    private View clearInputButton;
    private EditText search;
    private ConfirmDialog deleteDialog;
    private LoadingDialog loadingDialog;
    private Adapter adapter;
    private boolean createdFromMainActivity;
    /**
     * Each search call overwrites this flag, and onPoiSearched reads it to decide whether to
     * finish with the results or to fill the list, so only the latest call's choice counts.
     */
    private boolean directGoResult = false;
    /**
     * One-shot flag that is set just before a setText from code, so the watcher ignores that
     * single change and starts no extra search.
     */
    private boolean skipTextChange = false;


    @Override
    protected void beforeSetContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("搜索");
        setAppTitleBack();
        // Confirming clears every saved entry, then reloads so the list empties at once.
        deleteDialog = new ConfirmDialog(this, "确定清空搜索历史?", ConfirmDialog.TYPE_LAYOUT_CLOSE,
                () -> {
                    historyAdapter.deleteAll();
                    historyAdapter.loadData();
                    deleteDialog.dismiss();
                });
        createdFromMainActivity = getIntent().getBooleanExtra(FROM_HOME_PAGE, false);
        search = findViewById(R.id.search);
        rv = findViewById(R.id.searchResultList);
        rv.setSlideStateListener(state -> {
            // The clear-history button is visible only in history mode, so the keyboard is hidden
            // only when the history list is slid up.
            if (state == LeftSlideRecyclerView.SlideState.Up &&
                    clearHistoryButton.getVisibility() == View.VISIBLE) {
                InputMethodUtil.closeInputMethodIfVisible(hint);
            }
        });
        // The same hint view is used in both modes: it means "no history" or "no results".
        hint = findViewById(R.id.noSearchResult);
        clearHistoryButton = findViewById(R.id.clearHistory);
        clearInputButton = findViewById(R.id.delete);
        clearHistoryButton.setOnClickListener(v -> deleteDialog.show());
        clearInputButton.setOnClickListener(v -> search.setText(""));
        //历史列表
        rv.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new Adapter(this);
        this.historyAdapter = new LocalHistoryAdapter(this, 0);
        this.historyAdapter.setCallback(new LocalHistoryAdapter.Callback() {
            @Override
            public void onItemSelect(LocalHistory history) {
                // A history entry with no object id clears any earlier id, so onPoiSearched
                // returns all results for it.
                historyPoiId = history.getObjectId();
                // Direct search with a loading dialog: onPoiSearched will finish with the results
                // instead of listing them.
                search(history.getKeyword(), true, true);
                // This is set before setText. Without it the watcher would start a second,
                // non-direct search, which would reset directGoResult to false, so the reply would
                // only fill the list.
                skipTextChange = true;
                search.setText(history.getKeyword());
            }

            @Override
            public void requestDelete(LocalHistory history) {
                historyAdapter.deleteHistory(history);
                historyAdapter.loadData();
            }

            @Override
            public void pushInput(LocalHistory history) {
                // Unlike onItemSelect, no skip flag is set here, so the watcher runs a normal list
                // search for this keyword.
                search.setText(history.getKeyword());
                InputMethodUtil.moveCursorToEnd(search);
            }
        });
        // Input starts empty, so the screen opens in history mode.
        showHistory();

        adapter.setOnItemClickListener(pos -> {
            PoiItem poi = adapter.getItem(pos);
            if(poi != null) {
                // A tapped row returns only that place and saves its title together with its POI
                // id as history.
                setMyResult(convertPoiItemToPoiList(poi), poi, true);
            }
        });

        search.setOnEditorActionListener((v, actionId, event) -> {
            // Action id 0 is EditorInfo.IME_ACTION_UNSPECIFIED, which also covers the Enter key;
            // both submit whatever results are listed now.
            if(actionId == 0 || actionId == EditorInfo.IME_ACTION_SEARCH){
                List<PoiItem> poiList = adapter.getData();
                if(Checker.isEmpty(poiList)) {
                    ToastUtil.showToastShort("暂无搜索结果");
                    // Posting the request lets focus return to the input after the current editor
                    // event has been handled.
                    search.postDelayed(search::requestFocus, 0);
                    return false;
                }
                // All listed places are returned; the typed text is saved as history without an
                // id.
                setMyResult(convertPoiItemListToPoiList(poiList), null, true);
            }
            // Returning false leaves the default editor-action handling in place.
            return false;
        });

        search.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable editable) {
                if (skipTextChange) {
                    skipTextChange = false;
                    return;
                }
                if (TextUtils.isEmpty(editable)) {
                    clearInputButton.setVisibility(View.GONE);
                    // Clearing the input switches back to history mode.
                    showHistory();
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                    showSearchResult();
                    // Searches without a loading dialog, so the replies fill the list while the
                    // user types.
                    search(editable.toString(), false, false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        InputMethodUtil.closeInputMethodIfVisible(hint);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed so none stays showing after the activity is destroyed.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        // The dialog is dismissed for every reply, whether it is direct or for the list.
        if(loadingDialog != null)
            loadingDialog.dismiss();
        // A failed search (for example without network) delivers an error code and no result.
        if(result == null)
            return;
        ArrayList<PoiItem> poiList = result.getPois();
        if(directGoResult) {
            if(!TextUtils.isEmpty(historyPoiId)) {
                // Only items whose getPoiId matches are returned. If none match, nothing happens
                // and the screen stays open; if several match, later calls stop at setMyResult's
                // isFinishing check.
                for(PoiItem item : poiList) {
                    if(TextUtils.equals(historyPoiId, item.getPoiId())) {
                        setMyResult(convertPoiItemToPoiList(item), null, false);
                    }
                }
            } else {
                // saveHistory is false because this keyword is already in history.
                setMyResult(convertPoiItemListToPoiList(poiList), null, false);
            }
        } else {
            adapter.resetData(poiList);
            // The hint shows when the search returns no places.
            hint.setVisibility(Checker.isEmpty(poiList) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }

    private void search(String keyword, boolean directGoResult, boolean showLoading) {
        if(showLoading) {
            // The dialog is created on first use and reused for later searches.
            if(loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
        // The flag is stored before the async call so that the callback reads this call's choice.
        this.directGoResult = directGoResult;
        // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        // Each call builds a new PoiSearch with this activity as the listener; the empty type and
        // city leave the search unscoped.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private void showSearchResult() {
        rv.setEnableLeftSlide(false);
        rv.setAdapter(adapter);
        clearHistoryButton.setVisibility(View.GONE);
    }

    private void showHistory() {
        rv.setEnableLeftSlide(true);
        rv.setAdapter(historyAdapter);
        historyAdapter.loadData();
        hint.setVisibility(historyAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        clearHistoryButton.setVisibility(View.VISIBLE);
    }

    private void setMyResult(ArrayList<Poi> result, @Nullable PoiItem selectedPoi, boolean saveHistory) {
        // Stops repeated calls after finish() or late callbacks from returning twice.
        if(isDestroyed() || isFinishing()) {
            return;
        }
        // The keyword is the chosen place's title, or else the input text. Tapping a row saves
        // that title with the POI id; pressing search with "coffee" saves "coffee" without an id.
        String keyword = selectedPoi != null?
                selectedPoi.getTitle():search.getText().toString();
        if (saveHistory) {
            if (selectedPoi == null) {
                historyAdapter.saveLocalHistory(keyword);
            } else {
                historyAdapter.saveLocalHistory(keyword, selectedPoi.getPoiId());
            }
        }
        // Both branches end in finish(). Only the second one hands data back through
        // onActivityResult.
        if(createdFromMainActivity) {
            PoiSearchResultActivity.start(this, result, keyword);
        } else {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(RESULT, result);
            intent.putExtra(KEY_KEYWORD, keyword);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Reads the extras written by setMyResult; each field is null when its extra is absent.
     */
    public static Result getResult(Intent data) {
        Result result = new Result();
        result.pois = data.getParcelableArrayListExtra(RESULT);
        result.keyword = data.getStringExtra(KEY_KEYWORD);
        return result;
    }

    /**
     * The fragment receives the reply in its onActivityResult under requestCode.
     */
    public static void start(Fragment fragment, int requestCode, boolean createdFromMainActivity) {
        Intent intent = new Intent(fragment.getContext(), SearchActivity.class);
        intent.putExtra(FROM_HOME_PAGE, createdFromMainActivity);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class Result {
        private List<Poi> pois;
        private String keyword;

        public List<Poi> getPois() {
            return pois;
        }

        public String getKeyword() {
            return keyword;
        }
    }

    /**
     * Builds each row in code as a single TextView that shows the place title.
     */
    public static class Adapter extends AbsRVAdapter<PoiItem, Holder> {
        Adapter(Context context) {
            super(context);
        }

        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            TextView view = new TextView(getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    App.getDimensionPixelSize(R.dimen.w110dp)));
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view.setTextColor(App.getColorInt(R.color.color_333));
            // The size is given in raw pixels because getDimensionPixelSize has already converted
            // it.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    App.getDimensionPixelSize(R.dimen.w34dp));
            int padding = App.getDimensionPixelSize(R.dimen.w45dp);
            view.setPadding(padding, 0, padding, 0);
            view.setBackgroundResource(R.drawable.bg_bottom_line_ccc);
            return new Holder(view);
        }

        @Override
        protected void bindView(int i, int viewType, @NonNull Holder vh, @NonNull PoiItem poiItem, boolean b) {
            ((TextView) vh.itemView).setText(poiItem.getTitle());
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @NonNull
    private static ArrayList<Poi> convertPoiItemToPoiList(PoiItem item) {
        ArrayList<Poi> poiList = new ArrayList<>();
        poiList.add(Poi.fromPoiItem(item));
        return poiList;
    }

    @NonNull
    private static ArrayList<Poi> convertPoiItemListToPoiList(List<PoiItem> itemList) {
        ArrayList<Poi> poiList = new ArrayList<>();
        for(PoiItem item : itemList) {
            poiList.add(Poi.fromPoiItem(item));
        }
        return poiList;
    }
}
