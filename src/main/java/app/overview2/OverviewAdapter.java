/*
 * Feeds one day's overview rows into a drag-and-drop list and routes taps to an
 * OverviewBinder.OverviewListener. The items live in the library's mItemList. rowHelper decides
 * each row's view type and stable id and fills each row's binding, while onCreateViewHolder picks
 * the holder class that onBindViewHolder later casts to. Selection is stored on the items
 * themselves, so the adapter recounts it into hasSelection and selectedCount; these change how
 * taps are routed and are passed to some binders.
 */
package app.overview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemDate;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTime;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;
import com.woxthebox.draglistview.DragItemAdapter;

import app.databinding.ItemCardBinding;
import app.databinding.ItemSelectableBinding;
import app.databinding.PlaceCardBaseBinding2;
import app.databinding.TimeCardBase;
import app.databinding.TitleContainerBinding;
import app.databinding.TitleRowBase;
import app.overview.OverviewBinder;

import java.util.ArrayList;
import java.util.List;

public class OverviewAdapter extends DragItemAdapter<OverviewItem, DragItemAdapter.ViewHolder> {

    private OverviewBinder rowHelper;
    private OverviewBinder.OverviewListener listener;
    private int dayIndex;
    /**
     * True while at least one item is selected, and passed to the activity, city card and city pin
     * binders. It is set by updateSelectionState, clearSelection and setHasSelection.
     */
    boolean hasSelection;
    /**
     * Passed to the activity, transport and city binders. setEditable only stores it and does not
     * refresh rows, so a change shows only when a row is next bound.
     */
    boolean editable;
    /**
     * Cached count of selected items. getSelectedCount recounts before returning it rather than
     * trusting this value.
     */
    private int selectedCount;

    /**
     * The items are handed to the library first so that updateSelectionState can count selections
     * already set on them. For example, a list with two pre-selected activities starts with
     * hasSelection true and selectedCount 2.
     */
    OverviewAdapter(List<OverviewItem> items, Currency baseCurrency, int screenWidth, int dayIndex, OverviewBinder.OverviewListener listener) {
        setItemList(items);
        this.rowHelper = new OverviewBinder(baseCurrency, screenWidth);
        this.dayIndex = dayIndex;
        this.listener = listener;
        updateSelectionState();
    }

    /**
     * Derives both selection fields in one pass over the items. The flags on the items are the
     * source of truth and these fields only cache them.
     */
    private void updateSelectionState() {
        int nrSelected = 0;
        for (OverviewItem i: mItemList) {
            if (i.isSelected()) nrSelected++;
        }
        hasSelection = nrSelected > 0;
        selectedCount = nrSelected;
    }

    /**
     * Flips the selected flag of the row at position, recounts, and reports the item through
     * listener.onItemMove with the day index. It then rebinds every row, because hasSelection is
     * passed to the binders of rows other than the tapped one.
     */
    private void toggleItem(int position) {
        OverviewItem item = mItemList.get(position);

        // transports cant be selected
        if (item instanceof OverviewItemTransport) return;

        if (item.isSelected()) {
            item.deselect();
            updateSelectionState();
        } else {
            item.select();
            updateSelectionState();
        }

        listener.onItemMove(item, position, dayIndex);
        notifyDataSetChanged();
    }


    /**
     * Shared by activity, picture and transport rows. A long press toggles selection, transports
     * excepted. A normal tap toggles only while something is selected, so the first long press
     * starts selection and later taps extend or shrink it.
     */
    private BaseItemViewHolder.ItemClickListener itemClickListener = new BaseItemViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // getAdapterPosition gives NO_POSITION while a row is being removed or before layout
            // has run. Such taps are dropped instead of indexing mItemList with -1.
            if (position == RecyclerView.NO_POSITION)
                return;

