/*
 * Keeps the trip overview as an OverviewState in the inherited stateLiveData and rebuilds it from
 * interactor results. Most mutators call an interactor method, merge its result with copyStateTo
 * on the current state and post the outcome with setValue. load() seeds that state and then starts
 * one repository load per pin. Each load writes a loading, result or error state into the
 * pinStates of the state captured at its start, and pushes the pin's wikidata id to
 * wikidataUpdates. submit() runs a plan load off the main thread and signals progress through the
 * loading and saving flags.
 */
package app.trip.overview;

import app.details.DetailsModule;

import androidx.lifecycle.MutableLiveData;

import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import app.overview.OverviewPresenter;
import app.overview.OverviewState;

import app.model.details.PinImage;
import io.reactivex.rxjava3.functions.Consumer;
import app.rx.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Only load() checks stateLiveData.getValue() for null, so it must run before any other method here that
 * reads it.
 */
public class TripOverviewViewModel extends OverviewPresenter {

    // emits the wikidata id of each pin whose image state has changed
    MutableLiveData<String> wikidataUpdates = new MutableLiveData<>();

    public TripOverviewViewModel(DetailsModule module) {
        super(module);
    }

    private void loadPinDetails() {
        // Only OverviewItemPin entries get a load; other items are skipped, and an empty item list
        // starts nothing.
        for (final OverviewItem item : stateLiveData.getValue().items) {
            if (item instanceof OverviewItemPin) {
                final OverviewItemPin pin = (OverviewItemPin) item;
                // The state is captured once per pin, so every callback below writes into this
                // object even if a later setValue posts a different one.
                final OverviewState overview = stateLiveData.getValue();
                // Loading runs on the default scheduler and results come back on the main thread,
                // where setValue is called; the subscription is handed to addDisposable.
                addDisposable(repository.loadState(pin)
                        .subscribeOn(Schedulers.defaultScheduler())
                        .observeOn(Schedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            // Runs when subscribe is called, before the load starts, so the
                            // loading marker is in place before any result can replace it.
                            @Override
                            public void accept(Disposable disposable) {
                                // 1 marks the pin as loading until its state arrives
                                overview.pinStates.put(pin.wikidata, new State<PinImage>(1));
                                wikidataUpdates.setValue(pin.wikidata);
                            }
                        })
                        .subscribe(new Consumer<State<PinImage>>() {
                            @Override
                            public void accept(State<PinImage> state) {
                                // Replaces the loading marker with the loaded state, then tells
                                // observers which pin changed.
                                overview.pinStates.put(pin.wikidata, state);
                                wikidataUpdates.setValue(pin.wikidata);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // A failed load is stored as an error state rather than dropped,
                                // so observers of this wikidata id still get an update and the
                                // loading marker does not remain.
                                State<PinImage> state = new State<>();
                                state.setError(throwable);
                                overview.pinStates.put(pin.wikidata, state);
                                wikidataUpdates.setValue(pin.wikidata);
                            }
                        }));
            }
        }
    }

    public void invalidate() {
        // Same merge as load(), but hasChanged is raised on the merged state before it is posted.
        OverviewState state = stateLiveData.getValue().copyStateTo(interactor.getMonthPlan());
        state.hasChanged = true;
        stateLiveData.setValue(state);
    }

    void replaceItems(List<OverviewItem> items) {
        // Saving comes first so that getMonthPlan() already reflects the new items when the state
        // is rebuilt.
        interactor.saveItems(items);
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getMonthPlan()));
    }

    public HashMap<Integer, String> getTitlesExcept(String title) {
        HashMap<Integer, String> titles = new HashMap<>();
        // Keys map to titles, and a later pin with the same key overwrites an earlier one; for
        // pins titled A, B, A and title A, only B's entry is returned.
        for (OverviewItem item : stateLiveData.getValue().items) {
            if (item instanceof OverviewItemPin && !item.getTitle().equals(title))
                titles.put(item.getKey(), item.getTitle());
        }
        return titles;
    }

    public List<String> getPinTitles() {
        // LinkedHashSet drops repeated titles but keeps first-seen order, so pins titled A, B, A
        // give [A, B].
        Set<String> titles = new LinkedHashSet<>();
        for (OverviewItem item : stateLiveData.getValue().items) {
            if (item instanceof OverviewItemPin) {
                titles.add(item.getTitle());
            }
        }
        return new ArrayList<>(titles);
    }

    public void updatePin(OverviewItem item, int index) {
        for (OverviewItem i : stateLiveData.getValue().items) {
            if (i instanceof OverviewItemPin) {
                // Matches on key, not list position; with no pin keyed by index nothing is posted,
                // and break stops after the first match so at most one update is posted.
                if (i.getKey() == index) {
                    stateLiveData.setValue(stateLiveData.getValue()
                            .copyStateTo(interactor.setCountryPinCity((OverviewItemPin) item, index)));
                    break;
                }
            }
        }
    }

    void deletePin(OverviewItemPin pin) {
        // Removal happens first, so the month plan is re-read after the pin is gone from the
        // interactor.
        interactor.removePinItem(pin);
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getMonthPlan()));
    }

    public void submit(String name, String wikidata) {
        addDisposable(
                interactor.loadPlanBetween(name, wikidata)
                        .subscribeOn(Schedulers.defaultScheduler())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                // Marks loading on the current state object itself and reposts it,
                                // at subscription time and before the plan load starts.
                                OverviewState state = stateLiveData.getValue();
                                state.loading = true;
                                stateLiveData.setValue(state);
                            }
                        })
                        .observeOn(Schedulers.mainThread())
                        .doOnNext(new Consumer<OverviewState>() {
                            @Override
                            public void accept(OverviewState state) {
                                // loading is cleared on the current state before that state is
                                // merged with the loaded plan and posted.
                                OverviewState oldState = stateLiveData.getValue();
                                oldState.loading = false;
                                stateLiveData.setValue(oldState.copyStateTo(state));
                            }
                        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                OverviewState state = stateLiveData.getValue();
                                state.loading = false;
                                // saving is raised only on error, and only for the single setValue() call
                                // below.
                                state.saving = true;
                                stateLiveData.setValue(state);
                                stateLiveData.getValue().saving = false; // reset the flag once it has been posted
                            }
                        })
                        .subscribe(new Consumer<OverviewState>() {
                            // Nothing to do here, since each result is already posted by doOnNext.
                            @Override
                            public void accept(OverviewState state) {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // already handled in doOnError
                            }
                        })
        );
    }

    public void load() {
        // On the first call there is no state to merge with, so the interactor's plan is posted as
        // it is.
        if (stateLiveData.getValue() == null) {
            stateLiveData.setValue(interactor.getMonthPlan());
        } else {
            stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getMonthPlan()));
        }
        // Runs after the state is posted because it iterates stateLiveData.getValue().items.
        loadPinDetails();
    }

    void updateLocation(BigDecimal lat, BigDecimal lon) {
        // Posts the merge of the current state with the interactor's cost range for these
        // coordinates.
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getCostRange(lat, lon)));
    }

    void movePin(OverviewItemPin item, int position) {
        // Posts the merge of the current state with the interactor's info for this pin at the
        // given position.
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getPinInfo(item, position)));
    }

    HashMap<String, BigDecimal> getCoordinates() {
        // Returns the interactor's map directly; stateLiveData is neither read nor changed.
        return interactor.getCosts();
    }

    void clearPins() {
        // Posts the merge of the current state with the interactor's total.
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getTotal()));
    }

    void clearSelection() {
        // Posts the merge of the current state with the interactor's summary.
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getSummary()));
    }

    void setDate(LocalDate date) {
        // Posts the merge of the current state with the interactor's info for this date.
        stateLiveData.setValue(stateLiveData.getValue().copyStateTo(interactor.getDateInfo(date)));
    }
}
