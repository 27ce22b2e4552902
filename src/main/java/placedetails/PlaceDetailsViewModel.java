/*
 * Keeps the screen's place details state in one LiveData and changes it through a trip repository
 * and a pin state loader taken from the DetailsModule. initialize must run first: it stores the
 * pin, parent and key, publishes the visit schedule state and starts loading details. Pinning and
 * unpinning write through the repository, then publish a freshly read schedule that keeps the
 * earlier loaded states.
 */
package placedetails;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import androidx.lifecycle.MutableLiveData;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.TripOverviewManager;
import app.model.details.PinImage;

public class PlaceDetailsViewModel extends BaseViewModel {
    MutableLiveData<PlaceDetailsState> stateLiveData = new MutableLiveData<>();

    private TripOverviewManager detailsRepository;
    private PinStateLoader guideService;

    public PlaceDetailsViewModel(DetailsModule mapModule) {
        detailsRepository = mapModule.getMapPresenter();
        guideService = mapModule.getUserPresenter();
    }

    void addPin(int key, int day) {
        PlaceDetailsState previousState = stateLiveData.getValue();
        detailsRepository.createCityPin(pin, parentPin, key, day, "PlaceDetails");
        // Read again after createCityPin so that pinned and pinIds reflect the write, while
        // copyStatesTo keeps the already loaded data states.
        stateLiveData.setValue(previousState.copyStatesTo(detailsRepository.getVisitSchedule(pin, parentPin, this.key)));
    }

    void loadDetails() {
        // The state captured here is mutated and republished by every callback of this load.
        PlaceDetailsState done = stateLiveData.getValue();

        // Results are observed on the main thread, which setValue requires.
        addDisposable(guideService.loadVoyageState(pin, parentPin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        // A fresh State built with 1 replaces detailsState as soon as the load is
                        // subscribed.
                        done.detailsState = new State<>(1);
                        stateLiveData.setValue(done);
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                    @Override
                    public void accept(State<PinImage> sP) {
                        done.detailsState = sP;
                        stateLiveData.setValue(done);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the existing detailsState records the error instead of being
                        // replaced.
                        done.detailsState.setError(throwable);
                        stateLiveData.setValue(done);
                    }
                }));
    }

    void removePin() {
        PlaceDetailsState previousState = stateLiveData.getValue();

        detailsRepository.updatePinName(pin, parentPin, key, "PlaceDetails");
        stateLiveData.setValue(previousState.copyStatesTo(detailsRepository.getVisitSchedule(pin, parentPin, this.key)));
    }

    private Pin parentPin;
    private Pin pin;
    private int key;

    public void initialize(Pin parent, Pin pin, int key) {
        this.parentPin = parent;
        this.pin = pin;
        this.key = key;

        stateLiveData.setValue(detailsRepository.getVisitSchedule(pin, parent, key));

        loadDetails();
    }
}
