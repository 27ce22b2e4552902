package places;

import androidx.lifecycle.s_2;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.PinStateLoader;
import app.guide.PlaceRepository;

import com.welvono.pinyourtrip.data.models.Pin;

public class PlacesViewModel extends BaseViewModel {

    private PlaceRepository placesRepository;
    private PinStateLoader detailsRepository;
    public s_2<PlacesViewState> viewState = new s_2<>();
    private Pin pin;
    public s_2<Integer> selectedPosition = new s_2<>();

    public  PlacesViewModel(DetailsModule detailsModule)
    {
        placesRepository = detailsModule.getTimelinePresenter();
        detailsRepository = detailsModule.getUserPresenter();

        viewState.n(new PlacesViewState());
    }

    /**
     * Writes detailsState, not placesState. Runs only after loadPins gets a result, whether empty
     * or not.
     */
    private void loadPlaces()
    {
        // Captured once; every callback mutates this same object.
        PlacesViewState currentState = viewState.e();

        addDisposable(placesRepository.loadOverview(pin, 0)
                .C(ve.a_2.a())
                .p(disposable -> {
                    currentState.detailsState.setLoading();
                    viewState.n(currentState);
                })
                .J(placesOverview -> {

                    // Empty lists go to setEmpty, so any stored result has at least one category.
                    if (placesOverview.categories.isEmpty())
                        currentState.detailsState.setEmpty();
                    else
                        currentState.detailsState.setResult(placesOverview);

                    viewState.n(currentState);
                }, throwable -> {

                    currentState.detailsState.setError(throwable);
                    viewState.n(currentState);
                })
        );
    }

    public void loadPins()
    {
        PlacesViewState currentState = viewState.e();

        addDisposable(placesRepository.loadPlaceOverview(pin, 0)
                .C(ve.a_2.a())
                .p(disposable -> {
                    currentState.placesState.setLoading();
                    viewState.n(currentState);
                })
                .J(placesOverview -> {

                    if (placesOverview.categories.isEmpty())
                        currentState.placesState.setEmpty();
                    else
                        currentState.placesState.setResult(placesOverview);

                    viewState.n(currentState);
                    // Chained here, so the follow-up load never starts after an error.
                    loadPlaces();

                }, throwable -> {

                    currentState.placesState.setError(throwable);
                    viewState.n(currentState);
                })
        );
    }

    void loadDetails(int position)
    {
        PlacesViewState currentState = viewState.e();
        // Only a loaded list can be indexed; in other states the call does nothing.
        if(currentState.placesState.getState() == 2) {
            // position indexes the same categories list the adapter shows, including items
            // appended to it.
            addDisposable(detailsRepository.loadVoyageState(currentState.placesState.getResult().categories.get(position).pin, pin)
                    .C(ve.a_2.a())
                    .p(disposable -> {

                        // Item states change without posting viewState again; only
                        // selectedPosition is posted, once the load ends.
                        currentState.placesState.getResult().categories.get(position).state.setLoading();
                    })
                    .J(pinState -> {
                        // 3 maps to an empty item state; anything else is stored as the result.
                        if (pinState.getState() == 3)
                            currentState.placesState.getResult().categories.get(position).state.setEmpty();
                        else
                            currentState.placesState.getResult().categories.get(position).state.setResult(pinState.getResult());

                        selectedPosition.n(position);

                    }, throwable -> {

                        currentState.placesState.getResult().categories.get(position).state.setError(throwable);
                        selectedPosition.n(position);

                    })
            );
        }
    }

    public void setPin(Pin pin)
    {
        this.pin = pin;
        // Each call starts the whole load chain again.
        loadPins();
    }

}
