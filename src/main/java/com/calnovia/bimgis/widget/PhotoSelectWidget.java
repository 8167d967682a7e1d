/*
 * Fixed-height horizontal strip of LocalPhoto thumbnails plus an add tile. Add and delete taps go
 * to a FunctionListener; the widget does not change its own list. setLocalPhotos runs the list
 * through fix, which inserts or removes the LocalPhoto.EMPTY marker that the adapter draws as the
 * add tile. Tapping a thumbnail opens ImageViewer on its show path. Show-only mode skips the add
 * tile and hides delete icons; fix and show read it when they run, so set it before the data.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalvibex.adapter.AbsRVAdapter;
import com.zalvibex.image.viewer.ImageViewer;
import com.zalvibex.util.core.Checker;
import com.zalvibex.util.core.ScreenUtil;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.LocalPhoto;
import com.calnovia.bimgis.utils.AppBinding;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class PhotoSelectWidget extends FrameLayout {
    private static final int TYPE_ADD = 0;
    private static final int TYPE_SHOW = 1;

    private boolean onlyShow;
    private FunctionListener functionListener;
    /**
     * init runs in the constructor before setOnlyShow can be called, so the first adapter data is
     * only the add tile.
     */
    private List<LocalPhoto> localPhotos = new ArrayList<>();

    public boolean isOnlyShow() {
        return onlyShow;
    }

    public void setOnlyShow(boolean onlyShow) {
        this.onlyShow = onlyShow;
    }

    public PhotoSelectWidget(@NonNull Context context) {
        super(context);
        init();
    }

    public PhotoSelectWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoSelectWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: width is forced to the full screen width and height to the
        // w238dp dimension, both EXACTLY.
        int w = ScreenUtil.getScreenWidth(getContext());
        int h = getContext().getResources().getDimensionPixelSize(R.dimen.w238dp);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
    public void setFunctionListener(FunctionListener functionListener) {
        this.functionListener = functionListener;
    }

    /**
     * The field keeps the caller's list as given; only the adapter gets the version with the add
     * tile from fix.
     */
    public void setLocalPhotos(List<LocalPhoto> localPhotos) {
        this.localPhotos = localPhotos;
        if (adapter != null)
            adapter.resetData(fix(localPhotos));
    }

    private static final int PHOTO_LIMIT = 3;
    private Adapter adapter;

    private void init() {
        setBackgroundResource(R.drawable.bg_stroke_ccc);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.w30dp);
        // The bottom padding uses its own dimension, w48dp, while the other three sides use w30dp.
        setPadding(padding, padding, padding, getContext().getResources().getDimensionPixelSize(R.dimen.w48dp));
        adapter = new Adapter(fix(localPhotos), getContext());
        RecyclerView rv = new RecyclerView(getContext());
        addView(rv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(adapter);
        // Opens the viewer only for entries whose show path is non-empty.
        adapter.setOnItemClickListener(index -> {
            LocalPhoto photo = adapter.getItem(index);
            if (photo != null && !TextUtils.isEmpty(photo.getShowPath()))
                ImageViewer.start(getContext(), photo.getShowPath());
        });
    }

    // Appends the "add" placeholder while fewer than three photos are present, unless in show-only mode
    private List<LocalPhoto> fix(List<LocalPhoto> data) {
        // Show-only returns the same list object unchanged, so no add tile is added.
        if (isOnlyShow())
            return data;
        // LinkedHashSet keeps the input order and collapses entries that are equal as LocalPhoto
        // objects.
        Set<LocalPhoto> set = new LinkedHashSet<>(data);
        if (Checker.isEmpty(data))
            set.add(LocalPhoto.EMPTY);
        else {
            set.remove(LocalPhoto.EMPTY);
            // Counts real photos after EMPTY is removed: [p1, p2] becomes [p1, p2, EMPTY], [p1,
            // p2, p3] gets no add tile, and [p1, p1] collapses to [p1, EMPTY].
            if (set.size() <= 2)
                set.add(LocalPhoto.EMPTY);
        }
        return new ArrayList<>(set);
    }

    private class Adapter extends AbsRVAdapter<LocalPhoto, Holder> {

        Adapter(List<LocalPhoto> data, Context context) {
            super(data, context);
        }

        @Override
        protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new Holder(inflater.inflate(R.layout.item_photoselect, parent, false));
        }

        @Override
        protected void bindView(int pos, int type, @NonNull Holder holder, @NonNull LocalPhoto localPhoto, boolean
                onlyNotify) {
            holder.show(localPhoto, type);
        }

        @Override
        public int getItemViewType(int position) {
            // TYPE_ADD for the EMPTY marker and TYPE_SHOW for everything else; Holder.show and
            // onClick switch on this type.
            return Objects.equals(getItem(position), LocalPhoto.EMPTY) ? TYPE_ADD : TYPE_SHOW;
        }
    }

    /**
     * Keeps the bound item so the click handler can pass it to the listener.
     */
    private class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LocalPhoto item;
        private ImageView addOrShow;
        private ImageView delete;

        Holder(View itemView) {
            super(itemView);
            addOrShow = (ImageView) itemView.findViewById(R.id.addOrShow);
            delete = (ImageView) itemView.findViewById(R.id.delete);

            addOrShow.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addOrShow:
                    // The add tile goes to requestAdd. A photo tile, or an add tile with no
                    // listener set, falls through to the viewer, which opens only if a show path
                    // exists.
                    if (getItemViewType() == TYPE_ADD && functionListener != null)
                        functionListener.requestAdd();
                    else {
                        if (item != null && !TextUtils.isEmpty(item.getShowPath()))
                            ImageViewer.start(getContext(), item.getShowPath());
                    }
                    break;
                case R.id.delete:
                    // The position is in fix's output. Because fix keeps order and puts the add
                    // tile last, this matches the photo's index in the deduplicated list.
                    if (functionListener != null)
                        functionListener.requestDelete(item, getAdapterPosition());
                    break;
            }
        }

        void show(LocalPhoto item, int type) {
            this.item = item;
            if (type == TYPE_ADD) {
                addOrShow.setImageResource(R.mipmap.ic_addphoto);
                delete.setVisibility(GONE);
            } else {
                AppBinding.img(addOrShow, item.getShowPath());
                // Photo tiles show a delete icon except in show-only mode; the add tile never has
                // one.
                delete.setVisibility(isOnlyShow() ? GONE : VISIBLE);
            }
        }
    }

    public interface FunctionListener {
        void requestAdd();

        void requestDelete(LocalPhoto item, int index);
    }
}
