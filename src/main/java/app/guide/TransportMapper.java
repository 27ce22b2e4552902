/*
 * Turns a place's transport pins into a name-sorted list of SearchPins. It marks that list through
 * guideCache with the query's pin and key before returning it.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.search.SearchPin;

import io.reactivex.rxjava3.functions.Function;

class TransportMapper implements Function<List<WikivoyagePin>, List<SearchPin>> {
    final TransportQuery query;

    TransportMapper(TransportQuery query) {
        this.query = query;
    }

    @Override
    public List<SearchPin> apply(List<WikivoyagePin> pins) {
        List<SearchPin> searchPins = new ArrayList<>();
        for (Pin pin : pins) {
            // A pin is dropped if its location is empty or its type is anything other than
            // TRANSPORT. A null type throws NullPointerException here.
            if (!pin.isLocationEmpty() && pin.getType().equals(Pin.PLACE_TYPE.TRANSPORT)) {
                searchPins.add(new SearchPin(pin));
            }
        }
        // Collections.sort is stable, so pins with equal names keep their input order. A null name
        // throws NullPointerException.
        Collections.sort(searchPins, Comparator.comparing(searchPin -> getName(searchPin)));
        query.repository.guideCache.markPinsSet(query.pin, query.pinKey, searchPins);
        return searchPins;
    }

    private static String getName(SearchPin searchPin) {
        return searchPin.name;
    }
}
