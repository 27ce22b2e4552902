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
import com.welvono.pinyourtrip.view.map.MapActivity;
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
import app.ids.theme.ActionModeHelper;
import app.model.details.PinImage;
import app.overview.OverviewBinder;
import app.overview.OverviewState;
import app.overview3.OverviewSolverCityFragment;
import app.transport.details.CityDetailsFragment;
import app.transport.details.CityTransportFragment;
import callbacks.CallbackResult;
import contextbar.AttachedContextBar;
import contextbar.ContextBar;
import ui.SnackbarHelper;
import ui.TimePickerHelper;
import util.DimensionUtils;
import util.Pair;
import util.StringUtils;

public class OverviewCityFragment extends ToolbarFragment implements BudgetToggleCallback, IntegerCallback, ValueCallback, DateCallback, DurationCallback, NameCallback {

    private BottomSheetBehavior bottomSheet;
    private DrawerBaseBinding binding;
    private int focusedColumn;
    private AttachedContextBar actionMode;
    private RecyclerView.SmoothScroller smoothScroller;

    private int scrollDuration;
    private boolean scrolling;
    private OverviewViewModel viewModel;
    private FloatingActionButton addButton;
    private SnackbarHelper snackbarHelper;
    private OverviewItemPin pin;

    private boolean detailsMode;

    /**
     * Back handling in order of priority: close an open sheet first, then leave selection mode,
     * then navigate up (only when checkConnection passes) or finish when embedded in details. The
     * callback starts disabled and is switched on in o1 and off in j1.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void b() {
            if (bottomSheet.i0() != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheet.F0(BottomSheetBehavior.STATE_HIDDEN);
            } else if (actionMode != null) {
                exitSelectionMode();
            } else if (!detailsMode) {
                if (checkConnection(snackbarHelper)) {
                    T1().onNavigateUp();
                }
            } else {
                T1().finish();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener timeModeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PinYourTrip.trackScreen("itinerary_city_times");
            // While the ready flag is set, time mode cannot be toggled; the switch is forced back
            // to unchecked and a message is shown.
            if (viewModel.stateLiveData.e().ready) {
                snackbarHelper.showMessage(s0(2131952493));
                buttonView.setChecked(false);
            } else {
                viewModel.toggleShowTimes();
            }
        }
    };

    private View.OnClickListener solverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            T1()
                    .y()
                    .m()
                    .q(
                            R.id.fragment_container,
                            OverviewSolverCityFragment.newInstance(
                                    viewModel.stateLiveData.e().editable), "SolverDialog")
                    .g(null)
                    .h();
        }
    };

    /**
     * The sidebar shows nights and days as one total, for example 2 nights and 1 day give 3. A
     * total of 0 shows the empty title instead.
     */
    private void updateNightsTitle(int nights, int days) {
        MenuItem nightsItem = binding.navigationView.getMenu().findItem(R.id.sidebar_nights);
        int total = nights + days;
        if (total == 0) {
            nightsItem.setTitle(s0(2131952454));
        } else {
            nightsItem.setTitle(t0(2131952609, total));
        }
    }

    private NavigationView.OnNavigationItemSelectedListener sidebarListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // The drawer is closed at END before handling the item. The listener reports every
            // item as handled, including ids not listed.
            binding.drawer.d(Gravity.END);
            switch (menuItem.getItemId()) {
                case R.id.sidebar_date:
                    PinYourTrip.trackScreen("itinerary_city_date");
                    DatePickerDialog.newInstance(viewModel.stateLiveData.e().startDate).K2(O(), "DatePicker");
                    return true;
                case R.id.sidebar_nights:
                    PinYourTrip.trackScreen("itinerary_city_nights");
                    NumberPickerDialog.newInstanceWithAdditionalTime(PinYourTrip.getString(2131951797), viewModel.stateLiveData.e().nights, viewModel.stateLiveData.e().days).K2(O(), "NumberDialog");
                    return true;
                case R.id.sidebar_budget:
                    PinYourTrip.trackScreen("itinerary_city_budget");
                    Currency currency = viewModel.stateLiveData.e().currency;
                    BudgetCalculatorDialog.newInstance(viewModel.getBudget(), currency, !detailsMode).K2(O(), "BudgetCalculator");
                    return true;
                case R.id.sidebar_note:
                    PinYourTrip.trackScreen("itinerary_city_note");
                    NoteDialog.newInstance(viewModel.stateLiveData.e().parentPinName).K2(O(), "NoteDialog");
                    return true;
                case R.id.sidebar_search:
                    PinYourTrip.trackScreen("search_schedule_city");
                    q2(new SearchActivity.SearchIntentBuilder(pin, pin.key).withMode(SearchActivity.SearchMode.POI).withDay(getFocusedColumn()).build());
                    return true;
                case R.id.sidebar_accommodation:
                    q2(AccommodationActivity.accommodationIntent(pin.key));
                    return true;
                case R.id.sidebar_activity:
                    q2(DetailsActivity.newActivityIntent(pin.key, getFocusedColumn()));
                    return true;
            }

