/*
 * Loads guide details for a POI and publishes them as a PelteRoState through LiveData. load stores
 * the pins and zoom, posts a new PelteRoState, then loadDetails subscribes to the guide manager;
 * on subscribe, on each result and on error, it changes the State held inside that same
 * PelteRoState and sets it again, so observers redraw. A second LiveData carries a pin handed in
 * through updatePin, and nearby pins come from the trip overview manager at the stored zoom.
 */
package peltero;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.GuideManager;
import app.guide.TripOverviewManager;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class PelteRoViewModel extends BaseViewModel {

    MutableLiveData<PelteRoState> stateLiveData = new MutableLiveData<>();
    MutableLiveData<Pin> pinLiveData = new MutableLiveData<>();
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
        // observeOn the main thread is needed because LiveData.setValue throws off the main
        // thread; doOnSubscribe runs on the subscribing thread, so loadDetails itself must be
        // called from the main thread.
        addDisposable(guideRepository.loadVoyagePin(poiPin, parentPin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    // Marks the same PelteRoState as loading (code 1) and hands it to
                    // stateLiveData again; the fragment reads only the state inside it.
                    @Override
                    public void accept(Disposable disposable) {
                        // loading
                        pinState.state = new State<>(1);
                        stateLiveData.setValue(pinState);
                    }
                })
                .subscribe(new Consumer<State<WikivoyagePin>>() {
                    @Override
                    public void accept(State<WikivoyagePin> wikivoyageGuideState) {
                        pinState.state = wikivoyageGuideState;
                        // Setting the same object again still notifies observers, since setValue
                        // dispatches on every call.
                        stateLiveData.setValue(pinState);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error is recorded on whichever State is current rather than on a new
                        // State.
                        pinState.state.setError(throwable);
                        stateLiveData.setValue(pinState);
                    }
                }));
    }

    void load(Pin parentPin, Pin poiPin, int zoom) {
        this.parentPin = parentPin;
        this.poiPin = poiPin;
        this.zoom = zoom;
        // A new PelteRoState on each load drops the previous result and picks up the new POI's
        // sitelink.
        stateLiveData.setValue(new PelteRoState(poiPin));
        loadDetails();
    }

    List<Pin> getNearbyPins() {
        // Uses the zoom from the last load, so it is 0 before load runs.
        return pinRepository.getPins(zoom);
    }

    public LiveData<Pin> getPinLiveData() {
        return pinLiveData;
    }

    public void updatePin(Pin pin) {
        pinLiveData.setValue(pin);
    }
}
