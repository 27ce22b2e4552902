/*
 * Second stage of the country pin chain. It takes the freshly loaded country pins, matches them
 * against the places the guide lists, and passes both lists to CountryMatchStep.
 */
package app.pintype;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class CountryDataStep implements Function<List<EditablePin>, ObservableSource<List<EditablePin>>> {
    final CountryPinsMapper mapper;

    CountryDataStep(CountryPinsMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public ObservableSource<List<EditablePin>> apply(List<EditablePin> t) {
        return mapper.repository.matchGuidePins(t, mapper.guide).flatMap(new CountryMatchStep(this, t));
    }
}
