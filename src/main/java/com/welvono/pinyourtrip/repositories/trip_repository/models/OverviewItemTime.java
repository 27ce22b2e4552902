/*
 * Marks a single time of day in the overview list, with a title and a duration. Start time and end
 * time read and write the same field. Budget is always zero, the note is always empty and the id
 * is always 0.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;

public class OverviewItemTime implements OverviewItem {

    private String title = "";
    private Duration duration = Duration.ZERO;
    private LocalTime time;
    private boolean selected;

    private int key;

    public OverviewItemTime(LocalTime time, int key) {
        this.time = time;
        this.key = key;
    }

    @Override
    public OverviewItem copy() {
        // The copy keeps time, key, title and duration, but starts unselected.
        OverviewItemTime simpleItem = new OverviewItemTime(time, key);
        simpleItem.title = title;
        simpleItem.duration = duration;
        return simpleItem;
    }

    @Override
    public void setDuration(Duration duration) {
        // Unlike the other overview items, this stores a negative duration as given.
        this.duration = duration;
    }

    @Override
    public Duration getDuration() {
        return duration;
    }

    @Override
    public void select() {
        selected = true;
    }
    @Override
    public void deselect() {
        selected = false;
    }
    /**
     * Reports the state set by select and deselect, whereas isSelected always returns false.
     */
    public boolean isChosen() {
        return selected;
    }

    @Override
    public void setNote(String note) {
        // not needed
    }

    @Override
    public String getNote() {
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public LocalTime getStartTime() {
        return time;
    }

    @Override
    public void setStartTime(LocalTime time) {
        this.time = time;
    }

    @Override
    public LocalTime getEndTime() {
        return time;
    }

    @Override
    public void setEndTime(LocalTime endTime) {
        time = endTime;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setBudget(BigDecimal budget) {
        // Budgets are ignored, and getBudget always returns zero.
        return;
    }

    @Override
    public BigDecimal getBudget() {
        return BigDecimal.ZERO;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }
}
