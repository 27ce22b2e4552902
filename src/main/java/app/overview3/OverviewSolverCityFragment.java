/*
 * Lets the user set up the route solver for a city trip in a screen that hides the app's bottom
 * navigation while open and restores it on exit. Each picker, radio group, slider and button
 * writes its value into the shared OverviewViewModel. The view model's state then flows back
 * through the observer, which calls updateRowVisibility, bindOverview, showNote, bindTimeWindows
 * and bindPins in that order. A bottom sheet edits one selected pin, whose id is kept as the view
 * model's slot key and cleared whenever the sheet hides. Nights and per-pin durations come back
 * from dialogs through onValueSet and onDurationSet.
 */
package app.overview3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.view.accommodation.AccommodationActivity;

import app.overview2.OverviewViewModel;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import app.databinding.FilterSheetBinding;
import app.databinding.ItemAutocompleteRowBinding;
import app.databinding.TextFieldBinding;

import ui.DatePickerHelper;
import ui.TimePickerHelper;

import app.budget.DurationCallback;
import app.budget.DurationPickerDialog;
import app.budget.IntegerCallback;
import app.budget.NumberPickerDialog;

import util.DimensionUtils;
import util.Pair;
import util.StringUtils;

import app.base.ToolbarFragment;

import androidx.appcompat.app.AlertDialog;

/**
 * Sheet for the city solver: trip dates, daily time window, per-day windows, default visit length
 * and per-pin overrides. The view model's overviewState is the single source; the observer in onActivityCreated
 * rebinds every section on each change.
 */
