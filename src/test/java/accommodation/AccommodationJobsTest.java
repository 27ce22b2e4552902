/*
 * Drives the app from trip creation on the start screen to the accommodation screen through
 * StartDriver, then checks AccommodationViewModel's LiveData after each step. openAccommodation
 * must run first, because it stores the activity that vm(), click and the search helpers all read.
 * Each test follows the screen's own order: open the hotel search, optionally set dates, search,
 * then filter, schedule or open details. searchHotels and newResults block until the asynchronous
 * results change before any assertion reads them.
 */
package accommodation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.LocalDate;

import start.StartDriver;

/**
 * A city's accommodation, walked from the launcher (a city trip is created on the start
 * screen, its overview's sidebar opens AccommodationActivity); hotels come from the local
 * outside-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccommodationJobsTest {
    /**
     * The driver tracks the foreground activity in d.activity, which changes as steps navigate;
     * the accommodation field keeps its own reference so later navigation does not lose it.
     */
    private final StartDriver d = new StartDriver();
    private Activity accommodation;

    /**
     * After the last step d.activity is the accommodation screen, and it is captured here for
     * every later helper.
     */
    private void openAccommodation() throws Exception {
        d.createTrip("Rome");
        d.step("tap navigation_overview");
        d.step("menu More");
        d.step("tap Accommodation");
        accommodation = d.activity;
    }

    /**
     * ViewModelProvider returns the same instance for the same owner and class, so this reads the
     * state the screen's fragments write. It throws if called before openAccommodation has set the
     * field.
     */
    private AccommodationViewModel vm() {
        return new ViewModelProvider((FragmentActivity) accommodation, PinYourTrip.getRepository()).get(AccommodationViewModel.class);
    }

    /**
     * The one-second settle lets the click's work finish before a caller reads the view model.
     */
    private void click(View root, int id) {
        root.findViewById(id).performClick();
        d.settle(1000);
    }

    /** Opens the hotel search with dates a month ahead. */
    private void openHotelSearch(boolean withDates) throws Exception {
        openAccommodation();
        click(accommodation.getWindow().getDecorView(), R.id.book_hotel_container);
        // Passing false leaves the dates to the caller; the missing-date test sets its own range
        // afterwards.
        if (withDates) {
            vm().setDateRange(LocalDate.now().plusDays(30), LocalDate.now().plusDays(32));
        }
    }

    private void searchHotels() {
        click(accommodation.getWindow().getDecorView(), R.id.search);
        // Waits until the state number passes LOADING: the tests read 2 after a successful search
        // and 4 for the missing check-in error.
        d.waitFor(() -> vm().filterState.getValue().results.getState() > State.LOADING, "the hotels");
    }

    /** Runs the app until the filter's results are given anew. */
    private void newResults(Runnable change) {
        // The comparison is by reference, so a fresh list counts as new even when it holds the
        // same hotels, as after the reset.
        Object before = vm().filterState.getValue().results.getResult();
        change.run();
        d.waitFor(() -> vm().filterState.getValue().results.getResult() != before, "the filtered hotels");
    }

    @Test
    public void hotelFromSearchBecomesTheStayAndIsRemoved() throws Exception {
        openAccommodation();
        // Fetched by tag before the click, because the click moves d.activity to SearchActivity
        // while the fragment stays in the accommodation activity.
        AccommodationFragment fragment = (AccommodationFragment)
                ((FragmentActivity) accommodation).getSupportFragmentManager().findFragmentByTag("Accommodation");
        click(accommodation.getWindow().getDecorView(), R.id.search_hotel_container);
        assertTrue(d.activity instanceof SearchActivity);
        assertEquals("HOTEL", d.activity.getIntent().getStringExtra("SearchMode"));

        Pin hotel = new Pin("Hotel Artemide", new LatLng(41.90, 12.49), "Q0", Pin.PLACE_TYPE.SLEEP);
        // The search screen's answer is delivered by calling onActivityResult directly with
        // request code 1 and the hotel under the "Pin" extra.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("Pin", hotel));
        assertTrue(vm().overview.getValue().message.contains("Hotel Artemide"));

        click(accommodation.getWindow().getDecorView(), R.id.accommodation_remove);
        assertTrue(vm().overview.getValue().message.isEmpty());
    }

    @Test
    public void searchListsHotelsAndScheduleSetsTheStay() throws Exception {
        openHotelSearch(true);
        View screen = accommodation.getWindow().getDecorView();
        // The counter button is looked up inside the hotel_children view only, so the tap changes
        // that counter: one tap gives 1 child.
        click(screen.findViewById(R.id.hotel_children), R.id.increase);
        assertEquals(1, vm().filterState.getValue().children);
        searchHotels();
        HotelSearchState state = vm().filterState.getValue();
        assertEquals(2, state.results.getState());
        // The first result's name must also be drawn on screen, not only held in the view model.
        String name = state.results.getResult().get(0).name;
        assertTrue(d.screen().contains(name));

        click(accommodation.getWindow().getDecorView(), R.id.button_schedule);
        assertTrue(vm().overview.getValue().message.contains(name));
    }

    @Test
    public void filterShowsTheLiveCountAndResets() throws Exception {
        openHotelSearch(true);
        searchHotels();
        // The unfiltered count is the upper bound for every filtered list below.
        int all = vm().filterState.getValue().results.getResult().size();
        click(accommodation.getWindow().getDecorView(), R.id.fab_filter);
        // The request offered when the filter opens carries the data's bounds, such as maxStars
        // and maxReviews.
        HotelFilter chosen = vm().searchRequest.getValue();
        // The filter pins both star ends to the highest star count and keeps the other ranges
        // wide, so at most as many hotels as before remain. Floats are used because that is the
        // type the sliders hand over.
        newResults(() -> vm().search(new HotelFilter(1, new util.Pair<>((float) chosen.maxStars, (float) chosen.maxStars),
                new util.Pair<>(0f, 100f), new util.Pair<>(0f, 100f), new util.Pair<>(0f, 10f),
                new util.Pair<>(0f, (float) chosen.maxReviews), new java.util.ArrayList<>())));
        int shown = vm().filterState.getValue().results.getResult().size();
        assertTrue(shown <= all);
        assertTrue(d.screen().contains("Show " + shown + " hotels"));

        // The reset is triggered through the filter fragment's menu handler with a fake menu item;
        // newResults waits for the list it produces.
        newResults(() -> ((FragmentActivity) accommodation).getSupportFragmentManager().findFragmentByTag("HotelFilter")
                .onOptionsItemSelected(new RoboMenuItem(R.id.action_reset)));
        // The app's reset writes the full bounds back through search(), so the selection is the bounds again.
        assertEquals(chosen.minStars, vm().searchRequest.getValue().selectedMinStars);
        // Once the full bounds are reapplied, the count is back to the unfiltered total.
        assertEquals(all, vm().filterState.getValue().results.getResult().size());

        // Reopened after the reset, applied with only the sort entry chosen by its label: every hotel, dearest first.
        d.step("tap fab_filter");
        d.step("tap sort_spinner");
        d.step("tap Price, highest first");
        d.step("tap button_filter");
        java.util.List<HotelSummary> sorted = vm().filterState.getValue().results.getResult();
        assertEquals(all, sorted.size());
        // Walks neighbouring pairs and requires roomCount never to rise along the list.
        for (int i = 1; i < sorted.size(); i++) assertTrue(sorted.get(i - 1).roomCount >= sorted.get(i).roomCount);
    }

    @Test
    public void detailsShowRoomsAndBookInTheBrowser() throws Exception {
        openHotelSearch(true);
        searchHotels();
        click(accommodation.getWindow().getDecorView(), R.id.button_rooms);
        // Rooms load separately from the hotel list, so the wait covers both a null resultState
        // and a state still at LOADING.
        d.waitFor(() -> vm().resultState.getValue() != null && vm().resultState.getValue().rooms.getState() > State.LOADING, "the rooms");
        HotelDetailsState details = vm().resultState.getValue();
        assertEquals(2, details.rooms.getState());

        // Robolectric records started activities instead of launching them, so the ACTION_VIEW
        // intent is read back and must carry the first room's booking URL.
        accommodation.findViewById(R.id.button_book).performClick();
        Intent booking = shadowOf(accommodation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, booking.getAction());
        assertEquals(details.rooms.getResult().get(0).bookingUrl, booking.getDataString());

        // The second button opens a search page, checked only by the prefix of its URL.
        accommodation.findViewById(R.id.book_button).performClick();
        Intent main = shadowOf(accommodation).getNextStartedActivity();
        assertTrue(main.getDataString().startsWith("https://search.hotellook.com/"));
    }

    @Test
    public void searchWithoutDatesShowsTheError() throws Exception {
        openHotelSearch(false);
        // Epoch day 0 as check-in counts as no date chosen, so the search ends in state 4 and the
        // screen shows the prompt.
        vm().setDateRange(LocalDate.ofEpochDay(0), LocalDate.now().plusDays(2));
        searchHotels();
        assertEquals(4, vm().filterState.getValue().results.getState());
        assertTrue(d.screen().contains("Choose a check-in date"));
    }
}
