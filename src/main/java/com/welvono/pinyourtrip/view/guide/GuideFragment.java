/*
 * Shows a place's guide screen from launch extras: newInstance copies the intent extras into the
 * arguments, and onCreate gets the activity-scoped GuideViewModel and starts a load on first
 * creation only. onCreateView sets up the toolbar and pin button, then a one- or two-page
 * ViewPager2 with tabs. onViewCreated binds each view model state to the header image and the pin
 * button label. The nested adapter decides which fragment each page shows from the pin's type.
 */
package com.welvono.pinyourtrip.view.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.places.PlaceDetailsActivity;
import com.welvono.pinyourtrip.view.places.PlacesFragment;

import app.base.ToolbarFragment;
import app.databinding.GuideFragmentBinding;
import places.PlacesOverviewFragment;
import ui.WikiImagePresenter;

/**
 * Hosts a place's guide: the header image, the pin button and the tabs of its pages (the overview
 * and, unless hidden, the places list). Set up from the extras GuideActivity.GuideIntentBuilder
 * writes.
 */
public class GuideFragment extends ToolbarFragment {
    /**
     * Set in onCreateView; null before that.
     */
    private GuideFragmentBinding binding;
    /**
     * Scoped to the activity, so the pages inside the pager see the same instance and state.
     */
    private GuideViewModel viewModel;
    /**
     * Created with the saved state and written back in onSaveInstanceState, so the image state
     * survives recreation.
     */
    private WikiImagePresenter imagePresenter;
    private Pin pin;
    /**
     * Passed unchanged to the view model and to every page.
     */
    private int key;

    /**
     * Each missing flag defaults to true and a missing Key to 0, so a bare intent shows the
     * toolbar, the places, the map and the pin button.
     */
    public static GuideFragment newInstance(Intent intent) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        args.putParcelable("Pin", intent.getParcelableExtra("Pin"));
        args.putInt("Key", intent.getIntExtra("Key", 0));
        args.putBoolean("ShowToolbar", intent.getBooleanExtra("ShowToolbar", true));
        args.putBoolean("ShowPlaces", intent.getBooleanExtra("ShowPlaces", true));
        args.putBoolean("ShowMap", intent.getBooleanExtra("ShowMap", true));
        args.putBoolean("ShowPin", intent.getBooleanExtra("ShowPin", true));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView has run.
     */
    public GuideFragmentBinding getBinding() {
        return binding;
    }

    /**
     * Loads the guide again, e.g. after a page changed the trip.
     */
    public void reloadGuide() {
        // Uses the same pin and key that onCreate read from the arguments.
        viewModel.load(pin, key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same activity-scoped view model as the overview page.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(GuideViewModel.class);
        imagePresenter = new WikiImagePresenter(this, savedInstanceState);
        pin = requireArguments().getParcelable("Pin");
        key = requireArguments().getInt("Key");
        // On recreation the view model kept by the activity still holds its state, so it is not
        // loaded again.
        if (savedInstanceState == null)
            viewModel.load(pin, key);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.guide_fragment, container, false);
        Bundle args = requireArguments();
        // The toolbar either carries the pin's name or is hidden completely.
        if (args.getBoolean("ShowToolbar"))
            setupToolbar(binding.toolbar, pin.name);
        else
            binding.toolbar.setVisibility(View.GONE);
        binding.pinButton.setVisibility(args.getBoolean("ShowPin") ? View.VISIBLE : View.GONE);
        // The click only toggles the flag in the view model; the label changes when the observer
        // in onViewCreated gets the new state.
        binding.pinButton.setOnClickListener(v -> viewModel.toggleSaved());
        // The places page shows the button when it needs it.
        binding.recommendationFilter.setVisibility(View.GONE);
        binding.wikivoyageViewpager.loadingLayout.getRoot().setVisibility(View.GONE);

        boolean showPlaces = args.getBoolean("ShowPlaces");
        // The ShowMap flag becomes the adapter's pinable value, which the overview page receives.
        binding.wikivoyageViewpager.viewPager.setAdapter(new GuidePagerAdapter(this, pin, key, args.getBoolean("ShowMap"), showPlaces));
        // With a single page the tab strip is hidden, but the mediator is still attached below.
        if (!showPlaces)
            binding.tabLayout.setVisibility(View.GONE);
        new TabLayoutMediator(binding.tabLayout, binding.wikivoyageViewpager.viewPager,
                (tab, position) -> tab.setText(position == 0 ? R.string.guide_tab_overview : R.string.guide_tab_places)).attach();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
        // a new view.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), state -> {
            imagePresenter.bindState(binding.wikiImage, binding.toolbar, state.pinInfoState, pin.getType(), null);
            binding.pinButton.setText(state.pinSet ? R.string.guide_unpin_button : R.string.guide_pin_button);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page may have changed the trip; only the pinned flag is read again.
        if (viewModel.stateLiveData.getValue() != null)
            viewModel.refreshState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter reads this bundle back through its constructor in onCreate.
        imagePresenter.saveState(outState);
    }

    /**
     * Page 0 is the overview; page 1, when shown, the places under the pin.
     */
    static class GuidePagerAdapter extends FragmentStateAdapter {
        private final Pin pin;
        private final int key;
        private final boolean pinable;
        private final boolean showPlaces;

        /**
         * The Fragment constructor of FragmentStateAdapter keeps its pages in the host's child
         * fragment manager, tied to the host's lifecycle.
         */
        GuidePagerAdapter(Fragment fragment, Pin pin, int key, boolean pinable, boolean showPlaces) {
            super(fragment);
            this.pin = pin;
            this.key = key;
            this.pinable = pinable;
            this.showPlaces = showPlaces;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0)
                return GuideFragment2.newInstance(pin, key, pinable);
            // A country or region lists its places; any other place shows them by category.
            if (pin.getType() != Pin.PLACE_TYPE.COUNTRY && pin.getType() != Pin.PLACE_TYPE.REGION)
                return PlacesOverviewFragment.newInstance(pin, key);
            // Countries and regions reach this point: their places page reads its data from a
            // PlaceDetails intent, with the key added.
            Intent intent = new PlaceDetailsActivity.PlaceDetailsIntentBuilder(pin).build();
            intent.putExtra("Key", key);
            return PlacesFragment.fromIntent(intent);
        }

        @Override
        public int getItemCount() {
            // Position 1 is only asked for when showPlaces is true.
            return showPlaces ? 2 : 1;
        }
    }
}
