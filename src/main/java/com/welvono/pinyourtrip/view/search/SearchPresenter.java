package com.welvono.pinyourtrip.view.search;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.GuideSearchRepository;
import app.rx.schedulers.Schedulers;
import app.search.SearchPin;
import com.welvono.pinyourtrip.data.models.Pin;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Runs the searches of the search screen. Without a parent pin the typed text ranks the app's own
 * places; with one, every search asks around that pin.
 */
public class SearchPresenter extends BaseViewModel {
	MutableLiveData<SearchViewState> state;
	GuideSearchRepository searchRepository;
	List<SearchPin> places;
	Pin pin;

	public SearchPresenter(DetailsModule detailsModule) {
		this.state = new MutableLiveData<>(new SearchViewState());
		this.searchRepository = detailsModule.getBookingPresenter();
		this.places = detailsModule.getGuidePresenter().getAllTrips();
	}

	public void setupWithoutParent() {
		pin = null;
	}

	/**
	 * The fragment picks the search for each SearchActivity.SearchMode, so only the pin is kept;
	 * the key comes with every filtered search. The mode is typed loosely so this view model does
	 * not depend on the screen classes.
	 */
	public void setupWithParent(Enum<?> mode, Pin parent, int key) {
		pin = parent;
	}

	/**
	 * Runs the query for the text the state already holds, e.g. after the screen was recreated.
	 */
	public void startInitialQuery() {
		onQueryChanged(state.getValue().query);
	}

	/**
	 * Without a parent pin the places are ranked as the text changes. Otherwise, and for empty
	 * text, the list is cleared until a search is started (rootLayout also holds the search bar).
	 */
	public void onQueryChanged(String query) {
		SearchViewState current = state.getValue();
		current.query = query;
		if (pin == null && !query.isEmpty()) {
			search(searchRepository.searchGuides(query, places));
		} else {
			disposeSubscription();
			current.state.setNull();
			state.setValue(current);
		}
	}

	public void searchAll(String query) {
		state.getValue().query = query;
		search(searchRepository.loadGuideByName(query));
	}

	public void searchFiltered(String query, int key, boolean isFromMap) {
		state.getValue().query = query;
		search(searchRepository.loadGuidePlaces(query, pin, key, isFromMap));
	}

	public void searchByName(String query) {
		state.getValue().query = query;
		search(searchRepository.findGuide(query, pin));
	}

	public void searchWithinPin(String query) {
		state.getValue().query = query;
		search(searchRepository.loadGuideFromStore(query, pin));
	}

	/**
	 * A newer search replaces the running one. An empty result becomes state 3.
	 */
	private void search(Observable<List<SearchPin>> results) {
		SearchViewState current = state.getValue();
		replaceSubscription(results
				.observeOn(Schedulers.mainThread())
				.doOnSubscribe(disposable -> {
					current.showLoading = true;
					current.state.setLoading();
					state.setValue(current);
				})
				.subscribe(pins -> {
					if (pins.isEmpty()) {
						current.state.setEmpty();
					} else {
						current.state.setResult(pins);
					}
					state.setValue(current);
				}, error -> {
					current.state.setError(error);
					state.setValue(current);
				}));
	}
}
