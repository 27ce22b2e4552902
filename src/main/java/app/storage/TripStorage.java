/*
 * Declares the storage contract for trips: trip headers, per-trip directories and files, pins
 * grouped by photo, trip images and bitmaps, and cached Wikivoyage pins. Most trip data is reached
 * through a tripId, and pins are further scoped by a photoId.
 */
package app.storage;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.files.FileItem;
import app.model.details.PinImage;
import app.pintype.EditablePin;
import app.trip.store.TripStore;

public interface TripStorage {
    ArrayList<TripHeader> getTripHeaders();

    File getDirectory(String tripId);

    File getTripFile(String tripId, String filename);

    File getImageFile(String tripId, String fileName);

    /**
     * Pins are selected by both trip and photo, the same pair of keys that saveTripPlaces takes.
     */
    List<EditablePin> getPlaces(String tripId, String photoId);

    void saveTripHeader(TripHeader tripHeader);

    void saveTripPhoto(TripHeader tripHeader, String filename, int position);

    void saveTripPlaces(String tripId, List<EditablePin> list, String photoId);

    /**
     * No tripId is passed here, so a pin is identified only by its own id and its photo id.
     */
    void removePlace(String pinID, String photoId);

    void writeText(File file, String toSave);

    /**
     * Reads a JSON file and maps it to a JsonObject
     */
    JsonObject readJson(File f) throws IOException;

    /**
     * Keyed by tripId, unlike deleteTrip, which takes a directory string.
     */
    void clearTrip(String tripId);

    void markGuidesComplete(String countryCode);

    void deleteTrip(String directory);

    void saveBitmap(String directory, String filename, Bitmap bitmap, PinImage pinImage);

    /**
     * Pairs with loadWikivoyagePins, which takes the same path and filename arguments.
     */
    void saveWikivoyagePins(String pathToJSON, List<WikivoyagePin> list, String filename);

    List<WikivoyagePin> loadWikivoyagePins(String pathToJSON, String filename);

    TripStore readImage(File file);

    List<FileItem> listFileItems();

    TripStore loadTripImage(TripHeader tripHeader);

    /**
     * openStream and decodeImage declare IOException, so callers must handle read failures;
     * readImage and loadTripImage declare no checked exception.
     */
    PinImage openStream(String directory, String filename) throws IOException;

    TripStore decodeImage(InputStream inputStream, int size) throws IOException;

    List<File> listTripFiles();

    String getPath(String path);

    File getCacheFile(String path, String filename);
}
