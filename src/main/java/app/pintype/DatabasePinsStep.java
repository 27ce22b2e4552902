package app.pintype;

import com.welvono.pinyourtrip.data.models.DatabasePin;

import java.util.List;

import te.k_2;
import ye.g_2;

/**
 * Converts the country rows to pins and keeps only those inside the boundary for osmId, before
 * matching them against the guide.
 */
class DatabasePinsStep implements g_2<List<DatabasePin>, k_2<List<EditablePin>>> {
    final RegionPinsMapper mapper;

    @Override
    public k_2<List<EditablePin>> apply(List<DatabasePin> regionPins) {
        List<EditablePin> t = mapper.repository.toPins(regionPins);
        return mapper.repository.filterByBounds(mapper.osmId, t).u(new GuideMatchStep(this));
    }

    DatabasePinsStep(RegionPinsMapper mapper) {
        this.mapper = mapper;
    }
}
