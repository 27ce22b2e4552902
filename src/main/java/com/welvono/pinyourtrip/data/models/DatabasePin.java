package com.welvono.pinyourtrip.data.models;

import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to hold Pin data in a format to store it in firebase
 */
public class DatabasePin {
    public String name = "";
    public String sitelink = "";
    public Double latitude = 0.0;
    public Double longitude = 0.0;
    public Long count = 0L;
    public List<String> type = new ArrayList<>();
    public List<String> typeTags = new ArrayList<>();
    @Exclude
    public String wikidata = "";

    public DatabasePin() {
    }

    /**
     * Secondary constructor to put manually all given information into new DatabasePin
     *
     * @param wikidata  wikidata id, not stored
     * @param name      name of the place
     * @param latitude  latitude of the place
     * @param longitude longitude of the place
     * @param sitelink  sitelink of the place
     * @param type      place types
     * @param typeTags  type tags
     * @param count     count of the place
     */
    public DatabasePin(String wikidata, String name, double latitude, double longitude, String sitelink, List<String> type, List<String> typeTags, long count) {
        this.wikidata = wikidata;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.count = count;
        this.sitelink = sitelink;
        this.type = type;
        this.typeTags = typeTags;
    }

    /**
     * Constructor taking an app Pin and transform it into an Database compatible format
     *
     * @param pin pin to transform
     */
    public DatabasePin(Pin pin) {
        this.name = pin.name;
        this.sitelink = pin.sitelink;
        this.latitude = pin.position.getLatitude();
        this.longitude = pin.position.getLongitude();
        this.count = pin.count;
        for (Pin.PLACE_TYPE s : pin.getTypes()) {
            this.type.add(s.name());
        }
        this.typeTags = new ArrayList<>(pin.typeTags);
    }
}
