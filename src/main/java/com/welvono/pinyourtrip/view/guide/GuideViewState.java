/*
 * Holds one mutable snapshot of the guide screen: a State for each asynchronous source, the guide
 * sections, flags and a one-shot snackbar message. GuideViewModel changes the current instance in
 * place and re-posts it, and GuideFragment2 redraws every part from it.
 */
package com.welvono.pinyourtrip.view.guide;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;

import java.util.ArrayList;
import java.util.List;

import app.model.details.PinImage;
import placedetails.PlaceDraft;
import app.guide2.WikivoyageRepository.GuideSection;

public class GuideViewState {
    public boolean pinSet;
    public int scrollPosition;
    public State<PinImage> pinInfoState;
    public State<PinImage> wikidataState;
    public State<WikiGuide> wikiGuideState;
    public State<CharSequence> descriptionState;
    public State<String> sitelinkState;
    public State<List<PlaceDraft>> placesState;
    public boolean showDetails;
    List<GuideSection> categories;
    private String pendingMessage;

    /**
     * Every State starts from its no-arg constructor and the message starts empty, so
     * takePendingMessage returns "" until a message is set.
     */
    public GuideViewState(Pin pin, boolean showDetails) {
        this.pinSet = pin.isSet;
        this.showDetails = showDetails;
        this.pinInfoState = new State<>();
        this.wikidataState = new State<>();
        this.wikiGuideState = new State<>();
        this.descriptionState = new State<>();
        this.sitelinkState = new State<>();
        this.categories = new ArrayList<>();
        this.placesState = new State<>();
        this.pendingMessage = "";
    }

    /**
     * Clears as it reads, so re-posting the same snapshot shows a message only once.
     */
    public String takePendingMessage() {
        String result = pendingMessage;
        pendingMessage = "";
        return result;
    }

    /**
     * Copies only pinSet and returns this, not the argument.
     */
    public GuideViewState copyPinSet(GuideViewState guideViewState) {
        this.pinSet = guideViewState.pinSet;
        return this;
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }
}
