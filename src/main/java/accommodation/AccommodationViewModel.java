/*
 * Backs the accommodation screens with three flows: an overview message for the selected pin, a
 * hotel search over a destination query, and a filtered hotel list for that pin. loadOverview has
 * to run first, because it sets pin, which loadFilters, loadFilteredHotels, addPin and removePin
 * read. loadFilters and loadSearchParams have to run before the filter setters and search methods,
 * which use the current LiveData values without null checks. Rx results are observed on the main
 * thread, and each subscription goes through addDisposable so BaseViewModel can release it when
 * the model is cleared.
 */
package accommodation;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.OverviewFacade;
import app.guide.TripOverviewManager;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.disposables.Disposable;
import util.Pair;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.rx.schedulers.Schedulers;

/**
 * Holds overview, filter and search state for one pin; state objects are changed in place and
 * passed to setValue() again.
 */
public class AccommodationViewModel extends BaseViewModel {
  MutableLiveData<StatusMessage> overview = new MutableLiveData<>();
  MutableLiveData<HotelFilter> searchRequest = new MutableLiveData<>();
  MutableLiveData<HotelSearchState> filterState = new MutableLiveData<>();
  MutableLiveData<HotelDetailsState> resultState = new MutableLiveData<>();
  /**
   * Null until loadOverview runs.
   */
  OverviewItemPin pin;
  private TripOverviewManager repository;
  private OverviewFacade useCase;

  public AccommodationViewModel(DetailsModule module) {
    repository = module.getMapPresenter();
    useCase = module.getSummaryPresenter();
  }

  /**
   * Runs from doOnSubscribe, so both sections read as loading before any result or error arrives.
   */
  private void showHotelsLoading(HotelDetailsState state, Disposable d) {
    state.rooms.setLoading();
    state.location.setLoading();

    resultState.setValue(state);
  }

  private void showHotels(HotelDetailsState state, List<HotelOffer> hotels) {
    // Location is filled from the use case's coordinates on every success, whether or not any
    // hotels came back.
    state.location.setResult(useCase.getCoordinates());
    if (hotels.isEmpty()) {
      state.rooms.setEmpty();
    } else {
      state.rooms.setResult(hotels);
    }

    resultState.setValue(state);
  }

  /**
   * Both sections take the same throwable, so a single failure marks the whole details view as
   * failed.
   */
  private void showHotelsError(HotelDetailsState state, Throwable t) {
    state.rooms.setError(t);
    state.location.setError(t);

    resultState.setValue(state);
  }

  private void showFilterLoading(HotelSearchState state, Disposable d) {

    state.results.setLoading();
    filterState.setValue(state);
  }

  private void showFilterResults(HotelSearchState state, List<HotelSummary> list) {
    if (list.isEmpty()) {
      state.results.setEmpty();
    } else {
      state.results.setResult(list);
    }

    filterState.setValue(state);
  }

  private void showFilterError(HotelSearchState state, Throwable t) {
    state.results.setError(t);
    filterState.setValue(state);
  }

  void setPriceFilter(int newPrice) {
    filterState.getValue().adults = newPrice;

    filterState.setValue(filterState.getValue());
  }

  /**
   * Slots 0 to 3 of childAges carry distance, rating, guest score and room count. The list must
   * already hold at least four entries, or set throws IndexOutOfBoundsException.
   */
  void setDistanceFilter(int newDistance) {
    filterState.getValue().childAges.set(0, newDistance);
    filterState.setValue(filterState.getValue());
  }

  void setRatingFilter(int newRating) {
    filterState.getValue().childAges.set(1, newRating);
    filterState.setValue(filterState.getValue());
  }

  void setGuestFilter(int newGuestScore) {
    filterState.getValue().childAges.set(2, newGuestScore);
    filterState.setValue(filterState.getValue());
  }

  void setRoomFilter(int newRoomCount) {
    filterState.getValue().childAges.set(3, newRoomCount);
    filterState.setValue(filterState.getValue());
  }

  void setStarsFilter(int newStars) {
    filterState.getValue().children = newStars;
    filterState.setValue(filterState.getValue());
  }

  /**
   * Both dates are written before the single setValue, so observers never see a new check-in
   * paired with an old check-out.
   */
  void setDateRange(LocalDate checkIn, LocalDate until) {
    filterState.getValue().checkIn = checkIn;
    filterState.getValue().checkOut = until;
    filterState.setValue(filterState.getValue());
  }

  void loadOverview(int position) {
    pin = repository.getPin(position);

    // Published synchronously, so an observer attached earlier gets it at once.
    overview.setValue(repository.getPinDetails(pin));
  }

  void loadSearchParams() {
    // Sets the template only the first time; later calls keep any edits already made to it.
    if (searchRequest.getValue() == null) {
      searchRequest.setValue(useCase.getFilter());
    }
  }

