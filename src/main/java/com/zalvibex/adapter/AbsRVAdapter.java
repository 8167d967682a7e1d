/*
 * Keeps its own copy of the items for a RecyclerView and leaves holder creation and binding to
 * subclasses through onCreateHolder and bindView. onCreateViewHolder attaches one click handler to
 * each holder, which reports the holder's current adapter position to the item click listener.
 * resetData replaces the items and redraws every row. bindView always receives false as its flag.
 */
package com.zalvibex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：子类建 ViewHolder（onCreateHolder）并填数据（bindView），点击条目回调位置
 */
public abstract class AbsRVAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();
    /**
     * The listener is read at click time, so one set after rows exist still receives clicks; null
     * means clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AbsRVAdapter(Context context) {
        this(null, context);
    }

    public AbsRVAdapter(List<T> data, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (data != null) this.data.addAll(data);
    }

    protected abstract H onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    protected abstract void bindView(int position, int viewType, @NonNull H holder, @NonNull T data, boolean flag);

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the items with a copy of the given list (null empties it); the list returned by
     * getData() may itself be passed back.
     */
    public void resetData(List<T> newData) {
        // The copy lets resetData(getData()) work; clearing first would otherwise empty the very
        // list being added back.
        List<T> copy = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * @return the item, or null when the position is out of range (e.g. RecyclerView.NO_POSITION)
     */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final H holder = onCreateHolder(inflater, parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is looked up at click time rather than captured at creation, because a
            // holder is reused for other rows. It is -1 while a change is pending, which fails the
            // range check below.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position >= 0 && position < data.size()) {
                onItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // Uses data.get directly, because RecyclerView only binds positions below getItemCount.
        bindView(position, holder.getItemViewType(), holder, data.get(position), false);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
