/*
 * Shows one city's itinerary as a horizontal board of day columns, each backed by an
 * OverviewAdapter built from the shared view model's state. Data flows one way: OverviewViewModel
 * publishes OverviewState through stateLiveData, and the observer registered in onActivityCreated
 * rebuilds or scrolls the columns, refreshes the sidebar titles, and drives the selection action
 * bar and the bottom sheet that edits a selected item's time or duration. Listeners, dialog
 * callbacks and action bar items mostly report user input back as view model calls, and the next
 * published state updates the views. Fields such as focusedColumn, scrolling, actionMode and
 * scrollDuration are shared between several listeners. onCreate must run before onCreateView,
 * because it assigns viewModel and pin, which onCreateView already uses.
 */
package app.overview2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityDayData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTime;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;
import com.welvono.pinyourtrip.view.accommodation.AccommodationActivity;
import com.welvono.pinyourtrip.view.details.DetailsActivity;
import com.welvono.pinyourtrip.view.search.SearchActivity;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItemRecyclerView;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import app.base.ToolbarFragment;
import app.budget.BudgetCalculatorDialog;
import app.budget.BudgetToggleCallback;
import app.budget.ChoiceDialog;
import app.budget.DateCallback;
import app.budget.DatePickerDialog;
import app.budget.DurationCallback;
import app.budget.DurationPickerDialog;
import app.budget.IntegerCallback;
import app.budget.NameCallback;
import app.budget.NoteDialog;
import app.budget.NumberPickerDialog;
import app.budget.ValueCallback;
import app.databinding.CardActionsBinding;
import app.databinding.DrawerBaseBinding;
import app.databinding.TabsBaseBinding;
import com.afollestad.materialcab.MaterialCabKt;
import app.model.details.PinImage;
import app.overview.OverviewBinder;
import app.overview.OverviewState;
import app.overview3.OverviewSolverCityFragment;
import app.transport.details.CityDetailsFragment;
import app.transport.details.CityTransportFragment;
import kotlin.Unit;
import com.afollestad.materialcab.attached.AttachedCab;
import com.afollestad.materialcab.attached.AttachedCabKt;
import ui.SnackbarHelper;
import ui.TimePickerHelper;
import util.DimensionUtils;
import util.Pair;
import util.StringUtils;

/**
 * Implements the dialog callback interfaces so that dialogs shown through
 * getChildFragmentManager() can report their results here; most of these callbacks track a screen
 * name and forward the value to the view model.
 */
public class OverviewCityFragment extends ToolbarFragment implements BudgetToggleCallback, IntegerCallback, ValueCallback, DateCallback, DurationCallback, NameCallback {

    /**
     * Behavior of the item editing sheet; the hidden state means no item is being edited, and the
     * back callback and scrollListener both check it.
     */
    private BottomSheetBehavior bottomSheet;
    private DrawerBaseBinding binding;
    /**
     * Index of the day column currently in focus; it is updated by the board listener, the action
     * bar moves and onValueChanged, and it is saved across recreation.
     */
    private int focusedColumn;
    /**
     * Non-null while the selection action bar is shown; exitSelectionMode destroys it and sets it
     * back to null.
     */
    private AttachedCab actionMode;
    private RecyclerView.SmoothScroller smoothScroller;

    /**
     * Duration in milliseconds of the last smooth scroll, as captured by smoothScroller;
     * scrollToItem uses it to delay the header refresh.
     */
    private int scrollDuration;
    /**
     * Set to true just before a column change started by this fragment, so that
     * onFocusedColumnChanged keeps the current selection; that callback resets it to false.
     */
    private boolean scrolling;
    private OverviewViewModel viewModel;
    private FloatingActionButton addButton;
    private SnackbarHelper snackbarHelper;
    /**
     * Pin resolved in onCreate from the "Key" argument, and used for search, accommodation,
     * activity and city transport navigation.
     */
    private OverviewItemPin pin;

    /**
     * True when this fragment is hosted inside a parent fragment; it switches the fab, snackbar
     * anchor, tab visibility and back behavior.
     */
    private boolean detailsMode;

    /**
     * Kept so that when the options menu is recreated, the previous switch observer is removed
     * rather than stacked with the new one.
     */
    private Observer<OverviewState> switchObserver;

