/*
 * The middle step of GuideManager.loadVoyagePin. It runs after the voyage pin's fallback
 * resolution and resolves the voyage within its parent pin, then hands off to VoyagePinFetcher.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class VoyagePinLoader implements Function<Pin, ObservableSource<State<WikivoyagePin>>> {
    final GuideManager guideManager;
    final Pin pin;
    final Pin voyage;

    VoyagePinLoader(GuideManager guideManager, Pin pin, Pin voyage) {

        this.guideManager = guideManager;
        this.pin = pin;
        this.voyage = voyage;
    }

    @Override
    public ObservableSource<State<WikivoyagePin>> apply(Pin pinState) {
        // Errors from resolvePlace or from the region lookup flow back to GuideManager, where
        // onErrorResumeNext retries the region lookup directly.
        return guideManager.pinStateStore.resolvePlace(pin, voyage).flatMap(new VoyagePinFetcher(this));
    }
}
