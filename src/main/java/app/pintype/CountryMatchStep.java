package app.pintype;

import java.util.List;

import te.k_2;
import ye.g_2;

/**
 * Enriches the full country list pins and negates the counts of those the guide matched (result).
 * CountryFinishStep receives the enriched list.
 */
class CountryMatchStep implements g_2<List<EditablePin>, k_2<List<EditablePin>>> {
    final CountryDataStep step;
    final List pins;

    CountryMatchStep(CountryDataStep step, List pins) {
        this.step = step;
        this.pins = pins;
    }

    @Override
    public k_2<List<EditablePin>> apply(List<EditablePin> result) {
        return step.mapper.repository.negateSeenCounts(result, pins).B(new CountryFinishStep(this));
    }
}
