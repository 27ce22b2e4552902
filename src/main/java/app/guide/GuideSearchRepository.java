/*
 * Answers guide searches as RxJava Observables of SearchPin lists, using a SearchService, a
 * WikidataEnricher, a HotelSearcher and the TripOverviewPresenter. Name and nearby autocomplete
 * results pass through guideCache before subscribers see them. Nearby results are first run
 * through resolveSitelinks. The remaining three methods forward straight to one collaborator and
 * mark nothing.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.List;

import app.hotels.HotelSearcher;
import app.hotels.WikidataEnricher;
import app.search.SearchPin;
import app.search.SearchService;
import app.trip.TripOverviewPresenter;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

public class GuideSearchRepository {

    private SearchService guideRepository;
    private WikidataEnricher pinRepository;
    private HotelSearcher guideStore;
    private TripOverviewPresenter guideCache;

    public GuideSearchRepository(TripOverviewPresenter guideCache, SearchService guideRepository, WikidataEnricher pinRepository, HotelSearcher guideStore) {
        this.guideRepository = guideRepository;
        this.guideCache = guideCache;
        this.guideStore = guideStore;
        this.pinRepository = pinRepository;
    }

    public Observable<List<SearchPin>> loadGuideByName(final String query) {
        return this.guideRepository.autocomplete(query).map(new Function<List<SearchPin>, List<SearchPin>>() {
            @Override
            public List<SearchPin> apply(List<SearchPin> pins) {
                // The same list object that markPinsAsSet received is passed on, so anything the
                // call does to these pins is visible downstream.
                GuideSearchRepository.this.guideCache.markPinsAsSet(pins);
                return pins;
            }
        });
    }

    public Observable<List<SearchPin>> loadGuidePlaces(final String query, final Pin currentPin, final int categoryId, final boolean isFromMap) {
        return this.guideRepository.autocompleteNearPlace(query, currentPin).flatMap(new Function<List<SearchPin>, ObservableSource<List<SearchPin>>>() {
            @Override
            public ObservableSource<List<SearchPin>> apply(List<SearchPin> inputs) {
                // resolveSitelinks yields a List<? extends Pin>, so this inner map narrows each
                // element back to SearchPin.
                return GuideSearchRepository.this.pinRepository.resolveSitelinks(inputs).map(new Function<List<? extends Pin>, List<SearchPin>>() {
                    @Override
                    public List<SearchPin> apply(List<? extends Pin> pins) {
                        List<SearchPin> guidePins = new ArrayList<>();

                        for (Pin pin : pins) {
                            // Each element must be a SearchPin at runtime. Any other Pin makes
                            // this cast throw ClassCastException, and the stream ends with that
                            // error.
                            guidePins.add((SearchPin) pin);
                        }

                        return guidePins;
                    }
                });
            }
        }).map(new Function<List<SearchPin>, List<SearchPin>>() {
            @Override
            public List<SearchPin> apply(List<SearchPin> pins) {
                // This runs after resolution, so the list marked against currentPin and categoryId
                // is the resolved one.
                GuideSearchRepository.this.guideCache.markPinsSet(currentPin, categoryId, pins);
                return pins;
            }
        });
    }

    /**
     * Ranks the given pins against the query and, unlike the two methods above, marks nothing.
     */
    public Observable<List<SearchPin>> searchGuides(String query, List<SearchPin> pins) {
        return this.guideRepository.rankByQuery(query, pins);
    }

    public Observable<List<SearchPin>> findGuide(String query, Pin currentPin) {
        return this.guideRepository.searchNearPlace(query, currentPin);
    }

    public Observable<List<SearchPin>> loadGuideFromStore(String query, Pin currentPin) {
        return this.guideStore.searchHotelsAndCities(query, currentPin);
    }
}
