/*
 * Adapts a list of SpinnerItem values for a Spinner, inflating one layout for the closed spinner
 * and another for the drop-down rows. Both views reuse recycled rows through a holder stored in
 * the view tag, and both read directly from the list passed in, which is also handed to
 * ArrayAdapter. The drop-down shows each item's own icon, while the closed view shows the single
 * placeholder icon for every position.
 */
package ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.List;

/**
 * Spinner adapter showing a text and an optional icon per item.
 */
public class ListSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
    private List<SpinnerItem> items;
    private Drawable placeholderIcon;

    public ListSpinnerAdapter(List<SpinnerItem> items, Drawable placeholderIcon) {
        super(PinYourTrip.getAppContext(), R.layout.spinner_item, items);
        this.items = items;
        this.placeholderIcon = placeholderIcon;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder;

        View view = convertView;

        // A recycled view is assumed to come from this same method, since its tag is cast to the
        // holder without a check.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) PinYourTrip.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_dropdown, parent, false);

            holder = new SpinnerViewHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_text);
            holder.icon = (ImageView) view.findViewById(R.id.spinner_image);

            view.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }

        // Visibility is set on both branches because a recycled row may still carry the state of
        // the item it showed before.
        if (items.get(position).icon == null) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(items.get(position).icon);
        }

        holder.label.setText(items.get(position).text);

        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SpinnerViewHolder holder;

        View view = convertView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) PinYourTrip.getAppContext()
                    .getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.spinner_item, parent, false);

            holder = new SpinnerViewHolder();
            holder.label = (TextView) view.findViewById(R.id.spinner_text);
            holder.icon = (ImageView) view.findViewById(R.id.spinner_image);

            view.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }

        holder.label.setText(items.get(position).text);

        // The item's own icon is ignored here; with a null placeholder the icon view is removed
        // from layout for every position.
        if (placeholderIcon != null) {
            holder.icon.setImageDrawable(placeholderIcon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Size comes from the list reference passed to the constructor.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    private class SpinnerViewHolder {
        ImageView icon;
        TextView label;
    }
}
