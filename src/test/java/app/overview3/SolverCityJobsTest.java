/*
 * Runs the city solver from a Rome trip's overview tab through the StartDriver and reads the
 * solved plan from the activity's OverviewViewModel state. One test solves three places over the
 * trip's days and checks that each place gets a start time, in non-decreasing order within its
 * day. The other opens the solver with no places and expects an error shown in place of the solve
 * button.
 */
package app.overview3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityDayData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;

import app.overview.OverviewState;
import app.overview2.OverviewViewModel;
import start.StartDriver;

/**
 * The city itinerary solver (OverviewSolverCityFragment), opened from a city trip's overview tab
 * that the start screen created.
 */
@RunWith(RobolectricTestRunner.class)
public class SolverCityJobsTest {
    private final StartDriver d = new StartDriver();

    private void openCityTrip() throws Exception {
        d.createTrip("Rome");
        d.step("tap navigation_overview");
    }

    private OverviewState state() {
        // Looked up again on each call, so the state is read as it stands after the driver's last
        // step.
        return new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository())
                .get(OverviewViewModel.class).stateLiveData.getValue();
    }

    @Test
    public void solveGivesEachDaysPlacesInOrderWithTimes() throws Exception {
        openCityTrip();
        d.addPlace("Colosseum");
        d.addPlace("Pantheon");
        d.addPlace("Da Enzo al 29");
        d.sidebar("menu More", "Set nights"); // two days, each with the same hours
        d.step("tap ok");
        // Set beforehand so that solve_button runs without the explanation dialog in the way.
        PinYourTrip.getPreferences().edit().putBoolean("DONT_SHOW_DIALOG_SOLVER", true).apply();
        d.step("tap fab_overview_solver");
        d.step("tap solve_button");
        d.step("wait navigation_overview"); // the solved plan shows again
        int places = 0;
        for (CityDayData day : state().cityData.getDays()) {
            // last resets to LocalTime.MIN for each day, so order is checked within a day and not
            // across days.
            LocalTime last = LocalTime.MIN;
            for (OverviewItemCityPin pin : day.getCityPins()) {
                assertNotNull(pin.getStartTime());
                // Equal start times pass; only a start earlier than the previous place's fails.
                assertFalse(pin.getStartTime().isBefore(last));
                last = pin.getStartTime();
                places++;
            }
        }
        // All three places must appear across the days, with none dropped.
        assertEquals(3, places);
    }

    @Test
    public void solvingWithNoPlacesIsRefused() throws Exception {
        openCityTrip();
        d.step("tap fab_overview_solver");
        // isShown is true only when the view and all its ancestors are visible.
        assertTrue(d.activity.findViewById(R.id.error_text).isShown());
        assertFalse(d.activity.findViewById(R.id.solve_button).isShown());
    }
}
