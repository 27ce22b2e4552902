/*
 * Shows the saved-trip list, a pin search field with an autocomplete dropdown, and a sort menu,
 * all driven by the activity-scoped StartViewModel. The ViewModel is obtained in onCreate, then
 * onCreateView builds the views, adapter and autocomplete presenter and binds
 * DownloadGuidesService, and onActivityCreated attaches the observers. Each StartState emission
 * updates both the trip list and the search dropdown. Trip actions from the adapter go to the
 * ViewModel, except downloads, which go through the bound service. When a trip is saved or opened,
 * the billingRequired event either starts billing or opens MainActivity.
 */
package com.welvono.pinyourtrip.view.start;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.TripManager;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.DownloadGuidesService;
import com.welvono.pinyourtrip.application.MainActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.util.ArrayList;
import java.util.List;

import app.base.ToolbarFragment;
import app.budget.InfoDialog;
import app.budget.PairCallback;
import app.budget.RenameFileDialog;
import app.budget.SelectionCallback;
import app.databinding.StartFragmentBaseBinding;
import app.model.details.PinImage;
import app.search.SearchPin;
import search.AutocompleteAdapter;
import search.AutocompletePresenter;

/**
 * onPairSelected takes an (old, new) name pair and forwards it to renameTrip.
 */
public class StartFragment extends ToolbarFragment implements PairCallback {
	private StartFragmentBaseBinding binding;
	private SharedPreferences preferences;
	/**
	 * Set when the service binder connects and cleared on disconnect; onDownload and startDownload
	 * both return early while it is null.
	 */
	private DownloadGuidesService downloadService;
	private TripAdapter adapter;

	StartViewModel viewModel;
	AutocompletePresenter autocompletePresenter;

	/**
	 * Registered with the activity in onActivityCreated, so the activity decides when MainActivity
	 * is opened through this path.
	 */
	TripManager.AdFinishedListener adFinishedListener = () -> openMainActivity();

	private View.OnClickListener sortClickListener = view -> showSortMenu(view);

	SelectionCallback selectionCallback = pin -> onSearchPinSelected(pin);

	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

