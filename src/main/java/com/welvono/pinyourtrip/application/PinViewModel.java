package com.welvono.pinyourtrip.application;

import androidx.lifecycle.s_2;

import app.base.BaseViewModel;

import com.welvono.pinyourtrip.data.models.Pin;

import app.details.DetailsModule;

import app.guide.TripOverviewManager;

import state.TripState;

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
    public s_2<TripState> state = new s_2<TripState>();

    /**
     * Constructor
     *
     * @param container container providing the repository
     */
    PinViewModel(DetailsModule container) {
        this.repository = container.getMapPresenter();
        addDisposable(getStateFlow().I(new ye.e_2<TripState>() {
            @Override
            public void accept(TripState tripState) {
                state.n(tripState);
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
    public mf.b_2<TripState> getStateFlow() {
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
