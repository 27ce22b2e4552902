/*
 * Third stage of the country chain. In the full country list it negates the counts of the pins the
 * guide matched, then hands the result to CountryFinishStep.
 */
package app.pintype;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class CountryMatchStep implements Function<List<EditablePin>, ObservableSource<List<EditablePin>>> {
    final CountryDataStep step;
    final List pins;

    CountryMatchStep(CountryDataStep step, List pins) {
        this.step = step;
        this.pins = pins;
    }

    @Override
    public ObservableSource<List<EditablePin>> apply(List<EditablePin> result) {
        return step.mapper.repository.negateSeenCounts(result, pins).map(new CountryFinishStep(this));
    }
}
