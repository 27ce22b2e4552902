/*
 * Lists places in a RecyclerView with one card style for the whole list, and reports taps and
 * image loads to a PlacesActionListener. Rows come from PlaceDraft items. On each bind the adapter
 * asks the listener for the image state stored under the item's wikidata, starts a load when that
 * state is 0, and styles the card for loading, loaded image, placeholder or error. The view
 * holders forward row taps and pin-button taps through one shared ItemListener, which turns the
 * holder's position back into an item before it calls the action listener.
 */
package com.welvono.pinyourtrip.view.places;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;
import java.util.List;

import app.databinding.CardBaseBinding2;
import app.databinding.FragmentExplorePinBinding;
import app.model.details.PinImage;
import imaging.AttractionTypes;
import placedetails.PlaceDraft;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems replaces this with the caller's own list, so a later clearItems empties that same
     * list.
     */
    private List<PlaceDraft> items = new ArrayList<>();
    private PlacesActionListener actionListener;
    /**
     * Sets the card style for every row: true gives city cards and false gives POI cards.
     */
    private boolean isCity;
    /**
     * When true, bindPlaceItem never changes the button icon, so city rows keep the plus icon
     * their holder set.
     */
    private boolean hidePinIcon;

    /**
     * The pin icon is shown, since hidePinIcon defaults to false.
     */
    public PlacesAdapter(boolean isCity, PlacesActionListener actionListener) {
        this.isCity = isCity;
        this.actionListener = actionListener;
    }

    public PlacesAdapter(boolean isCity, boolean hidePinIcon, PlacesActionListener actionListener) {
        this.isCity = isCity;
        this.hidePinIcon = hidePinIcon;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on isCity, so a list never mixes card styles; 0 and 1 match the
        // cases in onCreateViewHolder and onBindViewHolder.
        return isCity ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            FragmentExplorePinBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.places_item_city, parent, false);
            // Both holder types share itemListener, so taps reach the adapter along with the
            // holder's current position.
            return new CityViewHolder(binding, hidePinIcon, itemListener);
        } else {
            CardBaseBinding2 binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.places_item_poi, parent, false);
            return new PoiViewHolder(binding, itemListener);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is kept as given, not copied, and notifyDataSetChanged rebinds every visible row.
     */
    public void setItems(List<PlaceDraft> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        PlaceDraft item = items.get(position);
        // Looked up on every bind; item.pin.wikidata is the key shared with the listener's state
        // store.
        State<PinImage> state = actionListener.getPlaceState(item.pin.wikidata);

        switch (holder.getItemViewType()) {
            case 0:
                CityViewHolder cityHolder = (CityViewHolder) holder;
                bindPlaceItem(cityHolder.binding.titleText, cityHolder.binding.explorePinButton, item.pin);
                // Cards are recycled, so the states reset the image, text colours and backgrounds
                // that another state changes. A value outside 0 to 4 matches no case and leaves
                // the earlier styling in place.
                switch (state.getState()) {
                    case 0:
                        // Starts loading, then shows the loading state
                        actionListener.loadPlace(item.pin, position);
                    case 1:
                        cityHolder.binding.loadingText.setVisibility(View.VISIBLE);
                        cityHolder.binding.loadingText.setText(PinYourTrip.getString2(R.string.places_image_loading));
                        // Cleared so that a recycled row doesn't keep the previous item's image
                        // while it loads.
                        cityHolder.binding.background.setImageBitmap(null);
                        cityHolder.binding.loadingText.setTextColor(Color.BLACK);
                        cityHolder.binding.loadingText.setBackground(null);
                        cityHolder.binding.titleText.setTextColor(Color.BLACK);
                        cityHolder.binding.titleText.setBackground(null);

                        cityHolder.binding.explorePinButton.setColorFilter(Color.BLACK);
                        cityHolder.binding.explorePinButton.setBackground(null);
                        break;
                    case 2:
                        PinImage image = state.getResult();
                        Picasso.get().load(image.file).transform(new AttractionTypes(cityHolder.binding.background, image.alignment, AttractionTypes.VerticalAlignment.CENTER)).into(cityHolder.binding.background);
                        // White text and icon on translucent backgrounds keep the title readable
                        // over the photo.
                        cityHolder.binding.titleText.setTextColor(Color.WHITE);
                        cityHolder.binding.titleText.setBackgroundResource(R.drawable.rectangle_transparent);

                        cityHolder.binding.explorePinButton.setColorFilter(Color.WHITE);
                        cityHolder.binding.explorePinButton.setBackgroundResource(R.drawable.transparent_circle);

                        cityHolder.binding.loadingText.setVisibility(View.GONE);
                        break;
                    case 3:
                        // City pins get the city placeholder; any other type shown on a city card
                        // gets the other placeholder.
                        if (item.pin.getType().equals(Pin.PLACE_TYPE.CITY))
                            Picasso.get().load(R.drawable.placeholder_city).transform(new AttractionTypes(cityHolder.binding.background, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(cityHolder.binding.background);
                        else
                            Picasso.get().load(R.drawable.placeholder_np).transform(new AttractionTypes(cityHolder.binding.background, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(cityHolder.binding.background);

                        cityHolder.binding.loadingText.setVisibility(View.GONE);

                        cityHolder.binding.titleText.setTextColor(Color.WHITE);
                        cityHolder.binding.titleText.setBackgroundResource(R.drawable.rectangle_transparent);

                        cityHolder.binding.explorePinButton.setColorFilter(Color.WHITE);
                        cityHolder.binding.explorePinButton.setBackgroundResource(R.drawable.transparent_circle);
                        break;
                    case 4:
                        cityHolder.binding.background.setImageBitmap(null);
                        cityHolder.binding.loadingText.setTextColor(Color.BLACK);
                        cityHolder.binding.titleText.setTextColor(Color.BLACK);
                        cityHolder.binding.titleText.setBackground(null);

                        cityHolder.binding.explorePinButton.setColorFilter(Color.BLACK);
                        cityHolder.binding.explorePinButton.setBackground(null);

                        cityHolder.binding.loadingText.setVisibility(View.VISIBLE);
                        // The error text reuses the loading label, which is shown again here
                        // because other states hide it.
                        cityHolder.binding.loadingText.setText(state.getErrorMessage());
                        break;
                }
                break;
            case 1:
                PoiViewHolder poiHolder = (PoiViewHolder) holder;
                bindPlaceItem(poiHolder.binding.titleText, poiHolder.binding.exploreButton, item.pin);
                // subtitle and content must be non-null, since isEmpty and toString are called on
                // them.
                if (item.subtitle.isEmpty())
                    poiHolder.binding.typeText.setText(PinYourTrip.getString2(R.string.place_type_unknown));
                else
                    poiHolder.binding.typeText.setText(item.subtitle);
                if (item.content.toString().isEmpty())
                    poiHolder.binding.subText.setText(PinYourTrip.getString2(R.string.place_no_description));
                else
                    poiHolder.binding.subText.setText(Html.fromHtml(item.content.toString()));

                // A place with no location gets no pin button.
                if (item.pin.isLocationEmpty())
                    poiHolder.binding.exploreButton.setVisibility(View.GONE);
                else
                    poiHolder.binding.exploreButton.setVisibility(View.VISIBLE);

                // subType must be non-null, because a switch on a null String throws
                // NullPointerException. Any value other than these three hides the price label;
                // for example, "Mid-range" shows $$.
                switch (item.subType) {
                    case "Budget":
                        poiHolder.binding.budgetText.setVisibility(View.VISIBLE);
                        poiHolder.binding.budgetText.setText("$");
                        break;
                    case "Mid-range":
                        poiHolder.binding.budgetText.setVisibility(View.VISIBLE);
                        poiHolder.binding.budgetText.setText("$$");
                        break;
                    case "Splurge":
                        poiHolder.binding.budgetText.setVisibility(View.VISIBLE);
                        poiHolder.binding.budgetText.setText("$$$");
                        break;
                    default:
                        poiHolder.binding.budgetText.setVisibility(View.GONE);
                }

                switch (state.getState()) {
                    case 0:
                        // Starts loading, then shows the loading state
                        actionListener.loadPlace(item.pin, position);
                    case 1:
                        poiHolder.binding.loadingText.setVisibility(View.VISIBLE);
                        poiHolder.binding.loadingText.setText(PinYourTrip.getString2(R.string.places_image_loading));
                        // A grey fill takes the image's place while loading and after an error.
                        poiHolder.binding.background.setImageResource(R.color.lightGrey);
                        poiHolder.binding.exploreButton.setColorFilter(Color.BLACK);
                        poiHolder.binding.exploreButton.setBackground(null);
                        break;
                    case 2:
                        PinImage image = state.getResult();
                        Picasso.get().load(image.file).into(poiHolder.binding.background);

                        poiHolder.binding.loadingText.setVisibility(View.GONE);

                        poiHolder.binding.exploreButton.setColorFilter(Color.WHITE);
                        poiHolder.binding.exploreButton.setBackgroundResource(R.drawable.transparent_circle);
                        break;
                    case 3:
                        int resId;
                        switch (item.pin.getType()) {
                            case EAT:
                                resId = R.drawable.placeholder_eat;
                                break;
                            case DRINK:
                                resId = R.drawable.placeholder_drink;
                                break;
                            case BUY:
                                resId = R.drawable.placeholder_buy;
                                break;
                            default:
                                resId = R.drawable.placeholder_poi;
                                break;
                        }
                        // The placeholder is chosen by place type and resized to 150 by 150 pixels
                        // before display.
                        Picasso.get().load(resId).resize(150, 150).into(poiHolder.binding.background);

                        poiHolder.binding.loadingText.setVisibility(View.GONE);

                        poiHolder.binding.exploreButton.setColorFilter(Color.WHITE);
                        poiHolder.binding.exploreButton.setBackgroundResource(R.drawable.transparent_circle);
                        break;
                    case 4:
                        poiHolder.binding.background.setImageResource(R.color.lightGrey);
                        poiHolder.binding.loadingText.setVisibility(View.VISIBLE);
                        poiHolder.binding.loadingText.setText(state.getErrorMessage());

                        poiHolder.binding.exploreButton.setColorFilter(Color.BLACK);
                        poiHolder.binding.exploreButton.setBackground(null);
                        break;
                }
                break;
        }
    }

    /**
     * Sets the title and, unless hidePinIcon is true, shows ic_pin_off for a pin whose isSet is
     * true and ic_pin otherwise.
     */
    private void bindPlaceItem(TextView titleText, ImageButton pinButton, Pin item) {
        titleText.setText(item.name);
        if (!hidePinIcon) {
            if (item.isSet) {
                pinButton.setImageResource(R.drawable.ic_pin_off);
            } else {
                pinButton.setImageResource(R.drawable.ic_pin);
            }
        }
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        ItemListener listener;

        /**
         * Reads listener at click time, after the constructor has set it, and passes the holder's
         * current adapter position.
         */
        View.OnClickListener rowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(v, getAdapterPosition());
            }
        };

        interface ItemListener {
            void onRowClick(View v, int position);

            void onPinClick(View v, int position);
        }

        BaseViewHolder(View v, ItemListener listener) {
            super(v);
            this.listener = listener;
        }
    }

    static class CityViewHolder extends BaseViewHolder {
        FragmentExplorePinBinding binding;
        /**
         * A method reference bound to this holder, so a tap reports this holder's own position.
         */
        private View.OnClickListener clickListener = this::onPinClicked;

        CityViewHolder(FragmentExplorePinBinding binding, boolean hidePinIcon, ItemListener listener) {
            super(binding.getRoot(), listener);
            this.binding = binding;
            binding.explorePinButton.setOnClickListener(clickListener);
            itemView.setOnClickListener(rowClickListener);

            if (hidePinIcon) {
                // Set once here; bindPlaceItem leaves the icon alone while hidePinIcon is true, so
                // the plus icon stays after rebinding.
                binding.explorePinButton.setImageResource(R.drawable.ic_plus);
            }
        }

        private void onPinClicked(View v) {
            listener.onPinClick(v, getAdapterPosition());
        }
    }

    static class PoiViewHolder extends BaseViewHolder {
        CardBaseBinding2 binding;
        private View.OnClickListener clickListener = this::onPinClicked;

        PoiViewHolder(CardBaseBinding2 binding, ItemListener listener) {
            super(binding.getRoot(), listener);
            this.binding = binding;
            binding.exploreButton.setOnClickListener(clickListener);
            itemView.setOnClickListener(rowClickListener);
        }

        private void onPinClicked(View v) {
            listener.onPinClick(v, getAdapterPosition());
        }
    }

    public interface PlacesActionListener {
        /**
         * Called to load a pin's image when its state is 0; it also receives the row position.
         */
        void loadPlace(Pin pin, int position);

        /**
         * Must return a non-null state, since onBindViewHolder calls getState on the result
         * directly.
         */
        State<PinImage> getPlaceState(String wikidata);

        void pinPlace(Pin pin);

        void unpinPlace(Pin pin);

        void onPlaceSelected(Pin pin);
    }

    /**
     * Initialized when the adapter is constructed, before any holder is created, and shared by all
     * holders.
     */
    private BaseViewHolder.ItemListener itemListener = new BaseViewHolder.ItemListener() {
        @Override
        public void onPinClick(View v, int position) {
            // getAdapterPosition gives NO_POSITION for a row that is being removed or before
            // layout catches up, and items.get would fail on that value.
            if (position == RecyclerView.NO_POSITION)
                return;
            PlaceDraft place = items.get(position);
            if (place.pin.isSet)
                actionListener.pinPlace(place.pin);
            else
                actionListener.unpinPlace(place.pin);
            // Rebinds the row so that bindPlaceItem redraws the icon from the pin's isSet.
            notifyItemChanged(position);
        }

        @Override
        public void onRowClick(View v, int position) {
            if (position == RecyclerView.NO_POSITION)
                return;
            // Only the pin is passed on, not the whole PlaceDraft.
            actionListener.onPlaceSelected(items.get(position).pin);
        }
    };
}
