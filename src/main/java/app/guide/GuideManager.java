/*
 * Builds RxJava pipelines that fetch Wikivoyage guide content for a pin and apply side effects to
 * each result. Most methods first subscribe to pinStateStore.resolvePlaceOrFallback and flatMap
 * each emitted pin into a guideStore query. A map step then merges pages, saves the guide offline
 * through downloadGuideOffline with pinStateStore's sitelink pins, and records the guide's pins
 * for a day through pinRepository.markPinsSet. These side effects run inside map, so they happen
 * once per emitted item and only while the returned Observable is subscribed. The nested loader
 * classes read this manager's package-private fields to do the same work for loadGuideState and
 * loadVoyagePin.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;

import app.guide2.WikivoyageRepository;
import app.hotels.WikidataEnricher;
import app.trip.TripOverviewPresenter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import ui.PinLinkSpan;
import io.reactivex.rxjava3.functions.Function;

public class GuideManager {

     /**
      * The fields have package access because WikiGuideLoader, GuideStateSaver, VoyagePinLoader
      * and VoyagePinFetcher read them through their guideManager reference.
      */
     WikivoyageRepository guideStore;
     WikidataEnricher pinStateStore;
     TripOverviewPresenter pinRepository;

    public GuideManager(TripOverviewPresenter pinRepository, WikivoyageRepository guideStore, WikidataEnricher pinStateStore) {
        this.guideStore = guideStore;
        this.pinStateStore = pinStateStore;
        this.pinRepository = pinRepository;
    }


    /**
     * Chains onto loadGuideState, so by the time this map runs GuideStateSaver has already marked
     * the pins for dayIndex. Those pins come from the guide before its pages are merged here.
     */
    public Observable<State<WikiGuide>> loadGuideAndMark(Pin pin, final int dayIndex, final PinLinkSpan.PinClickListener onClick) {
        return loadGuideState(pin, dayIndex).map(new Function<State<WikiGuide>, State<WikiGuide>>() {
            @Override
            public State<WikiGuide> apply(State<WikiGuide> state) {

                // Only a state code of 2 carries a guide to process. Every other state passes
                // through unchanged, with no merge and no offline download.
                if (state.getState() == 2) {
                    WikiGuide guide = state.getResult();
                    // Merging comes before the download call, so downloadGuideOffline receives the
                    // guide with "Introduction" and "Understand" already merged.
                    guide.mergePages("Introduction", "Understand");
                    guideStore.downloadGuideOffline(guide, pinStateStore.pinsBySitelink(), true, onClick);
                }
                return state;
            }
        });
    }

    /**
     * Waits for the place resolution, then hands each resolved pin to WikiGuideLoader. That loader
     * queries getGuideState for the original pin and marks its pins for the given day when the
     * state is 2.
     */
    public Observable<State<WikiGuide>> loadGuideState(Pin pin, int day) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new WikiGuideLoader(this, pin, day));

    }

    /**
     * Works like loadGuideAndMark, but it calls getCheckedGuideState instead of getGuideState and
     * merges no pages. For a state of 2 it saves the guide offline first and only then marks the
     * pins.
     */
    public Observable<State<WikiGuide>> loadGuideWithState(final Pin pin, final int dayIndex, final PinLinkSpan.PinClickListener onClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<State<WikiGuide>>>() {
            @Override
            public ObservableSource<State<WikiGuide>> apply(Pin pinState) {
                // The resolved pinState is ignored, so the query always uses the captured pin. The
                // resolution step only decides when, and how many times, the query runs.
                return guideStore.getCheckedGuideState(pin);
            }
        }).map(new Function<State<WikiGuide>, State<WikiGuide>>() {
            @Override
            public State<WikiGuide> apply(State<WikiGuide> guide) {
                if (guide.getState() == 2) {
                    WikiGuide result = guide.getResult();
                    guideStore.downloadGuideOffline(result, pinStateStore.pinsBySitelink(), true, onClick);
                    pinRepository.markPinsSet(pin, dayIndex, result.getPins());
                }
                return guide;
            }
        });
    }

    /**
     * Fetches only the first-section guide by the pin's wikidata id and saves it offline. It does
     * not merge pages or mark pins.
     */
    public Observable<WikiGuide> fetchGuideQuiet(final Pin pin, final PinLinkSpan.PinClickListener offlinePinClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<WikiGuide>>() {
            @Override
            public ObservableSource<WikiGuide> apply(Pin pinState) {
                return guideStore.getFirstSectionGuide(pin.wikidata);
            }
        }).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide guide) {
                guideStore.downloadGuideOffline(guide, pinStateStore.pinsBySitelink(), true, offlinePinClick);
                return guide;
            }
        });
    }

    /**
     * Unlike the other loaders, this one skips place resolution and starts straight from
     * getGuideForPin. It then merges the intro pages and drops the region page before the offline
     * download, so the saved copy has neither page separate.
     */
    public Observable<WikiGuide> loadIntroGuide(Pin pin, final PinLinkSpan.PinClickListener pinClickListener) {
        return guideStore.getGuideForPin(pin).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide guide) {
                guide.mergePages("Introduction", "Understand");
                guide.removeRegionPage();
                guideStore.downloadGuideOffline(guide, pinStateStore.pinsBySitelink(), true, pinClickListener);
                return guide;
            }
        });
    }

    /**
     * Runs three steps in sequence: resolvePlaceOrFallback for the voyage pin, then resolvePlace
     * for parent and voyage inside VoyagePinLoader, then the region lookup in VoyagePinFetcher. If
     * the fallback lookup also fails, its error reaches the subscriber.
     */
    public Observable<State<WikivoyagePin>> loadVoyagePin(final Pin parent, final Pin voyage) {
        // On any error the pin is looked up in the region directly.
        return pinStateStore.resolvePlaceOrFallback(voyage).flatMap(new VoyagePinLoader(this, parent, voyage)).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends State<WikivoyagePin>>>() {
            @Override
            public ObservableSource<? extends State<WikivoyagePin>> apply(Throwable throwable) {
                return guideStore.getPinInRegion(parent, voyage);
            }
        });
    }

    /**
     * Passes the guide straight through with no resolution, merging, offline download or marking.
     */
    public Observable<WikiGuide> getGuide(Pin pin) {
        return guideStore.getGuideForPin(pin);
    }

    /**
     * Fetches a guide copy by wikidata id, merges the intro pages, then marks the merged guide's
     * pins before saving it offline.
     */
    public Observable<WikiGuide> fetchGuideFallback(final Pin pin, final int dayIndex, final PinLinkSpan.PinClickListener offlinePinClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<WikiGuide>>() {
            @Override
            public ObservableSource<WikiGuide> apply(Pin pinState) {
                return guideStore.getGuideCopy(pin.wikidata);
            }
        }).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide guide) {
                guide.mergePages("Introduction", "Understand");
                pinRepository.markPinsSet(pin, dayIndex, guide.getPins());
                guideStore.downloadGuideOffline(guide, pinStateStore.pinsBySitelink(), true, offlinePinClick);
                return guide;
            }
        });
    }

    /**
     * Fetches the guide without its pages. Unlike fetchGuide, it saves the guide offline before
     * marking its pins for dayIndex.
     */
    public Observable<WikiGuide> fetchGuideAndStore(final Pin pin, final int dayIndex, final PinLinkSpan.PinClickListener offlinePinClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<WikiGuide>>() {
            @Override
            public ObservableSource<WikiGuide> apply(Pin pinState) {
                return guideStore.getGuideWithoutPages(pin.wikidata);
            }
        }).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide freshGuide) {
                guideStore.downloadGuideOffline(freshGuide, pinStateStore.pinsBySitelink(), true, offlinePinClick);
                pinRepository.markPinsSet(pin, dayIndex, freshGuide.getPins());
                return freshGuide;
            }
        });
    }

    /**
     * Fetches a single section through getSectionOf. It marks that section's pins for dayIndex and
     * then saves it offline, with no page merge.
     */
    public Observable<WikiGuide> fetchGuideByWikidata(final Pin pin, final int dayIndex, final WikivoyageRepository.GuideSection guideSection, final PinLinkSpan.PinClickListener offlinePinClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<WikiGuide>>() {
            @Override
            public ObservableSource<WikiGuide> apply(Pin pinState) {
                return guideStore.getSectionOf(pin.wikidata, guideSection);
            }
        }).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide freshGuide) {
                pinRepository.markPinsSet(pin, dayIndex, freshGuide.getPins());
                guideStore.downloadGuideOffline(freshGuide, pinStateStore.pinsBySitelink(), true, offlinePinClick);
                return freshGuide;
            }
        });
    }

    /**
     * Follows the same steps as fetchGuideByWikidata, but it queries getSectionGuide for the
     * section.
     */
    public Observable<WikiGuide> fetchGuide(final Pin pin, final int dayIndex, final WikivoyageRepository.GuideSection guideSection, final PinLinkSpan.PinClickListener offlinePinClick) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<WikiGuide>>() {
            @Override
            public ObservableSource<WikiGuide> apply(Pin pinState) {
                return guideStore.getSectionGuide(pin.wikidata, guideSection);
            }
        }).map(new Function<WikiGuide, WikiGuide>() {
            @Override
            public WikiGuide apply(WikiGuide freshGuide) {
                pinRepository.markPinsSet(pin, dayIndex, freshGuide.getPins());
                guideStore.downloadGuideOffline(freshGuide, pinStateStore.pinsBySitelink(), true, offlinePinClick);
                return freshGuide;
            }
        });
    }

    /**
     * A synchronous call with no place resolution. The section list comes straight from guideStore
     * for this pin and guide.
     */
    public List<WikivoyageRepository.GuideSection> getGuideSections(Pin pin, WikiGuide guide) {
        return guideStore.getSectionTypes(pin, guide);
    }

    /**
     * Waits for place resolution, then emits the guide text for the original pin, with no offline
     * download or marking.
     */
    public Observable<CharSequence> fetchGuideDescription(Pin pin) {
        return pinStateStore.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<CharSequence>>() {
            @Override
            public ObservableSource<CharSequence> apply(Pin pinState) {
                return guideStore.getGuideText(pin);
            }
        });
    }



}
