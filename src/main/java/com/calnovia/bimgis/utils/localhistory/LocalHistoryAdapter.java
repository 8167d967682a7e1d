/*
 * Shows stored search-history entries of one type in a RecyclerView list and writes new entries
 * through a shared LocalHistoryHelper. Rows come from helper.query(type) in loadData, and saving
 * an entry stores it and then reloads the list. User actions go to a Callback: a row tap calls
 * onItemSelect, the delete view calls requestDelete and the iv view calls pushInput. Each call
 * happens only when a callback is set and the row's item is non-null.
 */
package com.calnovia.bimgis.utils.localhistory;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvibex.adapter.AbsRVAdapter;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.LocalHistory;

public class LocalHistoryAdapter extends AbsRVAdapter<LocalHistory,LocalHistoryAdapter.Holder> {
    private final LocalHistoryHelper helper;
    /**
     * History category used by every query, delete-all and save this adapter makes; it is fixed at
     * construction.
     */
    private final int type;
    private Callback mCallback;
    public LocalHistoryAdapter(Context context,int type) {
        super(context);
        this.type = type;
        this.helper = LocalHistoryHelper.Companion.getInstance(getContext().getApplicationContext());
        setOnItemClickListener(pos->{
            LocalHistory item = getItem(pos);
            if(null != item&&null != mCallback)
            mCallback.onItemSelect(item);
        });
    }

    @Override
    protected Holder onCreateHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
       return new Holder(layoutInflater.inflate(R.layout.item_localhistory,viewGroup,false));
    }

    @Override
    protected void bindView(int i, int i1, @NonNull Holder holder, @NonNull LocalHistory o, boolean b) {
        holder.show(o);
    }
    /**
     * Replaces the adapter's rows with the stored entries of this adapter's type.
     */
    public void loadData(){
        resetData(helper.query(type));
    }
    /**
     * Removes the stored entries of this type only; the rows on screen stay until loadData runs.
     */
    public void deleteAll(){
        helper.deleteAll(type);
    }
    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView keyword;
        Holder(View itemView) {
            super(itemView);
            keyword = itemView.findViewById(R.id.keyword);
            itemView.findViewById(R.id.delete).setOnClickListener(this);
            itemView.findViewById(R.id.iv).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            LocalHistory item = getItem(getAdapterPosition());
            if(view.getId()== R.id.delete){
                if(null != mCallback&&item!=null) mCallback.requestDelete(item);
            }else if(view.getId()==R.id.iv){
                if(null != mCallback&&item!=null) mCallback.pushInput(item);
            }
        }
        void show(LocalHistory item){
            keyword.setText(item.getKeyword());
        }
    }
    public void saveLocalHistory(String keyword){
        saveLocalHistory(keyword,null);
    }
    /**
     * Stamps the entry with the current time in milliseconds and this adapter's type, and sets the
     * object id only when one is given. It then stores the entry and reloads, so the new row shows
     * at once.
     */
    public void saveLocalHistory(String keyword,String objId){
        LocalHistory history = new LocalHistory();
        history.setKeyword(keyword);
        history.setTime(System.currentTimeMillis());
        history.setType(type);
        if(null != objId)history.setObjectId(objId);
        helper.add(history);
        loadData();
    }
    public void setCallback(Callback callback){
        this.mCallback = callback;
    }
    /**
     * Deletes from storage only; the rows on screen stay until loadData runs.
     */
    public void deleteHistory(LocalHistory item){
        helper.delete(item);
    }
    public interface Callback{
        void onItemSelect(LocalHistory item);
        void requestDelete(LocalHistory item);
        void pushInput(LocalHistory item);
    }
}
