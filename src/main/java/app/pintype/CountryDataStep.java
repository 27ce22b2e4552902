package app.pintype;

import java.util.List;

import te.k_2;
import ye.g_2;

/**
 * Matches the guide's places against the loaded country pins, and passes the full list t on as
 * well.
 */
class CountryDataStep implements g_2<List<EditablePin>, k_2<List<EditablePin>>> {
    final CountryPinsMapper mapper;

    CountryDataStep(CountryPinsMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public k_2<List<EditablePin>> apply(List<EditablePin> t) {
        return mapper.repository.matchGuidePins(t, mapper.guide).u(new CountryMatchStep(this, t));
    }
}
