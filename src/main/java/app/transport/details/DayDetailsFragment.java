/*
 * Edits a single day-type detail item through the view model inherited from DetailsFragment. A
 * LiveData observer redraws the create button and the duration text from each new state. The user
 * can rename the item from the edit menu, pick a day count with a number picker, choose an
 * activity category from a spinner, or open an external activity search. PairCallback and
 * IntegerCallback pass the new title and day count into the view model.
 */
package app.transport.details;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import app.budget.IntegerCallback;
import app.budget.NumberPickerDialog;
import app.budget.PairCallback;
import app.budget.RenameFileDialog;
import app.databinding.ActivityFilterBinding;

import ui.SpinnerItem;

import util.DimensionUtils;

import java.time.Duration;
import java.util.ArrayList;

public class DayDetailsFragment extends DetailsFragment implements PairCallback, IntegerCallback {

    ActivityFilterBinding binding;

    public DayDetailsFragment() {
    }

    /**
     * toDays truncates toward zero, so 23 hours shows "less than a day", 36 hours shows one day,
     * and a negative duration also shows "less than a day".
     */
    private void updateDurationText(Duration duration) {
        if (duration.toDays() < 1)
            binding.days.setText(getString(R.string.less_than_a_day));
        else
            binding.days.setText(getString(R.string.day_count, duration.toDays()));
    }

    /**
     * Held in a field so the same listener instance is reattached on every state change.
     */
    private View.OnClickListener onCloseClickListener = view -> onCloseClicked(view);

    private void onCloseClicked(View view) {
        // Saves with the "Day" argument, where getInt gives 0 if that key is missing, before
        // closing the host activity.
        viewModel.saveItem(requireArguments().getInt("Day"));
        requireActivity().finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer uses the fragment as lifecycle owner; LiveData delivers values only once
        // the owner is started, after onCreateView has assigned binding.
        viewModel.state.observe(this, new Observer<TransportDetailsState>() {
            @Override
            public void onChanged(TransportDetailsState state) {

                // When enabled, the create button is shown and the dates block hidden; when
                // disabled, only the button is hidden and the dates block keeps its last
                // visibility.
                if (state.enabled) {
                    binding.createButton.setVisibility(View.VISIBLE);
                    binding.createButton.setOnClickListener(onCloseClickListener);
                    binding.dates.content.setVisibility(View.GONE);
                } else {
                    binding.createButton.setVisibility(View.GONE);
                }
                updateDurationText(state.duration);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.details_activity_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // The rename dialog opens with the current title from the latest state.
                RenameFileDialog.newInstance(viewModel.state.getValue().title).show(getChildFragmentManager(), "RenameDialog");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // True marks the edit action as handled; other ids go to the superclass.
        return true;
    }

    @Override
    public void onPairSelected(String type, String title) {
        // The new title goes to the view model and is also written into the toolbar.
        viewModel.setTitle(title);
        setupToolbar(binding.toolbar, title);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The edit action is made visible each time the menu is prepared.
        menu.findItem(R.id.action_edit).setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screen tracking uses the name "DetailsActivity" rather than this fragment's class name.
        PinYourTrip.trackActivity(requireActivity(), "DetailsActivity");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A click on the ad view opens an external activity search for the current pin's name.
        binding.detailsAd.setOnClickListener(view1 -> openMusementSearch(view1));

        binding.detailsAd.loadUrl("https://c83.travelpayouts.com/content?promo_id=2012&shmarker=YOUR_AFFILIATE_MARKER&type=init");

        Spinner spinner = binding.categorySpinner;
        // Sixteen categories, each a label with its icon; list order sets each category's spinner
        // position.
        ArrayList<SpinnerItem> items = new ArrayList<SpinnerItem>();
        items.add(new SpinnerItem("Tour", requireContext().getResources().getDrawable(R.drawable.ic_activity_tour)));
        items.add(new SpinnerItem("Beach", requireContext().getResources().getDrawable(R.drawable.ic_activity_beach)));
        items.add(new SpinnerItem("Cruise", requireContext().getResources().getDrawable(R.drawable.ic_activity_cruise)));
        items.add(new SpinnerItem("Hike", requireContext().getResources().getDrawable(R.drawable.ic_activity_hike)));
        items.add(new SpinnerItem("Surf", requireContext().getResources().getDrawable(R.drawable.ic_activity_surf)));
        items.add(new SpinnerItem("Ski", requireContext().getResources().getDrawable(R.drawable.ic_activity_ski)));
        items.add(new SpinnerItem("Dive", requireContext().getResources().getDrawable(R.drawable.ic_activity_diving)));
        items.add(new SpinnerItem("Kanoo", requireContext().getResources().getDrawable(R.drawable.ic_activity_paddles)));
        items.add(new SpinnerItem("Climb", requireContext().getResources().getDrawable(R.drawable.ic_activity_climbing)));
        items.add(new SpinnerItem("Street food", requireContext().getResources().getDrawable(R.drawable.ic_activity_food)));
        items.add(new SpinnerItem("Nightlife", requireContext().getResources().getDrawable(R.drawable.ic_activity_nightlife)));
        items.add(new SpinnerItem("Photography", requireContext().getResources().getDrawable(R.drawable.ic_activity_photography)));
        items.add(new SpinnerItem("Study", requireContext().getResources().getDrawable(R.drawable.ic_activity_study)));
        items.add(new SpinnerItem("Meditation", requireContext().getResources().getDrawable(R.drawable.ic_activity_meditation)));
        items.add(new SpinnerItem("Volunteer", requireContext().getResources().getDrawable(R.drawable.ic_activity_volunteer)));
        items.add(new SpinnerItem("Break", requireContext().getResources().getDrawable(R.drawable.ic_activity_break)));

        // The inherited helper also receives activityImage, the image view shown next to the
        // spinner.
        setupCategorySpinner(spinner, items, binding.activityImage);


        binding.days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker starts at the whole number of days in the current duration, for
                // example 2 for 60 hours.
                NumberPickerDialog dialog = NumberPickerDialog.newInstance(getString(R.string.trip_duration), (int) viewModel.state.getValue().duration.toDays());
                dialog.show(getChildFragmentManager(), "DaysDialog");
            }
        });
    }

    private void openMusementSearch(View view) {
        // The name is encoded twice because it forms the query of a URL that is itself embedded,
        // encoded, in the outer link: a space becomes %20 and then %2520.
        DimensionUtils.openUrl(this, "https://c83.travelpayouts.com/click?shmarker=YOUR_AFFILIATE_MARKER&promo_id=2015&source_type=customlink&type=click&custom_url=https%3A%2F%2Fwww.musement.com%2Fus%2Fsearch%2F?q=" + Uri.encode(Uri.encode(viewModel.getPin().name)));
    }

    @Override
    public void onValueSet(int days) {
        // The chosen day count is passed straight to the view model.
        viewModel.setDays(days);
    }
}
