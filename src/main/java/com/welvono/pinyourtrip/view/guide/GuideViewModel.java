/*
 * Loads everything the guide screen needs for one pin and publishes it as a single GuideViewState
 * through stateLiveData. load() swaps in a fresh snapshot, cancels earlier requests and starts the
 * pin-info, guide and sitelink loads. A usable guide then starts the description and part-of image
 * loads, and the places load for non-country pins without showDetails. Each request is observed on
 * the main thread, mutates the same snapshot and calls setValue again. Day-trip and saved changes
 * go through tripOverviewManager and return as a pending message or the pinSet flag.
 */
package com.welvono.pinyourtrip.view.guide;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import app.guide.GuideManager;
import app.guide.PinNameLoader;
import app.guide.PinStateLoader;
import app.guide.PlaceRepository;
import app.guide.TripOverviewManager;
import app.model.details.PinImage;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import placedetails.PlaceDraft;

import java.util.List;

public class GuideViewModel extends BaseViewModel {
    private Pin pin;
    private GuideManager guideManager;
    private PinStateLoader pinStateLoader;
    private PinNameLoader pinNameLoader;
    /**
     * Holds one snapshot that every loader mutates in place. It is null until load() first runs,
     * so the other methods assume load() came first.
     */
    MutableLiveData<GuideViewState> stateLiveData = new MutableLiveData();
    private TripOverviewManager tripOverviewManager;
    /**
     * Tab passed with the pin to loadGuideState for non-country pins.
     */
    private int tab;
    private PlaceRepository placeRepository;

    /**
     * Collaborators are taken from the module once and kept for the view model's life.
     */
    public GuideViewModel(DetailsModule module) {
        guideManager = module.getSharePresenter();
        pinStateLoader = module.getUserPresenter();
        tripOverviewManager = module.getMapPresenter();
        pinNameLoader = module.getMusementPresenter();
        placeRepository = module.getTimelinePresenter();
    }

