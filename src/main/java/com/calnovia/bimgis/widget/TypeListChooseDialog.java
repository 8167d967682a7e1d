/*
 * Presents a full-screen two-pane picker: the left list shows MarkType2 entries and the right list
 * shows the MarkChild entries of whichever left entry is marked chosen. mDatas and mChildDatas are
 * the adapters' only backing data. The constructor sizes the window, then the caller calls initRlv
 * to bind the views and adapters and setDatas to fill them. Tapping a left row moves the chosen
 * mark and swaps the right list's contents, while tapping a right row hands that child to the
 * TypeListChooseData callback and closes the dialog; the back area also closes it.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvibex.base.AbsBaseDialog;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.MarkType2;

import java.util.ArrayList;
import java.util.List;

public class TypeListChooseDialog extends AbsBaseDialog {

    private LinearLayout llBack;
    private Context mContext;
    /**
     * Self reference so the inner click listeners can dismiss the dialog.
     */
    private TypeListChooseDialog instance;
    private TypeListChooseData typeListChooseData;
    private RecyclerView rlvLeft;
    private RecyclerView rlvRight;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Owned by this dialog: setDatas copies entries into it, so later changes to the caller's list
     * are not seen here. The MarkType2 objects themselves are shared, and their chosen flags are
     * changed here.
     */
    private List<MarkType2> mDatas = new ArrayList<MarkType2>();
    /**
     * Holds the children of the chosen left entry; it is replaced wholesale on each choice rather
     * than edited.
     */
    private List<MarkType2.MarkChild> mChildDatas = new ArrayList<MarkType2.MarkChild>();

    /**
     * Returns the live backing list, not a copy; changing it without notifying the adapters leaves
     * the lists showing stale rows.
     */
    public List<MarkType2> getMdatas() {
        return mDatas;
    }

    public TypeListChooseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        instance = this;
        init();
    }

    private void init() {
        setFullScreen();
    }

    /**
     * Reads the default display's size in pixels and gives the window exactly that width and
     * height, so the dialog covers the screen. A missing window leaves the size unchanged.
     */
    private final void setFullScreen() {
        // set dialog full screen
        final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        final Window window = getWindow();
        if (window == null)
            return;
        final WindowManager.LayoutParams lp = window.getAttributes();
        final Point size = new Point();
        display.getSize(size);
        lp.height = size.y;
        lp.width = size.x;
        window.setAttributes(lp);
    }

    private void initListener() {

        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instance.dismiss();
            }
        });

    }

    /**
     * Must be called after initRlv, because both adapters are created there and notifying a null
     * adapter throws. Earlier choices are cleared and the first entry is chosen, so the right
     * list shows its children.
     */
    public void setDatas(List<MarkType2> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        // Clears chosen flags the entries may carry from earlier use, so afterwards only the first
        // entry is chosen, or none for an empty list.
        for (MarkType2 data : mDatas) data.setChoosed(false);
        if (datas.size() > 0) {
            mDatas.get(0).setChoosed(true);
        }
        leftAdapter.notifyDataSetChanged();
        if (datas.size() > 0) {
            // Iterates the caller's list, which holds the same objects as mDatas, so only the
            // first entry matches and its children fill the right list.
            for (MarkType2 data :
                    datas) {
                if (data.isChoosed()) {
                    mChildDatas.clear();
                    mChildDatas.addAll(data.getChildren());
                    rightAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Looks up views from the dialog's layout, so the content view must already be set. It also
     * creates both adapters that setDatas and the row clicks notify.
     */
    public void initRlv() {
        llBack = findViewById(R.id.ll_back);
        rlvLeft = findViewById(R.id.rlv_left);
        rlvRight = findViewById(R.id.rlv_right);
        initListener();
        leftAdapter = new LeftAdapter();
        rlvLeft.setLayoutManager(new LinearLayoutManager(mContext));
        // Draws a 1-pixel divider between left rows in the button_enable_false colour.
        rlvLeft.addItemDecoration(new RecycleViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, 1, mContext.getResources().getColor(R.color.button_enable_false)));
        rlvLeft.setAdapter(leftAdapter);
        rightAdapter = new RightAdapter();
        rlvRight.setLayoutManager(new LinearLayoutManager(mContext));
        rlvRight.setAdapter(rightAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_type_list_point;
    }

    @Override
    protected void initView() {

    }

    private class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_left_point, parent, false);
            LeftViewHolder leftViewHolder = new LeftViewHolder(view);
            return leftViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LeftViewHolder leftViewHolder = (LeftViewHolder) holder;
            MarkType2 data = mDatas.get(position);
            // The chosen row gets the white background and a visible side marker, while the others
            // get the grey background with the marker gone. Both branches set the same name text.
            if (data.isChoosed()) {
                leftViewHolder.bg.setBackgroundResource(R.color.color_FFFFFF);
                leftViewHolder.tvLeft.setVisibility(View.VISIBLE);
                leftViewHolder.tvText.setText(data.getPoiTypeName());
            } else {
                leftViewHolder.bg.setBackgroundResource(R.color.color_DDDDDD);
                leftViewHolder.tvLeft.setVisibility(View.GONE);
                leftViewHolder.tvText.setText(data.getPoiTypeName());
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }


        private class LeftViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvText;
            private final TextView tvLeft;
            private final RelativeLayout bg;

            public LeftViewHolder(View itemView) {
                super(itemView);
                bg = itemView.findViewById(R.id.rl_bg);
                tvLeft = itemView.findViewById(R.id.tv_left_colum);
                tvText = itemView.findViewById(R.id.tv_text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks only the tapped position as chosen; for example, tapping row 2 of
                        // 4 clears rows 0, 1 and 3, then reloads the right list with row 2's
                        // children. Both lists are refreshed in full so the old highlight is
                        // redrawn.
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (i == getAdapterPosition()) {
                                mDatas.get(i).setChoosed(true);
                            }else{
                                mDatas.get(i).setChoosed(false);
                            }
                        }
                        mChildDatas.clear();
                        mChildDatas.addAll(mDatas.get(getAdapterPosition()).getChildren());
                        leftAdapter.notifyDataSetChanged();
                        rightAdapter.notifyDataSetChanged();

                    }
                });
            }
        }
    }

    private class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_right_point, parent, false);
            RightViewHolder rightViewHolder = new RightViewHolder(view);
            return rightViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RightViewHolder rightViewHolder = (RightViewHolder) holder;
            MarkType2.MarkChild data = mChildDatas.get(position);
            rightViewHolder.tvText.setText(data.getPoiTypeName());

        }

        @Override
        public int getItemCount() {
            return mChildDatas.size();
        }


        private class RightViewHolder extends RecyclerView.ViewHolder {
            private final TextView tvText;

            public RightViewHolder(View itemView) {
                super(itemView);
                tvText = itemView.findViewById(R.id.tv_text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no callback set, tapping a child does nothing and the dialog stays
                        // open.
                        if (typeListChooseData != null) {
                            typeListChooseData.choosedTypeitem(mChildDatas.get(getAdapterPosition()));
                            instance.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Registers the receiver of the tapped child; the dialog dismisses itself right after calling
     * it.
     */
    public void setChooseChild(TypeListChooseData typeListChooseData) {
        this.typeListChooseData = typeListChooseData;
    }

    public interface TypeListChooseData {
        void choosedTypeitem(MarkType2.MarkChild markChild);
    }
}
