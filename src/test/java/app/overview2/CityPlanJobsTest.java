/*
 * Walks the day plan of a Rome city trip through the StartDriver. Sidebar dialogs set the nights,
 * the note and the budget, the action-bar switch toggles time mode, and the selection bar reorders
 * places. Checks read OverviewState from the activity's OverviewViewModel, which vm() fetches
 * again on each call, so state() returns the LiveData's value at that moment. Several tests set
 * nights first, so that the plan has days to move and to price.
 */
package app.overview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.overview.OverviewState;
import start.StartDriver;

/**
 * The city day plan, each job walked from the launcher (a city trip is created on the
 * start screen and opened; its overview tab is OverviewCityFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class CityPlanJobsTest {
    private final StartDriver d = new StartDriver();

    /** Creates the city trip "Rome" from the start screen and opens its overview tab. */
    private void openCityTrip() throws Exception {
        d.createTrip("Rome");
        d.step("tap navigation_overview");
    }

    private OverviewViewModel vm() {
        // ViewModelProvider returns the instance already held in the activity's ViewModelStore and
        // uses the repository as factory only if none exists yet.
        return new ViewModelProvider((FragmentActivity) d.activity, PinYourTrip.getRepository()).get(OverviewViewModel.class);
    }

    private OverviewState state() {
        return vm().stateLiveData.getValue();
    }

    private void sidebar(String item) throws Exception {
        // Opens the sidebar's More menu, then taps the named item.
        d.sidebar("menu More", item);
    }

    @Test
    public void dayPlanMovesADayAndSaves() throws Exception {
        openCityTrip();
        sidebar("Set nights");
        // Confirms the nights dialog with its default, which nightsSetTheDays shows to be one
        // night.
        d.step("tap ok");
        int days = state().cityData.getDays().size();
        assertTrue(days >= 2);
        // Day headers follow the position ("Day 1" stays first), so the moved day itself is checked.
        Object first = state().cityData.getDays().get(0);
        // setRange(0, 1) moves the day at index 0 to index 1. assertSame checks object identity,
        // and the unchanged size shows that no day was copied or dropped.
        vm().setRange(0, 1);
        assertSame(first, state().cityData.getDays().get(1));
        assertEquals(days, state().cityData.getDays().size());
    }

    @Test
    public void timeModeShiftsTimesAndSetsDurations() throws Exception {
        openCityTrip();
        d.addPlace("Colosseum"); // an empty plan refuses time mode (timeModeRefusedWhileThePlanIsNotReady)
        d.step("tap switchForActionBar");
        // readOnly is the flag that time mode sets.
        assertTrue(state().readOnly);
        d.step("tap Colosseum");
        d.step("tap add15minutes");
        assertEquals(Duration.ofMinutes(15), state().selectedItem.getDuration());
        // add15minutes set 15 minutes; plusminus flips the buttons to subtract, so add5minutes
        // takes 5 off, giving 15 - 5 = 10.
        d.step("tap plusminus");
        d.step("tap add5minutes");
        assertEquals(Duration.ofMinutes(10), state().selectedItem.getDuration());
        d.step("tap overview_bottomsheet_time");
        ((NumberPicker) d.find("hour_picker")).setValue(2); // the minutes stay at 10
        d.step("tap ok");
        // Hour 2 with the minutes kept at 10 gives 2 * 60 + 10 = 130 minutes.
        assertEquals(Duration.ofMinutes(130), state().selectedItem.getDuration());
        // The switch turns time mode off again.
        d.step("tap switchForActionBar");
        assertFalse(state().readOnly);
    }

    @Test
    public void nightsSetTheDays() throws Exception {
        openCityTrip();
        sidebar("Set nights");
        d.step("tap ok");
        assertEquals(1, state().nights);
        d.openSidebar("menu More");
        assertTrue(d.screen().contains("1 days"));
    }

    @Test
    public void noteIsSavedAndShown() throws Exception {
        openCityTrip();
        sidebar("Note");
        d.step("type notedialog_textfield Colosseum early");
        d.step("tap action_save");
        // Reopening the note dialog must show the saved text.
        sidebar("Note");
        assertTrue(d.screen().contains("Colosseum early"));
    }

    @Test
    public void budgetTotalUpdates() throws Exception {
        openCityTrip();
        sidebar("Set nights");
        d.step("tap ok");
        sidebar("Set budget");
        d.find("budgetdialog_acc_daily").requestFocus(); // the dialog reads only the focused field's edits
        d.step("type budgetdialog_acc_daily 40");
        d.step("tap action_save");
        // The exact total isn't checked, only that it rose above zero after the daily 40 was
        // saved.
        assertTrue(state().budget.compareTo(BigDecimal.ZERO) > 0);
    }

    @Test
    public void budgetLeftWithBackIsNotKept() throws Exception {
        openCityTrip();
        sidebar("Set nights");
        d.step("tap ok");
        sidebar("Set budget");
        d.find("budgetdialog_acc_daily").requestFocus();
        d.step("type budgetdialog_acc_daily 40");
        // Back closes the dialog without saving, so the reopened field must not start with 40.
        d.step("back");
        sidebar("Set budget");
        assertFalse(((TextView) d.find("budgetdialog_acc_daily")).getText().toString().startsWith("40"));
    }

    @Test
    public void solverExplanationHonoursDontShowAgain() throws Exception {
        openCityTrip();
        for (String place : new String[] {"Colosseum", "Pantheon", "Da Enzo al 29"}) d.addPlace(place);
        d.step("tap fab_overview_solver");
        d.step("tap solve_button");
        // The first solve shows an explanation dialog; tapping this option stores
        // DONT_SHOW_DIALOG_SOLVER as true in the preferences.
        d.step("tap Don't show again");
        assertTrue(PinYourTrip.getPreferences().getBoolean("DONT_SHOW_DIALOG_SOLVER", false));
        // The second solve must not show the dialog again.
        d.step("tap fab_overview_solver");
        d.step("tap solve_button");
        assertFalse(d.screen().contains("Don't show again"));
    }

    @Test
    public void timeModeRefusedWhileThePlanIsNotReady() throws Exception {
        openCityTrip(); // no place yet
        // With no place, the switch leaves readOnly off and shows a message containing try again.
        d.step("tap switchForActionBar");
        assertFalse(state().readOnly);
        assertTrue(d.screen().contains("try again"));
    }

    /** The places of the first day, in their order. */
    private List<String> places() {
        // Only city pins are kept; other schedule rows of day 0 are skipped, so the list holds
        // place titles in schedule order.
        List<String> titles = new ArrayList<>();
        for (OverviewItem item : state().cityData.getDays().get(0).getSchedule())
            if (item instanceof OverviewItemCityPin) titles.add(item.getTitle());
        return titles;
    }

    @Test
    public void selectionBarMovesAPlaceUpAndDown() throws Exception {
        openCityTrip();
        for (String place : new String[] {"Colosseum", "Pantheon", "Da Enzo al 29"}) d.addPlace(place);
        d.step("hold Pantheon"); // a long press starts the selection bar
        d.step("menu Move up"); // the selection bar shows it, or its overflow does
        assertEquals(Arrays.asList("Pantheon", "Colosseum", "Da Enzo al 29"), places());
        // After Move up, Pantheon is first of three, so two Move downs take it to the end.
        d.step("menu Move down");
        d.step("menu Move down");
        assertEquals(Arrays.asList("Colosseum", "Da Enzo al 29", "Pantheon"), places());
    }

    // A set visit after places with no time keeps its length when the day start moves past it.
    @Test
    @Config(qualifiers = "w411dp-h891dp") // the whole day shows
    public void dayStartMovedPastAVisitKeepsItsLength() throws Exception {
        openCityTrip();
        for (String place : new String[] {"Colosseum", "Pantheon"}) d.addPlace(place);
        d.step("tap switchForActionBar");
        d.step("tap Pantheon");
        d.step("tap add15minutes"); // 12:00-12:15 AM
        d.step("tap No time set"); // the day's start row
        // Moves the day start 60 minutes later.
        d.step("tap add60minutes");
        // If the title occurs more than once, the last matching item is kept; a missing Pantheon
        // leaves null and makes the assertion throw.
        OverviewItem pantheon = null;
        for (OverviewItem item : state().cityData.getDays().get(0).getSchedule())
            if (item.getTitle().equals("Pantheon")) pantheon = item;
        assertEquals(Duration.ofMinutes(15), pantheon.getDuration());
    }
}
