package app.pintype;

import com.welvono.pinyourtrip.data.models.DatabasePin;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import te.h_2;
import te.k_2;
import ye.g_2;

/**
 * Turns stored country rows into pins. Stored rows are sorted, marked and saved without any
 * request. Only an empty result starts a full country load followed by guide matching.
 */
class CountryPinsMapper implements g_2<List<DatabasePin>, k_2<List<EditablePin>>> {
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
    public k_2<List<EditablePin>> apply(List<DatabasePin> meta) {
        // No stored rows means the country has not been loaded before.
        if (meta.isEmpty()) {
            return repository.loadCountryPins().u(new CountryDataStep(this));
        } else {
            List<EditablePin> retVal = repository.toPins(meta);
            Collections.sort(retVal);
            repository.markTopPlaces(retVal);
            repository.sitelinkResolver.saveTripPlaces(wikidata, retVal, countryCode);
            repository.pinRepository.putPins(wikidata, new ArrayList<Pin>(retVal));
            return h_2.A(retVal);
        }
    }
}
