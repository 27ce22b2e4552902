/*
 * Shows search results as rows of icon, name and categories, and highlights one selected item.
 * Each row reports a click by its adapter position through the holder's ItemClickListener. The
 * adapter checks that position against items before it passes the SearchPin to its
 * OnResultClickListener. clearItems, replaceItems and setSelectedItem each redraw the whole list.
 */
package com.welvono.pinyourtrip.view.search;

import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchPin;
import util.DimensionUtils;

class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnResultClickListener listener;
    private SearchPin selectedItem;

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView headerView;
        TextView subtitleView;
        ItemClickListener callback;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemClick(v, getAdapterPosition());
            }
        };

        ResultViewHolder(View view, ItemClickListener callback) {
            super(view);
            headerView = view.findViewById(R.id.autocomplete_row_header);
            subtitleView = view.findViewById(R.id.autocomplete_row_text);
            iconView = view.findViewById(R.id.autocomplete_row_icon);
            this.callback = callback;

            view.setOnClickListener(clickListener);
        }

        interface ItemClickListener {
            void onItemClick(View view, int position);
        }

    }

    private ResultViewHolder.ItemClickListener itemClickListener = new ResultViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // getAdapterPosition returns -1 when the row is being removed or is not yet laid out.
            // Such clicks, and any beyond the current list, are dropped.
            if (position < 0 || position >= items.size()) {
                return;
            }
            listener.onResultClick(items.get(position));
        }
    };

    private List<SearchPin> items = new ArrayList<>();

    SearchResultAdapter(OnResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.autocomplete_row, parent, false);

        return new ResultViewHolder(view, itemClickListener);
    }

    void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setSelectedItem(SearchPin selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    void replaceItems(List<SearchPin> newItems) {
        // Copies the incoming list, so later changes to the caller's list do not change the rows.
        items = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ResultViewHolder holder = (ResultViewHolder) viewHolder;

        holder.headerView.setText(items.get(i).name);
        holder.subtitleView.setText(items.get(i).categories);

        SearchPin item = items.get(i);
        holder.iconView.setImageDrawable(DimensionUtils.getPinIcon(PinYourTrip.getAppContext(), item.getType()));

        // categories must not be null. Recycled views need both branches, or a hidden subtitle
        // would stay hidden on a reused row.
        if (item.categories.isEmpty()) {
            holder.subtitleView.setVisibility(View.GONE);
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
        }

        // Colours are set on every bind. With no selection, every row gets the plain colours.
        // Matching uses equals, so a different instance that compares equal is highlighted
        // too.
        if (selectedItem != null && item.equals(selectedItem)) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.primary_color));
            holder.headerView.setTextColor(Color.WHITE);
            holder.subtitleView.setTextColor(Color.WHITE);
            holder.iconView.setColorFilter(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.headerView.setTextColor(Color.BLACK);
            holder.subtitleView.setTextColor(Color.BLACK);
            holder.iconView.setColorFilter(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnResultClickListener {
        void onResultClick(SearchPin item);
    }
}
