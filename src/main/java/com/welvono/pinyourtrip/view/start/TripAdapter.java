/*
 * Shows each TripHeader as a card with its name, a dates or days line with an optional budget, and
 * a cover image. The image's look depends on a load state fetched from the TripActionListener at
 * bind time. A tap on the card goes from TripViewHolder through itemClickListener to onTripClick.
 * A tap on the overflow button opens a popup whose TripMenuListener sends copy, share, rename,
 * remove or download to the same listener. The trips list is shared state: setTrips replaces it,
 * the remove menu item deletes from it, and clicks read it by adapter position.
 */
package com.welvono.pinyourtrip.view.start;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.PlaceCardBaseBinding;
import app.model.details.PinImage;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import imaging.AttractionTypes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface TripActionListener {

        void onCopy(String name);

        void onRename(String name);

        void onDownload(TripHeader trip);

        void onRemove(TripHeader trip);

        void onShare(TripHeader trip);

        void onTripClick(TripHeader trip);

        State<PinImage> getTripState(String wikidata);
    }

    private TripActionListener actionListener;
    private boolean enabled = true;
    /**
     * Holds the list passed to setTrips itself, so a removal made from the menu also changes the
     * caller's list, which must therefore be mutable.
     */
    private List<TripHeader> trips = new ArrayList<>();

    TripAdapter(TripActionListener actionListener) {

        this.actionListener = actionListener;
    }

    /**
     * Leaves the list as it is. It only rebinds each card whose trip has this id, so
     * onBindViewHolder asks getTripState again and redraws the image area.
     */
    void removeTrip(String wikidata) {

        for (TripHeader header : trips)
            if (header.tripWikidata.equals(wikidata))
                notifyItemChanged(trips.indexOf(header));
    }

    void setTrips(List<TripHeader> trips) {

        this.trips = trips;
        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TripViewHolder tripViewHolder = (TripViewHolder)holder;

        TripHeader header = trips.get(position);
        tripViewHolder.binding.title.setText(header.tripName);
        BigDecimal budget = header.totalBudget;

        String budgetString = "";
        // compareTo ignores scale, so a budget of 0.00 also counts as zero and leaves the budget
        // text out. A nonzero budget is rounded half up to two places, so 99.999 becomes 100.00,
        // which the default NumberFormat prints as 100, followed by a space and the home currency
        // symbol.
        if (budget.compareTo(BigDecimal.ZERO) != 0)
            budgetString =
                NumberFormat.getInstance(Locale.getDefault()).format(budget.setScale(2, RoundingMode.HALF_UP)) +
                    " " + header.currency.currencySymbolHome;

        LocalDate startDate = header.startDate;
        long duration = header.totalDays;
        LocalDate endDate;

        // An epoch day of 0, that is 1970-01-01, is taken to mean the trip has no start date, and
        // only the day count is shown.
        if (startDate.toEpochDay() != 0) {

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM");
            // totalDays counts the start day, so a start of 01.06 with 5 days ends on 05.06. The
            // "dd.MM" pattern leaves out the year.
            endDate = startDate.plusDays(duration - 1);

            // With no budget the dates text stands alone; otherwise it is nested as the first
            // argument of the dates_budget_string format, with the budget text second.
            if (budgetString.isEmpty())
                tripViewHolder.binding.itemTimeBudget.setText(PinYourTrip.getString2(R.string.dates_string,
                    startDate.format(formatter),
                    endDate.format(formatter), duration));
            else
                tripViewHolder.binding.itemTimeBudget.setText(PinYourTrip.getString2(R.string.dates_budget_string,
                    PinYourTrip.getString2(R.string.dates_string,
                        startDate.format(formatter),
                        endDate.format(formatter),
                        duration),
                    budgetString));

        }
        else {

            if (budgetString.isEmpty())
                tripViewHolder.binding.itemTimeBudget.setText(PinYourTrip.getString2(R.string.days_string, duration));
            else
                tripViewHolder.binding.itemTimeBudget.setText(PinYourTrip.getString2(R.string.dates_budget_string,
                    PinYourTrip.getString2(R.string.days_string, duration), budgetString));
        }

        // The state is fetched again on every bind, so notifyItemChanged is enough to refresh a
        // card once its image state changes.
        State<PinImage> state = actionListener.getTripState(header.tripWikidata);

        switch (state.getState()) {

            // Loading: the text replaces the gradient, and the old image is cleared so a recycled
            // card shows no stale picture.
            case 1:
                tripViewHolder.binding.gradientView.setVisibility(View.GONE);
                tripViewHolder.binding.loadingText.setVisibility(View.VISIBLE);
                tripViewHolder.binding.loadingText.setText(PinYourTrip.getString2(R.string.loading_image_text));
                tripViewHolder.binding.image.setImageDrawable(null);
                break;
            // Loaded: the gradient is shown over the picture, and AttractionTypes transforms it
            // using the background view and the image's own alignment.
            case 2:
                tripViewHolder.binding.gradientView.setVisibility(View.VISIBLE);
                tripViewHolder.binding.loadingText.setVisibility(View.GONE);

                Picasso.get()
                    .load(state.getResult().file)
                    .transform(new AttractionTypes(tripViewHolder.binding.background,
                        state.getResult().alignment,
                        AttractionTypes.VerticalAlignment.CENTER))
                    .into(tripViewHolder.binding.image);

                break;
            // This error state shows its message over the bundled city placeholder, centred.
            case 3:
                tripViewHolder.binding.gradientView.setVisibility(View.GONE);
                tripViewHolder.binding.loadingText.setVisibility(View.VISIBLE);
                tripViewHolder.binding.loadingText.setText(state.getErrorMessage());
                Picasso.get()
                    .load(R.drawable.placeholder_city)
                    .transform(new AttractionTypes(tripViewHolder.binding.background,
                        AttractionTypes.AttractionCategory.CENTER,
                        AttractionTypes.VerticalAlignment.CENTER))
                    .into(tripViewHolder.binding.image);
                break;
            case 4:
                tripViewHolder.binding.gradientView.setVisibility(View.GONE);
                tripViewHolder.binding.loadingText.setVisibility(View.VISIBLE);
                tripViewHolder.binding.loadingText.setText(state.getErrorMessage());
                // State 4 shows only the error text. The image is cleared so a recycled card
                // doesn't keep showing another trip's picture.
                Picasso.get().cancelRequest(tripViewHolder.binding.image);
                tripViewHolder.binding.image.setImageDrawable(null);
                break;
        }
        // Set on every bind because holders are reused; the handler reads the position at click
        // time, not the position from this bind.
        tripViewHolder.binding.overflowMenu.setOnClickListener((view) -> { onMenuButtonClick(tripViewHolder, view); });
    }

    private void onMenuButtonClick(TripViewHolder holder, View view) {

        // NO_POSITION means the card is being removed or a data change is not yet laid out, so no
        // menu is opened.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        showPopupMenu(holder.binding.overflowMenu, position);
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
        int viewType) {

        return new TripViewHolder(
            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.start_item, parent, false),
            itemClickListener);
    }

    @Override public int getItemCount() {

        return trips.size();
    }

    static class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        interface TripClickListener {

            void onItemClick(int position);
        }

        PlaceCardBaseBinding binding;
        TripClickListener listener;

        TripViewHolder(PlaceCardBaseBinding binding,
            TripClickListener listener) {

            super(binding.getRoot());

            this.binding = binding;
            this.listener = listener;
            itemView.setOnClickListener(this);
            // Hidden at creation; each bind then sets its visibility from the image state.
            binding.loadingText.setVisibility(View.GONE);
        }

        @Override public void onClick(View view) {

            // Clicks are ignored while the card has no adapter position, so trips.get is never
            // reached with -1.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {

                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    private TripViewHolder.TripClickListener itemClickListener = new TripViewHolder.TripClickListener() {

        @Override public void onItemClick(int position) {

            actionListener.onTripClick(trips.get(position));
        }
    };

    class TripMenuListener implements PopupMenu.OnMenuItemClickListener {

        /**
         * Captured when the popup is shown; each action reads trips at this index when the item is
         * tapped.
         */
        private int position;

        TripMenuListener(int position) {

            this.position = position;
        }

        @Override public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

                case R.id.copy:

                    actionListener.onCopy(trips.get(position).tripName);
                    return true;

                case R.id.share:

                    actionListener.onShare(trips.get(position));
                    return true;

                case R.id.rename:

                    actionListener.onRename(trips.get(position).tripName);
                    return true;

                case R.id.remove:

                    // onRemove gets the trip before it leaves the list. The list removal comes
                    // before notifyItemRemoved, so the count RecyclerView reads already matches.
                    actionListener.onRemove(trips.get(position));
                    trips.remove((int)position);
                    TripAdapter.this.notifyItemRemoved(position);
                    return true;

                case R.id.download:

                    actionListener.onDownload(trips.get(position));
                    return true;
            }

            // An unrecognised item id returns false, meaning the click was not consumed.
            return false;
        }
    }

    private void showPopupMenu(View view, int position) {

        // The wrapper applies the PopupMenuOverlapAnchor style to the popup, and Gravity.RIGHT
        // aligns it with the right edge of the overflow button.
        androidx.appcompat.view.ContextThemeWrapper wrapper =
            new androidx.appcompat.view.ContextThemeWrapper(view.getContext(), R.style.PopupMenuOverlapAnchor);
        PopupMenu popup = new PopupMenu(wrapper, view, Gravity.RIGHT);
        popup.getMenuInflater().inflate(R.menu.start_item_popup, popup.getMenu());

        MenuItem downloadMenuItem = popup.getMenu().findItem(R.id.download);

        TripHeader header = trips.get(position);
        // Download is offered only for a trip that is neither a single city nor already
        // downloaded: a multi-city trip without downloaded guides shows it, and a single-city trip
        // never does.
        boolean downloadable =
            !(header.isSingleCity() | header.areGuidesDownloaded);

        if (downloadable)
            downloadMenuItem.setVisible(true);
        else
            downloadMenuItem.setVisible(false);

        popup.setOnMenuItemClickListener(new TripMenuListener(position));
        popup.show();
    }
}
