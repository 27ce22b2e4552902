/*
 * RecyclerView adapter that shows one card per place category, with an image and a localized
 * title. The image depends on the item's own load state. Binding an item whose state code is 0
 * asks the listener to load that item's details, so details load lazily as rows appear. After a
 * load, a rebind shows either the loaded image or a per-type placeholder. A tap on the image
 * reports the category type and the title on screen back through PlaceListener.
 */
package places;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.PlacesOverviewItemBinding;
import app.model.details.PinImage;
import app.pintype.PlaceCategory;
import util.DimensionUtils;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setItems stores the caller's list reference rather than a copy, so addItem appends to that
     * same list.
     */
    private List<PlaceCategory> items = new ArrayList<>();
    private PlaceListener callback;

    public PlacesAdapter(PlaceListener callback) {
        this.callback = callback;
    }

    public void addItem(PlaceCategory item) {
        items.add(item);
        // Only the new last index is announced, so existing rows are not rebound.
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(List<PlaceCategory> items) {
        this.items = items;
        // A wholesale replacement gives no position information, so every row is invalidated.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates PlaceViewHolder.
        PlaceViewHolder placesViewHolder = (PlaceViewHolder) holder;
        Pin.PLACE_TYPE place = items.get(position).type;
        int count = items.get(position).count;

        // State code 0 sets no image here. Instead it hands the item's pin and position to the
        // listener, and the resulting load later triggers a rebind of this position.
        if (items.get(position).state.getState() == 0)
            callback.onPinClicked(items.get(position).pin, position);
        else if(items.get(position).state.getState() == 2) {
            // State code 2 carries a loaded PinImage whose file is loaded by Picasso. CENTER_CROP
            // fills the card with the photo.
            PinImage image = items.get(position).state.getResult();
            placesViewHolder.binding.placeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Picasso.get().load(image.file).into(placesViewHolder.binding.placeImage);

        } else {
            // Any other state code shows a placeholder. TOP, BUY, DRINK and EAT have fixed
            // drawables, and every other type gets a type-specific drawable from DimensionUtils,
            // drawn unscaled in the centre. The default label sits mid-switch, but Java still
            // picks the named cases first.
            switch (place) {
                case TOP:
                    Picasso.get().load(R.drawable.placeholder_poi).into(placesViewHolder.binding.placeImage);
                    break;
                default:
                    placesViewHolder.binding.placeImage.setScaleType(ImageView.ScaleType.CENTER);
                    placesViewHolder.binding.placeImage.setImageDrawable(DimensionUtils.getPlaceDrawable(PinYourTrip.getAppContext(), place));
                    break;
                case BUY:
                    Picasso.get().load(R.drawable.placeholder_buy).into(placesViewHolder.binding.placeImage);
                    break;
                case DRINK:
                    Picasso.get().load(R.drawable.placeholder_drink).into(placesViewHolder.binding.placeImage);
                    break;
                case EAT:
                    Picasso.get().load(R.drawable.placeholder_eat).into(placesViewHolder.binding.placeImage);
                    break;
            }
        }
        // TOP's title takes no count. Every other listed type formats the item's count into its
        // own string resource.
        switch (place)
        {
            case TOP:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.pin_top_poi));
                break;
            case SIGHT:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_sight, count));
                break;
            case BUY:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_shopping,count));
                break;
            case DRINK:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_drink,count));
                break;
            case EAT:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_eat,count));
                break;
            case HERITAGE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_heritage,count));
                break;
            case THEATRE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_theater,count));
                break;
            case MUSEUM:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_museum,count));
                break;
            case LANDSCAPE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_landscape,count));
                break;
            case TOURIST_ATTRACTION:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_tourist_attraction,count));
                break;
            case ARCHAEOLOGICAL_SITE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_archeological_site,count));
                break;
            case AREA:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_area,count));
                break;
            case RESIDENCE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_residence,count));
                break;
            case THOROUGHFARE:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_thoroughfare,count));
                break;
            case BUILDING:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_building,count));
                break;
            case FORTIFICATION:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_fortification,count));
                break;
            case EDUCATIONAL:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_educational,count));
                break;
            case RELIGION:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_religion,count));
                break;
            case SPORTS:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_sports,count));
                break;
            case MONUMENT:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_monument,count));
                break;
            case CIVIC:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_civic,count));
                break;
            case AMUSEMENT_PARK:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_amusement_park,count));
                break;
            case ANIMALS:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_animals,count));
                break;
            case NEARBY:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_nearby,count));
                break;
            case UNKNOWN:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_unknown,count));
                break;
            case OTHER:
                placesViewHolder.binding.placeTitle.setText(PinYourTrip.getString2(R.string.activity_title_other,count));
                break;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        PlacesOverviewItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.places_overview_item, parent, false);
        return new PlaceViewHolder(binding, itemClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * NO_POSITION comes from a holder whose item is gone or whose layout is pending. Returning
     * early avoids items.get(-1).
     */
    PlaceViewHolder.ItemClickListener itemClickListener = new PlaceViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(String title, int position) {
            if (position == RecyclerView.NO_POSITION)
                return;
            // The type is looked up by the position at tap time, and the title is the text
            // currently shown on the card.
            callback.onPlaceSelected(items.get(position).type, title);
        }
    };

    /**
     * Holds the row's binding and forwards image taps to the adapter's click listener.
     */
    static class PlaceViewHolder extends RecyclerView.ViewHolder {

        PlacesOverviewItemBinding binding;
        ItemClickListener listener;

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter position is read at click time, not at bind time, so it stays
                // correct after addItem inserts rows.
                listener.onItemClick(binding.placeTitle.getText().toString(), PlaceViewHolder.this.getAdapterPosition());
            }
        };

        PlaceViewHolder(PlacesOverviewItemBinding binding, ItemClickListener listener) {
            super(binding.getRoot());
            this.listener = listener;
            this.binding = binding;

            // Only the image is clickable, not the whole row.
            binding.placeImage.setOnClickListener(clickListener);
        }

        interface ItemClickListener {
            void onItemClick(String title, int position);
        }
    }

    /**
     * onPlaceSelected fires on an image tap. onPinClicked fires during binding for an item with
     * state code 0, not on a tap.
     */
    public interface PlaceListener {
        void onPlaceSelected(Pin.PLACE_TYPE type, String title);

        void onPinClicked(Pin pin, int position);
    }
}
