/*
 * Models a travel leg in the overview list, holding a name, budget, note, duration, optional start
 * and end times and a numeric transport category. The eight-argument constructor takes flat
 * values: budget as text, duration in milliseconds, and times as seconds of the day with -1
 * meaning none. copy rebuilds an item through that constructor, then reattaches the transient
 * endpoint and header fields. getKey reports the parentKey it was given, and the selection methods
 * do nothing.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

public class OverviewItemTransport implements OverviewItem {
    public long id;
    /**
     * Transient, so serialization skips these. getKey and setKey read and write parentKey rather
     * than a key of its own.
     */
    public transient int parentKey;
    public transient Pin start;
    public transient Pin destination;
    public transient boolean isHeader;
    public Pin location;

    public String name = "Transport";
    private BigDecimal budget = BigDecimal.ZERO;
    private String note = "";
    public Duration duration = Duration.ofMillis(0);

    public LocalTime startTime = null;
    public LocalTime endTime = null;

    public int category = 0; // 0 = bus, 1 = train, 2 = plane, 3 = car, 4 = motorbike, 5 = hitchhike, 6 = ferry, 7 = bike, 8 = walk

    public OverviewItemTransport() {
    }

    @Override
    public void setDuration(Duration duration) {
        if (!duration.isNegative())
            this.duration = duration;
    }

    @Override
    public OverviewItemTransport copy() {
        // -1 stands for a missing time, and the constructor turns it back into null. Seconds
        // within the minute are dropped: 09:30:45 is 34245 seconds, which becomes 9 hours and 570
        // % 60 = 30 minutes, so 09:30.
        int startSeconds = startTime != null? startTime.toSecondOfDay(): -1;
        int endSeconds = endTime != null? endTime.toSecondOfDay(): -1;
        // The budget passes through its text form, and new BigDecimal(String) gives back the same
        // value and scale.
        OverviewItemTransport copiedItem = new OverviewItemTransport(this.id, this.name, budget.toString(),
                this.duration.toMillis(), this.note, this.category,
                startSeconds, endSeconds);
        copiedItem.parentKey = parentKey;
        copiedItem.location = location;
        copiedItem.start = start;
        copiedItem.destination = destination;
        copiedItem.isHeader = isHeader;
        return copiedItem;
    }

    /**
     * Copies only the travel details. id, name, note, location, parentKey and isHeader keep their
     * own values.
     */
    public void copyFrom(OverviewItemTransport source) {
        this.budget = source.budget;
        this.category = source.category;
        this.duration = source.duration;
        this.startTime = source.startTime;
        this.endTime = source.endTime;
        this.start = source.start;
        this.destination = source.destination;
    }

    public OverviewItemTransport(long id) {
        this();
        this.id = id;
    }

    public OverviewItemTransport(long id, String name) {
        this(id);
        this.name = name;
    }

    public OverviewItemTransport(long id, String name, String budget, long duration, String note,
                                 int category, long startTime, long endTime) {
        this(id, name);
        this.budget = new BigDecimal(budget);
        this.note = note;
        this.category = category;
        this.duration = Duration.ofMillis(duration);
        if(startTime == -1) this.startTime = null;
        else {
            // The hour is the whole seconds divided by 3600, and the minute is the total minutes
            // modulo 60. An hour of 24 or more makes LocalTime.of throw DateTimeException, so the
            // input must stay below 86400.
            this.startTime = LocalTime.of((int) TimeUnit.SECONDS.toHours(startTime),
                    (int) (TimeUnit.SECONDS.toMinutes(startTime) % TimeUnit.HOURS.toMinutes(1)));
        }
        if(endTime == -1) this.endTime = null;
        else {
            this.endTime = LocalTime.of((int) TimeUnit.SECONDS.toHours(endTime),
                    (int) (TimeUnit.SECONDS.toMinutes(endTime) % TimeUnit.HOURS.toMinutes(1)));
        }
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
    public void select() {
    }
    @Override
    public void deselect() {
    }
    @Override
    public boolean isSelected() {
        // Selection is not tracked for transport items, which is why select and deselect above are
        // empty.
        return false;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getNote() {
        return note;
    }

    public String getCategoryName() {
        // Code 2 is named "airplane". Code 0, and any code outside 1 to 8, falls through to "bus".
        switch (category) {
            case 1:
                return "train";
            case 2:
                return "airplane";
            case 3:
                return "car";
            case 4:
                return "motorbike";
            case 5:
                return "hitchhike";
            case 6:
                return "ferry";
            case 7:
                return "bike";
            case 8:
                return "walk";
            default:
                return "bus";
        }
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
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String title) {
        name = title;
    }

    @Override
    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    @Override
    public int getKey() {
        return parentKey;
    }

    @Override
    public void setKey(int key) {
        this.parentKey = key;
    }
}
