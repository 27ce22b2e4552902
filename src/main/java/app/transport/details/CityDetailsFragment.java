/*
 * Shows one city item in three tabs (general, photos, guide) hosted in a ViewPager2. The item id
 * comes from the fragment arguments and is loaded into an activity-scoped view model before the
 * pager adapter reads the overview item. Swiping is off, so pages change only when a tab is
 * selected, and the floating button is visible only on the first tab.
 */
package app.transport.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.view.guide.GuideActivity;
import com.welvono.pinyourtrip.view.guide.GuideFragment;
import com.welvono.pinyourtrip.view.map.MapActivity;

import app.base.ToolbarFragment;
import app.databinding.TabsBaseBinding;
import app.map.CityMapFragment;
import app.overview2.OverviewCityFragment;

public class CityDetailsFragment extends ToolbarFragment {

    public TransportDetailsViewModel viewModel;

    private TabsBaseBinding binding;
    private CityPagerAdapter pagerAdapter;

    /**
     * Arguments are stored under "SelectedItemId" and "ToMap"; onCreateView reads the id through
     * requireArguments, which throws if no arguments were set.
     */
    public static CityDetailsFragment newInstance(long selectedItemId, boolean toMap) {
        CityDetailsFragment fragment = new CityDetailsFragment();
        Bundle args = new Bundle();
        args.putLong("SelectedItemId", selectedItemId);
        args.putBoolean("ToMap", toMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to requireActivity() makes every fragment of the same activity that asks for
        // this class get the same view model instance.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(TransportDetailsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.details_city_fragment, container, false);

        // The item is requested by its id before getOverviewItem is read for the adapter below.
        viewModel.loadItem(requireArguments().getLong("SelectedItemId"));

        // Tab order must match the createFragment positions and the button switch: 0 general, 1
        // photos, 2 guide.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(PinYourTrip.getString2(R.string.general)));

        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(PinYourTrip.getString2(R.string.photos)));
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(PinYourTrip.getString2(R.string.guide)));

        // With swiping disabled, pages move only through tabSelectedListener; the next lines turn
        // off prefetch and view caching on the pager's inner RecyclerView, its first child, so
        // pages next to the current one are not built ahead or kept.
        binding.viewPager.setUserInputEnabled(false);

        ((RecyclerView) (binding.viewPager.getChildAt(0))).getLayoutManager().setItemPrefetchEnabled(false);

        ((RecyclerView) (binding.viewPager.getChildAt(0))).setItemViewCacheSize(0);

        // The page count is the tab count, 3 here, and the overview item is cast to
        // OverviewItemPin for the page builders.
        pagerAdapter = new CityPagerAdapter(this, binding.tabLayout.getTabCount(), (OverviewItemPin) viewModel.getOverviewItem());
        binding.viewPager.setAdapter(pagerAdapter);
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);

        return binding.getRoot();
    }

    class CityPagerAdapter extends FragmentStateAdapter {

        private int pageCount;
        private OverviewItemPin overviewItem;

        CityPagerAdapter(Fragment fragment, int pageCount, OverviewItemPin overviewItem) {
            super(fragment);
            this.pageCount = pageCount;
            this.overviewItem = overviewItem;
        }

        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter calls this on demand, so each page fragment is built only when
            // its position is shown.
            switch (position) {

                case 0: {
                    return OverviewCityFragment.newInstance(overviewItem.getKey());
                }
                case 1: {

                    // The photos position shows a CityMapFragment built from a map intent for the
                    // item and its key.
                    return CityMapFragment.newInstance(new MapActivity.MapIntentBuilder(overviewItem, overviewItem.getKey()).build());
                }

                case 2:{
                    // The guide page is built with the pin and the map hidden, since the city
                    // itself is the subject.
                    return GuideFragment.newInstance(new GuideActivity.GuideIntentBuilder(overviewItem).setKey(overviewItem.key).hidePin().hideMap().build());
                }
            }

            // Positions outside 0 to 2 produce null; getItemCount keeps positions within the three
            // tabs added.
            return null;
        }


        @Override
        public int getItemCount() {
            return pageCount;
        }
    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // Tab selection drives the pager; for example, selecting tab 2 moves the pager to the
            // guide page and hides the button.
            binding.viewPager.setCurrentItem(tab.getPosition());
            if (tab.getPosition() == 0) {

                binding.fab.setVisibility(View.VISIBLE);
            }else if(tab.getPosition() == 2){
                binding.fab.setVisibility(View.GONE);
            } else if (tab.getPosition() == 1) {
                binding.fab.setVisibility(View.GONE);

            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener in onDestroyView keeps tab callbacks from reaching this binding
        // after the view is gone.
        binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public TabsBaseBinding getBinding() {
        return binding;
    }

}
