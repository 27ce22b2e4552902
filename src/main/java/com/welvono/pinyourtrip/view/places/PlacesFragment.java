/*
 * A list screen of places under a parent pin that renders the state of the activity-scoped
 * ExplorePlacesViewModel into a RecyclerView and a progress panel. Its arguments switch it between
 * country mode, used inside a GuideFragment, and a titled non-country mode filtered by place type.
 * onCreate reads the arguments and builds the adapter, onCreateView registers the selected pin and
 * wires the buttons, and onActivityCreated subscribes to the view model. Adapter callbacks load
 * details, add or remove trip pins with snackbar feedback, and open detail screens. The floating
 * button opens PlacesFilterFragment on the same view model instance.
 */
package com.welvono.pinyourtrip.view.places;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.view.guide.GuideActivity;
import com.welvono.pinyourtrip.view.guide.GuideFragment;

import java.util.ArrayList;
import java.util.List;

import app.base.ToolbarFragment;
import app.databinding.ListScreenBinding;
import app.budget.PlaceClickListener;
import app.budget.SplitPinDialog;
import ui.SnackbarHelper;
import app.model.details.PinImage;
import placedetails.PlaceDraft;

public class PlacesFragment extends ToolbarFragment implements PlaceClickListener {

    private PlacesAdapter adapter;
    /**
     * Read from the "ParentPin" argument and passed to setSelectedPin and to the place-details
     * intent.
     */
    private Pin parentPin;
    ExplorePlacesViewModel viewModel;
    private ListScreenBinding binding;
    private FloatingActionButton floatingButton;
    private SnackbarHelper snackbarHelper;

    /**
     * Copied from the "DisplayWikivoyageBanner" argument, which fromIntent sets from the intent's
     * "IsCountry" extra.
     */
    private boolean isCountry;
    /**
     * When set, it is applied to the layout manager the next time items are shown, then cleared.
     */
    private Parcelable savedListState;
    /**
     * Read from the "Key" argument (0 if absent). It is the level at which pins are added or
     * toggled.
     */
    private int pinLevel;

    /**
     * Attached to the progress panel's action button, which is made visible only in the error
     * state, so it acts as a retry.
     */
    private View.OnClickListener addPlaceClickListener = v -> viewModel.reloadPlaces();

