/*
 * Last step of PinFetcher's chain. It marks the loaded WikivoyagePins through guideCache with the
 * fetcher's pin and category id, then returns them typed as a List<Pin>.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.rxjava3.functions.Function;

class PinFetcherMapper implements Function<List<WikivoyagePin>, List<Pin>> {
    final PinFetcher fetcher;

    PinFetcherMapper(PinFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public List<Pin> apply(List<WikivoyagePin> result) {
        fetcher.repository.guideCache.markPinsSet(fetcher.pin, fetcher.categoryId, result);
        return result.stream().map(wp -> toPin(wp)).collect(Collectors.toList());
    }

    /**
     * This only widens the type; the returned objects are the same WikivoyagePin instances.
     */
    private static Pin toPin(WikivoyagePin wp) {
        return wp;
    }
}
