/*
 * Feeds SearchPin results into the dropdown list of suggestions for the search bar. The list is
 * replaced wholesale through setItems, and getView shows each pin's formatted sitelink, its type
 * icon and its categories. The Filter from getFilter never narrows anything: it hands back the
 * current list and only triggers a refresh when results are published. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchPin;

import util.DimensionUtils;
import util.StringUtils;

/**
 * Adapter for binding search results to the list of suggestions for the searchbar
 */
public class AutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Shared with the caller after setItems, because that method keeps the given list object
     * rather than copying it.
     */
    private List<SearchPin> items = new ArrayList<>();
    private LayoutInflater inflater;

    public AutocompleteAdapter() {
        this.inflater = (LayoutInflater) PinYourTrip.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void clearItems() {
        // Empties whatever list setItems last stored, which is the caller's own list object, then
        // redraws at once.
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<SearchPin> newItems) {
        items = newItems;
        // Filtering with an empty query runs performFiltering on a worker thread and
        // publishResults on the UI thread, so the list is redrawn asynchronously rather than
        // inside this call.
        getFilter().filter("");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is only kept for newly inflated rows; for recycled rows it is replaced by
        // the one stored in the row's tag.
        AutocompleteAdapter.ViewHolder holder = new AutocompleteAdapter.ViewHolder();
        View row = convertView;
        if (row == null) {
            LayoutInflater inflater = this.inflater;
            row = inflater.inflate(R.layout.autocomplete_row, parent, false);
            holder.header = row.findViewById(R.id.autocomplete_row_header);
            holder.text = row.findViewById(R.id.autocomplete_row_text);
            holder.text.setVisibility(View.GONE);
            holder.icon = row.findViewById(R.id.autocomplete_row_icon);
            row.setTag(holder);

        } else {
            holder = (AutocompleteAdapter.ViewHolder) row.getTag();
        }

        holder.header.setText(StringUtils.formatSitelink(items.get(position).sitelink));
        holder.text.setText(items.get(position).categories);

        // Visibility is set again on every bind because a recycled row may carry state from an
        // earlier item.
        holder.icon.setVisibility(View.VISIBLE);
        holder.icon.setImageDrawable(DimensionUtils.getPlaceTypeIcon(PinYourTrip.getAppContext(), items.get(position).getType()));

        holder.text.setVisibility(View.VISIBLE);
        // Country entries show only the header and icon; every other type shows its categories
        // line.
        if (items.get(position).getType().equals(Pin.PLACE_TYPE.COUNTRY)) {
            holder.text.setVisibility(View.GONE);
        }
        return row;
    }

    @Override
    public SearchPin getItem(int i) {
        return items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public android.widget.Filter getFilter() {
        // A new Filter is built on each call, so no filter state survives between calls;
        // performFiltering ignores the query and returns the whole current list with its size.
        return new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                filterResults.values = items;
                filterResults.count = items.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an item when the list changes.
        return position;
    }

    public static class ViewHolder {
        public TextView header;
        public TextView text;
        public ImageView icon;
    }
}
