package placedetails;

import androidx.lifecycle.s_2;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.TripOverviewManager;
import app.model.details.PinImage;

public class PlaceDetailsViewModel extends BaseViewModel {
    s_2<PlaceDetailsState> stateLiveData = new s_2<>();

    private TripOverviewManager detailsRepository;
    private PinStateLoader guideService;

    public PlaceDetailsViewModel(DetailsModule mapModule) {
        detailsRepository = mapModule.getMapPresenter();
        guideService = mapModule.getUserPresenter();
    }

    /**
     * Requires initialize to have run, because it sets pin, parentPin and key and posts the state
     * read here.
     */
    void addPin(int key, int day) {
        PlaceDetailsState previousState = stateLiveData.e();
        detailsRepository.createCityPin(pin, parentPin, key, day, "PlaceDetails");
        // The new state always uses this.key, not the key argument, and keeps the loaded details
        // from the previous state.
        stateLiveData.n(previousState.copyStatesTo(detailsRepository.getVisitSchedule(pin, parentPin, this.key)));
    }

    /**
     * Changes the current state object in place and posts it again at each loading stage, so
     * observers always receive the same instance.
     */
    void loadDetails() {
        PlaceDetailsState done = stateLiveData.e();

        addDisposable(guideService.loadVoyageState(pin, parentPin)
                .C(ve.a_2.a())
                .p(new ye.e_2<we.b_2>() {
                    @Override
                    public void accept(we.b_2 disposable) {
                        done.detailsState = new State<>(1);
                        stateLiveData.n(done);
                    }
                })
                .J(new ye.e_2<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> sP) {
                        done.detailsState = sP;
                        stateLiveData.n(done);
                    }
                }, new ye.e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is recorded on whichever detailsState is current at that time,
                        // which is normally the one set when loading started.
                        done.detailsState.setError(throwable);
                        stateLiveData.n(done);
                    }
                }));
    }

    void removePin() {
        PlaceDetailsState previousState = stateLiveData.e();

        detailsRepository.updatePinName(pin, parentPin, key, "PlaceDetails");
        stateLiveData.n(previousState.copyStatesTo(detailsRepository.getVisitSchedule(pin, parentPin, this.key)));
    }

    /**
     * Set only by initialize; addPin, removePin and loadDetails depend on them.
     */
    private Pin parentPin;
    private Pin pin;
    private int key;

    public void initialize(Pin parent, Pin pin, int key) {
        this.parentPin = parent;
        this.pin = pin;
        this.key = key;

        // The first state comes from the visit schedule, and loadDetails then fills its
        // detailsState.
        stateLiveData.n(detailsRepository.getVisitSchedule(pin, parent, key));

        loadDetails();
    }
}
