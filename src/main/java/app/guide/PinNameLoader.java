package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import app.guide2.WikivoyageRepository;
import app.hotels.WikidataEnricher;
import app.search.SearchService;
import app.trip.TripOverviewPresenter;
import te.h_2;
import te.k_2;
import ye.Function;

/**
 * Loads a display name for a pin after it has been resolved.
 */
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

    /**
     * Unlike the other loaders, the resolved pin itself is used. resolveSitelink sees whatever
     * resolvePlaceOrFallback produced, not the caller's pin.
     */
    public h_2<String> loadPinName(final Pin pin) {
        return stateRepository.resolvePlaceOrFallback(pin).u(new Function<Pin, k_2<String>>() {
            @Override
            public k_2<String> apply(Pin pinState) {
                return stateRepository.resolveSitelink(pinState);
            }
        });
    }
}
