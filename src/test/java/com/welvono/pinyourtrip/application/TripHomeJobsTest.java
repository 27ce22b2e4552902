/*
 * Walks the trip home screens end to end under Robolectric. Trips are created through a
 * StartDriver, sidebar actions are opened from the overview's floating button, and dialogs and
 * list menus are driven by steps taken in order. Assertions read the fragment tag in the
 * activity's container and the overview view model's state. The helpers fetch that view model from
 * the same activity, so they see the live data the screen shows. The cases cover tab switching,
 * reordering, removing, splitting and moving cities, the trip budget, route optimisation and the
 * onboarding banner.
 */
package com.welvono.pinyourtrip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import app.trip.overview.TripOverviewViewModel;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import start.StartDriver;

/** Trip home jobs, each walked from the launcher through the start command's driver. */
@RunWith(RobolectricTestRunner.class)
public class TripHomeJobsTest {
    private final StartDriver d = new StartDriver();

    /**
     * Returns the tag of the fragment in the container, which the tab test compares with the name
     * each tab uses.
     */
    private String shownTag() {
        Fragment f = ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.getTag();
    }

    /**
     * With the activity as owner and the repository as factory, ViewModelProvider returns the
     * instance the overview already uses, so reads see the live state.
     */
    private TripOverviewViewModel overview() {
        return new ViewModelProvider((AppCompatActivity) d.activity, PinYourTrip.getRepository()).get(TripOverviewViewModel.class);
    }

    /**
     * Opens the sidebar from the overview's floating button and picks the entry with the given
     * title.
     */
    private void sidebar(String title) throws Exception {
        d.sidebar("tap fab_overview", title);
    }

    /** Country overview with three cities added through the sidebar search, each pinned from its guide. */
    private void openCountryOverviewWithCities() throws Exception {
        d.createTrip("France");
        d.step("tap navigation_overview");
        // Cities are added in this order, which the route and move tests take as the initial pin
        // order.
        for (String city : new String[] {"Paris", "Lyon", "Nice"}) d.addCity(city);
    }

    @Test
    public void tabsSwitchAndCountryOrCityOverview() throws Exception {
        d.createTrip("France");
        assertEquals("Guide", shownTag());
        d.step("tap navigation_overview");
        assertEquals("OverviewCountryFragment", shownTag());
        d.step("tap navigation_map");
        assertEquals("Map", shownTag());
        // A single-city trip follows the country trip, so the same tab then shows the city
        // overview.
        d.createTrip("Paris");
        d.step("tap navigation_overview");
        assertEquals("OverviewCityFragment", shownTag());
    }

    @Test
    public void moveAndRemoveCitiesAreSaved() throws Exception {
        openCountryOverviewWithCities();
        assertEquals(List.of("Paris", "Lyon", "Nice"), overview().getPinTitles());
        // The city pictures load off the main thread; their results still reach the rows.
        assertFalse(d.screen().contains("Something went wrong"));
        sidebar("Set start date");
        // Confirming the dialog unchanged sets the start date to today.
        d.step("tap ok");
        assertEquals(LocalDate.now(), overview().stateLiveData.getValue().startDate);
        d.step("hold Paris");
        // Moving Paris down one place swaps it with Lyon.
        d.step("tap action_move_down");
        assertEquals(List.of("Lyon", "Paris", "Nice"), overview().getPinTitles());
        d.step("tap action_menu");
        d.step("tap Remove");
        assertFalse(overview().getPinTitles().contains("Paris"));
        // Undo brings the removed city back.
        d.step("tap Undo");
        assertTrue(overview().getPinTitles().contains("Paris"));
        // Split Lyon's days: a second stay in Lyon follows the first.
        d.step("scroll Lyon"); // the dated list is longer than the screen
        d.step("hold Lyon");
        d.step("tap action_menu");
        d.step("tap Split days");
        // Reads every pin item in the state, so both Lyon stays appear in order.
        assertEquals(List.of("Lyon", "Lyon", "Paris", "Nice"), pinTitles());
        d.step("back");
        // Move Paris into another city of the trip (ChoiceDialog).
        d.step("scroll Paris");
        d.step("hold Paris");
        d.step("tap action_menu");
        d.step("tap Move to a city…");
        // Confirming the choice dialog moves Paris, after which it is no longer a city of the
        // trip.
        d.step("tap ok");
        assertFalse(overview().getPinTitles().contains("Paris"));
    }

    /**
     * Returns the titles of every pin item in the overview state, in list order, skipping items of
     * other kinds.
     */
    private List<String> pinTitles() {
        List<String> titles = new java.util.ArrayList<>();
        for (OverviewItem item : overview().stateLiveData.getValue().items)
            if (item instanceof OverviewItemPin) titles.add(item.getTitle());
        return titles;
    }

    @Test
    public void globalBudgetShowsNewTotal() throws Exception {
        openCountryOverviewWithCities();
        sidebar("Set budget");
        d.step("type daily_budget_input 50");
        d.step("type other_input 30");
        d.step("tap ok");
        // The new cities stay 0 nights: each city shows the daily 50, the trip total is the other 30.
        assertEquals(0, new BigDecimal(30).compareTo(overview().stateLiveData.getValue().budget));
        // The daily 50 must appear on screen as a city's amount.
        d.find("50 $");
    }

    @Test
    public void aLoneSeparatorInTheBudgetCountsAsZero() throws Exception {
        openCountryOverviewWithCities();
        sidebar("Set budget");
        // A lone decimal point is read as zero, so the total is only the other 30.
        d.step("type daily_budget_input .");
        d.step("type other_input 30");
        d.step("tap ok");
        assertEquals(0, new BigDecimal(30).compareTo(overview().stateLiveData.getValue().budget));
    }

    @Test
    public void routeOptimisationKeepsTheChosenEnds() throws Exception {
        openCountryOverviewWithCities();
        sidebar("Optimise route");
        // Kept so the wait can detect that a new state object replaced it.
        Object before = overview().stateLiveData.getValue();
        d.step("tap solve_button");
        d.waitFor(() -> overview().stateLiveData.getValue() != before, "the optimised route");
        List<String> titles = overview().getPinTitles();
        // Paris and Nice, first and last as added, must stay as the ends after solving.
        assertEquals("Paris", titles.get(0));
        assertEquals("Nice", titles.get(titles.size() - 1));
    }

    @Test
    public void bannerOpensOnboardingAndCountsSteps() throws Exception {
        d.createTrip("France");
        // Progress text before any cities are added, to be compared after three cities are pinned.
        String before = ((android.widget.TextView) d.find("onboarding_banner_progress_text")).getText().toString();
        d.step("tap onboarding_banner");
        // The onboarding screen shows a step description once the banner is tapped.
        d.find("step_description");
        d.step("back");
        openCountryOverviewWithCities();
        String after = ((android.widget.TextView) d.find("onboarding_banner_progress_text")).getText().toString();
        assertNotEquals(before, after);
    }

    @Test
    public void routeWithFewerThanTwoCitiesShowsTheError() throws Exception {
        d.createTrip("France");
        d.step("tap navigation_overview");
        // The France trip has no cities yet, so optimising cannot run.
        sidebar("Optimise route");
        assertEquals(View.VISIBLE, d.find("error_text").getVisibility());
        assertFalse(d.find("solve_button").isEnabled());
    }
}
