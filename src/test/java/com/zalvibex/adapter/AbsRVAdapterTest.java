/*
 * Exercises the adapter base through a minimal subclass that shows each string in a TextView.
 * Out-of-range lookups return null, and resetData accepts the adapter's own list or null.
 */
package com.zalvibex.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbsRVAdapterTest {

    /**
     * Smallest concrete adapter: a holder wrapping a bare TextView and a bind that sets its text.
     */
    static class TextAdapter extends AbsRVAdapter<String, RecyclerView.ViewHolder> {
        TextAdapter() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        protected RecyclerView.ViewHolder onCreateHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(getContext())) {
            };
        }

        @Override
        protected void bindView(int position, int viewType, @NonNull RecyclerView.ViewHolder holder, @NonNull String data, boolean flag) {
            ((TextView) holder.itemView).setText(data);
        }
    }

    @Test
    public void getItemIsNullOutOfRange() {
        TextAdapter adapter = new TextAdapter();
        adapter.resetData(Arrays.asList("a", "b"));
        assertEquals("b", adapter.getItem(1));
        // NO_POSITION is -1, so an index below zero and an index equal to the size both give null
        // instead of throwing.
        assertNull(adapter.getItem(RecyclerView.NO_POSITION));
        assertNull(adapter.getItem(2));
    }

    @Test
    public void resetDataTakesItsOwnListAndNull() {
        TextAdapter adapter = new TextAdapter();
        adapter.resetData(Arrays.asList("a", "b"));
        List<String> data = adapter.getData();
        data.remove("a");
        data.add("c");
        // Passing back the list that getData returned must keep its contents, so resetData cannot
        // clear its data before reading the argument.
        adapter.resetData(data);
        assertEquals(Arrays.asList("b", "c"), adapter.getData());
        assertEquals(2, adapter.getItemCount());

        // Null counts as empty data.
        adapter.resetData(null);
        assertEquals(0, adapter.getItemCount());
    }
}
