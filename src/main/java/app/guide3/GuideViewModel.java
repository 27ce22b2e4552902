package app.guide3;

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
import app.guide.GuideRepository;
import app.guide.PlaceRepository;
import app.guide.TripOverviewManager;
import app.guide.WikiLocationRepository;
import app.guide2.WikivoyageRepository;
import app.model.details.PinImage;

import ve.a_2;

/**
 * Holds the pin the guide is shown for and feeds one WikiState through uiState; currentPin and
 * pinIndex are only set by initialize.
 */
public class GuideViewModel extends BaseViewModel {
    Pin currentPin;
    List<Integer> linkedPinIds;
    private GuideRepository guideRepository;
    private PlaceRepository pinRepository;
    private TripOverviewManager pinStore;
    private WikiLocationRepository wikiRepository;
    private int pinIndex;

    public GuideViewModel(DetailsModule module) {
        guideRepository = module.getSharePresenter();
        pinRepository = module.getUserPresenter();
        pinStore = module.getMapPresenter();
        wikiRepository = module.getTimelinePresenter();
    }

    LiveEvent<Pin> pinSelection = new LiveEvent<>();

    /*
    Loading wikivoyage tab
     */
    androidx.lifecycle.s_2<WikiState> uiState = new androidx.lifecycle.s_2<>();

    /**
     * Picks the repository call for a section. currentPin must be set and its type non-null before
     * this runs.
     */
    private void loadSection(WikivoyageRepository.GuideSection section) {

         // Every branch subscribes with consumers built at this moment, so each consumer keeps the
         // WikiState that uiState held when this method was called.
         switch (section) {
             case Information:
             case DistrictInfo:
                 addDisposable(
                         guideRepository.fetchGuideFallback(currentPin, pinIndex,pin -> onInformationPin(pin))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(guideConsumer(),errorConsumer())
                 );
                 break;
             case Fees:
                 addDisposable(
                         guideRepository.fetchGuideByWikidata(currentPin, pinIndex, section,pin -> onFeesPin(pin))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(guideConsumer(),errorConsumer())
                 );
                 break;
             case Do:
             case Eat:
             case Sleep:
             case Buy:
             case Drink:
             case See:
                 // Countries use the wikidata lookup for these sections; every other place type
                 // goes through fetchWikiGuide.
                 if (currentPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | (section  == WikivoyageRepository.GuideSection.Regions | section == WikivoyageRepository.GuideSection.Districts))
                 {
                     addDisposable(
                             guideRepository.fetchGuideByWikidata(currentPin, pinIndex,section,pin -> onCountryGuidePin(pin))
                                     .C(a_2.a())
                                     .p(loadingConsumer())
                                     .J(guideConsumer(),errorConsumer())
                     );
                 } else {
                     addDisposable(
                             guideRepository.fetchWikiGuide(currentPin, pinIndex, section,pin -> onPlacePin(pin))
                                     .C(a_2.a())
                                     .p(loadingConsumer())
                                     .J(guideConsumer(),errorConsumer())
                     );
                 }
                 break;
             case Regions:
             case Districts:
                 addDisposable(
                         guideRepository.fetchGuideQuiet(currentPin, pin2 -> onRegionsPin(pin2))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(guideConsumer(), errorConsumer())
                 );
                 break;
             case Transport:
                 addDisposable(
                         guideRepository.fetchGuideAndStore(currentPin, pinIndex, pin -> onTransportPin(pin))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(guideConsumer(), errorConsumer())
                 );
                 break;
             // This section and the non-country, non-region full guide use stateConsumer, which
             // replaces guideState as a whole instead of filling in the existing one.
             case TRANSPORT_GETIN:
                 addDisposable(
                         guideRepository.loadGuideWithState(currentPin, pinIndex, pin -> onTransportGetInPin(pin))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(stateConsumer(),errorConsumer())
                 );
                 break;
             case FullGuide:
                 // Countries and regions get the intro guide; the break keeps them from also
                 // reaching loadGuideAndMark below.
                 if (currentPin.getType().equals(Pin.PLACE_TYPE.COUNTRY) | currentPin.getType().equals(Pin.PLACE_TYPE.REGION)) {
                     addDisposable(
                             guideRepository.loadIntroGuide(currentPin, pin -> onFullGuideRegionPin(pin))
                                     .C(a_2.a())
                                     .p(loadingConsumer())
                                     .J(guideConsumer(), errorConsumer())
                     );
                     break;
                 }
                 addDisposable(
                         guideRepository.loadGuideAndMark(currentPin, pinIndex, pin -> onFullGuidePin(pin))
                                 .C(a_2.a())
                                 .p(loadingConsumer())
                                 .J(stateConsumer(), errorConsumer())
                 );
                 break;
         }
     }

