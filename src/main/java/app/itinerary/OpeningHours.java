package app.itinerary;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m1.a_2;
import m1.b_2;
import m1.g_2;
import m1.n_2;
import m1.o_2;
import m1.q_2;
import m1.w_2;
import m1.x_2;

import x9.m_2;

/**
 * A pin with its visit duration and opening hours, turned into ranges in minutes counted from the
 * first day's midnight, so day i spans i*1440 to i*1440+1440.
 */
public class OpeningHours extends Pin {

    private double duration = 0.0;
    private List<n_2> rules = new ArrayList<>();

    // hours set directly on this pin
    private n_2 hours = new n_2();

    OpeningHours(Pin p) {
        super(p);
    }

    OpeningHours(OverviewItemCityPin p, double visitDuration) {
        super(p);

        // the pin's own duration wins when it differs from the given one
        if (!p.getVisitDuration().equals(Duration.ofMinutes((long) visitDuration))) {
            // The cast drops fractions, so a given 45.7 still equals a pin duration of 45 minutes
            // and 45.7 is kept.
            this.duration = p.getVisitDuration().toMinutes();
        } else {
            this.duration = visitDuration;
        }

        // LocalDate.MIN means the pin has no date.
        if (!p.date.equals(LocalDate.MIN)) {
            a_2 date = new a_2();
            b_2 monthDay = new b_2();
            monthDay.g(p.date.getDayOfMonth());
            // valueOf gets the first three letters of the month name, e.g. MARCH gives "MAR".
            monthDay.i(g_2.valueOf(p.date.getMonth().name().substring(0, 3)));
            date.e(monthDay);
            this.hours.j(Collections.singletonList(date));
        }

        if (p.timeWindow.a != null) {
            q_2 times = new q_2();
            // Minutes since midnight, e.g. 09:30 gives 34200 / 60 = 570.
            times.e(p.timeWindow.a.toSecondOfDay() / 60);
            times.d(p.timeWindow.b.toSecondOfDay() / 60);
            this.hours.k(Collections.singletonList(times));
        }
    }

    /*
    Methods to get opening hours for a given date
     */

    private List<q_2> matchRulesForDate(n_2 r, LocalDate date) {
        // The rule's times are added once for each weekday range that matches, so two overlapping
        // ranges add them twice.
        List<q_2> hours = new ArrayList<>();
        if (r.c() != null) {
            for (x_2 dr : r.c()) {
                DayOfWeek start = parseDay(dr.e());
                DayOfWeek end;
                if (dr.c() != null)
                    end = parseDay(dr.c());
                else
                    end = parseDay(dr.e());
                // for ranges, just compare the values
                DayOfWeek day = date.getDayOfWeek();
                // Monday is 1 and Sunday 7. A range like Fr-Mo has start 5 above end 1, and the
                // next branch matches Sunday (7 >= 5) but not Wednesday (3).
                if (day.getValue() >= start.getValue() & day.getValue() <= end.getValue()) {
                    hours.addAll(timesOf(r));
                }
                // ranges that wrap past Sunday
                else if (start.getValue() > end.getValue() & (day.getValue() <= end.getValue() | day.getValue() >= start.getValue())) {
                    hours.addAll(timesOf(r));
                }
                // day is not matched, do not extend hours (assume 0 hours)
            }
        }
        return hours;
    }

    private List<q_2> timesOf(n_2 r) {
        // A rule with r.d() set gives no times for the day.
        if (r.d() != null) {
            return new ArrayList<>();
        }
        return r.f();
    }

    // main loop determines what hours apply to the given day
    private List<q_2> timesOn(LocalDate date) {
        List<q_2> timesOnDate = new ArrayList<>();
        // Rules are read in order. A 24/7 rule returns at once and drops times gathered from
        // earlier rules.
        for (n_2 r : rules) {
            // 24/7
            if (r.h()) {
                q_2 t = new q_2();
                t.e(0);
                t.d(24 * 60);
                timesOnDate.add(t);
                return timesOnDate;
            }
            // date ranges
            if (r.b() != null) {
                for (a_2 rd : r.b()) {
                    // Without a start month, the month of the system clock is used, not the month
                    // of date.
                    int startMonth = LocalDate.now().getMonthValue();
                    if (rd.d().c() != null) {
                        // The month is the 1-based position of its name in g_2.e().
                        startMonth = g_2.e().indexOf(rd.d().c().toString()) + 1;
                    }
                    int startDay = 1;
                    if (rd.d().b() > 0)
                        startDay = rd.d().b();

                    LocalDate start = LocalDate.of(date.getYear(), startMonth, startDay);
                    LocalDate end;
                    // Without an end, the range covers the rest of the start month.
                    if (rd.c() != null) {
                        int endMonth = startMonth;
                        if (rd.c().c() != null)
                            endMonth = g_2.e().indexOf(rd.c().c().toString()) + 1;
                        // The end day defaults to the last day of the month, e.g. February 2024
                        // gives 29.
                        int endDay = YearMonth.of(start.getYear(), endMonth).lengthOfMonth();
                        if (rd.c().b() > 0)
                            endDay = rd.c().b();
                        // An end month before the start month runs into the next year, e.g.
                        // Nov-Feb read for 2023 gives 2023-11-01 to 2024-02-29.
                        if (endMonth < startMonth)
                            end = LocalDate.of(date.getYear() + 1, endMonth, endDay);
                        else
                            end = LocalDate.of(date.getYear(), endMonth, endDay);
                    } else
                        end = LocalDate.of(date.getYear(), startMonth, YearMonth.of(start.getYear(), startMonth).lengthOfMonth());

                    // no hours if the date is outside the range
                    if (!date.isBefore(start) & !date.isAfter(end)) {
                        // A closed or off rule clears all times gathered so far and stops this
                        // rule's ranges. Later rules still add times.
                        if (r.e() != null && r.e().b() != null && r.e().b().equals(o_2.a_2.CLOSED) | r.e().b().equals(o_2.a_2.OFF)) {
                            timesOnDate.clear();
                            break;
                        }
                        if (r.c() != null)
                            timesOnDate.addAll(matchRulesForDate(r, date));
                        else if (r.f() != null) {
                            timesOnDate.addAll(timesOf(r));
                        }
                    }
                }
            } else if (r.c() != null) {
                // Rules without date ranges apply to every date.
                timesOnDate.addAll(matchRulesForDate(r, date));
            } else if (r.f() != null) {
                timesOnDate.addAll(timesOf(r));
            }
        }

        return timesOnDate;
    }

