/*
 * Drives the travel guide end to end under Robolectric through a StartDriver that creates trips,
 * follows the current activity and runs text commands such as "tap", "wait" and "back" on the
 * screen. Each test starts with openGuide, which creates a trip and returns the GuideFragment that
 * fills the main container. The test then steps through the UI and checks screen text, dialogs,
 * started intents or view model state. The driver's activity field is what every later step acts
 * on, so tests that build an activity themselves assign it there.
 */
package com.welvono.pinyourtrip.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.view.wikivoyage.WikiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.guide2.WikivoyageRepository.GuideSection;
import start.StartDriver;

/** The travel guide, each job walked from the launcher (a trip, its guide tab). */
@RunWith(RobolectricTestRunner.class)
public class GuideJobsTest {
    /**
     * One driver per test instance; it holds the activity the steps act on and updates it as
     * screens open.
     */
    private final StartDriver d = new StartDriver();

    /** A trip to the destination; the app opens on its guide tab. */
    private GuideFragment openGuide(String destination) throws Exception {
        d.createTrip(destination);
        // The cast fails with ClassCastException if any fragment other than the guide fills the
        // container after the trip is created.
        return (GuideFragment) shown();
    }

    private Fragment shown() {
        // The lookup is by container id in the driver's current activity, so it returns whatever
        // fragment is on screen at that moment.
        return ((FragmentActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void overviewShowsHeaderAndCardsThatOpenASection() throws Exception {
        GuideFragment guide = openGuide("Rome");
        // The screen text must not contain raw anchor markup, so links in the guide text are
        // rendered and not shown as source.
        assertFalse(d.screen().contains("<a href"));
        guide.getBinding().wikiImage.icon.performClick();
        // The pause lets the dialog opened by the image click come up before its state is checked.
        d.settle(1000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is dismissed so the following tap reaches the guide underneath it.
        ShadowDialog.getLatestDialog().dismiss();
        d.step("tap See");
        assertTrue(d.activity instanceof WikiActivity);
        // The "PageType" extra carries the name of the section the card opened.
        assertEquals("See", d.activity.getIntent().getStringExtra("PageType"));
    }

    @Test
    public void pinButtonSavesThePlaceInTheTrip() throws Exception {
        openGuide("Italy");
        // The tab label is read from resources, so the step follows whatever text the app shows
        // for that tab.
        d.step("tap " + d.activity.getString(R.string.guide_tab_places));
        d.step("wait Rome");
        d.step("tap Rome");
        assertTrue(d.activity instanceof GuideActivity);
        d.step("wait intro_text");
        d.step("tap pin");
        GuideFragment rome = (GuideFragment) shown();
        // Once the pin tap is handled, the button offers to unpin the place.
        assertEquals(d.activity.getString(R.string.guide_unpin_button), rome.getBinding().pinButton.getText().toString());
        // With the activity as owner, the provider returns the GuideViewModel already stored in
        // that activity if one exists, rather than a new one, so its state reflects the pin tap.
        GuideViewModel vm = new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository()).get(GuideViewModel.class);
        assertTrue(vm.stateLiveData.getValue().pinSet);
    }

    @Test
    public void sectionShowsListingsAndOpensTheWebPage() throws Exception {
        openGuide("Rome");
        d.step("tap See");
        d.step("wait Colosseum");
        assertTrue(d.screen().contains("Colosseum"));
        // The menu item is handed straight to the fragment's handler instead of opening the
        // options menu first.
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.action_wikivoyage));
        // The shadow records the started intent without launching anything, so the URL can be
        // inspected.
        Intent web = shadowOf(d.activity).getNextStartedActivity();
        assertTrue(web.getDataString().startsWith("https://en.wikivoyage.org/"));
    }

    @Test
    public void listingIsSavedToTheTripWithAColour() throws Exception {
        openGuide("Rome");
        d.step("tap See");
        d.step("wait Colosseum");
        d.step("tap Colosseum");
        d.step("tap Orange");
        d.step("tap ok");
        assertTrue(d.screen().contains(d.activity.getString(R.string.savedplacepin, "Colosseum")));
    }

    @Test
    public void placeWithoutGuideShowsTheMessage() throws Exception {
        openGuide("Rome");
        // The WikiActivity is built directly for a pin named here and set as the driver's
        // activity, so the following steps act on it instead of the trip's screens.
        d.activity = Robolectric.buildActivity(WikiActivity.class,
                WikiActivity.createIntent(new Pin("Atlantis", "Q4", "Atlantis"), GuideSection.FullGuide)).setup().get();
        d.step("wait message_text");
        View message = d.find("message_text");
        assertEquals(View.VISIBLE, message.getVisibility());
        // The message must be both visible and non-empty; visibility alone would pass with blank
        // text.
        assertTrue(((TextView) message).getText().length() > 0);
    }
}
