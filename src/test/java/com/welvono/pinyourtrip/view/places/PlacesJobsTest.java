/*
 * Walks search, places lists, place details and the city overview from a newly created Rome trip
 * through a StartDriver. searchInRome must run before open in any test that uses both, because it
 * stores the city's Pin and key in fields that open's intents are built from. Activities are built
 * directly with Robolectric and assigned to the driver, and each helper ends by waiting for a view
 * or text that appears only once data has loaded. Tests then check the started intents, the
 * fragment shown in the container, or the view model's state after taps.
 */
package com.welvono.pinyourtrip.view.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import places.PlacesOverviewFragment;
import start.StartDriver;

/** Search, places lists, place details and the city overview, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PlacesJobsTest {
    private final StartDriver d = new StartDriver();
    /**
     * Set only by searchInRome; it stays null in tests that never call it.
     */
    private Pin rome;
    private int key;

    /** Launcher: a Rome trip, then the POI search for its day, opened as the overview's sidebar opens it. */
    private void searchInRome(String query, String answer) throws Exception {
        d.createTrip("Rome");
        Fragment guide = ((FragmentActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The guide fragment's "Pin" and "Key" arguments identify the trip's Rome visit; both are
        // reused to build the search and details intents.
        rome = guide.requireArguments().getParcelable("Pin");
        key = guide.requireArguments().getInt("Key");
        // The search screen is built from an intent rather than reached by taps, and it replaces
        // the driver's current activity.
        d.activity = Robolectric.buildActivity(SearchActivity.class, new SearchActivity.SearchIntentBuilder(rome, key)
                .withMode(SearchActivity.SearchMode.POI).build()).setup().get();
        d.step("wait search_input");
        d.step("type search_input " + query);
        d.step("tap search_button");
        // Waiting for the expected answer's text marks the search as finished; without it the
        // caller's next step could run against an empty list.
        d.step("wait " + answer);
    }

    /** Opens the places screen of the intent and waits until the view named shows (its places have loaded). */
    private void open(Intent intent, String shows) throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment exists
        // before the wait.
        d.activity = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
        d.step("wait " + shows);
    }

    private Fragment shown() {
        return ((FragmentActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void poiSearchListsResultsAndOpensDetails() throws Exception {
        searchInRome("Colosseum", "Colosseum");
        d.step("tap Colosseum");
        assertTrue(d.activity instanceof PlaceDetailsActivity);
        // The "Pin" extra carries the result that was tapped.
        assertEquals("Colosseum", ((Pin) d.activity.getIntent().getParcelableExtra("Pin")).name);
    }

    @Test
    public void sightsNearMyPositionArePinnedAndUnpinned() throws Exception {
        searchInRome("Colosseum", "Colosseum");
        // The wait on "card_explore_pin" holds until the sights list shows at least one card.
        open(new PlaceDetailsActivity.PlaceDetailsIntentBuilder(rome, key, Pin.PLACE_TYPE.SIGHT, "Sights").build(), "card_explore_pin");
        PlacesFragment list = (PlacesFragment) shown();
        // The location permission is granted before a position is simulated and before the button
        // that uses the position is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8902);
        here.setLongitude(12.4922);
        here.setTime(System.currentTimeMillis());
        // The simulated fix goes to the shadow of the activity's LocationManager, which is where
        // the screen would read it.
        shadowOf((LocationManager) d.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        d.step("tap floating_action_button");
        d.step("tap Filter");
        // The list view is taken before the wait, so its adapter can be counted once cards have
        // loaded.
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        d.step("wait card_explore_pin");
        assertTrue(rows.getAdapter().getItemCount() > 0);
        d.step("tap card_explore_pin");
        // The first place is read from the view model state after the pin tap.
        Pin first = list.viewModel.state.getValue().getPlaces().get(0);
        assertTrue(first.isSet);
        d.step("tap card_explore_pin");
        d.step("tap Undo");
        // first was read before the unpin and undo, so this passes only if undo sets the same
        // object's flag back to true.
        assertTrue(first.isSet);
    }

    @Test
    public void cityOverviewCardOpensItsCategory() throws Exception {
        d.createTrip("Rome");
        // The tab label is read from resources, so the step follows the app's text.
        d.step("tap " + d.activity.getString(R.string.guide_tab_places));
        d.step("wait place_image");
        // The guide's Places page of a city shows its places by category.
        assertTrue(shown().getChildFragmentManager().findFragmentByTag("f1") instanceof PlacesOverviewFragment);
        d.step("tap place_image");
        // A "PlaceType" extra on the current activity's intent shows that tapping the card opened
        // a category list.
        assertTrue(d.activity.getIntent().getStringExtra("PlaceType") != null);
        assertTrue(shown() instanceof PlacesFragment);
    }

    @Test
    public void searchWithNoResultSaysSo() throws Exception {
        // The expected text comes from the application's resources because this argument is
        // evaluated before searchInRome creates the trip and its activity.
        searchInRome("Qqqxxz", RuntimeEnvironment.getApplication().getString(R.string.search_no_results));
        assertTrue(d.screen().contains(d.activity.getString(R.string.search_no_results)));
        // The search screen stays open when nothing matches.
        assertFalse(d.activity.isFinishing());
    }
}
