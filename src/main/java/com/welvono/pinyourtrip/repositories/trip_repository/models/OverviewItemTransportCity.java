/*
 * Models a transport leg between two pins inside a city, with a distance, category, budget,
 * duration, optional times, a note and a title. Outside this class, instances come from the
 * four-argument constructor, since the other two constructors are private. That constructor calls
 * setEndpoints, which sets the title and, while distance is still 0, a straight-line distance. It
 * then picks a default category from that distance. getDisplayTitle shows customTitle when one is
 * set, and the formatted distance otherwise.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;

import util.StringUtils;

/**
 * A leg between two pins inside a city. start, end, key and isSelected are transient, so
 * serialization skips them.
 */
public class OverviewItemTransportCity implements OverviewItem {
    private long id;
    private transient int key;
    public transient Pin start;
    public transient Pin end;

    /**
     * Distance in metres between the endpoints: the straight line, set by setEndpoints, or the
     * route taken from the map.
     */
    public double distance;

    public String customTitle = "";
    private BigDecimal budget = BigDecimal.ZERO;
    private Duration duration = Duration.ZERO;
    private LocalTime startTime;
    private LocalTime endTime;
    private String title = "";
    private String note = "";
    private transient boolean isSelected;
    /**
     * Stays 0 unless the constructor sets 1 or a caller assigns it. getCategoryName turns the code
     * into a name.
     */
    public int category;

    private OverviewItemTransportCity() {}

    @Override
    public void setDuration(Duration duration) {
        if (!duration.isNegative())
            this.duration = duration;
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
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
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
    public BigDecimal getBudget() {
        return budget;
    }

    @Override
    public Duration getDuration() {
        return duration;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    public String getDisplayTitle() {
        // distance is in metres and is passed to formatDistance divided by 1000, so 2500 m is
        // passed as 2.5.
        if (customTitle.isEmpty())
            return StringUtils.formatDistance(distance / 1000);
        return customTitle;
    }

    public void setEndpoints(Pin start, Pin end) {
        // The title always follows the latest endpoints, even when a distance set earlier is kept.
        this.title = start.name + " - " + end.name;
        this.start = start;
        this.end = end;
        // Mapbox LatLng.distanceTo gives the straight-line distance in metres, not a route length;
        // a distance already set (a route taken from the map) stays.
        if (distance == 0)
            distance = start.position.distanceTo(end.position);
    }

    @Override
    public OverviewItem copy() {
        // Every field except isSelected carries over, so the copy starts deselected.
        OverviewItemTransportCity simpleItem = new OverviewItemTransportCity(id);
        simpleItem.start = start;
        simpleItem.end = end;
        simpleItem.budget = budget;
        simpleItem.duration = duration;
        simpleItem.endTime = endTime;
        simpleItem.startTime = startTime;
        simpleItem.note = note;
        simpleItem.key = key;
        simpleItem.title = title;
        simpleItem.category = category;
        simpleItem.customTitle = customTitle;
        simpleItem.distance = distance;
        return simpleItem;
    }

    public String getCategoryName() {
        // Code 0, and any code outside 1 to 4, maps to walk.
        switch (category) {
            case 1:
                return "public";
            case 2:
                return "car";
            case 3:
                return "bike";
            case 4:
                return "cable_car";
            default:
                return "walk";
        }
    }

    private OverviewItemTransportCity(long id) {
        this();
        this.id = id;
    }

    public OverviewItemTransportCity(long id, int key, Pin start, Pin end) {
        this(id);
        this.key = key;
        // distance is still 0 on a new instance, so setEndpoints always measures the straight line
        // here. At 1500 m the category becomes 1 (public), while exactly 1000 m stays 0 (walk).
        this.setEndpoints(start, end);
        // Default category is walking, or public transit if the pins are over 1km apart
        if (distance > 1000)
            category = 1;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getKey() {
        return key;
    }
}
