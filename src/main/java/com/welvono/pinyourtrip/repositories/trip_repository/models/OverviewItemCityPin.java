/*
 * City pin entry of an overview that adds an overview id, key, budget, note, time slot, date, time
 * window and color to the inherited pin data. It follows the OverviewItem contract for selection
 * and timing. toFeature writes id, pinId and color into the feature that Pin builds.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import util.Pair;

public class OverviewItemCityPin extends Pin implements OverviewItem {
    /**
     * key backs getKey and setKey. It and isSelected are transient, so serializers that honor the
     * modifier skip them.
     */
    public transient int key;

    private transient boolean isSelected;

    private long id;

    private BigDecimal budget = BigDecimal.ZERO;

    private String note = "";

    public int pinId = 0;

    public LocalTime startTime;

    public LocalTime endTime;

    public LocalDate date = LocalDate.MIN;

    public Duration duration = Duration.ofMillis(0);

    public Pair<LocalTime, LocalTime> timeWindow = new Pair<>(null, null);

    public String color = "#D80027";

    /**
     * Creates a city pin from the given pin.
     */
    public OverviewItemCityPin(Pin pin) {
        // Only the inherited pin data comes from pin; id, key, budget, note and the time fields
        // start from their initializers, which copy overwrites afterwards.
        super(pin);
        this.isSet = true;
    }


    public OverviewItemCityPin(long id, String name, int pinId, int key, LatLng pos, String wikiDataId, List<PLACE_TYPE> type) {
        super(name, pos, wikiDataId, type);
        this.id = id;
        this.pinId = pinId;
        this.key = key;
        this.isSet = true;
    }

    public OverviewItemCityPin(long id, String name, int pinId, int key, LatLng pos, String wikiDataId, PLACE_TYPE type) {
        // Starts from an empty type list, then adds the single type to the inherited type list.
        this(id, name, pinId, key, pos, wikiDataId, new ArrayList<>());
        this.type.add(type);
    }

    /**
     * Unlike the other constructors, this one does not set isSet, and it leaves id, key and pinId
     * at zero.
     */
    public OverviewItemCityPin() {
        super();
    }

    /**
     * Builds a new pin that carries over only the new id plus name, pinId, key, position, wikidata
     * and type. Budget, note, times, duration, date, time window and color go back to their
     * defaults, and the new pin starts unselected.
     */
    public OverviewItemCityPin withId(long id) {
        return new OverviewItemCityPin(id, name, pinId, key, position, wikidata, type);
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int newKey) {
        key = newKey;
    }

    @Override
    public LocalTime getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    @Override
    public LocalTime getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(LocalTime endTime) {
        this.endTime = endTime;
    }

    @Override
    public Duration getDuration() {
        return duration;
    }

    @Override
    public void setDuration(Duration duration) {
        // A negative duration is ignored and the old value is kept; a null one throws here.
        if(!duration.isNegative()) {
            this.duration = duration;
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void select() {
        isSelected = true;
    }

    @Override
    public void deselect() {
        isSelected = false;
    }

    @Override
    public BigDecimal getBudget() {
        return budget;
    }

    @Override
    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String newTitle) {
        name = newTitle;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public OverviewItemCityPin copy() {
        // timeWindow is assigned, not cloned, so the original and the copy hold the same Pair
        // object. Selection is not copied.
        OverviewItemCityPin newPin = new OverviewItemCityPin(this);
        newPin.id = this.id;
        newPin.budget = this.budget;
        newPin.note = this.note;
        newPin.pinId = this.pinId;
        newPin.key = this.key;
        newPin.duration = this.duration;
        newPin.date = this.date;
        newPin.startTime = this.startTime;
        newPin.endTime = this.endTime;
        newPin.timeWindow = this.timeWindow;
        newPin.color = this.color;
        return newPin;
    }

    @Override
    public Feature toFeature(String icon) {
        // Adds id, pinId and color as properties on the feature built by Pin.
        Feature feature = super.toFeature(icon);
        feature.addNumberProperty("id", id);
        feature.addNumberProperty("pinId", pinId);
        feature.addStringProperty("color", color);
        return feature;
    }
}
