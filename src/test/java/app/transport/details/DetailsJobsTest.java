/*
 * Walks the item detail screens end to end under Robolectric. Each test creates a trip through a
 * StartDriver, moves to the overview, then taps an item and checks the details fragment that fills
 * the activity's fragment container. The helpers build the shared starting points (a France trip
 * with two cities, and a Rome trip with a new activity) and read either the current fragment or
 * the overview view model. That lets assertions check both the screen text and the saved state.
 * Steps run strictly in order, as each one acts on whatever screen the previous step left.
 */
package app.transport.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.LocalDate;
import java.time.LocalTime;

import app.trip.overview.TripOverviewViewModel;
import start.StartDriver;

import static org.robolectric.Shadows.shadowOf;

/** Item details, each job walked from the launcher (a trip is opened, an item tapped). */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {
    private final StartDriver d = new StartDriver();

    /**
     * Creates the trip and switches to the overview tab, the screen that every test starts its
     * taps from.
     */
    private void openTrip(String destination) throws Exception {
        d.createTrip(destination);
        d.step("tap navigation_overview");
    }

    /**
     * Returns whatever fragment currently sits in the activity's fragment container, so tests can
     * cast it to the details type they expect after a tap.
     */
    private Fragment shown() {
        return ((FragmentActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A country trip with Paris and Lyon, each added from the sidebar search and pinned from its guide. */
    private TripOverviewViewModel countryTrip() throws Exception {
        openTrip("France");
        d.addCity("Paris");
        d.addCity("Lyon");
        // The repository serves as the view model factory. With the activity as owner,
        // ViewModelProvider hands back the instance already created for that activity, so the test
        // reads the same state the overview displays.
        return new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository()).get(TripOverviewViewModel.class);
    }

    /** Opens a new activity for the first day of Rome from the city plan's sidebar, "Add an activity". */
    private DetailsFragment newActivity() throws Exception {
        openTrip("Rome");
        d.sidebar("menu More", "Add an activity");
        // The cast holds only if the sidebar action left a DetailsFragment in the container.
        return (DetailsFragment) shown();
    }

    @Test
    public void transportTimesAreSavedToTheTrip() throws Exception {
        TripOverviewViewModel vm = countryTrip();
        d.step("tap Paris - Lyon");
        assertTrue(shown() instanceof TransportDetailsFragment);
        d.step("wait trains of SNCF");
        assertTrue(d.screen().contains("trains of SNCF")); // Lyon's "getting in" section
        ((android.widget.Spinner) d.find("category_spinner")).setSelection(1);
        d.activity.findViewById(R.id.content).performClick(); // the time row (android:id/content shadows its name)
        d.step("wait departure_time");
        ((android.widget.TimePicker) d.find("departure_time")).setHour(9);
        ((android.widget.TimePicker) d.find("arrival_time")).setHour(11);
        // Saving and then going back returns to the overview, where the row title and duration are
        // read.
        d.step("tap action_save");
        d.step("back");
        assertTrue(d.screen().contains("Paris - Lyon | 2 h"));
        OverviewItemTransport saved = null;
        // Finds the transport by title among the view model's items, since the row text alone does
        // not show the stored start time or category.
        for (OverviewItem item : vm.stateLiveData.getValue().items)
            if (item.getTitle().equals("Paris - Lyon")) saved = (OverviewItemTransport) item;
        // Only the hour was set, so the minutes stay at zero in the expected time.
        assertEquals(LocalTime.of(9, 0), saved.getStartTime());
        assertEquals(1, saved.category);
    }

    @Test
    public void transportLocationIsKeptWhenItsSearchIsLeftAndClearedByReset() throws Exception {
        openTrip("Rome");
        d.step("tap Travel to Rome");
        d.step("tap location");
        d.step("type search_input Colosseum");
        d.step("tap search_button");
        d.step("wait Rome, Archaeological site, see");
        d.step("tap Rome, Archaeological site, see");
        // Pinning the search result fills the location field with the place name, as checked after
        // the search is left again.
        d.step("tap pin");
        d.step("tap location");
        // Leaving the location search with back must keep the pinned place rather than discard it.
        d.step("back");
        assertEquals("Colosseum", ((TextView) d.find("location")).getText().toString());
        d.step("tap location");
        // Reset clears the location, so the field falls back to its placeholder string.
        d.step("menu Reset");
        assertEquals(d.activity.getString(R.string.tap_to_add_location), ((TextView) d.find("location")).getText().toString());
    }

    @Test
    public void newActivityIsSavedOnTheDayAndRenamed() throws Exception {
        // A new activity starts with the default title before any rename.
        assertEquals("Activity", newActivity().viewModel.state.getValue().title);
        d.step("menu Edit title");
        d.step("type renamedialog_input Vatican tour");
        d.step("tap ok");
        // The rename reaches the details view model's state before the activity is created.
        assertEquals("Vatican tour", ((DetailsFragment) shown()).viewModel.state.getValue().title);
        // Creating the activity puts it on the day, whose list must then show the new title.
        d.step("tap create_button");
        assertTrue(d.screen().contains("Vatican tour")); // the day shows it
    }

    @Test
    public void transitScheduleShowsRoutesForACityTransfer() throws Exception {
        openTrip("Rome");
        // Two places make the city plan show a transfer between them, which is the row tapped
        // next.
        d.addPlace("Colosseum");
        d.addPlace("Pantheon");
        d.step("tap to 1.6 km"); // the transfer between them
        assertTrue(shown() instanceof CityTransportFragment);
        d.step("tap find_transport_button"); // the trip has no start date: its day lies in the past
        assertEquals("Start date is in the past", ((TextView) d.find("transport_error_text")).getText().toString());
        // Departing now avoids the past-date error and starts the schedule search.
        d.step("tap transport_departure_now");
        d.step("wait ATAC");
        // Three routes are expected in the schedule list, both here and after the date change.
        assertEquals(3, schedule().getItemCount());
        assertTrue(d.screen().contains("ATAC")); // the agency link
        assertTrue(d.screen().contains("Subway toward")); // a step names its vehicle
        d.step("back");
        d.sidebar("menu More", "Set date");
        // A date three months ahead puts the trip's day in the future, so the schedule search no
        // longer fails on a past date.
        LocalDate later = LocalDate.now().plusMonths(3);
        ((android.widget.DatePicker) d.find("datePicker1")).updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
        d.step("tap ok");
        d.step("tap to 1.6 km");
        d.step("tap find_transport_button");
        // Waits for the notice that the schedule was fetched for an adjusted date rather than for
        // the trip's own day.
        d.step("wait " + d.activity.getString(R.string.schedule_adjusted_date));
        assertEquals(d.activity.getString(R.string.schedule_adjusted_date), ((TextView) d.find("transport_text")).getText().toString());
        assertEquals(3, schedule().getItemCount());
    }

    /**
     * Returns the schedule list's adapter so tests can count the routes it holds.
     */
    private androidx.recyclerview.widget.RecyclerView.Adapter<?> schedule() {
        return ((androidx.recyclerview.widget.RecyclerView) d.find("transport_schedule")).getAdapter();
    }

    @Test
    public void activitySuggestionsOpenTheSearchInABrowser() throws Exception {
        newActivity();
        WebView web = (WebView) d.find("details_ad");
        // The suggestion web view must already have loaded the ad page when the activity opens.
        assertTrue(((ShadowWebView) shadowOf(web)).getLastLoadedUrl().contains("travelpayouts"));
        web.performClick();
        // Tapping the ad must not navigate inside the web view. It starts an external ACTION_VIEW
        // intent, whose address is checked next.
        Intent browser = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("musement"));
    }

    @Test
    public void cityDetailsShowTheTabs() throws Exception {
        countryTrip();
        d.step("tap Paris");
        CityDetailsFragment f = (CityDetailsFragment) shown();
        assertTrue(d.screen().contains("Day 1 | Travel to France | Paris - Lyon")); // general: the city plan
        // The add button shows on the first tab, the city plan.
        assertEquals(View.VISIBLE, f.getBinding().fab.getVisibility());
        d.step("tap Photos");
        // Photos is the second page, index 1, and it hides the add button, as does the Guide tab
        // after it.
        assertEquals(1, f.getBinding().viewPager.getCurrentItem());
        assertEquals(View.GONE, f.getBinding().fab.getVisibility());
        d.step("tap Guide");
        d.step("wait Paris, the capital of France");
        assertTrue(d.screen().contains("Paris, the capital of France"));
        assertEquals(View.GONE, f.getBinding().fab.getVisibility());
    }

    @Test
    public void emptyTitleIsRefused() throws Exception {
        newActivity();
        d.step("menu Edit title");
        // Typing nothing leaves the title input empty.
        d.step("type renamedialog_input ");
        d.step("tap ok");
        // The dialog input still being on screen shows that the dialog stayed open after ok.
        assertTrue(d.screen().contains("renamedialog_input"));
        assertEquals("Activity", ((DetailsFragment) shown()).viewModel.state.getValue().title);
        // Refusing the title must not close the screen.
        assertFalse(d.activity.isFinishing());
    }
}
