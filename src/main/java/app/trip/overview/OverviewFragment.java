/*
 * Shows a trip's overview list and keeps it in step with a shared TripOverviewViewModel, whose
 * OverviewState drives the title, drawer entries, overlays, list contents and the contextual
 * action bar. The view model is created in onCreate, and the views, layout manager and smooth
 * scroller are built in onCreateView. The state observers are attached in onActivityCreated, and
 * the adapter is created lazily on the first plain list update. When the state names a selected
 * index, the list first scrolls smoothly to it, and the new items are applied only after the
 * scroller stops. Row selection in the adapter is reported to the view model, and the state that
 * comes back turns the action bar on or off. Results from the date, budget and choice dialogs
 * arrive through the callback interfaces and are forwarded to the view model.
 */
package app.trip.overview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.view.details.DetailsActivity;
import com.welvono.pinyourtrip.view.search.SearchActivity;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import app.base.ToolbarFragment;
import app.budget.BudgetDialog;
import app.budget.ChoiceDialog;
import app.budget.DatePickerDialog;
import app.budget.DateCallback;
import app.budget.RangeCallback;
import app.budget.ValueCallback;
import app.databinding.OverviewBinding;
import app.model.details.PinImage;
import app.overview.OverviewBinder;
import app.overview.OverviewState;
import app.overview3.ScheduleSolverDialog;
import ui.SnackbarHelper;
import util.DimensionUtils;
import util.StringUtils;

import com.afollestad.materialcab.MaterialCabKt;
import com.afollestad.materialcab.attached.AttachedCab;
import com.afollestad.materialcab.attached.AttachedCabKt;
import com.afollestad.materialcab.attached.RealAttachedCab;

import kotlin.Unit;

public class OverviewFragment extends ToolbarFragment implements DateCallback, RangeCallback, ValueCallback {

    private OverviewBinding binding;
    private SnackbarHelper dialogHelper;

    private OverviewAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Set by the smooth scroller to its scroll time in milliseconds.
     */
    private int scrollDistance;
    /**
     * Items held back while a smooth scroll runs; the scroller's onStop takes them and clears this
     * field.
     */
    private List<OverviewItem> pendingItems;

    /**
     * Non-null only while the contextual action bar is shown; exitActionMode clears it.
     */
    private RealAttachedCab actionMode;

    TripOverviewViewModel viewModel;

