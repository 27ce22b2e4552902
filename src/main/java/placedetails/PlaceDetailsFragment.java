/*
 * Displays one pin's details on a screen that embeds a child map fragment and a wiki image area.
 * From there the user can pin or unpin the place, or hand it back to the calling activity.
 * Arguments that newInstance copies from the launching Intent drive setup: onCreate reads them and
 * gets an activity-scoped PlaceDetailsViewModel, and onCreateView calls its initialize, which
 * seeds stateLiveData. Each PlaceDetailsState change rebinds the image area through
 * WikiImagePresenter and refreshes the floating button icon, while the PelteRo view model's pin
 * supplies a position for a pin that had none.
 */
package placedetails;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.map.NavigationChooserFragment;

import java.util.ArrayList;

import app.base.ToolbarFragment;
import app.budget.PlaceClickListener;
import app.budget.SplitPinDialog;
import app.databinding.MainScreenBaseBinding;
import ui.WikiImagePresenter;
import peltero.BottomSheetCallback;
import peltero.PelteRoFragment;
import peltero.PelteRoViewModel;

/**
 * Shows details of a pin and lets the user pin it to a day of the trip
 * or return it to the calling activity.
 */
public class PlaceDetailsFragment extends ToolbarFragment implements PlaceClickListener, BottomSheetCallback {

    /**
     * Obtained with the activity as owner, so it is shared with other fragments of the host
     * activity; the click handlers read its current state, so initialize must have run first.
     */
    public PlaceDetailsViewModel viewModel;
    /**
     * Assigned in onCreateView rather than onCreate, so it stays null until the view exists.
     */
    public PelteRoViewModel wikiViewModel;
    /**
     * Nulled in onDestroyView and rebuilt in onCreateView when the fragment instance outlives its
     * view.
     */
    private WikiImagePresenter imagePresenter;

    private boolean toMap;
    private boolean addMode; // the pin button returns the pin to the caller instead of pinning it
    private Pin pin;
    /**
     * Zero is the newInstance default; for key zero the pin button chooses between a direct add
     * and a SplitPinDialog.
     */
    private int key;
    private Pin parentPin;

    private MainScreenBaseBinding binding;

    /**
     * In add mode, returns the pin under the "Pin" extra with RESULT_OK and finishes the host
     * activity.
     */
    private OnClickListener selectPinListener = view -> {
        Intent intent = new Intent();
        intent.putExtra("Pin", pin);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    };

