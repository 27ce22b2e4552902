/*
 * Shows a trip overview as a mixed list of pin cards, date rows, date headers and transport rows,
 * and tracks which items are selected. Each row type gets its own view holder, and the binding
 * work is handed to an OverviewBinder. Clicks reach the adapter through one shared ClickListener.
 * A tap or long click either toggles selection or opens an item, and each selection change is
 * reported to the OverviewDragListener. selectedCount is recounted from the items' own selected
 * flags after every change, so those flags are the single source of truth.
 */
package app.trip.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemDate;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ItemSelectableBinding;
import app.databinding.PlaceCardBaseBinding2;
import app.databinding.TitleContainerBinding;
import app.databinding.TitleRowBase;
import app.overview.OverviewBinder;
import util.DimensionUtils;

public class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Number of items whose isSelected() is true, rebuilt by updateSelectedCount; any value above
     * zero means the list is in selection mode.
     */
    int selectedCount;
    /**
     * Replaced as a whole by setItems rather than changed in place, so row positions always index
     * into the list that was last set.
     */
    List<OverviewItem> items = new ArrayList<>();

    private OverviewBinder binder;

    private OverviewBinder.OverviewDragListener callback;

    OverviewAdapter(Currency currency, OverviewBinder.OverviewDragListener callback) {
        this.callback = callback;
        // The binder gets the second entry of the screen size minus two 16 dp margins; for
        // example, 1080 px with 16 dp equal to 48 px gives 1080 - 96 = 984.
        binder = new OverviewBinder(currency, (int) (PinYourTrip.getScreenSize()[1] - 2 * DimensionUtils.dpToPx(16)));
    }

    private ClickableViewHolder.ClickListener clickListener = new ClickableViewHolder.ClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // While anything is selected, a tap toggles that row like a long click does; otherwise
            // it goes to onDragEnd, which the overview fragment uses to open the item's details.
            if (selectedCount > 0) {
                toggleSelection(position);
            } else {
                callback.onDragEnd(items.get(position));
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {
            // onLongClick forwards the position without checking it, so the NO_POSITION guard
            // lives here instead.
            if (position == RecyclerView.NO_POSITION)
                return;
            toggleSelection(position);
        }
    };

    private void toggleSelection(int position) {
        OverviewItem item = items.get(position);
        // Transport rows can never be selected, so they neither change the count nor fire
        // onDragStart.
        if (item instanceof OverviewItemTransport) {
            return;
        }
        if (item.isSelected()) {
            item.deselect();
            updateSelectedCount();
        } else {
            item.select();
            updateSelectedCount();
        }
        // The count is updated before the listener runs, so the listener reads the new
        // selectedCount when it decides how to react.
        callback.onDragStart(item);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                return new PinViewHolder(DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.overview_item_picture,
                        parent,
                        false),
                        clickListener);
            case 1:
                return new DateViewHolder(DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.overview_item_date,
                        parent,
                        false));
            case 2:
                return new TextViewHolder(DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.overview_item_text_small,
                        parent,
                        false));
            case 3:
                return new TransportViewHolder(DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.overview_item,
                        parent,
                        false),
                        clickListener);
        }
        // View types other than 0 to 3 get no holder here.
        return null;
    }

    /**
     * Walks the whole list on every call, so the count stays right even after items are replaced
     * or deselected from outside.
     */
    void updateSelectedCount() {
        selectedCount = 0;
        for (OverviewItem item : items) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
    }

    void clearSelection() {
        for (OverviewItem item : items) {
            item.deselect();
        }
        selectedCount = 0;
        // A full rebind is needed because every pin row also shows whether selection mode is
        // active, not only the rows that were deselected.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the first selected item in list order, or null when nothing is selected; callers
     * that act on "the" selection therefore see only that first item.
     */
    OverviewItem getSelectedItem() {
        for (OverviewItem item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    void notifyPinUpdated(String wikidata) {
        for (OverviewItem item : items) {
            // Only items that are also Pin instances are matched by their wikidata value, and
            // indexOf gives the position of the first item equal to a match.
            if (item instanceof Pin) {
                String wikidata2 = ((Pin) item).wikidata;
                if (wikidata2.equals(wikidata)) {
                    notifyItemChanged(items.indexOf(item));
                }
            }
        }
    }

    void setItems(List<OverviewItem> items) {
        this.items = items;
        // The count is recomputed before the rebind because onBindViewHolder passes selectedCount
        // > 0 to every pin row.
        updateSelectedCount();
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OverviewItem item = items.get(position);

        switch (holder.getItemViewType()) {
            case 0:
                PinViewHolder pinViewHolder = (PinViewHolder) holder;
                OverviewItemPin pin = (OverviewItemPin) item;
                // The last-but-one flag tells the pin card whether selection mode is on; the drag
                // state comes from the listener, keyed by the pin's wikidata.
                binder.bindPin(pinViewHolder.binding, pin, callback.getDragState(pin.wikidata), selectedCount > 0, false);
                break;
            case 1:
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                OverviewItemDate date = (OverviewItemDate) item;
                binder.bindDate(dateViewHolder.binding, date);
                break;
            case 2:
                TextViewHolder textViewHolder = (TextViewHolder) holder;
                // Type 2 rows carry the same OverviewItemDate model as type 1 rows, but they are
                // bound as a header.
                OverviewItemDate startDate = (OverviewItemDate) item;
                binder.bindDateHeader(textViewHolder.binding, startDate);
                break;
            case 3:
                TransportViewHolder transportViewHolder = (TransportViewHolder) holder;
                OverviewItemTransport transport = (OverviewItemTransport) item;
                binder.bindTransport(transportViewHolder.binding, transport);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The fragment turns on stable ids, so these ids let RecyclerView keep rows matched to
        // their items across notifyDataSetChanged.
        return binder.getItemId(items, position);
    }

    @Override
    public int getItemViewType(int position) {
        return binder.getItemViewType(items.get(position));
    }

    static class DateViewHolder extends RecyclerView.ViewHolder {
        TitleContainerBinding binding;

        DateViewHolder(TitleContainerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class TextViewHolder extends RecyclerView.ViewHolder {
        TitleRowBase binding;

        TextViewHolder(TitleRowBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class PinViewHolder extends ClickableViewHolder {
        PlaceCardBaseBinding2 binding;

        PinViewHolder(PlaceCardBaseBinding2 binding, ClickListener clickListener) {
            // The whole card is both the container and the click target.
            super(binding.getRoot(), binding.getRoot(), clickListener);
            this.binding = binding;
        }
    }

    static class TransportViewHolder extends ClickableViewHolder {
        ItemSelectableBinding binding;

        TransportViewHolder(ItemSelectableBinding binding,
                            ClickListener clickListener) {
            super(binding.getRoot(), binding.getRoot(), clickListener);
            this.binding = binding;
        }
    }

    /**
     * Forwards clicks and long clicks on the given view to a ClickListener
     * together with the holder's position.
     **/
    static class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ClickListener listener;

        interface ClickListener {
            void onItemClick(View v, int position);

            void onItemLongClick(View v, int position);
        }

        /**
         * container becomes the holder's item view, while clickable is the view that receives the
         * tap and long-tap listeners; they may differ.
         */
        ClickableViewHolder(View container, View clickable, ClickListener listener) {
            super(container);

            clickable.setOnClickListener(this);
            clickable.setOnLongClickListener(this);

            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that was removed or not yet laid out has no adapter position, and that tap
            // is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }
    }
}
