package peltero;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.GuideManager;
import app.guide.TripOverviewManager;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;

import ve.a_2;
import app.rx.types.b_2;
import ye.e_2;

public class PelteRoViewModel extends BaseViewModel {

    s_2<PelteRoState> stateLiveData = new s_2<>();
    s_2<Pin> pinLiveData = new s_2<>();
    private final GuideManager guideRepository;
    private final TripOverviewManager pinRepository;
    private Pin parentPin, poiPin;
    private int zoom;

    public PelteRoViewModel(DetailsModule detailsModule) {
        guideRepository = detailsModule.getSharePresenter();
        pinRepository = detailsModule.getMapPresenter();
    }

    /**
     * Reads the current value of stateLiveData, so load must have stored a PelteRoState first.
     */
    void loadDetails() {
        final PelteRoState pinState = stateLiveData.getValue();
        addDisposable(guideRepository.loadVoyagePin(poiPin, parentPin)
                .C(a_2.a())
                .p(new e_2<b_2>() {
                    // Marks the same PelteRoState as loading (code 1) and hands it to
                    // stateLiveData again; the fragment reads only the state inside it.
                    @Override
                    public void accept(b_2 disposable) {
                        // loading
                        pinState.state = new State<>(1);
                        stateLiveData.n(pinState);
                    }
                })
                .J(new e_2<State<WikivoyagePin>>() {
                    @Override
                    public void accept(State<WikivoyagePin> wikivoyageGuideState) {
                        // The result replaces the whole State, including loaded, empty or error
                        // codes from the guide source.
                        pinState.state = wikivoyageGuideState;
                        stateLiveData.n(pinState);
                    }
                }, new e_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is recorded on the current State object, not on a new one.
                        pinState.state.setError(throwable);
                        stateLiveData.n(pinState);
                    }
                }));
    }

    void load(Pin parentPin, Pin poiPin, int zoom) {
        this.parentPin = parentPin;
        this.poiPin = poiPin;
        this.zoom = zoom;
        // A new PelteRoState on each load drops the previous result and picks up the new POI's
        // sitelink.
        stateLiveData.n(new PelteRoState(poiPin));
        loadDetails();
    }

    List<Pin> getNearbyPins() {
        // Nearby pins come from the map data at the zoom given to load.
        return pinRepository.getPins(zoom);
    }

    public LiveData<Pin> getPinLiveData() {
        return pinLiveData;
    }

    public void updatePin(Pin pin) {
        pinLiveData.n(pin);
    }
}
