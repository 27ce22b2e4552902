package com.welvono.pinyourtrip.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import similarity.SimilarityCalculator;

import util.GeoUtils;
import util.StringUtils;

/**
 * Model representing an Entry of place
 */

public class Pin implements Parcelable, Comparable<Pin> {
    public static final float CITY_RADIUS = 25000f;
    public static final float POI_RADIUS = 800f; //Max distance to use for label comparison
    public static final Creator<Pin> CREATOR = new Creator<Pin>() {
        @Override
        public Pin createFromParcel(Parcel in) {
            return new Pin(in);
        }

        @Override
        public Pin[] newArray(int size) {
            return new Pin[size];
        }
    };
    public long count = 0;
    public String name = ""; //this is the clean name of the POI
    public String wikidata = ""; //this is the wikidata id of the POI
    public LatLng position = new LatLng(0.0, 0.0);//this is the coordinates of the POI
    public Set<String> typeTags = new LinkedHashSet<>();
    protected List<PLACE_TYPE> type = new ArrayList<>(); //place type as category from ENUM
    public String sitelink = "";
    public transient boolean isDownloaded; //flag if we loaded that pin already once
    public transient boolean isSet = false;
    /**
     * Transient SimilarityCalculator used for detecting duplicates
     */
    private transient SimilarityCalculator mStringSimilarity = new SimilarityCalculator();

    public Pin() {
    }

    /**
     * Constructor for manual creation of Pin
     *
     * @param name     name of Pin
     * @param location location of Pin
     * @param wikidata wikidata of Pin
     * @param type     related type of Pin
     */
    public Pin(String name, LatLng location, String wikidata, PLACE_TYPE type) {
        this.name = name;
        this.position = cutDecimalPlaces(location); //round coordinates to 6 decimal places
        this.wikidata = wikidata;
        this.type.add(type);
    }

    /**
     * Constructor for manual creation of Pin with a list of types
     *
     * @param name     name of Pin
     * @param location location of Pin
     * @param wikidata wikidata of Pin
     * @param type     related types of Pin
     */
    public Pin(String name, LatLng location, String wikidata, List<PLACE_TYPE> type) {
        this.name = name;
        this.position = cutDecimalPlaces(location); //round coordinates to 6 decimal places
        this.wikidata = wikidata;
        this.type = type;
    }


    /**
     * Constructor for manual creation of Pin which is enriched with a sitelink
     *
     * @param name     name of Pin
     * @param location location of Pin
     * @param wikidata wikidata of Pin
     * @param type     related type of Pin
     * @param sitelink sitelink of Pin
     */
    public Pin(String name, LatLng location, String wikidata, PLACE_TYPE type, String sitelink) {
        this.name = name;
        this.sitelink = sitelink;
        this.position = cutDecimalPlaces(location); //round coordinates to 6 decimal places
        this.wikidata = wikidata;
        this.type.add(type);
    }

    /**
     * Copy Constructor
     *
     * @param pin pin to copy
     */
    public Pin(Pin pin) {
        this.name = pin.name;
        this.sitelink = pin.sitelink;
        this.position = pin.position;
        this.wikidata = pin.wikidata;
        this.type = new ArrayList<>(pin.type);
        this.count = pin.count;
        this.typeTags = new LinkedHashSet<>(pin.typeTags);
        this.isSet = pin.isSet;
        this.isDownloaded = pin.isDownloaded;
    }

    /**
     * Constructor for Pins without location, typed as region
     *
     * @param name     name of Pin
     * @param wikidata wikidata ID
     * @param sitelink sitelink of Pin
     */
    public Pin(String name, String wikidata, String sitelink) {
        this.name = name;
        this.position = new LatLng(0, 0);
        this.wikidata = wikidata;

        type.add(PLACE_TYPE.REGION);

        this.sitelink = sitelink;
    }

    public Pin(Feature feature) {
        if (feature.hasProperty("name")) {
            this.name = feature.getStringProperty("name");
        }
        Point point = (Point) feature.geometry();
        if (point != null) {
            this.position = new LatLng(point.latitude(), point.longitude());
        }

        if (feature.hasProperty("wikidata")) {
            this.wikidata = feature.getStringProperty("wikidata");
        }

        if (feature.hasProperty("type")) {
            List<String> typeStrings = StringUtils.split(feature.getStringProperty("type"), ';');
            try {
                for (String s : typeStrings) {
                    this.type.add(PLACE_TYPE.valueOf(s));
                }
            } catch (IllegalArgumentException e) {
                this.type.add(PLACE_TYPE.UNSET);
            }
        }
    }

