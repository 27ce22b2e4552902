/*
 * Abstract view model base for overview screens that keeps the OverviewState in LiveData and
 * forwards the edit flag and pin and item lookups to the manager taken from the module.
 */
package app.overview;

import androidx.lifecycle.MutableLiveData;

import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.util.List;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.TripOverviewManager;

public abstract class OverviewPresenter extends BaseViewModel {

    protected PinStateLoader repository;
    protected TripOverviewManager interactor;
    public MutableLiveData<OverviewState> stateLiveData = new MutableLiveData<>();

    protected OverviewPresenter(DetailsModule module) {
        this.interactor = module.getMapPresenter();
        this.repository = module.getUserPresenter();
    }

    /**
     * Clears hasChanged on the current state object and sets it again so observers are notified. A
     * state must already be set, since getValue returns null before that.
     */
    public void resetAndPost() {
        OverviewState state = stateLiveData.getValue();
        state.hasChanged = false;
        stateLiveData.setValue(state);
    }

    public void setFlag(boolean editable) {
        interactor.setEnabled(editable);
    }

    public OverviewItemPin getPin(int pinId) {
        return interactor.getPin(pinId);
    }

    public List<OverviewItem> getItems() {
        return interactor.getItems();
    }
}
