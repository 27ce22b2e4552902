/*
 * Shows a list of FileItem rows, each with its name, its size and whether it has a guidebook, and
 * reports taps on a row's close button. A close-button tap goes from the view holder's
 * dispatchClick to the adapter's private itemClickListener. That listener looks up the row's code,
 * passes it to the FileRemovalListener and then signals the removal to RecyclerView. setItems
 * replaces the whole list and redraws every row.
 */
package com.welvono.pinyourtrip.view.start;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.HeaderBinding;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import app.files.FileItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class FilesOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface FileRemovalListener {

        void onFileRemoved(String wikidata);
    }

    /**
     * Starts empty, so getItemCount returns 0 until setItems is called; setItems stores the given
     * list object itself.
     */
    private List<FileItem> items = new ArrayList<>();
    private FileRemovalListener listener;
    private NumberFormat numberFormat;

    FilesOverviewAdapter(FileRemovalListener listener) {

        this.listener = listener;
        // Uses the default locale's grouping and decimal separator, capped at two fraction digits,
        // so a size of 3.14159 shows as 3.14.
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
    }

    void setItems(List<FileItem> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        FileItem item = items.get(position);
        FilesOverviewViewHolder filesOverviewViewHolder = (FilesOverviewViewHolder)holder;
        filesOverviewViewHolder.binding.subtitleText.setText(item.name);
        filesOverviewViewHolder.binding.counterText.setText(
            PinYourTrip.getString2(R.string.file_size_filter,
                numberFormat.format(item.size)));

        // The Yes or No passed to the guidebook format is a fixed literal, the same in every
        // locale.
        if (item.hasGuidebook)
            filesOverviewViewHolder.binding.titleText.setText(
                PinYourTrip.getString2(R.string.guidebook_filter, "Yes"));
        else
            filesOverviewViewHolder.binding.titleText.setText(
                PinYourTrip.getString2(R.string.guidebook_filter, "No"));

    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {

        return new FilesOverviewViewHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.start_files_overview_item, parent, false),
            itemClickListener);
    }

    @Override public int getItemCount() {

        return items.size();
    }

    private FilesOverviewViewHolder.ItemClickListener itemClickListener = new FilesOverviewViewHolder.ItemClickListener() {

        @Override public void onItemClick(int position) {

            // The listener receives the row's code field as its wikidata argument, read while the
            // position still indexes this row.
            listener.onFileRemoved(items.get(position).code);
            FilesOverviewAdapter.this.notifyItemRemoved(position);
        }
    };

    static class FilesOverviewViewHolder extends RecyclerView.ViewHolder {

        HeaderBinding binding;

        interface ItemClickListener {

            void onItemClick(int position);
        }

        FilesOverviewViewHolder(HeaderBinding binding, ItemClickListener listener) {

            super(binding.getRoot());

            this.binding = binding;
            binding.closeButton.setOnClickListener((view) -> { dispatchClick(listener, view); });
        }

        private void dispatchClick(ItemClickListener listener, View view) {

            // getAdapterPosition returns NO_POSITION while the row is being removed or before a
            // pending data change is laid out, so such a tap is dropped instead of reaching
            // items.get with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION)
                listener.onItemClick(position);
        }
    }
}
