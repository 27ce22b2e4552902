package app.itinerary;

import com.welvono.pinyourtrip.data.models.Pin;

import java.time.LocalTime;

import t9.d_2;
import x9.i_2;

public class TimedPin extends Pin {
    int index;
    LocalTime startTime;
    LocalTime endTime;

    public TimedPin(d_2 rec) {
        // The id must parse as an int. It is the index into the OpeningHours list.
        index = Integer.parseInt(rec.getId());
    }

    public void copyFrom(Pin p) {
        name = p.name;
        position = p.position;
        wikidata = p.wikidata;
    }

    public TimedPin(i_2 visit) {
        double start = visit.o();
        double end = visit.c();
        // times are in minutes; whole days are dropped
        int days = (int) start / 1440;
        // E.g. start 2010 and end 2070 give 09:30 and 10:30. The end loses the start's day count.
        startTime = LocalTime.ofSecondOfDay(Math.round((start * 60) - (days * 1440 * 60)));
        endTime = LocalTime.ofSecondOfDay(Math.round((end * 60) - (days * 1440 * 60)));
        index = Integer.parseInt(visit.t().getId());
    }
}
