/*
 * Adapts search-result POIs to list rows and tracks one checked POI, which it highlights by
 * recoloring its row. Each row's mark button carries its Holder as a tag, so one click handler
 * serves both the mark button and the row: the button reports onTryMarkPoi, while a row tap checks
 * that POI, reports onCheckPoi and redraws all rows. setCheckedPoi lets the host change the
 * checked POI without a listener callback.
 */
package com.calnovia.bimgis.ui.main.home;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvibex.adapter.AbsAdapter;
import com.calnovia.bimgis.R;
import com.calnovia.bimgis.bean.Poi;
import com.calnovia.bimgis.databinding.ItemPoilistBinding;

import java.util.List;
import java.util.Objects;

public class PoiListAdapter extends AbsAdapter<Poi, PoiListAdapter.Holder> implements View.OnClickListener {

    /**
     * The checked POI, or null for none; compared with Objects.equals, so an equal POI counts as
     * checked.
     */
    private Poi poi;

    private OnPoiMarkListener mOnPoiMarkListener;

    PoiListAdapter(List<Poi> data, Activity activity) {
        super(data, activity);
    }

    @NonNull
    @Override
    protected Holder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ItemPoilistBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_poilist, parent, false);
        Holder holder = new Holder(binding);
        // The holder is stored on the mark button, not the root; the row click path reaches it
        // through that button.
        binding.mark.setTag(holder);
        binding.mark.setOnClickListener(this);
        binding.getRoot().setOnClickListener(this);
        return holder;
    }

    @Override
    protected void bindView(int position, int viewType, @NonNull Holder holder, @NonNull Poi poi, boolean haveBorder) {
        holder.binding.setPoi(poi);
        // Both checked and unchecked styling are applied on each bind so a row never keeps another
        // POI's highlight.
        holder.setChecked(Objects.equals(this.poi, poi));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mark) {
            Poi poi = ((Holder) v.getTag()).binding.getPoi();
            if (mOnPoiMarkListener != null) {
                mOnPoiMarkListener.onTryMarkPoi(poi);
            }
        } else {
            // Row tap: the root is the clicked view, so the mark button is looked up inside it to
            // get the holder; rows without it are ignored.
            View mark = v.findViewById(R.id.mark);
            if (mark == null) {
                return;
            }
            Object tag = mark.getTag();
            if (!(tag instanceof Holder)) {
                return;
            }
            Poi poi = ((Holder) tag).binding.getPoi();
            this.poi = poi;
            if (mOnPoiMarkListener != null) {
                mOnPoiMarkListener.onCheckPoi(poi);
            }
            // Redraws every row so the old highlight clears and the new one appears.
            notifyDataSetChanged();
        }
    }

    void setCheckedPoi(Poi poi) {
        // Returns early when this POI is already checked, avoiding a redraw.
        if (Objects.equals(this.poi, poi)) {
            return;
        }
        this.poi = poi;
        notifyDataSetChanged();
    }

    void setOnPoiMarkListener(OnPoiMarkListener onPoiMarkListener) {
        this.mOnPoiMarkListener = onPoiMarkListener;
    }


    static class Holder extends AbsAdapter.ViewHolder {

        private ItemPoilistBinding binding;

        private static int COLOR_BLUE = Color.parseColor("#5378f9");
        private static int COLOR_333 = Color.parseColor("#333333");
        private static int COLOR_999 = Color.parseColor("#999999");

        Holder(ItemPoilistBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Checked rows invert the scheme: a COLOR_BLUE background with white text and icon, and a
         * white mark button with COLOR_BLUE text.
         */
        void setChecked(boolean checked) {
            binding.decor.setImageResource(checked ? R.mipmap.ic_location_white : R.mipmap.ic_location_blue);
            binding.poiName.setTextColor(checked ? Color.WHITE : COLOR_333);
            binding.poiAddress.setTextColor(checked ? Color.WHITE : COLOR_999);
            binding.iwCode.setTextColor(checked ? Color.WHITE : COLOR_333);

            binding.mark.setBackgroundResource(checked ? R.drawable.shape_r4_cwhite : R.drawable.shape_r4_c5378f9);
            binding.mark.setTextColor(checked ? COLOR_BLUE : Color.WHITE);
            binding.getRoot().setBackgroundColor(checked ? COLOR_BLUE : Color.WHITE);
        }
    }


    /**
     * Receives mark-button taps and row checks from the adapter.
     */
    public interface OnPoiMarkListener {
        void onTryMarkPoi(Poi poi);

        void onCheckPoi(Poi poi);
    }
}
