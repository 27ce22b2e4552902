/*
 * Last stage of the region chain. It restores positive counts on region pins the guide confirmed,
 * then orders, tags and stores the region list.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.functions.Function;

class GuideFinishStep implements Function<List<EditablePin>, List<EditablePin>> {
    final GuideMatchStep matchStep;
    final List matched;

    GuideFinishStep(GuideMatchStep matchStep, List matched) {
        this.matchStep = matchStep;
        this.matched = matched;
    }

    @Override
    public List<EditablePin> apply(List<EditablePin> result) {
        // A pin with a negative count whose wikidata also appears in the guide result has its sign
        // flipped back, e.g. -40 becomes 40. Pins missing from the result keep their sign.
        for (EditablePin matched : (List<EditablePin>) matched) {
            for (EditablePin resolved : result) {
                if (resolved.wikidata.equals(matched.wikidata)) {
                    if (matched.count < 0) {
                        matched.setCount(matched.count * -1);
                    }
                }
            }
        }

        // The list returned and stored is the bounds-filtered input, not the guide result. It goes
        // to preferences, trip storage and pinRepository.
        Collections.sort(matched);

        matchStep.step.mapper.repository.markTopPlaces(matched);
        matchStep.step.mapper.repository.preferences.cachePins(matchStep.step.mapper.wikidata, matchStep.step.mapper.countryCode, new ArrayList<Pin>(matched));
        matchStep.step.mapper.repository.tripStorage.saveTripPlaces(matchStep.step.mapper.wikidata, matched, matchStep.step.mapper.countryCode);
        matchStep.step.mapper.repository.pinRepository.putPins(matchStep.step.mapper.wikidata, new ArrayList<Pin>(matched));
        return matched;
    }
}
