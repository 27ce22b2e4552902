package app.transport.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.view.details.DetailsActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.time.LocalTime;
import java.util.List;

import app.overview2.OverviewViewModel;
import app.trip.overview.TripOverviewViewModel;
import start.StartDriver;

import static org.robolectric.Shadows.shadowOf;

/** Issue 10: item details, each job walked from the launcher (a trip is opened, an item tapped). */
@RunWith(RobolectricTestRunner.class)
public class DetailsJobsTest {
    private final StartDriver d = new StartDriver();

    private void createTrip(String destination) throws Exception {
        d.launch(null);
        d.step("type search_input " + destination);
        d.step("wait 3000");
        d.step("tap " + destination);
        d.step("wait 3000");
    }

    private void openTrip(String destination) throws Exception {
        createTrip(destination);
        d.step("tap navigation_overview");
    }

    /** Opens the overview's sidebar and taps one of its items. */
    private void sidebar(String open, String item) throws Exception {
        d.step(open);
        // The drawer's slide needs frames Robolectric does not draw, so it is ended here.
        ((androidx.drawerlayout.widget.DrawerLayout) d.activity.findViewById(R.id.sidebar).getParent()).openDrawer(android.view.Gravity.END, false);
        d.step("wait 100");
        d.step("tap " + item);
    }

    /** Opens DetailsActivity the way a tap on the item does. */
    private void openDetails(Intent intent) {
        d.activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        d.settle(1000);
    }

    private Fragment shown() {
        return ((FragmentActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A country trip with Paris and Lyon; the transfer between them. */
    private OverviewItemTransport countryTransfer() throws Exception {
        openTrip("France");
        android.app.Activity main = d.activity;
        for (String city : new String[] {"Paris", "Lyon"}) {
            sidebar("tap fab_overview", "Add a city");
            d.step("type search_input " + city);
            d.step("wait 3000");
            d.step("tap " + city);
            d.step("back");
            d.activity = main; // the search is finished; the trip shows again
        }
        TripOverviewViewModel vm = new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository()).get(TripOverviewViewModel.class);
        for (OverviewItem item : vm.stateLiveData.getValue().items)
            if (item instanceof OverviewItemTransport && item.getKey() == 0) return (OverviewItemTransport) item;
        throw new AssertionError("no transfer between the cities: " + vm.stateLiveData.getValue().items);
    }

    private OverviewViewModel city() {
        return new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository()).get(OverviewViewModel.class);
    }

    /** Opens a new activity for the first day of Rome, as the city plan's "Add an activity" does. */
    private DetailsFragment newActivity() throws Exception {
        createTrip("Rome");
        openDetails(DetailsActivity.newActivityIntent(1, 0));
        return (DetailsFragment) shown();
    }

    @Test
    public void job2_newActivityIsSavedOnTheDayAndRenamed() throws Exception {
        assertEquals("Activity", newActivity().viewModel.state.getValue().title);
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        d.settle(1000);
        d.step("type renamedialog_input Vatican tour");
        d.step("tap ok");
        assertEquals("Vatican tour", ((DetailsFragment) shown()).viewModel.state.getValue().title);
        d.step("tap create_button");
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void job4_activitySuggestionsOpenTheSearchInABrowser() throws Exception {
        newActivity();
        WebView web = (WebView) d.find("details_ad");
        assertTrue(((ShadowWebView) shadowOf(web)).getLastLoadedUrl().contains("travelpayouts"));
        web.performClick();
        Intent browser = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().contains("musement"));
    }

    @Test
    public void job6_emptyTitleIsRefused() throws Exception {
        newActivity();
        shown().onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        d.settle(1000);
        d.step("type renamedialog_input ");
        d.step("tap ok");
        assertTrue(d.screen().contains("renamedialog_input"));
        assertEquals("Activity", ((DetailsFragment) shown()).viewModel.state.getValue().title);
        assertFalse(d.activity.isFinishing());
    }
}
