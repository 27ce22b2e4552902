/*
 * A Pin carrying a visit duration and opening hours as openinghoursparser rules, turned into
 * jsprit TimeWindows in minutes counted from the first day. Day i covers minutes i*1440 up to
 * (i+1)*1440. There are two sources of hours: the field hours, a single rule built from the city
 * pin's own date and time window, which takes precedence; and rules, given through setRules.
 * timeRangesForDays repeats one window each day without a calendar. timeRangesFrom walks real
 * dates, and for rules it uses timesOn, which matches date ranges, weekday ranges and modifiers.
 */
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

import ch.poole.openinghoursparser.DateRange;
import ch.poole.openinghoursparser.DateWithOffset;
import ch.poole.openinghoursparser.Month;
import ch.poole.openinghoursparser.Rule;
import ch.poole.openinghoursparser.RuleModifier;
import ch.poole.openinghoursparser.TimeSpan;
import ch.poole.openinghoursparser.WeekDay;
import ch.poole.openinghoursparser.WeekDayRange;

import com.graphhopper.jsprit.core.problem.solution.route.activity.TimeWindow;

public class OpeningHours extends Pin {

    /**
     * Visit length in minutes; stays 0 for a pin built from a plain Pin.
     */
    private double duration = 0.0;
    /**
     * Replaced as a whole by setRules; when empty, only hours can give windows.
     */
    private List<Rule> rules = new ArrayList<>();

    // hours set directly on this pin
    private Rule hours = new Rule();

    OpeningHours(Pin p) {
        super(p);
    }

    OpeningHours(OverviewItemCityPin p, double visitDuration) {
        super(p);

        // the pin's own duration wins when it differs from the given one
        if (!p.getDuration().equals(Duration.ofMinutes((long) visitDuration))) {
            // visitDuration is truncated to whole minutes for the comparison. With 60.5, a
            // 60-minute pin compares equal and keeps 60.5; a 90-minute pin gives 90.
            this.duration = p.getDuration().toMinutes();
        } else {
            this.duration = visitDuration;
        }

        // LocalDate.MIN means the pin has no date. Only the day and month are kept. The month is
        // looked up as a parser Month constant from the first three letters of the java.time name,
        // e.g. JULY gives JUL.
        if (!p.date.equals(LocalDate.MIN)) {
            DateRange date = new DateRange();
            DateWithOffset monthDay = new DateWithOffset();
            monthDay.setDay(p.date.getDayOfMonth());
            monthDay.setMonth(Month.valueOf(p.date.getMonth().name().substring(0, 3)));
            date.setStartDate(monthDay);
            this.hours.setDates(Collections.singletonList(date));
        }

        if (p.timeWindow.first != null) {
            TimeSpan times = new TimeSpan();
            // Stored as minutes since midnight, e.g. 09:30 gives 570.
            times.setStart(p.timeWindow.first.toSecondOfDay() / 60);
            times.setEnd(p.timeWindow.second.toSecondOfDay() / 60);
            this.hours.setTimes(Collections.singletonList(times));
        }
    }

    /*
    Methods to get opening hours for a given date
     */

    private List<TimeSpan> matchRulesForDate(Rule r, LocalDate date) {
        // Adds r's times once for each weekday range of r that contains the date's weekday, so two
        // matching ranges add them twice. The result is empty when r has no days.
        List<TimeSpan> hours = new ArrayList<>();
        if (r.getDays() != null) {
            for (WeekDayRange dr : r.getDays()) {
                DayOfWeek start = parseDay(dr.getStartDay());
                DayOfWeek end;
                if (dr.getEndDay() != null)
                    end = parseDay(dr.getEndDay());
                else
                    end = parseDay(dr.getStartDay());
                // for ranges, just compare the values
                DayOfWeek day = date.getDayOfWeek();
                // E.g. Mo-Fr on a Wednesday: 1 <= 3 <= 5, so it matches.
                if (day.getValue() >= start.getValue() & day.getValue() <= end.getValue()) {
                    hours.addAll(timesOf(r));
                }
                // ranges that wrap past Sunday
                else if (start.getValue() > end.getValue() & (day.getValue() <= end.getValue() | day.getValue() >= start.getValue())) {
                    // E.g. Fr-Mo (5 to 1) matches Sunday (7 >= 5) and Monday (1 <= 1), but not
                    // Wednesday.
                    hours.addAll(timesOf(r));
                }
                // day is not matched, do not extend hours (assume 0 hours)
            }
        }
        return hours;
    }

