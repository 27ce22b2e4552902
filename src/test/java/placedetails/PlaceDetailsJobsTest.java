/*
 * Drives the app through StartDriver's text steps: it creates a Rome trip, opens the day's POI
 * search, finds the Colosseum and opens its details. It checks that call starts a dial intent,
 * that mail wraps a mailto intent, and that pin marks the place as pinned. It then opens the same
 * place in add mode, where tapping pin finishes the screen with RESULT_OK and the place as its
 * result.
 */
package placedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.places.PlaceDetailsActivity;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.StartDriver;

/** A place's details, opened from the day's POI search of a Rome trip. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailsJobsTest {
    /**
     * One driver holds the current activity for every step; assigning d.activity makes the steps
     * that follow act on that activity.
     */
    private final StartDriver d = new StartDriver();

    @Test
    public void detailsDialPinToTheDayAndAddMode() throws Exception {
        d.createTrip("Rome");
        // The POI search for the day, opened as the city overview's sidebar opens it.
        Pin rome = ((FragmentActivity) d.activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).requireArguments().getParcelable("Pin");
        int key = ((FragmentActivity) d.activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).requireArguments().getInt("Key");
        d.activity = Robolectric.buildActivity(SearchActivity.class, new SearchActivity.SearchIntentBuilder(rome, key)
                .withMode(SearchActivity.SearchMode.POI).build()).setup().get();
        d.step("wait search_input");
        d.step("type search_input Colosseum");
        d.step("tap search_button");
        d.step("wait Colosseum");
        d.step("tap Colosseum");
        // Waiting for the call view ensures the details fragment is in place before it is looked
        // up.
        d.step("wait call");
        PlaceDetailsFragment details = (PlaceDetailsFragment) ((FragmentActivity) d.activity)
                .getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        d.find("call").performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(d.activity).getNextStartedActivity().getAction());
        d.find("mail").performClick();
        // The mail button starts a chooser, and the mailto intent is wrapped inside it as
        // EXTRA_INTENT.
        Intent mail = shadowOf(d.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:info@parcocolosseo.it", mail.getDataString());
        d.step("tap pin");
        assertTrue(details.viewModel.stateLiveData.getValue().pinned);

        // In add mode the pin goes back to the caller.
        Pin place = d.activity.getIntent().getParcelableExtra("Pin");
        d.activity = Robolectric.buildActivity(PlaceDetailsActivity.class,
                new PlaceDetailsActivity.PlaceDetailsIntentBuilder(rome, place, 0).setAddMode().build()).setup().get();
        d.step("wait pin");
        d.step("tap pin");
        assertEquals(Activity.RESULT_OK, shadowOf(d.activity).getResultCode());
        assertEquals("Colosseum", ((Pin) shadowOf(d.activity).getResultIntent().getParcelableExtra("Pin")).name);
    }
}
