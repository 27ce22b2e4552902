/*
 * Fills view bindings for the trip overview list from OverviewItem models. Each public bind method
 * picks the text for its item type and hands it, with the item, to shared helpers. That text is a
 * time range, a day count, an arrival or departure time, or a duration. The helpers set the title,
 * the note marker, the selection look and the combined time and budget line. The currency, number
 * format and view width set at construction are read by these helpers and by image loading, which
 * switches on the pin's image load state and loads through Picasso. getItemViewType and getItemId
 * turn items into the integer view type codes and ids an adapter needs.
 */
package app.overview;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemDate;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTime;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.List;
import java.util.Locale;

import app.databinding.TitleRowBase;
import app.databinding.TimeCardBase;
import app.databinding.ItemCardBinding;
import app.databinding.ItemSelectableBinding;
import app.databinding.TitleContainerBinding;
import app.databinding.PlaceCardBaseBinding2;
import imaging.AttractionTypes;
import app.model.details.PinImage;

import util.DimensionUtils;
import util.StringUtils;

public class OverviewBinder {

    public interface OverviewDragListener {
        void onDragStart(OverviewItem overviewItem);
        void onDragEnd(OverviewItem overviewItem);
        State<PinImage> getDragState(String pinId);
    }

    public interface OverviewListener {
        void onItemClick(OverviewItem overviewItem, int position, int section);
        void onItemLongClick(OverviewItem overviewItem, int position, int section);
        void onItemMove(OverviewItem overviewItem, int from, int to);
        void onCityTransportClick(OverviewItemTransportCity overviewItem, int day);
        State<PinImage> getPinState(String pinId);
    }
    /**
     * Width used as the numerator of the image transform ratio in loadPinImage; it stays 0 when
     * the no-argument constructor is used.
     */
    private int viewWidth;
    /**
     * Formats budgets in the device locale read when the binder is created, so an existing binder
     * keeps that locale.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    private Currency currency;

    /**
     * Caps the budget format at nine integer and two fraction digits. NumberFormat drops extra
     * integer digits from the high end, so 1234567890 prints as 234,567,890 in an English locale,
     * and 12.3456 prints as 12.35.
     */
    public OverviewBinder() {
        numberFormat.setMaximumIntegerDigits(9);
        numberFormat.setMaximumFractionDigits(2);
    }

    /**
     * Only this constructor sets currency, which bindDetail reads whenever an editable item has a
     * non-zero budget.
     */
    public OverviewBinder(Currency currency, int width) {
        this();
        this.currency = currency;
        this.viewWidth = width;
    }