    private void loadGuide() {
        // Country pins fetch the guide directly and turn an empty page list into empty guide and
        // description states; other pins get a ready State from loadGuideState.
        if (pin.getType().equals(Pin.PLACE_TYPE.COUNTRY)) {
            addDisposable(guideManager.getGuide(pin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            // Replaces the guide state with a new loading State before any result
                            // arrives, so the error path below marks that new object.
                            showGuideLoading();
                        }
                    })
                    .subscribe(
                            new Consumer<WikiGuide>() {
                                @Override
                                public void accept(WikiGuide wikiGuide) {
                                    GuideViewState guideViewState = stateLiveData.getValue();
                                    // With no pages nothing further is loaded, so the description
                                    // goes straight to empty instead of waiting for a load that
                                    // never starts.
                                    if (wikiGuide.pages.isEmpty()) {
                                        guideViewState.wikiGuideState.setEmpty();
                                        guideViewState.descriptionState.setEmpty();
                                    } else {
                                        guideViewState.wikiGuideState.setResult(wikiGuide);
                                        // Sections are set before the setValue below, so the
                                        // fragment's card builder sees them together with the
                                        // result.
                                        guideViewState.categories = guideManager.getGuideSections(pin, wikiGuide);
                                        loadDescription();
                                        Pin isPartOf = wikiGuide.getIsPartOf();
                                        // A part-of pin with an empty id or "Q0" gets no image
                                        // load, and the fragment then hides the card.
                                        if (!isPartOf.wikidata.isEmpty() && !isPartOf.wikidata.equals("Q0"))
                                            loadWikidata(isPartOf);
                                    }
                                    stateLiveData.setValue(guideViewState);
                                }
                            }
                            ,
                            error -> {
                                showGuideError(error);
                            }
                    ));
        } else {
            addDisposable(guideManager.loadGuideState(pin, tab)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) {
                            showGuideLoading();
                        }
                    })
                    .subscribe(
                            guide -> {
                                GuideViewState guideViewState = stateLiveData.getValue();
                                // Non-country pins load their places here unless the snapshot has
                                // showDetails set; country pins never reach this branch.
                                if (!guideViewState.showDetails) loadPois();
                                // Only state 2 carries a result from which to derive sections and
                                // the part-of pin. State 3 marks the description empty because
                                // nothing will load it.
                                if (guide.getState() == 2) {
                                    guideViewState.categories = guideManager.getGuideSections(pin, guide.getResult());
                                    loadDescription();
                                    Pin isPartOf = guide.getResult().getIsPartOf();
                                    if (!isPartOf.wikidata.isEmpty() && !isPartOf.wikidata.equals("Q0"))
                                        loadWikidata(isPartOf);

                                } else if (guide.getState() == 3)
                                    guideViewState.descriptionState.setEmpty();
                                // The emitted State object replaces the loading one rather than
                                // being copied into it.
                                guideViewState.wikiGuideState = guide;
                                stateLiveData.setValue(guideViewState);
                            }
                            ,
                            error -> {
                                showGuideError(error);
                            }
                    ));
        }

    }

    private void showGuideError(Throwable error) {
        // Marks the current guide state, normally the loading one set on subscribe, as failed.
        GuideViewState guideViewState = stateLiveData.getValue();
        guideViewState.wikiGuideState.setError(error);
        stateLiveData.setValue(guideViewState);
    }

    private void showGuideLoading() {
        GuideViewState guideViewState = stateLiveData.getValue();
        guideViewState.wikiGuideState = new State<>(1);
        stateLiveData.setValue(guideViewState);
    }

    void updateDayTrip(Pin pin, boolean remove) {
        // Stores a pending message for the fragment's snackbar: "Present" when
        // createDefaultCityPin returns a pin with an empty name, otherwise "Add". this.pin is the
        // guide's pin and the parameter is the suggested place.
        GuideViewState guideViewState = stateLiveData.getValue();
        // The remove case calls createPin first, then continues like the add case.
        if (remove) {
            tripOverviewManager.createPin(pin, "DayTrip");
        }
        Pin cityPin = tripOverviewManager.createDefaultCityPin(this.pin, pin, "DayTrip");
        if (cityPin.name.isEmpty()) {
            guideViewState.setPendingMessage("Present");
        } else {
            guideViewState.setPendingMessage("Add");
        }
        stateLiveData.setValue(guideViewState);
    }

    void loadPois() {

        GuideViewState guideViewState = stateLiveData.getValue();
        // Country pins skip the request and publish an empty places state straight away.
        if (pin.getType().equals(Pin.PLACE_TYPE.COUNTRY)) {
            guideViewState.placesState.setEmpty();
            stateLiveData.setValue(guideViewState);
            return;
        }
        // The snapshot is captured at call time and the callbacks write into it; load() disposes
        // this subscription when it replaces the snapshot.
        Disposable disposable = placeRepository.loadGuideItems(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        guideViewState.placesState.setLoading();
                        stateLiveData.setValue(guideViewState);
                    }
                })
                .subscribe(new Consumer<List<PlaceDraft>>() {
                       @Override
                       public void accept(List<PlaceDraft> response) {
                           // An empty list becomes the empty state rather than a result, and the
                           // fragment hides the section for it.
                           if (response.isEmpty())
                               guideViewState.placesState.setEmpty();
                           else
                               guideViewState.placesState.setResult(response);
                           stateLiveData.setValue(guideViewState);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                guideViewState.placesState.setError(throwable);
                                stateLiveData.setValue(guideViewState);
                            }
                        });
        addDisposable(disposable);
    }

    void loadDescription() {
        // Started only from the guide callbacks, after a usable guide has arrived; an empty string
        // is published as the empty state, not as a result.
        GuideViewState guideViewState = stateLiveData.getValue();
        Disposable disposable = guideManager.fetchGuideDescription(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        guideViewState.descriptionState.setLoading();
                        stateLiveData.setValue(guideViewState);
                    }
                })
                .subscribe(new Consumer<CharSequence>() {
                       @Override
                       public void accept(CharSequence response) {
                           if (response.toString().isEmpty())
                               guideViewState.descriptionState.setEmpty();
                           else
                               guideViewState.descriptionState.setResult(response);
                           stateLiveData.setValue(guideViewState);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                guideViewState.descriptionState.setError(throwable);
                                stateLiveData.setValue(guideViewState);
                            }
                        });
        addDisposable(disposable);
    }

    void loadSitelink() {
        // Loads the title used for the Wikipedia link; an empty title becomes the empty state,
        // which hides the link.
        GuideViewState guideViewState = stateLiveData.getValue();
        Disposable disposable = pinNameLoader.loadPinName(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        guideViewState.sitelinkState.setLoading();
                        stateLiveData.setValue(guideViewState);
                    }
                })
                .subscribe(new Consumer<String>() {
                       @Override
                       public void accept(String response) {
                           if (response.isEmpty())
                               guideViewState.sitelinkState.setEmpty();
                           else
                               guideViewState.sitelinkState.setResult(response);
                           stateLiveData.setValue(guideViewState);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                guideViewState.sitelinkState.setError(throwable);
                                stateLiveData.setValue(guideViewState);
                            }
                        });
        addDisposable(disposable);
    }

    public void loadPinInfo() {
        // The whole State from loadState replaces pinInfoState; on error, the loading State
        // created on subscribe is marked instead.
        GuideViewState guideViewState = stateLiveData.getValue();
        Disposable disposable = pinStateLoader.loadState(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        guideViewState.pinInfoState = new State<>(1);
                        stateLiveData.setValue(guideViewState);
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                       @Override
                       public void accept(State<PinImage> response) {
                           guideViewState.pinInfoState = response;
                           stateLiveData.setValue(guideViewState);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                guideViewState.pinInfoState.setError(throwable);
                                stateLiveData.setValue(guideViewState);
                            }
                        });
        addDisposable(disposable);
    }

    public void loadWikidata(Pin pin) {
        // Uses the same loader as loadPinInfo but for the part-of pin passed in, keeping the
        // result in wikidataState for the part-of card image.
        GuideViewState guideViewState = stateLiveData.getValue();
        Disposable disposable = pinStateLoader.loadState(pin)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        guideViewState.wikidataState = new State<>(1);
                        stateLiveData.setValue(guideViewState);
                    }
                })
                .subscribe(new Consumer<State<PinImage>>() {
                       @Override
                       public void accept(State<PinImage> response) {
                           guideViewState.wikidataState = response;
                           stateLiveData.setValue(guideViewState);
                       }
                   },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                guideViewState.wikidataState.setError(throwable);
                                stateLiveData.setValue(guideViewState);
                            }
                        });
        addDisposable(disposable);
    }


    void toggleSaved() {
        // Branches on the current pinSet flag, then refreshState copies the new flag back from
        // tripOverviewManager.
        if (stateLiveData.getValue().pinSet) {
            tripOverviewManager.getGuideForPin(pin, "Guide");
        } else {
            tripOverviewManager.createPin(pin, "Guide");
        }
        refreshState();
    }


    public void load(Pin pin, int tab) {
        this.pin = pin;
        this.tab = tab;
        // Keep the scroll position across reloads.
        int position = 0;
        if (stateLiveData.getValue() != null)
            position = stateLiveData.getValue().scrollPosition;
        // The old scroll position is read before the snapshot is replaced. loadPinInfo, loadGuide
        // and loadSitelink all start from stateLiveData.getValue(), so they run last. Every load
        // this view model holds is the earlier pin's, so they all stop here.
        clearDisposables();
        // The new snapshot comes from tripOverviewManager for this pin; only scrollPosition is
        // carried over from the old one.
        stateLiveData.setValue(tripOverviewManager.getGuide(this.pin));
        stateLiveData.getValue().scrollPosition = position;
        loadPinInfo();
        loadGuide();
        loadSitelink();
    }

    public List<Pin> getPins() {
        // Every pin tripOverviewManager holds; the fragment shows them on the map when pinable is
        // set.
        return tripOverviewManager.getAllPins();
    }

    void setScrollPosition(int scrollPosition) {
        // Writes into the snapshot without setValue, so observers aren't notified; the value is
        // read back in the next load().
        stateLiveData.getValue().scrollPosition = scrollPosition;
    }


    void refreshState() {
        // copyPinSet mutates the current snapshot and returns it, so only pinSet changes and every
        // loaded state stays; setValue then triggers a redraw.
        stateLiveData.setValue(stateLiveData.getValue().copyPinSet(tripOverviewManager.getGuide(pin)));
    }
}
