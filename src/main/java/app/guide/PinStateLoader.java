package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import app.hotels.WikidataEnricher;
import app.model.details.PinImage;
import app.model.details.PinImageLoader;
import te.h_2;
import te.k_2;
import ye.Function;

/**
 * Loads pin images, resolving the pin first so the image request waits on that step.
 */
public class PinStateLoader {

    WikidataEnricher stateRepository;
    PinImageLoader guideRepository;

    public PinStateLoader( WikidataEnricher stateRepository, PinImageLoader guideRepository) {
        this.stateRepository = stateRepository;
        this.guideRepository = guideRepository;
    }

    /**
     * The image is loaded for the caller's pin, not the resolved one.
     */
    public h_2<State<PinImage>> loadState(final Pin pin) {
        return stateRepository.resolvePlaceOrFallback(pin).u(new Function<Pin, k_2<State<PinImage>>>() {
            @Override
            public k_2<State<PinImage>> apply(Pin pinState) {
                return guideRepository.loadPinImage(pin);
            }
        });
    }

    /**
     * entity only feeds resolvePlace. The image is fetched for parent alone, through
     * fetchPinImage.
     */
    public h_2<State<PinImage>> loadVoyageState(Pin parent, Pin entity) {
        return stateRepository.resolvePlace(parent, entity).u(new Function<Pin, k_2<State<PinImage>>>() {
            @Override
            public k_2<State<PinImage>> apply(Pin pinState) {
                return guideRepository.fetchPinImage(parent);
            }
        });
    }
}
