package app.transport.details;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;

import java.util.List;

import app.base.ToolbarFragment;
import ui.ListSpinnerAdapter;
import ui.SpinnerItem;

/**
 * Base of the item detail screens. It loads the item (or a new activity) into the activity's
 * TransportDetailsViewModel, sets the toolbar up and keeps the category spinner and the time row.
 */
public class DetailsFragment extends ToolbarFragment {

    public TransportDetailsViewModel viewModel;
    /** The settings row that opens the time picker. */
    protected View timeView;

    /** The screen for an existing item of the given type, looked up by its id. */
    public static DetailsFragment create(long id, String type) {
        DetailsFragment fragment;
        switch (type) {
            case "activity":
                fragment = new DayDetailsFragment();
                break;
            case "citytransport":
                fragment = new CityTransportFragment();
                break;
            default:
                fragment = new TransportDetailsFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putLong("SelectedItemId", id);
        args.putString("Type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /** The screen for a new activity of the city with parentKey, on the given day. */
    public static DetailsFragment newInstance(int parentKey, int day) {
        DetailsFragment fragment = new DayDetailsFragment();
        Bundle args = new Bundle();
        args.putInt("ParentKey", parentKey);
        args.putInt("Day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(TransportDetailsViewModel.class);
        // A new activity's state is keyed by its parent city.
        if (requireArguments().containsKey("ParentKey"))
            viewModel.loadNewItem(requireArguments().getInt("ParentKey"));
        else
            viewModel.loadItem(requireArguments().getLong("SelectedItemId"));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeView = view.findViewById(R.id.content);
        setupToolbar((Toolbar) view.findViewById(R.id.toolbar), viewModel.state.getValue().title);
    }

    /**
     * Gives the category spinner its items, whose order is the stored category's index, saves the
     * one picked and applies the stored category once. The state must already be loaded, because
     * getValue() is dereferenced here.
     */
    void setupCategorySpinner(Spinner spinner, List<SpinnerItem> items, ImageView icon) {
        spinner.setAdapter(new ListSpinnerAdapter(items, null));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onTransportSelected(spinner, position, icon);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        onTransportSelected(spinner, viewModel.state.getValue().category, icon);
    }

    /** Shows the category at position in the spinner and its icon; a changed category is saved. */
    void onTransportSelected(Spinner spinner, int position, ImageView icon) {
        if (spinner.getSelectedItemPosition() != position)
            spinner.setSelection(position);
        icon.setImageDrawable(((SpinnerItem) spinner.getItemAtPosition(position)).icon);
        if (viewModel.state.getValue().category != position)
            viewModel.setCategory(position);
    }
}
