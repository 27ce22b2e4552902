/*
 * Holds the editable fields of one transport item, plus four asynchronous load states (routes,
 * guide pins, guide text, directions) that the fragment observes through the view model's
 * LiveData. A new item starts from the key-and-currency constructor with neutral defaults. An
 * existing item is built from an OverviewItem, and fields specific to a subtype are filled only
 * when the item is of that subtype. copyTo carries the UI flags and load states onto a freshly
 * built state, so replacing the object keeps them.
 */
package app.transport.details;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiGuide;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;

import app.model.details.PinImage;

import directions.RouteResult;

public class TransportDetailsState {
    public int key;
    public String title;
    public BigDecimal price;
    Currency currency;
    public Duration duration;
    public LocalTime startTime;
    public LocalTime endTime;
    public String description;
    public int category;
    public Pin location;
    public double distance;
    public boolean enabled;
    public String customTitle;
    public boolean detailed;
    public boolean hasTimes;

    public State<PinImage> routes;
    public State<WikivoyagePin> wikivoyagePins;
    public State<WikiGuide> wikiGuide;
    public State<RouteResult> directions;

    /**
     * Defaults for a new item: enabled, zero price and duration, no times (null means unset), no
     * location, and empty load states.
     */
    public TransportDetailsState(int key, Currency currency) {
        this.key = key;
        this.currency = currency;
        this.enabled = true;
        this.title = "Activity";
        this.price = new BigDecimal(BigInteger.ZERO);
        this.duration = Duration.ofDays(0);
        this.startTime = null;
        this.endTime = null;
        this.description = "";
        this.category = 0;
        this.location = null;
        this.distance = 0;
        this.customTitle = "";

        this.routes = new State<PinImage>();
        this.wikivoyagePins = new State<WikivoyagePin>();
        this.wikiGuide = new State<WikiGuide>();
        this.directions = new State<RouteResult>();
    }

    /**
     * Copies only enabled, detailed, routes, wikivoyagePins and directions, and keeps every other
     * field of destination as given. The State objects are assigned by reference, so destination
     * shares them with this state. Returns destination for chaining.
     */
    public TransportDetailsState copyTo(TransportDetailsState destination) {
        destination.enabled = enabled;
        destination.detailed = detailed;
        destination.routes = routes;
        destination.wikivoyagePins = wikivoyagePins;
        destination.directions = directions;

        return destination;
    }

    /**
     * Items built from stored data start disabled; enabled is not read from the item.
     */
    public TransportDetailsState(OverviewItem item, Currency currency, LocalDate date, boolean detailed) {
        this(item.getKey(), currency);

        this.title = item.getTitle();
        this.price = item.getBudget();
        this.duration = item.getDuration();
        this.startTime = item.getStartTime();
        this.endTime = item.getEndTime();
        this.description = item.getNote();
        this.enabled = false;
        this.detailed = detailed;

        // The instanceof checks run in order and none exits early, so if an item matched more than
        // one, the last match's category wins.
        if (item instanceof OverviewItemTransport) {
            this.category = ((OverviewItemTransport) item).category;
            this.location = ((OverviewItemTransport) item).location;
        }

        if (item instanceof OverviewItemActivity) {
            this.category = ((OverviewItemActivity) item).category;
        }

        if (item instanceof OverviewItemTransportCity) {
            this.category = ((OverviewItemTransportCity) item).category;
            this.distance = ((OverviewItemTransportCity) item).distance;
            this.customTitle = ((OverviewItemTransportCity) item).customTitle;

            // Set only for OverviewItemTransportCity, and date is read only here, so other item
            // types may pass a null date. It is true when date is not epoch day 0 (1970-01-01) and
            // at least one time is set: start 09:00 with a null end on a later date gives true.
            // The non-short-circuit | evaluates both sides.
            hasTimes = date.toEpochDay() != 0 && (item.getStartTime() != null | item.getEndTime() != null);
        }
    }
}
