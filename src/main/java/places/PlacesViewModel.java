/*
 * Holds one PlacesViewState in LiveData and fills it from two loaders with RxJava, delivering
 * results on the main thread. setPin stores the pin and calls loadPins. When the category overview
 * loads, empty or not, loadPlaces fetches a second overview into detailsState. loadDetails fills
 * one category's own state on demand and publishes its index through selectedPosition. Every
 * callback mutates the same state object and re-posts it, and addDisposable tracks each
 * subscription.
 */
package places;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.PlaceRepository;

import com.welvono.pinyourtrip.data.models.Pin;

public class PlacesViewModel extends BaseViewModel {

    private PlaceRepository placesRepository;
    private PinStateLoader detailsRepository;
    public MutableLiveData<PlacesViewState> viewState = new MutableLiveData<>();
    private Pin pin;
    public MutableLiveData<Integer> selectedPosition = new MutableLiveData<>();

    public  PlacesViewModel(DetailsModule detailsModule)
    {
        placesRepository = detailsModule.getTimelinePresenter();
        detailsRepository = detailsModule.getUserPresenter();

        // A starting value ensures getValue() in the load methods is never null.
        viewState.setValue(new PlacesViewState());
    }

    private void loadPlaces()
    {
        // Both callbacks mutate this captured object and post the same reference again, which
        // LiveData still delivers to observers.
        PlacesViewState currentState = viewState.getValue();

        addDisposable(placesRepository.loadOverview(pin, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    currentState.detailsState.setLoading();
                    viewState.setValue(currentState);
                })
                .subscribe(placesOverview -> {

                    // An empty categories list is recorded as empty rather than as a result, so
                    // observers never receive an empty result.
                    if (placesOverview.categories.isEmpty())
                        currentState.detailsState.setEmpty();
                    else
                        currentState.detailsState.setResult(placesOverview);

                    viewState.setValue(currentState);
                }, throwable -> {

                    currentState.detailsState.setError(throwable);
                    viewState.setValue(currentState);
                })
        );
    }

    public void loadPins()
    {
        PlacesViewState currentState = viewState.getValue();

        addDisposable(placesRepository.loadPlaceOverview(pin, 0)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    currentState.placesState.setLoading();
                    viewState.setValue(currentState);
                })
                .subscribe(placesOverview -> {

                    if (placesOverview.categories.isEmpty())
                        currentState.placesState.setEmpty();
                    else
                        currentState.placesState.setResult(placesOverview);

                    viewState.setValue(currentState);
                    // The second overview starts only after the first succeeds, whether or not it
                    // was empty. An error stops the chain here.
                    loadPlaces();

                }, throwable -> {

                    currentState.placesState.setError(throwable);
                    viewState.setValue(currentState);
                })
        );
    }

    void loadDetails(int position)
    {
        PlacesViewState currentState = viewState.getValue();
        // Only when placesState has code 2, the code under which the fragment reads getResult,
        // because position indexes that result's categories. Otherwise the call does nothing.
        if(currentState.placesState.getState() == 2) {
            addDisposable(detailsRepository.loadVoyageState(currentState.placesState.getResult().categories.get(position).pin, pin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> {

                        // The item is marked loading before the request runs. This changes only
                        // the item's own state and posts nothing.
                        currentState.placesState.getResult().categories.get(position).state.setLoading();
                    })
                    .subscribe(pinState -> {
                        // Code 3 marks the item empty. Any other code copies the result into the
                        // item's state.
                        if (pinState.getState() == 3)
                            currentState.placesState.getResult().categories.get(position).state.setEmpty();
                        else
                            currentState.placesState.getResult().categories.get(position).state.setResult(pinState.getResult());

                        // The fragment observes this value and rebinds only this row, both on
                        // success and on error.
                        selectedPosition.setValue(position);

                    }, throwable -> {

                        currentState.placesState.getResult().categories.get(position).state.setError(throwable);
                        selectedPosition.setValue(position);

                    })
            );
        }
    }

    public void setPin(Pin pin)
    {
        this.pin = pin;
        loadPins();
    }

}
