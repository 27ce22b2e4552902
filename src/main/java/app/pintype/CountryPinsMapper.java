/*
 * Starts the country pin chain. If stored database pins exist for the place, they become editable
 * pins directly. If none are stored, a remote load runs through CountryDataStep, CountryMatchStep
 * and CountryFinishStep, and each of those later stages reads this mapper's fields.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class CountryPinsMapper implements Function<List<DatabasePin>, ObservableSource<List<EditablePin>>> {
    final GuidePinRepository repository;
    final WikiGuide guide;
    final String wikidata;
    final String countryCode;

    CountryPinsMapper(GuidePinRepository repository,
                      WikiGuide guide,
                      String wikidata,
                      String countryCode) {
        this.repository = repository;
        this.guide = guide;
        this.wikidata = wikidata;
        this.countryCode = countryCode;
    }

    @Override
    public ObservableSource<List<EditablePin>> apply(List<DatabasePin> meta) {
        // An empty stored list means nothing was saved yet, so pins are fetched for the whole
        // country.
        if (meta.isEmpty()) {
            return repository.loadCountryPins().flatMap(new CountryDataStep(this));
        } else {
            // Stored pins already carry their counts, so they are only sorted, tagged and saved;
            // unlike the remote path, preferences.cachePins is not called here.
            List<EditablePin> retVal = repository.toPins(meta);
            Collections.sort(retVal);
            repository.markTopPlaces(retVal);
            repository.tripStorage.saveTripPlaces(wikidata, retVal, countryCode);
            repository.pinRepository.putPins(wikidata, new ArrayList<Pin>(retVal));
            return Observable.just(retVal);
        }
    }
}
