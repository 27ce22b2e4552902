/*
 * Loads image state for pins after their place has been resolved. Each method first runs a
 * WikidataEnricher resolution and then switches, per emitted pin, to a PinImageLoader call. The
 * resolved pin itself is not used, so the resolution only orders the work and decides how often
 * the image call runs.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import app.hotels.WikidataEnricher;
import app.model.details.PinImage;
import app.model.details.PinImageLoader;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class PinStateLoader {

    WikidataEnricher stateRepository;
    PinImageLoader guideRepository;

    public PinStateLoader( WikidataEnricher stateRepository, PinImageLoader guideRepository) {
        this.stateRepository = stateRepository;
        this.guideRepository = guideRepository;
    }

    /**
     * Resolves with the fallback variant, then observes the image of the original pin through
     * observePinImage.
     */
    public Observable<State<PinImage>> loadState(final Pin pin) {
        return stateRepository.resolvePlaceOrFallback(pin).flatMap(new Function<Pin, ObservableSource<State<PinImage>>>() {
            @Override
            public ObservableSource<State<PinImage>> apply(Pin pinState) {
                return guideRepository.observePinImage(pin);
            }
        });
    }

    /**
     * Resolves the entity within its parent, but the image it fetches belongs to parent, not to
     * entity.
     */
    public Observable<State<PinImage>> loadVoyageState(Pin parent, Pin entity) {
        return stateRepository.resolvePlace(parent, entity).flatMap(new Function<Pin, ObservableSource<State<PinImage>>>() {
            @Override
            public ObservableSource<State<PinImage>> apply(Pin pinState) {
                return guideRepository.fetchPinImage(parent);
            }
        });
    }
}
