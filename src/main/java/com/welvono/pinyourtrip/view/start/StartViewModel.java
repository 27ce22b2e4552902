/*
 * Holds the start screen's StartState in one LiveData and runs each trip operation through
 * TripInteractor as an Rx chain observed on the main thread. Most loads mutate the current
 * StartState and set it again so observers redraw. One-shot outcomes go out separately:
 * billingRequired after a trip is saved, loaded, imported or refreshed, errorMessage on failure,
 * and guideUpdated per guide. initState must run before any method that reads state.getValue().
 */
package com.welvono.pinyourtrip.view.start;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.TripInteractor;
import util.LiveEvent;
import app.model.details.PinImage;
import app.rx.schedulers.Schedulers;
import app.search.SearchPin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.InputStream;
import java.util.List;

public class StartViewModel extends BaseViewModel {
	MutableLiveData<StartState> state;
	TripInteractor tripManager;
	LiveEvent<Boolean> billingRequired;
	MutableLiveData<Boolean> busyState;
	LiveEvent<String> errorMessage;
	MutableLiveData<String> guideUpdated;
	/**
	 * Published through busyState by postBusy. markBusy and clearBusy set the flag and publish it,
	 * while the success paths only reset it without publishing.
	 */
	boolean busy;

	public StartViewModel(DetailsModule detailsModule) {
		this.state = new MutableLiveData<>();
		this.billingRequired = new LiveEvent<>();
		this.busyState = new MutableLiveData<>();
		this.errorMessage = new LiveEvent<>();
		this.guideUpdated = new MutableLiveData<>();
		this.tripManager = detailsModule.getGuidePresenter();
	}

	private void markBusy() {
		busy = true;
		postBusy();
	}

	/**
	 * Starts one subscription per header, and each one writes guideStates under its tripWikidata
	 * key: 1 (loading) on subscribe, then the loaded state or an error state. guideUpdated fires
	 * after every write.
	 */
	private void loadGuideStates() {
		StartState current = state.getValue();
		// Its only caller is loadTrips' non-empty branch, so trips always holds a result here.
		for (TripHeader header : current.trips.getResult()) {
			addDisposable(tripManager.loadPinState(header)
					.subscribeOn(Schedulers.defaultScheduler())
					.observeOn(Schedulers.mainThread())
					.doOnSubscribe(disposable -> {
						current.guideStates.put(header.tripWikidata, new State<>(1));
						guideUpdated.setValue(header.tripWikidata);
					})
					.subscribe(state -> {
						current.guideStates.put(header.tripWikidata, state);
						guideUpdated.setValue(header.tripWikidata);
					}, error -> {
						State<PinImage> tripState = new State<>();
						tripState.setError(error);
						current.guideStates.put(header.tripWikidata, tripState);
						guideUpdated.setValue(header.tripWikidata);
					}));
		}
	}

	private void clearBusy() {
		busy = false;
		postBusy();
	}

	void setSortOrder(String sortOrder) {
		StartState current = state.getValue();
		// The new order is stored before loadTrips, so the query already uses it.
		current.sortOrder = sortOrder;
		loadTrips();
		state.setValue(current);
	}

	public void initState(String sortOrder) {
		StartState current = new StartState(sortOrder);
		state.setValue(current);
		loadTrips();
	}

