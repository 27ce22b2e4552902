package com.welvono.pinyourtrip.application;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;

import com.welvono.pinyourtrip.data.models.Pin;

import app.details.DetailsModule;

import app.guide.TripOverviewManager;

import onboarding.TripState;

/**
 * ViewModel to handle interaction between the trip repository and the View
 */
public class PinViewModel extends BaseViewModel {
    /**
     * Repository containing the actual model
     */
    private TripOverviewManager repository;
    /**
     * MutableLiveData object so that fragment can get latest model update
     */
    public MutableLiveData<TripState> state = new MutableLiveData<TripState>();

    /**
     * Constructor
     *
     * @param container container providing the repository
     */
    PinViewModel(DetailsModule container) {
        this.repository = container.getMapPresenter();
        addDisposable(getStateFlow().subscribe(new io.reactivex.rxjava3.functions.Consumer<TripState>() {
            @Override
            public void accept(TripState tripState) {
                state.setValue(tripState);
            }
        }));
    }

    /**
     * API function to update the Markers on map
     */
    public void refresh() {
        repository.refresh();
    }

    /**
     * Get the current Pin which is selected by user
     *
     * @return the Pin
     */
    Pin getPin() {
        return repository.getCurrentPin();
    }

    /**
     * API to subscribe to state updates of Repository update events
     *
     * @return state updates as Observable.
     */
    public io.reactivex.rxjava3.subjects.Subject<TripState> getStateFlow() {
        return repository.getObservable();
    }

    /**
     * API function to ask if we have a Pin selected in repository
     *
     * @return True if we have a Pin set too
     */
    boolean isPinSet() {
        return repository.isEnabled();
    }
}