    /**
     * Registered in onCreate with this fragment as lifecycle owner. Back first leaves selection
     * mode if it is active, and only otherwise navigates up, and then only when checkConnection
     * passes.
     */
    OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (actionMode != null) {
                exitActionMode();
            } else {
                if(checkConnection(dialogHelper)) {
                    requireActivity().onNavigateUp();
                }
            }
        }
    };

    private View.OnClickListener drawerToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The drawer is on the end side, matching the close call in navItemListener.
            binding.drawerLayout.openDrawer(GravityCompat.END);
        }
    };

    private NavigationView.OnNavigationItemSelectedListener navItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // The drawer is closed before any entry acts, so the dialog or activity opens over the
            // list rather than over the drawer.
            binding.drawerLayout.closeDrawer(GravityCompat.END);
            switch (item.getItemId()) {
                case R.id.sidebar_date:
                    // Reads the current state value directly, so it assumes the state LiveData
                    // already holds a value by the time the drawer can be used.
                    DatePickerDialog.newInstance(viewModel.stateLiveData.getValue().startDate)
                            .show(getChildFragmentManager(), "DatePicker");
                    return true;
                case R.id.sidebar_budget:
                    OverviewState state = viewModel.stateLiveData.getValue();
                    DialogFragment dialog = BudgetDialog.newInstance(viewModel.getCoordinates(), state.currency);
                    PinYourTrip.trackScreen("budget_global");
                    dialog.show(OverviewFragment.this.getChildFragmentManager(), "BudgetDialogGlobal");
                    return true;
                case R.id.sidebar_route:
                    ScheduleSolverDialog.newInstance().show(getChildFragmentManager(), "ScheduleSolver");
                    return true;
                case R.id.sidebar_search:
                    PinYourTrip.trackScreen("search_schedule_country");
                    startActivity(new SearchActivity.SearchIntentBuilder(viewModel.stateLiveData.getValue().tripName)
                            .withMode(SearchActivity.SearchMode.CITY)
                            .build());
                    return true;
            }
            // Unknown entries are still reported as handled.
            return true;
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Downward moves of 1 to 10 px leave the button as it is; only larger downward steps
            // hide it, and any upward step shows it.
            if (dy > 10) {                                  // Check for scroll down
                binding.floatingActionButton.hide();
            } else if (dy < 0) {                            // Check for scroll up
                binding.floatingActionButton.show();
            }
        }
    };

    private OverviewBinder.OverviewDragListener cityListener = new OverviewBinder.OverviewDragListener() {
        @Override
        public State<PinImage> getDragState(String wikidata) {
            // A pin with no stored image state gets a fresh empty State instead of null.
            State<PinImage> imageState = viewModel.stateLiveData.getValue().pinStates.get(wikidata);
            if (imageState != null) {
                return imageState;
            }
            return new State<>();
        }

        @Override
        public void onDragStart(OverviewItem item) {
            // The adapter has already updated selectedCount when this runs. If rows are still
            // selected, the state is invalidated; if the last row was just deselected, the state
            // is reset.
            if (adapter.selectedCount > 0) {
                viewModel.invalidate();
            } else {
                viewModel.resetAndPost();
            }
        }

        @Override
        public void onDragEnd(OverviewItem item) {
            startActivity(DetailsActivity.itemIntent(item, true));
        }
    };

    public static OverviewFragment newInstance() {
        OverviewFragment overviewFragment = new OverviewFragment();
        Bundle args = new Bundle();
        overviewFragment.setArguments(args);
        return overviewFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are tied to the view lifecycle, so they are dropped when the view is destroyed
        // and added again for a new view.
        viewModel.stateLiveData.observe(getViewLifecycleOwner(), new Observer<OverviewState>() {
            @Override
            public void onChanged(OverviewState o) {
                setTitle(o.tripName);
                showProgress(o.ready);
                updateBudgetTitle(o.budget, o.currency);
                updateDateTitle(o.startDate, o.endDate);

                // A selectedIndex of -1 means no scroll target. Otherwise the items are handed to
                // scrollToItem and wait for the scroll to end instead of being applied now.
                if (o.selectedIndex != -1) {
                    scrollToItem(o.items, o.selectedIndex);
                } else {
                    showOverviewList(o.items);
                }
                // Runs after the list update, so the action bar title reads the selectedCount that
                // setItems has just recomputed.
                updateActionMode(o.hasChanged);
                showEmptyState(o.loading);
                showWarning(o.saving);
            }
        });

        // Rebinds only the rows of the pin whose wikidata changed, instead of the whole list.
        viewModel.wikidataUpdates.observe(getViewLifecycleOwner(), wikidata -> refreshPin(wikidata));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scrolls to the last row after a successful result for request code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            binding.overviewList.scrollToPosition(adapter.items.size() - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments in the same activity share this view model
        // instance.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                .get(TripOverviewViewModel.class);

        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.overview_country_fragment, container, false);

        //Configure FloatingActionButton to work like a NavigationDrawer button
        binding.floatingActionButton.setOnClickListener(drawerToggleListener);

        binding.navigationView.setNavigationItemSelectedListener(navItemListener);

        // Kept in a field because scrollToItem starts the smooth scroll through it.
        layoutManager = new LinearLayoutManager(requireContext());

        binding.overviewList.setLayoutManager(layoutManager);
        binding.overviewList.addOnScrollListener(scrollListener);
        // The one smooth scroller instance is reused for every scrollToItem call.
        smoothScroller = new LinearSmoothScroller(requireContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // The value from super.x is stored as the scroll time in milliseconds.
                scrollDistance = super.calculateTimeForScrolling(dx);
                return scrollDistance;
            }

            @Override
            protected void onStop() {
                super.onStop();
                if (pendingItems != null) {
                    List<OverviewItem> items = pendingItems;
                    // The field is cleared before posting, so a later stop cannot apply the same
                    // list twice.
                    pendingItems = null;
                    binding.overviewList.postDelayed(() -> updateItems(items), 100);
                }
            }

            // centers the target view in the list
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the gap between the centre of the box and the centre of the view; for a
                // box 0..1000 and a view 300..500, that is 500 - 400 = 100 px.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel; at 480 dpi that is 0.25 ms, so a 1000 px scroll
                // takes about 250 ms.
                return 120f / displayMetrics.densityDpi;
            }
        };

        // Anchors snackbars to the base parent and the bottom navigation when the host activity
        // has them, and to the fragment container otherwise.
        if (requireActivity().findViewById(R.id.base_parent) != null) {
            dialogHelper = new SnackbarHelper(requireActivity().findViewById(R.id.base_parent),
                    requireActivity().findViewById(R.id.bottom_navigation));
        } else {
            dialogHelper = new SnackbarHelper(requireActivity().findViewById(R.id.fragment_container));
        }

        return binding.getRoot();
    }

    @Override
    public void onLocalToggled(boolean showList) {
        viewModel.setFlag(showList);
    }

    @Override
    public void onValueChanged(int budget) {
        // Applies the budget to the first selected item only, then closes the action bar.
        viewModel.updatePin(adapter.getSelectedItem(), budget);
        AttachedCabKt.destroy(actionMode);
    }

    @Override
    public void onDateSet(LocalDate date) {
        PinYourTrip.trackScreen("itinerary_country_date");
        viewModel.setDate(date);
    }

    @Override
    public void onRangeSet(BigDecimal start, BigDecimal end) {
        // compareTo is used so that zero at any scale counts as unset. With start 0 and end 50,
        // only the "setOther" event is tracked.
        if (start.compareTo(BigDecimal.ZERO) != 0) {
            PinYourTrip.trackScreen("budget_globaL_setDaily");
        }

        if (end.compareTo(BigDecimal.ZERO) != 0) {
            PinYourTrip.trackScreen("budget_global_setOther");
        }
        viewModel.updateLocation(start, end);
    }

    @Override
    public void onResume() {
        super.onResume();
        PinYourTrip.trackActivity(requireActivity(), "OverviewCountry");
        // The view model is asked to load again on every resume, not only the first time.
        viewModel.load();

        // The button's margins are adjusted only when the onboarding banner view exists. It sits
        // 126 dp from the bottom while the banner is visible and 70 dp otherwise, with 16 dp on
        // the end side in both cases.
        if (requireActivity().findViewById(R.id.onboarding_banner) != null) {
            CoordinatorLayout.LayoutParams right = (CoordinatorLayout.LayoutParams) binding.floatingActionButton.getLayoutParams();
            if (requireActivity().findViewById(R.id.onboarding_banner).getVisibility() == View.VISIBLE) {
                right.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(126));
            } else {
                right.setMargins(0, 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(70));
            }
            binding.floatingActionButton.setLayoutParams(right);
        }
    }

    private void showWarning(boolean showWarning) {
        if (showWarning == true) {
            dialogHelper.showMessage(getString(R.string.warning_message_save));
        }
    }

    private void setTitle(String title) {
        setupToolbar(binding.toolbar, title);
    }

    private void updateBudgetTitle(BigDecimal budget, Currency currency) {
        MenuItem budgetItem = binding.navigationView.getMenu().findItem(R.id.sidebar_budget);
        // compareTo rather than equals, so a budget of 0.00 still shows the "set budget" title.
        if (budget.compareTo(BigDecimal.ZERO) == 0) {
            budgetItem.setTitle(getString(R.string.budget_dialog_set_budget_global));
        } else {
            budgetItem.setTitle(StringUtils.formatAmount(budget) + " " + currency.getDisplayedSymbol());
        }
    }

    private void updateDateTitle(LocalDate start, LocalDate end) {
        MenuItem dateItem = binding.navigationView.getMenu().findItem(R.id.sidebar_date);
        // A start date at epoch day 0 is treated as no date set; otherwise both ends are shown as
        // day number and short month name.
        if (start.toEpochDay() == 0) {
            dateItem.setTitle(getString(R.string.overview_date_picker_title));
        } else {
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern("d MMM");
            dateItem.setTitle(start.format(fmt) + " - " + end.format(fmt));
        }
    }

    private void showProgress(boolean progress) {
        if (progress) {
            // Driven by the state's ready flag: true shows the onboarding layout and false hides
            // it.
            binding.onboarding.rootLayout.setVisibility(View.VISIBLE);
        } else {
            binding.onboarding.rootLayout.setVisibility(View.GONE);
        }
    }

    private void showOverviewList(List<OverviewItem> items) {
        if (adapter == null) {
            this.adapter = new OverviewAdapter(viewModel.stateLiveData.getValue().currency, cityListener);
            // RecyclerView refuses to change hasStableIds once an adapter has observers, so stable
            // ids are switched on before setAdapter.
            adapter.setHasStableIds(true);
            binding.overviewList.setAdapter(adapter);
        }
        adapter.setItems(items);
    }

    private void showEmptyState(boolean state) {
        if (state) {
            // Driven by the state's loading flag, which shows the loading overlay with its text.
            binding.loadingOverlay.getRoot().setVisibility(View.VISIBLE);
            binding.loadingOverlay.loadingOverlayText.setText(getString(R.string.loading_text));
        } else {
            binding.loadingOverlay.getRoot().setVisibility(View.GONE);
        }
    }

    private void updateItems(List<OverviewItem> items) {
        // Runs from the scroller's onStop through postDelayed, after the deferred scroll has
        // finished.
        adapter.setItems(items);
    }

    private void refreshPin(String wikidata) {
        // Pin updates can arrive before the first list has created the adapter; those are ignored.
        if (adapter != null) {
            adapter.notifyPinUpdated(wikidata);
        }
    }

    // waits for the smooth scroll to finish before the list is updated
    private void scrollToItem(List<OverviewItem> items, int index) {
        // The target has to be set before the scroll starts, because the layout manager reads it
        // when startSmoothScroll is called.
        smoothScroller.setTargetPosition(index);
        layoutManager.startSmoothScroll(smoothScroller);
        // The list is updated 100 ms after the smooth scroller stops.
        pendingItems = items;
    }

    private PopupMenu.OnMenuItemClickListener cityMenuClickListener() {
        return item -> OverviewFragment.this.onCityMenuItemClick(item);
    }

    private boolean onCityMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.overview_item_citymenu_move:
                // Offers every title except the selected item's own as a destination; the choice
                // comes back through the dialog callbacks.
                ChoiceDialog.newInstanceFromMap(
                        getString(R.string.overview_pin_move_dialog_title),
                        viewModel.getTitlesExcept(adapter.getSelectedItem().getTitle())
                ).show(getChildFragmentManager(), "CityDialog");
                return true;
            case R.id.overview_item_citymenu_remove:
                OverviewItemPin pin = (OverviewItemPin) adapter.getSelectedItem();
                // The undo snackbar gets the list from getItems before deletePin runs, and undo
                // hands that list to applyCityOrder.
                dialogHelper.showUndoMessage(PinYourTrip.getString2(R.string.pin_item_deleted, pin.getTitle()),
                        viewModel.getItems(),
                        OverviewFragment.this::applyCityOrder);
                viewModel.deletePin(pin);
                AttachedCabKt.destroy(actionMode);
                return true;
            case R.id.overview_item_citymenu_split:
                PinYourTrip.trackScreen("itinerary_country_split");
                // Moves the pin using its current position in the adapter's list.
                pin = (OverviewItemPin) adapter.getSelectedItem();
                viewModel.movePin(pin, adapter.items.indexOf(pin));
                return true;
            default:
                return false;
        }
    }

    private void showCityPopup() {
        PopupMenu popup = new PopupMenu(
                requireContext(),
                requireActivity().findViewById(R.id.action_menu),
                Gravity.RIGHT
        );
        popup.getMenuInflater().inflate(R.menu.overview_item_city_popup, popup.getMenu());
        popup.setOnMenuItemClickListener(cityMenuClickListener());
        popup.show();
    }

    /**
     * Replaces the view model's items with the given list and closes the action bar if one is
     * open.
     */
    private void applyCityOrder(List items) {
        viewModel.replaceItems(items);
        if (actionMode != null) {
            AttachedCabKt.destroy(actionMode);
        }
    }

    private Unit configureActionMode(AttachedCab actionModeHelper) {
        // The title is the selected count as text, so two selected rows read "2".
        actionModeHelper.title(null, String.valueOf(adapter.selectedCount));
        actionModeHelper.titleColor(R.color.black, null);
        actionModeHelper.menu(R.menu.cab_menu_country);
        actionModeHelper.backgroundColor(R.color.secondary_color, null);
        actionModeHelper.closeDrawable(R.drawable.ic_close_black);
        // Closing the bar by any means runs exitActionMode, which resets the state and clears the
        // adapter's selection.
        actionModeHelper.onDestroy(mode -> onActionModeBack(mode));
        actionModeHelper.onSelection(it -> onActionModeItemClick(it));
        return null;
    }

    private Boolean onActionModeBack(AttachedCab mode) {
        exitActionMode();
        return true;
    }

    private Boolean onActionModeItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // The popup menu acts on a single selected item through getSelectedItem, and
            // updateActionMode hides this entry once more than one row is selected.
            case R.id.action_menu:
                showCityPopup();
                break;
            // These two entries call clearPins and clearSelection on the view model, as their ids
            // stand.
            case R.id.action_move_down:
                viewModel.clearPins();
                break;
            case R.id.action_move_up:
                viewModel.clearSelection();
                break;
        }

        // Every entry is reported as handled, including ids not listed.
        return true;
    }

    private void updateActionMode(boolean active) {
        if (active) {
            if (actionMode != null) {
                actionMode.title(null, String.valueOf(adapter.selectedCount));
                // The popup is offered only when exactly one row is selected; with two or more,
                // its button is hidden.
                if (adapter.selectedCount > 1) {
                    actionMode.getMenu().findItem(R.id.action_menu).setVisible(false);
                } else {
                    actionMode.getMenu().findItem(R.id.action_menu).setVisible(true);
                }
            } else {
                // The list is fully rebound when the bar first opens, so every pin card picks up
                // the selection-mode flag.
                adapter.notifyDataSetChanged();
                // Attaches the bar to the bottom navigation when the activity has one, and to the
                // stub view otherwise.
                int id = requireActivity().findViewById(R.id.bottom_navigation) == null
                        ? R.id.test_cab_stub
                        : R.id.bottom_navigation;

                actionMode = (RealAttachedCab) MaterialCabKt.createCab(
                        requireActivity(),
                        id,
                        helper -> configureActionMode(helper)
                );
            }
        } else {
            // Destroying the bar here does not clear the field itself; that happens in
            // exitActionMode.
            if (actionMode != null) {
                AttachedCabKt.destroy(actionMode);
            }
        }
    }

    private void exitActionMode() {
        // Resets the view model first, then clears the selection flags on the adapter's items and
        // rebinds the list.
        viewModel.resetAndPost();
        adapter.clearSelection();
        // The field is cleared before destroy. If destroy runs the onDestroy handler, which calls
        // exitActionMode again, the nested call then finds null and does not destroy a second
        // time.
        RealAttachedCab mode = actionMode;
        actionMode = null;
        if (mode != null) {
            AttachedCabKt.destroy(mode);
        }
    }
}
