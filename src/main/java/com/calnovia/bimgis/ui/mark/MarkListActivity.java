/*
 * Shows the marks passed in the launching Intent as a list. Tapping a row opens MarkShowActivity
 * for that mark. Tapping a row's state icon selects it: the holder reports its position through
 * Callback, and the adapter stores it in selectIndex and redraws. The print button opens
 * PrintGeosotIDActivity with the selected mark.
 */
package com.calnovia.bimgis.ui.mark;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvibex.adapter.AbsRVAdapter;
import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.base.BaseActivity;
import com.calnovia.bimgis.bean.Mark;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MarkListActivity extends BaseActivity {
    /**
     * Intent extra key: start writes the mark list under it and initView reads it.
     */
    private static final String DATA = "data";
    private static final int REQUEST_MARK_LIST = 273;
    private static final int REQUEST_PRINT = 274;
    private Adapter adapter;

    @Override
    protected int bindLayoutId() {
        return R.layout.activity_marklist;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setAppTitle("标记列表");
        setAppTitleBack();
        // start always supplies a list, empty when the caller passed null or an empty list.
        List<Mark> data = getIntent().getParcelableArrayListExtra(DATA);
        adapter = new Adapter(this);
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.resetData(data);
        // A row tap opens the detail screen; a null item is ignored.
        adapter.setOnItemClickListener(position -> {
            Mark mark = adapter.getItem(position);
            if (mark != null) {
                MarkShowActivity.start(this, mark, REQUEST_MARK_LIST);
            }
        });
        // The print area is hidden, though its buttons below are still wired.
        findViewById(R.id.printRoot).setVisibility(View.GONE);
        findViewById(R.id.writeToBDBeacon).setOnClickListener(v -> writeToBDBeacon());
        findViewById(R.id.printGeosotID).setOnClickListener(v -> printGeosotID());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from started screens are not used further.
        if (resultCode != RESULT_OK) {
            return;
        }
    }

    private void writeToBDBeacon() {
    }

    private void printGeosotID() {
        // Sends whichever row selectIndex points at; it starts at 0, so the first row counts as
        // selected until another is tapped.
        PrintGeosotIDActivity.start(this, getSelectMark(), REQUEST_PRINT);
    }

    private Mark getSelectMark() {
        return adapter.getItem(adapter.selectIndex);
    }

    public static void start(Context context, List<Mark> datas) {
        // Null or empty input becomes an empty list. It is copied into an ArrayList because
        // putParcelableArrayListExtra takes an ArrayList.
        List<Mark> marks = Checker.isEmpty(datas) ? new ArrayList<>() : datas;
        Intent intent = new Intent(context, MarkListActivity.class);
        intent.putParcelableArrayListExtra(DATA, new ArrayList<>(marks));
        context.startActivity(intent);
    }

    private static class Adapter extends AbsRVAdapter<Mark, Holder> implements Holder.Callback {
        /**
         * Position of the selected row, shared by bindView and onSelect; 0 until a state icon is
         * tapped.
         */
        private int selectIndex;

        Adapter(Context context) {
            super(context);
        }

        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int vtype) {
            Holder holder = new Holder(inflater.inflate(R.layout.item_mark, parent, false));
            holder.setCallback(this);
            return holder;
        }

        @Override
        protected void bindView(int i, int p, @NonNull Holder holder, @NonNull Mark mark, boolean isLastItem) {
            // Only the row whose first index argument equals selectIndex gets the checked icon.
            holder.show(mark, i == selectIndex);
        }

        @Override
        public void onSelect(int index) {
            // Redraws every row, so the previously selected row's icon switches back to unchecked.
            selectIndex = index;
            notifyDataSetChanged();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView state;
        private TextView iwcode;
        private TextView location;
        private Callback mCallback;

        Holder(View itemView) {
            super(itemView);
            state = itemView.findViewById(R.id.state);
            location = itemView.findViewById(R.id.location);
            iwcode = itemView.findViewById(R.id.iwcode);
            // Only the state icon reports a selection; the whole row's tap is handled by the
            // adapter's item listener.
            state.setOnClickListener(this);
        }

        public void setCallback(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void onClick(View v) {
            Callback callback = mCallback;
            if (callback != null) {
                // Reports the holder's current position, which the adapter stores as the new
                // selection.
                callback.onSelect(getAdapterPosition());
            }
        }

        public interface Callback {

            void onSelect(int index);
        }

        void show(Mark mark, boolean select) {
            if (select) {
                state.setImageResource(R.mipmap.ic_mark_check);
            } else {
                state.setImageResource(R.mipmap.ic_mark_uncheck);
            }
            // For example, scene "A" on floor 3 shows as "A3层".
            location.setText(String.format(Locale.CHINA, "%s%d层", mark.getSceneName(), mark.getFloor()));
            iwcode.setText(fixIWCode(mark.getIwcode()));
        }

        private static String fixIWCode(String iwcode) {
            // Groups the code as 4, 3 and the rest, for example "1234567890" becomes "1234 567
            // 890". A code of exactly 7 characters gets a trailing space, a shorter code is shown
            // unchanged, and null or empty gives "".
            return TextUtils.isEmpty(iwcode) ? "" :
                    iwcode.length() < 7 ? iwcode :
                            (iwcode.substring(0, 4) + " " + iwcode.substring(4, 7) + " " + (iwcode.length() > 7 ? iwcode.substring(7) : ""));
        }
    }
}
