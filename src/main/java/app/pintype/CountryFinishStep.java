/*
 * Last stage of the country chain. It cuts the enriched country pins down to places inside the
 * trip bounds, orders them, flags top places, and stores the same list in three places before
 * emitting it.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.functions.Function;

class CountryFinishStep implements Function<List<EditablePin>, List<EditablePin>> {
    final CountryMatchStep matchStep;

    CountryFinishStep(CountryMatchStep matchStep) {
        this.matchStep = matchStep;
    }

    @Override
    public List<EditablePin> apply(List<EditablePin> result) {
        Iterator<EditablePin> iterator = result.iterator();
        while (iterator.hasNext()) {
            EditablePin place = iterator.next();
            // The bounds come from the trip header, so the header must be set before this step
            // runs. Region pins and any pin outside the bounds are removed from result in place.
            boolean outBounds = !matchStep.step.mapper.repository.pinRepository.getTripHeader().bounds.contains(place.position);
            if ((place.getType().equals(Pin.PLACE_TYPE.REGION)) | outBounds) {
                iterator.remove();
            }
        }
        Collections.sort(result);

        // markTopPlaces sorts again and tags the pins whose count was made negative upstream.
        // Preferences, trip storage and pinRepository then each get the list; preferences and
        // pinRepository get it wrapped in a new ArrayList.
        matchStep.step.mapper.repository.markTopPlaces(result);
        matchStep.step.mapper.repository.preferences.cachePins(matchStep.step.mapper.wikidata, matchStep.step.mapper.countryCode, new ArrayList<Pin>(result));
        matchStep.step.mapper.repository.tripStorage.saveTripPlaces(matchStep.step.mapper.wikidata, result, matchStep.step.mapper.countryCode);
        matchStep.step.mapper.repository.pinRepository.putPins(matchStep.step.mapper.wikidata, new ArrayList<Pin>(result));

        return result;
    }
}