    /**
     * Sets alpha and stroke color in both branches, so a card rebound from a selected item loses
     * the highlight. A selected item gets a half-transparent background and the primary stroke. An
     * unselected transport-city item keeps its own stroke color and width. Any other unselected
     * item gets a transparent stroke, with its width left as it was.
     */
    private void applySelectionStyle(OverviewItem bindable, MaterialCardView card, View background) {
        if (bindable.isSelected()) {
            background.setAlpha(0.5f);
            card.setStrokeColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.primary_color));
            card.setStrokeWidth(PinYourTrip.getAppContext().getResources().getDimensionPixelSize(R.dimen.select_stroke_width));
        } else {
            background.setAlpha(1f);
            if (bindable instanceof OverviewItemTransportCity) {
                card.setStrokeColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.transportCityItem));
                card.setStrokeWidth(PinYourTrip.getAppContext().getResources().getDimensionPixelSize(R.dimen.transport_stroke_width));
            } else
                card.setStrokeColor(Color.TRANSPARENT);
        }
    }

    /**
     * The card style is applied first in every case. The indicator is shown only when editable and
     * not read-only, as a filled or empty circle by selection; in any other combination it is
     * hidden.
     */
    private void bindSelection(OverviewItem bindable, boolean isEditable, boolean isReadOnly, ImageView selectionIndicator, MaterialCardView card, View background) {
        applySelectionStyle(bindable, card, background);
        if (isEditable) {
            if (!isReadOnly) {
                selectionIndicator.setVisibility(View.VISIBLE);

                if (bindable.isSelected())
                    selectionIndicator.setImageResource(R.drawable.ic_circlce_selected);
                else
                    selectionIndicator.setImageResource(R.drawable.ic_selection_circle);

            } else
                selectionIndicator.setVisibility(View.GONE);
        } else
            selectionIndicator.setVisibility(View.GONE);
    }

    /**
     * The note view only signals that a note exists: it is shown for a non-empty getNote and
     * hidden otherwise, and never gets the note text.
     */
    private void bindTitle(TextView text, View note, OverviewItem overviewItem) {
        text.setText(overviewItem.getTitle());
        if (!overviewItem.getNote().isEmpty()) {
            note.setVisibility(View.VISIBLE);
        } else {
            note.setVisibility(View.GONE);
        }
    }

    /**
     * Read-only mode ignores the budget: it shows the given time for transports and the item's
     * duration in seconds for everything else. Editable mode merges the time string with a
     * formatted budget.
     */
    private void bindDetail(TextView detailText, String time, OverviewItem overviewItem, boolean isReadOnly) {
        if (isReadOnly) {
            if (overviewItem instanceof OverviewItemTransport) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(time);
            } else {
                detailText.setText(StringUtils.formatSeconds(overviewItem.getDuration().getSeconds()));
            }
        } else {
            String budget;
            // compareTo rather than equals treats 0 and 0.00 alike as no budget, since equals
            // would also compare scale.
            if (overviewItem.getBudget().compareTo(BigDecimal.ZERO) == 0)
                budget = "";
            else {
                // The symbol follows the currency's local-display flag; for example, a budget of
                // 25.5 gives "25.5 " plus the local symbol when the flag is set and the home
                // symbol otherwise, in an English locale.
                if (currency.isLocalCurrencyDisplayed) {
                    budget = numberFormat.format(overviewItem.getBudget()) + " " + currency.currencySymbolLocal;
                } else {
                    budget = numberFormat.format(overviewItem.getBudget()) + " " + currency.currencySymbolHome;
                }
            }

            // Neither part hides the view, a single part is shown alone, and both are joined by
            // the time-and-budget string resource with time first.
            if (budget.isEmpty() && time.isEmpty()) {
                detailText.setVisibility(View.GONE);
            } else if (budget.isEmpty()) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(time);
            } else if (time.isEmpty()) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(budget);
            } else {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(PinYourTrip.getString2(R.string.overview_item_time_and_budget, time, budget));
            }
        }
    }

    /**
     * Multi-day text uses toDays, which truncates, so 36 hours shows as 1 day. A non-virtual item
     * anchors on its start time and a virtual one on its end time; each falls back to the day
     * count alone when that time is null.
     */
    private void bindActivityDetail(TextView detailText, OverviewItemActivity overviewItem, boolean isReadOnly) {
        String time;
        if (!overviewItem.isVirtual) {
            if (overviewItem.getStartTime() != null)
                time = PinYourTrip.getString2(R.string.overview_item_from_days, StringUtils.formatTime(overviewItem.getStartTime()), overviewItem.getDuration().toDays());
            else
                time = PinYourTrip.getString2(R.string.overview_item_days, overviewItem.getDuration().toDays());
        } else {
            if (overviewItem.getEndTime() != null)
                time = PinYourTrip.getString2(R.string.overview_item_until_days, StringUtils.formatTime(overviewItem.getEndTime()), overviewItem.getDuration().toDays());
            else
                time = PinYourTrip.getString2(R.string.overview_item_days, overviewItem.getDuration().toDays());
        }

        bindDetail(detailText, time, overviewItem, isReadOnly);
    }

    /**
     * A zero duration leaves the time part empty, so bindDetail shows only the budget or hides the
     * line.
     */
    private void bindPinDetail(TextView detailText, OverviewItem overviewItem, boolean isReadOnly) {
        String duration = "";
        if (!overviewItem.getDuration().isZero()) {
            duration = PinYourTrip.getString2(R.string.overview_item_days, overviewItem.getDuration().toDays());
        }

        bindDetail(detailText, duration, overviewItem, isReadOnly);
    }

    /**
     * Shared by both transport binders. It passes isEditable false, so the selection indicator is
     * always hidden for transports.
     */
    private void bindTransportBase(ItemSelectableBinding b, OverviewItemTransport overviewItemTransport) {
        bindTitle(b.note, b.label, overviewItemTransport);
        bindSelection(overviewItemTransport, false, false, b.selectionIndicator, b.card, b.layout);
        b.layout.setBackgroundColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.transportItem));
        b.image.setImageResource(getTransportIcon(overviewItemTransport.category));
    }

    /**
     * Returns the first case that applies: both times give a range, one time gives from or until,
     * otherwise a non-zero duration is written out, else an empty string. For example, start 09:00
     * with no end yields the from string even when a duration is set; duration is read only when
     * both times are null.
     */
    public static String formatTimeRange(LocalTime start, LocalTime end, Duration duration) {
        if (end != null && start != null) {
            return PinYourTrip.getString2(R.string.overview_item_time_range, StringUtils.formatTime(start), StringUtils.formatTime(end));
        } else if (start != null) {
            return PinYourTrip.getString2(R.string.overview_item_from, StringUtils.formatTime(start));
        } else if (end != null) {
            return PinYourTrip.getString2(R.string.overview_item_until, StringUtils.formatTime(end));
        } else if (!duration.isZero()) {
            return formatDuration(duration);
        } else {
            return "";
        }
    }

    /**
     * Under an hour gives minutes (45 min). Whole hours give hours (120 min as 2). Other sub-day
     * values give hours and minutes (90 min as 1 and 30). A day or more gives days, hours mod 24
     * and minutes mod 60 (27 h 5 min as 1, 3, 5). A non-zero duration under a minute prints 0
     * minutes.
     */
    private static String formatDuration(Duration duration) {
        if (!duration.isZero()) {
            if (duration.toDays() == 0) {
                if (duration.toHours() == 0) {
                    return PinYourTrip.getString2(R.string.overview_item_minutes, duration.toMinutes());
                } else if (duration.toMinutes() % 60 == 0) {
                    return PinYourTrip.getString2(R.string.overview_item_hours, duration.toHours());
                } else {
                    return PinYourTrip.getString2(R.string.overview_item_hours_minutes, duration.toHours(), duration.toMinutes() % 60);
                }
            } else {
                return PinYourTrip.getString2(R.string.overview_item_days_hours_minutes, duration.toDays(), duration.toHours() % 24, duration.toMinutes() % 60);
            }
        } else {
            return "";
        }
    }

    /**
     * Activities spanning several days get the day-count text; all others get the time range.
     */
    public void bindActivity(ItemSelectableBinding b, OverviewItemActivity overviewItemActivity, boolean isEditable, boolean isReadOnly) {
        bindTitle(b.note, b.label, overviewItemActivity);
        bindSelection(overviewItemActivity, isEditable, isReadOnly, b.selectionIndicator, b.card, b.layout);

        if (overviewItemActivity.isMultiDay())
            bindActivityDetail(b.timeBudget, overviewItemActivity, isReadOnly);
        else
            bindDetail(b.timeBudget, formatTimeRange(overviewItemActivity.getStartTime(), overviewItemActivity.getEndTime(), overviewItemActivity.getDuration()), overviewItemActivity, isReadOnly);

        b.layout.setBackgroundColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.activityItem));
        b.image.setImageResource(getActivityIcon(overviewItemActivity.category));
    }

    /**
     * On the place card the caption is the title and the image view is the note marker. The
     * overlay is the selection indicator, and the arrow view is both the dimmed background and the
     * image target.
     */
    public void bindCityPin(PlaceCardBaseBinding2 b, OverviewItemCityPin overviewItemCityPin, State<PinImage> pinImageState, boolean isEditable, boolean isReadOnly) {
        bindTitle(b.caption, b.image, overviewItemCityPin);
        bindSelection(overviewItemCityPin, isEditable, isReadOnly, b.overlay, b.card, b.arrow);
        bindDetail(b.subtitle, formatTimeRange(overviewItemCityPin.getStartTime(), overviewItemCityPin.getEndTime(), overviewItemCityPin.getDuration()), overviewItemCityPin, isReadOnly);

        loadPinImage(overviewItemCityPin, pinImageState, b);
    }

    /**
     * Unlike bindActivity, this colors the card itself rather than the inner layout and takes its
     * icon from the pin type.
     */
    public void bindCityCard(ItemSelectableBinding b, OverviewItemCityPin pin, boolean isEditable, boolean isReadOnly) {
        bindTitle(b.note, b.label, pin);
        bindSelection(pin, isEditable, isReadOnly, b.selectionIndicator, b.card, b.layout);
        bindDetail(b.timeBudget, formatTimeRange(pin.getStartTime(), pin.getEndTime(), pin.getDuration()), pin, isReadOnly);

        b.card.setCardBackgroundColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.activityItem));
        b.image.setImageDrawable(DimensionUtils.getPinTypeDrawable(PinYourTrip.getAppContext(), pin.getType()));
    }

    /**
     * Has no selection indicator, so only the card style is applied. The badge marks a note, and
     * the subtitle uses the plain destination string unless customTitle is set. The time and
     * budget detail goes into titleText.
     */
    public void bindCityTransport(ItemCardBinding b, OverviewItemTransportCity overviewItemTransportCity, boolean isReadOnly) {
        applySelectionStyle(overviewItemTransportCity, b.cardView, b.leftLayout);

        if (!overviewItemTransportCity.getNote().isEmpty()) {
            b.badgeImage.setVisibility(View.VISIBLE);
        } else {
            b.badgeImage.setVisibility(View.GONE);
        }

        if (overviewItemTransportCity.customTitle.isEmpty()) {
            b.subtitleText.setText(PinYourTrip.getString2(R.string.overview_item_transport_to, overviewItemTransportCity.getDisplayTitle()));
        } else {
            b.subtitleText.setText(PinYourTrip.getString2(R.string.overview_item_transport_custom, overviewItemTransportCity.getDisplayTitle()));
        }
        bindDetail(b.titleText, formatTimeRange(overviewItemTransportCity.getStartTime(), overviewItemTransportCity.getEndTime(), overviewItemTransportCity.getDuration()), overviewItemTransportCity, isReadOnly);

        b.iconImage.setImageResource(getCityTransportIcon(overviewItemTransportCity.category));
    }

    /**
     * Pins show up to four activity icons in fixed slots. Each case sets every slot's visibility,
     * because a rebound card may still carry icons from a previous pin.
     */
    public void bindPin(PlaceCardBaseBinding2 b, OverviewItemPin overviewItemPin, State<PinImage> pinImageState, boolean isEditable, boolean isReadOnly) {
        bindTitle(b.caption, b.image, overviewItemPin);
        bindSelection(overviewItemPin, isEditable, isReadOnly, b.overlay, b.card, b.arrow);

        loadPinImage(overviewItemPin, pinImageState, b);
        bindPinDetail(b.subtitle, overviewItemPin, isReadOnly);

        if (overviewItemPin.activities.isEmpty()) {
            b.divider.setVisibility(View.GONE);

            b.thumbnail.setVisibility(View.GONE);
            b.icon.setVisibility(View.GONE);
            b.badge.setVisibility(View.GONE);
            b.logo.setVisibility(View.GONE);
        } else {
            b.divider.setVisibility(View.VISIBLE);

            // Case 4 and default share a branch, so a pin with six activities shows the first
            // four. Two activities fill thumbnail and icon and hide badge and logo.
            switch (overviewItemPin.activities.size()) {
                case 1:
                    b.thumbnail.setVisibility(View.VISIBLE);
                    b.thumbnail.setImageResource(getActivityIcon(overviewItemPin.activities.get(0)));

                    b.icon.setVisibility(View.GONE);
                    b.badge.setVisibility(View.GONE);
                    b.logo.setVisibility(View.GONE);
                    break;
                case 2:
                    b.thumbnail.setVisibility(View.VISIBLE);
                    b.thumbnail.setImageResource(getActivityIcon(overviewItemPin.activities.get(0)));

                    b.icon.setVisibility(View.VISIBLE);
                    b.icon.setImageResource(getActivityIcon(overviewItemPin.activities.get(1)));

                    b.badge.setVisibility(View.GONE);
                    b.logo.setVisibility(View.GONE);
                    break;
                case 3:
                    b.thumbnail.setVisibility(View.VISIBLE);
                    b.thumbnail.setImageResource(getActivityIcon(overviewItemPin.activities.get(0)));

                    b.icon.setVisibility(View.VISIBLE);
                    b.icon.setImageResource(getActivityIcon(overviewItemPin.activities.get(1)));

                    b.badge.setVisibility(View.VISIBLE);
                    b.badge.setImageResource(getActivityIcon(overviewItemPin.activities.get(2)));

                    b.logo.setVisibility(View.GONE);
                    break;
                case 4:
                default:
                    b.thumbnail.setVisibility(View.VISIBLE);
                    b.thumbnail.setImageResource(getActivityIcon(overviewItemPin.activities.get(0)));

                    b.icon.setVisibility(View.VISIBLE);
                    b.icon.setImageResource(getActivityIcon(overviewItemPin.activities.get(1)));

                    b.badge.setVisibility(View.VISIBLE);
                    b.badge.setImageResource(getActivityIcon(overviewItemPin.activities.get(2)));

                    b.logo.setVisibility(View.VISIBLE);
                    b.logo.setImageResource(getActivityIcon(overviewItemPin.activities.get(3)));
                    break;
            }
        }
    }

    /**
     * A null start time shows the no-time string. The chosen time gets the primary stroke; the
     * others get the transport-city color at the time stroke width.
     */
    public void bindTime(TimeCardBase time, OverviewItemTime overviewItemTime) {
        if (overviewItemTime.getStartTime() != null) {
            time.timeText.setText(StringUtils.formatTime(overviewItemTime.getStartTime()));
        } else {
            time.timeText.setText(PinYourTrip.getString2(R.string.overview_item_no_time));
        }

        if (overviewItemTime.isChosen()) {
            time.timeCard.setStrokeColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.primary_color));
            time.timeCard.setStrokeWidth(PinYourTrip.getAppContext().getResources().getDimensionPixelSize(R.dimen.select_stroke_width));
        } else {
            time.timeCard.setStrokeColor(ContextCompat.getColor(PinYourTrip.getAppContext(), R.color.transportCityItem));
            time.timeCard.setStrokeWidth(PinYourTrip.getAppContext().getResources().getDimensionPixelSize(R.dimen.time_stroke_width));
        }
    }

    /**
     * Header rows show arrival from the end time and other rows departure from the start time. A
     * missing time leaves the time part empty, so only the budget may show.
     */
    public void bindTransportWithHeader(ItemSelectableBinding b, OverviewItemTransport overviewItemTransport, boolean isReadOnly) {
        bindTransportBase(b, overviewItemTransport);

        String time = "";
        if (overviewItemTransport.isHeader) {
            if (overviewItemTransport.getEndTime() != null)
                time = PinYourTrip.getString2(R.string.overview_item_arrival, StringUtils.formatTime(overviewItemTransport.getEndTime()));
        } else {
            if (overviewItemTransport.getStartTime() != null)
                time = PinYourTrip.getString2(R.string.overview_item_departure, StringUtils.formatTime(overviewItemTransport.getStartTime()));
        }
        bindDetail(b.timeBudget, time, overviewItemTransport, isReadOnly);
    }

    /**
     * Always binds in editable mode, so a non-zero budget is appended to the duration and needs
     * the currency from the two-argument constructor.
     */
    public void bindTransport(ItemSelectableBinding b, OverviewItemTransport overviewItemTransport) {
        bindTransportBase(b, overviewItemTransport);
        bindDetail(b.timeBudget, formatDuration(overviewItemTransport.getDuration()), overviewItemTransport, false);
    }

    public void bindDate(TitleContainerBinding b, OverviewItemDate overviewItemDate) {
        b.label.setText(overviewItemDate.getTitle());
    }

    public void bindDateHeader(TitleRowBase b, OverviewItemDate overviewItemDate) {
        b.title.setText(overviewItemDate.getTitle());
    }

    /**
     * The result and placeholder paths load through Picasso into the arrow view. Their transform
     * is built from viewWidth divided by 116 dp in pixels, plus a horizontal alignment. Any state
     * outside 0 to 4 leaves the views untouched.
     */
    private void loadPinImage(Pin pin, State<PinImage> pinImageState, PlaceCardBaseBinding2 b) {
        b.getRoot().getWidth();
        // 0/1 clear the image, 2 shows the result, 3 a placeholder, 4 the error message
        switch (pinImageState.getState()) {
            case 0:
            case 1: {
                b.title.setVisibility(View.GONE);
                b.arrow.setImageBitmap(null);
                break;
            }
            case 2: {
                b.title.setVisibility(View.GONE);
                PinImage image = pinImageState.getResult();
                // A ready image supplies its own alignment, while the placeholder path always
                // centers.
                AttractionTypes transform = new AttractionTypes(viewWidth / DimensionUtils.dpToPx(116.0f), image.alignment, AttractionTypes.VerticalAlignment.CENTER);

                if (PinYourTrip.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Picasso.get().load(image.file).transform(transform).into(b.arrow);
                } else {
                    Picasso.get().load(image.file).transform(transform).into(b.arrow);
                }
                break;
            }
            case 4: {
                // Cancelling the pending Picasso request before clearing keeps a slow earlier load
                // from painting over the error state.
                Picasso.get().cancelRequest(b.arrow);
                b.arrow.setImageBitmap(null);
                b.title.setVisibility(View.VISIBLE);
                b.title.setText(pinImageState.getErrorMessage());
                break;
            }
            case 3: {
                b.title.setVisibility(View.GONE);
                AttractionTypes transform = new AttractionTypes(viewWidth / DimensionUtils.dpToPx(116.0f), AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER);

                // CITY has its own placeholder, NP and REGION share one, and every other type uses
                // placeholder_poi.
                switch (pin.getType()) {
                    case CITY: {
                        Picasso.get().load(R.drawable.placeholder_city).transform(transform).into(b.arrow);
                        break;
                    }
                    case NP:
                    case REGION: {
                        Picasso.get().load(R.drawable.placeholder_np).transform(transform).into(b.arrow);
                        break;
                    }
                    default: {
                        Picasso.get().load(R.drawable.placeholder_poi).transform(transform).into(b.arrow);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Unknown categories return 0 in all three icon lookups. Numbering differs from
     * getTransportIcon: walk is 0 here and 8 there, car 2 and 3, bike 3 and 7.
     */
    public int getCityTransportIcon(int category) {
        switch (category) {
            case 0:
                return R.drawable.ic_transport_walk;
            case 1:
                return R.drawable.ic_transport_public;
            case 2:
                return R.drawable.ic_transport_car;
            case 3:
                return R.drawable.ic_transport_bike;
            case 4:
                return R.drawable.ic_transport_cable_car;
        }

        return 0;
    }

    public int getActivityIcon(int category) {
        switch (category) {
            case 0:
                return R.drawable.ic_activity_tour;
            case 1:
                return R.drawable.ic_activity_beach;
            case 2:
                return R.drawable.ic_activity_cruise;
            case 3:
                return R.drawable.ic_activity_hike;
            case 4:
                return R.drawable.ic_activity_surf;
            case 5:
                return R.drawable.ic_activity_ski;
            case 6:
                return R.drawable.ic_activity_diving;
            case 7:
                return R.drawable.ic_activity_paddles;
            case 8:
                return R.drawable.ic_activity_climbing;
            case 9:
                return R.drawable.ic_activity_food;
            case 10:
                return R.drawable.ic_activity_nightlife;
            case 11:
                return R.drawable.ic_activity_photography;
            case 12:
                return R.drawable.ic_activity_study;
            case 13:
                return R.drawable.ic_activity_meditation;
            case 14:
                return R.drawable.ic_activity_volunteer;
            case 15:
                return R.drawable.ic_activity_break;
        }

        return 0;
    }

    public int getTransportIcon(int category) {
        switch (category) {
            case 0:
                return R.drawable.ic_transport_bus;
            case 1:
                return R.drawable.ic_transport_train;
            case 2:
                return R.drawable.ic_transport_airplane;
            case 3:
                return R.drawable.ic_transport_car;
            case 4:
                return R.drawable.ic_transport_motorbike;
            case 5:
                return R.drawable.ic_transport_hitchhike;
            case 6:
                return R.drawable.ic_transport_ferry;
            case 7:
                return R.drawable.ic_transport_bike;
            case 8:
                return R.drawable.ic_transport_walk;
        }

        return 0;
    }

    /**
     * An item with id 0 gets -2 minus its index, so index 0 gives -2 and index 3 gives -5. These
     * ids are negative, never -1, and distinct per position; all other ids are cast to int.
     */
    public int getItemId(List<OverviewItem> items, int i) {
        if (items.get(i).getId() == 0) {
            return -2 - i;
        } else {
            return (int) items.get(i).getId();
        }
    }

    /**
     * Checks run in order, so the first matching type wins. The codes used are 0 to 5 and 7 to 9,
     * and 0 is shared by pins and by any unmatched item.
     */
    public int getItemViewType(OverviewItem overviewItem) {
        if (overviewItem instanceof OverviewItemPin) {
            return 0;
        } else if (overviewItem instanceof OverviewItemDate) {
            if (((OverviewItemDate) overviewItem).isTime) {
                return 2;
            } else {
                return 1;
            }
        } else if (overviewItem instanceof OverviewItemTransport) {
            return 3;
        } else if (overviewItem instanceof OverviewItemCityPin) {
            OverviewItemCityPin pin = (OverviewItemCityPin) overviewItem;

            // A city pin with wikidata "Q0" or type EAT, DRINK, BUY or SLEEP gets 7; any other
            // gets 5.
            if (pin.wikidata.equals("Q0") | pin.getType().equals(Pin.PLACE_TYPE.EAT) | pin.getType().equals(Pin.PLACE_TYPE.DRINK) | pin.getType().equals(Pin.PLACE_TYPE.BUY) | pin.getType().equals(Pin.PLACE_TYPE.SLEEP)) {
                return 7;
            } else {
                return 5;
            }
        } else if (overviewItem instanceof OverviewItemActivity) {
            return 4;
        } else if (overviewItem instanceof OverviewItemTransportCity) {
            return 8;
        } else if (overviewItem instanceof OverviewItemTime) {
            return 9;
        } else {
            return 0;
        }
    }


}
