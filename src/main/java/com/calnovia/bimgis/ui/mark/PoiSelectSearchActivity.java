/*
 * Keyword POI search screen that returns a list of PoiItem to its caller through getResult(). An
 * empty input box shows local history in the shared RecyclerView, with left-slide delete enabled.
 * Typing swaps in the result adapter and starts an AMap PoiSearch on each change, and results come
 * back in onPoiSearched. The screen finishes in three ways: tapping a result returns just that
 * item, the keyboard search action returns all current results, and choosing a history entry
 * searches with directGoResult set, so the callback returns directly. directGoResult and
 * historyPoiId carry state from search() to that callback.
 */
package com.calnovia.bimgis.ui.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.calnovia.bimgis.utils.SimpleTextWatcher;
import com.calnovia.bimgis.utils.localhistory.LocalHistoryAdapter;
import com.calnovia.bimgis.widget.ConfirmDialog;
import com.calnovia.bimgis.widget.leftslide.LeftSlideRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PoiSelectSearchActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private static final String RESULT = "result";

    private EditText search;
    private LeftSlideRecyclerView rv;
    private View hint;
    private Adapter adapter;
    /**
     * Overwritten by every search() call, and the callback reads whatever value is current when
     * the response arrives.
     */
    private boolean directGoResult = false;
    private LoadingDialog loadingDialog;
    private LocalHistoryAdapter historyAdapter;
    private ConfirmDialog deleteDialog;
    private String historyPoiId;
    private View clearHistoryButton;
    private View clearInputButton;

    @Override
    protected void beforeSetContentView() {
        // Orientation is locked before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("搜索");
        setAppTitleBack();
        // Confirming clears all history and reloads it, so the list empties at once.
        deleteDialog = new ConfirmDialog(this, "确定清空搜索历史?", ConfirmDialog.TYPE_LAYOUT_CLOSE,
                () -> {
                    historyAdapter.deleteAll();
                    historyAdapter.loadData();
                    deleteDialog.dismiss();
                });
        search = findViewById(R.id.search);
        rv = findViewById(R.id.searchResultList);
        rv.setSlideStateListener(slideState -> {
            if (slideState == LeftSlideRecyclerView.SlideState.Up) {
                // A visible clear-history button means history is on screen, so sliding up there
                // hides the keyboard.
                if (clearHistoryButton.getVisibility() == View.VISIBLE)
                    InputMethodUtil.closeInputMethodIfVisible(hint);
            }
        });
        hint = findViewById(R.id.noSearchResult);
        clearHistoryButton = findViewById(R.id.clearHistory);
        clearInputButton = findViewById(R.id.delete);
        clearHistoryButton.setOnClickListener(v -> deleteDialog.show());
        clearInputButton.setOnClickListener(v -> search.setText(""));

        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter(this);
        historyAdapter = new LocalHistoryAdapter(this, 2);
        historyAdapter.setCallback(new LocalHistoryAdapter.Callback() {
            @Override
            public void onItemSelect(LocalHistory item) {
                // An entry without an object id leaves any earlier historyPoiId in place.
                if (!TextUtils.isEmpty(item.getObjectId()))
                    historyPoiId = item.getObjectId();
                // History picks search with a loading dialog and return straight from the callback
                // without saving history again.
                search(item.getKeyword(), true, true);
            }

            @Override
            public void requestDelete(LocalHistory item) {
                historyAdapter.deleteHistory(item);
                historyAdapter.loadData();
            }

            @Override
            public void pushInput(LocalHistory item) {
                // Setting the text triggers the text watcher below, which starts a live search for
                // that keyword.
                search.setText(item.getKeyword());
                InputMethodUtil.moveCursorToEnd(search);
            }
        });
        showHistory();

        // Returns a one-item list and saves the POI's title and id to history.
        adapter.setOnItemClickListener(position -> {
            PoiItem poiItem = adapter.getItem(position);
            if (poiItem != null) {
                ArrayList<PoiItem> poiItems = new ArrayList<>();
                poiItems.add(poiItem);
                setMyResult(poiItems, poiItem, true);
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            // KEYCODE_UNKNOWN has the value 0, the same as EditorInfo.IME_NULL, which an Enter key
            // reports. So both Enter and the IME search action submit.
            if (actionId == KeyEvent.KEYCODE_UNKNOWN || actionId == EditorInfo.IME_ACTION_SEARCH) {
                List<PoiItem> poiItems = adapter.getData();
                if (Checker.isEmpty(poiItems)) {
                    ToastUtil.showToastShort("暂无搜索结果");
                    // Posting the focus request lets it run after the current editor event has
                    // been handled.
                    search.postDelayed(() -> {
                        search.requestFocus();
                    }, 0);
                } else {
                    // Returns a copy of all current results and saves the typed keyword to
                    // history, because poiItem is null here.
                    setMyResult(new ArrayList<>(poiItems), null, true);
                }
            }
            // Returning false lets the default editor handling continue.
            return false;
        });
        search.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box switches back to history. Any text switches to results and
                // starts a search without a dialog and without returning straight away.
                if (TextUtils.isEmpty(s)) {
                    clearInputButton.setVisibility(View.GONE);
                    showHistory();
                } else {
                    clearInputButton.setVisibility(View.VISIBLE);
                    showSearchResult();
                    search(s.toString(), false, false);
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
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The search SDK can deliver a failure code with no result, which is taken as no POIs.
        ArrayList<PoiItem> poiItems = poiResult != null ? poiResult.getPois() : new ArrayList<>();
        if (directGoResult) {
            // a history entry with a POI id only returns when that POI is among the results
            if (!TextUtils.isEmpty(historyPoiId)) {
                for (PoiItem poiItem : poiItems) {
                    if (TextUtils.equals(historyPoiId, poiItem.getPoiId())) {
                        // The loop keeps going after a match, but later calls stop at
                        // setMyResult's finishing check. With no match nothing is returned, and
                        // the screen stays open after the dialog closes.
                        setMyResult(poiItems, null, false);
                    }
                }
            } else
                setMyResult(poiItems, null, false);
        } else {
            // Live results replace the rows; the hint view doubles as the no-results notice.
            adapter.resetData(poiItems);
            hint.setVisibility(Checker.isEmpty(poiItems) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {
        // Single-item searches are never started here, so this callback only closes the dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();

    }

    private void search(String keyword, boolean directGoResult, boolean showDialog) {
        if (showDialog) {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
        this.directGoResult = directGoResult;
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        // Each call builds a new PoiSearch that answers asynchronously through onPoiSearched.
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(PoiSelectSearchActivity.this);
        poiSearch.searchPOIAsyn();
    }

    private void showSearchResult() {
        // Left-slide delete applies only to history rows, so it is turned off for results.
        rv.setEnableLeftSlide(false);
        rv.setAdapter(adapter);
        clearHistoryButton.setVisibility(View.GONE);
    }

    private void showHistory() {
        rv.setEnableLeftSlide(true);
        rv.setAdapter(historyAdapter);
        historyAdapter.loadData();
        // The hint view also marks an empty history.
        hint.setVisibility(historyAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        clearHistoryButton.setVisibility(View.VISIBLE);
    }

    private void setMyResult(ArrayList<PoiItem> result, @Nullable PoiItem poiItem, boolean saveHistory) {
        // Stops a second result and finish, for example when several history results match in
        // onPoiSearched.
        if (isDestroyed() || isFinishing())
            return;
        if (saveHistory) {
            // Without a POI, the typed keyword is saved; with one, its title and id are saved
            // together.
            if (poiItem == null) {
                String keyword = search.getText().toString();
                historyAdapter.saveLocalHistory(keyword);
            } else
                historyAdapter.saveLocalHistory(poiItem.getTitle(), poiItem.getPoiId());
        }
        Intent intent = new Intent();
        // Stored as a parcelable list under RESULT; getResult reads the same key back.
        intent.putParcelableArrayListExtra(RESULT, result);
        setResult(RESULT_OK, intent);
        InputMethodUtil.closeInputMethodIfVisible(search);
        finish();
    }


    public static List<PoiItem> getResult(Intent data) {
        return data.getParcelableArrayListExtra(RESULT);
    }

    public static void start(Activity context, int requestId) {
        Intent intent = new Intent(context, PoiSelectSearchActivity.class);
        context.startActivityForResult(intent, requestId);
    }

    /**
     * Builds plain TextView rows in code, sized and styled from dimension and colour resources.
     * Row clicks reach the activity through setOnItemClickListener.
     */
    public static class Adapter extends AbsRVAdapter<PoiItem, Holder> {

        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , App.getDimensionPixelSize(R.dimen.w110dp)));
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setTextColor(App.getColorInt(R.color.color_333));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, App.getDimensionPixelSize(R.dimen.w34dp));
            int padding = App.getDimensionPixelSize(R.dimen.w45dp);
            textView.setPadding(padding, 0, padding, 0);
            textView.setBackgroundResource(R.drawable.bg_bottom_line_ccc);
            return new Holder(textView);
        }

        @Override
        protected void bindView(int position, int viewType, @NonNull Holder holder, @NonNull PoiItem data, boolean isSelected) {
            ((TextView) holder.itemView).setText(data.getTitle());
        }

        Adapter(Context context) {
            super(context);
        }
    }

    /**
     * Holds nothing beyond itemView; bindView casts that itemView to TextView.
     */
    static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_poiselectsearch;
    }

}
