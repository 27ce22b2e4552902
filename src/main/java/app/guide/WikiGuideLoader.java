/*
 * The flatMap step of GuideManager.loadGuideState. For each resolved pin it loads the guide state
 * of the original pin and attaches GuideStateSaver, which marks the guide's pins for this index
 * when the state is 2.
 */
package app.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

class WikiGuideLoader implements Function<Pin, ObservableSource<State<WikiGuide>>> {
    final GuideManager guideManager;
    final Pin pin;
    final int index;

    WikiGuideLoader(GuideManager guideManager, Pin pin, int index) {
        this.guideManager = guideManager;
        this.pin = pin;
        this.index = index;
    }

    @Override
    public ObservableSource<State<WikiGuide>> apply(Pin pinState) {
        // GuideStateSaver reads pin and index back from this loader, so both must be set before
        // apply runs.
        return guideManager.guideStore.getGuideState(pin).map(new GuideStateSaver(this));
    }
}
