/*
 * Exercises TripFileStorage over two temporary folders, files and cache, made fresh before each
 * test. Trips are saved with saveTripPhoto from a header, a JSON item list and a version, then
 * read back as headers or as a full TripStore. Other tests cover broken trip files, renaming and
 * copying trips, the guide index, downloaded country folders, decoding a trip image, and saving a
 * city's place list.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.text.SpannableString;

import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.trip.store.TripStore;

@RunWith(RobolectricTestRunner.class)
public class TripFileStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TripFileStorage storage;

    @Before
    public void setUp() throws IOException {
        // @Before runs before each test, so every test gets its own storage over new folders from
        // the rule.
        storage = new TripFileStorage(folder.newFolder("files"), folder.newFolder("cache"));
    }

    /**
     * Builds a header from a JSON body with bounds, a random uuid, country code it and mode
     * COUNTRY; each call gets a new uuid, so two headers with the same name still differ.
     */
    private static TripHeader header(String name) {
        try {
            return new TripHeader(name, new JSONObject("{\"bounds\":{\"latsw\":41.8,\"longsw\":12.4,\"latne\":42.0,\"longne\":12.6},"
                    + "\"uuid\":\"" + UUID.randomUUID() + "\",\"countryCode\":\"it\",\"destination\":\"Italy\",\"mode\":\"COUNTRY\",\"lat\":41.9,\"lon\":12.5}"), 0);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked for use in tests without a
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a file of the given number of zero bytes, creating its parent folders first.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void aSavedTripIsReadBack() {
        // Saves Rome with an empty item list, [], at version 150.
        storage.saveTripPhoto(header("Rome"), "[]", 150);

        List<TripHeader> headers = storage.getTripHeaders();
        assertEquals(1, headers.size());
        assertEquals("Rome", headers.get(0).tripName);
        // The version passed to saveTripPhoto comes back on the header.
        assertEquals(150, headers.get(0).version);

        TripStore trip = storage.loadTripImage(headers.get(0));
        assertEquals("it", trip.getTripHeader().countryCode);
        assertEquals("Italy", trip.getTripHeader().destination);
        // The empty list that was saved gives no overview items.
        assertTrue(trip.getOverviewItems().isEmpty());
    }

    @Test
    public void emptyOrHalfWrittenTripFilesAreLeftOutOfTheList() throws IOException {
        storage.saveTripPhoto(header("Rome"), "[]", 150);
        // An empty file and one cut off mid-JSON sit beside the good trip; the listing must skip
        // both rather than fail.
        write(new File(storage.getTripsDir(), "Empty.trip"), 0);
        try (FileOutputStream out = new FileOutputStream(new File(storage.getTripsDir(), "Half.trip"))) {
            out.write("{\"tripName\":\"Ha".getBytes());
        }

        List<TripHeader> headers = storage.getTripHeaders();
        assertEquals(1, headers.size());
        assertEquals("Rome", headers.get(0).tripName);
    }

    // deleteTrip does not delete: it copies the trip to "<name> copy" with a new uuid.
    @Test
    public void deleteTripCopiesTheTrip() {
        TripHeader rome = header("Rome");
        storage.saveTripPhoto(rome, "[]", 150);

        storage.deleteTrip("Rome");

        // The original file must still be there.
        assertNotNull(storage.getTripFile("Rome"));
        TripHeader copy = storage.readTripHeader(storage.getTripFile("Rome copy"));
        assertEquals("Rome copy", copy.tripName);
        assertNotEquals(rome.uuid, copy.uuid);
    }

    // removePlace(old, new) renames the trip file.
    @Test
    public void removePlaceRenamesTheTrip() {
        storage.saveTripPhoto(header("Rome"), "[]", 150);

        storage.removePlace("Rome", "Roma");

        // After the rename, no file answers to the old name, and getTripFile returns null.
        assertNull(storage.getTripFile("Rome"));
        assertEquals("Roma", storage.readTripHeader(storage.getTripFile("Roma")).tripName);
    }

    // saveTripHeader deletes the trip, and the country's guide index once no trip uses it.
    @Test
    public void saveTripHeaderDeletesTheTripAndItsGuideIndex() throws IOException {
        TripHeader rome = header("Rome");
        storage.saveTripPhoto(rome, "[]", 150);
        // A guide index for it is written so that its removal can be checked.
        write(new File(storage.getDirectory("it"), "index.guide"), 10);

        storage.saveTripHeader(rome);

        assertNull(storage.getTripFile("Rome"));
        assertNull(storage.getGuideIndexFile("it"));
    }

    @Test
    public void downloadedCountriesAreListedAndCleared() throws IOException {
        // One megabyte each of guide text and pictures for it; its guides are then marked
        // complete.
        write(new File(storage.getDirectory("it"), "Rome.guide"), 1024 * 1024);
        write(new File(storage.getPicturesDir("it"), "Q220.jpeg"), 1024 * 1024);
        storage.markGuidesComplete("it");

        List<app.files.FileItem> items = storage.listFileItems();
        // The single listed item carries the code it.
        assertEquals(1, items.size());
        assertEquals("it", items.get(0).code);

        storage.clearTrip("it");

        assertTrue(storage.listFileItems().isEmpty());
        // clearTrip must also remove the Pictures/it folder under files.
        assertFalse(new File(folder.getRoot(), "files/Pictures/it").exists());
    }

    // A trip from a newer app version, or one whose body can't be read, is refused and leaves no file behind.
    @Test
    public void aTripFromANewerVersionOrBrokenLeavesNoFile() throws IOException {
        // Two images, each a header line followed by a body line: a header at version 200 against
        // the 150 passed below, and a version-150 header followed by a body that isn't JSON.
        for (String image : new String[] {header("Rome").toJson(200) + "\n[]\n", header("Rome").toJson(150) + "\nhello\n"}) {
            try {
                // 150 is passed as the current version, so a header at 200 counts as newer.
                storage.decodeImage(new ByteArrayInputStream(image.getBytes()), 150);
                // Reaching fail means the image was accepted.
                fail();
            } catch (RuntimeException refused) {
                // Any RuntimeException counts as refused; after each one, no trip header may be
                // listed, so nothing partial was written.
                assertTrue(storage.getTripHeaders().isEmpty());
            }
        }
    }

    // A city's places are read back after a place's details have formatted its text (a Spanned).
    @Test
    public void savedPlacesWithFormattedTextAreReadBack() {
        WikivoyagePin bridge = new WikivoyagePin("Rialto Bridge");
        // The text is a SpannableString, a Spanned, which must read back with the same characters.
        bridge.setText(new SpannableString("The oldest bridge."));
        // Saved under the id Q641 and country it, and read back below with the same two keys.
        storage.saveWikivoyagePins("Q641", Collections.singletonList(bridge), "it");

        List<WikivoyagePin> places = storage.loadWikivoyagePins("Q641", "it");
        // Compared as a String, so only the characters must match, whatever CharSequence type is
        // loaded.
        assertEquals("The oldest bridge.", places.get(0).getText().toString());
    }
}