    private OnClickListener pinButtonListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // getValue assumes initialize already published a state; a pinned place is unpinned,
            // otherwise the day comes from the AddToDay argument.
            if (viewModel.stateLiveData.getValue().pinned) {
                viewModel.removePin();
            } else {
                int day = requireArguments().getInt("AddToDay");
                // With key zero and at most one pin id, the pin is added under key 0; with two or
                // more ids the user chooses through SplitPinDialog, which receives its own copy of
                // the id list.
                if (key == 0) {
                    if (viewModel.stateLiveData.getValue().pinIds.size() <= 1)
                        viewModel.addPin(0, day);
                    else {
                        SplitPinDialog.newInstance(new ArrayList<>(viewModel.stateLiveData.getValue().pinIds), pin).show(getChildFragmentManager(), "SplitPinDialog");
                    }
                } else viewModel.addPin(key, day);
            }
        }
    };
    private OnClickListener clickListener = view -> {
        onRetryClick(view);
    };

    /**
     * Copies each extra into a Bundle so the values survive fragment recreation; missing extras
     * default to key 0, day 0, ToMap and AddMode false, and HasToolbar and ShowPin true. The Pin
     * extra is required because onCreate and onCreateView read it directly.
     */
    public static PlaceDetailsFragment newInstance(Intent args) {
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("ParentPin", args.getParcelableExtra("ParentPin"));
        arguments.putParcelable("Pin", args.getParcelableExtra("Pin"));
        arguments.putInt("Key", args.getIntExtra("Key", 0));
        arguments.putBoolean("ToMap", args.getBooleanExtra("ToMap", false));
        arguments.putBoolean("AddMode", args.getBooleanExtra("AddMode", false));
        arguments.putInt("AddToDay", args.getIntExtra("AddToDay", 0));
        arguments.putBoolean("HasToolbar", args.getBooleanExtra("HasToolbar", true));
        arguments.putBoolean("ShowPin", args.getBooleanExtra("ShowPin", true));
        arguments.putString("ImageRatio", args.getStringExtra("ImageRatio"));
        fragment.setArguments(arguments);

        return fragment;
    }

    // applies the given dimension ratio to the footer image and rebinds the details state
    public void setTransitionName(String name) {
        // The name string is used as a ConstraintSet dimension ratio on the footer image, cloned
        // from and re-applied to the footer root.
        ConstraintSet constraint = new ConstraintSet();
        constraint.clone(binding.footerInclude.root);
        constraint.setDimensionRatio(binding.footerInclude.image.getId(), name);
        constraint.applyTo(binding.footerInclude.root);
        imagePresenter.bindState(binding.footerInclude, binding.toolbar, viewModel.stateLiveData.getValue().detailsState, pin.getType(), clickListener);
    }

    /**
     * Turns the subtitle white once the presenter signals completion.
     */
    private WikiImagePresenter.CompletionCallback stateCallback = () -> {
        setTitleWhite();
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both observers are tied to the view lifecycle owner, so they stop with the view and are
        // not duplicated when the view is recreated.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<PlaceDetailsState>() {
            @Override
            public void onChanged(PlaceDetailsState data) {
                imagePresenter.bindState(binding.footerInclude, binding.toolbar, data.detailsState, pin.getType(), clickListener);

                updatePinIcon(data.pinned);
            }
        });

        wikiViewModel.getPinLiveData().observe(getViewLifecycleOwner(), new Observer<Pin>() {
            @Override
            public void onChanged(Pin pin) {
                // The parameter shadows the field, hence PlaceDetailsFragment.this.pin; a non-null
                // pin gives the field its position and reveals the button, which onCreateView may
                // have hidden for a pin with no location.
                if (pin != null) {
                    PlaceDetailsFragment.this.pin.position = pin.position;
                    binding.fab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PlaceDetailsViewModel.class);

        // Created here so it receives savedInstanceState before any view exists.
        imagePresenter = new WikiImagePresenter(this, stateCallback, savedInstanceState);
        imagePresenter.useAlternateLayoutMode();

        toMap = requireArguments().getBoolean("ToMap");
        addMode = requireArguments().getBoolean("AddMode");
        parentPin = requireArguments().getParcelable("ParentPin");
        pin = requireArguments().getParcelable("Pin");
        key = requireArguments().getInt("Key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.place_details_fragment, container, false);

        // onCreate does not run again when only the view is recreated, so the presenter nulled in
        // onDestroyView is rebuilt here.
        if (imagePresenter == null) {
            imagePresenter = new WikiImagePresenter(this, stateCallback, savedInstanceState);
            imagePresenter.useAlternateLayoutMode();
        }

        //pridanie fragmentu
        getChildFragmentManager().beginTransaction()
                .replace(binding.mapContainer.getId(), PelteRoFragment.newInstance(parentPin, pin, key, toMap), "PelteRoFragment")
                .commit();

        // An activity-scoped lookup like viewModel, so any fragment of this activity asking for
        // PelteRoViewModel gets this same instance.
        wikiViewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(PelteRoViewModel.class);

        // The layout's app bar, drawer and action button are not used on this screen.
        binding.appBarInclude.appBar.setVisibility(View.GONE);
        binding.drawerInclude.getRoot().setVisibility(View.GONE);
        binding.actionButton.setVisibility(View.GONE);

        // When ShowPin is false the button is hidden; in add mode it returns the pin to the
        // caller. Otherwise it pins or unpins, and stays hidden for a pin without a location until
        // a position arrives.
        if (requireArguments().getBoolean("ShowPin")) {
            if (addMode)
                binding.fab.setOnClickListener(selectPinListener);
            else {
                binding.fab.setOnClickListener(pinButtonListener);

                if (pin.isLocationEmpty())
                    binding.fab.setVisibility(View.GONE);
            }
        } else binding.fab.setVisibility(View.GONE);

        if (requireArguments().getBoolean("HasToolbar")) {
            setupToolbar(binding.toolbar, "");
        } else binding.toolbar.setVisibility(View.GONE);


        // Seeds stateLiveData and starts loading details, which the click handlers and observers
        // rely on.
        viewModel.initialize(parentPin, pin, key);
        binding.subtitleText.setText(pin.name);


        ((ConstraintLayout.LayoutParams) binding.footerInclude.image.getLayoutParams()).dimensionRatio = requireArguments().getString("ImageRatio");

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After this imagePresenter is null, so setTransitionName must not run again until the view is recreated.
        imagePresenter = null;
    }

    @Override
    public void openMap() {
        // Expanding the sheet hides the button and only a hidden sheet shows it again; other
        // states leave it unchanged.
        BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(binding.bottomSheetContainer);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED)
                    binding.fab.hide();
                else if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    binding.fab.show();
            }
        });
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The chooser replaces whatever fragment is already in the bottom sheet container, so
        // repeated calls leave a single chooser.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.navigation_options_bottomsheet, NavigationChooserFragment.newInstance(parentPin, key, pin), "NavigationChooserFragment")
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported on every resume, not only the first display.
        PinYourTrip.trackActivity(requireActivity(), "PlaceDetails");
    }

    /**
     * Retry handler passed to the presenter through clickListener; it reloads details into the
     * current state object.
     */
    private void onRetryClick(View v) {
        viewModel.loadDetails();
    }

    private void setTitleWhite() {
        binding.subtitleText.setTextColor(Color.WHITE);
    }

    @Override
    public void onPlaceClick(int key, Pin pin) {
        // Adds under the key passed in; the Pin argument is not read, because the view model adds
        // its own pin.
        viewModel.addPin(key, requireArguments().getInt("AddToDay"));
    }

    private void updatePinIcon(boolean pinned) {
        // Add mode always shows the plus icon, whatever the pinned flag says.
        if (addMode) {
            binding.fab.setImageResource(R.drawable.ic_plus);
        } else if (pinned) {
            binding.fab.setImageResource(R.drawable.ic_pin_off);
        } else {
            binding.fab.setImageResource(R.drawable.ic_pin);
        }
    }
}