    private List<TimeSpan> timesOf(Rule r) {
        // A rule with holidays set or without times gives no times for the day.
        if (r.getHolidays() != null || r.getTimes() == null) {
            return new ArrayList<>();
        }
        return r.getTimes();
    }

    // main loop determines what hours apply to the given day
    private List<TimeSpan> timesOn(LocalDate date) {
        // Rules are applied in list order. A 24/7 rule returns at once with a single full day and
        // drops any times already collected.
        List<TimeSpan> timesOnDate = new ArrayList<>();
        for (Rule r : rules) {
            // 24/7
            if (r.isTwentyfourseven()) {
                TimeSpan t = new TimeSpan();
                t.setStart(0);
                t.setEnd(24 * 60);
                timesOnDate.add(t);
                return timesOnDate;
            }
            // date ranges
            if (r.getDates() != null) {
                for (DateRange rd : r.getDates()) {
                    // Without a start month, the month of date is used.
                    int startMonth = date.getMonthValue();
                    if (rd.getStartDate().getMonth() != null) {
                        // The month is the 1-based position of its name in Month.nameValues().
                        startMonth = Month.nameValues().indexOf(rd.getStartDate().getMonth().toString()) + 1;
                    }
                    // A day of 0 or less means no day, so the range starts on the 1st.
                    int startDay = 1;
                    if (rd.getStartDate().getDay() > 0)
                        startDay = rd.getStartDate().getDay();

                    // The range is built in the year of the given date.
                    LocalDate start = LocalDate.of(date.getYear(), startMonth, startDay);
                    LocalDate end;
                    // Without an end, the range covers the start day, or the whole start month
                    // when no day is given.
                    if (rd.getEndDate() != null) {
                        int endMonth = startMonth;
                        if (rd.getEndDate().getMonth() != null)
                            endMonth = Month.nameValues().indexOf(rd.getEndDate().getMonth().toString()) + 1;
                        // a date before the start month lies in the range begun the year before
                        if (endMonth < startMonth && date.getMonthValue() < startMonth)
                            start = start.minusYears(1);
                        // E.g. a Nov-Feb range checked on 10 Jan: endMonth 2 is before startMonth
                        // 11, and January is too. Start becomes 1 Nov of the previous year, and
                        // the end falls in February of the following year, so of the date's own
                        // year.
                        int endYear = endMonth < startMonth ? start.getYear() + 1 : start.getYear();
                        // Without an end day the range runs to the last day of the end month, leap
                        // years included.
                        int endDay = YearMonth.of(endYear, endMonth).lengthOfMonth();
                        if (rd.getEndDate().getDay() > 0)
                            endDay = rd.getEndDate().getDay();
                        end = LocalDate.of(endYear, endMonth, endDay);
                    } else if (rd.getStartDate().getDay() > 0)
                        end = start;
                    else
                        end = LocalDate.of(date.getYear(), startMonth, YearMonth.of(start.getYear(), startMonth).lengthOfMonth());

                    // no hours if the date is outside the range
                    if (!date.isBefore(start) & !date.isAfter(end)) {
                        if (r.getModifier() != null && r.getModifier().getModifier() != null && r.getModifier().getModifier().equals(RuleModifier.Modifier.CLOSED) | r.getModifier().getModifier().equals(RuleModifier.Modifier.OFF)) {
                            // This also clears times from earlier rules. break only leaves this
                            // rule's date ranges, so later rules can still add times.
                            timesOnDate.clear();
                            break;
                        }
                        // Inside a matching date range, the rule's weekdays still filter the date.
                        if (r.getDays() != null)
                            timesOnDate.addAll(matchRulesForDate(r, date));
                        else if (r.getTimes() != null) {
                            timesOnDate.addAll(timesOf(r));
                        }
                    }
                }
            } else if (r.getDays() != null) {
                // Rules without dates apply on every date; a rule with days only reaches times
                // through matchRulesForDate.
                timesOnDate.addAll(matchRulesForDate(r, date));
            } else if (r.getTimes() != null) {
                timesOnDate.addAll(timesOf(r));
            }
        }

        return timesOnDate;
    }

