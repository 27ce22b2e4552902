package app.overview3;

import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import util.Pair;

/**
 * The day plan of one city: its places, the transport times around it and the default visit
 * times. expanded and slotKey belong to the screen, the rest is built from the city.
 */
public class SlotSchedule {
    public OverviewItemCityPin accommodationPin;
    public List<OverviewItemCityPin> pins = new ArrayList<>();
    public LocalTime firstTransportEnd, secondTransportStart;
    public LocalDate startDate, endDate;
    public Duration pinDuration;
    public int defaultTimeAtSites;
    public List<Pair<Double, Double>> defaultStartAndEndTime;

    public boolean expanded;
    public long slotKey;

    /**
     * Carries only what the screen set (expanded and slotKey) to `to`, and returns `to`.
     */
    public SlotSchedule copyScheduleTo(SlotSchedule to) {
        to.expanded = this.expanded;
        to.slotKey = this.slotKey;
        return to;
    }
}