public class OverviewSolverCityFragment extends ToolbarFragment implements IntegerCallback, DurationCallback {
    /**
     * Activity-scoped view model, set in onCreate before any view or listener uses it.
     */
    OverviewViewModel viewModel;
    /**
     * True only if onCreateView found and hid the activity's bottom navigation, so
     * restoreNavigation shows it again only in that case.
     */
    private boolean bottomNavHidden;
    FilterSheetBinding binding;
    /**
     * Behavior of the per-pin editor sheet; it starts hidden and selectPin expands it.
     */
    BottomSheetBehavior bottomSheet;
    /**
     * Two-step back handling: the first press closes the pin sheet if it is open in any state, and
     * a press with the sheet already hidden leaves the screen through restoreNavigation.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (OverviewSolverCityFragment.this.bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                OverviewSolverCityFragment.this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                OverviewSolverCityFragment.this.restoreNavigation();
            }
        }
    };
    /**
     * Shared by the start and end date fields, so either one opens the same range picker seeded
     * with the current trip dates.
     */
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DatePickerHelper.showDateRangePicker(OverviewSolverCityFragment.this.viewModel.overviewState.getValue().startDate, OverviewSolverCityFragment.this.viewModel.overviewState.getValue().endDate, new DatePickerHelper.DateRangeListener() {
                @Override
                public void onDateRangeSelected(LocalDate start, LocalDate end) {
                    // The start becomes the trip date and the whole-day gap becomes the trip
                    // length; for example, 3 May to 6 May gives Duration.between of 3 days, which
                    // bindOverview shows as 3 nights.
                    OverviewSolverCityFragment.this.viewModel.setDate(start);
                    OverviewSolverCityFragment.this.viewModel.setTripDuration(Duration.between(start.atStartOfDay(), end.atStartOfDay()));
                }
            }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "DatePicker");
        }
    };
    /**
     * Opens a picker seeded with the current start text (noon if it can't be parsed), writes the
     * chosen time back to the field, then sends both fields to the view model.
     */
    private View.OnClickListener startTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimePickerHelper.showTimePicker(OverviewSolverCityFragment.this.requireContext(), OverviewSolverCityFragment.this.readTime(OverviewSolverCityFragment.this.binding.footerSection.textInput), new TimePickerHelper.TimeSelectedListener() {
                @Override
                public void onTimeSelected(LocalTime time) {
                    OverviewSolverCityFragment.this.binding.footerSection.textInput.setText(StringUtils.formatTime(time));
                    OverviewSolverCityFragment.this.pushTimeWindow();
                }
            }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "TimePicker");
        }
    };
    /**
     * Mirrors startTimeClickListener for the end field; both call pushTimeWindow so the view model
     * always gets the pair, never one bound alone.
     */
    private View.OnClickListener endTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimePickerHelper.showTimePicker(OverviewSolverCityFragment.this.requireContext(), OverviewSolverCityFragment.this.readTime(OverviewSolverCityFragment.this.binding.sectionThree.textInput), new TimePickerHelper.TimeSelectedListener() {
                @Override
                public void onTimeSelected(LocalTime time) {
                    OverviewSolverCityFragment.this.binding.sectionThree.textInput.setText(StringUtils.formatTime(time));
                    OverviewSolverCityFragment.this.pushTimeWindow();
                }
            }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "TimePicker");
        }
    };
    /**
     * Runs the solver by refreshing pins and then leaving the screen. Until the user opts out, a
     * dialog comes first, and only its positive button stores the opt-out flag and continues.
     */
    private View.OnClickListener solverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PinYourTrip.trackScreen("itinerary_solver_city");
            final SharedPreferences prefs = PinYourTrip.getPreferences();
            if (!prefs.getBoolean("DONT_SHOW_DIALOG_SOLVER", false)) {
                new AlertDialog.Builder(OverviewSolverCityFragment.this.requireContext()).setMessage(OverviewSolverCityFragment.this.getString(R.string.solver_dialog_message)).setPositiveButton(R.string.dialog_dont_show, (dialog, which) -> {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("DONT_SHOW_DIALOG_SOLVER", true);
                    editor.apply();
                    OverviewSolverCityFragment.this.viewModel.refreshPins();
                    OverviewSolverCityFragment.this.restoreNavigation();
                }).show();
                // Without this return the solver would also run at once, before the dialog is
                // answered; dismissing the dialog any other way leaves the user on this screen.
                return;
            }

            OverviewSolverCityFragment.this.viewModel.refreshPins();
            OverviewSolverCityFragment.this.restoreNavigation();
        }
    };
    /**
     * Used by both the chevron icon and the fourth card's subtitle; it flips the pin list between
     * expanded and collapsed and closes any open pin editor.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OverviewSolverCityFragment.this.viewModel.toggleExpanded();
            OverviewSolverCityFragment.this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Result of the nights picker opened from sectionOne; the whole-number night count is stored
     * as a trip duration in days.
     */
    @Override
    public void onValueSet(int duration) {
        this.viewModel.setTripDuration(Duration.ofDays((long) duration));
    }

    /**
     * The flag is read in bindOverview, where country mode hides the fixed-date option group.
     */
    public static OverviewSolverCityFragment newInstance(boolean countryMode) {
        OverviewSolverCityFragment fragment = new OverviewSolverCityFragment();
        Bundle args = new Bundle();
        args.putBoolean("CountryMode", countryMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Parses a field with the app's shared formatter and falls back to 12:00 on a parse error, so
     * callers always get a time, even for empty text.
     */
    private LocalTime readTime(TextInputEditText time) {
        try {
            return LocalTime.parse(time.getText(), PinYourTrip.getDateTimeFormatter());
        } catch (DateTimeParseException e) {
            return LocalTime.NOON;
        }
    }

    /**
     * Makes the pin the selected slot, titles the sheet with it, binds its three edit buttons and
     * opens the sheet.
     */
    private void selectPin(final OverviewItemCityPin pin, final int dailyMinutes, LocalDate startDate) {
        this.viewModel.setSlotKey(pin.getId());
        this.binding.footerText.setText(pin.getTitle());
        // LocalDate.MIN here means the trip has no start date, so the tab bar is forced back to
        // the first tab and hidden.
        if (startDate.equals(LocalDate.MIN)) {
            this.binding.tabLayout.selectTab(this.binding.tabLayout.getTabAt(0));
            this.binding.tabLayout.setVisibility(View.GONE);
        }
        bindPinButtons(pin, dailyMinutes);
        this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Gives each of the three buttons two states. A set value shows with a close icon and clears
     * on click, and an unset value shows a prompt and opens a picker. Results go to the view
     * model's slot setters, whose new state rebinds these buttons.
     */
    private void bindPinButtons(final OverviewItemCityPin pin, final int dailyMinutes) {
        // A pin whose duration equals the daily default counts as having no override. For example,
        // with 60 daily minutes a 90-minute pin shows its duration, and a click resets it to 60.
        if (!pin.getDuration().equals(Duration.ofMinutes(dailyMinutes))) {
            this.binding.saveButton.setText(StringUtils.formatDuration(pin.getDuration()));
            styleEditButton(this.binding.saveButton);
            this.binding.saveButton.setOnClickListener(view -> {
                onDurationClick(dailyMinutes, view);
            });
        } else {
            this.binding.saveButton.setText(getString(R.string.filter_set_duration));
            this.binding.saveButton.setIcon(null);
            this.binding.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is seeded in seconds; its result comes back through
                    // onDurationSet.
                    DurationPickerDialog.newInstance(pin.getDuration().getSeconds()).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "DurationDialog");
                }
            });
        }
        // A null start marks the pin as having no own time window, and only the start is checked
        // here.
        if (pin.timeWindow.first != null) {
            this.binding.confirmButton.setText(StringUtils.formatTime(pin.timeWindow.first) + " - " + StringUtils.formatTime(pin.timeWindow.second));
            styleEditButton(this.binding.confirmButton);
            this.binding.confirmButton.setOnClickListener(view -> {
                onResetTimesClick(view);
            });
        } else {
            this.binding.confirmButton.setText(getString(R.string.filter_set_times));
            this.binding.confirmButton.setIcon(null);
            this.binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two chained pickers: the end picker opens only after a start is chosen, and
                    // both times are stored together.
                    TimePickerHelper.showTitledTimePicker(OverviewSolverCityFragment.this.requireContext(), "Set Start Time", pin.timeWindow.first, new TimePickerHelper.TimeSelectedListener() {
                        @Override
                        public void onTimeSelected(final LocalTime start) {
                            TimePickerHelper.showTitledTimePicker(OverviewSolverCityFragment.this.requireContext(), "Set End Time", pin.timeWindow.second, new TimePickerHelper.TimeSelectedListener() {
                                @Override
                                public void onTimeSelected(LocalTime end) {
                                    OverviewSolverCityFragment.this.viewModel.setSlotTimes(start, end);
                                }
                            }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "TimePickerEnd");
                        }
                    }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "TimePickerStart");
                }
            });
        }
        // LocalDate.MIN is the pin's "no date" value, matching what onClearDateClick stores.
        if (!pin.date.equals(LocalDate.MIN)) {
            this.binding.applyButton.setText(StringUtils.formatDate(pin.date));
            styleEditButton(this.binding.applyButton);
            this.binding.applyButton.setOnClickListener(view -> {
                onClearDateClick(view);
            });
            // Returning here keeps the unset-date branch below from overwriting the button.
            return;
        }
        this.binding.applyButton.setText(getString(R.string.filter_set_date));
        this.binding.applyButton.setIcon(null);
        this.binding.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlotSchedule slots = OverviewSolverCityFragment.this.viewModel.overviewState.getValue();
                // The single-date picker is bounded by the trip's start and end dates and seeded
                // with the pin's current date.
                DatePickerHelper.showDatePicker(slots.startDate, slots.endDate, pin.date, new DatePickerHelper.SingleDateListener() {
                    @Override
                    public void onDateSelected(LocalDate date) {
                        OverviewSolverCityFragment.this.viewModel.setSlotDate(date);
                    }
                }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "DatePicker");
            }
        });
    }

    /**
     * 31 integer positions from 0 to 30, each 15 minutes apart, starting at 30 minutes.
     */
    private void configureSlider(Slider slider) {
        slider.setValueFrom(0.0f);
        slider.setValueTo(30.0f);
        slider.setStepSize(1.0f);
        slider.setLabelFormatter((v) -> {
            return formatSliderLabel(v);
        });
    }

    /**
     * Same mapping as onStopTrackingTouch and the inverse of bindPins. For example, position 6
     * gives 15 * 6 + 30 = 120 minutes, shown from 7200 seconds.
     */
    private static String formatSliderLabel(float value) {
        int totalMinutes = (int) ((15.0f * value) + 30.0f);
        return StringUtils.formatDurationSeconds(totalMinutes * 60);
    }

    /**
     * Reads both default-window fields and sends them as one range; readTime supplies noon for
     * unreadable text.
     */
    private void pushTimeWindow() {
        LocalTime start = null;
        LocalTime end = null;
        try {
            start = readTime(this.binding.footerSection.textInput);
        } catch (DateTimeParseException e) {
        }
        try {
            end = readTime(this.binding.sectionThree.textInput);
        } catch (DateTimeParseException e2) {
        }
        this.viewModel.setTimeRange(start, end);
    }

    /**
     * Switches from the nights field to the start and end date fields.
     */
    private void showDateInputs() {
        this.binding.headerSection.getRoot().setVisibility(View.VISIBLE);
        this.binding.sectionTwo.getRoot().setVisibility(View.VISIBLE);
        this.binding.sectionOne.getRoot().setVisibility(View.GONE);
        // Fills the fields only on first show: today and today plus the trip's days, so an earlier
        // choice survives toggling.
        if (this.binding.headerSection.textInput.getText().toString().isEmpty()) {
            this.binding.headerSection.textInput.setText(StringUtils.formatDate(LocalDate.now()));
            this.binding.sectionTwo.textInput.setText(StringUtils.formatDate(LocalDate.now().plusDays(this.viewModel.overviewState.getValue().pinDuration.toDays())));
        }
    }

    private void hideDateInputs() {
        this.binding.headerSection.getRoot().setVisibility(View.GONE);
        this.binding.sectionTwo.getRoot().setVisibility(View.GONE);
        this.binding.sectionOne.getRoot().setVisibility(View.VISIBLE);
    }

    /**
     * Shows the time fields, filling 09:00 and 18:00 only into fields that are still empty.
     */
    private void showTimeInputs() {
        this.binding.footerSection.getRoot().setVisibility(View.VISIBLE);
        this.binding.sectionThree.getRoot().setVisibility(View.VISIBLE);
        if (this.binding.footerSection.textInput.getText().toString().isEmpty()) {
            this.binding.footerSection.textInput.setText(StringUtils.formatTime(LocalTime.of(9, 0)));
        }
        if (this.binding.sectionThree.textInput.getText().toString().isEmpty()) {
            this.binding.sectionThree.textInput.setText(StringUtils.formatTime(LocalTime.of(18, 0)));
        }
    }

    private void hideTimeInputs() {
        this.binding.footerSection.getRoot().setVisibility(View.GONE);
        this.binding.sectionThree.getRoot().setVisibility(View.GONE);
    }

    /**
     * Rebuilds the per-day grid with one start and end pair for each day from 0 to dayCount
     * inclusive, so a 2-night trip gets 3 rows and 6 inputs. Window values are minutes of the day,
     * and days beyond the list fall back to 09:00 to 18:00.
     */
    private void populateTimeWindows(List<Pair<Double, Double>> timeWindows, int dayCount) {
        FrameLayout inputLayout;
        FrameLayout inputLayoutEnd;
        List<FrameLayout> inputs = new ArrayList<>();

        // The single shared-window fields are hidden while the per-day grid is shown.
        this.binding.sectionFour.getRoot().setVisibility(View.GONE);
        this.binding.sectionFive.getRoot().setVisibility(View.GONE);

        // Clearing first keeps the children as exact start/end pairs in row order, which
        // collectTimeWindows relies on.
        this.binding.bottomLayout.removeAllViews();
        for (int i = 0; i <= dayCount; i++) {
            if (i < timeWindows.size()) {
                String dayLabelStart = getString(R.string.filter_day_trip, i + 1);
                // Minutes are converted to seconds of the day; for example, 540.0 minutes gives
                // 32400 seconds, which is 09:00.
                String timeLabelStart = StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(i).first * 60.0d)));
                inputLayout = createTimeWindowInput(dayLabelStart, timeLabelStart, i * 2);

                String dayLabelEnd = getString(R.string.filter_day_trip_end, i + 1);
                String timeLabelEnd = StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(i).second * 60.0d)));
                inputLayoutEnd = createTimeWindowInput(dayLabelEnd, timeLabelEnd, (i * 2) + 1);

            } else {
                String dayLabelStart = getString(R.string.filter_day_trip, i + 1);
                // 32400 seconds is 09:00 and 64800 seconds is 18:00, the same defaults
                // showTimeInputs uses.
                String timeLabelStart = StringUtils.formatTime(LocalTime.ofSecondOfDay(32400));
                inputLayout = createTimeWindowInput(dayLabelStart, timeLabelStart, i * 2);

                String dayLabelEnd = getString(R.string.filter_day_trip_end, i + 1);
                String timeLabelEnd = StringUtils.formatTime(LocalTime.ofSecondOfDay(64800));
                inputLayoutEnd = createTimeWindowInput(dayLabelEnd, timeLabelEnd, (i * 2) + 1);
            }

            // Width 0 with -2 height makes each input fill what its constraints allow at
            // wrap-content height, with a small gap between the two columns.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, -2);
            lp.setMargins(0, DimensionUtils.dpToPx(8.0f), DimensionUtils.dpToPx(4.0f), 0);

            inputLayout.setLayoutParams(lp);
            inputLayout.requestLayout();

            ConstraintLayout.LayoutParams lp2 = new ConstraintLayout.LayoutParams(0, -2);
            lp2.setMargins(DimensionUtils.dpToPx(4.0f), DimensionUtils.dpToPx(8.0f), 0, 0);
            inputLayoutEnd.setLayoutParams(lp2);
            inputLayoutEnd.requestLayout();

            this.binding.bottomLayout.addView(inputLayout);
            this.binding.bottomLayout.addView(inputLayoutEnd);

            inputs.add(inputLayout);
            inputs.add(inputLayoutEnd);
        }

        // The constraints are applied in a second pass because they need all generated view ids to
        // exist in the layout first.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.binding.bottomLayout);
        int i2 = 0;
        while (i2 < inputs.size()) {
            FrameLayout currentView = inputs.get(i2);
            // Safe only because inputs always holds pairs; the loop steps by 2.
            FrameLayout endView = inputs.get(i2 + 1);

            if (i2 == 0) {
                // First horizontal group: align both to TOP of parent
                constraintSet.connect(currentView.getId(), 3, 0, 3); // TOP to TOP
                constraintSet.connect(endView.getId(), 3, 0, 3);     // TOP to TOP
            } else {
                // Subsequent groups: chain under previous group
                constraintSet.connect(currentView.getId(), 3, inputs.get(i2 - 2).getId(), 4); // TOP to BOTTOM of previous row's first view
                constraintSet.connect(endView.getId(), 3, inputs.get(i2 - 2).getId(), 4); // TOP to BOTTOM of previous row's first view
            }

            // Horizontal alignment: side-by-side
            constraintSet.connect(currentView.getId(), 1, 0, 1); // LEFT to LEFT
            constraintSet.connect(currentView.getId(), 2, endView.getId(), 1); // RIGHT to LEFT of second
            constraintSet.connect(endView.getId(), 1, currentView.getId(), 2); // LEFT to RIGHT of first
            constraintSet.connect(endView.getId(), 2, 0, 2); // RIGHT to RIGHT

            i2 += 2;
        }

        constraintSet.applyTo(this.binding.bottomLayout);
    }

    /**
     * Shows the hidden navigation again, only if this screen hid it, and pops this fragment off
     * the parent back stack.
     */
    private void restoreNavigation() {
        if (this.bottomNavHidden) {
            this.requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
            this.requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.VISIBLE);
        }
        getParentFragmentManager().popBackStack();
    }

    /**
     * Builds the windows in minutes of the day. In single-window mode there is one pair from
     * sectionFour and sectionFive. Otherwise there is one pair per row read from bottomLayout's
     * children taken two at a time, for example 09:30 giving 570.0.
     */
    private List<Pair<Double, Double>> collectTimeWindows() {
        List<Pair<Double, Double>> timeWindows = new ArrayList<>();
        if (this.binding.filterTwo.isChecked()) {
            timeWindows.add(new Pair<>(Double.valueOf(readTime(this.binding.sectionFour.textInput).toSecondOfDay() / 60.0d), Double.valueOf(readTime(this.binding.sectionFive.textInput).toSecondOfDay() / 60.0d)));
        } else {
            for (int i = 0; i < this.binding.bottomLayout.getChildCount(); i += 2) {
                FrameLayout start = (FrameLayout) this.binding.bottomLayout.getChildAt(i);
                FrameLayout end = (FrameLayout) this.binding.bottomLayout.getChildAt(i + 1);
                Double value = Double.valueOf(readTime((TextInputEditText) start.findViewById(R.id.text)).toSecondOfDay() / 60.0d);
                Double value2 = Double.valueOf(readTime((TextInputEditText) end.findViewById(R.id.text)).toSecondOfDay() / 60.0d);
                timeWindows.add(new Pair<>(value, value2));
            }
        }
        return timeWindows;
    }

    /**
     * Fewer than three pins shows only the label and hides the option cards and the solve button,
     * so the solver can't be started with 0, 1 or 2 pins.
     */
    private void updateRowVisibility(int size) {
        if (size < 3) {
            this.binding.labelText.setVisibility(View.VISIBLE);

            this.binding.cardOne.setVisibility(View.GONE);
            this.binding.cardTwo.setVisibility(View.GONE);
            this.binding.cardThree.setVisibility(View.GONE);
            this.binding.cardFour.setVisibility(View.GONE);
            this.binding.resetButton.setVisibility(View.GONE);
        } else {
            this.binding.labelText.setVisibility(View.GONE);

            this.binding.cardOne.setVisibility(View.VISIBLE);
            this.binding.cardTwo.setVisibility(View.VISIBLE);
            this.binding.cardThree.setVisibility(View.VISIBLE);
            this.binding.cardFour.setVisibility(View.VISIBLE);
            this.binding.resetButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty accommodation name shows the placeholder subtitle; otherwise the name card is shown
     * with that name.
     */
    private void showNote(String note) {
        if (note.isEmpty()) {
            this.binding.cardTwoSubtitle.setVisibility(View.VISIBLE);
            this.binding.constraintRoot.setVisibility(View.GONE);
        } else {
            this.binding.cardTwoSubtitle.setVisibility(View.GONE);
            this.binding.constraintRoot.setVisibility(View.VISIBLE);
            this.binding.titleText.setText(note);
        }
    }

    /**
     * The close icon marks a button whose value is set and whose click clears it.
     */
    private void styleEditButton(MaterialButton button) {
        button.setIconResource(R.drawable.ic_close_white);
        button.setIconTintResource(R.color.primary_color);
        button.setIconGravity(3);
    }

    /**
     * Binds the daily-visit slider and, when expanded, one row per pin whose second line sums up
     * its date, own time window and any duration that differs from the daily default.
     */
    private void bindPins(List<OverviewItemCityPin> pins, boolean expanded, long pinKey, int dailyMinutes, LocalDate startDate) {
        // Inverse of the slider mapping: 120 daily minutes gives 120 / 15 - 2 = 6. Integer
        // division drops minutes that are not multiples of 15.
        this.binding.valueSlider.setValue((dailyMinutes / 15) - 2);
        this.binding.valueText.setText(getString(R.string.solver_daily_title, StringUtils.formatDurationSeconds(dailyMinutes * 60)));
        // Rows are rebuilt from scratch on every state change, so a collapsed list stays empty.
        this.binding.buttonRow.removeAllViews();
        if (expanded) {
            this.binding.iconImage.setImageResource(R.drawable.ic_chevron_down);

            for (final OverviewItemCityPin pin : pins) {
                ItemAutocompleteRowBinding row = ItemAutocompleteRowBinding.inflate(getLayoutInflater(), this.binding.buttonRow, false);
                row.text.setVisibility(View.GONE);

                row.header.setText(pin.getTitle());
                row.icon.setImageDrawable(DimensionUtils.getTypeDrawable(PinYourTrip.getAppContext(), pin.getType()));
                row.extraText.setVisibility(View.GONE);
                if (!pin.date.isEqual(LocalDate.MIN)) {
                    row.extraText.setVisibility(View.VISIBLE);
                    row.extraText.setText(StringUtils.formatDate(pin.date));
                }

                // The builder starts from the date text when a date was set, so a date becomes a
                // prefix to the time and duration details.
                StringBuilder sb = new StringBuilder(row.extraText.getText());

                if (sb.length() != 0) {
                    sb.append(", ");
                }

                if (pin.timeWindow.first != null) {
                    row.extraText.setVisibility(View.VISIBLE);
                    sb.append(StringUtils.formatTime(pin.timeWindow.first));
                    sb.append(" - ");
                    sb.append(StringUtils.formatTime(pin.timeWindow.second));
                    if (!pin.getDuration().equals(Duration.ofMinutes(dailyMinutes))) {
                        sb.append(", ");
                        sb.append(StringUtils.formatDuration(pin.getDuration()));
                    }

                    row.extraText.setText(sb.toString());
                } else if (!pin.getDuration().equals(Duration.ofMinutes(dailyMinutes))) {
                    row.extraText.setVisibility(View.VISIBLE);
                    sb.append(StringUtils.formatDuration(pin.getDuration()));
                    row.extraText.setText(sb.toString());
                }

                row.getRoot().setOnClickListener(view -> {
                    onPinItemClick(pin, dailyMinutes, startDate, view);
                });

                // Tags rows by list position; indexOf returns the first equal pin, so duplicate
                // pins share a tag.
                row.getRoot().setTag("custom_pin_" + pins.indexOf(pin));
                this.binding.buttonRow.addView(row.getRoot());

                // Rebinds the sheet buttons for the selected pin so an open editor reflects the
                // latest state after each change.
                if (pin.getId() == pinKey) {
                    bindPinButtons(pin, dailyMinutes);
                }
            }

            return;
        }
        this.binding.iconImage.setImageResource(R.drawable.ic_chevron_right);
    }

    /**
     * Sets the radio groups and field visibility from the stored trip. Checking a radio button
     * fires the listeners from onCreateView when the selection changes, and those listeners write
     * to the view model too.
     */
    private void bindOverview(LocalDate startDate, LocalDate endDate, Duration duration, LocalTime startTime, LocalTime endTime) {
        this.binding.sectionOne.textInput.setText(getString(R.string.trip_title_nights, Long.valueOf(duration.toDays())));
        if (this.requireArguments().getBoolean("CountryMode")) {
            this.binding.optionGroup.setVisibility(View.GONE);
            hideDateInputs();
        } else if (startDate.equals(LocalDate.ofEpochDay(0L))) {
            this.binding.optionGroup.check(this.binding.optionTwo.getId());
            hideDateInputs();
        } else {
            this.binding.headerSection.textInput.setText(StringUtils.formatDate(startDate));
            this.binding.sectionTwo.textInput.setText(StringUtils.formatDate(endDate));
            this.binding.optionGroup.check(this.binding.optionOne.getId());
            showDateInputs();
        }

        // Both times null means no daily window; one non-null time is enough to switch the time
        // inputs on.
        if (startTime == null && endTime == null) {
            this.binding.optionGroupTwo.check(this.binding.optionFour.getId());
            hideTimeInputs();
        }

        if (startTime != null) {
            this.binding.footerSection.textInput.setText(StringUtils.formatTime(startTime));
            if (endTime != null) {
                this.binding.sectionThree.textInput.setText(StringUtils.formatTime(endTime));
            }
            this.binding.optionGroupTwo.check(this.binding.optionThree.getId());
            showTimeInputs();
        }

        if (endTime != null) {
            this.binding.sectionThree.textInput.setText(StringUtils.formatTime(endTime));
            this.binding.optionGroupTwo.check(this.binding.optionThree.getId());
            showTimeInputs();
        }
    }

    /**
     * A trip of 0 days hides the single/per-day choice and shows only the first window. Otherwise
     * a list with more than one window selects per-day mode. Every path reads index 0 or the list
     * itself, so the list is expected to be non-empty.
     */
    private void bindTimeWindows(List<Pair<Double, Double>> timeWindows, int days) {
        if (days == 0) {
            this.binding.filterGroup.setVisibility(View.GONE);
            this.binding.bottomLayout.setVisibility(View.GONE);

            this.binding.sectionFour.textInput.setText(StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(0).first * 60.0d))));
            this.binding.sectionFive.textInput.setText(StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(0).second * 60.0d))));
        } else {
            this.binding.filterGroup.setVisibility(View.VISIBLE);
            if (timeWindows.size() > 1) {
                this.binding.filterGroup.check(this.binding.filterOne.getId());
                populateTimeWindows(timeWindows, days);
            } else {
                this.binding.filterGroup.check(this.binding.filterTwo.getId());
                this.binding.bottomLayout.setVisibility(View.GONE);

                this.binding.sectionFour.textInput.setText(StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(0).first * 60.0d))));
                this.binding.sectionFive.textInput.setText(StringUtils.formatTime(LocalTime.ofSecondOfDay((long) (timeWindows.get(0).second * 60.0d))));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed while
        // the activity-scoped view model lives on.
        this.viewModel.overviewState.observe(getViewLifecycleOwner(), new Observer<SlotSchedule>() {
            @Override
            public void onChanged(SlotSchedule slots) {
                // Runs on every state change and rebinds all sections, so each section must
                // reflect state fully rather than apply a difference.
                OverviewSolverCityFragment.this.updateRowVisibility(slots.pins.size());
                OverviewSolverCityFragment.this.bindOverview(slots.startDate, slots.endDate, slots.pinDuration, slots.firstTransportEnd, slots.secondTransportStart);

                OverviewSolverCityFragment.this.showNote(slots.accommodationPin.name);
                OverviewSolverCityFragment.this.bindTimeWindows(slots.defaultStartAndEndTime, (int) slots.pinDuration.toDays());
                OverviewSolverCityFragment.this.bindPins(slots.pins, slots.expanded, slots.slotKey, slots.defaultTimeAtSites, slots.startDate);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model comes from a provider built on requireActivity() rather than this fragment, so the
        // state is shared with whatever else uses that owner.
        this.viewModel = new ViewModelProvider(this.requireActivity(), PinYourTrip.getRepository()).get(OverviewViewModel.class);
        // Clears any leftover selected date in the shared view model each time the fragment is
        // created.
        this.viewModel.clearSelectedDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The binding must exist before any listener or observer reads it; every section below
        // relies on it.
        this.binding = (FilterSheetBinding) DataBindingUtil.inflate(inflater, R.layout.overview_solver_city, container, false);
        setupToolbar(this.binding.toolbar, getString(R.string.nav_solver));
        // Registered with the view lifecycle so the callback is removed when the view is
        // destroyed.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), this.backCallback);

        // The navigation views exist only in some host activities; the flag records whether they
        // were hidden here.
        if (this.requireActivity().findViewById(R.id.bottom_navigation) != null) {
            this.bottomNavHidden = true;
            this.requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
            this.requireActivity().findViewById(R.id.onboarding_banner).setVisibility(View.GONE);
        }

        this.binding.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == OverviewSolverCityFragment.this.binding.optionOne.getId()) {
                    OverviewSolverCityFragment.this.showDateInputs();
                    // Reads the start back from the header field using this pattern; the field's
                    // text has to match it or the parse throws.
                    OverviewSolverCityFragment.this.viewModel.setDate(LocalDate.parse(OverviewSolverCityFragment.this.binding.headerSection.textInput.getText(), DateTimeFormatter.ofPattern("EE, d MMM yy")));
                } else if (id == OverviewSolverCityFragment.this.binding.optionTwo.getId()) {
                    OverviewSolverCityFragment.this.hideDateInputs();
                    OverviewSolverCityFragment.this.viewModel.setDate(LocalDate.ofEpochDay(0L));
                }
            }
        });

        this.binding.headerSection.container.setOnClickListener(this.dateClickListener);
        this.binding.sectionTwo.container.setOnClickListener(this.dateClickListener);
        this.binding.footerSection.container.setOnClickListener(this.startTimeClickListener);
        this.binding.sectionThree.container.setOnClickListener(this.endTimeClickListener);
        // Opens the nights picker seeded with the current whole days; the choice comes back
        // through onValueSet.
        this.binding.sectionOne.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NumberPickerDialog.newInstance(OverviewSolverCityFragment.this.getString(R.string.trip_nights), (int) OverviewSolverCityFragment.this.viewModel.overviewState.getValue().pinDuration.toDays()).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "NightsDialog");
            }
        });
        this.binding.optionGroupTwo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == OverviewSolverCityFragment.this.binding.optionThree.getId()) {
                    OverviewSolverCityFragment.this.showTimeInputs();
                    OverviewSolverCityFragment.this.pushTimeWindow();
                } else if (id == OverviewSolverCityFragment.this.binding.optionFour.getId()) {
                    OverviewSolverCityFragment.this.hideTimeInputs();
                    OverviewSolverCityFragment.this.viewModel.setTimeRange(null, null);
                }
            }
        });
        this.binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the accommodation screen for the view model's pin key; onResume clears the
                // selected date on return.
                OverviewSolverCityFragment.this.startActivity(AccommodationActivity.accommodationIntent(OverviewSolverCityFragment.this.viewModel.getPinKey()));
            }
        });
        configureSlider(this.binding.valueSlider);
        // The duration is committed only when the finger lifts, so dragging doesn't push each step
        // to the view model.
        this.binding.valueSlider.addOnSliderTouchListener(new Slider.OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(Slider slider) {
            }

            @Override
            public void onStopTrackingTouch(Slider slider) {
                // Position to minutes: 6 gives 15 * 6 + 30 = 120.
                int minutes = (int) ((15.0f * slider.getValue()) + 30.0f);
                OverviewSolverCityFragment.this.viewModel.setDuration(minutes);
            }
        });
        // Switching modes rebuilds or hides the per-day grid first, then pushes the windows read
        // from whichever mode is now visible.
        this.binding.filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == OverviewSolverCityFragment.this.binding.filterTwo.getId()) {
                    OverviewSolverCityFragment.this.binding.bottomLayout.setVisibility(View.GONE);
                    OverviewSolverCityFragment.this.binding.sectionFour.getRoot().setVisibility(View.VISIBLE);
                    OverviewSolverCityFragment.this.binding.sectionFive.getRoot().setVisibility(View.VISIBLE);
                } else if (id == OverviewSolverCityFragment.this.binding.filterOne.getId()) {
                    OverviewSolverCityFragment.this.binding.bottomLayout.setVisibility(View.VISIBLE);

                    OverviewSolverCityFragment.this.populateTimeWindows(
                            OverviewSolverCityFragment.this.viewModel.overviewState.getValue().defaultStartAndEndTime,
                            (int) OverviewSolverCityFragment.this.viewModel.overviewState.getValue().pinDuration.toDays());
                }
                OverviewSolverCityFragment.this.viewModel.setRoute(OverviewSolverCityFragment.this.collectTimeWindows());
            }
        });

        // The single-window fields use the same time picker as the grid inputs, and each pick
        // pushes the full window list.
        this.binding.sectionFour.container.setOnClickListener(createTimeClickListener(this.binding.sectionFour.textInput));
        this.binding.sectionFive.container.setOnClickListener(createTimeClickListener(this.binding.sectionFive.textInput));
        this.binding.iconImage.setOnClickListener(this.closeClickListener);

        this.binding.cardFourSubtitle.setOnClickListener(this.closeClickListener);
        this.binding.resetButton.setOnClickListener(this.solverClickListener);

        // The sheet starts hidden; selectPin opens it for a pin.
        this.bottomSheet = BottomSheetBehavior.from(this.binding.contentLayout);
        this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        this.bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Hiding the sheet by any means clears the selected slot, using -1 as "none".
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    OverviewSolverCityFragment.this.viewModel.setSlotKey(-1L);
                }
            }
        });

        this.binding.optionsGroup.setVisibility(View.VISIBLE);
        this.binding.bottomGroup.setVisibility(View.GONE);

        // Tab 0 shows the trip options and any other tab shows the bottom group; selectPin forces
        // tab 0 when the trip has no start date.
        this.binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    OverviewSolverCityFragment.this.binding.optionsGroup.setVisibility(View.VISIBLE);
                    OverviewSolverCityFragment.this.binding.bottomGroup.setVisibility(View.GONE);
                } else {
                    OverviewSolverCityFragment.this.binding.optionsGroup.setVisibility(View.GONE);
                    OverviewSolverCityFragment.this.binding.bottomGroup.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        return this.binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the selected date again on each return to the screen, for example after the
        // accommodation activity closes.
        this.viewModel.clearSelectedDate();
    }

    private void onPinItemClick(OverviewItemCityPin pin, int dailyMinutes, LocalDate startDate, View view) {
        selectPin(pin, dailyMinutes, startDate);
    }

    private void onDurationClick(int dailyMinutes, View view) {
        // Resets the pin's duration to the daily default, which bindPinButtons then treats as "not
        // set".
        viewModel.setSlotDuration(Duration.ofMinutes(dailyMinutes));
    }

    private void onResetTimesClick(View view) {
        // Null start and end remove the pin's own window; bindPinButtons tests the start for null.
        viewModel.setSlotTimes(null, null);
    }

    private void onClearDateClick(View view) {
        // Stores the "no date" value that bindPinButtons and bindPins check for.
        viewModel.setSlotDate(LocalDate.MIN);
    }

    /**
     * Creates a click listener for one time field; it opens a picker seeded from that field,
     * writes the chosen time back and re-sends every window through collectTimeWindows.
     */
    private View.OnClickListener createTimeClickListener(TextInputEditText input) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerHelper.showTimePicker(OverviewSolverCityFragment.this.requireContext(), OverviewSolverCityFragment.this.readTime(input), new TimePickerHelper.TimeSelectedListener() {
                    @Override
                    public void onTimeSelected(LocalTime time) {
                        input.setText(StringUtils.formatTime(time));
                        OverviewSolverCityFragment.this.viewModel.setRoute(OverviewSolverCityFragment.this.collectTimeWindows());
                    }
                }).show(OverviewSolverCityFragment.this.getChildFragmentManager(), "TimePicker");
            }
        };
    }

    @Override
    public void onDurationSet(Duration duration) {
        this.viewModel.setSlotDuration(duration);
    }

    /**
     * Inflates one labelled, clickable time field for the per-day grid. The generated id is what
     * the ConstraintSet in populateTimeWindows connects to, and the tag records the field's index,
     * even for starts and odd for ends.
     */
    private FrameLayout createTimeWindowInput(String label, String time, int index) {
        TextFieldBinding tb = (TextFieldBinding) DataBindingUtil.inflate(
                LayoutInflater.from(this.requireContext()),
                R.layout.layout_textinputlayoutbutton,
                this.binding.bottomLayout,
                false
        );
        tb.setHintText(label);
        tb.textInput.setText(time);
        tb.container.setOnClickListener(this.createTimeClickListener(tb.textInput));
        tb.setStartIconDrawable(ResourcesCompat.getDrawable(this.getResources(), R.drawable.ic_clock, null));
        tb.getRoot().setId(View.generateViewId());
        tb.getRoot().setTag("time_window_input_" + index);
        return (FrameLayout) tb.getRoot();
    }
}
