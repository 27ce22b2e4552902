/*
 * Holds the state behind one guide-section screen. initialize stores the pin and its index,
 * publishes a fresh WikiState to uiState, starts the repository request chosen by the section, and
 * can also load the pin's own PinImage state. Each request is observed on the Android main thread
 * and registered through addDisposable. Its callbacks change the guideState or hoursState of the
 * WikiState captured when the chain was built, then publish that same object again. Pins that
 * repository callbacks hand back go out through pinSelection. Per-item loads store their results
 * in hoursByDay, keyed by wikidata id, and announce the key through updatedWikidata.
 */
package app.guide3;

import androidx.lifecycle.MutableLiveData;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikiRegion;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;

import java.util.List;

import app.base.BaseViewModel;
import app.details.DetailsModule;
import util.LiveEvent;
import app.guide.GuideManager;
import app.guide.PlaceRepository;
import app.guide.TripOverviewManager;
import app.guide.PinStateLoader;
import app.guide2.WikivoyageRepository;
import app.model.details.PinImage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class GuideViewModel extends BaseViewModel {
    /**
     * currentPin and pinIndex are set only in initialize, and every loader reads them, so
     * initialize must run before any load.
     */
    Pin currentPin;
    List<Integer> linkedPinIds;
    private GuideManager guideRepository;
    private PinStateLoader pinRepository;
    private TripOverviewManager pinStore;
    private PlaceRepository wikiRepository;
    private int pinIndex;

    public GuideViewModel(DetailsModule module) {
        guideRepository = module.getSharePresenter();
        pinRepository = module.getUserPresenter();
        pinStore = module.getMapPresenter();
        wikiRepository = module.getTimelinePresenter();
    }

    /**
     * The destination for every Pin handed to the on...Pin handlers at the end of the class.
     */
    LiveEvent<Pin> pinSelection = new LiveEvent<>();

    /*
    Loading wikivoyage tab
     */
    MutableLiveData<WikiState> uiState = new MutableLiveData<>();

    /**
     * Each case passes the repository a callback that forwards a Pin into pinSelection. The
     * consumer factories run while the chain is being built, so they capture uiState's value at
     * that moment; uiState must already hold a WikiState, as initialize ensures. The Information
     * and DistrictInfo cases share fetchGuideFallback.
     */
    private void loadSection(WikivoyageRepository.GuideSection section) {

         switch (section) {
             case Information:
             case DistrictInfo:
                 addDisposable(
                         guideRepository.fetchGuideFallback(currentPin, pinIndex,pin -> onInformationPin(pin))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(guideConsumer(),errorConsumer())
                 );
                 break;
             case Fees:
                 addDisposable(
                         guideRepository.fetchGuideByWikidata(currentPin, pinIndex, section,pin -> onFeesPin(pin))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(guideConsumer(),errorConsumer())
                 );
                 break;
             case Do:
             case Eat:
             case Sleep:
             case Buy:
             case Drink:
             case See:
                 // For the six topic sections, a pin of COUNTRY type goes through
                 // fetchGuideByWikidata with the section, and a pin of any other type goes through
                 // fetchGuide.
                 if (currentPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | (section  == WikivoyageRepository.GuideSection.Regions | section == WikivoyageRepository.GuideSection.Districts))
                 {
                     addDisposable(
                             guideRepository.fetchGuideByWikidata(currentPin, pinIndex,section,pin -> onCountryGuidePin(pin))
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnSubscribe(loadingConsumer())
                                     .subscribe(guideConsumer(),errorConsumer())
                     );
                 } else {
                     addDisposable(
                             guideRepository.fetchGuide(currentPin, pinIndex, section,pin -> onPlacePin(pin))
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnSubscribe(loadingConsumer())
                                     .subscribe(guideConsumer(),errorConsumer())
                     );
                 }
                 break;
             case Regions:
             case Districts:
                 addDisposable(
                         guideRepository.fetchGuideQuiet(currentPin, pin2 -> onRegionsPin(pin2))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(guideConsumer(), errorConsumer())
                 );
                 break;
             case Transport:
                 addDisposable(
                         guideRepository.fetchGuideAndStore(currentPin, pinIndex, pin -> onTransportPin(pin))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(guideConsumer(), errorConsumer())
                 );
                 break;
             // These requests emit whole State objects, so they use stateConsumer, which replaces
             // guideState instead of setting a result on it.
             case TRANSPORT_GETIN:
                 addDisposable(
                         guideRepository.loadGuideWithState(currentPin, pinIndex, pin -> onTransportGetInPin(pin))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(stateConsumer(),errorConsumer())
                 );
                 break;
             case FullGuide:
                 // Country and region pins load the intro guide. The break inside the if skips the
                 // loadGuideAndMark call below, which handles every other pin type.
                 if (currentPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | currentPin.getType().equals(Pin.PLACE_TYPE.REGION)) {
                     addDisposable(
                             guideRepository.loadIntroGuide(currentPin, pin -> onFullGuideRegionPin(pin))
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnSubscribe(loadingConsumer())
                                     .subscribe(guideConsumer(), errorConsumer())
                     );
                     break;
                 }
                 addDisposable(
                         guideRepository.loadGuideAndMark(currentPin, pinIndex, pin -> onFullGuidePin(pin))
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .doOnSubscribe(loadingConsumer())
                                 .subscribe(stateConsumer(), errorConsumer())
                 );
                 break;
         }
     }

     /**
      * The changed object is the same reference uiState already holds. Calling setValue again is
      * what makes observers run again.
      */
     private void showError(WikiState current, Throwable throwable) {
         current.guideState.setError(throwable);
         uiState.setValue(current);
     }

     /**
      * A guide whose page list is empty is marked empty rather than given as a result; for
      * example, a guide with zero pages takes the setEmpty branch.
      */
     private void showGuide(WikiState current, WikiGuide guide) {
         if (guide.pages.isEmpty()) {
             current.guideState.setEmpty();
         } else {
             current.guideState.setResult(guide);
         }
         uiState.setValue(current);
     }

     private void showState(WikiState current, State<WikiGuide> state) {
         current.guideState = state;
         uiState.setValue(current);
     }

     /**
      * Runs at subscription, before any result or error can arrive.
      */
     private void showLoading(WikiState current, Disposable d) {
         current.guideState.setLoading();
         uiState.setValue(current);
     }

     /**
      * Each factory reads uiState when it is called, not when its event fires. If initialize later
      * publishes a new WikiState, callbacks from an older chain still change the older object and
      * put it back into uiState.
      */
     private Consumer<Disposable> loadingConsumer() {
         WikiState current = uiState.getValue();
         return d -> showLoading(current,d);
     }

     private Consumer<State<WikiGuide>> stateConsumer() {
         WikiState current = uiState.getValue();
         return state -> showState(current, state);
     }

     private Consumer<WikiGuide> guideConsumer() {
         WikiState current = uiState.getValue();
         return guide -> showGuide(current, guide);
     }

     private Consumer<Throwable> errorConsumer() {
         WikiState current = uiState.getValue();
         return throwable -> showError(current, throwable);
     }

     /**
      * Follows the same pattern for hoursState: wikiState is captured once at the call, marked as
      * loading at subscription, then replaced by the result state or marked with the error.
      */
     public void loadPin() {
         WikiState wikiState = uiState.getValue();
         addDisposable(
                 pinRepository.loadState(currentPin)
                         .observeOn(AndroidSchedulers.mainThread())
                         .doOnSubscribe(new Consumer<Disposable>() {
                             @Override
                             public void accept(Disposable disposable) {
                                 wikiState.hoursState.setLoading();
                                 uiState.setValue(wikiState);
                             }
                         })
                         .subscribe(new Consumer<State<PinImage>>() {
                             @Override
                             public void accept(State<PinImage> state) {
                                 WikiState current = wikiState;
                                 current.hoursState = state;
                                 uiState.setValue(current);
                             }
                         }, new Consumer<Throwable>() {
                             @Override
                             public void accept(Throwable throwable) {
                                 wikiState.hoursState.setError(throwable);
                                 uiState.setValue(wikiState);
                             }
                         })
         );
     }

    /**
     * Only WikivoyagePin and WikiRegion items start a load; any other item changes nothing. Each
     * entry is first set to a blank State, replaced by State(1) at subscription, then by the
     * result or a State holding the throwable. Only success and error publish updatedWikidata.
     */
    void loadWikiItem(WikivoyageTextItem textItem) {
        WikiState wikiState = uiState.getValue();
        if (textItem instanceof WikivoyagePin) {
            WikivoyagePin pin = (WikivoyagePin) textItem;
           // Entries are keyed by wikidata id, so two items that share an id overwrite each
           // other's entry.
           wikiState.hoursByDay.put(pin.wikidata, new State<>());
            addDisposable(
                    pinRepository.loadVoyageState(pin, currentPin)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(Disposable disposable) {
                                    wikiState.hoursByDay.put(pin.wikidata, new State<PinImage>(1));
                                }
                            })
                            .subscribe(new Consumer<State<PinImage>>() {
                                @Override
                                public void accept(State<PinImage> state) {
                                    wikiState.hoursByDay.put(pin.wikidata, state);
                                    updatedWikidata.setValue(pin.wikidata);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    wikiState.hoursByDay.put(pin.wikidata, new State<PinImage>(throwable));
                                    updatedWikidata.setValue(pin.wikidata);
                                }
                            })

            );
        } else if (textItem instanceof WikiRegion) {
            // load the region pin
            WikiRegion region = (WikiRegion) textItem;
            // A region has no Pin of its own, so one is built from its title, wikidata id and
            // link, and loaded through loadState like the current pin.
            wikiState.hoursByDay.put(region.wikidata, new State<>());
            addDisposable(
                    pinRepository.loadState(new Pin(region.title.toString(), region.wikidata, region.link))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                wikiState.hoursByDay.put(region.wikidata, new State<PinImage>(1));
                            }
                        })
                        .subscribe(new Consumer<State<PinImage>>() {
                            @Override
                            public void accept(State<PinImage> state) {
                                wikiState.hoursByDay.put(region.wikidata, state);
                                updatedWikidata.setValue(region.wikidata);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                wikiState.hoursByDay.put(region.wikidata, new State<PinImage>(throwable));
                                updatedWikidata.setValue(region.wikidata);
                            }
                        })
            );

        }
    }

    /**
     * Carries one-shot text, here the confirmation shown after a pin is saved.
     */
    final LiveEvent<String> messageEvent = new LiveEvent<>();


    /*
    Save pins
     */
    void savePelteRo(WikivoyagePin pin, int colour) {
        // Marks the item as set, has pinStore create the pin with the chosen colour relative to
        // currentPin, publishes the item's wikidata id so the view can redraw it, then posts the
        // saved-pin message formatted with the item's name.
        pin.isSet = true;
        pinStore.createCityPinAt(pin, currentPin, colour, "Wikivoyage");
        updatedWikidata.setValue(pin.wikidata);
        messageEvent.setValue(PinYourTrip.getString2(R.string.savedplacepin,  pin.name));
    }

    /**
     * Holds the wikidata id whose hoursByDay entry or saved flag last changed. As a
     * MutableLiveData, it hands an observer that subscribes late the most recent id.
     */
    MutableLiveData<String> updatedWikidata = new MutableLiveData<>();


    /**
     * Set-up entry point. The new WikiState is given to uiState before loadSection and loadPin,
     * which both call uiState.getValue() while building their callbacks.
     */
    protected void initialize(Pin pin, int pinIndex, WikivoyageRepository.GuideSection section, boolean loadState) {
        this.currentPin = pin;
        this.pinIndex = pinIndex;
        // Looked up once per initialize, for the given pin.
        linkedPinIds = pinStore.getPinIds(pin);
        uiState.setValue(new WikiState(currentPin));
        loadSection(section);
        // When loadState is false, hoursState stays as the new WikiState created it.
        if (loadState) {
            loadPin();
        }
    }

    /**
     * Every repository callback in loadSection ends in one of these handlers, and each one simply
     * forwards its Pin to pinSelection.
     */
    private void onRegionsPin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onTransportPin(Pin pin2) {
        pinSelection.setValue(pin2);
    }

    private void onTransportGetInPin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onFeesPin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onFullGuideRegionPin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onFullGuidePin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onInformationPin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onCountryGuidePin(Pin pin) {
        pinSelection.setValue(pin);
    }

    private void onPlacePin(Pin pin) {
        pinSelection.setValue(pin);
    }

}