     private void showError(WikiState current, Throwable throwable) {
         current.guideState.setError(throwable);
         uiState.n(current);
     }

     private void showGuide(WikiState current, WikiGuide guide) {
         // A guide with no pages is reported as empty rather than as a result with zero tabs.
         if (guide.pages.isEmpty()) {
             current.guideState.setEmpty();
         } else {
             current.guideState.setResult(guide);
         }
         uiState.n(current);
     }

     /**
      * The WikiState object stays the same; only its guideState is swapped, so other captured
      * consumers still write to the same WikiState.
      */
     private void showState(WikiState current, State<WikiGuide> state) {
         current.guideState = state;
         uiState.n(current);
     }

     private void showLoading(WikiState current, we.b_2 d) {
         current.guideState.setLoading();
         uiState.n(current);
     }

     /**
      * The state is read here, not when the lambda runs, so callbacks from an earlier load keep
      * updating the WikiState they started with.
      */
     private ye.e_2<we.b_2> loadingConsumer() {
         WikiState current = uiState.e();
         return d -> showLoading(current,d);
     }

     private ye.e_2<State<WikiGuide>> stateConsumer() {
         WikiState current = uiState.e();
         return state -> showState(current, state);
     }

     private ye.e_2<WikiGuide> guideConsumer() {
         WikiState current = uiState.e();
         return guide -> showGuide(current, guide);
     }

     private ye.e_2<Throwable> errorConsumer() {
         WikiState current = uiState.e();
         return throwable -> showError(current, throwable);
     }

     /**
      * Loads the state of currentPin into hoursState. wikiState is read once, and all three
      * callbacks write to that same object.
      */
     public void loadPin() {
         WikiState wikiState = uiState.e();
         addDisposable(
                 pinRepository.loadState(currentPin)
                         .C(a_2.a())
                         .p(new ye.e_2<we.b_2>() {
                             @Override
                             public void accept(we.b_2 disposable) {
                                 wikiState.hoursState.setLoading();
                                 uiState.n(wikiState);
                             }
                         })
                         .J(new ye.e_2<State<PinImage>>() {
                             @Override
                             public void accept(State<PinImage> state) {
                                 WikiState current = wikiState;
                                 // On success the whole hoursState is replaced; on error the
                                 // existing one is only marked as failed.
                                 current.hoursState = state;
                                 uiState.n(current);
                             }
                         }, new ye.e_2<Throwable>() {
                             @Override
                             public void accept(Throwable throwable) {
                                 wikiState.hoursState.setError(throwable);
                                 uiState.n(wikiState);
                             }
                         })
         );
     }

