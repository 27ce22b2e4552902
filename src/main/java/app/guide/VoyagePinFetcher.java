package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import te.k_2;
import ye.Function;

/**
 * Last stage of loadVoyagePin. It ignores the resolved pin and fetches the voyage pin inside the
 * parent's region.
 */
class VoyagePinFetcher implements Function<Pin, k_2<State<WikivoyagePin>>> {
    final VoyagePinLoader loader;

    VoyagePinFetcher(VoyagePinLoader loader) {
        this.loader = loader;
    }

    @Override
    public k_2<State<WikivoyagePin>> apply(Pin pinState) {
        return loader.guideManager.guideStore.getPinInRegion(loader.pin, loader.voyage);
    }
}
