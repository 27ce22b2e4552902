/*
 * Turns solved visits, grouped under names such as "Day 1" and "Country", into lists of pins.
 * buildDays fills each pin's name, position and wikidata from the OpeningHours list at the pin's
 * index and derives each day's start time from dayMinutes. buildCountryPins does the same for the
 * "Country" group.
 */
package app.itinerary;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Itinerary {

    private Map<String, List<TimedPin>> pinsByGroup;
    private Map<String, Double> dayMinutes;

    public List<LocalTime> startTimes;
    public TimedPin startPin;
    public TimedPin endPin;
    public List<TimedPin> extraPins = new ArrayList<>();

    public Itinerary(Map<String, List<TimedPin>> pinsByGroup, Map<String, Double> dayMinutes) {
        this.dayMinutes = dayMinutes;
        this.startTimes = new ArrayList<>();
        this.pinsByGroup = pinsByGroup;
    }

    /**
     * Returns nDays lists. A day without a group gets an empty list and a null start time, so
     * startTimes stays aligned by index with the result.
     */
    public List<List<TimedPin>> buildDays(long nDays, List<OpeningHours> pins) {
        List<List<TimedPin>> places = new ArrayList<>();
        for (int i = 0; i < nDays; i++) {
            places.add(new ArrayList<>());
        }

        for (int i = 0; i < places.size(); i++) {
            if (pinsByGroup.containsKey("Day " + (i + 1))) {
                List<TimedPin> dayPins = pinsByGroup.get("Day " + (i + 1));
                for (TimedPin p : dayPins) {
                    p.copyFrom(pins.get(p.index));
                }
                places.set(i, new ArrayList<>(dayPins));
                // start of the day in minutes, reduced to the time of day
                double top = dayMinutes.get("Day " + (i + 1));
                // The value is minutes from the start of the first day. E.g. 3000 gives 2 whole
                // days, leaving 3000 - 2880 = 120 minutes, i.e. 02:00.
                int days = (int) (top / 1440);
                startTimes.add(LocalTime.ofSecondOfDay(Math.round((top * 60) - (days * 1440 * 60))));
            } else {
                places.set(i, new ArrayList<>());
                startTimes.add(null);
            }
        }

        // Extra pins have no scheduled time; their times are cleared and they are added to the
        // last day.
        for (TimedPin p : extraPins) {
            p.copyFrom(pins.get(p.index));
            p.startTime = null;
            p.endTime = null;
        }
        places.get(places.size() - 1).addAll(extraPins);

        return places;
    }

    public List<TimedPin> buildCountryPins(List<OpeningHours> pins) {
        List<TimedPin> listCountryPins = new ArrayList<>();
        for (TimedPin p : pinsByGroup.get("Country")) {
            p.copyFrom(pins.get(p.index));
            listCountryPins.add(p);
        }
        return listCountryPins;
    }
}