    /**
     * Parcel constructor
     *
     * @param in parcel to read from
     */
    protected Pin(Parcel in) {
        name = in.readString();
        position = in.readParcelable(LatLng.class.getClassLoader());
        wikidata = in.readString();
        type = new ArrayList<PLACE_TYPE>();
        in.readList(type, PLACE_TYPE.class.getClassLoader());
        sitelink = in.readString();
        isSet = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        count = in.readLong();
        typeTags.addAll(in.createStringArrayList());
        mStringSimilarity = new SimilarityCalculator();
    }

    /**
     * Remove duplicates from the given pins. Pins with a wikidata ID are unique by that ID,
     * pins without one are dropped if they match a pin kept before them by radius and label
     *
     * @param pins List of sorted pins by type
     * @return pins without duplicates
     */
    public static List<Pin> removeDuplicates(List<Pin> pins) {
        Map<String, Pin> wikidataToPin = new LinkedHashMap<>();
        List<Pin> listToFilter = new ArrayList<>();

        //iterate backwards
        ListIterator<Pin> it = pins.listIterator(pins.size());
        while (it.hasPrevious()) {
            Pin pin = it.previous();
            if (!pin.wikidata.isEmpty() && !pin.wikidata.equals("Q0")) {
                wikidataToPin.remove(pin.wikidata); // the first pin keeps its own place
                wikidataToPin.put(pin.wikidata, pin);
            } else {
                listToFilter.add(pin);
            }
        }

        List<Pin> withTypes = new ArrayList<>(wikidataToPin.values());

        //reverse order of collected pins
        Collections.reverse(withTypes);

        //filter Pins without wikidata ID based on radius and label against the pins kept so far
        for (Pin pin : listToFilter) {
            if (withTypes.stream().noneMatch(kept -> pin.isEquals(kept, POI_RADIUS))) {
                withTypes.add(pin); //append it to our filtered list
            }
        }

        return withTypes;
    }

    private LatLng cutDecimalPlaces(LatLng position) {
        return new LatLng(GeoUtils.round(position.getLatitude(), 6), GeoUtils.round(position.getLongitude(), 6));
    }

    public void addPlaceType(PLACE_TYPE type) {
        if (!this.type.contains(type)) {
            this.type.add(type);
        }
    }

    public PLACE_TYPE getType() {
        if (this.type.isEmpty()) {
            return PLACE_TYPE.UNSET;
        } else {
            return this.type.get(0); //return the main location topic of Pin based on the ENUM
        }
    }

    public void setPlaceType(PLACE_TYPE type) {
        this.type.clear();
        this.type.add(type);
    }

    public List<PLACE_TYPE> getTypes() {
        if (this.type.isEmpty()) {
            return new ArrayList<>(Collections.singletonList(PLACE_TYPE.UNSET));
        } else {
            return this.type;
        }
    }

    public void setPlaceType(List<PLACE_TYPE> type) {
        this.type = type;
    }

    /**
     * Comparison function between 2 Pins if they are the same
     *
     * @param p1     Other pin to compare
     * @param radius max distance between both pins
     * @return true if otherPin and this Pin are equal
     */
    public boolean isEquals(Pin p1, float radius) {
        //Wikidata equality
        if (!p1.wikidata.isEmpty() && !this.wikidata.isEmpty() && !p1.wikidata.equals("Q0") && !this.wikidata.equals("Q0")
                && this.wikidata.equals(p1.wikidata)) {
            return true;
        }

        if (!this.isLocationEmpty() && !p1.isLocationEmpty()) { //Distance check
            double distance = GeoUtils.distance(p1.position, this.position);
            return distance <= radius && this.mStringSimilarity.similarity(p1.name, this.name) >= 0.8;
        }
        //if either location is empty, use string comparison only
        return this.mStringSimilarity.similarity(p1.name, this.name) >= 0.8;
    }

    /**
     * Function to determine if we have 0 for latitude and longitude
     *
     * @return true if we have no location, false if we have location values, also if one is 0 and the other is not
     */
    public boolean isLocationEmpty() {
        return this.position.getLatitude() == 0 && this.position.getLongitude() == 0;
    }

