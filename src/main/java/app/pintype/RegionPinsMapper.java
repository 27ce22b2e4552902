/*
 * Starts the region pin chain. If the region has stored database pins, they are used directly. If
 * not, it starts from the whole country's stored pins and narrows them through DatabasePinsStep,
 * GuideMatchStep and GuideFinishStep.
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

class RegionPinsMapper implements Function<List<DatabasePin>, ObservableSource<List<EditablePin>>> {
    final GuidePinRepository repository;
    final String countryCode;
    /**
     * filterByBounds uses this as the key for the bounds lookup, and loadPinsForGuide fills it
     * with its title argument.
     */
    final String osmId;
    final WikiGuide guide;
    final String wikidata;

    RegionPinsMapper(GuidePinRepository repository,
                     String countryCode,
                     String osmId,
                     WikiGuide guide,
                     String wikidata) {
        this.repository = repository;
        this.countryCode = countryCode;
        this.osmId = osmId;
        this.guide = guide;
        this.wikidata = wikidata;
    }

    @Override
    public ObservableSource<List<EditablePin>> apply(List<DatabasePin> parsedData) {
        // The fallback loads the stored pins under the country's wikidata id, looked up through
        // loadCountryIds by countryCode, not under the region's own id.
        if (parsedData.isEmpty()) {
            return repository.preferences.loadDatabasePins(countryCode, repository.guideRepository.loadCountryIds().get(countryCode)).flatMap(new DatabasePinsStep(this));
        } else {
            // Existing region pins are sorted, tagged and saved under the region's wikidata,
            // without a preferences cache.
            List<EditablePin> retVal = repository.toPins(parsedData);
            Collections.sort(retVal);
            repository.markTopPlaces(retVal);
            repository.tripStorage.saveTripPlaces(wikidata, retVal, countryCode);
            repository.pinRepository.putPins(wikidata, new ArrayList<Pin>(retVal));
            return Observable.just(retVal);
        }
    }
}
