/*
 * Builds Material date pickers, one for a date range and one for a single date, and turns the
 * picker's millisecond selections back into LocalDate values for a listener. Each method sets a
 * full-screen theme, installs a validator that decides which days can be chosen, optionally
 * preselects a suggestion, and attaches a positive-button listener. Days cross that boundary as
 * UTC-midnight epoch milliseconds in both directions, so a LocalDate and its millisecond form
 * round-trip exactly. Neither method displays anything; the caller shows the returned picker.
 */
package ui;

import android.os.Parcel;

import androidx.core.util.Pair;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.welvono.pinyourtrip.R;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

public class DatePickerHelper {
    /**
     * Receives the confirmed range as calendar dates, with no time or zone attached.
     */
    public interface DateRangeListener {
        void onDateRangeSelected(LocalDate startDate, LocalDate endDate);
    }

    public interface SingleDateListener {
        void onDateSelected(LocalDate date);
    }

    /**
     * startSuggestion must be non-null because it is dereferenced unconditionally; endSuggestion
     * is read only when the start passes the check below.
     */
    public static MaterialDatePicker<Pair<Long, Long>> showDateRangePicker(LocalDate startSuggestion,
                                                                          LocalDate endSuggestion,
                                                                          DateRangeListener listener) {
        MaterialDatePicker.Builder<Pair<Long, Long>> builder = MaterialDatePicker.Builder.dateRangePicker()
                .setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen)
                .setCalendarConstraints(new CalendarConstraints.Builder()
                        .setValidator(new CalendarConstraints.DateValidator() {
                            @Override
                            public boolean isValid(long date) {
                                // Recomputed on every call, so the lower bound moves forward if
                                // the picker stays open past midnight. Today's local date is read
                                // and its midnight taken as UTC, matching the millisecond form the
                                // picker passes in: with today N days after the epoch, days below
                                // N × 86,400,000 are disabled and today itself stays selectable.
                                LocalDateTime dateTime = LocalDate.now().atStartOfDay();
                                return date >= (dateTime.atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli());
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        })
                        .setOpenAt(LocalDateTime.now().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli())
                        .build());
        // A start at epoch day 0, or one already before today, is not preselected and the picker
        // opens with no selection; otherwise both ends are converted to UTC-midnight milliseconds.
        if (startSuggestion.toEpochDay() != 0 && !startSuggestion.isBefore(LocalDate.now())) {
            builder.setSelection(new Pair<>(
                    startSuggestion.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli(),
                    endSuggestion.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli()));
        }
        final MaterialDatePicker<Pair<Long, Long>> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(Pair<Long, Long> selection) {
                // Each end of the selection is mapped back through UTC, undoing the conversion
                // used for the suggestion, so the listener gets the same calendar days that were
                // tapped.
                LocalDate startDate = Instant.ofEpochMilli(selection.first).atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toLocalDate();
                LocalDate endDate = Instant.ofEpochMilli(selection.second).atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toLocalDate();

                listener.onDateRangeSelected(startDate, endDate);
            }
        });
        return picker;
    }

    public static MaterialDatePicker<Long> showDatePicker(LocalDate validBegin,
                                                          LocalDate validEnd, LocalDate suggestion,
                                                          SingleDateListener listener) {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker()
                .setTheme(R.style.ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen)
                .setCalendarConstraints(new CalendarConstraints.Builder()
                        .setValidator(new CalendarConstraints.DateValidator() {
                            @Override
                            public boolean isValid(long date) {
                                // Both bounds are recomputed per call and are inclusive: with
                                // validBegin at epoch day 10 and validEnd at day 12, values from
                                // 864,000,000 through 1,036,800,000 are enabled, which is three
                                // days.
                                long start = validBegin.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli();
                                long end = validEnd.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli();
                                return date >= start && date <= end;
                            }

                            @Override
                            public int describeContents() {
                                return 0;
                            }

                            @Override
                            public void writeToParcel(Parcel dest, int flags) {

                            }
                        })
                        .setOpenAt(validBegin.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli())
                        .build());
        // LocalDate.MIN is excluded as well as null, since its epoch milliseconds do not fit in a
        // long and toEpochMilli would throw.
        if (suggestion != null && !suggestion.equals(LocalDate.MIN)) {
            builder.setSelection(suggestion.atStartOfDay().atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toInstant().toEpochMilli());
        }

        final MaterialDatePicker<Long> picker = builder.build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selection) {
                LocalDate pickedDate = Instant.ofEpochMilli(selection).atZone(ZoneId.ofOffset("UTC", ZoneOffset.UTC)).toLocalDate();
                listener.onDateSelected(pickedDate);
            }
        });
        return picker;
    }
}
