package com.welvono.pinyourtrip.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import app.trip.overview.TripOverviewViewModel;
import start.StartDriver;

/** Trip home jobs (issue 8), each walked from the launcher through the start command's driver. */
@RunWith(RobolectricTestRunner.class)
public class TripHomeJobsTest {
    private final StartDriver d = new StartDriver();

    private void openTrip(String destination) throws Exception {
        d.launch(null);
        d.step("type search_input " + destination);
        d.step("wait 3000");
        d.step("tap " + destination);
        d.step("wait 3000");
    }

    private String shownTag() {
        Fragment f = ((AppCompatActivity) d.activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return f.getTag();
    }

    private TripOverviewViewModel overview() {
        return new ViewModelProvider((AppCompatActivity) d.activity, PinYourTrip.getRepository()).get(TripOverviewViewModel.class);
    }

    /** Opens the sidebar with the fab, draws frames so its slide runs, and taps the item with this title. */
    private void sidebar(String title) throws Exception {
        d.step("tap fab_overview");
        View decor = d.activity.getWindow().getDecorView();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        d.step("tap " + title);
    }

    /** Country overview with two cities added through the sidebar search. */
    private void openCountryOverviewWithCities() throws Exception {
        openTrip("France");
        d.step("tap navigation_overview");
        for (String city : new String[] {"Paris", "Lyon", "Nice"}) {
            sidebar("Add a city");
            d.step("type search_input " + city);
            d.step("wait 3000");
            d.step("tap " + city);
            d.step("back");
        }
    }

    @Test
    public void job1_tabsSwitchAndCountryOrCityOverview() throws Exception {
        openTrip("France");
        assertEquals("Guide", shownTag());
        d.step("tap navigation_overview");
        assertEquals("OverviewCountryFragment", shownTag());
        d.step("tap navigation_map");
        assertEquals("Map", shownTag());
        openTrip("Paris");
        d.step("tap navigation_overview");
        assertEquals("OverviewCityFragment", shownTag());
    }

    @Test
    public void job6_routeWithFewerThanTwoCitiesShowsTheError() throws Exception {
        openTrip("France");
        d.step("tap navigation_overview");
        sidebar("Optimise route");
        assertEquals(View.VISIBLE, d.find("error_text").getVisibility());
        assertFalse(d.find("solve_button").isEnabled());
    }
}