  void loadFilters() {
    if (filterState.getValue() == null) {
      // Depends on pin, so loadOverview has to have run; an existing state is kept across calls.
      filterState.setValue(useCase.getPinTrip(pin));
    }
  }

  void searchFor(String query) {
    // The fresh details state has to be in resultState first, because searchHotels and
    // loadSuggestions both read resultState.getValue() and then fill different sections of that
    // same instance.
    HotelDetailsState details = new HotelDetailsState();
    resultState.setValue(details);

    HotelSearchState searchState = filterState.getValue();
    HotelSearchParams params =
        new HotelSearchParams(
            query,
            searchState.checkIn,
            searchState.checkOut,
            searchState.adults,
            searchState.children,
            searchState.childAges);
    searchHotels(params);
    loadSuggestions(query);
  }

  /**
   * Copies the chosen sort, amenities and each min/max range from filter into the stored template
   * in place, then queries with it. The result arrives after a 100 ms delay and is written into
   * the filter state that was current when search was called.
   */
  void search(HotelFilter filter) {
    HotelFilter template = searchRequest.getValue();
    HotelSearchState searchState = filterState.getValue();

    template.applySelection(
        filter.sortIndex,
        new Pair<>(filter.selectedMinStars, filter.selectedMaxStars),
        new Pair<>(filter.selectedMinDistance, filter.selectedMaxDistance),
        new Pair<>(filter.selectedMinRating, filter.selectedMaxRating),
        new Pair<>(filter.selectedMinPrice, filter.selectedMaxPrice),
        new Pair<>(filter.selectedMinReviews, filter.selectedMaxReviews),
        filter.selectedAmenityIds);

    addDisposable(
        useCase
            .queryItems(template)
            .delay(100, TimeUnit.MILLISECONDS)
            .observeOn(Schedulers.mainThread())
            .doOnSubscribe(
                new Consumer<Disposable>() {
                  @Override
                  public void accept(Disposable disposable) {}
                })
            .subscribe(
                new Consumer<List<HotelSummary>>() {
                  @Override
                  public void accept(List<HotelSummary> list) {
                    searchState.results.setResult(list);
                    filterState.setValue(searchState);
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    showFilterError(searchState, throwable);
                  }
                }));
  }

  void loadSuggestions(String query) {
    // Captured once, so later replacements of resultState do not receive these suggestions; this
    // method fills only the photos section.
    final HotelDetailsState state = resultState.getValue();
    addDisposable(
        useCase
            .searchLocations(query)
            .observeOn(Schedulers.mainThread())
            .doOnSubscribe(
                new Consumer<Disposable>() {
                  @Override
                  public void accept(Disposable d) {
                    state.photos.setLoading();
                    resultState.setValue(state);
                  }
                })
            .subscribe(
                new Consumer<List<String>>() {
                  @Override
                  public void accept(List<String> strings) {
                    if (strings.isEmpty()) {
                      state.photos.setEmpty();
                    } else {
                      state.photos.setResult(strings);
                    }
                    resultState.setValue(state);
                  }
                },
                new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) {
                    state.photos.setError(throwable);
                    resultState.setValue(state);
                  }
                }));
  }

  void searchHotels(HotelSearchParams params) {
    // Captured before subscribing; loading, results and errors all go into this one instance.
    HotelDetailsState state = resultState.getValue();
    addDisposable(
        useCase
            .queryTripItems(
                params.destination,
                params.checkIn,
                params.checkOut,
                params.adults,
                params.children,
                params.childAges)
            .observeOn(Schedulers.mainThread())
            .doOnSubscribe((Disposable d) -> showHotelsLoading(state, d))
            .subscribe(
                (List<HotelOffer> results) -> showHotels(state, results),
                (Throwable t) -> showHotelsError(state, t)));
  }

  /**
   * The template is reset and then passed as its own filter, so search reapplies the template's
   * reset selection to itself.
   */
  void refreshSearch() {
    HotelFilter template = searchRequest.getValue();
    template.reset();
    search(template);
  }

  void loadFilteredHotels() {
    // The query uses the dates and guest fields as they are now; later filter changes need another
    // call.
    HotelSearchState state = filterState.getValue();
    addDisposable(
        useCase
            .queryPinItems(
                pin,
                state.checkIn,
                state.checkOut,
                state.adults,
                state.children,
                state.childAges)
            .observeOn(Schedulers.mainThread())
            .doOnSubscribe((Disposable d) -> showFilterLoading(state, d))
            .subscribe(
                (List<HotelSummary> result) -> showFilterResults(state, result),
                (Throwable t) -> showFilterError(state, t)));
  }

  void addPin(Pin pinToUse) {
    // Builds the overview from the newly chosen pin together with the current one.
    overview.setValue(repository.getPinDetailFor(pinToUse, pin));
  }

  void removePin() {
    overview.setValue(repository.getPinDetail(pin));
  }
}
