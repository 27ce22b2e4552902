/*
 * Marker entry in an overview list that shows a date, a section divider or a time rather than a
 * stop. Its dateTime is a position counted from epoch day 0, the first trip day, and startDate
 * anchors it to the calendar, with epoch day 0 meaning no anchor. DateBuilder moves that position
 * forward and builds the three kinds, each named through updateName. Its OverviewItem setters do
 * nothing and isSelected is always false, so ItemMover never selects one or swaps with one.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;

import util.StringUtils;

public class OverviewItemDate implements OverviewItem {
    private transient LocalDateTime dateTime;
    private transient LocalDate startDate;

    private String name;

    public transient boolean isTime;
    public transient boolean isSectionDivider;

    private OverviewItemDate(DateBuilder dateBuilder) {
        this.dateTime = dateBuilder.dateTime;
        this.isSectionDivider = dateBuilder.isSectionDivider;
        this.isTime = dateBuilder.isTime;
        this.startDate = dateBuilder.startDate;
        updateName("Day");
    }

    /**
     * dateTime is read as epoch seconds in UTC. startDate stays null here, and getDate and
     * updateName dereference it; copy sets it right after calling this.
     */
    public OverviewItemDate(String name, long dateTime) {
        this.name = name;
        this.dateTime = LocalDateTime.ofEpochSecond(dateTime, 0, ZoneOffset.UTC);
        this.isSectionDivider = true;
    }

    @Override
    public long getId() {
        return 0;
    }

    @Override
    public int getKey() {
        return 0;
    }

    @Override
    public void setKey(int newKey) {

    }

    @Override
    public LocalTime getStartTime() {
        return dateTime.toLocalTime();
    }

    @Override
    public void setStartTime(LocalTime startTime) {

    }

    @Override
    public LocalTime getEndTime() {
        return dateTime.toLocalTime();
    }

    @Override
    public void setEndTime(LocalTime endTime) {

    }

    @Override
    public Duration getDuration() {
        // Reports the day offset as a duration: a dateTime on epoch day 2 gives 2 days.
        return Duration.ofDays(dateTime.toLocalDate().toEpochDay());
    }

    @Override
    public void setDuration(Duration duration) {

    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void select() {

    }

    @Override
    public void deselect() {

    }

    @Override
    public BigDecimal getBudget() {
        return BigDecimal.ZERO;
    }

    @Override
    public void setBudget(BigDecimal budget) {

    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String newTitle) {
        this.name = newTitle;
    }

    /**
     * Time items show only the time. With a start date, the name is the calendar date, plus the
     * time unless it is midnight. Without one, the name is the prefix and a one-based day number:
     * epoch day 2 at midnight with prefix Day gives Day 3, and at 14:30 the formatted time is
     * appended.
     */
    public void updateName(String prefix) {
        if(isTime) {
            this.name = StringUtils.formatTime(dateTime.toLocalTime());
        }
        else if(startDate.toEpochDay() != 0L) {
            if(dateTime.toLocalTime().toSecondOfDay() == 0) {
                this.name = StringUtils.formatDate(startDate.plusDays(dateTime.toLocalDate().toEpochDay()));
            }
            else {
                this.name = StringUtils.formatDateTime(LocalDateTime.of(startDate.plusDays(dateTime.toLocalDate().toEpochDay()),
                        dateTime.toLocalTime()));
            }
        }
        else {
            // without a start date, name the item by its relative day number
            if (dateTime.toLocalTime().toSecondOfDay() == 0) {
                this.name = prefix + " " + (dateTime.toLocalDate().toEpochDay() + 1L);
            } else {
                this.name = prefix + " " + (dateTime.toLocalDate().toEpochDay() + 1L) + " " + StringUtils.formatTime(dateTime.toLocalTime());
            }
        }
    }

    @Override
    public String getNote() {
        return "";
    }

    @Override
    public void setNote(String note) {

    }

    public LocalDate getDate() {
        // Without a start date this returns epoch day 0 itself rather than an offset; otherwise it
        // returns the start date plus the day offset, so offset 2 gives two days after startDate.
        if(startDate.toEpochDay() == 0) {
            return startDate;
        }
        else {
            return startDate.plusDays(dateTime.toLocalDate().toEpochDay());
        }
    }

    @Override
    public OverviewItemDate copy() {
        // Round-trips dateTime through UTC epoch seconds, keeping it to the second; the name is
        // copied, not rebuilt.
        OverviewItemDate newItem = new OverviewItemDate(this.name, dateTime.toEpochSecond(ZoneOffset.UTC));
        newItem.startDate = this.startDate;
        newItem.isSectionDivider = this.isSectionDivider;
        newItem.isTime = this.isTime;
        return newItem;
    }

    /**
     * Mutable and reusable: each build call reads the current dateTime, so alternating addDays and
     * build calls yields consecutive markers.
     */
    public static class DateBuilder {
        private LocalDateTime dateTime;
        private LocalDate startDate;
        private boolean isTime;
        private boolean isSectionDivider;

        public DateBuilder(LocalDate startDate) {
            // Starts at epoch day 0, midnight, which updateName shows as day 1.
            dateTime = LocalDateTime.of(LocalDate.ofEpochDay(0L), LocalTime.of(0, 0));

            if(startDate == null) {
                // A null start date becomes epoch day 0, the value the item treats as having no
                // start date.
                this.startDate = LocalDate.ofEpochDay(0);
            }
            else {
                this.startDate = startDate;
            }
        }

        public DateBuilder addDays(long days) {
            dateTime = dateTime.plusDays(days);
            // Resets hour and minute to zero but keeps seconds, so seconds added earlier carry
            // over.
            dateTime = dateTime.withHour(0).withMinute(0);
            return this;
        }

        public DateBuilder setTimeOfDay(LocalTime timeOfDay) {
            // Rolls to the next day when the new time is earlier than the current one, so times
            // never run backward: at day 0, 22:00, setting 08:00 gives day 1, 08:00. The
            // comparison includes seconds, but only hour and minute are set.
            if(timeOfDay.isBefore(dateTime.toLocalTime())) {
                dateTime = dateTime.plusDays(1L);
            }
            dateTime = dateTime.withHour(timeOfDay.getHour()).withMinute(timeOfDay.getMinute());
            return this;
        }

        public DateBuilder addSeconds(long seconds) {
            dateTime = dateTime.plusSeconds(seconds);
            return this;
        }

        public DateBuilder withTime(LocalTime time) {
            // Sets hour and minute on the current day without any rollover.
            dateTime = dateTime.withHour(time.getHour()).withMinute(time.getMinute());
            return this;
        }

        public OverviewItemDate buildDate() {
            isSectionDivider = false;
            isTime = false;
            return new OverviewItemDate(this);
        }

        public OverviewItemDate buildSectionDivider() {
            isSectionDivider = true;
            isTime = false;
            // Dividers sit at midnight, so updateName gives them a date or day name without a
            // time.
            dateTime = dateTime.withHour(0).withMinute(0).withSecond(0);
            return new OverviewItemDate(this);
        }

        public OverviewItemDate buildTime() {
            isSectionDivider = false;
            // Time items are named by the time of day alone.
            isTime = true;
            return new OverviewItemDate(this);
        }
    }
}
