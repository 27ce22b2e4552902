package app.itinerary;

import com.welvono.pinyourtrip.data.models.Pin;

import java.time.LocalTime;

import com.graphhopper.jsprit.core.problem.job.Job;
import com.graphhopper.jsprit.core.problem.solution.route.activity.PickupService;

public class TimedPin extends Pin {
    int index;
    LocalTime startTime;
    LocalTime endTime;

    public TimedPin(Job rec) {
        // The id must parse as an int. It is the index into the OpeningHours list.
        index = Integer.parseInt(rec.getId());
    }

    public void copyFrom(Pin p) {
        name = p.name;
        position = p.position;
        wikidata = p.wikidata;
    }

    public TimedPin(PickupService visit) {
        double start = visit.getArrTime();
        double end = visit.getEndTime();
        // times are in minutes; whole days are dropped
        int days = (int) start / 1440;
        // E.g. start 2010 and end 2070 give 09:30 and 10:30. The end drops its own whole days.
        startTime = LocalTime.ofSecondOfDay(Math.round((start * 60) - (days * 1440 * 60)));
        endTime = LocalTime.ofSecondOfDay(Math.round(end * 60) % (1440 * 60));
        index = Integer.parseInt(visit.getJob().getId());
    }
}