    /**
     * Loads one guide item's state into hoursByDay, keyed by wikidata. Only WikivoyagePin and
     * WikiRegion items are handled; any other type is ignored.
     */
    void loadWikiItem(WikivoyageTextItem textItem) {
        WikiState wikiState = uiState.e();
        if (textItem instanceof WikivoyagePin) {
            WikivoyagePin pin = (WikivoyagePin) textItem;
           // The entry is reset before subscribing so an earlier result for the same wikidata is
           // not shown while this one loads.
           wikiState.hoursByDay.put(pin.wikidata, new State<>());
            addDisposable(
                    pinRepository.loadVoyageState(pin, currentPin)
                            .C(a_2.a())
                            .p(new ye.e_2<we.b_2>() {
                                @Override
                                public void accept(we.b_2 disposable) {
                                    // The subscribe step does not emit updatedWikidata; observers
                                    // are only told once a result or error is stored.
                                    wikiState.hoursByDay.put(pin.wikidata, new State<PinImage>(1));
                                }
                            })
                            .J(new ye.e_2<State<PinImage>>() {
                                @Override
                                public void accept(State<PinImage> state) {
                                    // A second call with the same wikidata writes to the same key,
                                    // and whichever load finishes last wins.
                                    wikiState.hoursByDay.put(pin.wikidata, state);
                                    updatedWikidata.n(pin.wikidata);
                                }
                            }, new ye.e_2<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    wikiState.hoursByDay.put(pin.wikidata, new State<PinImage>(throwable));
                                    updatedWikidata.n(pin.wikidata);
                                }
                            })

            );
        } else if (textItem instanceof WikiRegion) {
            // load the region pin
            WikiRegion region = (WikiRegion) textItem;
            wikiState.hoursByDay.put(region.wikidata, new State<>());
            addDisposable(
                    pinRepository.loadState(new Pin(region.title.toString(), region.wikidata, region.link))
                        .C(a_2.a())
                        .p(new ye.e_2<we.b_2>() {
                            @Override
                            public void accept(we.b_2 disposable) {
                                wikiState.hoursByDay.put(region.wikidata, new State<PinImage>(1));
                            }
                        })
                        .J(new ye.e_2<State<PinImage>>() {
                            @Override
                            public void accept(State<PinImage> state) {
                                wikiState.hoursByDay.put(region.wikidata, state);
                                updatedWikidata.n(region.wikidata);
                            }
                        }, new ye.e_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                wikiState.hoursByDay.put(region.wikidata, new State<PinImage>(throwable));
                                updatedWikidata.n(region.wikidata);
                            }
                        })
            );

        }
    }

    final LiveEvent<String> messageEvent = new LiveEvent<>();


    /*
    Save pins
     */
    void savePelteRo(WikivoyagePin pin, int colour) {
        // isSet is changed before updatedWikidata fires, so an observer refreshing this item sees
        // it as saved.
        pin.isSet = true;
        pinStore.createCityPinAt(pin, currentPin, colour, "Wikivoyage");
        updatedWikidata.n(pin.wikidata);
        messageEvent.n(PinYourTrip.getString(R.string.savedplacepin,  pin.name));
    }

    androidx.lifecycle.s_2<String> updatedWikidata = new androidx.lifecycle.s_2<>();


    /**
     * Set-up entry point. The new WikiState is given to uiState before loadSection and loadPin,
     * which both call uiState.e() while building their callbacks.
     */
    protected void initialize(Pin pin, int pinIndex, WikivoyageRepository.GuideSection section, boolean loadState) {
        this.currentPin = pin;
        this.pinIndex = pinIndex;
        // linkedPinIds is filled before any load starts.
        linkedPinIds = pinStore.getPinIds(pin);
        uiState.n(new WikiState(currentPin));
        loadSection(section);
        if (loadState) {
            loadPin();
        }
    }

    /**
     * Every section's pin callback only forwards the pin to pinSelection; they differ by name
     * alone.
     */
    private void onRegionsPin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onTransportPin(Pin pin2) {
        pinSelection.n(pin2);
    }

    private void onTransportGetInPin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onFeesPin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onFullGuideRegionPin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onFullGuidePin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onInformationPin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onCountryGuidePin(Pin pin) {
        pinSelection.n(pin);
    }

    private void onPlacePin(Pin pin) {
        pinSelection.n(pin);
    }

}
