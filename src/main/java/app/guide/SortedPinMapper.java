/*
 * Keeps the loaded pins that have a location and wraps each in a SearchPin. It then sorts them by
 * name and marks the sorted list through guideCache with the query's pin and key before returning
 * it.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.search.SearchPin;

import io.reactivex.rxjava3.functions.Function;

class SortedPinMapper implements Function<List<Pin>, List<SearchPin>> {
    final SortedPinQuery query;

    SortedPinMapper(SortedPinQuery query) {
        this.query = query;
    }

    @Override
    public List<SearchPin> apply(List<Pin> pins) {
        List<SearchPin> searchPins = new ArrayList<>();
        for (Pin pin : pins) {
            if (!pin.isLocationEmpty()) {
                searchPins.add(new SearchPin(pin));
            }
        }
        // String.compareTo is case-sensitive, so "Zoo" sorts before "airport". A null name throws
        // NullPointerException.
        Collections.sort(searchPins, (o1, o2) -> compareByName(o1, o2));
        query.repository.guideCache.markPinsSet(query.pin, query.pinKey, searchPins);
        return searchPins;
    }

    private static int compareByName(SearchPin o1, SearchPin o2) {
        return o1.name.compareTo(o2.name);
    }
}