    private DayOfWeek parseDay(WeekDay day) {
        // Maps the parser's two-letter day names; any other name falls back to Monday.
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
    public List<TimeWindow> timeRangesForDays(long nDays) {
        // E.g. hours 09:00-17:00 (540-1020) with nDays 2 give [540, 1020] and [1980, 2460].
        List<TimeWindow> result = new ArrayList<>();

        // uses only the hours set directly on this pin
        if (!hours.isEmpty()) {
            for (int i = 0; i < nDays; i++) {
                int offset = i * 1440;
                if (hours.getTimes() != null)
                    result.add(new TimeWindow(hours.getTimes().get(0).getStart() + offset, hours.getTimes().get(0).getEnd() + offset));
                else
                    result.add(new TimeWindow(offset, offset + 1440));
            }
            return result;
        }

        // no rules, no hours
        if (rules.isEmpty()) {
            return result;
        }

        // A 24/7 rule anywhere in the list opens every day for all 1440 minutes.
        for (Rule r : rules) {
            if (r.isTwentyfourseven()) {
                for (int i = 0; i < nDays; i++) {
                    int offset = i * 1440;
                    result.add(new TimeWindow(offset, offset + 1440));
                }
                return result;
            }
        }

        // choose shortest open period
        int shortestLength = Integer.MAX_VALUE;
        TimeSpan shortest = new TimeSpan();
        // E.g. 08:00-20:00 and 10:00-16:00: the 360-minute span wins and is used on every day.
        for (Rule r : rules) {
            if (r.getTimes() != null) {
                for (TimeSpan t : r.getTimes()) {
                    int length = t.getEnd() - t.getStart();
                    if (length < shortestLength) {
                        shortest = t;
                        shortestLength = length;
                    }
                }
            }
        }
        for (int i = 0; i < nDays; i++) {
            int offset = i * 1440;
            result.add((new TimeWindow(offset + shortest.getStart(), offset + shortest.getEnd())));
        }
        return result;
    }

    // has date info
    public List<TimeWindow> timeRangesFrom(long nDays, LocalDate startDate) {
        List<TimeWindow> result = new ArrayList<>();

        if (!hours.isEmpty()) {
            if (hours.getDates() != null) {
                DateWithOffset md = hours.getDates().get(0).getStartDate();
                int month = Month.nameValues().indexOf(md.getMonth().toString()) + 1;
                // The year comes from startDate, or the next year for a month before startDate's.
                LocalDate ld = LocalDate.of(month < startDate.getMonthValue() ? startDate.getYear() + 1 : startDate.getYear(), month, md.getDay());
                // only the day matching the pin's date gets a range
                for (int i = 0; i < nDays; i++) {
                    if (ld.equals(startDate.plusDays(i))) {
                        // the right day is found
                        if (hours.getTimes() != null) {
                            int offset = i * 1440;
                            result.add(new TimeWindow(offset + hours.getTimes().get(0).getStart(), offset + hours.getTimes().get(0).getEnd()));
                            break;
                        } else {
                            // no times set: the whole day
                            int offset = i * 1440;
                            result.add(new TimeWindow(offset, offset + 1440));
                            break;
                        }
                    }
                }
                return result;
            }
            // times without a date apply to every day
            for (int i = 0; i < nDays; i++) {
                int offset = i * 1440;
                // With times but no date, every day gets the same window, as in timeRangesForDays.
                result.add(new TimeWindow(offset + hours.getTimes().get(0).getStart(), offset + hours.getTimes().get(0).getEnd()));
            }
            return result;
        }

        // no rules, no hours
        if (rules.isEmpty()) {
            return result;
        }

        // the times of each day from the rules
        for (int i = 0; i < nDays; i++) {
            // This local list shadows the field. A day can give several windows, or none.
            List<TimeSpan> hours = timesOn(startDate.plusDays(i));
            for (TimeSpan t : hours) {
                int offset = i * 1440;
                result.add((new TimeWindow(offset + t.getStart(), offset + t.getEnd())));
            }
        }

        // If no day has any hours, the result is a single window at Double.MAX_VALUE, unlike the
        // empty list returned when there are no rules.
        if (result.isEmpty())
            result.add((new TimeWindow(Double.MAX_VALUE, Double.MAX_VALUE)));

        return result;
    }

    public double getDuration() {
        return duration;
    }

    public boolean hasHours() {
        // True only when the city pin constructor set a date or a time window.
        return !hours.isEmpty();
    }

    public void setRules(List<Rule> rules) {
        // The given list is stored as it is.
        this.rules = rules;
    }
}
