/*
 * Keeps its own copy of the items and drives a ListView-style view through the ViewHolder pattern.
 * The first time a row view is needed, getView creates a holder through onCreateHolder and stores
 * it in the view's tag. On recycled views it takes the holder back from the tag, then calls
 * bindView. The items can be changed through resetData or through the list that getData returns.
 * bindView always receives false as its flag.
 */
package com.zalvibex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 等使用的适配器基类：子类建 ViewHolder（onCreateHolder）并填数据（bindView）
 */
public abstract class AbsAdapter<T, H extends AbsAdapter.ViewHolder> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();

    public AbsAdapter(Context context) {
        this(null, context);
    }

    public AbsAdapter(List<T> data, Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The given list is copied, so later changes to it do not reach the adapter.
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
        // Copying first matters when newData is the adapter's own list: without the copy, clear()
        // would empty that list and addAll would add nothing.
        List<T> copy = newData == null ? new ArrayList<>() : new ArrayList<>(newData);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * @return the item, or null when the position is out of range
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever resetData moves it.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        H holder;
        if (convertView == null) {
            holder = onCreateHolder(inflater, parent, viewType);
            convertView = holder.getItemView();
            convertView.setTag(holder);
        } else {
            // The tag holds the holder set in the branch above, so the cast matches when every row
            // view comes from this adapter.
            holder = (H) convertView.getTag();
        }
        bindView(position, viewType, holder, getItem(position), false);
        return convertView;
    }

    public static class ViewHolder {
        private final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
