/*
 * Callback that receives a start time, an end time and a timeToNext duration.
 */
package app.budget;

import java.time.Duration;
import java.time.LocalTime;

public interface TimeRangeCallback {
    void onTimeRangeSelected(LocalTime startTime,
                             LocalTime endTime,
                             Duration timeToNext);
}
