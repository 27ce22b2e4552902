/*
 * Activity entry of an overview that keeps its own time slot, budget, note and category. Its
 * duration decides whether it counts as multi-day, which ItemMover uses to keep such activities
 * out of swaps and last in a day.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

public class OverviewItemActivity implements OverviewItem {
    private long id;
    private String name;
    private BigDecimal budget;
    private String note;

    /**
     * parentKey is what getKey and setKey read and write. It and the two flags marked transient
     * are skipped by serializers that honor that modifier.
     */
    public transient int parentKey;
    public transient boolean isNew;

    private transient boolean isSelected;

    public LocalTime startTime;

    public LocalTime endTime;

    public int category;

    public boolean isVirtual;

    public Duration duration;

    /**
     * startTime and endTime are seconds of the day, with -1 meaning none. duration is in
     * milliseconds, and budget is parsed as a decimal string, so a non-numeric value throws
     * NumberFormatException.
     */
    public OverviewItemActivity(long id, String name, int pinKey, String budget,
                                long duration, long startTime, long endTime,
                                String note, int category) {
        this.id = id;
        this.name = name;
        this.budget = new BigDecimal(budget);
        this.note = note;
        this.category = category;
        this.duration = Duration.ofMillis(duration);
        this.isNew = false;
        this.parentKey = pinKey;

        if(startTime == -1) {
            this.startTime = null;
        }
        else {
            // Keeps only hours and minutes: 34200 seconds gives 9 hours and 570 minutes, 570 % 60
            // is 30, so 09:30. A value of 86400 or more gives an hour of 24 or above, which
            // LocalTime.of rejects with DateTimeException.
            this.startTime = LocalTime.of((int) TimeUnit.SECONDS.toHours(startTime), (int) (TimeUnit.SECONDS.toMinutes(startTime) % TimeUnit.HOURS.toMinutes(1)));
        }

        if(endTime == -1) {
            this.endTime = null;
        }
        else {
            this.endTime = LocalTime.of((int) TimeUnit.SECONDS.toHours(endTime), (int) (TimeUnit.SECONDS.toMinutes(endTime) % TimeUnit.HOURS.toMinutes(1)));
        }
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getKey() {
        return parentKey;
    }

    @Override
    public void setKey(int newKey) {
        parentKey = newKey;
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
        this.name = newTitle;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    public boolean isMultiDay() {
        // Counts whole days, so 24 hours is multi-day and 23 hours 59 minutes is not.
        return duration.toDays() >= 1L;
    }

    @Override
    public OverviewItemActivity copy() {
        // Times go back through the constructor as seconds of the day, so the copy loses any
        // seconds and starts unselected. isNew and isVirtual are set afterwards because the
        // constructor sets isNew to false.
        int startTime = (this.startTime != null) ? this.startTime.toSecondOfDay() : -1;
        int endTime = (this.endTime != null) ? this.endTime.toSecondOfDay() : -1;
        OverviewItemActivity newActivity = new OverviewItemActivity(id, name, parentKey, budget.toString(),
                duration.toMillis(), startTime, endTime, note, category);
        newActivity.isNew = this.isNew;
        newActivity.isVirtual = this.isVirtual;
        return newActivity;
    }
}
