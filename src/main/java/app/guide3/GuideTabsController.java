/*
 * Drives a fragment's tab strip and ViewPager2 from a guide-loading State. bindGuideState switches
 * the views between a message with an action button, a message alone, a progress bar, or a set of
 * paged guide pages whose tab titles come from each page's name. The selected tab position is kept
 * in currentPage: saveState writes it into the saved-instance Bundle under "LastPage", and the
 * constructor reads it back, so a rebuilt pager reopens on the same page. lastState holds the
 * previous state code, so repeated updates with code 2 don't rebuild the adapter. observePin opens
 * the guide activity for each Pin the given LiveData emits, for as long as the fragment's
 * lifecycle allows.
 */
package app.guide3;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikiPage;
import com.welvono.pinyourtrip.view.guide.GuideActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.databinding.FragmentViewPagerBinding;

public class GuideTabsController {

     /**
      * Index of the selected tab. The tab listener updates it, the state-1 branch resets it to 0,
      * and it is restored from "LastPage" when a saved Bundle is passed in.
      */
     private int currentPage;
     private Fragment fragment;
     private boolean expanded;
     private int sectionType;

    public GuideTabsController(Fragment fragment, boolean expanded, int sectionType, Bundle savedInstanceState) {
        this.fragment = fragment;
        this.expanded = expanded;
        this.sectionType = sectionType;
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("LastPage");
        }
    }

    /**
     * State code from the previous bindGuideState call. It starts at 0, so the first call with
     * code 2 always builds the pager.
     */
    private int lastState;
     private GuidePagerAdapter pagerAdapter;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    private TabLayoutMediator tabLayoutMediator;

    /**
     * Shows the bar, and makes it determinate only once progress is nonzero; with zero progress
     * the bar keeps whatever indeterminate setting it already has. Max is set before progress so
     * the value is measured against the current loading max.
     */
    private void bindProgress(ProgressBar progressBar, State<WikiGuide> guideState) {
        progressBar.setVisibility(View.VISIBLE);
        if (guideState.getProgress() != 0) {
            progressBar.setIndeterminate(false);
        }
        progressBar.setMax(guideState.getLoadingMax());
        progressBar.setProgress(guideState.getProgress());
    }

    public void bindGuideState(State<WikiGuide> guideState, FragmentViewPagerBinding binding, TabLayout tabLayout, Pin pin, View.OnClickListener clickListener) {

        switch (guideState.getState()) {
            case 4: {
                tabLayout.setVisibility(View.GONE);
                binding.viewPager.setVisibility(View.GONE);
                binding.loadingLayout.progressBar.setVisibility(View.GONE);
                binding.loadingLayout.messageText.setVisibility(View.VISIBLE);
                binding.loadingLayout.messageText.setText(guideState.getErrorMessage());
                binding.loadingLayout.actionButton.setVisibility(View.VISIBLE);
                binding.loadingLayout.actionButton.setOnClickListener(clickListener);
                break;
            }
            case 2: {

                // Rebuilds only when the previous code was different or the pager has no adapter,
                // for example after the view was recreated. A second code-2 update that finds an
                // adapter attached leaves the pages and the selected tab untouched.
                if (lastState != 2 || binding.viewPager.getAdapter() == null) {
                    // load the pages into the tab layout
                    List<WikiPage> pages = guideState.getResult().pages;
                    pagerAdapter = new GuidePagerAdapter(fragment,pin, expanded, sectionType, pages);
                    // Copied before the new listener and mediator are attached. Attaching
                    // repopulates the tabs, which can fire onTabSelected for position 0 and
                    // overwrite currentPage before setCurrentItem runs.
                    final int savedPage = currentPage;
                    // The previous listener and mediator are removed first, so after each rebuild
                    // exactly one of each is bound to the tab layout.
                    if (tabSelectedListener != null) {
                        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                    }
                    if (tabLayoutMediator != null) {
                        tabLayoutMediator.detach();
                    }

                    tabSelectedListener = new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            currentPage = tab.getPosition();
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }
                    };
                    tabLayout.addOnTabSelectedListener(tabSelectedListener);

                    binding.viewPager.setAdapter(pagerAdapter);
                    binding.loadingLayout.progressBar.setVisibility(View.GONE);
                    binding.viewPager.setVisibility(View.VISIBLE);
                    // With one page or none, this branch does not touch the tab layout's
                    // visibility, so it stays as earlier branches left it.
                    if (pages.size() > 1) {
                       tabLayout.setVisibility(View.VISIBLE);
                    }


                    // The mediator creates one tab per adapter item and names it through
                    // setTabTitle. It has to attach after setAdapter, because attach throws when
                    // the pager has no adapter.
                    tabLayoutMediator = new TabLayoutMediator(tabLayout, binding.viewPager,
                            (tab, position) -> setTabTitle(pages, tab, position)
                    );
                    tabLayoutMediator.attach();
                    binding.loadingLayout.messageText.setVisibility(View.GONE);
                    // Restores the position copied above; for example, a saved "LastPage" of 2
                    // reopens the third page.
                    binding.viewPager.setCurrentItem(savedPage);

                }
                break;
            }
            case 3: {
                //no guide result
                tabLayout.setVisibility(View.GONE);
                binding.viewPager.setVisibility(View.GONE);
                binding.loadingLayout.progressBar.setVisibility(View.GONE);
                binding.loadingLayout.messageText.setVisibility(View.VISIBLE);
                binding.loadingLayout.messageText.setText(PinYourTrip.getString2(R.string.noguide));
                break;
            }
            // Drops the adapter reference and resets currentPage, so the pages that arrive next
            // open on the first tab.
            case 1: {
                pagerAdapter = null;
                currentPage = 0;
                binding.loadingLayout.messageText.setVisibility(View.VISIBLE);
                binding.loadingLayout.messageText.setText(PinYourTrip.getString2(R.string.loadguide));
                binding.viewPager.setVisibility(View.GONE);
                binding.loadingLayout.actionButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                bindProgress(binding.loadingLayout.progressBar, guideState);
            }
        }

        // Recorded for every code, including codes that no branch handles.
        lastState = guideState.getState();

    }

    /**
     * Builds each page fragment from the pin, expanded flag, section type and position. The page
     * list only sets the item count.
     */
    public static class GuidePagerAdapter extends FragmentStateAdapter {

        private SparseArray<WeakReference<Fragment>> fragmentRefs;
        private List<WikiPage> pages;

        private boolean expanded;
        private int sectionType;
        private Pin pin;

        GuidePagerAdapter(Fragment fm,Pin pin, boolean expanded, int sectionType, List<WikiPage> pages) {
            super(fm);
            this.pages = pages;
            this.pin = pin;
            fragmentRefs = new SparseArray<>();
            this.expanded = expanded;
            this.sectionType = sectionType;
        }

        @Override
        public Fragment createFragment(int position) {
            return WikivoyageFragment.newInstance(pin,expanded, sectionType, position);
        }

        @Override
        public int getItemCount() {
            return pages.size();
        }

    }

    /**
     * The position comes from the mediator, so it lies between 0 and getItemCount() - 1 of the
     * same list the adapter uses.
     */
    private static void setTabTitle(List<WikiPage> pages, TabLayout.Tab tab, int position) {
        WikiPage wikiPage = pages.get(position);
        tab.setText(wikiPage.name);
    }

    private void openGuide(Pin selectedPin) {
        final Intent intent = new GuideActivity.GuideIntentBuilder(selectedPin)
                .build();
        fragment.startActivity(intent);
    }

    public void saveState(Bundle outState) {
        outState.putInt("LastPage", currentPage);
    }

    /**
     * Each emitted Pin starts GuideActivity through the fragment. The observer is bound to the
     * fragment's lifecycle, so it stops when the fragment is destroyed.
     */
    public void observePin(LiveData<Pin> stateLiveData) {

        stateLiveData.observe(fragment, pin -> {
            openGuide(pin);
        });
    }

}
