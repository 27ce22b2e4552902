/*
 * Keeps the edited transport item in a LiveData and writes every edit through to the trip
 * repository. Each setter mutates the current state object in place. pushUpdate then asks the
 * repository for a rebuilt state tagged with an operation code, and copyTo moves the UI flags and
 * load states onto it before it is posted. loadDirections and loadRoutes subscribe to asynchronous
 * loaders, mark their State as loading, loaded, empty or failed, and repost the state so observers
 * redraw. loadItem or loadNewItem must run first, because the other methods read state.getValue()
 * without a null check.
 */
package app.transport.details;

import androidx.lifecycle.MutableLiveData;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.GuideManager;
import app.guide.PinStateLoader;
import app.guide.TransportCityRepository;
import app.guide.TripOverviewManager;
import app.model.details.PinImage;

import directions.RouteResult;

import util.LiveEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

public class TransportDetailsViewModel extends BaseViewModel {
    MutableLiveData<TransportDetailsState> state = new MutableLiveData<>();
    LiveEvent<Pin> pinSelected = new LiveEvent<>();
    private TripOverviewManager tripRepository;
    private PinStateLoader cityRepository;
    private GuideManager routeRepository;
    private TransportCityRepository guideRepository;
    private long tripItemId;

    public TransportDetailsViewModel(DetailsModule module) {
        this.tripRepository = module.getMapPresenter();
        this.cityRepository = module.getUserPresenter();
        this.routeRepository = module.getSharePresenter();
        this.guideRepository = module.getWeatherPresenter();
    }

    /**
     * Operation codes used by the setters: 0 title or custom title, 1 price, 2 times, 3 days, 5
     * description, 6 location, 7 category, 8 distance. The repository's state replaces the current
     * one, so UI-only fields survive only because copyTo copies them.
     */
    private void pushUpdate(int operation) {
        TransportDetailsState state = this.state.getValue();
        this.state.setValue(state.copyTo(tripRepository.getTimelineItem(tripItemId, state, operation)));
    }

    void loadDirections(boolean fetch) {
        // Captures the current object for the subscribe step. The result callbacks below update
        // and repost whichever state is current when they run.
        final TransportDetailsState item = state.getValue();
        // The item at tripItemId must be an OverviewItemTransportCity, or this cast throws.
        OverviewItemTransportCity city = (OverviewItemTransportCity) getOverviewItem();

        addDisposable(guideRepository.loadTransportCity(city, fetch)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        item.directions.setLoading();
                        state.setValue(item);
                    }
                })
                .subscribe(new Consumer<RouteResult>() {
                    @Override
                    public void accept(RouteResult routeResult) {
                        // A message of "ZERO_RESULTS" marks the directions as empty instead of
                        // storing the result; message must be non-null. Because copyTo hands the
                        // same directions object to each rebuilt state, a result that arrives
                        // after an edit still lands on the state the UI shows.
                        if (routeResult.message.equals("ZERO_RESULTS")) {
                            state.getValue().directions.setEmpty();
                        } else {
                            state.getValue().directions.setResult(routeResult);
                        }
                        // Posting the same object again is needed: LiveData notifies observers on
                        // every setValue, and nothing else signals that directions changed.
                        state.setValue(state.getValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) {
                        state.getValue().directions.setError(ex);
                        state.setValue(state.getValue());
                    }
                }));
    }

    void loadRoutes() {
        final TransportDetailsState item = state.getValue();

        // The item must be an OverviewItemCityPin, or this cast throws; the pin is looked up by
        // the state's key.
        addDisposable(cityRepository.loadVoyageState(((OverviewItemCityPin) getOverviewItem()), getPin())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        item.routes.setLoading();
                        state.setValue(item);
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                            @Override
                            public void accept(State<PinImage> images) {
                                // Unlike directions, the emitted State replaces routes outright;
                                // later rebuilt states share it through copyTo.
                                state.getValue().routes = images;
                                state.setValue(state.getValue());
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable ex) {
                                state.getValue().routes.setError(ex);
                                state.setValue(state.getValue());
                            }
                        }));
    }


    void setPrice(BigDecimal budget) {
        state.getValue().price = budget;
        pushUpdate(1);
    }

    void setCategory(int category) {
        state.getValue().category = category;
        pushUpdate(7);
    }

    void setDays(int days) {
        final Duration oldDuration = state.getValue().duration;
        // Zero days recomputes the duration from start to end time. Both times must be set or
        // Duration.between throws, and an end before the start gives a negative duration.
        if (days == 0) {
            state.getValue().duration = Duration.between(state.getValue().startTime, state.getValue().endTime);
        } else {
            // Otherwise the time of day is kept and the whole days are swapped. For an old value
            // of 1 day 5 h 30 min, toHours 29 % 24 = 5 and toMinutes 1770 % 60 = 30, so days 3
            // yields 3 days 5 h 30 min. Seconds are dropped.
            state.getValue().duration = Duration.ofDays(days).plusHours(oldDuration.toHours() % 24).plusMinutes(oldDuration.toMinutes() % 60);
        }

        pushUpdate(3);
    }

    void setDistance(double distance, long duration) {
        state.getValue().distance = distance;
        // duration arrives in seconds, so 5400 becomes 1 h 30 min; it overwrites any duration set
        // by days.
        state.getValue().duration = Duration.ofSeconds(duration);

        pushUpdate(8);
    }

    void setCustomTitle(String title) {
        state.getValue().customTitle = title;
        pushUpdate(0);
    }

    void setLocation(Pin pin) {
        state.getValue().location = pin;
        pushUpdate(6);
    }

    void setDescription(String text) {
        state.getValue().description = text;
        pushUpdate(5);
    }

    void setTimes(LocalTime startTime, LocalTime endTime, Duration duration) {
        state.getValue().startTime = startTime;
        state.getValue().endTime = endTime;
        state.getValue().duration = duration;

        pushUpdate(2);
    }

    void setTitle(String text) {
        state.getValue().title = text;
        pushUpdate(0);
    }

    void loadItem(long id) {
        this.tripItemId = id;
        // The id is stored first because pushUpdate and getOverviewItem look the item up by it.
        state.setValue(tripRepository.getTimelineFor(id, 0));
    }

    void saveItem(int day) {
        tripRepository.getTimeline(state.getValue(), day);
    }

    int getItemKey() {
        return state.getValue().key;
    }

    Pin getPin() {
        return tripRepository.getPin(state.getValue().key);
    }

    OverviewItem getOverviewItem() {
        return tripRepository.getItem(tripItemId);
    }

    void loadNewItem(int day) {
        // Builds a fresh state for the day with id 0. tripItemId keeps whatever value it had
        // before, which is 0 if no item was ever loaded.
        state.setValue(tripRepository.getTimelineFor(0, day));
    }
}