		@Override
		public void afterTextChanged(Editable editable) {
			// Single-character input does not search: "P" only closes the dropdown, while "Pa"
			// calls searchPins("Pa").
			if (editable.toString().length() > 1) {
				viewModel.searchPins(editable.toString());
			} else {
				autocompletePresenter.dismissDropdown();
			}
		}
	};

	/**
	 * State 1 clears old results and shows progress, 2 hides progress and shows the list, 4 only
	 * hides progress; any other value leaves the dropdown untouched.
	 */
	private void onSearchStateChanged(State<List<SearchPin>> state) {
		if (state.getState() == 1) {
			this.autocompletePresenter.dismissDropdown();
			this.autocompletePresenter.showProgress();
		} else if (state.getState() == 2) {
			this.autocompletePresenter.hideProgress();
			this.autocompletePresenter.showResults(state.getResult());
		} else if (state.getState() == 4) {
			this.autocompletePresenter.hideProgress();
		}
	}

	private TripAdapter.TripActionListener tripActionListener = new TripAdapter.TripActionListener() {
		@Override
		public State<PinImage> getTripState(String uuid) {
			// StartViewModel keys guideStates by header.tripWikidata; a key with no entry gets a
			// new default State, so the adapter never receives null.
			State<PinImage> tripState = viewModel.state.getValue().guideStates.get(uuid);
			if (tripState != null) {
				return tripState;
			} else {
				return new State<>();
			}
		}

		@Override
		public void onTripClick(TripHeader header) {
			viewModel.refreshTrip(header);
		}

		@Override
		public void onCopy(String name) {
			viewModel.archiveTrip(name);
		}

		@Override
		public void onRemove(TripHeader name) {
			viewModel.removeHeader(name);
		}

		@Override
		public void onShare(TripHeader header) {
			((StartActivity) requireActivity()).shareTrip(header);
		}

		@Override
		public void onRename(String key) {
			ArrayList<String> names = new ArrayList<>();
			// Sends every current trip name to the dialog, together with the key being renamed.
			for (TripHeader header : viewModel.state.getValue().trips.getResult()) {
				names.add(header.tripName);
			}
			RenameFileDialog dialog = RenameFileDialog.newInstanceWithTripNames(key, names);
			dialog.show(getChildFragmentManager(), "RenameDialog");
		}

		@Override
		public void onDownload(TripHeader header) {
			// Taps are ignored until the service binder has connected.
			if (downloadService == null) return;
			if (!downloadService.running) {
				PinYourTrip.trackScreen("start_download_trip");
				// If the stored flag is set, the download starts at once; otherwise it starts only
				// after the user confirms the info dialog.
				if (PinYourTrip.getPreferences().getBoolean("DONT_SHOW_DIALOG_GUIDE_DOWNLOAD", false)) {
					startDownload(header);
				}
				else {
					InfoDialog dialog = InfoDialog.newInstance(getString(R.string.guide_download_info), "GUIDE_DOWNLOAD");
					dialog.setOnConfirmListener(() -> startDownload(header));
					dialog.show(getChildFragmentManager(), "InfoDialog");
				}
			} else {
				((StartActivity) requireActivity()).showMessage(getString(R.string.download_already_running));
			}
		}

		// The inner method shadows the fragment's startDownload, so the dialog lambda resolves
		// here and this call passes it on to the outer method.
		private void startDownload(TripHeader header) {
			StartFragment.this.startDownload(header);
		}
	};

	/**
	 * Each case sets all five views explicitly so no panel from the previous state stays visible;
	 * values other than 1 to 3 change nothing.
	 */
	private void onTripsStateChanged(State<List<TripHeader>> state) {
		switch (state.getState()) {
			// loading
			case 1:
				binding.savedTrips.setVisibility(View.GONE);
				binding.emptyText.setVisibility(View.GONE);
				binding.emptyPicture.setVisibility(View.GONE);
				binding.emptyQuote.setVisibility(View.GONE);
				binding.progressBar.setVisibility(View.VISIBLE);
				setAppBarDraggable(false);
				break;
			// trips available
			case 2:
				binding.savedTrips.setVisibility(View.VISIBLE);
				binding.emptyText.setVisibility(View.GONE);
				binding.emptyPicture.setVisibility(View.GONE);
				binding.emptyQuote.setVisibility(View.GONE);
				binding.progressBar.setVisibility(View.GONE);
				adapter.setTrips(state.getResult());
				// The app bar can be dragged only while a list is shown, because the loading and
				// empty layouts have nothing to scroll under it.
				setAppBarDraggable(true);
				break;
			// no trips
			case 3:
				binding.savedTrips.setVisibility(View.GONE);
				binding.emptyText.setVisibility(View.VISIBLE);
				binding.emptyPicture.setVisibility(View.VISIBLE);
				binding.emptyQuote.setVisibility(View.VISIBLE);
				binding.progressBar.setVisibility(View.GONE);
				setAppBarDraggable(false);
				break;
		}
	}

	private void showError(String message) {
		// Resets the search field first, so a failed pin add or search leaves no stale dropdown
		// behind the message.
		autocompletePresenter.reset();
		((StartActivity) requireActivity()).showMessage(message);
	}

	/**
	 * Each item writes the same key to both the ViewModel and TRIPS_SORTING, so the order survives
	 * restarts. An unknown id still applies the editor, unchanged, and still consumes the click.
	 */
	private boolean onSortSelected(SharedPreferences.Editor preferencesEditor, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.sort_name:
				viewModel.setSortOrder("Name");
				preferencesEditor.putString("TRIPS_SORTING", "Name");
				break;
			case R.id.sort_start_date:
				viewModel.setSortOrder("Date");
				preferencesEditor.putString("TRIPS_SORTING", "Date");
				break;
			case R.id.sort_length:
				viewModel.setSortOrder("Length");
				preferencesEditor.putString("TRIPS_SORTING", "Length");
				break;
			case R.id.sort_budget:
				viewModel.setSortOrder("Budget");
				preferencesEditor.putString("TRIPS_SORTING", "Budget");
				break;
			case R.id.sort_create:
				viewModel.setSortOrder("Modified");
				preferencesEditor.putString("TRIPS_SORTING", "Modified");
				break;
		}
		preferencesEditor.apply();
		return true;
	}

	private void setAppBarDraggable(boolean value) {
		// The cast requires appBarLayout to sit in a CoordinatorLayout; if it has no Behavior,
		// nothing changes.
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) binding.appBarLayout.getLayoutParams();
		AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
		if (behavior != null) {
			// A new callback replaces the earlier one, so the latest call decides whether dragging
			// is allowed.
			behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
				@Override
				public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
					return value;
				}
			});
		}
	}

	private void observeViewModel() {
		viewModel.state.observe(getViewLifecycleOwner(), new Observer<StartState>() {
			@Override
			public void onChanged(@Nullable StartState state) {
				// The ViewModel mutates one StartState object and sets it again, so every emission
				// redraws both the trip list and the search results.
				onTripsStateChanged(state.trips);
				onSearchStateChanged(state.searchResults);
			}
		});

		viewModel.billingRequired.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				// true starts billing; false, which refreshTrip sends only for the "Example_Trip"
				// uuid, is tracked and opens MainActivity directly.
				if (aBoolean) {
					((BaseActivity) requireActivity()).startBilling();
				} else {
					PinYourTrip.trackScreen("example_trip");
					startActivity(MainActivity.createIntent());
				}
			}
		});

		viewModel.errorMessage.observe(getViewLifecycleOwner(), message -> {
			showError(message);
		});

		// The value is a header's tripWikidata key, and the adapter's removeTrip receives that
		// key.
		viewModel.guideUpdated.observe(getViewLifecycleOwner(), uuid -> {
			onGuideUpdated(uuid);
		});
	}

	private void showSortMenu(View anchor) {
		Context wrapper = new ContextThemeWrapper(anchor.getContext(), R.style.PopupMenuOverlapAnchor);
		PopupMenu popup = new PopupMenu(wrapper, anchor, Gravity.RIGHT);
		popup.getMenuInflater().inflate(R.menu.sort_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(createSortMenuListener());
		popup.show();
	}

	/**
	 * Tracking and editor creation happen each time the menu opens, not on selection; the listener
	 * keeps that editor and applies it on each pick.
	 */
	private PopupMenu.OnMenuItemClickListener createSortMenuListener() {
		PinYourTrip.trackScreen("start_sort_trips");
		SharedPreferences.Editor editor = preferences.edit();
		return item -> StartFragment.this.onSortSelected(editor, item);
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			// The cast assumes the bound service returns a DownloadBinder.
			DownloadGuidesService.DownloadBinder binder = (DownloadGuidesService.DownloadBinder) iBinder;
			downloadService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			downloadService = null;
		}
	};

	DownloadGuidesService.DownloadListener downloadListener = new DownloadGuidesService.DownloadListener() {
		// Reloads the headers, which also reloads each guide state, and then redraws the list.
		private void refreshAfterDownload() {
			viewModel.loadTrips();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onComplete() {
			// The service may call onComplete off the main thread, but adapter and LiveData
			// updates must run on the main thread.
			new Handler(Looper.getMainLooper()).post(() -> refreshAfterDownload());
		}

		@Override
		public void onCancel() {
		}
	};

	/**
	 * Does nothing without a connected service. configure must come before startService so the
	 * service knows which trip to fetch.
	 */
	private void startDownload(TripHeader header) {
		if (downloadService == null)
			return;
		// The listener passed here is how a finished download reaches refreshAfterDownload.
		downloadService.configure(viewModel.tripManager, header.tripWikidata,
				header.countryCode, header.destination, downloadListener);
		Intent serviceIntent = new Intent(requireActivity(), DownloadGuidesService.class);
		downloadService.startService(serviceIntent);
	}

	private void onSearchPinSelected(SearchPin pin) {
		// Clears the search UI before saving, so the dropdown is gone while the save runs.
		autocompletePresenter.reset();
		viewModel.addPin(pin);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The observers use getViewLifecycleOwner, so this must run after onCreateView has created
		// the view.
		observeViewModel();
		((BaseActivity) requireActivity()).registerListener(adFinishedListener);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		markReady();
		super.onCreate(savedInstanceState);
		// Scoping the ViewModel to the activity keeps one StartViewModel and its state for every
		// fragment on that activity and across recreation. The repository acts as the factory.
		viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(StartViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.start_fragment, container
				, false);
		// Pairs with unbindService in onDestroy. BIND_AUTO_CREATE starts the service if it is not
		// running.
		requireActivity().bindService(new Intent(requireActivity(), DownloadGuidesService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		preferences = PinYourTrip.getPreferences();

		setHasOptionsMenu(true);
		// The screen starts in its loading layout until the first trips state arrives.
		binding.savedTrips.setVisibility(View.GONE);
		binding.emptyText.setVisibility(View.GONE);
		binding.emptyPicture.setVisibility(View.GONE);
		binding.emptyQuote.setVisibility(View.GONE);
		binding.progressBar.setVisibility(View.VISIBLE);
		binding.savedTrips.setLayoutManager(new LinearLayoutManager(requireContext()));
		adapter = new TripAdapter(tripActionListener);
		binding.savedTrips.setAdapter(adapter);
		// The presenter gets searchTextWatcher and selectionCallback, so typing and picking a
		// result both come back into this fragment.
		autocompletePresenter = new AutocompletePresenter(binding.searchLayout, searchTextWatcher,
				getString(R.string.no_results), new AutocompleteAdapter(), selectionCallback);
		binding.sortButton.setOnClickListener(sortClickListener);
		return binding.getRoot();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds with the same connection object used in onCreateView.
		requireActivity().unbindService(serviceConnection);
		((BaseActivity) requireActivity()).release();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only billingRequired observers are removed here; the other observers end with the view
		// lifecycle.
		viewModel.billingRequired.removeObservers(getViewLifecycleOwner());
	}

	@Override
	public void onResume() {
		super.onResume();
		PinYourTrip.trackActivity(requireActivity(), "Start");
		autocompletePresenter.bindListeners();
		// loadTrips reads the current StartState's sortOrder, so the ViewModel state must already
		// be initialised. The list is reloaded on every resume.
		viewModel.loadTrips();
		// Republishes the busy flag even when it has not changed.
		viewModel.postBusy();
	}

	private void openMainActivity() {
		startActivity(MainActivity.createIntent());
	}

	private void onGuideUpdated(String uuid) {
		// Receives the tripWikidata key emitted by guideUpdated.
		adapter.removeTrip(uuid);
	}

	@Override
	public void onPairSelected(String first, String second) {
		// first is the current name and second the new one.
		viewModel.renameTrip(first, second);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