            return true;
        }
    };


    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            // In details mode the date entry is hidden again on every slide, so it stays hidden
            // whenever the drawer opens.
            if (detailsMode) {
                binding.navigationView.getMenu().findItem(R.id.sidebar_date).setVisible(false);
            }
        }

        @Override
        public void a(View drawerView) {
            addButton.l();
        }

        @Override
        public void b(View drawerView) {
            addButton.t();
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    /**
     * Scrolling down by more than 10 px hides the add button. Any upward scroll shows it again,
     * but only while the sheet reports STATE_HIDDEN. Deltas from 1 to 10 leave it unchanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 10) {
                addButton.setVisibility(View.GONE);
            } else if (dy < 0) {
                if (bottomSheet.i0() == BottomSheetBehavior.STATE_HIDDEN) addButton.setVisibility(View.VISIBLE);
            }
        }
    };

    private BoardView.BoardListener boardListener = new BoardView.BoardListener() {
        @Override
        public void a(int column, int row, int column1, int row1) {

        }

        @Override
        public void b(int column, int row) {

        }

        // Header buttons are rewired on every column change so that only the focused column's
        // invert, move_right and move_left react. The removal is wrapped in a catch because
        // fromColumn may no longer exist on the board. A change started by a move action sets
        // scrolling to true first, so the selection survives that one change; the flag is then
        // cleared.
        @Override
        public void c(int fromColumn, int toColumn) {
            focusedColumn = toColumn;
            if (!scrolling) {
                exitSelectionMode();
            }

            try {
                binding.boardView.J(fromColumn).findViewById(R.id.invert).setOnClickListener(null);
                binding.boardView.J(fromColumn).findViewById(R.id.move_right).setOnClickListener(null);
                binding.boardView.J(fromColumn).findViewById(R.id.move_left).setOnClickListener(null);
            } catch (IndexOutOfBoundsException ignore) {
            }

            binding.boardView.J(toColumn).findViewById(R.id.invert).setOnClickListener(invertClickListener);
            binding.boardView.J(toColumn).findViewById(R.id.move_right).setOnClickListener(moveRightClickListener);
            binding.boardView.J(toColumn).findViewById(R.id.move_left).setOnClickListener(moveLeftClickListener);

            scrolling = false;
        }

        @Override
        public void d(int column) {

        }

        @Override
        public void e(int column) {

        }

        @Override
        public void f(int column, int row) {

        }

        @Override
        public void g(int column, int row) {

        }

        @Override
        public void h(int column, int row, int column1, int row1) {

        }
    };

    private OverviewBinder.OverviewListener dragListener = new OverviewBinder.OverviewListener() {
        @Override
        public State<PinImage> getPinState(String key) {
            // Pins without a stored state get a fresh empty State, so callers never receive null.
            State<PinImage> state = viewModel.stateLiveData.e().pinStates.get(key);
            if (state != null) {
                return state;
            } else {
                return new State<>();
            }
        }

        @Override
        public void onItemClick(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                if (viewModel.stateLiveData.e().readOnly) {
                    if (item instanceof OverviewItemTransport) {
                        startActivityForResult(DetailsActivity.itemIntent(item, true), 1);
                    } else {
                        viewModel.moveItem(column, position);
                    }
                } else {
                    startActivityForResult(DetailsActivity.itemIntent(item, true), 1);
                }
            }
        }

        @Override
        public void onItemLongClick(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                viewModel.moveItem(column, position);
            }
        }

        @Override
        public void onItemSelect(OverviewItem item, int position, int column) {
            if (isColumnVisible(column)) {
                if (viewModel.stateLiveData.e().readOnly) {
                    viewModel.moveItem(column, position);
                } else {
                    if (getColumn(column).hasSelection) {
                        viewModel.markReady();
                    } else {
                        viewModel.resetSelection();
                    }
                }
            }
        }

        @Override
        public void onTransportClick(OverviewItemTransportCity item, int column) {
            if (isColumnVisible(column)) {
                // Category 1 is handed to DimensionUtils.showRoute; every other category opens the
                // map with navigation between start and end.
                if (item.category == 1) {
                    DimensionUtils.showRoute(OverviewCityFragment.this, item.start.position, item.end.position);
                } else {
                    q2(new MapActivity.MapIntentBuilder(pin, pin.getKey()).setDeactivateBottomsheet().setNavigation(item.start.position, item.end.position, CityTransportFragment.mapProfile(item)).build());
                }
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


    private View.OnClickListener toggleOffsetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips all four offset labels between the plus and minus sets at once. The prefix of
            // the first character is what createAddTimeListener reads.
            if (binding.tertiaryButton.getText().toString().startsWith("+")) {
                binding.tertiaryButton.setText("-5m");
                binding.primaryButton.setText("-15m");
                binding.secondaryButton.setText("-30m");
                binding.quaternaryButton.setText("-60m");
            } else {
                binding.tertiaryButton.setText("+5m");
                binding.primaryButton.setText("+15m");
                binding.secondaryButton.setText("+30m");
                binding.quaternaryButton.setText("+60m");
            }
        }
    };

    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        float lastOffset = -1;

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Turns slideOffset into the visible sheet height, which is height * (1 +
            // slideOffset). For a 400 px sheet, -0.5 gives 200 px and 0 gives 400 px.
            float offset = bottomSheet.getHeight()*(1.0f+slideOffset);

            // Each list's bottom padding follows the sheet so the rows under it can still be
            // scrolled into view. It never drops below the 56dp that setupColumns gives every
            // list.
            if (offset > DimensionUtils.dpToPx(56)) {
                for (int i = 0; i < binding.boardView.getColumnCount(); i++) {
                    binding.boardView.L(i).setPadding(0, 0, 0, (int)offset);
                }
            } else {
                for (int i = 0; i < binding.boardView.getColumnCount(); i++) {
                    binding.boardView.L(i).setPadding(0, 0, 0, DimensionUtils.dpToPx(56));
                }
            }
        }

        // Hiding the sheet brings back the add button and the tab layout or bottom navigation,
        // then calls moveItem(0, -1). Any other state hides them. bottom_navigation is looked up
        // each time because the host may not have one.
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                addButton.t();
                if (detailsMode) {
                    e0().w0().findViewById(R.id.details_tab_layout).setVisibility(View.VISIBLE);
                } else {
                    if (T1().findViewById(R.id.bottom_navigation) != null) {
                        T1().findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
                    }
                }

                viewModel.moveItem(0, -1);
            } else {
                addButton.l();
                if (detailsMode) {
                    e0().w0().findViewById(R.id.details_tab_layout).setVisibility(View.GONE);
                } else {
                    if (T1().findViewById(R.id.bottom_navigation) != null){
                        T1().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private View.OnClickListener invertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.setPrice(getFocusedColumn());
        }
    };

    private View.OnClickListener moveRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The neighbour index is computed from the current focus before the board scrolls.
            // focusedColumn itself is updated later, when the board listener reports the column
            // change.
            viewModel.moveColumn(getFocusedColumn(), getFocusedColumn() + 1);
            binding.boardView.T(getFocusedColumn() + 1, false);
        }
    };

    private View.OnClickListener moveLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            viewModel.moveColumn(getFocusedColumn(), getFocusedColumn() - 1);
            binding.boardView.T(getFocusedColumn() - 1, false);
        }
    };

    /**
     * The id is stored under "Key" and read back in T0 to load the pin.
     */
    public static OverviewCityFragment newInstance(int id) {
        OverviewCityFragment activity = new OverviewCityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Key", id);
        activity.d2(bundle);
        return activity;
    }

    private void updateColumnHeaders(final List<CityDayData> cityDays, boolean isReadOnly) {
        int count = 0;

        for (CityDayData day : cityDays) {
            ((OverviewAdapter) binding.boardView.G(count)).setEditable(isReadOnly);
            binding.boardView.G(count).U(cityDays.get(count).getItems());

            TextView title = binding.boardView.J(count).findViewById(R.id.text);
            title.setText(day.getCityName());

            // The first column hides move_left and the last hides move_right; a single column
            // hides both. invert is shown only when there are at least two days. This assumes the
            // board already holds one adapter per day.
            if (count == 0) {
                binding.boardView.J(count).findViewById(R.id.move_left).setVisibility(View.GONE);
                if (cityDays.size() == 1) {
                    binding.boardView.J(count).findViewById(R.id.move_right).setVisibility(View.GONE);
                }
            } else if (count == binding.boardView.getColumnCount() - 1) {
                binding.boardView.J(count).findViewById(R.id.move_right).setVisibility(View.GONE);
            }

            if (cityDays.size() <= 1) {
                binding.boardView.J(count).findViewById(R.id.invert).setVisibility(View.GONE);
            } else {
                binding.boardView.J(count).findViewById(R.id.invert).setVisibility(View.VISIBLE);
            }

            count++;
        }
    }

    private void setupColumns(final List<CityDayData> cityDays, boolean isReadOnly) {
        // Columns are only rebuilt when the number of days differs from the board's column count.
        // Otherwise just the headers and items are refreshed.
        if (cityDays.size() != binding.boardView.getColumnCount()) {
            Resources r = l0();
            boolean isPortrait = r.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int columnSize = 0;
            // A single day takes a full screen dimension: index 1 of getScreenSize in portrait,
            // index 0 in landscape. With several days, portrait uses 87% of the width, for example
            // 1080 px gives 939 px, and landscape uses 320dp, for example 640 px at density 2.0.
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
            binding.boardView.E();
            binding.boardView.setColumnWidth(columnSize);
            binding.boardView.setDragEnabled(false);
            // Only columns from the current column count up to the number of days are added.
            for (int i = binding.boardView.getColumnCount(); i < cityDays.size(); i++) {
                CityDayData day = cityDays.get(i);
                OverviewAdapter a = new OverviewAdapter(day.getItems(), viewModel.stateLiveData.e().currency, columnSize, i, dragListener);
                CardActionsBinding headerBinding = DataBindingUtil.inflate(a0(), R.layout.overview_item_header, null, false);
                // Header click listeners are attached only to the focused column; the board
                // listener moves them when focus changes.
                if (i == getFocusedColumn()) {
                    headerBinding.invert.setOnClickListener(invertClickListener);
                    headerBinding.moveRight.setOnClickListener(moveRightClickListener);
                    headerBinding.moveLeft.setOnClickListener(moveLeftClickListener);
                }
                DragItemRecyclerView list = binding.boardView.B(a, headerBinding.o(), null, false);
                list.setClipToPadding(false);
                list.setPadding(0, 0, 0, DimensionUtils.dpToPx(56));
                list.n(scrollListener);
                // The tag carries the column index so each list can be found by index.
                list.setTag("overview_list_" + i);
            }
        }

        updateColumnHeaders(cityDays, isReadOnly);
    }

    private void scrollToItem(final List<CityDayData> cityDays, int num, boolean isReadOnly) {
        smoothScroller.p(num);
        binding.boardView.L(getFocusedColumn())
                .getLayoutManager()
                .L1(smoothScroller);

        if (num == cityDays.get(getFocusedColumn()).getItems().size()-1) {
            binding.appBar.setExpanded(false);
        }

        // The header refresh is delayed until the smooth scroll should have finished, using the
        // duration captured by the scroller's x() override plus a 100 ms margin.
        binding.boardView.postDelayed(() -> refreshColumns(cityDays, isReadOnly), scrollDuration+100);
    }

    /**
     * An already running context bar only gets its count and menu refreshed. Otherwise selection
     * mode starts and the bar is attached to the first stub found: bottom_navigation, then
     * details_cab_stub, then test_cab_stub.
     */
    private void updateActionMode(boolean isChanged, List<OverviewState.SwipeAction> binders) {
        if (isChanged) {
            OverviewAdapter a = getCurrentColumn();
            if (actionMode != null) {
                actionMode.setTitle(null, String.valueOf(a.getSelectedCount()));
                updateActionMenu(actionMode.getMenu(), binders);
            } else {
                a.enterSelectionMode();
                int stub = R.id.test_cab_stub;
                if (T1().findViewById(R.id.bottom_navigation) != null) {
                    stub = R.id.bottom_navigation;
                } else if (T1().findViewById(R.id.details_cab_stub) != null) {
                    stub = R.id.details_cab_stub;
                }
                actionMode = (AttachedContextBar) ActionModeHelper.start(T1(), stub, mode -> createActionMode(a, binders, mode));
            }
        } else {
            if (actionMode != null) {
                actionMode.destroy();
            }
        }
    }

    // Scrolls to the column and reports false when it is not fully on screen
    private boolean isColumnVisible(int column) {
        if(binding.boardView.getColumnCount() > 1) {
            Rect currentVisiblePart = new Rect();
            binding.boardView.getDrawingRect(currentVisiblePart);

            View view = binding.boardView.L(column);
            if (view != null) {
                float left = 0f;
                View current = view;
                // Adds up getX() from the column up to the enclosing HorizontalScrollView. This
                // puts left in the scroll content's coordinates, which are the same ones
                // getDrawingRect reports, scroll offset included. The loop relies on such an
                // ancestor existing.
                while (!(current instanceof HorizontalScrollView)) {
                    left += current.getX();
                    current = (View) current.getParent();
                }
                float right = left + view.getWidth();
                if (currentVisiblePart.left <= left && currentVisiblePart.right >= right) {
                    return true;
                }
                // A column only partly on screen is scrolled into view and the tap is swallowed;
                // the user has to tap again once it is fully visible.
                binding.boardView.T(column, true);
            }
            return false;
        }
        // With a single column there is nothing to scroll to, so every column counts as visible.
        return true;
    }

    private Boolean onActionModeClose(ContextBar item) {
        exitSelectionMode();
        return true;
    }

    private Boolean onActionItemClicked(MenuItem item) {
        int num = getFocusedColumn();

        switch (item.getItemId()) {
            case R.id.action_menu:
                showPopupMenu();
                break;
            case R.id.action_move_left:
                // Moving left is bounded at column 0. focusedColumn and scrolling are set before
                // the board scrolls, so the column-change callback keeps the selection.
                if (num - 1 >= 0) {
                    focusedColumn--;
                    viewModel.clearTimes();
                    scrolling = true;
                    ((OverviewAdapter) binding.boardView.G(num))
                            .setHasSelection(false);
                    ((OverviewAdapter) binding.boardView.G(num - 1))
                            .setHasSelection(true);
                    binding.boardView.U(num - 1, binding.boardView.K(num - 1) - 1, true);
                    binding.appBar.setExpanded(false);
                }
                break;
            case R.id.action_move_up:
                viewModel.resetTripDays();
                break;
            case R.id.action_move_right:
                focusedColumn++;
                viewModel.clearPrices();
                scrolling = true;
                ((OverviewAdapter) binding.boardView.G(num))
                        .setHasSelection(false);
                ((OverviewAdapter) binding.boardView.G(num + 1))
                        .setHasSelection(true);
                binding.boardView.U(num + 1, binding.boardView.K(num + 1) - 1, true);
                binding.appBar.setExpanded(false);
                break;
            case R.id.action_move_down:
                viewModel.clearItems();
                break;
            case R.id.action_move_day:
                ChoiceDialog.newInstance(s0(2131951838), new ArrayList<>(viewModel.stateLiveData.e().cityNames)).K2(O(), "DayDialog");
        }

        return true;
    }

    private CallbackResult createActionMode(OverviewAdapter a, List<OverviewState.SwipeAction> binders, ContextBar am) {
        am.setTitle(null, String.valueOf(a.getSelectedCount()));
        am.setTitleColor(R.color.black, null);
        am.setMenu(R.menu.cab_menu_city);
        am.setBackgroundColor(R.color.secondary_color, null);
        am.setCloseDrawable(R.drawable.ic_close_black);
        am.onCreate((mode, menu) -> onCreateActionMenu(binders, mode, menu));
        am.onDestroy((mode) -> onActionModeClose(mode));
        am.onSelection((item) -> onActionItemClicked(item));

        return null;
    }

    private CallbackResult onCreateActionMenu(List<OverviewState.SwipeAction> binders, ContextBar am, Menu menu) {
        updateActionMenu(menu, binders);
        return null;
    }

    private void onItemsRemoved(List<OverviewItem> items) {
        viewModel.deleteItems(items);
        exitSelectionMode();
    }

    private void onItemUpdated(Pair<Integer, String> num) {
        OverviewAdapter adapter = (OverviewAdapter) binding.boardView.G(num.first);
        // Skips the title update when no adapter comes back for the index.
        if (adapter != null) {
            adapter.updateTitle(num.second);
        }
    }

    private boolean onSelectedItemsMenu(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.overview_item_poimenu_copy:
                // Only items that are OverviewItemCityPin pass the filter; other selected items
                // are ignored when copying.
                Collection<OverviewItem> cityPins = getCurrentColumn().getSelectedItems();
                PinYourTrip.trackScreen("itinerary_city_copy");
                viewModel.addCityPins(cityPins.stream().filter(OverviewCityFragment::isCityPin).map(OverviewCityFragment::asCityPin).collect(Collectors.toList()));
                return true;
            case R.id.overview_item_poimenu_remove:
                // The selection is read before exitSelectionMode clears every column. The undo
                // message uses the count for several items, the title for one item, and an empty
                // text for none.
                List<OverviewItem> items = getCurrentColumn().getSelectedItems();

                String text = "";
                if (items.size() > 1) {
                    text = PinYourTrip.getString(2131951982, items.size());
                } else if (items.size() == 1) {
                    text = PinYourTrip.getString(2131951981, items.get(0).getTitle());
                }
                // onItemsRemoved is handed to the undo snackbar as its callback; it deletes the
                // items and leaves selection mode.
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
    public void N0(@Nullable Bundle savedInstanceState) {
        super.N0(savedInstanceState);
        viewModel.stateLiveData.g(x0(), new Observer<OverviewState>() {
            @Override
            public void onChanged(OverviewState state) {
                setToolbarTitle(state.tripName);
                updateBudgetTitle(state.budget);
                updateDateTitle(state.startDate, state.endDate);
                setLoadingVisible(state.ready);
                updateNightsTitle(state.nights, state.days);

                // A pending selected index takes the scroll path, which refreshes the headers
                // after the animation. Otherwise the columns are set up directly. Either way the
                // adapters exist before updateActionMode reads the current column.
                if (state.selectedIndex != -1) {
                    scrollToItem(state.cityData.getCityDays(), state.selectedIndex, state.readOnly);
                } else {
                    setupColumns(state.cityData.getCityDays(), state.readOnly);
                }
                updateActionMode(state.hasChanged, state.binders);
                onDetailsChanged(state.selectedPosition, state.selectedItem, state.dayStartTime, state.dayEndTime, state.timeFilter);
                setEmptyState(state.loading);
                showHint(state.saving);
            }
        });

        // Updates to a single column title arrive separately from the full state.
        viewModel.pendingUpdates.g(x0(), (Observer<Pair<Integer, String>>) num -> onItemUpdated(num));
    }

    private void refreshColumns(final List<CityDayData> cityDays, boolean isReadOnly) {
        updateColumnHeaders(cityDays, isReadOnly);
    }

    private void showHint(boolean yes) {
        if (yes) {
            snackbarHelper.showMessage(s0(2131951863));
        }
    }

    private void setToolbarTitle(String title) {
        setupToolbar(binding.toolbar, title);
    }

    private void setLoadingVisible(boolean ready) {
        if (ready) {
            binding.bottomSheetInclude.progress.setVisibility(View.VISIBLE);
        } else {
            binding.bottomSheetInclude.progress.setVisibility(View.GONE);
        }
    }

    private void setEmptyState(boolean loading) {
        if (loading) {
            binding.drawerInclude.o().setVisibility(View.VISIBLE);
            binding.drawerInclude.text.setText(s0(2131952480));
        } else {
            binding.drawerInclude.o().setVisibility(View.GONE);
        }
    }

    @Override
    public void O0(int requestCode, int resultCode, Intent data) {
        super.O0(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult calls in the item click handler; only
        // an OK result enables times.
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
                .showTimePicker(V1(), time, time1 -> onTimeChanged(time1))
                .K2(O(), "TimePicker");
    }

    /**
     * With no start time the button shows "--:--" and the picker opens at defaultTime. The time is
     * fixed when the item is bound, not when the button is clicked.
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

    private View.OnClickListener createAddTimeListener(final int minutes) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PinYourTrip.trackScreen("itinerary_city_times_add" + minutes);
                // All four offset buttons flip sign together in toggleOffsetClickListener, so the
                // prefix of primaryButton decides the direction for every one of them. The minute
                // value is appended to the tracking name, for example itinerary_city_times_add15.
                if (binding.primaryButton.getText().toString().startsWith("+")) {
                    viewModel.moveTimeForward(minutes);
                } else {
                    viewModel.moveTimeBack(minutes);
                }
            }
        };
    }

    private void bindDuration(final OverviewItem item) {
        if (item.getDuration() != null) {
            binding.actionButton.setText(StringUtils.formatDuration(item.getDuration().getSeconds()));
        } else {
            binding.actionButton.setText("--:--");
        }

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DurationPickerDialog.newInstance(item.getDuration().getSeconds()).K2(O(), "DurationPicker");
            }
        });
    }

    private PopupMenu.OnMenuItemClickListener createPopupListener() {
        return item -> onSelectedItemsMenu(item);
    }

    private OverviewAdapter getColumn(int index) {
        return (OverviewAdapter) binding.boardView.G(index);
    }

    private OverviewAdapter getCurrentColumn() {
        return (OverviewAdapter) binding.boardView.G(focusedColumn);
    }

    private int getFocusedColumn() {
        return focusedColumn;
    }

    private void showPopupMenu() {
        // The popup is anchored to the action_menu view of the context bar.
        PopupMenu menu = new PopupMenu(V1(), T1().findViewById(R.id.action_menu), Gravity.RIGHT);
        menu.b().inflate(R.menu.overview_item_poi_popup, menu.a());
        menu.setOnMenuItemClickListener(createPopupListener());
        menu.d();
    }

    /**
     * Clears the selection in every column, not only the focused one, then drops the context bar.
     */
    private void exitSelectionMode() {
        for (int col = 0; col < binding.boardView.getColumnCount(); col++) {
            ((OverviewAdapter) binding.boardView.G(col)).clearSelection();
        }

        if (actionMode != null) {
            actionMode.destroy();
            actionMode = null;
        }

        viewModel.resetSelection();
    }

    private void onDetailsChanged(int selectedPosition, OverviewItem selectedItem, LocalTime dayStartTime, LocalTime dayEndTime, LocalTime defaultTime) {
        if (selectedPosition == -1) {
            bottomSheet.F0(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            if (selectedItem instanceof OverviewItemTime) {
                bindTime((OverviewItemTime) selectedItem, defaultTime);
            } else {
                bindDuration(selectedItem);
            }

            bottomSheet.F0(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void updateBudgetTitle(BigDecimal budget) {
        MenuItem budgetItem = binding.navigationView.getMenu().findItem(R.id.sidebar_budget);
        // Uses compareTo because BigDecimal.equals is sensitive to scale; a budget of 0.00 must
        // still count as empty here.
        if (budget.compareTo(BigDecimal.ZERO) == 0) {
            budgetItem.setTitle(s0(2131952444));
        } else {
            Currency currency = viewModel.stateLiveData.e().currency;
            budgetItem.setTitle(StringUtils.formatBudget(budget) + " " + currency.getSymbol());
        }
    }

    private void updateActionMenu(Menu menu, List<OverviewState.SwipeAction> binders) {
        if (binders.contains(OverviewState.SwipeAction.ACTION_UP)) {
            menu.findItem(R.id.action_move_up).setVisible(true);
        } else {
            menu.findItem(R.id.action_move_up).setVisible(true);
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


        // The overflow entry is always visible, whatever the binders contain.
        menu.findItem(R.id.action_menu).setVisible(true);
    }

    private void updateDateTitle(LocalDate startDay, LocalDate endDay) {
        MenuItem dateItem = binding.navigationView.getMenu().findItem(R.id.sidebar_date);
        // A start date at epoch day 0 is treated as "no date set". Otherwise the range shows the
        // day of month and the short month name for both ends.
        if (startDay.toEpochDay() == 0) {
            dateItem.setTitle(s0(2131952447));
        } else {
            dateItem.setTitle(startDay.format(DateTimeFormatter.ofPattern("d MMM")) + " - " + endDay.format(DateTimeFormatter.ofPattern("d MMM")));
        }
    }

    @Override
    public View X0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.X0(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.overview_city_fragment, container, false);

        // detailsMode is set whenever e0() is non-null, and e0() is then cast to
        // CityDetailsFragment, so it must be one. In that mode the fragment's own fab is hidden
        // and the host's fab and coordinator are used.
        if (e0() != null) {
            detailsMode = true;
        }

        if (detailsMode) {
            binding.fab.setVisibility(View.GONE);
            TabsBaseBinding innerBinding = ((CityDetailsFragment) e0()).getBinding();
            addButton = innerBinding.fab;
            snackbarHelper = new SnackbarHelper(innerBinding.coordinator, innerBinding.tabLayout);
        } else {
            if (T1().findViewById(R.id.base_parent) != null) {
                addButton = binding.fab;
                f2(true);
                snackbarHelper = new SnackbarHelper(T1().findViewById(R.id.base_parent), T1().findViewById(R.id.bottom_navigation));
            } else {
                addButton = binding.fab;
                f2(true);
                snackbarHelper = new SnackbarHelper(T1().findViewById(R.id.fragment_container));
            }
        }

        addButton.setOnClickListener(solverClickListener);
        binding.drawer.a(drawerListener);
        binding.navigationView.setNavigationItemSelectedListener(sidebarListener);


        // The scroller below centres the target row instead of snapping it to an edge. For a box
        // of 0..1000 and a view of 100..300, calculateDtToFit gives 500 - 200 = 300. It runs at
        // 120 / densityDpi ms per pixel instead of the library's 25, so about 4.8 times slower; at
        // 480 dpi that is 0.25 ms per pixel.
        smoothScroller = new LinearSmoothScroller(V1()) {

            // Stores whatever the last x() call returned in scrollDuration. scrollToItem waits
            // that long, plus 100 ms, before refreshing the headers.
            @Override
            protected int x(int dx) {
                scrollDuration = super.x(dx);
                return scrollDuration;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 120f / displayMetrics.densityDpi;
            }
        };

        binding.boardView.setColumnSpacing(DimensionUtils.dpToPx(8));
        binding.boardView.setBoardListener(boardListener);

        bottomSheet = BottomSheetBehavior.from(binding.contentLayout);
        // The sheet is hidden before the callback is registered.
        bottomSheet.F0(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.W(sheetCallback);

        binding.menuButton.setOnClickListener(dragRemoveListener);
        binding.footerButton.setOnClickListener(toggleOffsetClickListener);
        binding.tertiaryButton.setOnClickListener(createAddTimeListener(5));
        binding.primaryButton.setOnClickListener(createAddTimeListener(15));
        binding.secondaryButton.setOnClickListener(createAddTimeListener(30));
        binding.quaternaryButton.setOnClickListener(createAddTimeListener(60));

        // viewModel and pin are assigned in T0, which must have run before this.
        viewModel.setPin(pin);

        return binding.o();
    }

    @Override
    public void Y0() {
        super.Y0();
    }

    @Override
    public void T0(@Nullable Bundle savedInstanceState) {
        super.T0(savedInstanceState);
        // The view model is obtained through T1(), so every fragment using the same T1() shares
        // one instance.
        viewModel = new ViewModelProvider(T1(), PinYourTrip.getRepository()).get(OverviewViewModel.class);
        pin = viewModel.loadPin(U1().getInt("Key"));
        T1().e().a(this, backCallback);

        // Restores the focused column saved in p1 under "FocusedColumn".
        if (savedInstanceState != null) {
            focusedColumn = savedInstanceState.getInt("FocusedColumn");
        }
    }

    @Override
    public void onChoiceSelected(int num) {
        focusedColumn = num;
        viewModel.setDayCount(num);
        scrolling = true;
        ((OverviewAdapter) binding.boardView.G(getFocusedColumn())).setHasSelection(false);
        ((OverviewAdapter) binding.boardView.G(num))
                .setHasSelection(true);
        binding.boardView.U(num, binding.boardView.K(num) - 1, false);
    }

    @Override
    public void onNumberSet(int num) {
        PinYourTrip.trackScreen("itinerary_city_nights");
        viewModel.setNights(Duration.ofDays(num));
    }

    @Override
    public void onDateSet(LocalDate date) {
        PinYourTrip.trackScreen("itinerary_city_date");
        viewModel.setDate(date);
    }

    @Override
    public void onBudgetSet(BigDecimal budget) {
        PinYourTrip.trackScreen("itinerary_city_budget");
        viewModel.setBudget(budget);
    }

    @Override
    public void onLocalCurrencyChanged(boolean yes) {
        viewModel.setLocalCurrency(yes);
    }

    @Override
    public void W0(Menu menu, MenuInflater inflater) {
        super.W0(menu, inflater);
        View menuItem = menu.findItem(R.id.action_time_mode).getActionView();
        SwitchCompat switchForActionBar = (SwitchCompat) menuItem.findViewById(R.id.switchForActionBar);
        switchForActionBar.setOnCheckedChangeListener(timeModeListener);

        viewModel.stateLiveData.g(x0(), new Observer<OverviewState>() {
            @Override
            public void onChanged(OverviewState overviewState) {
                // The listener is detached while the switch is synced to readOnly. Otherwise
                // setChecked would fire timeModeListener, which logs a screen event and toggles
                // the view model.
                switchForActionBar.setOnCheckedChangeListener(null);
                if (overviewState.readOnly) {
                    switchForActionBar.setChecked(true);
                } else {
                    switchForActionBar.setChecked(false);
                }
                switchForActionBar.setOnCheckedChangeListener(timeModeListener);
            }
        });
    }

    @Override
    public boolean h1(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_more) {
            // Opens the sidebar from the END edge, the same edge the item listener closes.
            binding.drawer.I(Gravity.END);
            return true;
        }
        return super.h1(item);
    }

    @Override
    public void l1(@NonNull Menu menu) {
        super.l1(menu);
        menu.findItem(R.id.action_gps).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_more).setVisible(true);
        menu.findItem(R.id.action_time_mode).setVisible(true);
    }

    @Override
    public void onNoteSet(String note) {
        PinYourTrip.trackScreen("itinerary_city_note");
        viewModel.setNote(note);
    }

    @Override
    public void onDurationSet(Duration duration) {
        viewModel.setDuration(duration);
    }

    @Override
    public void p1(Bundle savedInstanceState) {
        super.p1(savedInstanceState);
        // Saved here and read back in T0.
        savedInstanceState.putInt("FocusedColumn", focusedColumn);
    }

    @Override
    public void j1() {
        super.j1();
        backCallback.setEnabled(false);
    }


    @Override
    public void o1() {
        super.o1();
        if (!detailsMode) {
            PinYourTrip.trackActivity(T1(), "OverviewSingleCity");
        } else {
            PinYourTrip.trackActivity(T1(), "OverviewCity");
            binding.toolbar.invalidate();
        }

        viewModel.reloadOverview();
        backCallback.setEnabled(true);
        // The add button is lifted to 126dp while the onboarding banner is visible and 70dp
        // otherwise. This is skipped when the banner view does not exist, and it assumes the
        // button sits in a CoordinatorLayout.
        if (T1().findViewById(R.id.onboarding_banner) != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
            if (T1().findViewById(R.id.onboarding_banner).getVisibility() == View.VISIBLE) {
                params.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(126));
            } else {
                params.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(70));
            }
            addButton.setLayoutParams(params);
        }
    }
}
