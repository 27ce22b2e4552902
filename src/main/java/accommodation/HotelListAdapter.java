/*
 * Shows HotelSummary rows in a RecyclerView, each with name, stars, score, distance, price and
 * photo, plus two buttons that report back to a HotelActionListener. Holders report clicks as
 * adapter positions through one shared ItemClickListener, which looks the hotel up in the current
 * list. setHotels copies its input into a new list and clear empties the list, and both redraw
 * every row.
 */
package accommodation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import app.databinding.ReviewBinding;

import java.util.ArrayList;
import java.util.List;

public class HotelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private HotelActionListener actionListener;
  private List<HotelSummary> hotels = new ArrayList<>();
  /**
   * Passed as a format argument to each row's price line.
   */
  private String cityName;

  public interface HotelActionListener {
    void onDetailsRequested(HotelSummary hotel);

    void onBookRequested(HotelSummary hotel);
  }

  HotelListAdapter(HotelActionListener listener, String city) {
    actionListener = listener;
    cityName = city;
  }

  void clear() {
    hotels.clear();
    notifyDataSetChanged();
  }

  void setHotels(List<HotelSummary> items) {
    // The copy keeps later changes to the caller's list from altering rows before the next
    // refresh.
    hotels = new ArrayList<>(items);
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
    final HotelSummary hotel = hotels.get(position);
    // The cast holds because onCreateViewHolder only creates HotelViewHolder instances.
    ReviewBinding binding = ((HotelViewHolder) holder).binding;
    binding.ratingLabel.setText(hotel.name);
    int stars = hotel.stars;
    // A hotel with zero stars, which is also the field's default, gets no rating bar at all.
    if (stars == 0){
      binding.ratingBar.setVisibility(View.GONE);
    } else {
      // recycled holders may still have the bar hidden
      binding.ratingBar.setVisibility(View.VISIBLE);
      binding.ratingBar.setNumStars(stars);
    }

    // Each line fills a string resource with one field, for example a guest score of 8.5 goes into
    // hotel_rating; hotel_price takes two arguments, room count and city.
    binding.dateText.setText(PinYourTrip.getString2(R.string.hotel_rating, hotel.guestScore));
    binding.titleText.setText(PinYourTrip.getString2(R.string.hotel_distance_centre, hotel.distance));
    binding.messageText.setText(PinYourTrip.getString2(R.string.hotel_distance_pins, hotel.averagePrice));
    binding.priceText.setText(PinYourTrip.getString2(R.string.hotel_price, hotel.roomCount, cityName));

    // Picasso fetches the photo by hotelId, scales it to fit the view and center-crops it.
    Picasso.get()
        .load("https://photo.hotellook.com/image_v2/limit/h" + hotel.hotelId + "_1/250.jpeg")
        .fit()
        .centerCrop()
        .into(binding.photoImage);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    ReviewBinding binding =
        DataBindingUtil.inflate(
            LayoutInflater.from(parent.getContext()),
            R.layout.accommodation_item_hotel,
            parent,
            false);
    // Every holder shares the adapter's single listener, which is set when the adapter is
    // constructed.
    return new HotelViewHolder(binding, listener);
  }

  @Override
  public int getItemCount() {
    return hotels.size();
  }

  /**
   * Clicks that arrive as NO_POSITION, such as during a pending layout change, are dropped; any
   * other position indexes hotels as they stand at click time.
   */
  HotelViewHolder.ItemClickListener listener = new HotelViewHolder.ItemClickListener() {

    @Override
    public void onDetailsClick(int pos) {
      if (pos == RecyclerView.NO_POSITION)
        return;
      HotelSummary hotel = hotels.get(pos);
      actionListener.onBookRequested(hotel);
    }

    @Override
    public void onBookClick(int pos) {
      if (pos == RecyclerView.NO_POSITION)
        return;
      HotelSummary hotel = hotels.get(pos);
      actionListener.onDetailsRequested(hotel);
    }
  };

  /**
   * The positive button reports onBookClick and the negative one reports onDetailsClick. Each
   * reads the adapter position only at click time, so rows moved by later updates still resolve
   * correctly.
   */
  static class HotelViewHolder extends RecyclerView.ViewHolder {
    ReviewBinding binding;

    HotelViewHolder(ReviewBinding b, final ItemClickListener listener) {
      super(b.getRoot());
      binding = b;

      binding.positiveButton.setOnClickListener(
          (View v) -> {
            HotelViewHolder.this.onBookClicked(listener, v);
          });

      binding.negativeButton.setOnClickListener(
          (View v) -> {
            onDetailsClicked(listener, v);
          });
    }

    @SuppressWarnings("unused")
    private void onBookClicked(@NonNull ItemClickListener listener, View v) {
      listener.onBookClick(getAdapterPosition());
    }

    @SuppressWarnings("unused")
    private void onDetailsClicked(@NonNull ItemClickListener listener, View v) {
      listener.onDetailsClick(getAdapterPosition());
    }

    interface ItemClickListener {
      void onDetailsClick(int pos);

      void onBookClick(int pos);
    }
  }
}
