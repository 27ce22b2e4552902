/*
 * Shows the items of one travel guide page as a scrolling list, turning each item kind into its
 * own row: text, listing, table, section header, region card and notice box. getItemViewType maps
 * each item's class to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it in. Section headers expand and collapse by inserting or removing their
 * child items directly in the shared items list. Region cards read their image state from the
 * listener on every bind and ask it to load one when nothing has been requested yet.
 * refreshByWikidata rebinds the rows that match a wikidata value once new data arrives.
 */
package app.guide3;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import imaging.AttractionTypes;
import app.databinding.AbstractHeaderTextBinding;
import app.databinding.DescriptionCardBinding;
import app.databinding.ItemRowBinding;
import app.databinding.TableItemBinding;
import app.databinding.WarningBaseBinding;
import app.databinding.WikivoyageItemBaseBinding;
import app.model.details.PinImage;
import util.DimensionUtils;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiBox;
import com.welvono.pinyourtrip.repositories.guide.models.WikiRegion;
import com.welvono.pinyourtrip.repositories.guide.models.WikiSection;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTable;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTableContent;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageText;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;

import java.util.List;

class WikivoyageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so all
     * three must agree on these values.
     */
    private final int
            textType = 0,
            pinType = 1,
            tableType = 2,
            sectionType = 3,
            regionType = 4,
            boxType = 6;

    /**
     * Callbacks to the host: opening a region, requesting a region's data, reading the current
     * image state for a wikidata value, and saving a listing.
     */
    public interface WikiItemListener {
        void onRegionOpened(WikiRegion region);
        void onItemSelected(WikivoyageTextItem text);
        State<PinImage> getRegionState(String wikidata);
        void onPinSelected(WikivoyagePin pin);
    }

    private WikiItemListener itemListener;
    /**
     * This is the list passed to the constructor, not a copy; expanding and collapsing sections
     * inserts into and removes from it in place.
     */
    private List<WikivoyageTextItem> items;
    /**
     * When false, listing rows get no click listener, so listings cannot be saved.
     */
    private boolean pinnable;

    WikivoyageAdapter(List<WikivoyageTextItem> textItems, boolean pinnable, WikiItemListener listener) {
        this.items = textItems;
        this.pinnable = pinnable;
        itemListener = listener;

        // A lone section is shown expanded without its own header
        if (textItems.size() == 1) {
            // For [S] with S holding children a and b, expandSection makes the list [S, a, b] and
            // the removal leaves [a, b].
            if (textItems.get(0) instanceof WikiSection) {
                expandSection((WikiSection) textItems.get(0), 0);
                textItems.remove(0);
            }
        } else if (textItems.size() > 1) {
            // With several items, only a leading section starts expanded and its header stays in
            // the list; later sections start collapsed.
            if (textItems.get(0) instanceof WikiSection) {
                expandSection((WikiSection) textItems.get(0), 0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The returned holder type must match the cast in the same case of onBindViewHolder.
        switch (viewType) {
            case textType: {
                return new TextHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_text, parent, false));
            }
            case pinType: {
                return new PinHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_pin, parent, false));
            }
            case tableType: {
                return new TableHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_table, parent, false));
            }
            case sectionType: {
                return new SectionHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_section, parent, false), sectionClickListener);
            }
            case regionType: {
                return new RegionHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_region, parent, false), regionClickListener);
            }
            case boxType: {
                return new WikiBoxHolder(DataBindingUtil.inflate(inflater, R.layout.wiki_box, parent, false));
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, and any item of another class is drawn as plain text.
        WikivoyageTextItem item = items.get(position);
        if (item instanceof WikivoyageText) {
            return textType;
        } else if (item instanceof WikivoyagePin) {
            return pinType;
        } else if (item instanceof WikivoyageTable) {
            return tableType;
        } else if (item instanceof WikiSection) {
            return sectionType;
        } else if (item instanceof WikiRegion) {
            return regionType;
        } else if (item instanceof WikiBox) {
            return boxType;
        } else {
            return textType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        WikivoyageTextItem item = items.get(position);
        // Switches on the holder's view type rather than on the item, so each cast matches the
        // holder that onCreateViewHolder built for that type.
        switch (rawHolder.getItemViewType()) {
            case textType: {
                ((TextHolder) rawHolder).binding.content.setText(item.getText());
                break;
            }
            case pinType: {
                PinHolder holder = (PinHolder) rawHolder;
                AbstractHeaderTextBinding binding = holder.binding;
                WikivoyagePin attraction = (WikivoyagePin) item;
                binding.headerText.setText(attraction.name);
                binding.bodyText.setText(attraction.getDescription());
                // Listings of a trip's guide can be saved to the trip.
                holder.itemView.setOnClickListener(pinnable ? v -> itemListener.onPinSelected(attraction) : null);
                break;
            }
            case tableType: {
                TableHolder holder = (TableHolder) rawHolder;
                WikivoyageTable table = (WikivoyageTable) item;
                // Holders are recycled, so the cells of the table bound before must be cleared
                // before adding this table's cells.
                holder.binding.tableLayout.removeAllViews();
                int rows = table.rows;
                int columns = table.cells;
                holder.binding.tableLayout.setRowCount(rows);
                holder.binding.tableLayout.setColumnCount(columns);

                int padding = DimensionUtils.dpToPx(8);
                DimensionUtils.dpToPx(4);
                // GridLayout places cells one after another in reading order, each taking colspan
                // columns and rowspan rows, so rowsContent must be in row-major order for the
                // cells to land in the right place.
                for (WikivoyageTableContent tableContent : table.rowsContent) {
                    TextView item1 = new TextView(PinYourTrip.getAppContext());
                    item1.setText(tableContent.content);
                    item1.setPadding(padding, padding, padding, padding);
                    item1.setTextColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.black));
                    item1.setGravity(Gravity.CENTER);
                    // mutate() gives this cell its own drawable state, so tinting a header cell
                    // does not tint every other cell loaded from the same resource.
                    Drawable drawable = ResourcesCompat.getDrawable(PinYourTrip.getAppContext().getResources(), R.drawable.table_cell, null).mutate();
                    if (tableContent.bold) {
                        item1.setTypeface(null, Typeface.BOLD);
                        // The cast requires table_cell to be a LayerDrawable with a layer whose id
                        // is R.id.shape.
                        Drawable sh = ((LayerDrawable) drawable).findDrawableByLayerId(R.id.shape);
                        sh.setTint(PinYourTrip.getAppContext().getColor(R.color.table_background_header));
                    }
                    item1.setBackground(drawable);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // A weight of 1 on both axes lets cells share the grid's extra space instead
                    // of staying at their content size.
                    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, tableContent.colspan, 1);
                    params.rowSpec = GridLayout.spec(GridLayout.UNDEFINED, tableContent.rowspan, 1);
                    holder.binding.tableLayout.addView(item1, params);
                }
                break;
            }
            case sectionType: {
                SectionHolder holder = (SectionHolder) rawHolder;
                WikiSection section = (WikiSection) item;
                holder.binding.label.setText(section.name);
                // Both branches set the divider and the chevron, because a recycled header may
                // have been showing the other state.
                if (section.isExpanded) {
                    holder.binding.divider.setVisibility(View.GONE);
                    holder.binding.icon.setImageDrawable(PinYourTrip.getAppContext().getDrawable(R.drawable.ic_chevron_up));
                } else {
                    holder.binding.divider.setVisibility(View.VISIBLE);
                    holder.binding.icon.setImageDrawable(PinYourTrip.getAppContext().getDrawable(R.drawable.ic_chevron_down));
                }
                break;
            }
            case regionType: {
                RegionHolder holder = (RegionHolder) rawHolder;
                WikiRegion region = (WikiRegion) item;
                DescriptionCardBinding binding = holder.binding;
                // The region's title goes into the description view and its content into
                // loadingText; bindRegionImage reuses these views as its title and info arguments.
                binding.description.setText(region.title);
                holder.binding.loadingText.setText(region.content);
                State<PinImage> state = itemListener.getRegionState(region.wikidata);
                // Nothing requested yet for this region: ask for it
                if (state.getState() == 0) {
                    // The row is drawn with the current state before the request is made; when the
                    // data arrives, refreshByWikidata rebinds the row with the new state.
                    bindRegionImage(state, binding.background, binding.title, binding.description);
                    itemListener.onItemSelected(region);
                } else {
                    bindRegionImage(state, binding.background, binding.title, binding.description);
                }
                break;
            }
            case boxType: {
                WikiBoxHolder holder = (WikiBoxHolder) rawHolder;
                WikiBox box = (WikiBox) item;
                // The title goes into contentText and the content into titleText; only titleText
                // has link handling (see WikiBoxHolder).
                holder.binding.contentText.setText(box.title);
                holder.binding.titleText.setText(box.content);
                // Type 0 uses the infobox colour with no warning icon, type 1 the caution colour
                // and type 2 the warning colour, both with the icon and a larger text size.
                switch (box.type) {
                    case 0: {
                        holder.binding.contentText.setTextSize(18);
                        holder.binding.root.setBackgroundResource(R.color.wikibox_infobox);
                        holder.binding.warningImage.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        holder.binding.contentText.setTextSize(20);
                        holder.binding.root.setBackgroundResource(R.color.wikibox_caution);
                        holder.binding.warningImage.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2: {
                        holder.binding.contentText.setTextSize(20);
                        holder.binding.root.setBackgroundResource(R.color.wikibox_warning);
                        holder.binding.warningImage.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the image, the overlay title and the info text style to match the state code. Codes 0
     * and 1 show the loading text, 3 shows the no-image text, 4 shows the state's error message,
     * and 2 loads the result image.
     */
    private void bindRegionImage(
            State<PinImage> state,
            ImageView imageView,
            TextView title,
            TextView info) {
        // Cancels any image load still running for this recycled ImageView, so an older row's
        // image cannot arrive after this bind.
        Picasso.get().cancelRequest(imageView);
        switch (state.getState()) {
            case 0: {
                title.setVisibility(View.VISIBLE);
                title.setText(PinYourTrip.getString2(R.string.places_image_loading));
                imageView.setImageBitmap(null);
                info.setTextColor(Color.BLACK);
                info.setBackground(null);
                break;
            }
            case 1: {
                title.setVisibility(View.VISIBLE);
                title.setText(PinYourTrip.getString2(R.string.places_image_loading));
                imageView.setImageBitmap(null);
                info.setTextColor(Color.BLACK);
                info.setBackground(null);
                break;
            }
            case 3: {
                title.setVisibility(View.VISIBLE);
                title.setText(PinYourTrip.getString2(R.string.places_image_none));
                imageView.setImageBitmap(null);
                info.setTextColor(Color.BLACK);
                info.setBackground(null);
                break;
            }
            case 4: {
                title.setVisibility(View.VISIBLE);
                title.setText(state.getErrorMessage());
                imageView.setImageBitmap(null);
                info.setTextColor(Color.BLACK);
                info.setBackground(null);
                break;
            }
            // Only with an image present does the info text turn white on the translucent
            // background; every other state resets it to black with no background, since the view
            // may be recycled.
            case 2: {
                title.setVisibility(View.GONE);
                PinImage opening = state.getResult();
                Picasso.get()
                        .load(opening.file)
                        .transform(new AttractionTypes(imageView, opening.alignment, AttractionTypes.VerticalAlignment.CENTER))
                        .into(imageView);

                info.setTextColor(Color.WHITE);
                info.setBackgroundResource(R.drawable.rectangle_transparent);
                break;
            }
        }
    }

    /**
     * Expects the section's children to sit directly after it. For a section at position 3 with
     * two children, the items at 4 and 5 are removed and the range (4, 2) is reported.
     * List.remove(Object) drops the first equal element, so a child equal to an earlier item would
     * remove that item instead.
     */
    void collapseSection(WikiSection section, int sectionPosition) {
        section.isExpanded = false;
        for (WikivoyageTextItem item : section.textItems) {
            items.remove(item);
        }
        notifyItemChanged(sectionPosition);
        // The removal range is counted from the section's own child list, so it must match the
        // number of items actually removed.
        notifyItemRangeRemoved(sectionPosition + 1, section.textItems.size());
    }

    /**
     * Inserts the section's children directly after it, in order. For a section at position 3 with
     * children a and b, a goes to 4 and b to 5, and the range (4, 2) is reported as inserted.
     */
    void expandSection(WikiSection section, int sectionPosition) {
        section.isExpanded = true;
        int insertPosition = sectionPosition;
        for (WikivoyageTextItem item : section.textItems) {
            insertPosition++;
            items.add(insertPosition, item);
        }
        notifyItemChanged(sectionPosition);
        notifyItemRangeInserted(sectionPosition + 1, section.textItems.size());
    }

    /**
     * Every region or listing whose wikidata equals the given value is rebound, not just the
     * first. indexOf finds the first item equal to the match, which is its own position unless an
     * equal item appears earlier.
     */
    void refreshByWikidata(String wikidata) {
        for (WikivoyageTextItem item : items) {
            if (item instanceof WikiRegion) {
                if (((WikiRegion) item).wikidata.equals(wikidata)) {
                    notifyItemChanged(items.indexOf(item));
                }
            } else if (item instanceof WikivoyagePin && ((WikivoyagePin) item).wikidata.equals(wikidata)) {
                notifyItemChanged(items.indexOf(item));
            }
        }
    }

    private SectionHolder.SectionClickListener sectionClickListener = new SectionHolder.SectionClickListener() {
        @Override
        public void onSectionClick(View view, int position) {
            // The click may come from a holder that has no adapter position during a pending
            // layout change; acting on it would index the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            WikivoyageTextItem item = items.get(position);
            if (item instanceof WikiSection) {
                WikiSection section = (WikiSection) item;
                // Tapping a header toggles it, using the clicked position as the start of the
                // child range.
                if (section.isExpanded) {
                    collapseSection(section, position);
                } else {
                    expandSection(section, position);
                }
            }
        }
    };

    private RegionHolder.RegionClickListener regionClickListener = new RegionHolder.RegionClickListener() {
        @Override
        public void onItemClick(int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            WikivoyageTextItem item = items.get(position);
            if (item instanceof WikiRegion) {
                itemListener.onRegionOpened((WikiRegion) item);
            }
        }
    };

    static class TextHolder extends RecyclerView.ViewHolder {
        WikivoyageItemBaseBinding binding;

        TextHolder(WikivoyageItemBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // LinkMovementMethod makes links in the bound text respond to taps.
            binding.content.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class WikiBoxHolder extends RecyclerView.ViewHolder {
        WarningBaseBinding binding;

        WikiBoxHolder(WarningBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.titleText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    static class PinHolder extends RecyclerView.ViewHolder {
        AbstractHeaderTextBinding binding;

        PinHolder(AbstractHeaderTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    class TableHolder extends RecyclerView.ViewHolder {
        TableItemBinding binding;

        TableHolder(TableItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class RegionHolder extends RecyclerView.ViewHolder {
        public interface RegionClickListener {
            void onItemClick(int position);
        }

        /**
         * Reads getAdapterPosition at click time, so the position stays correct after sections
         * above this row have expanded or collapsed.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(getAdapterPosition());
            }
        };
        DescriptionCardBinding binding;
        RegionClickListener listener;

        RegionHolder(DescriptionCardBinding binding, RegionClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            // The whole card and its read-more button lead to the same callback.
            binding.getRoot().setOnClickListener(clickListener);
            binding.readMoreButton.setOnClickListener(clickListener);
        }
    }

    static class SectionHolder extends RecyclerView.ViewHolder {
        interface SectionClickListener {
            void onSectionClick(View view, int position);
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSectionClick(v, getAdapterPosition());
            }
        };
        ItemRowBinding binding;
        SectionClickListener listener;

        SectionHolder(ItemRowBinding binding, SectionClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            // The whole header row toggles the section.
            itemView.setOnClickListener(clickListener);
        }
    }
}