    private PlacesAdapter.PlacesActionListener adapterListener =
            new PlacesAdapter.PlacesActionListener() {
                @Override
                public void loadPlace(Pin itemPin, int level) {
                    // Outside country mode, parent details are loaded for the item. In country
                    // mode, the item's own details are loaded.
                    if (!isCountry) {
                        viewModel.loadParentDetails(itemPin, level);
                    } else {
                        viewModel.loadPlaceDetails(itemPin, level);
                    }
                }

                @Override
                public State<PinImage> getPlaceState(String wikidataKey) {
                    // The key "Q0" or an empty key gets a new State built with 3, without
                    // consulting the view model. Every other key is looked up in the current view
                    // model state.
                    if (wikidataKey.equals("Q0") | wikidataKey.isEmpty()) {
                        return new State<>(3);
                    }

                    return viewModel.state.getValue().getPlaceState(wikidataKey);
                }

                // Used as the undo callback. It hands the list back to the view model, marks the
                // pin as set, and redraws the whole list.
                private void updateTripItems(Pin itemPin,
                                             List items) {
                    viewModel.setTripItems(items);
                    itemPin.isSet = true;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void pinPlace(Pin itemPin) {
                    // getTripItems is called before togglePinInTrip runs, and the undo action
                    // passes that list to updateTripItems. The parent, if any, then has onResume
                    // called directly.
                    snackbarHelper.showUndoMessage(
                            PinYourTrip.getString2(R.string.city_item_removed,
                                    itemPin.name),
                            viewModel.getTripItems(),
                            list -> updateTripItems(itemPin, list));
                    viewModel.togglePinInTrip(itemPin, pinLevel);

                    if (getParentFragment() != null) {
                        getParentFragment().onResume();
                    }
                }

                @Override
                public void unpinPlace(Pin itemPin) {
                    // In country mode the pin is removed from the trip. At level 0 with more than
                    // one key in the state, a SplitPinDialog is shown instead of adding. In other
                    // cases the pin is added at level 0 or at pinLevel.
                    if (isCountry) {
                        viewModel.removePinFromTrip(itemPin);
                        snackbarHelper.showMessage(getString(R.string.place_pinned_country,
                                itemPin.name));
                    } else if (pinLevel == 0) {
                        ArrayList items =
                                new ArrayList<>(viewModel.state.getValue().keys);
                        if (items.size() > 1) {
                            SplitPinDialog.newInstance(items, itemPin).show(
                                    getChildFragmentManager(), "SplitPinDialog");
                        } else {
                            viewModel.addPinToTrip(itemPin, 0);
                            snackbarHelper.showMessage(getString(R.string.place_pinned,
                                    itemPin.name));
                        }
                    } else {
                        viewModel.addPinToTrip(itemPin, pinLevel);
                        snackbarHelper.showMessage(getString(R.string.place_pinned,
                                itemPin.name));
                    }

                    // The cast requires any parent fragment to be a GuideFragment. Otherwise a
                    // ClassCastException is thrown.
                    if (getParentFragment() != null) {
                        ((GuideFragment) getParentFragment()).reloadGuide();
                    }
                }

                @Override
                public void onPlaceSelected(Pin itemPin) {
                    // In country mode a guide screen opens for the item. Otherwise place details
                    // open with the parent pin, the item and pinLevel.
                    if (isCountry) {
                        GuideActivity.GuideIntentBuilder builder =
                                new GuideActivity.GuideIntentBuilder(itemPin);
                        startActivity(builder.build());
                    } else {
                        PlaceDetailsActivity.PlaceDetailsIntentBuilder builder
                                = new PlaceDetailsActivity.PlaceDetailsIntentBuilder(
                                parentPin, itemPin, pinLevel);
                        startActivity(builder.build());
                    }
                }
            };

    private View.OnClickListener resetFilterClickListener = v -> viewModel.resetPlaces();

    /**
     * Country mode opens the dialog with isCity false, so its category buttons appear. Other modes
     * pass true, which leaves only the radius slider.
     */
    private View.OnClickListener filterDialogClickListener = v -> {
        if (isCountry) {
            PinYourTrip.trackScreen("places_filter_country");
            PlacesFilterFragment
                    .newInstance(false).show(getChildFragmentManager(), "PlaceFilterDialog");
        } else {
            PinYourTrip.trackScreen("places_filter_city");
            PlacesFilterFragment
                    .newInstance(true).show(getChildFragmentManager(), "PlaceFilterDialog");
        }
    };

    /**
     * When the state reports loaded results, the floating filter button is hidden and the title
     * and reset action are shown. Otherwise the opposite applies.
     */
    private void toggleBannerVisibility(boolean isLoaded) {
        if (isLoaded) {
            floatingButton.setVisibility(View.GONE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.actionButton.setVisibility(View.VISIBLE);
        } else {
            floatingButton.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
        }
    }

    private void renderState(State<List<PlaceDraft>> placesState) {
        // In state 1 the progress panel shows, in state 2 the list shows, in state 4 an error with
        // retry shows, and in state 3 an empty message shows. Any other value leaves the views
        // unchanged.
        switch (placesState.getState()) {
            case 1:
                binding.progressPanel.progressBar.setVisibility(View.VISIBLE);
                binding.progressPanel.messageText.setText(PinYourTrip.getString2(R.string.places_loading));
                binding.progressPanel.messageText.setVisibility(View.VISIBLE);
                binding.progressPanel.actionButton.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.GONE);
                // The bar becomes determinate once progress is non-zero. For example, progress 3
                // with loading max 10 fills 30%. With progress 0 it stays indeterminate.
                if (placesState.getProgress() != 0) {
                    binding.progressPanel.progressBar.setIndeterminate(false);
                }
                binding.progressPanel.progressBar.setMax(placesState.getLoadingMax());
                binding.progressPanel.progressBar.setProgress(placesState.getProgress());
                adapter.clearItems();
                break;
            case 2:
                binding.progressPanel.progressBar.setIndeterminate(true);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.progressPanel.progressBar.setVisibility(View.GONE);
                binding.progressPanel.messageText.setVisibility(View.GONE);

                adapter.setItems(placesState.getResult());

                // restore the saved scroll position once
                if (savedListState != null) {
                    binding.recyclerView.getLayoutManager().onRestoreInstanceState(savedListState);
                    savedListState = null;
                }
                break;
            case 4:
                binding.progressPanel.progressBar.setIndeterminate(true);
                binding.recyclerView.setVisibility(View.GONE);
                binding.progressPanel.messageText.setText(placesState.getErrorMessage());
                binding.progressPanel.messageText.setVisibility(View.VISIBLE);
                binding.progressPanel.progressBar.setVisibility(View.GONE);
                binding.progressPanel.actionButton.setVisibility(View.VISIBLE);
                break;
            // The retry button is not changed here, so it keeps whatever visibility an earlier
            // state gave it.
            case 3:
                binding.progressPanel.progressBar.setIndeterminate(true);
                binding.recyclerView.setVisibility(View.GONE);
                binding.progressPanel.progressBar.setVisibility(View.GONE);
                binding.progressPanel.messageText.setText(
                        PinYourTrip.getString2(R.string.places_empty));
                binding.progressPanel.messageText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Use this factory method when navigating with an intent.
     */
    public static PlacesFragment fromIntent(Intent intent) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putParcelable("ParentPin", intent.getParcelableExtra("ParentPin"));
        args.putInt("Key", intent.getIntExtra("Key", 0));
        if (intent.getBooleanExtra("IsCountry", false)) {
            args.putBoolean("DisplayWikivoyageBanner", true);
        } else {
            args.putBoolean("DisplayWikivoyageBanner", false);
            args.putString("PlaceType", intent.getStringExtra("PlaceType"));
            args.putString("Title", intent.getStringExtra("Title"));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPlaceClick(int level, Pin selectedPin) {
        viewModel.addPinToTrip(selectedPin, level);
        adapter.notifyDataSetChanged();
        snackbarHelper.showMessage(getString(R.string.place_pinned, selectedPin.name));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Query messages are shown as snackbars, and position updates refresh a single adapter
        // row.
        viewModel.query.observe(getViewLifecycleOwner(), message -> showMessage(message));
        viewModel.updatedPosition.observe(getViewLifecycleOwner(),
                updatedPosition -> notifyItemChanged(updatedPosition));

        viewModel.state.observe(getViewLifecycleOwner(), new Observer<PlacesViewModel>() {
            @Override
            public void onChanged(PlacesViewModel handle) {
                renderState(handle.placesState);
                toggleBannerVisibility(handle.isLoaded);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the instance scoped to the activity with PlacesFilterFragment.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(ExplorePlacesViewModel.class);

        parentPin = requireArguments().getParcelable("ParentPin");

        boolean isCountryView = requireArguments().getBoolean("DisplayWikivoyageBanner");
        pinLevel = requireArguments().getInt("Key");

        if (isCountryView) {
            adapter = new PlacesAdapter(true, adapterListener);
            isCountry = true;
        } else {
            adapter = new PlacesAdapter(false, adapterListener);
            isCountry = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.places_fragment,
                container, false);

        // In non-country mode, the PlaceType argument must name a Pin.PLACE_TYPE constant. A null
        // or unmatched name makes valueOf throw.
        if (isCountry) {
            viewModel.setSelectedPin(parentPin, pinLevel, null);
        } else {
            viewModel.setSelectedPin(parentPin, pinLevel,
                    Pin.PLACE_TYPE.valueOf(requireArguments().getString("PlaceType")));
        }

        binding.recyclerView.setVisibility(View.GONE);
        RecyclerView listView = binding.recyclerView;
        listView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // In country mode the floating button is borrowed from the parent GuideFragment's binding,
        // so that parent must exist and be a GuideFragment.
        if (isCountry) {
            binding.toolbar.setVisibility(View.GONE);
            floatingButton = ((GuideFragment) getParentFragment()).getBinding().recommendationFilter;
        } else {
            floatingButton = binding.floatingActionButton;
            String pageTitle = requireArguments().getString("Title");
            // Without a title, both the toolbar and the floating filter button are hidden.
            if (pageTitle != null && !pageTitle.isEmpty()) {
                setupToolbar(binding.toolbar, pageTitle);
            } else {
                binding.toolbar.setVisibility(View.GONE);
                floatingButton.setVisibility(View.GONE);
            }
        }

        listView.setAdapter(adapter);

        floatingButton.setOnClickListener(filterDialogClickListener);

        binding.actionButton.setOnClickListener(resetFilterClickListener);

        binding.progressPanel.actionButton.setOnClickListener(addPlaceClickListener);

        // Reads the current state value, so state must already hold a value here. In country state
        // the snackbar helper is also given the bottom navigation view.
        if (viewModel.state.getValue().isCountry) {
            snackbarHelper =
                    new SnackbarHelper(requireActivity().findViewById(R.id.base_parent),
                            requireActivity().findViewById(R.id.bottom_navigation));
        } else {
            snackbarHelper =
                    new SnackbarHelper(requireActivity().findViewById(R.id.base_parent));
        }

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the direct calls from pinPlace in a child fragment.
        viewModel.notifyStateChanged();
    }

    private void showMessage(String s) {
        snackbarHelper.showMessage(s);
    }

    /**
     * The Integer is unboxed, so a null position would throw. The adapter check guards calls made
     * before onCreate assigned it.
     */
    private void notifyItemChanged(Integer i) {
        if (adapter != null) {
            adapter.notifyItemChanged(i);
        }
    }
}
