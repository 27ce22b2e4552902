package app.pintype;

import java.util.List;

import te.k_2;
import ye.g_2;

/**
 * Matches the guide against the region pins. t is kept so GuideFinishStep can update and save that
 * same list.
 */
class GuideMatchStep implements g_2<List<EditablePin>, k_2<List<EditablePin>>> {
    final DatabasePinsStep step;

    GuideMatchStep(DatabasePinsStep step) {
        this.step = step;
    }

    @Override
    public k_2<List<EditablePin>> apply(List<EditablePin> t) {
        return step.mapper.repository.matchGuidePins(t, step.mapper.guide).B(new GuideFinishStep(this, t));
    }
}
