/*
 * Keeps the app's data as files under a root folder: trips as .trip files in Trips, and
 * per-country folders under Guides, Pictures, Places and Bounds. A .trip file holds two lines, a
 * header JSON object and then the trip content, and every reader and writer here keeps that
 * layout. Loading a trip goes through readTripHeader, a fresh TripStoreImpl, migrateTrip (which
 * rewrites old file text in place by header version) and parseTripStream. Pin lists are stored as
 * Gson JSON arrays in .rec files. Most methods print IOExceptions and return null, an empty list
 * or nothing rather than throwing.
 */
package app.storage;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonParser;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.pintype.PlaceTypeMapper;
import app.trip.store.TripStore;
import app.trip.store.TripStoreImpl;
import app.model.details.PinImage;
import app.pintype.EditablePin;
import app.files.FileItem;
import imaging.AttractionTypes;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public class TripFileStorage implements TripStorage {
    /**
     * Built once in the constructor and shared by every .rec read and write, so the CharSequence
     * adapters apply to all pin lists.
     */
    private Gson gson;
    /**
     * File.mkdir creates only the last folder, so the parent of root must already exist for the
     * subfolders below to be made.
     */
    File rootDir;
    private File cacheDir;
    File tripsDir;
    File guidesDir;
    File picturesDir;
    File placesDir;
    File boundsDir;

    /**
     * Every mkdir result is ignored; a folder that already exists is simply kept.
     */
    public TripFileStorage(File root, File cacheDir) {
        this.rootDir = root;
        this.rootDir.mkdir();

        this.cacheDir = cacheDir;
        this.cacheDir.mkdir();

        tripsDir = new File(rootDir, "Trips");
        tripsDir.mkdir();
        guidesDir = new File(rootDir, "Guides");
        guidesDir.mkdir();
        picturesDir = new File(rootDir, "Pictures");
        picturesDir.mkdir();
        placesDir = new File(rootDir, "Places");
        placesDir.mkdir();
        boundsDir = new File(rootDir, "Bounds");
        boundsDir.mkdir();

        // CharSequence fields are written as plain JSON strings and read back through
        // readCharSequence, so a field typed as the interface round-trips as a String.
        gson = new GsonBuilder()
                .registerTypeAdapter(CharSequence.class, (JsonDeserializer<CharSequence>) TripFileStorage::readCharSequence)
                .registerTypeAdapter(CharSequence.class, (JsonSerializer<CharSequence>) (text, type, context) -> new JsonPrimitive(text.toString()))
                .create();
    }

    /**
     * Creates Places/<name> on demand, so any lookup through it also leaves an empty folder
     * behind.
     */
    public File getPlacesDir(String name) {
        File dir = new File(placesDir, name);
        dir.mkdir();
        return dir;
    }

    /**
     * Throws IllegalStateException from Gson if the file's top-level value is not an array.
     */
    private JsonArray readJsonArray(File file) throws IOException {
        return JsonParser.parseString(readFileText(file)).getAsJsonArray();
    }

    public File getTripsDir() {
        return this.tripsDir;
    }

    @Override
    public JsonObject readJson(File file) throws IOException {
        return JsonParser.parseString(readFileText(file)).getAsJsonObject();
    }

    @Override
    public List<File> listTripFiles() {
        // Copies into an ArrayList so the caller can change the list; the order is whatever
        // listFiles gives.
        return new ArrayList<>(Arrays.asList(tripsDir.listFiles()));
    }

    public File getBoundsDir(String name) {
        File cacheDir = new File(boundsDir, name);
        cacheDir.mkdir();
        return cacheDir;
    }

    public File getPicturesDir(String name) {
        File cacheDir = new File(picturesDir, name);
        cacheDir.mkdir();
        return cacheDir;
    }

    /**
     * Unlike the other lookups this does not create the country folder. File.length is 0 for a
     * missing file, so a missing or empty index both give null.
     */
    public File getGuideIndexFile(String countryCode) {
        File cacheDir = new File(guidesDir, countryCode);
        File file = new File(cacheDir, "index.guide");
        if (file.length() > 0) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public File getImageFile(String name, String countryCode) {
        File cacheDir = getPicturesDir(countryCode);
        File file = new File(cacheDir, name + ".jpeg");
        if (file.length() > 0) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public File getCacheFile(String name, String countryCode) {
        File cacheDir = getPlacesDir(countryCode);
        File file = new File(cacheDir, name + ".rec");
        if (file.length() > 0) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public File getTripFile(String name, String countryCode) {
        File cacheDir = getDirectory(countryCode);
        File file = new File(cacheDir, name + ".guide");
        if (file.length() > 0) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Path of Trips/<name>.trip, or null when absent or empty, which is how the name-picking loops
     * below test whether a name is taken.
     */
    public File getTripFile(String name) {
        File cacheDir = new File(tripsDir, name + ".trip");
        if (cacheDir.length() > 0) {
            return cacheDir;
        } else {
            return null;
        }
    }

    @Override
    public File getDirectory(String name) {
        File cacheDir = new File(guidesDir, name);
        cacheDir.mkdir();
        return cacheDir;
    }

    @Override
    public void writeText(File file, String text) {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<FileItem> listFileItems() {
        List<FileItem> fileList = new ArrayList<>();
        for (File cityDir : guidesDir.listFiles()) {
            String countryCode = cityDir.getName();
            // An empty guide folder is treated as leftover and cleared through clearTrip instead
            // of being listed.
            if (cityDir.listFiles().length == 0) {
                clearTrip(countryCode);
                continue;
            }

            double dirSize = 0;
            boolean complete = false;

            for (File file : cityDir.listFiles()) {
                // index.guide is left out of the size, and the guidesComplete.guide marker only
                // sets the complete flag.
                if (!file.getName().equals("index.guide")) {
                    if (file.getName().equals("guidesComplete.guide")) {
                        complete = true;
                    } else {
                        dirSize += file.length();
                    }
                }
            }

            // These calls create the Pictures, Places and Bounds folders for the country when they
            // do not exist yet.
            for (File file : getPicturesDir(countryCode).listFiles()) dirSize += file.length();
            for (File file : getPlacesDir(countryCode).listFiles()) dirSize += file.length();
            for (File file : getBoundsDir(countryCode).listFiles()) dirSize += file.length();

            // Countries whose files total zero bytes are dropped. Bytes are divided by 1024 twice,
            // so 3,145,728 bytes becomes 3.0.
            if (dirSize > 0) {
                dirSize = dirSize / 1024 / 1024;
                fileList.add(new FileItem(countryCode, dirSize, complete));
            }
        }
        return fileList;
    }

    @Override
    public void clearTrip(String countryCode) {
        File cacheDir = new File(guidesDir, countryCode);
        // listFiles returns null when the folder does not exist, so each area is checked before
        // looping.
        if (cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                if (!file.getName().equals("index.guide")) file.delete();
            }
        }
        cacheDir.delete();
        cacheDir = new File(picturesDir, countryCode);
        if (cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                file.delete();
            }
        }
        cacheDir.delete();
        cacheDir = new File(placesDir, countryCode);
        if (cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                file.delete();
            }
        }
        cacheDir.delete();
        cacheDir = new File(boundsDir, countryCode);
        if (cacheDir.listFiles() != null) {
            for (File file : cacheDir.listFiles()) {
                file.delete();
            }
        }
        cacheDir.delete();
    }

    /**
     * Empties and removes every country folder under Places.
     */
    public void clearPlaces() {
        File cacheDir;
        for (File file : placesDir.listFiles()) {
            cacheDir = file;
            if (cacheDir.listFiles() != null) {
                for (File f : cacheDir.listFiles()) {
                    f.delete();
                }
            }
            cacheDir.delete();
        }
    }

    /**
     * Deletes .index files in each guide folder and runs every other file there, index.guide and
     * guidesComplete.guide included, through migrateWikivoyagePins. A file with no WikivoyagePin
     * objects is written back with the same text.
     */
    public void cleanupCache() {
        PlaceTypeMapper placeTypeMapper = new PlaceTypeMapper();

        for (File cityDir : guidesDir.listFiles()) {
            if (cityDir.listFiles() == null) continue;

            for (File file : cityDir.listFiles()) {
                if (file.getName().endsWith(".index")) {
                    file.delete();
                } else {
                    migrateWikivoyagePins(file);
                }
            }
        }

        File cacheDir;
        // Empties each Places country folder but, unlike clearPlaces, keeps the folders
        // themselves.
        for (File file : placesDir.listFiles()) {
            cacheDir = file;
            if (cacheDir.listFiles() != null) {
                for (File f : cacheDir.listFiles()) {
                    f.delete();
                }
            }
        }
    }

    @Override
    public void saveWikivoyagePins(String name, List<WikivoyagePin> places, String countryCode) {
        writeText(new File(getPlacesDir(countryCode), name + ".rec"), gson.toJson(places));
    }

    /**
     * An unreadable file gives an empty list; an empty but readable file makes the parse throw
     * instead.
     */
    public List<WikivoyagePin> readWikivoyagePins(File file) {
        try {
            return gson.fromJson(readJsonArray(file), new TypeToken<List<WikivoyagePin>>(){}.getType());
        } catch(IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<EditablePin> readPlaceList(File file) {
        try {
            return gson.fromJson(readJsonArray(file), new TypeToken<List<EditablePin>>(){}.getType());
        } catch(IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    @Override
    public List<WikivoyagePin> loadWikivoyagePins(String name, String countryCode) {
        return readWikivoyagePins(new File(getPlacesDir(countryCode), name + ".rec"));
    }

    @Override
    public List<EditablePin> getPlaces(String name, String countryCode) {
        return readPlaceList(new File(getPlacesDir(countryCode), name + ".rec"));
    }

    @Override
    public void saveTripPlaces(String name, List<EditablePin> editablePins, String countryCode) {
        writeText(new File(getPlacesDir(countryCode), name + ".rec"), gson.toJson(editablePins));
    }

    @Override
    public void removePlace(String oldFile, String newFile) {
        deleteTripFile(newFile);
        copyTripFile(getTripFile(oldFile), new File(getTripsDir(), newFile + ".trip"));
        deleteTripFile(oldFile);
    }

    @Override
    public void saveBitmap(String placeName, String cityCode, Bitmap bitmap, PinImage photo) {
        try {
            photo.file = new File(getPicturesDir(cityCode), placeName + ".jpeg");
            FileOutputStream out = new FileOutputStream(photo.file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            File file = new File(getPicturesDir(cityCode), placeName + "Attr");
            // The old attribution file is deleted before it is rewritten.
            file.delete();
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(photo.attribution);
            writer.println(photo.sourceUrl);
            writer.println(photo.alignment.toString());
            writer.println(photo.portrait);
            writer.println(photo.aspectRatio);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public PinImage openStream(String placeName, String cityCode) throws IOException {
        FileInputStream is = new FileInputStream(new File(getPicturesDir(cityCode), placeName + "Attr"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            String attribution = reader.readLine();
            String sourceUrl = reader.readLine();
            AttractionTypes.AttractionCategory alignment = AttractionTypes.AttractionCategory.valueOf(reader.readLine());
            boolean portrait = Boolean.parseBoolean(reader.readLine());
            float aspectRatio = Float.parseFloat(reader.readLine());
            PinImage attr = new PinImage(new File(getPicturesDir(cityCode), placeName + ".jpeg"), placeName,
                    attribution, sourceUrl, alignment, aspectRatio, portrait);
            return attr;
        } finally {
            reader.close();
        }
    }

    @Override
    public void saveTripPhoto(TripHeader tripHeader, String tripContent, int version) {
        try {
            File file = new File(tripsDir, tripHeader.tripName + ".trip");
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            writer.println(tripHeader.toJson(version).toString());
            writer.println(tripContent);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void deleteTripFile(String src) {
        File file = getTripFile(src);
        if (file != null) {
            file.delete();
        }
    }

    @Override
    public void saveTripHeader(TripHeader newHeader) {
        deleteTripFile(newHeader.tripName);

        // If no other trip uses this country, delete its guide index
        boolean inTrip = false;
        // getTripHeaders runs after the delete, so the trip being removed is not counted as still
        // using the country.
        for (TripHeader header : getTripHeaders()) {
            if (header.countryCode.equals(newHeader.countryCode)) {
                inTrip = true;
                break;
            }
        }

        if (!inTrip) {
            File file = getGuideIndexFile(newHeader.countryCode);
            if (file != null) file.delete();
        }
    }

    @Override
    public String getPath(String country) {
        // Pick a trip name that is not taken yet
        String name = "My " + country + " Trip";

        for (int i = 0; i < tripsDir.listFiles().length; i++) {
            if (getTripFile(name) == null) return name;
            name = "My " + country + " Trip " + (2 + i);
        }

        return name;
    }

    private void copyTripFile(File src, File dst) {
        // The header is read through a separate open of src; this reader only skips the old header
        // line and copies the rest unchanged.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(src)));
             PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(dst)))) {
            TripHeader header = readTripHeader(src);
            // The new trip name is the destination file name minus ".trip", its five characters,
            // so "Rome copy.trip" gives "Rome copy".
            header.tripName = dst.getName().substring(0, dst.getName().length() - 5);
            // The copy gets a new UUID and the current time as its modified time, so it is a
            // separate, newest trip.
            header.regenerateUuid();
            header.lastModified = System.currentTimeMillis();
            reader.readLine();
            writer.println(header.toJson(header.version).toString());
            String temp;
            while((temp = reader.readLine()) != null) {
                writer.println(temp);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deleteTrip(String oldTripName) {
        String newName = oldTripName;

        do {
            newName += " copy";
        } while (getTripFile(newName) != null);

        File src = getTripFile(oldTripName);
        File dst = new File(tripsDir, newName + ".trip");
        copyTripFile(src, dst);
    }

    /**
     * Each string becomes one line ending in the platform line separator, and any existing file is
     * replaced.
     */
    public void writeLines(File file, List<String> lines) {
        try {
            PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            for (String s : lines) {
                writer.println(s);
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String uniqueTripName(String countryCode) {
        // Pick a trip name that is not taken yet
        String name = countryCode;

        if (getTripFile(name) == null) return name;

        int j = 2;

        // With n files, the base and n numbered names make n+1 candidates, so at least one is free
        // whenever every file is a .trip file.
        for (int i = 0; i < tripsDir.listFiles().length; i++) {
            if (getTripFile(name + " " + j) == null) {
                return name + " " + j;
            }
            j++;
        }

        return name;
    }

    @Override
    public ArrayList<TripHeader> getTripHeaders() {
        ArrayList<TripHeader> tripHeaders = new ArrayList<>();
        for (File file : tripsDir.listFiles()) {
            TripHeader tripHeader = readTripHeader(file);
            if (tripHeader == null) continue;
            File directory = getDirectory(tripHeader.countryCode);
            File complete = new File(directory, "guidesComplete.guide");
            if (complete.exists()) tripHeader.areGuidesDownloaded = true;
            tripHeaders.add(tripHeader);
        }
        // Newest first, by lastModified.
        Collections.sort(tripHeaders, (o1, o2) -> compareByModified(o1, o2));
        return tripHeaders;
    }

    @Override
    public void markGuidesComplete(String countryCode) {
        try {
            File directory = getDirectory(countryCode);
            File complete = new File(directory, "guidesComplete.guide");
            // createNewFile leaves an existing marker alone, so calling this twice is harmless.
            complete.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites each "type" value in the file as a one-element array of the mapped type. The regex
     * stops at the first comma, and quotes, colons, commas and the word type are stripped to leave
     * the label. For example "type":"museum", becomes "type":["<typeFromLabel of museum>"],.
     */
    public void migrateTypes(File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            fileInputStream.read(data);
            fileInputStream.close();

            String str = new String(data, StandardCharsets.UTF_8);
            PlaceTypeMapper placeTypeMapper = new PlaceTypeMapper();
            StringBuffer stringBuffer = new StringBuffer();
            Pattern pattern = Pattern.compile("\"type\":.*?,");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                String type = matcher.group().replaceAll("\\\"|:|,|type", "");
                String typeReplacement = "\"type\":[\"" + placeTypeMapper.typeFromLabel(type).toString() + "\"],";
                // appendReplacement treats $ and backslash in the replacement as group syntax, so
                // the mapped type text is used as that syntax.
                matcher.appendReplacement(stringBuffer, typeReplacement);
            }
            matcher.appendTail(stringBuffer);

            PrintStream out = new PrintStream(new FileOutputStream(file));
            out.print(stringBuffer.toString());
            out.close();
        } catch (IOException ioe) {
            // Something went wrong, don't tell the user
        }
    }

    /**
     * Applies the same type rewrite as migrateTypes, but only to the first "type" field inside
     * each object whose class is WikivoyagePin.
     */
    private void migrateWikivoyagePins(File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            fileInputStream.read(data);
            fileInputStream.close();

            String str = new String(data, StandardCharsets.UTF_8);
            PlaceTypeMapper placeTypeMapper = new PlaceTypeMapper();
            // An object runs from {"class":"WikivoyagePin" to the first closing brace that is
            // followed, after an optional comma, by { or ].
            Pattern pattern = Pattern.compile("\\{\"class\":\"WikivoyagePin\".*?\\},?(?=(\\{|\\]))");
            Matcher matcher = pattern.matcher(str);
            // The matcher keeps scanning the text it was created on, so later matches come from
            // the unchanged text while str collects the replacements.
            while (matcher.find()) {
                Pattern pattern1 = Pattern.compile("\"type\":.*?,");
                Matcher matcher1 = pattern1.matcher(matcher.group());
                if (matcher1.find()) {
                    String type = matcher1.group().replaceAll("\\\"|:|,|type", "");
                    String typeReplacement = "\"type\":[\"" + placeTypeMapper.typeFromLabel(type).toString() + "\"],";
                    String groupString = matcher.group();
                    String newGroupString = groupString.replaceAll("\"type\":.*?,", typeReplacement);
                    // Each replacement is applied to the whole text, so a byte-identical object
                    // elsewhere in the file is handled too.
                    str = StringUtils.replace(str, groupString, newGroupString);
                }
            }

            PrintStream out = new PrintStream(new FileOutputStream(file));
            out.print(str);
            out.close();
        } catch (IOException ioe) {
            // Something went wrong, don't tell the user
        }
    }

    // Upgrade to new JSON data for trip files
    private void upgradeOverviewJson(File file) {
        // Renames short JSON keys to long ones in four object kinds, then across the rest of the
        // text. The replaceFirst chains depend on key order within each object: the first "a"
        // becomes "id" and the next "a" becomes "seconds", and later replace calls rename every
        // remaining occurrence.
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] data = new byte[(int)file.length()];
            fileInputStream.read(data);
            fileInputStream.close();

            String str = new String(data, StandardCharsets.UTF_8);

            // This pattern accepts an object followed by { or ]; the three later ones only match
            // an object followed by a comma and {.
            Pattern pattern = Pattern.compile("\\{\"class\":\"d0\".*?\\},?(?=(\\{|\\]))");
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                String mat0 = matcher.group();
                String str1 = mat0
                        .replaceFirst("\"d0\"", "\"OverviewItemTransport\"")
                        .replaceFirst("\"a\"", "\"id\"")
                        .replaceFirst("\"b\"", "\"name\"")
                        .replaceFirst("\"c\"", "\"budget\"")
                        .replaceFirst("\"d\"", "\"duration\"")
                        .replaceFirst("\"e\"", "\"note\"")
                        .replaceFirst("\"f\"", "\"category\"")
                        .replaceFirst("\"g\"", "\"startTime\"")
                        .replaceFirst("\"j\"", "\"endTime\"")
                        .replaceFirst("\"k\"", "\"location\"")
                        .replaceFirst("\"a\"", "\"seconds\"")
                        .replaceFirst("\"b\"", "\"nanos\"")
                        .replace("\"a\"", "\"hour\"")
                        .replace("\"b\"", "\"minute\"")
                        .replace("\"c\"", "\"nano\"")
                        .replace("\"d\"", "\"second\"");
                // Replaces the whole matched object text wherever it occurs, so repeated identical
                // objects are all upgraded.
                str = str.replace(mat0, str1);
            }

            pattern = Pattern.compile("\\{\"class\":\"c0\".*?\\},(?=\\{)");
            matcher = pattern.matcher(str);
            while (matcher.find()) {
                String mat0 = matcher.group();
                String str1 = mat0
                        .replaceFirst("\"c0\"", "\"OverviewItemCountryPin\"")
                        .replaceFirst("\"a\"", "\"id\"")
                        .replaceFirst("\"b\"", "\"budget\"")
                        .replaceFirst("\"c\"", "\"note\"")
                        .replaceFirst("\"d\"", "\"pinDuration\"")
                        .replaceFirst("\"g\"", "\"dailyBudgetAcc\"")
                        .replaceFirst("\"j\"", "\"dailyBudgetFood\"")
                        .replaceFirst("\"k\"", "\"dailyBudgetTrans\"")
                        .replaceFirst("\"l\"", "\"dailyBudgetOther\"")
                        .replaceFirst("\"o\"", "\"key\"")
                        .replaceFirst("\"p\"", "\"pinId\"")
                        .replace("\"a\"", "\"seconds\"")
                        .replace("\"b\"", "\"nanos\"");
                str = str.replace(mat0, str1);
            }

            pattern = Pattern.compile("\\{\"class\":\"z\".*?\\},(?=\\{)");
            matcher = pattern.matcher(str);
            while (matcher.find()) {
                String mat0 = matcher.group();
                String str1 = mat0
                        .replaceFirst("\"z\"", "\"OverviewItemCityPin\"")
                        .replaceFirst("\"a\"", "\"id\"")
                        .replaceFirst("\"b\"", "\"budget\"")
                        .replaceFirst("\"c\"", "\"duration\"")
                        .replaceFirst("\"d\"", "\"note\"")
                        .replaceFirst("\"e\"", "\"startTime\"")
                        .replaceFirst("\"f\"", "\"endTime\"")
                        .replaceFirst("\"j\"", "\"pinId\"")
                        .replaceFirst("\"a\"", "\"seconds\"")
                        .replaceFirst("\"b\"", "\"nanos\"")
                        .replace("\"a\"", "\"hour\"")
                        .replace("\"b\"", "\"minute\"")
                        .replace("\"c\"", "\"nano\"")
                        .replace("\"d\"", "\"second\"");
                str = str.replace(mat0, str1);
            }

            pattern = Pattern.compile("\\{\"class\":\"y\".*?\\},(?=\\{)");
            matcher = pattern.matcher(str);
            while (matcher.find()) {
                String mat0 = matcher.group();
                String str1 = mat0
                        .replaceFirst("\"y\"", "\"OverviewItemActivity\"")
                        .replaceFirst("\"a\"", "\"id\"")
                        .replaceFirst("\"b\"", "\"name\"")
                        .replaceFirst("\"c\"", "\"budget\"")
                        .replaceFirst("\"d\"", "\"duration\"")
                        .replaceFirst("\"e\"", "\"note\"")
                        .replaceFirst("\"f\"", "\"category\"")
                        .replaceFirst("\"g\"", "\"startTime\"")
                        .replaceFirst("\"j\"", "\"endTime\"")
                        .replaceFirst("\"a\"", "\"seconds\"")
                        .replaceFirst("\"b\"", "\"nanos\"")
                        .replace("\"a\"", "\"hour\"")
                        .replace("\"b\"", "\"minute\"")
                        .replace("\"c\"", "\"nano\"")
                        .replace("\"d\"", "\"second\"");
                str = str.replace(mat0, str1);
            }

            // The file-wide renames run last, after the per-object passes have already renamed the
            // keys inside those objects, so those keys are not turned into these top-level names.
            str = str
                    .replace("\"a\"", "\"citySchedules\"")
                    .replace("\"b\"", "\"schedule\"")
                    .replace("\"c\"", "\"key\"")
                    .replace("\"g\"", "\"accommodationPinId\"");

            PrintStream out = new PrintStream(new FileOutputStream(file));
            out.print(str);
            out.close();
        } catch (IOException ioe) {
            // Something went wrong, don't tell the user
        }
    }

    private void migrateTrip(File file, TripStore tripStore) {
        // Uses the header version held by the store. A file below 118 gets both passes in this
        // order, so key renaming runs before the type rewrite.
        if (tripStore.getTripHeader().version < 118) upgradeOverviewJson(file);
        if (tripStore.getTripHeader().version < 140) migrateTypes(file);
    }

    /**
     * Compares canonical paths, so a name such as "../x" resolves to a parent other than Trips and
     * gives false.
     */
    private boolean isInTripsDir(File file) throws IOException {
        File parent = file.getCanonicalFile().getParentFile();
        return parent != null && parent.equals(tripsDir.getCanonicalFile());
    }

    private static int compareByModified(TripHeader o1, TripHeader o2) {
        // Arguments are swapped for descending order: a header at 200 sorts before one at 100.
        return Long.compare(o2.lastModified, o1.lastModified);
    }

    private static CharSequence readCharSequence(JsonElement element, Type type, JsonDeserializationContext context) {
        return element.getAsString();
    }

    /**
     * Reads the whole file as UTF-8 in 1024-character chunks.
     */
    private String readFileText(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        char[] buffer = new char[1024];
        StringBuilder sb = new StringBuilder();
        Reader reader = new InputStreamReader(fis, StandardCharsets.UTF_8);
        try {
            while (true)  {
                int rsz = reader.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                sb.append(buffer, 0, rsz);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Parses only the first line and needs a "tripName" key there. A missing or unreadable file,
     * an empty file or bad JSON gives null; the header's modified time is the file's.
     */
    public TripHeader readTripHeader(File file) {
        TripHeader tripHeader = null;
        try {
            FileInputStream in = new FileInputStream(file);
            InputStreamReader reader1 = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(reader1);
            try {
                String line = reader.readLine();
                if (line != null) {
                    JSONObject json = new JSONObject(line);
                    tripHeader = new TripHeader(json.getString("tripName"), json, file.lastModified());
                }
            } finally {
                reader.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return tripHeader;
    }

    @Override
    public TripStore readImage(File path) {
        TripStore trip = new TripStoreImpl();
        trip.reset(readTripHeader(path));
        loadTripFile(trip, path);
        return trip;
    }

    @Override
    public TripStore loadTripImage(TripHeader tripHeader) {
        TripStore tripStore = new TripStoreImpl();
        tripStore.reset(tripHeader);
        loadTripFile(tripStore, new File(tripsDir, tripHeader.tripName + ".trip"));
        return tripStore;
    }

    private void loadTripFile(TripStore tripStore, File file) {
        try {
            // Migration rewrites the file on disk first, so the parse reads upgraded text.
            migrateTrip(file, tripStore);
            InputStream inputStream = new FileInputStream(file);
            parseTripStream(tripStore, inputStream, file.lastModified());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parseTripStream(TripStore tripStore, InputStream inputStream, long lastModified) {
        try {
            InputStreamReader reader1 = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(reader1);

            try{
                JSONObject json = new JSONObject();
                json = new JSONObject(reader.readLine());
                String stringTrip = reader.readLine();
                TripHeader tripHeader = new TripHeader(json.getString("tripName"), json, lastModified);
                tripStore.loadFromJson(tripHeader, stringTrip);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TripStore decodeImage(InputStream in, int version) throws IOException {
        try {
            InputStreamReader reader1 = new InputStreamReader(in);
            final BufferedReader reader = new BufferedReader(reader1);
            List<String> stringList = new ArrayList<>();

            // The first line must be valid JSON; it is written back as the re-serialized object.
            JSONObject json = new JSONObject(reader.readLine());
            stringList.add(json.toString());
            String temp;

            while((temp = reader.readLine()) != null) {
                stringList.add(temp);
            }

            reader.close();

            String uniqueCountryName = uniqueTripName(json.getString("tripName"));
            File dst = new File(getTripsDir(), uniqueCountryName + ".trip");
            // A name that resolves outside Trips is refused before anything is written.
            if (!isInTripsDir(dst)) {
                throw new IOException();
            }
            writeLines(dst, stringList);

            TripStore tripStore;
            try {
                tripStore = readImage(dst);
            } catch (RuntimeException e) {
                // A file that can't be read is refused and leaves no trip, as a newer one does
                dst.delete();
                throw e;
            }

            // A trip at a higher version than the one given, for example 160 against 150, is
            // deleted and refused with IllegalStateException, which is not turned into IOException
            // by the catch below.
            if (tripStore.getTripHeader().version > version) {
                dst.delete();
                throw new IllegalStateException();
            }

            // The saved header takes the unique name and the current time, is marked shared with
            // guides not downloaded, and is rewritten at the given version with the loaded
            // content.
            TripHeader tripHeader = new TripHeader(uniqueCountryName, json, System.currentTimeMillis());
            tripHeader.areGuidesDownloaded = false;
            tripHeader.isShared = true;
            tripHeader.version = version;
            tripStore.setTripHeader(tripHeader);
            saveTripPhoto(tripStore.getTripHeader(), tripStore.toJson(), version);

            return tripStore;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

}
