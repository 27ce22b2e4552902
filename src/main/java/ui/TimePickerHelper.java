/*
 * Builds Material time pickers, with or without a title, that report the confirmed hour and minute
 * to a listener as a LocalTime. Both public methods share one builder setup and return the built
 * picker for the caller to show.
 */
package ui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.time.LocalTime;

public class TimePickerHelper {
    public interface TimeSelectedListener {
        void onTimeSelected(LocalTime time);
    }

    public static MaterialTimePicker showTimePicker(Context context,
                                            LocalTime time,
                                            TimeSelectedListener listener) {
        MaterialTimePicker picker = buildTimePicker(context, time).build();
        picker.addOnPositiveButtonClickListener(view -> onUntitledConfirm(picker, listener, view));
        return picker;
    }

    public static MaterialTimePicker showTitledTimePicker(Context context,
                                           String title,
                                           LocalTime time,
                                           TimeSelectedListener listener) {
        MaterialTimePicker.Builder buildParam = buildTimePicker(context, time);
        buildParam.setTitleText(title);
        MaterialTimePicker picker = buildParam.build();
        picker.addOnPositiveButtonClickListener(view -> onTitledConfirm(picker, listener, view));
        return picker;
    }

    private static MaterialTimePicker.Builder buildTimePicker(Context context, LocalTime time) {
        MaterialTimePicker.Builder builder = new MaterialTimePicker.Builder();
        // A null time leaves the picker's default hour and minute; seconds and nanoseconds of a
        // given time are dropped.
        if (time != null) {
            builder.setHour(time.getHour())
                    .setMinute(time.getMinute());
        }

        // The format is changed only when the device uses 24-hour time; otherwise the builder's
        // default applies.
        if (DateFormat.is24HourFormat(context)) {
            builder.setTimeFormat(1);
        }

        return builder;
    }

    private static void onTitledConfirm(MaterialTimePicker picker, TimeSelectedListener listener, View view) {
        // Hour and minute are read when the button is pressed, so the result reflects the final
        // dial position, e.g. 14 and 5 become 14:05.
        listener.onTimeSelected(LocalTime.of(picker.getHour(), picker.getMinute()));
    }

    private static void onUntitledConfirm(MaterialTimePicker picker, TimeSelectedListener listener, View view) {
        listener.onTimeSelected(LocalTime.of(picker.getHour(), picker.getMinute()));
    }
}