    /**
     * Takes two-letter day names; any other value counts as Monday.
     */
    private DayOfWeek parseDay(w_2 day) {
        switch (day.toString()) {
            case "Mo":
                return DayOfWeek.MONDAY;
            case "Tu":
                return DayOfWeek.TUESDAY;
            case "We":
                return DayOfWeek.WEDNESDAY;
            case "Th":
                return DayOfWeek.THURSDAY;
            case "Fr":
                return DayOfWeek.FRIDAY;
            case "Sa":
                return DayOfWeek.SATURDAY;
            case "Su":
                return DayOfWeek.SUNDAY;
            default:
                return DayOfWeek.MONDAY;
        }
    }

    // no day info
    public List<m_2> timeRangesForDays(long nDays) {
        // Gives the same range for every day, since no date is known to pick rules.
        List<m_2> result = new ArrayList<>();

        // uses only the hours set directly on this pin
        if (!hours.g()) {
            // Hours set on the pin win over rules; only their first time range is used, e.g.
            // 570-1020 on day 2 gives 3450-3900.
            for (int i = 0; i < nDays; i++) {
                int offset = i * 1440;
                result.add(new m_2(hours.f().get(0).c() + offset, hours.f().get(0).b() + offset));
            }
            return result;
        }

        // no rules, no hours
        if (rules.isEmpty()) {
            return result;
        }

        // Any 24/7 rule makes every day fully open.
        for (n_2 r : rules) {
            if (r.h()) {
                for (int i = 0; i < nDays; i++) {
                    int offset = i * 1440;
                    result.add(new m_2(offset, offset + 1440));
                }
                return result;
            }
        }

        // choose shortest open period
        int shortestLength = Integer.MAX_VALUE;
        q_2 shortest = new q_2();
        for (n_2 r : rules) {
            if (r.f() != null) {
                for (q_2 t : r.f()) {
                    // On equal lengths the first range found is kept.
                    int length = t.b() - t.c();
                    if (length < shortestLength) {
                        shortest = t;
                        shortestLength = length;
                    }
                }
            }
        }
        for (int i = 0; i < nDays; i++) {
            int offset = i * 1440;
            result.add((new m_2(offset + shortest.c(), offset + shortest.b())));
        }
        return result;
    }

    // has date info
    public List<m_2> timeRangesFrom(long nDays, LocalDate startDate) {
        // Ranges for nDays from startDate, in minutes from startDate's midnight.
        List<m_2> result = new ArrayList<>();

        if (!hours.g()) {
            if (hours.b() != null) {
                // Only the pin's first date and first time range are used.
                b_2 md = hours.b().get(0).d();
                int month = g_2.e().indexOf(md.c().toString()) + 1;
                // The year comes from startDate, so a pin date earlier in the year than startDate
                // never matches.
                LocalDate ld = LocalDate.of(startDate.getYear(), month, md.b());
                // only the day matching the pin's date gets a range
                for (int i = 0; i < nDays; i++) {
                    if (ld.equals(startDate.plusDays(i))) {
                        // the right day is found
                        if (hours.f() != null) {
                            int offset = i * 1440;
                            result.add(new m_2(offset + hours.f().get(0).c(), offset + hours.f().get(0).b()));
                            break;
                        } else {
                            // no times set: the whole day
                            int offset = i * 1440;
                            result.add(new m_2(offset, offset + 1440));
                            break;
                        }
                    }
                }
                // At most one range. The list is empty when the pin's date falls outside the days.
                return result;
            }
            // times without a date apply to every day
            for (int i = 0; i < nDays; i++) {
                int offset = i * 1440;
                result.add(new m_2(offset + hours.f().get(0).c(), offset + hours.f().get(0).b()));
            }
            return result;
        }

        // no rules, no hours
        if (rules.isEmpty()) {
            return result;
        }

        // the times of each day from the rules
        for (int i = 0; i < nDays; i++) {
            // This local list hides the field of the same name.
            List<q_2> hours = timesOn(startDate.plusDays(i));
            for (q_2 t : hours) {
                int offset = i * 1440;
                result.add((new m_2(offset + t.c(), offset + t.b())));
            }
        }

        // Rules that give no time on any day yield one range with both ends at Double.MAX_VALUE
        // instead of an empty list.
        if (result.isEmpty())
            result.add((new m_2(Double.MAX_VALUE, Double.MAX_VALUE)));

        return result;
    }

    public double getDuration() {
        return duration;
    }

    public boolean hasHours() {
        // Same test as the branches above that use the pin's own hours.
        return !hours.g();
    }

    /**
     * The list is kept, not copied.
     */
    public void setRules(List<n_2> rules) {
        this.rules = rules;
    }
}
