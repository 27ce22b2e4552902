package app.guide;

import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import io.reactivex.rxjava3.functions.Function;

// Marks the guide's pins for the loader's pin and index when the state is 2.
class GuideStateSaver implements Function<State<WikiGuide>, State<WikiGuide>> {
    final WikiGuideLoader loader;

    GuideStateSaver(WikiGuideLoader loader) {
        this.loader = loader;
    }

    @Override
    public State<WikiGuide> apply(State<WikiGuide> state) {
        // Every state other than 2 is returned untouched, and getResult is read only for state 2.
        if (state.getState() == 2) {
            // This marking is why loadGuideState and loadGuideAndMark both record the guide's pins
            // for the day.
            loader.guideManager.pinRepository.markPinsSet(loader.pin, loader.index, state.getResult().getPins());
        }

        return state;
    }
}
