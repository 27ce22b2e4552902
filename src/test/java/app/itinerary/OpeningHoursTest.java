/*
 * OpeningHours turns parsed opening-hours rules, or a pin's own date and time window, into jsprit
 * TimeWindows. Values are minutes counted from midnight of the start day, over the given number of
 * days. Days without opening time add no window, and a span with no open time at all yields one
 * window placed at Double.MAX_VALUE.
 */
package app.itinerary;

import static org.junit.Assert.assertEquals;

import ch.poole.openinghoursparser.OpeningHoursParser;
import com.graphhopper.jsprit.core.problem.solution.route.activity.TimeWindow;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import util.Pair;

public class OpeningHoursTest {

    private static OpeningHours withRules(String openingHours) throws Exception {
        OpeningHours oh = new OpeningHours(new Pin());
        // The rules come from the OpeningHoursParser library and replace whatever the empty Pin
        // gave.
        oh.setRules(new OpeningHoursParser(new ByteArrayInputStream(openingHours.getBytes())).rules(false));
        return oh;
    }

    /**
     * Reads the arguments as start, end pairs, so an odd count would overrun the array.
     */
    private static List<TimeWindow> windows(double... startEnd) {
        List<TimeWindow> list = new java.util.ArrayList<>();
        for (int i = 0; i < startEnd.length; i += 2) {
            list.add(new TimeWindow(startEnd[i], startEnd[i + 1]));
        }
        return list;
    }

    @Test
    public void openingHoursBecomeTimeWindowsPerDay() throws Exception {
        // The start day is a Friday; Sunday has no rule, so it adds no window.
        OpeningHours oh = withRules("Mo-Fr 09:00-17:00; Sa 10:00-12:00");

        // Friday, Saturday, Sunday: minutes counted from Friday's midnight
        assertEquals(windows(540, 1020, 1440 + 600, 1440 + 720),
                oh.timeRangesFrom(3, LocalDate.of(2024, 3, 8)));
    }

    @Test
    public void hoursThatNeverOpenGiveOneUnreachableWindow() throws Exception {
        // The single day asked for is the closed date, so no time is open and a single window far
        // beyond any plan is returned instead of an empty list.
        OpeningHours oh = withRules("Mo-Su 10:00-18:00; Dec 25 off");

        assertEquals(windows(Double.MAX_VALUE, Double.MAX_VALUE),
                oh.timeRangesFrom(1, LocalDate.of(2024, 12, 25)));
    }

    @Test
    public void dayOffWrappedMonthsAndSingleDatesApplyToTheirOwnDays() throws Exception {
        // Saturday open, Sunday off
        assertEquals(windows(600, 1080),
                withRules("Mo-Sa 10:00-18:00; Su off").timeRangesFrom(2, LocalDate.of(2024, 3, 9)));
        // a range over the new year holds in January
        assertEquals(windows(600, 960),
                withRules("Nov-Feb 10:00-16:00").timeRangesFrom(1, LocalDate.of(2024, 1, 15)));
        // a single closed date leaves the next day open
        assertEquals(windows(600, 1080),
                withRules("Mo-Su 10:00-18:00; Dec 25 off").timeRangesFrom(1, LocalDate.of(2024, 12, 26)));
    }

    @Test
    public void pinDateAndTimeWindowApplyOnlyOnThatDay() {
        OverviewItemCityPin pin = new OverviewItemCityPin();
        // The start day below is a Friday, so this Saturday date is day index 1.
        pin.date = LocalDate.of(2024, 3, 9);
        pin.timeWindow = new Pair<>(LocalTime.of(9, 30), LocalTime.of(11, 0));
        pin.setDuration(Duration.ofMinutes(90));

        OpeningHours oh = new OpeningHours(pin, 60);

        // Trace: 1440 + 9:30 (570) = 2010 to 1440 + 11:00 (660) = 2100, with no window on the
        // Friday or Sunday.
        assertEquals(windows(1440 + 570, 1440 + 660), oh.timeRangesFrom(3, LocalDate.of(2024, 3, 8)));
        // the pin's own duration wins over the given one
        assertEquals(90.0, oh.getDuration(), 0.0);
    }
}
