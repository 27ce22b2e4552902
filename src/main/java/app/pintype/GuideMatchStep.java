/*
 * Region chain stage that matches the bounds-filtered region pins against the guide's places, then
 * passes the input list plus the match to GuideFinishStep.
 */
package app.pintype;

import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class GuideMatchStep implements Function<List<EditablePin>, ObservableSource<List<EditablePin>>> {
    final DatabasePinsStep step;

    GuideMatchStep(DatabasePinsStep step) {
        this.step = step;
    }

    @Override
    public ObservableSource<List<EditablePin>> apply(List<EditablePin> t) {
        return step.mapper.repository.matchGuidePins(t, step.mapper.guide).map(new GuideFinishStep(this, t));
    }
}
