/*
 * Builds a view-ready description of a place from a Pin, an EditablePin or a WikivoyagePin, always
 * starting its loading state as State<>(0). Only the WikivoyagePin form fills subtitle from its
 * type tags, plus content and subType; the other two leave both strings empty and content null.
 */
package placedetails;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import app.model.details.PinImage;

import app.pintype.EditablePin;

/**
 * General pin/place information for a view.
 */
public class PlaceDraft {
    public State<PinImage> pinState;
    public String subtitle;
    public String subType;
    public Pin pin;

    public CharSequence content;

    public PlaceDraft(Pin p) {
        this.pin = p;
        this.subtitle = "";
        this.subType = "";
        this.pinState = new State<>(0);
    }

    public PlaceDraft(EditablePin p) {
        this.pin = new Pin(p);
        this.subtitle = "";
        this.subType = "";
        this.pinState = new State<>(0);
    }

    public PlaceDraft(WikivoyagePin p) {
        this.pin = new Pin(p);
        this.subtitle = p.getTypeTagsText();
        this.pinState = new State<>(0);

        this.content = p.content;
        this.subType = p.subType;
    }
}
