package app.overview3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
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
 * Issue 9, jobs 6 and 7: the city itinerary solver (OverviewSolverCityFragment), opened from a
 * city trip's overview tab that the start screen created.
 */
@RunWith(RobolectricTestRunner.class)
public class SolverCityJobsTest {
    private final StartDriver d = new StartDriver();

    private void openCityTrip() throws Exception {
        d.launch(null);
        d.step("type search_input Rome");
        d.step("wait 3000");
        d.step("tap Rome");
        d.step("wait 3000");
        d.step("tap navigation_overview");
    }

    /** Adds a place to the shown day: sidebar POI search, its details' add-to-day pin, back to the plan. */
    private void addPlace(String name) throws Exception {
        d.step("menu More");
        // "More" starts the drawer's slide; Robolectric draws no frames, so the slide is ended here.
        ((DrawerLayout) d.activity.findViewById(R.id.sidebar).getParent()).openDrawer(Gravity.END, false);
        d.step("tap Add a place");
        d.step("type search_input " + name);
        d.step("tap search_button");
        d.step("wait 3000");
        d.step("tap " + name);
        d.step("tap pin");
        d.step("back");
        d.step("back");
    }

    private OverviewState state() {
        return new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository())
                .get(OverviewViewModel.class).stateLiveData.getValue();
    }

    @Test
    public void job6_solveGivesEachDaysPlacesInOrderWithTimes() throws Exception {
        openCityTrip();
        addPlace("Colosseum");
        addPlace("Pantheon");
        addPlace("Da Enzo al 29");
        PinYourTrip.getPreferences().edit().putBoolean("DONT_SHOW_DIALOG_SOLVER", true).apply();
        d.step("tap fab_overview_solver");
        d.step("tap solve_button");
        d.step("wait 5000");
        int places = 0;
        for (CityDayData day : state().cityData.getDays()) {
            LocalTime last = LocalTime.MIN;
            for (OverviewItemCityPin pin : day.getCityPins()) {
                assertNotNull(pin.getStartTime());
                assertFalse(pin.getStartTime().isBefore(last));
                last = pin.getStartTime();
                places++;
            }
        }
        assertEquals(3, places);
    }

    @Test
    public void job7_solvingWithNoPlacesIsRefused() throws Exception {
        openCityTrip();
        d.step("tap fab_overview_solver");
        assertTrue(d.activity.findViewById(R.id.error_text).isShown());
        assertFalse(d.activity.findViewById(R.id.solve_button).isShown());
    }
}
