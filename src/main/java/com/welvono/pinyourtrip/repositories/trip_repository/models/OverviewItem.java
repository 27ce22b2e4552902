/*
 * Common contract for entries in a trip overview list, covering identity, key, a time slot with
 * duration, selection, budget, title, note and copying. ItemMover selects and retimes items
 * through it.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;

public interface OverviewItem {
    long getId();

    int getKey();

    void setKey(int newKey);

    LocalTime getStartTime();

    void setStartTime(LocalTime startTime);

    LocalTime getEndTime();

    void setEndTime(LocalTime endTime);

    Duration getDuration();

    void setDuration(Duration duration);

    boolean isSelected();

    void select();

    void deselect();

    BigDecimal getBudget();

    void setBudget(BigDecimal budget);

    String getTitle();

    void setTitle(String newName);

    String getNote();

    void setNote(String note);

    OverviewItem copy();
}
