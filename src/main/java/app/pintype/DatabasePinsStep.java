/*
 * Region chain stage used when a region has no stored pins. It converts the country's stored pins,
 * keeps only those inside the bounds looked up with mapper.osmId, and passes the rest to
 * GuideMatchStep.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.DatabasePin;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class DatabasePinsStep implements Function<List<DatabasePin>, ObservableSource<List<EditablePin>>> {
    final RegionPinsMapper mapper;

    @Override
    public ObservableSource<List<EditablePin>> apply(List<DatabasePin> regionPins) {
        List<EditablePin> t = mapper.repository.toPins(regionPins);
        return mapper.repository.filterByBounds(mapper.osmId, t).flatMap(new GuideMatchStep(this));
    }

    DatabasePinsStep(RegionPinsMapper mapper) {
        this.mapper = mapper;
    }
}