    /**
     * Back handling in order of priority: close an open sheet first, then leave selection mode,
     * then navigate up (only when checkConnection passes) or finish when embedded in details. The
     * callback starts disabled and is switched on in onResume and off in onPause.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else if (actionMode != null) {
                exitSelectionMode();
            } else if (!detailsMode) {
                // When checkConnection returns false, nothing happens, and because the callback is
                // enabled the back press is still consumed.
                if (checkConnection(snackbarHelper)) {
                    requireActivity().onNavigateUp();
                }
            } else {
                requireActivity().finish();
            }
        }
    };

    /**
     * Refuses the switch while the state's ready flag is set, which is the same flag that shows
     * the loading overlay in setLoadingVisible, and shows a busy message; otherwise it toggles
     * time display in the view model.
     */
    private CompoundButton.OnCheckedChangeListener timeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PinYourTrip.trackScreen("itinerary_city_times");
            if (viewModel.stateLiveData.getValue().ready) {
                snackbarHelper.showMessage(getString(R.string.city_time_mode_busy));
                // setChecked(false) fires this listener again; ready is unchanged, so this branch
                // runs once more, and it then stops because the button is already unchecked.
                buttonView.setChecked(false);
            } else {
                viewModel.toggleShowTimes();
            }
        }
    };

    /**
     * Replaces the content of fragment_container with the solver fragment and passes it the
     * state's editable flag; the transaction is added to the back stack so that back returns to
     * this board.
     */
    private View.OnClickListener solverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requireActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.fragment_container,
                            OverviewSolverCityFragment.newInstance(
                                    viewModel.stateLiveData.getValue().editable), "SolverDialog")
                    .addToBackStack(null)
                    .commit();
        }
    };

    /**
     * Shows the sum of nights and days; for example, 3 nights and 1 day gives the days string
     * formatted with 4, while a total of 0 shows the empty placeholder instead.
     */
    private void updateNightsTitle(int nights, int days) {
        MenuItem nightsItem = binding.navigationView.getMenu().findItem(R.id.sidebar_nights);
        int total = nights + days;
        if (total == 0) {
            nightsItem.setTitle(getString(R.string.sidebar_nights_empty));
        } else {
            nightsItem.setTitle(getString(R.string.overview_item_days, total));
        }
    }

    /**
     * Closes the end drawer before acting on the chosen item. Dialogs are shown as child
     * fragments, so their results come back through the callback interfaces this class implements;
     * the remaining items start activities.
     */
    private NavigationView.OnNavigationItemSelectedListener sidebarListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            binding.drawerLayout.closeDrawer(Gravity.END);
            switch (menuItem.getItemId()) {
                case R.id.sidebar_date:
                    PinYourTrip.trackScreen("itinerary_city_date");
                    DatePickerDialog.newInstance(viewModel.stateLiveData.getValue().startDate).show(getChildFragmentManager(), "DatePicker");
                    return true;
                case R.id.sidebar_nights:
                    PinYourTrip.trackScreen("itinerary_city_nights");
                    NumberPickerDialog.newInstanceWithAdditionalTime(PinYourTrip.getString2(R.string.city_nights_title), viewModel.stateLiveData.getValue().nights, viewModel.stateLiveData.getValue().days).show(getChildFragmentManager(), "NumberDialog");
                    return true;
                case R.id.sidebar_budget:
                    PinYourTrip.trackScreen("itinerary_city_budget");
                    Currency currency = viewModel.stateLiveData.getValue().currency;
                    BudgetCalculatorDialog.newInstance(viewModel.getPin(), currency, !detailsMode).show(getChildFragmentManager(), "BudgetCalculator");
                    return true;
                case R.id.sidebar_note:
                    PinYourTrip.trackScreen("itinerary_city_note");
                    NoteDialog.newInstance(viewModel.stateLiveData.getValue().parentPinName).show(getChildFragmentManager(), "NoteDialog");
                    return true;
                case R.id.sidebar_search:
                    PinYourTrip.trackScreen("search_schedule_city");
                    // The search starts on the day of the focused column.
                    startActivity(new SearchActivity.SearchIntentBuilder(pin, pin.key).withMode(SearchActivity.SearchMode.POI).withDay(getFocusedColumn()).build());
                    return true;
                case R.id.sidebar_accommodation:
                    startActivity(AccommodationActivity.accommodationIntent(pin.key));
                    return true;
                case R.id.sidebar_activity:
                    startActivity(DetailsActivity.newActivityIntent(pin.key, getFocusedColumn()));
                    return true;
            }

            // Ids that no case handles also return true, so every sidebar item is reported as
            // handled.
            return true;
        }
    };


    /**
     * Hides the add button while the drawer is open and shows it again once it is closed; in
     * details mode, the date item is hidden on every slide.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (detailsMode) {
                binding.navigationView.getMenu().findItem(R.id.sidebar_date).setVisible(false);
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            addButton.hide();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            addButton.show();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * A downward scroll of more than 10 px hides the add button. An upward scroll shows it again
     * only while the sheet is hidden, so the button never appears over the editor. Downward moves
     * of 1 to 10 px leave it unchanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 10) {
                addButton.setVisibility(View.GONE);
            } else if (dy < 0) {
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) addButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Only onFocusedColumnChanged does any work; the drag callbacks are empty because setupColumns
     * turns dragging off.
     */
    private BoardView.BoardListener boardListener = new BoardView.BoardListener() {
        @Override
        public void onItemDragEnded(int column, int row, int column1, int row1) {

        }

        @Override
        public void onItemDragStarted(int column, int row) {

        }

        // Moves the header button listeners from the column losing focus to the one gaining it, so
        // only the focused column's header buttons respond.
        @Override
        public void onFocusedColumnChanged(int fromColumn, int toColumn) {
            focusedColumn = toColumn;
            // A swipe by the user leaves the previous selection, so selection mode is exited;
            // moves started by this fragment set scrolling first so the selection is kept.
            if (!scrolling) {
                exitSelectionMode();
            }

            // fromColumn may index a header that is no longer on the board, for example after the
            // board has been rebuilt; the resulting IndexOutOfBoundsException is ignored.
            try {
                binding.dragListView.getHeaderView(fromColumn).findViewById(R.id.invert).setOnClickListener(null);
                binding.dragListView.getHeaderView(fromColumn).findViewById(R.id.move_right).setOnClickListener(null);
                binding.dragListView.getHeaderView(fromColumn).findViewById(R.id.move_left).setOnClickListener(null);
            } catch (IndexOutOfBoundsException ignore) {
            }

            binding.dragListView.getHeaderView(toColumn).findViewById(R.id.invert).setOnClickListener(invertClickListener);
            binding.dragListView.getHeaderView(toColumn).findViewById(R.id.move_right).setOnClickListener(moveRightClickListener);
            binding.dragListView.getHeaderView(toColumn).findViewById(R.id.move_left).setOnClickListener(moveLeftClickListener);

            scrolling = false;
        }

        @Override
        public void onColumnDragStarted(int column) {

        }

        @Override
        public void onColumnDragEnded(int column) {

        }

        @Override
        public void onItemChangedColumn(int column, int row) {

        }

        @Override
        public void onColumnDragChangedPosition(int column, int row) {

        }

        @Override
        public void onItemChangedPosition(int column, int row, int column1, int row1) {

        }
    };

    private OverviewBinder.OverviewListener dragListener = new OverviewBinder.OverviewListener() {
        // Never returns null: a key missing from pinStates yields a fresh empty State.
        @Override
        public State<PinImage> getPinState(String key) {
            State<PinImage> state = viewModel.stateLiveData.getValue().pinStates.get(key);
            if (state != null) {
                return state;
            } else {
                return new State<>();
            }
        }

        // isColumnVisible first scrolls a partly hidden column into view and drops the click. In
        // read-only mode, transport items open details and every other item becomes a range
        // selection; otherwise, every item opens details with request code 1, which
        // onActivityResult handles.
        @Override
        public void onItemClick(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                if (viewModel.stateLiveData.getValue().readOnly) {
                    if (item instanceof OverviewItemTransport) {
                        startActivityForResult(DetailsActivity.itemIntent(item, true), 1);
                    } else {
                        viewModel.applyRange(column, position);
                    }
                } else {
                    startActivityForResult(DetailsActivity.itemIntent(item, true), 1);
                }
            }
        }

        // A long click always selects a range, whatever the read-only flag.
        @Override
        public void onItemLongClick(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                viewModel.applyRange(column, position);
            }
        }

        // In read-only mode a move selects a range; otherwise, the state is marked ready when the
        // column has a selection, and reset when it does not.
        @Override
        public void onItemMove(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                if (viewModel.stateLiveData.getValue().readOnly) {
                    viewModel.applyRange(column, position);
                } else {
                    if (getColumn(column).hasSelection) {
                        viewModel.markReady();
                    } else {
                        viewModel.resetAndPost();
                    }
                }
            }
        }

        // Opens city transport navigation for this fragment's pin, again only once the column is
        // fully visible.
        @Override
        public void onCityTransportClick(OverviewItemTransportCity item, int column) {
            if (isColumnVisible(column)) {
                CityTransportFragment.startNavigation(OverviewCityFragment.this, pin, pin.getKey(), item);
            }
        }
    };


    private View.OnClickListener dragRemoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PinYourTrip.trackScreen("itinerary_city_times_remove");
            viewModel.resetTime();
        }
    };


    /**
     * Flips the sign of all four time step labels together. The sign of btnFab2 decides the
     * direction of the flip, while createAddTimeListener reads the sign from bookmark; because all
     * four labels change at once, the two always agree.
     */
    private View.OnClickListener toggleOffsetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (binding.btnFab2.getText().toString().startsWith("+")) {
                binding.btnFab2.setText("-5m");
                binding.bookmark.setText("-15m");
                binding.btnFab.setText("-30m");
                binding.btnFab3.setText("-60m");
            } else {
                binding.btnFab2.setText("+5m");
                binding.bookmark.setText("+15m");
                binding.btnFab.setText("+30m");
                binding.btnFab3.setText("+60m");
            }
        }
    };

    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        float lastOffset = -1;

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded), so the
            // offset is 0, the sheet height, or twice the height. For example, a 300 px sheet at
            // -0.5 gives 150 px. The padding never drops below 56 dp, which is the padding
            // setupColumns gives each list.
            float offset = bottomSheet.getHeight()*(1.0f+slideOffset);

            if (offset > DimensionUtils.dpToPx(56)) {
                for (int i = 0; i < binding.dragListView.getColumnCount(); i++) {
                    binding.dragListView.getRecyclerView(i).setPadding(0, 0, 0, (int)offset);
                }
            } else {
                for (int i = 0; i < binding.dragListView.getColumnCount(); i++) {
                    binding.dragListView.getRecyclerView(i).setPadding(0, 0, 0, DimensionUtils.dpToPx(56));
                }
            }
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // When hidden, the add button and the host's tabs or bottom navigation come back, and
            // applyRange is called with row -1; any other state hides them so the sheet has the
            // bottom of the screen.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                addButton.show();
                if (detailsMode) {
                    // In details mode the parent fragment's view holds details_tab_layout;
                    // otherwise the activity's bottom_navigation is used, but only if it exists.
                    getParentFragment().getView().findViewById(R.id.details_tab_layout).setVisibility(View.VISIBLE);
                } else {
                    if (requireActivity().findViewById(R.id.bottom_navigation) != null) {
                        requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
                    }
                }

                viewModel.applyRange(0, -1);
            } else {
                addButton.hide();
                if (detailsMode) {
                    getParentFragment().getView().findViewById(R.id.details_tab_layout).setVisibility(View.GONE);
                } else {
                    if (requireActivity().findViewById(R.id.bottom_navigation) != null){
                        requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Attached to the focused column's invert header button; it passes the focused column to
     * setPrice.
     */
    private View.OnClickListener invertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.setPrice(getFocusedColumn());
        }
    };

    /**
     * Updates the range from the focused column to the next one, then jumps the board there
     * without animation. The last column hides this button in updateColumnHeaders.
     */
    private View.OnClickListener moveRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.setRange(getFocusedColumn(), getFocusedColumn() + 1);
            binding.dragListView.scrollToColumn(getFocusedColumn() + 1, false);
        }
    };

    /**
     * Mirror of moveRightClickListener toward the previous column; the first column hides this
     * button.
     */
    private View.OnClickListener moveLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.setRange(getFocusedColumn(), getFocusedColumn() - 1);
            binding.dragListView.scrollToColumn(getFocusedColumn() - 1, false);
        }
    };

    /**
     * The id is stored under "Key" and read back in onCreate to load the pin.
     */
    public static OverviewCityFragment newInstance(int id) {
        OverviewCityFragment activity = new OverviewCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Key", id);
        activity.setArguments(bundle);
        return activity;
    }

    /**
     * Walks the days alongside the column indices, so the board must hold at least as many columns
     * as there are days, which setupColumns ensures. Each adapter receives the day's schedule and
     * the read-only flag through setEditable. For the edge buttons: the first column hides
     * move_left, and also move_right when there is only one day, while the last column hides
     * move_right. invert is shown only when there are two or more days. For example, with 3 days,
     * column 0 has no left button and column 2 has no right button.
     */
    private void updateColumnHeaders(final List<CityDayData> cityDays, boolean isReadOnly) {
        int count = 0;

        for (CityDayData day : cityDays) {
            ((OverviewAdapter) binding.dragListView.getAdapter(count)).setEditable(isReadOnly);
            binding.dragListView.getAdapter(count).setItemList(cityDays.get(count).getSchedule());

            TextView title = binding.dragListView.getHeaderView(count).findViewById(R.id.text);
            title.setText(day.getHeader());

            if (count == 0) {
                binding.dragListView.getHeaderView(count).findViewById(R.id.move_left).setVisibility(View.GONE);
                if (cityDays.size() == 1) {
                    binding.dragListView.getHeaderView(count).findViewById(R.id.move_right).setVisibility(View.GONE);
                }
            } else if (count == binding.dragListView.getColumnCount() - 1) {
                binding.dragListView.getHeaderView(count).findViewById(R.id.move_right).setVisibility(View.GONE);
            }

            if (cityDays.size() <= 1) {
                binding.dragListView.getHeaderView(count).findViewById(R.id.invert).setVisibility(View.GONE);
            } else {
                binding.dragListView.getHeaderView(count).findViewById(R.id.invert).setVisibility(View.VISIBLE);
            }

            count++;
        }
    }

    /**
     * Rebuilds the board only when the number of days differs from the number of columns; in every
     * case the headers and item lists are refreshed afterwards. A single day takes a full entry
     * from getScreenSize, chosen by orientation. Several days use 87% of the width in portrait,
     * for example 1080 px giving 939 px, or 320 dp in landscape, for example 880 px at density
     * 2.75.
     */
    private void setupColumns(final List<CityDayData> cityDays, boolean isReadOnly) {
        if (cityDays.size() != binding.dragListView.getColumnCount()) {
            Resources r = getResources();
            boolean isPortrait = r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int columnSize = 0;
            if (cityDays.size() == 1) {
                if (isPortrait) {
                    columnSize = (int) (PinYourTrip.getScreenSize()[1]);
                } else {
                    columnSize = (int) (PinYourTrip.getScreenSize()[0]);
                }
            } else {
                if (isPortrait) {
                    columnSize = (int) (r.getDisplayMetrics().widthPixels * 0.87);
                } else {
                    columnSize = (int) (320 * r.getDisplayMetrics().density);
                }
            }
            binding.dragListView.clearBoard();
            binding.dragListView.setColumnWidth(columnSize);
            // Dragging is disabled, so items can be selected and moved only through the view
            // model, not by dragging.
            binding.dragListView.setDragEnabled(false);
            for (int i = binding.dragListView.getColumnCount(); i < cityDays.size(); i++) {
                CityDayData day = cityDays.get(i);
                OverviewAdapter a = new OverviewAdapter(day.getSchedule(), viewModel.stateLiveData.getValue().currency, columnSize, i, dragListener);
                CardActionsBinding headerBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.overview_item_header, null, false);
                // Only the header that is focused at build time gets its buttons wired here; other
                // headers receive the same listeners from onFocusedColumnChanged when they gain
                // focus.
                if (i == getFocusedColumn()) {
                    headerBinding.closeButton.setOnClickListener(invertClickListener);
                    headerBinding.favoriteButton.setOnClickListener(moveRightClickListener);
                    headerBinding.shareButton.setOnClickListener(moveLeftClickListener);
                }
                DragItemRecyclerView list = binding.dragListView.addColumn(a, headerBinding.getRoot(), null, false);
                // With clipToPadding off, the 56 dp bottom padding adds scroll room under the last
                // item rather than clipping it; sheetCallback later raises this padding while the
                // sheet is open.
                list.setClipToPadding(false);
                list.setPadding(0, 0, 0, DimensionUtils.dpToPx(56));
                list.addOnScrollListener(scrollListener);
                // The tag carries the column index, so each list can be found by tag.
                list.setTag("overview_list_" + i);
            }
        }

        updateColumnHeaders(cityDays, isReadOnly);
    }

    /**
     * Smoothly scrolls the focused column to item num, using smoothScroller's centering and speed.
     * If num is the last item of that day, the app bar is collapsed to give the list room.
     */
    private void scrollToItem(final List<CityDayData> cityDays, int num, boolean isReadOnly) {
        smoothScroller.setTargetPosition(num);
        binding.dragListView.getRecyclerView(getFocusedColumn())
                .getLayoutManager()
                .startSmoothScroll(smoothScroller);

        if (num == cityDays.get(getFocusedColumn()).getSchedule().size()-1) {
            binding.appBarLayout.setExpanded(false);
        }

        // The header refresh is delayed until the smooth scroll should have finished, using the
        // duration captured by the scroller's calculateTimeForScrolling() override plus a 100 ms margin.
        binding.dragListView.postDelayed(() -> refreshColumns(cityDays, isReadOnly), scrollDuration+100);
    }

    /**
     * When the state reports a change, the existing action bar gets a new count and menu, or a new
     * one is created and the focused adapter is flagged as having a selection; otherwise, any
     * existing bar is destroyed. The bar is attached to bottom_navigation when present, otherwise
     * to details_cab_stub, and falls back to test_cab_stub.
     */
    private void updateActionMode(boolean isChanged, List<OverviewState.SwipeAction> binders) {
        if (isChanged) {
            OverviewAdapter a = getCurrentColumn();
            if (actionMode != null) {
                actionMode.title(null, String.valueOf(a.getSelectedCount()));
                updateActionMenu(actionMode.getMenu(), binders);
            } else {
                a.setHasSelection(true);
                int stub = R.id.test_cab_stub;
                if (requireActivity().findViewById(R.id.bottom_navigation) != null) {
                    stub = R.id.bottom_navigation;
                } else if (requireActivity().findViewById(R.id.details_cab_stub) != null) {
                    stub = R.id.details_cab_stub;
                }
                actionMode = (AttachedCab) MaterialCabKt.createCab(requireActivity(), stub, mode -> createActionMode(a, binders, mode));
            }
        } else {
            if (actionMode != null) {
                AttachedCabKt.destroy(actionMode);
            }
        }
    }

    // Scrolls to the column and reports false when it is not fully on screen
    private boolean isColumnVisible(int column) {
        // With a single column, it always counts as visible and no scrolling is done.
        if(binding.dragListView.getColumnCount() > 1) {
            Rect currentVisiblePart = new Rect();
            binding.dragListView.getDrawingRect(currentVisiblePart);

            View view = binding.dragListView.getRecyclerView(column);
            if (view != null) {
                float left = 0f;
                View current = view;
                // Sums getX up the parent chain to the HorizontalScrollView, giving the column's
                // left edge in the scroll content's coordinates; these are the coordinates
                // getDrawingRect reports, since it includes the scroll offset. For example, a rect
                // from 900 to 1980 contains a column from 940 to 1879.
                while (!(current instanceof HorizontalScrollView)) {
                    left += current.getX();
                    current = (View) current.getParent();
                }
                float right = left + view.getWidth();
                if (currentVisiblePart.left <= left && currentVisiblePart.right >= right) {
                    return true;
                }
                binding.dragListView.scrollToColumn(column, true);
            }
            // A null list view also returns false, without scrolling.
            return false;
        }
        return true;
    }

    private Boolean onActionModeClose(AttachedCab item) {
        exitSelectionMode();
        return true;
    }

    /**
     * The two moves between columns set scrolling so the focus change keeps the selection, move
     * the hasSelection flag to the target adapter, and scroll to that column's last item. A left
     * move is ignored on column 0; the other actions are plain view model calls or the day choice
     * dialog.
     */
    private Boolean onActionItemClicked(MenuItem item) {
        int num = getFocusedColumn();

        switch (item.getItemId()) {
            case R.id.action_menu:
                showPopupMenu();
                break;
            case R.id.action_move_left:
                if (num - 1 >= 0) {
                    // focusedColumn is changed before the scroll, so the focus callback that
                    // follows sees the same index.
                    focusedColumn--;
                    viewModel.clearTimes();
                    scrolling = true;
                    ((OverviewAdapter) binding.dragListView.getAdapter(num))
                            .setHasSelection(false);
                    ((OverviewAdapter) binding.dragListView.getAdapter(num - 1))
                            .setHasSelection(true);
                    binding.dragListView.scrollToItem(num - 1, binding.dragListView.getItemCount(num - 1) - 1, true);
                    binding.appBarLayout.setExpanded(false);
                }
                break;
            case R.id.action_move_up:
                viewModel.clearItems();
                break;
            case R.id.action_move_right:
                focusedColumn++;
                viewModel.clearPrices();
                scrolling = true;
                ((OverviewAdapter) binding.dragListView.getAdapter(num))
                        .setHasSelection(false);
                ((OverviewAdapter) binding.dragListView.getAdapter(num + 1))
                        .setHasSelection(true);
                binding.dragListView.scrollToItem(num + 1, binding.dragListView.getItemCount(num + 1) - 1, true);
                binding.appBarLayout.setExpanded(false);
                break;
            case R.id.action_move_down:
                viewModel.resetTripDays();
                break;
            case R.id.action_move_day:
                ChoiceDialog.newInstance(getString(R.string.city_move_to_day), new ArrayList<>(viewModel.stateLiveData.getValue().cityNames)).show(getChildFragmentManager(), "DayDialog");
        }

        return true;
    }

    /**
     * Configures a newly created action bar: the title is the selected count, and the callbacks
     * route menu creation, destruction and item clicks to this fragment.
     */
    private Unit createActionMode(OverviewAdapter a, List<OverviewState.SwipeAction> binders, AttachedCab am) {
        am.title(null, String.valueOf(a.getSelectedCount()));
        am.titleColor(R.color.black, null);
        am.menu(R.menu.cab_menu_city);
        am.backgroundColor(R.color.secondary_color, null);
        am.closeDrawable(R.drawable.ic_close_black);
        am.onCreate((mode, menu) -> onCreateActionMenu(binders, mode, menu));
        am.onDestroy((mode) -> onActionModeClose(mode));
        am.onSelection((item) -> onActionItemClicked(item));

        return null;
    }

    private Unit onCreateActionMenu(List<OverviewState.SwipeAction> binders, AttachedCab am, Menu menu) {
        updateActionMenu(menu, binders);
        return null;
    }

    /**
     * Receives the item list from the undo snackbar's callback, deletes those items, and then
     * leaves selection mode.
     */
    private void onItemsRemoved(List<OverviewItem> items) {
        viewModel.deleteItems(items);
        exitSelectionMode();
    }

    /**
     * pendingUpdates carries a column index in first and a key in second; only that column's
     * adapter is told that the pin changed, and the update is skipped when no adapter is found.
     */
    private void onItemUpdated(Pair<Integer, String> num) {
        OverviewAdapter adapter = (OverviewAdapter) binding.dragListView.getAdapter(num.first);
        if (adapter != null) {
            adapter.notifyPinChanged(num.second);
        }
    }

    /**
     * Copy keeps only the selected city pins and passes them to addCityPins. Remove builds a
     * plural message for several items, names the single item for one item, and leaves the message
     * empty for none.
     */
    private boolean onSelectedItemsMenu(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.overview_item_poimenu_copy:
                Collection<OverviewItem> cityPins = getCurrentColumn().getSelectedItems();
                PinYourTrip.trackScreen("itinerary_city_copy");
                viewModel.addCityPins(cityPins.stream().filter(OverviewCityFragment::isCityPin).map(OverviewCityFragment::asCityPin).collect(Collectors.toList()));
                return true;
            case R.id.overview_item_poimenu_remove:
                List<OverviewItem> items = getCurrentColumn().getSelectedItems();

                String text = "";
                if (items.size() > 1) {
                    text = PinYourTrip.getString2(R.string.city_items_removed, items.size());
                } else if (items.size() == 1) {
                    text = PinYourTrip.getString2(R.string.city_item_removed, items.get(0).getTitle());
                }
                // The selected items are read before exitSelectionMode clears every adapter's
                // selection; in the other order, the list passed on would be empty.
                snackbarHelper.showUndoMessage(text, viewModel.getItems(), objectList -> onItemsRemoved(objectList));
                viewModel.saveSelectedPins(items);
                exitSelectionMode();
                return true;
        }
        return false;
    }

    private static boolean isCityPin(OverviewItem item) {
        return item instanceof OverviewItemCityPin;
    }

    private static OverviewItemCityPin asCityPin(OverviewItem item) {
        return (OverviewItemCityPin) item;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both observers use the view lifecycle owner, so they stop when the view is destroyed and
        // are added again with a new view.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<OverviewState>() {
            @Override
            public void onChanged(OverviewState state) {
                setToolbarTitle(state.tripName);
                updateBudgetTitle(state.budget);
                updateDateTitle(state.startDate, state.endDate);
                setLoadingVisible(state.ready);
                updateNightsTitle(state.nights, state.days);

                // A selectedIndex of -1 means no scroll target, so columns are rebuilt; otherwise
                // the board scrolls, and the headers are refreshed only after the delay set in
                // scrollToItem.
                if (state.selectedIndex != -1) {
                    scrollToItem(state.cityData.getDays(), state.selectedIndex, state.readOnly);
                } else {
                    setupColumns(state.cityData.getDays(), state.readOnly);
                }
                updateActionMode(state.hasChanged, state.binders);
                // Passes the state's timeFilter as the default time that the picker opens at for
                // items without a start time.
                onDetailsChanged(state.selectedPosition, state.selectedItem, state.dayStartTime, state.dayEndTime, state.timeFilter);
                setEmptyState(state.loading);
                showHint(state.saving);
            }
        });

        viewModel.pendingUpdates.observe(getViewLifecycleOwner(), (Observer<Pair<Integer, String>>) num -> onItemUpdated(num));
    }

    private void refreshColumns(final List<CityDayData> cityDays, boolean isReadOnly) {
        updateColumnHeaders(cityDays, isReadOnly);
    }

    /**
     * Shows the solver failure message whenever the state's saving flag is true.
     */
    private void showHint(boolean yes) {
        if (yes) {
            snackbarHelper.showMessage(getString(R.string.city_solver_failed));
        }
    }

    private void setToolbarTitle(String title) {
        setupToolbar(binding.toolbar, title);
    }

    private void setLoadingVisible(boolean ready) {
        if (ready) {
            binding.loadingStatus.loadingOverlayProgress.setVisibility(View.VISIBLE);
        } else {
            binding.loadingStatus.loadingOverlayProgress.setVisibility(View.GONE);
        }
    }

    /**
     * The state's loading flag shows the title container with the empty plan text; when the flag
     * is false, the container is hidden.
     */
    private void setEmptyState(boolean loading) {
        if (loading) {
            binding.titleContainer.getRoot().setVisibility(View.VISIBLE);
            binding.titleContainer.fifthText.setText(getString(R.string.city_plan_empty));
        } else {
            binding.titleContainer.getRoot().setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the item clicks in dragListener; only a RESULT_OK reply
        // enables times.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                viewModel.enableTimes();
            }
        }
    }

    private void onTimeChanged(LocalTime time) {
        viewModel.setStartTime(time);
    }

    private void showTimePicker(LocalTime time, View view) {
        TimePickerHelper
                .showTimePicker(requireContext(), time, time1 -> onTimeChanged(time1))
                .show(getChildFragmentManager(), "TimePicker");
    }

    /**
     * The button shows the item's start time, or "--:--" when it has none. The picker opens at the
     * item's time or at defaultTime. Because pickTime is captured when the button is bound, the
     * button is bound again on every state update.
     */
    private void bindTime(OverviewItemTime item, LocalTime defaultTime) {
        if (item.getStartTime() != null) {
            binding.actionButton.setText(StringUtils.formatTime(item.getStartTime()));
        } else {
            binding.actionButton.setText("--:--");
        }

        final LocalTime pickTime;
        if (item.getStartTime() != null) {
            pickTime = item.getStartTime();
        } else {
            pickTime = defaultTime;
        }
        binding.actionButton.setOnClickListener(view -> {
            showTimePicker(pickTime, view);
        });
    }

    /**
     * The step size is fixed when the listener is created (5, 15, 30 or 60 minutes), while the
     * direction is read from bookmark's label at click time. The tracking name ends with the
     * minutes, for example "itinerary_city_times_add15".
     */
    private View.OnClickListener createAddTimeListener(final int minutes) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinYourTrip.trackScreen("itinerary_city_times_add" + minutes);
                if (binding.bookmark.getText().toString().startsWith("+")) {
                    viewModel.moveTimeForward(minutes);
                } else {
                    viewModel.moveTimeBack(minutes);
                }
            }
        };
    }

    /**
     * Shows the duration in seconds through formatDuration, or "--:--" when there is none. The
     * item's duration is read again at click time, and the picker opens at 0 when it is null.
     */
    private void bindDuration(final OverviewItem item) {
        if (item.getDuration() != null) {
            binding.actionButton.setText(StringUtils.formatDuration(item.getDuration().getSeconds()));
        } else {
            binding.actionButton.setText("--:--");
        }

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DurationPickerDialog.newInstance(item.getDuration() != null ? item.getDuration().getSeconds() : 0L).show(getChildFragmentManager(), "DurationPicker");
            }
        });
    }

    private PopupMenu.OnMenuItemClickListener createPopupListener() {
        return item -> onSelectedItemsMenu(item);
    }

    private OverviewAdapter getColumn(int index) {
        return (OverviewAdapter) binding.dragListView.getAdapter(index);
    }

    private OverviewAdapter getCurrentColumn() {
        return (OverviewAdapter) binding.dragListView.getAdapter(focusedColumn);
    }

    private int getFocusedColumn() {
        return focusedColumn;
    }

    /**
     * Anchored to the action_menu view found in the activity, so it opens under the action bar's
     * menu button.
     */
    private void showPopupMenu() {
        PopupMenu menu = new PopupMenu(requireContext(), requireActivity().findViewById(R.id.action_menu), Gravity.RIGHT);
        menu.getMenuInflater().inflate(R.menu.overview_item_poi_popup, menu.getMenu());
        menu.setOnMenuItemClickListener(createPopupListener());
        menu.show();
    }

    /**
     * Clears the selection in every column, not just the focused one, destroys the action bar, and
     * then asks the view model to reset and publish.
     */
    private void exitSelectionMode() {
        for (int col = 0; col < binding.dragListView.getColumnCount(); col++) {
            ((OverviewAdapter) binding.dragListView.getAdapter(col)).clearSelection();
        }

        if (actionMode != null) {
            AttachedCabKt.destroy(actionMode);
            actionMode = null;
        }

        viewModel.resetAndPost();
    }

    /**
     * A selectedPosition of -1 hides the editor. Otherwise, OverviewItemTime items get the time
     * controls and every other item gets the duration controls, and the sheet is expanded.
     */
    private void onDetailsChanged(int selectedPosition, OverviewItem selectedItem, LocalTime dayStartTime, LocalTime dayEndTime, LocalTime defaultTime) {
        if (selectedPosition == -1) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            if (selectedItem instanceof OverviewItemTime) {
                bindTime((OverviewItemTime) selectedItem, defaultTime);
            } else {
                bindDuration(selectedItem);
            }

            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void updateBudgetTitle(BigDecimal budget) {
        MenuItem budgetItem = binding.navigationView.getMenu().findItem(R.id.sidebar_budget);
        // compareTo ignores scale, so a value such as 0.00 counts as empty too, which equals would
        // not do.
        if (budget.compareTo(BigDecimal.ZERO) == 0) {
            budgetItem.setTitle(getString(R.string.sidebar_budget_empty));
        } else {
            // Reads the currency from the current state for the symbol suffix.
            Currency currency = viewModel.stateLiveData.getValue().currency;
            budgetItem.setTitle(StringUtils.formatBudget(budget) + " " + currency.getDisplayedSymbol());
        }
    }

    /**
     * Each of the five move actions is visible only when its SwipeAction appears in binders; the
     * overflow action_menu item is always shown.
     */
    private void updateActionMenu(Menu menu, List<OverviewState.SwipeAction> binders) {
        if (binders.contains(OverviewState.SwipeAction.ACTION_UP)) {
            menu.findItem(R.id.action_move_up).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_up).setVisible(false);
        }

        if (binders.contains(OverviewState.SwipeAction.ACTION_DOWN)) {
            menu.findItem(R.id.action_move_down).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_down).setVisible(false);
        }

        if (binders.contains(OverviewState.SwipeAction.ACTION_DAYS)) {
            menu.findItem(R.id.action_move_day).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_day).setVisible(false);
        }

        if (binders.contains(OverviewState.SwipeAction.ACTION_LEFT)) {
            menu.findItem(R.id.action_move_left).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_left).setVisible(false);
        }

        if (binders.contains(OverviewState.SwipeAction.ACTION_RIGHT)) {
            menu.findItem(R.id.action_move_right).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_right).setVisible(false);
        }


        menu.findItem(R.id.action_menu).setVisible(true);
    }

    private void updateDateTitle(LocalDate startDay, LocalDate endDay) {
        MenuItem dateItem = binding.navigationView.getMenu().findItem(R.id.sidebar_date);
        // Epoch day 0 serves as the marker for an unset start date; otherwise, both dates use the
        // "d MMM" pattern, with a day number and an abbreviated month.
        if (startDay.toEpochDay() == 0) {
            dateItem.setTitle(getString(R.string.sidebar_date_empty));
        } else {
            dateItem.setTitle(startDay.format(DateTimeFormatter.ofPattern("d MMM")) + " - " + endDay.format(DateTimeFormatter.ofPattern("d MMM")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.overview_city_fragment, container, false);

        // detailsMode is set whenever getParentFragment() is non-null, and getParentFragment() is then cast to
        // CityDetailsFragment, so it must be one. In that mode the fragment's own fab is hidden
        // and the host's fab and coordinator are used.
        if (getParentFragment() != null) {
            detailsMode = true;
        }

        if (detailsMode) {
            binding.fab.setVisibility(View.GONE);
            TabsBaseBinding innerBinding = ((CityDetailsFragment) getParentFragment()).getBinding();
            addButton = innerBinding.fab;
            snackbarHelper = new SnackbarHelper(innerBinding.coordinator, innerBinding.tabLayout);
        } else {
            // Outside details mode, the snackbar is anchored to base_parent with bottom_navigation
            // when base_parent exists, and to fragment_container otherwise; only this mode adds
            // options menu items.
            if (requireActivity().findViewById(R.id.base_parent) != null) {
                addButton = binding.fab;
                setHasOptionsMenu(true);
                snackbarHelper = new SnackbarHelper(requireActivity().findViewById(R.id.base_parent), requireActivity().findViewById(R.id.bottom_navigation));
            } else {
                addButton = binding.fab;
                setHasOptionsMenu(true);
                snackbarHelper = new SnackbarHelper(requireActivity().findViewById(R.id.fragment_container));
            }
        }

        // The add button opens the solver, whether it is this fragment's own fab or the one from
        // the host.
        addButton.setOnClickListener(solverClickListener);
        binding.drawerLayout.addDrawerListener(drawerListener);
        binding.navigationView.setNavigationItemSelectedListener(sidebarListener);


        smoothScroller = new LinearSmoothScroller(requireContext()) {

            // Stores whatever the last calculateTimeForScrolling() call returned in scrollDuration. scrollToItem waits
            // that long, plus 100 ms, before refreshing the headers.
            @Override
            protected int calculateTimeForScrolling(int dx) {
                scrollDuration = super.calculateTimeForScrolling(dx);
                return scrollDuration;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Centers the target inside the list instead of aligning an edge; for example, a
                // box from 0 to 1000 and a view from 100 to 300 give 500 minus 200, which is a 300
                // px shift.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives 120 ms per inch, slower than the default of 25 that LinearSmoothScroller
                // uses; at 480 dpi, that is 0.25 ms per px, so a 1000 px scroll takes about 250
                // ms.
                return 120f / displayMetrics.densityDpi;
            }
        };

        binding.dragListView.setColumnSpacing(DimensionUtils.dpToPx(8));
        binding.dragListView.setBoardListener(boardListener);

        bottomSheet = BottomSheetBehavior.from(binding.navigationHeader);
        // The sheet starts hidden, and sheetCallback is added after this first hidden state is
        // set.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.addBottomSheetCallback(sheetCallback);

        binding.menu.setOnClickListener(dragRemoveListener);
        binding.toggle2DButton.setOnClickListener(toggleOffsetClickListener);
        // Each step button gets its own minute count; direction comes from the shared label sign
        // toggled by toggle2DButton.
        binding.btnFab2.setOnClickListener(createAddTimeListener(5));
        binding.bookmark.setOnClickListener(createAddTimeListener(15));
        binding.btnFab.setOnClickListener(createAddTimeListener(30));
        binding.btnFab3.setOnClickListener(createAddTimeListener(60));

        // viewModel and pin are assigned in onCreate, which must have run before this.
        viewModel.setPin(pin);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is obtained through requireActivity(), so every fragment using the same requireActivity() shares
        // one instance.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(OverviewViewModel.class);
        // Reads the "Key" argument written by newInstance; requireArguments fails when the
        // fragment was created without arguments.
        pin = viewModel.getPin(requireArguments().getInt("Key"));
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed; onResume and onPause switch it on and off.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Restores the focused column saved in onSaveInstanceState under "FocusedColumn".
        if (savedInstanceState != null) {
            focusedColumn = savedInstanceState.getInt("FocusedColumn");
        }
    }

    /**
     * The hasSelection flag is cleared on the old focused column before focusedColumn is
     * overwritten, because getFocusedColumn still returns the old index at that point. Setting
     * scrolling keeps the selection through the focus change that the jump to the last item
     * causes.
     */
    @Override
    public void onValueChanged(int num) {
        ((OverviewAdapter) binding.dragListView.getAdapter(getFocusedColumn())).setHasSelection(false);
        focusedColumn = num;
        viewModel.setDayCount(num);
        scrolling = true;
        ((OverviewAdapter) binding.dragListView.getAdapter(num))
                .setHasSelection(true);
        binding.dragListView.scrollToItem(num, binding.dragListView.getItemCount(num) - 1, false);
    }

    @Override
    public void onValueSet(int num) {
        PinYourTrip.trackScreen("itinerary_city_nights");
        // The picked number is passed as a whole number of days.
        viewModel.setTripDuration(Duration.ofDays(num));
    }

    @Override
    public void onDateSet(LocalDate date) {
        PinYourTrip.trackScreen("itinerary_city_date");
        viewModel.setDate(date);
    }

    @Override
    public void onAmountSet(BigDecimal budget) {
        PinYourTrip.trackScreen("itinerary_city_budget");
        viewModel.setTripBudget(budget);
    }

    @Override
    public void onLocalToggled(boolean yes) {
        viewModel.setFlag(yes);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        View menuItem = menu.findItem(R.id.action_time_mode).getActionView();
        SwitchCompat switchForActionBar = (SwitchCompat) menuItem.findViewById(R.id.switchForActionBar);
        switchForActionBar.setOnCheckedChangeListener(timeModeListener);

        // Removing the previous observer prevents observers from piling up, each holding an old
        // switch, when the menu is recreated.
        if (switchObserver != null) {
            viewModel.stateLiveData.removeObserver(switchObserver);
        }
        switchObserver = new Observer<OverviewState>() {
            @Override
            public void onChanged(OverviewState overviewState) {
                // The listener is detached while the switch is set from readOnly, so this sync
                // does not fire timeModeListener and start a toggle or show the busy message.
                switchForActionBar.setOnCheckedChangeListener(null);
                if (overviewState.readOnly) {
                    switchForActionBar.setChecked(true);
                } else {
                    switchForActionBar.setChecked(false);
                }
                switchForActionBar.setOnCheckedChangeListener(timeModeListener);
            }
        };
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), switchObserver);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // The sidebar opens from the end edge, which is the same edge that sidebarListener
            // closes.
            binding.drawerLayout.openDrawer(Gravity.END);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the GPS and search actions of the shared menu and shows the more and time mode
        // actions used by this screen.
        menu.findItem(R.id.action_gps).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_time_mode).setVisible(true);
    }

    @Override
    public void onNameSet(String note) {
        PinYourTrip.trackScreen("itinerary_city_note");
        viewModel.setTripName(note);
    }

    @Override
    public void onDurationSet(Duration duration) {
        viewModel.setSelectedDuration(duration);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved here and read back in onCreate.
        savedInstanceState.putInt("FocusedColumn", focusedColumn);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disabling the callback while paused lets other back handlers receive back presses.
        backCallback.setEnabled(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!detailsMode) {
            PinYourTrip.trackActivity(requireActivity(), "OverviewSingleCity");
        } else {
            PinYourTrip.trackActivity(requireActivity(), "OverviewCity");
            binding.toolbar.invalidate();
        }

        // Reloads the overview on every resume, so changes made in the activities started from
        // this screen appear on return.
        viewModel.reloadOverview();
        backCallback.setEnabled(true);
        // The fab's bottom margin depends on the onboarding banner: 126 dp when the banner is
        // visible and 70 dp otherwise. The cast requires the fab to sit in a CoordinatorLayout.
        if (requireActivity().findViewById(R.id.onboarding_banner) != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
            if (requireActivity().findViewById(R.id.onboarding_banner).getVisibility() == View.VISIBLE) {
                params.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(126));
            } else {
                params.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(70));
            }
            addButton.setLayoutParams(params);
        }
    }
}
