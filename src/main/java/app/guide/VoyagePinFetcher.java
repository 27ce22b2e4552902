/*
 * The last step of GuideManager.loadVoyagePin. After VoyagePinLoader's resolvePlace emits, it
 * looks up the voyage pin within its parent region through the manager's guideStore.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class VoyagePinFetcher implements Function<Pin, ObservableSource<State<WikivoyagePin>>> {
    final VoyagePinLoader loader;

    VoyagePinFetcher(VoyagePinLoader loader) {
        this.loader = loader;
    }

    @Override
    public ObservableSource<State<WikivoyagePin>> apply(Pin pinState) {
        // The emitted pinState is ignored. The lookup uses the parent pin and voyage pin that the
        // loader holds.
        return loader.guideManager.guideStore.getPinInRegion(loader.pin, loader.voyage);
    }
}