            // Recount before deciding, because the selected flags live on the items themselves and
            // selectedCount may not match them. While anything is selected a tap toggles the row.
            // With nothing selected the tap goes to listener.onItemClick.
            updateSelectionState();
            if (selectedCount > 0) {
                toggleItem(position);
            } else  {
                listener.onItemClick(mItemList.get(position), position, dayIndex);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            if (position == RecyclerView.NO_POSITION)
                return;
            toggleItem(position);
        }
    };


    /**
     * Fired by the action button of type-8 rows. The cast holds because onCreateViewHolder builds
     * TransportViewHolder only for type 8, and onBindViewHolder binds type 8 as
     * OverviewItemTransportCity.
     */
    private TransportViewHolder.CityClickListener cityClickListener = new TransportViewHolder.CityClickListener() {
        @Override
        public void onCityClick(int position) {
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.onCityTransportClick((OverviewItemTransportCity)mItemList.get(position), dayIndex);
        }
    };

    /**
     * Time rows bypass selection: a tap always goes to listener.onItemClick, even while other rows
     * are selected, and there is no long-press toggle for them.
     */
    private TimeViewHolder.TimeClickListener timeClickListener = new TimeViewHolder.TimeClickListener() {
        @Override
        public void onTimeClick(int position) {
            if (position == RecyclerView.NO_POSITION)
                return;
            listener.onItemClick(mItemList.get(position), position, dayIndex);
        }
    };

    /**
     * Every flag is cleared here, so the counters can be zeroed directly without a recount before
     * the full rebind.
     */
    void clearSelection() {
        for (OverviewItem i: mItemList) {
            i.deselect();
        }
        selectedCount = 0;
        hasSelection = false;
        notifyDataSetChanged();
    }

    /**
     * Recounts first so the result matches the current item flags, even if they changed since the
     * last count.
     */
    int getSelectedCount() {
        updateSelectionState();
        return selectedCount;
    }


    /**
     * Returns a new list of the selected items in list order, or an empty list when nothing is
     * selected.
     */
    List<OverviewItem> getSelectedItems() {
        List<OverviewItem> selected = new ArrayList<>();
        for (OverviewItem i: mItemList) {
            if (i.isSelected()) {
                selected.add(i);
            }
        }
        return selected;
    }

    /**
     * Maps each view type from rowHelper to a layout and a holder. Types 3, 4 and 7 share the
     * overview_item layout and ActivityViewHolder; they differ only in how onBindViewHolder fills
     * them. Date, header and time holders get no item click listener, so they take no part in
     * selection.
     */
    @Override
    public DragItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inf = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 1:
                return new DateViewHolder((TitleContainerBinding) DataBindingUtil.inflate(inf, R.layout.overview_item_date, parent, false));
            case 2:
                return new TextViewHolder((TitleRowBase) DataBindingUtil.inflate(inf, R.layout.overview_item_text_small, parent, false));
            case 4:
                return new ActivityViewHolder((ItemSelectableBinding) DataBindingUtil.inflate(inf, R.layout.overview_item, parent, false), itemClickListener);
            case 9:
                return new TimeViewHolder((TimeCardBase) DataBindingUtil.inflate(inf, R.layout.overview_item_time, parent, false), timeClickListener);
            case 8:
                return new TransportViewHolder((ItemCardBinding) DataBindingUtil.inflate(inf, R.layout.overview_item_transport, parent, false), itemClickListener, cityClickListener);
            case 5:
                return new PictureViewHolder((PlaceCardBaseBinding2) DataBindingUtil.inflate(inf, R.layout.overview_item_picture, parent, false), itemClickListener);
            case 3:
                return new ActivityViewHolder((ItemSelectableBinding) DataBindingUtil.inflate(inf, R.layout.overview_item, parent, false), itemClickListener);
            case 7:
                return new ActivityViewHolder((ItemSelectableBinding) DataBindingUtil.inflate(inf, R.layout.overview_item, parent, false), itemClickListener);
        }
        return null;
    }

    /**
     * The super call lets the drag library prepare the holder first. Each case casts both the
     * holder and the item, so a type must map to the same holder class as in onCreateViewHolder
     * and to the item class its binder expects. Type 5 also asks listener.getPinState for the
     * pin's wikidata, so a city pin row shows whatever load state the listener holds at bind time.
     */
    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        OverviewItem item = mItemList.get(position);

        switch (holder.getItemViewType()) {
            case 1:
                rowHelper.bindDate(((DateViewHolder)holder).binding, (OverviewItemDate) item);
                break;
            case 2:
                rowHelper.bindDateHeader(((TextViewHolder)holder).binding, (OverviewItemDate) item);
                break;
            case 9:
                rowHelper.bindTime(((TimeViewHolder)holder).binding, (OverviewItemTime) item);
                break;
            case 4:
                rowHelper.bindActivity(((ActivityViewHolder)holder).binding, (OverviewItemActivity)item, hasSelection, editable);
                break;
            case 3:
                rowHelper.bindTransportWithHeader(((ActivityViewHolder)holder).binding, (OverviewItemTransport)item, editable);
                break;
            case 8:
                rowHelper.bindCityTransport(((TransportViewHolder)holder).binding, (OverviewItemTransportCity)item, editable);
                break;
            case 7:
                rowHelper.bindCityCard(((ActivityViewHolder)holder).binding, (OverviewItemCityPin)item, hasSelection, editable);
                break;
            case 5:
                OverviewItemCityPin city = (OverviewItemCityPin) item;
                rowHelper.bindCityPin(((PictureViewHolder)holder).binding, (OverviewItemCityPin)item, listener.getPinState(city.wikidata), hasSelection, editable);
                break;
        }

    }

    /**
     * Delegates to rowHelper with the whole list and the position. The id should stay the same for
     * an item as it moves, since the drag library identifies items by it.
     */
    @Override
    public long getUniqueItemId(int position) {
        return rowHelper.getItemId(mItemList, position);
    }

    @Override
    public int getItemViewType(int position) {
        return rowHelper.getItemViewType(mItemList.get(position));
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Rebinds every row that is a Pin with the given wikidata, finding each row's position with
     * indexOf. One change can therefore refresh several rows that share a wikidata.
     */
    void notifyPinChanged(String wikidata) {
        for (OverviewItem i: mItemList) {
            if (i instanceof Pin) {
                if (((Pin)i).wikidata.equals(wikidata)) {
                    notifyItemChanged(mItemList.indexOf(i));
                }
            }
        }
    }

    /**
     * Sets only the flag and rebinds all rows. Unlike updateSelectionState, it leaves
     * selectedCount as it was.
     */
    void setHasSelection(boolean hasSelection) {
        this.hasSelection = hasSelection;
        notifyDataSetChanged();
    }

    /**
     * The thumbnail, icon, badge and logo views are hidden once, when the holder is created, not
     * on each bind.
     */
    static class PictureViewHolder extends BaseItemViewHolder {

        PlaceCardBaseBinding2 binding;

        PictureViewHolder(PlaceCardBaseBinding2 itemView, BaseItemViewHolder.ItemClickListener listener) {
            super(itemView.getRoot(), listener);
            this.binding = itemView;

            binding.thumbnail.setVisibility(View.GONE);
            binding.icon.setVisibility(View.GONE);
            binding.badge.setVisibility(View.GONE);
            binding.logo.setVisibility(View.GONE);
        }

    }

    static class ActivityViewHolder extends BaseItemViewHolder {

        ItemSelectableBinding binding;
        ActivityViewHolder(ItemSelectableBinding itemView, BaseItemViewHolder.ItemClickListener listener) {
            super(itemView.getRoot(), listener);
            this.binding = itemView;
        }
    }

    /**
     * Base for rows that take part in selection. The view's own id is passed as the handle
     * resource id, and the third argument turns on the library's drag-on-long-press.
     */
    static class BaseItemViewHolder extends DragItemAdapter.ViewHolder {

        interface ItemClickListener {
            void onItemClick(View view, int position);
            void onItemLongClick(View view, int position);
        }

        ItemClickListener listener;

        BaseItemViewHolder(final View itemView, ItemClickListener listener) {
            super(itemView, itemView.getId(), true);
            this.listener = listener;
        }

        /**
         * The position is read at click time rather than stored at bind, so it stays current after
         * rows move.
         */
        @Override
        public void onItemClicked(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }

        /**
         * Returning true marks the long press as handled.
         */
        @Override
        public boolean onItemLongClicked(View view) {
            listener.onItemLongClick(view, getAdapterPosition());
            return true;
        }
    }

    /**
     * Header rows: drag-on-long-press is off and no click listener is attached, so taps on them do
     * nothing in this adapter.
     */
    static class TextViewHolder extends DragItemAdapter.ViewHolder {

        TitleRowBase binding;

        TextViewHolder(TitleRowBase itemView) {
            super(itemView.getRoot(), itemView.getRoot().getId(), false);
            this.binding = itemView;
        }
    }

    static class DateViewHolder extends DragItemAdapter.ViewHolder {
        TitleContainerBinding binding;

        DateViewHolder(TitleContainerBinding itemView) {
            super(itemView.getRoot(), itemView.getRoot().getId(), false);
            this.binding = itemView;
        }
    }

    /**
     * Unlike BaseItemViewHolder, clicks come from a plain listener on the root view, so only taps
     * are reported, and the position is read when tapped.
     */
    static class TimeViewHolder extends DragItemAdapter.ViewHolder {

        interface TimeClickListener {
            void onTimeClick(int position);
        }

        TimeCardBase binding;

        TimeViewHolder(TimeCardBase itemView, TimeClickListener listener) {
            super(itemView.getRoot(), itemView.getRoot().getId(), false);
            this.binding = itemView;
            itemView.getRoot().setOnClickListener(v -> handleClick(listener, v));
        }

        private void handleClick(TimeClickListener listener, View v) {
            listener.onTimeClick(getAdapterPosition());
        }
    }

    /**
     * The card's tap goes through the shared item listener, so it follows the same selection rules
     * as other rows. The action button reports a city click instead.
     */
    static class TransportViewHolder extends BaseItemViewHolder {

        interface CityClickListener {
            void onCityClick(int position);
        }

        ItemCardBinding binding;

        TransportViewHolder(ItemCardBinding itemView, BaseItemViewHolder.ItemClickListener listener, CityClickListener cityClickListener) {
            super(itemView.getRoot(), listener);
            this.binding = itemView;

            itemView.cardView.setOnClickListener(v -> onCardClick(listener, v));
            itemView.actionButton.setOnClickListener(v -> onActionClick(cityClickListener, v));

        }

        private void onCardClick(BaseItemViewHolder.ItemClickListener listener, View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

        private void onActionClick(CityClickListener listener, View v) {
            listener.onCityClick(getAdapterPosition());
        }
    }
}
