/*
 * Turns a pin into a sitelink string through the WikidataEnricher. loadPinName waits on
 * resolvePlaceOrFallback and then asks the same enricher to resolve the sitelink for each pin it
 * emits.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import app.guide2.WikivoyageRepository;
import app.hotels.WikidataEnricher;
import app.search.SearchService;
import app.trip.TripOverviewPresenter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class PinNameLoader {

     WikivoyageRepository guideRepository;
     WikidataEnricher stateRepository;
     TripOverviewPresenter tripRepository;
     SearchService pinRepository;

    public PinNameLoader(TripOverviewPresenter tripRepository, WikivoyageRepository guideRepository, WikidataEnricher stateRepository, SearchService pinRepository) {
        this.stateRepository = stateRepository;
        this.tripRepository = tripRepository;
        this.guideRepository = guideRepository;
        this.pinRepository = pinRepository;
    }

    public Observable<String> loadPinName(final Pin pin) {
        return stateRepository.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(Pin pinState) {
                // Unlike GuideManager's pipelines, this step uses the emitted pinState rather than
                // the original pin. The sitelink therefore comes from whatever pin the resolution
                // produced.
                return stateRepository.resolveSitelink(pinState);
            }
        });
    }
}