	void exportTrip(String tripId, String title, String format) {
		StartState current = state.getValue();
		// The doOn callbacks record the outcome in exportResult. The empty error consumer keeps a
		// failure from reaching Rx's default error handler.
		addDisposable(tripManager.exportTrip(tripId, title, format)
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					current.exportResult.setLoading();
					state.setValue(current);
				})
				.doOnComplete(() -> {
					current.exportResult.setResult(title);
					state.setValue(current);
				})
				.doOnError(error -> {
					current.exportResult.setError(error);
					state.setValue(current);
				})
				.subscribe(() -> {}, error -> {}));
	}

	void archiveTrip(String name) {
		tripManager.archiveTrip(name);
		loadTrips();
	}

	void loadTripFile(Uri uri) {
		StartState current = new StartState("Modified");
		addDisposable(tripManager.loadFile(uri)
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					markBusy();
				})
				.doOnComplete(() -> {
					// Success asks the fragment to start billing; busy is reset without being
					// published.
					billingRequired.setValue(true);
					busy = false;
				})
				.doOnError(error -> {
					// An IllegalStateException gets the update message; any other error shows its
					// own message text.
					if (error instanceof IllegalStateException) {
						errorMessage.setValue("Trip is from a newer version. Please update the app via the Google Play Store");
					} else {
						errorMessage.setValue(error.getMessage());
					}
					clearBusy();
				})
				.subscribe(() -> {}, error -> {})); // doOnError has told the user
	}

	void searchPins(String text) {
		StartState current = state.getValue();
		// getAllPins passes the saved trips' pins along with the query text.
		replaceSubscription(tripManager.saveTripPins(text, getAllPins())
				.subscribeOn(Schedulers.defaultScheduler())
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					current.searchResults.setLoading();
					state.setValue(current);
				})
				.subscribe(results -> {
					current.searchResults.setResult(results);
					state.setValue(current);
				}, error -> {
					current.searchResults.setError(error);
					state.setValue(current);
				}));
	}

	void loadFiles() {
		StartState current = state.getValue();
		addDisposable(tripManager.getTripHeaders()
				.subscribeOn(Schedulers.defaultScheduler())
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					current.files.setLoading();
					state.setValue(current);
				})
				.subscribe(fileItems -> {
					// An empty list becomes setEmpty rather than an empty result.
					if (fileItems.isEmpty()) {
						current.files.setEmpty();
					} else {
						current.files.setResult(fileItems);
					}
					state.setValue(current);
				}));
	}

	public void loadTrips() {
		StartState current = state.getValue();
		// The current sortOrder picks the order, for example "Length" after that menu choice.
		addDisposable(tripManager.searchTrips(current.sortOrder)
				.subscribeOn(Schedulers.defaultScheduler())
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					current.trips.setLoading();
					state.setValue(current);
				})
				.subscribe(tripHeaders -> {
					// Guide states are loaded only when trips exist; an empty list stops at
					// setEmpty.
					if (tripHeaders.isEmpty()) {
						current.trips.setEmpty();
						state.setValue(current);
					} else {
						current.trips.setResult(tripHeaders);
						state.setValue(current);
						loadGuideStates();
					}
				}));
	}

	void addPin(SearchPin pin) {
		addDisposable(tripManager.saveTrip(pin)
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					markBusy();
				})
				.doOnComplete(() -> {
					billingRequired.setValue(true);
					busy = false;
				})
				.doOnError(error -> {
					clearBusy();
					errorMessage.setValue(error.getMessage());
				})
				.subscribe(() -> {}, error -> {}));
	}

	void refreshTrip(TripHeader header) {
		addDisposable(tripManager.refreshTrip(header)
				.observeOn(Schedulers.mainThread())
				.doOnComplete(() -> {
					// Only the exact uuid "Example_Trip" sends false, which makes the fragment
					// open MainActivity without billing.
					if (header.uuid.equals("Example_Trip")) {
						billingRequired.setValue(false);
					} else {
						billingRequired.setValue(true);
					}
				})
				.doOnError(error -> {
					errorMessage.setValue(error.getMessage());
				})
				.subscribe(() -> {}, error -> {}));
	}

	void removeTrip(String name) {
		tripManager.removeTrip(name);
		// Reloads the file list, not the trip list.
		loadFiles();
	}

	void renameTrip(String oldName, String newName) {
		tripManager.renameTrip(oldName, newName);
		// Renames synchronously, then reloads with the current sort order.
		loadTrips();
	}

	void importTrip(InputStream is) {
		StartState current = new StartState("Modified");
		addDisposable(tripManager.importTrip(is)
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					markBusy();
				})
				.doOnComplete(() -> {
					billingRequired.setValue(true);
					busy = false;
				})
				.doOnError(error -> {
					clearBusy();
					// An IllegalStateException gets the version message, and any other error gets
					// the corrupted-file message; the exception text is not shown.
					if (error instanceof IllegalStateException) {
						errorMessage.setValue("This trip was created by a higher app version. Please update via Google Play");
					} else {
						errorMessage.setValue("The file seems corrupted");
					}
				})
				.subscribe(() -> {}, error -> {})); // doOnError has told the user
	}

	void removeFile(String path) {
		tripManager.removeFile(path);
	}

	List<SearchPin> getAllPins() {
		return tripManager.getAllTrips();
	}

	void removeHeader(TripHeader header) {
		tripManager.removeHeader(header);
	}

	public void postBusy() {
		// Sends the current flag, changed or not.
		busyState.setValue(busy);
	}
}
