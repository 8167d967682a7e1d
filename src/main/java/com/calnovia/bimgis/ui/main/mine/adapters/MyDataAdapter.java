/*
 * RecyclerView adapter that lists data scenes by name. Tapping a row opens MarkListActivity with
 * that row's getPois() list. setData appends to the held list rather than replacing it, so
 * repeated calls accumulate rows.
 */
package com.calnovia.bimgis.ui.main.mine.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvibex.util.core.Checker;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.ui.main.mine.been.MyDataBean;
import com.calnovia.bimgis.ui.mark.MarkListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<MyDataBean.DataBean> mList = new ArrayList<>();

    public MyDataAdapter(Context context) {
        mContext = context;
    }
    public void setData(List<MyDataBean.DataBean> list) {
        // Appends: calling this twice with the same list shows every entry twice, and the whole
        // list is redrawn each time.
        mList.addAll(list);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_data, parent, false);
        return new MyDataViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyDataViewHolder) holder).tvName.setText(mList.get(position).getSceneName());
    }

    @Override
    public int getItemCount() {
        // mList is set at construction and never reassigned, so in practice this returns its size.
        return mList != null ? mList.size() : 0;
    }

    public class MyDataViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;

        MyDataViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            view.setOnClickListener(v -> {
                // getAdapterPosition() can be -1 while a row is being removed or laid out; the
                // index check keeps that from reaching mList.get.
                if (Checker.isIndexValid(mList, getAdapterPosition())) {
                    MyDataBean.DataBean dataBean = mList.get(getAdapterPosition());
                    MarkListActivity.start(mContext, dataBean.getPois());
                }
            });
        }
    }
}
