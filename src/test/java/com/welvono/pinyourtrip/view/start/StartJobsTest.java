/*
 * Exercises the start screen's features end to end through a StartDriver: creating trips, sorting,
 * opening, copying, renaming, deleting, sharing and importing trips, downloading guides and
 * changing the home currency. Tests use driver steps and then read results back from outside the
 * UI. tripsDir is where trip files land, and trips() builds its own StartViewModel over the
 * application's repository to list the saved trips.
 */
package com.welvono.pinyourtrip.view.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.StartDriver;

/** The start screen's jobs, each walked from the launcher through the start command's driver. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final StartDriver d = new StartDriver();

    private static File tripsDir() {
        // Trips are stored under the app's files directory as the trip name followed by ".trip",
        // which the file checks below rely on.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "Trips");
    }

    private static List<TripHeader> trips() {
        // A fresh ViewModelStore makes each call build a new view model, so the list is read anew
        // instead of coming from one the screen already holds.
        StartViewModel vm = new ViewModelProvider(new ViewModelStore(), PinYourTrip.getRepository()).get(StartViewModel.class);
        // blockingFirst waits on the calling thread for the first list the search emits, sorted by
        // name.
        return vm.tripManager.searchTrips("Name").blockingFirst();
    }

    @Test
    public void sortMenuOrdersTripsAndKeepsTheOrder() throws Exception {
        d.createTrip("Paris");
        d.createTrip("Rome");
        // Launching with null opens the start screen with no link or file to import.
        d.launch(null);
        // The screen holds one card: the first trip of the order.
        d.step("tap sort_button");
        d.step("tap Name");
        // The chosen order is saved under "TRIPS_SORTING"; the "Name" item stores "Name" and the
        // "Last modified" item stores "Modified".
        assertEquals("Name", PinYourTrip.getPreferences().getString("TRIPS_SORTING", null));
        // Sorted by name, Paris comes before Rome, so the Paris card is shown.
        assertTrue(d.screen().contains("My Paris Trip"));
        d.step("tap sort_button");
        d.step("tap Last modified");
        assertEquals("Modified", PinYourTrip.getPreferences().getString("TRIPS_SORTING", null));
        // Rome was created after Paris, so under last-modified order it comes first.
        assertTrue(d.screen().contains("My Rome Trip"));
    }

    @Test
    public void typedDestinationBecomesATripAndOpensIt() throws Exception {
        d.createTrip("Paris");
        assertEquals("MainActivity", d.activity.getClass().getSimpleName());
        TripHeader header = trips().get(0);
        assertTrue(new File(tripsDir(), header.tripName + ".trip").exists());
        // A Paris trip gets EUR as its local currency, and a non-zero rate shows that a rate was
        // filled in at creation.
        assertEquals("EUR", header.currency.currencyLocal);
        assertNotEquals(0, header.currency.currencyRate.signum());
    }

    @Test
    public void tripCardOpensTheTripAfterTheAdGate() throws Exception {
        d.createTrip("Paris");
        d.launch(null);
        d.step("tap My Paris Trip");
        assertEquals("MainActivity", d.activity.getClass().getSimpleName());
    }

    @Test
    public void tripCardShowsItsFirstAndLastDay() throws Exception {
        d.createTrip("Rome");
        d.step("tap navigation_overview");
        // Opens the sidebar's "More" menu and picks its item, which brings up the nights picker.
        d.sidebar("menu More", "Set nights");
        d.step("pick number_picker 4");
        d.step("tap ok");
        d.sidebar("menu More", "Set date");
        d.step("pick datePicker1 2027-06-01");
        d.step("tap ok");
        // Two back presses leave the trip and return to the start screen's trip cards.
        d.step("back");
        d.step("back");
        d.step("wait My Rome Trip");
        // Four nights span five days, and the card shows the first and last day followed by the
        // day count.
        assertTrue(d.screen().contains("01.06 – 05.06 (5 days)"));
    }

    @Test
    public void cardMenuCopiesRenamesAndDeletes() throws Exception {
        d.createTrip("Paris");
        d.launch(null);
        String name = trips().get(0).tripName;
        d.step("tap overflow_menu");
        d.step("tap Copy");
        // Copying saves the trip again under the same name with " copy" appended.
        assertTrue(new File(tripsDir(), name + " copy.trip").exists());
        d.step("tap overflow_menu");
        d.step("tap Rename");
        d.step("type renamedialog_input Summer");
        d.step("tap ok");
        assertTrue(new File(tripsDir(), "Summer.trip").exists());
        // The count is taken just before deleting, so the check needs exactly one trip fewer
        // afterwards, whatever the copy step added.
        int before = trips().size();
        d.step("tap overflow_menu");
        d.step("tap Delete");
        assertEquals(before - 1, trips().size());
    }

    @Test
    public void sharedTripComesBackFromLinkAndFileAndNewerVersionIsRefused() throws Exception {
        d.createTrip("Paris");
        d.launch(null);
        d.step("tap overflow_menu");
        d.step("tap Share");
        File file = new File(tripsDir(), trips().get(0).tripName + ".trip");
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.trip");
        // A copy is kept in the cache directory before the original is deleted, so the later steps
        // can import it from a file URL.
        Files.copy(file.toPath(), copy.toPath());
        assertTrue(file.delete());
        // d.shared holds the link produced by the Share step; launching it must recreate the
        // deleted trip file.
        d.launch(d.shared);
        assertTrue(file.exists());
        assertTrue(file.delete());
        d.launch("file://" + copy.getAbsolutePath());
        assertTrue(file.exists());
        // Rewrites the first "version" number in the copied JSON to a very large one, allowing
        // spaces after the colon, so the import sees a trip from a newer app.
        String text = new String(Files.readAllBytes(copy.toPath())).replaceFirst("\"version\":\\s*\\d+", "\"version\":999999");
        Files.write(copy.toPath(), text.getBytes());
        d.launch("file://" + copy.getAbsolutePath());
        assertTrue(d.screen().contains("This trip was created by a higher app version. Please update via Google Play"));
    }

    @Test
    public void guidesDownloadThenCountryDataIsListedAndDeleted() throws Exception {
        d.createTrip("France");
        d.launch(null);
        d.step("tap overflow_menu");
        d.step("tap Download travel guides");
        d.step("tap OK");
        // Waits until the guides' service has stopped itself, which marks the end of the download.
        d.waitFor(() -> shadowOf(d.service).isStoppedBySelf(), "the guides' download");
        assertFalse(d.service.running);
        d.step("menu home");
        d.step("tap Downloaded data");
        assertTrue(d.screen().contains("Size:"));
        d.step("tap remove");
        assertTrue(d.screen().contains("No country data downloaded"));
        d.step("menu home");
        d.step("tap My trips"); // binds the guides' service again, which starts nothing
        d.step("tap overflow_menu");
        // With the data removed, the card menu offers the guide download again.
        assertTrue(d.screen().contains("Download travel guides"));
    }

    @Test
    public void homeCurrencyChangeConvertsEveryTrip() throws Exception {
        d.createTrip("Paris");
        d.launch(null);
        d.step("menu home");
        d.step("tap Settings");
        SettingsFragment settings = (SettingsFragment) ((StartActivity) d.activity).getSupportFragmentManager()
                .findFragmentById(com.welvono.pinyourtrip.R.id.fragment_container);
        // The change listener is called directly, skipping the preference dialog, so the
        // conversion starts as if "GBP" had been picked.
        settings.currencyPreference.callChangeListener("GBP");
        // The wait ends only when an update exists and its currency state is READY; before that
        // getValue can return null.
        d.waitFor(() -> settings.viewModel.currencyUpdate.getValue() != null
                && settings.viewModel.currencyUpdate.getValue().currencyState.getState() == State.READY, "the conversion");
        assertEquals("GBP", trips().get(0).currency.currencyHome);
    }

    @Test
    public void oneLetterSearchQueriesNothing() throws Exception {
        d.launch(null);
        d.step("type search_input P");
        // The provider is owned by the start activity, so it returns the view model the search
        // field feeds rather than a new one.
        StartViewModel vm = new ViewModelProvider((StartActivity) d.activity).get(StartViewModel.class);
        assertEquals(0, vm.state.getValue().searchResults.getState());
    }
}
