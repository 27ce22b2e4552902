/*
 * Lists candidate routes as cards 85% of the list's width. Each card shows booking links,
 * departure and arrival times, duration with an optional fare, and one row per route step with a
 * mode icon and formatted text. A tap on a card goes to the view holder, which resolves the
 * adapter position, then through clickListener to the RouteSelectionListener given at
 * construction, which receives the Route. The route list is held by reference: setItems stores the
 * caller's list and clear empties whatever list is held. Transit step text is built with
 * SpanTextBuilder and then padded with LineHeightPaddingSpan at offsets computed from the appended
 * pieces.
 */
package app.transport.details;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import app.databinding.ErrorBinding;
import app.databinding.ItemTransportStepBinding;

import directions.Route;
import directions.Step;

import util.SpanTextBuilder;
import util.StringUtils;

public class TransportScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Route> items;
    private RouteSelectionListener callback;

    /**
     * Positions come from RouteViewHolder, which drops NO_POSITION, so items.get receives an index
     * that was bound.
     */
    RouteViewHolder.PositionClickListener clickListener = new RouteViewHolder.PositionClickListener() {
        @Override
        public void onPositionClick(int position) {
            callback.onRouteSelected(items.get(position));
        }
    };

    TransportScheduleAdapter(RouteSelectionListener listener) {
        this.callback = listener;
        items = new ArrayList<>();
    }

    interface RouteSelectionListener {
        public void onRouteSelected(Route route);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RouteViewHolder viewHolder = new RouteViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.transport_schedule_card, parent, false), clickListener);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // Each card is 85% of the list's width, e.g. 918 px in a 1080 px list. The width is read
        // when the holder is created, so a later resize of the list does not resize cards that
        // already exist.
        params.width = (int) (parent.getWidth() * 0.85);
        viewHolder.itemView.setLayoutParams(params);

        return viewHolder;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<Route> routes) {
        // Keeps the caller's list rather than a copy, so a later clear() empties that list too.
        this.items = routes;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Route item = items.get(position);
        ErrorBinding binding = ((RouteViewHolder) holder).binding;

        // With agency links, both header and subtitle rows are shown. The links are HTML, and
        // LinkMovementMethod makes them tappable. The else branch hides both rows because a
        // recycled holder may still show them from a previous route.
        if (!item.agencyLinks.isEmpty()) {
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.headerText.setVisibility(View.VISIBLE);

            binding.headerText.setText(Html.fromHtml(item.buildAgencyLinksHtml()));
            binding.headerText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            binding.subtitleText.setVisibility(View.GONE);
            binding.headerText.setVisibility(View.GONE);
        }

        if (item.arrivalTime != null && item.departureTime != null) {
            binding.detailText.setVisibility(View.VISIBLE);
            binding.descriptionText.setVisibility(View.VISIBLE);

            binding.detailText.setText(PinYourTrip.getString2(R.string.depart_arrive,
                    StringUtils.formatTime(item.departureTime),
                    StringUtils.formatTime(item.arrivalTime)));
            // A fare equal to zero by value shows the duration alone, and compareTo makes 0.00
            // count as zero. Otherwise the fare is rounded to two places HALF_UP, so 12.345
            // becomes 12.35, and is followed by the currency. fare must be non-null.
            if (item.fare.compareTo(BigDecimal.ZERO) == 0) {
                binding.descriptionText.setText(StringUtils.formatDuration(item.duration.getSeconds()));
            } else {
                binding.descriptionText.setText(
                        PinYourTrip.getString2(R.string.duration_price,
                                StringUtils.formatDuration(item.duration.getSeconds()),
                                StringUtils.formatNumber(item.fare.setScale(2, RoundingMode.HALF_UP).doubleValue()) + " " + item.currency)
                );
            }
        } else {
            binding.detailText.setVisibility(View.GONE);
            binding.descriptionText.setVisibility(View.GONE);
        }

        // Clears the step rows left by a previously bound route; without it, a recycled card would
        // pile up steps.
        binding.container.removeAllViews();

        for (Step step : item.steps) {
            ItemTransportStepBinding stepBinding = DataBindingUtil.inflate(LayoutInflater.from(PinYourTrip.getAppContext()), R.layout.transport_schedule_step, binding.container, false);
            // Modes not listed keep the icon from the step layout.
            switch (step.mode) {
                case WALKING:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_walk);
                    break;
                case TRAIN:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_train);
                    break;
                case BUS:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_bus);
                    break;
                case FERRY:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_ferry);
                    break;
                case CABLE_CAR:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_cable_car);
                    break;
                case OTHER:
                    stepBinding.vehicleType.setImageResource(R.drawable.ic_transport_public);
                    break;
            }

            switch (step.mode) {
                case WALKING:
                    // Adjust distance & duration
                    String text = PinYourTrip.getString2(R.string.walking_format, StringUtils.formatDuration(step.duration.getSeconds()), StringUtils.formatNumber(step.distanceMeters / 1000.));
                    Spannable walking = new SpannableString(text);
                    walking.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    stepBinding.text.setText(walking);
                    break;

                case TRAIN:
                case BUS:
                case FERRY:
                case CABLE_CAR:
                case OTHER:
                    // Adjust line name number, line label, stops count & stop names & times
                    SpanTextBuilder transitBuilder = new SpanTextBuilder();

                    String transport = PinYourTrip.getString2(R.string.transport_toward, step.vehicleName, step.headsign);
                    transitBuilder.appendLine(transport, new StyleSpan(Typeface.BOLD));
                    int lineLocation = 0;
                    // A short line name gets the line's own colors, and Color.parseColor throws
                    // IllegalArgumentException if lineColor or lineTextColor cannot be parsed.
                    // Without a short name, the full name is shown black on transparent.
                    if (!step.lineShortName.isEmpty()) {
                        lineLocation = step.lineShortName.length();
                        transitBuilder.appendLabel(step.lineShortName, new BackgroundColorSpan(Color.parseColor(step.lineColor)), new ForegroundColorSpan(Color.parseColor(step.lineTextColor)));
                    } else {
                        lineLocation = step.lineName.length();
                        transitBuilder.appendLabel(step.lineName, new BackgroundColorSpan(Color.TRANSPARENT), new ForegroundColorSpan(Color.BLACK));
                    }
                    String stopsCount = PinYourTrip.getString2(R.string.stops, step.numStops);
                    // stopsEnd counts the label, the stop count and two more characters. Adding
                    // the header and one character (transport.length() + 1) gives where the time
                    // text starts in the built string. With a 20-character header, label "S1" (2)
                    // and a 7-character stops text, stopsEnd is 11 and the time span starts at 32.
                    // Changing what is appended above means recomputing these offsets.
                    int stopsEnd = lineLocation + stopsCount.length() + 2;
                    transitBuilder.appendLine(stopsCount);
                    String time = PinYourTrip.getString2(R.string.transit_time_format, StringUtils.formatTime(step.departureTime), StringUtils.formatTime(step.arrivalTime), step.travelTime);
                    transitBuilder.append(time);

                    SpannableStringBuilder transit = transitBuilder.build();
                    // Adds 40 px below the header line and 40 px above the time line.
                    transit.setSpan(new LineHeightPaddingSpan(40, true), 0, transport.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    transit.setSpan(new LineHeightPaddingSpan(40, false), transport.length() + 1 + stopsEnd, (transport.length() + 1 + stopsEnd) + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stepBinding.text.setText(transit);
                    break;
            }

            // Assign a generated id to the step's root view
            ConstraintLayout stepRoot = (ConstraintLayout) stepBinding.getRoot();
            stepRoot.setId(View.generateViewId());

            binding.container.addView(stepRoot);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RouteViewHolder extends RecyclerView.ViewHolder {

        ErrorBinding binding;

        RouteViewHolder(final ErrorBinding binding, PositionClickListener clickListener) {
            super(binding.getRoot());
            this.binding = binding;

            // The card's retryButton view is the click target for selecting the route.
            binding.retryButton.setOnClickListener((v) -> onCardClick(clickListener, v));
        }

        private void onCardClick(PositionClickListener listener, View v) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or is not yet
            // laid out; such clicks are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPositionClick(position);
            }
        }

        interface PositionClickListener {
            void onPositionClick(int position);
        }
    }

    /**
     * Pads every line the span covers. With atBottom, descent and bottom grow, which adds space
     * below the line; otherwise ascent and top move up, which adds space above it. Values are in
     * pixels, as font metrics are.
     */
    private static class LineHeightPaddingSpan implements LineHeightSpan {
        private final int padding;
        private boolean atBottom;

        LineHeightPaddingSpan(int padding, boolean atBottom) {
            this.padding = padding;
            this.atBottom = atBottom;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            if (atBottom) {
                fm.descent += padding;
                fm.bottom += padding;
            } else {
                fm.ascent -= padding;
                fm.top -= padding;
            }
        }
    }
}