    /**
     * Function to convert a Pin to a Feature
     *
     * @return Feature representation of this Pin
     */
    public Feature toFeature(String type, String number) {
        Feature feature = toFeature(type);
        feature.addBooleanProperty("recommended", false);
        feature.addStringProperty("number", number);

        return feature;
    }

    /**
     * Function to convert a Pin to a Feature
     *
     * @return Feature representation of this Pin
     */
    public Feature toFeature(String type) {
        Feature feature = Feature.fromGeometry(Point.fromLngLat(this.position.getLongitude(), this.position.getLatitude()));
        feature.addStringProperty("name", this.name);
        feature.addStringProperty("wikidata", this.wikidata);
        StringBuilder typeBuilder = new StringBuilder();
        for (PLACE_TYPE t : getTypes()) {
            typeBuilder.append(t.name());
            typeBuilder.append(";");
        }
        feature.addStringProperty("type", typeBuilder.toString());
        feature.addStringProperty("mainType", getType().toString());
        feature.addStringProperty("markerType", type);
        feature.addStringProperty("selected", "false");
        feature.addBooleanProperty("recommended", false);
        return feature;
    }

    /**
     * Function to convert a Pin to a Feature, marked as recommended for a negative count
     *
     * @return Feature representation of this Pin
     */
    public Feature toFeature(String type, long count) {
        Feature feature = toFeature(type);
        if (count < 0) {
            feature.addBooleanProperty("recommended", true);
        }
        return feature;
    }

    /**
     * Function to compare feature with current
     *
     * @param p1     feature to compare
     * @param radius max distance between both
     * @return true if the feature and this Pin are equal
     */
    public boolean isEquals(Feature p1, float radius) {
        return isEquals(new Pin(p1), radius);
    }

    /**
     * Function to quickly compare a pin against a name and location
     *
     * @param name     name to compare
     * @param location location to compare
     * @param radius   max distance
     * @return true if location is within radius and name is similar
     */
    public boolean isEquals(String name, LatLng location, float radius) {
        double distance = GeoUtils.distance(location, this.position);
        return distance <= radius && mStringSimilarity.similarity(this.name, name) >= 0.8;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(position, flags);
        dest.writeString(wikidata);
        dest.writeList(type);
        dest.writeString(sitelink);
        dest.writeByte((byte) (isSet ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeLong(count);
        dest.writeStringList(new ArrayList<>(typeTags));
    }

    public enum PLACE_TYPE {
        HERITAGE,//Heritage
        THEATRE,//Theatre
        MUSEUM,//Museum
        LANDSCAPE,//Landscape
        TOURIST_ATTRACTION,//Tourist Attraction
        ARCHAEOLOGICAL_SITE,//archaeological site
        AREA,//outdoor, garden, bay, bridge street, tree, sea, mountains, airfield,
        RESIDENCE,//Palaces
        DRINK,//cafes, bars, pubs
        EAT,//Food
        SLEEP,//Accommodation
        THOROUGHFARE,
        BUILDING,//Buildings
        FORTIFICATION,//Forts castles, keeps,
        EDUCATIONAL,//Colleges schools etc
        BUY,//Shopping
        TRANSPORT,//Transport
        RELIGION,//Religions
        SPORTS,//Stadion
        MONUMENT,//Statues etc
        CIVIC,//Government House and stuff
        AMUSEMENT_PARK,//Amusement parks
        ANIMALS,//Zoos
        OTHER,//All other places
        COUNTRY,//Country
        CITY,//City
        NP,//Nature park
        ISLAND,//Island
        REGION,
        SIGHT,//Generic sight for further information
        TOP,// top attraction in trip overview
        NEARBY, //nearby info in trip overview
        UNKNOWN,//Unknown type
        UNSET //Unset if we simply not use any of these options
    }

    @Override
    public int compareTo(Pin p1) {
        if (this.count < 0 && p1.count >= 0) {
            return -1;
        } else if (this.count >= 0 && p1.count < 0) {
            return 1;
        } else if (this.count < 0 && p1.count < 0) {
            return Long.compare(this.count, p1.count);
        } else {
            return Long.compare(p1.count, this.count);
        }
    }
}
