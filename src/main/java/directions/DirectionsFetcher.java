/*
 * Builds a Google Directions transit query for one transport item and turns the response into
 * RouteResult values delivered through an RxJava Observable. fetchTransitRoutes first assembles
 * the URL from the item's start and end positions, a time parameter chosen from isNow, the target
 * day and the item's start or end time, and the key from keyProvider. Subscribing submits the
 * request through requester. The callback maps the first leg of each returned route into a Route
 * with its Steps and agency links, or signals an error.
 */
package directions;

import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cache.GeoCache;
import network.ImageLoader;
import network.ParsedRequest;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class DirectionsFetcher {

    /**
     * Used only to submit the directions request when the Observable is subscribed.
     */
    private ImageLoader requester;
    /**
     * Supplies the key appended as the last query parameter.
     */
    private GeoCache keyProvider;

    public DirectionsFetcher(ImageLoader requester, GeoCache keyProvider){
        this.requester = requester;
        this.keyProvider = keyProvider;
    }

    /**
     * When isNow is false and day is before today, returns an error Observable at once and sends
     * no request. Otherwise the URL, including its time parameter, is fixed at call time, so each
     * subscription repeats the same query. With isNow true, day is ignored and the current moment
     * is used.
     */
    public Observable<RouteResult> fetchTransitRoutes(OverviewItemTransportCity transport, LocalDate day, boolean isNow) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://maps.googleapis.com/maps/api/directions/json?mode=transit&alternatives=true");
        builder.append("&origin=");
        builder.append(transport.start.position.getLatitude());
        builder.append(",");
        builder.append(transport.start.position.getLongitude());
        builder.append("&destination=");
        builder.append(transport.end.position.getLatitude());
        builder.append(",");
        builder.append(transport.end.position.getLongitude());
        if (!isNow) {

            // Only days strictly after today plus two months count as too far ahead; a day exactly
            // two months ahead is not before it, so it goes to the last branch and keeps day
            // itself.
            if (LocalDate.now().plusMonths(2).isBefore(day)) {
                // Too far ahead for schedules: use the same weekday in the coming week
                DayOfWeek targetDay = day.getDayOfWeek();
                // TemporalAdjusters.next is strictly after today: if today is Monday and day is a
                // Monday, the query goes seven days ahead, while a Wednesday day gives the
                // Wednesday two days ahead.
                LocalDate nextTargetDay = LocalDate.now().with(TemporalAdjusters.next(targetDay));
                // A start time wins over an end time; with neither set, no time parameter is added
                // and the query has only mode, alternatives, origin, destination and key.
                if (transport.getStartTime() != null) {
                    LocalDateTime departureTime = LocalDateTime.of(nextTargetDay, transport.getStartTime());
                    builder.append("&departure_time=");
                    // The local date and time are read as if they were UTC to get epoch seconds,
                    // so 08:00 on the chosen day becomes the epoch second of 08:00 UTC that day.
                    builder.append(departureTime.toEpochSecond(ZoneOffset.UTC));
                } else if (transport.getEndTime() != null) {
                    LocalDateTime arrivalTime = LocalDateTime.of(nextTargetDay, transport.getEndTime());
                    builder.append("&arrival_time=");
                    builder.append(arrivalTime.toEpochSecond(ZoneOffset.UTC));
                }
            } else if(day.isBefore(LocalDateTime.now().toLocalDate())) {
                // Returned before Observable.create, so a past day never leads to a request.
                return Observable.error(new Throwable("Start date is in the past"));
            } else {
                // Same start-over-end rule as above, but on the requested day itself.
                if (transport.getStartTime() != null) {
                    LocalDateTime departureTime = LocalDateTime.of(day, transport.getStartTime());
                    builder.append("&departure_time=");
                    builder.append(departureTime.toEpochSecond(ZoneOffset.UTC));
                } else if (transport.getEndTime() != null) {
                    LocalDateTime arrivalTime = LocalDateTime.of(day, transport.getEndTime());
                    builder.append("&arrival_time=");
                    builder.append(arrivalTime.toEpochSecond(ZoneOffset.UTC));
                }
            }
        } else {
            // The current wall-clock time is converted the same way, as if it were UTC.
            builder.append("&departure_time=");
            builder.append(LocalDateTime.now().toEpochSecond(ZoneOffset.UTC));
        }
        builder.append("&key=").append(keyProvider.getApiKey());
        String url = builder.toString();

        // Observable.create runs this body on every subscription, so each subscriber triggers its
        // own request with the URL built above.
        return Observable.create(new ObservableOnSubscribe<RouteResult>() {
            @Override
            public void subscribe(final ObservableEmitter<RouteResult> emitter) {
                // The response reaches onSuccess as a JSONObject, or onError as a message string;
                // every path through both methods ends the stream.
                requester.submit(new ParsedRequest.Builder(url, "googleGetTransportSchedule", JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // A missing status throws JSONException, which the catch below turns
                            // into an error with no message.
                            String statusCode = data.getString("status");
                            switch (statusCode) {
                                // No route found is not an error: one RouteResult with an empty
                                // route list and the status as its message is emitted, then the
                                // stream completes.
                                case "ZERO_RESULTS":
                                    emitter.onNext(new RouteResult("ZERO_RESULTS"));
                                    emitter.onComplete();
                                    return;
                                case "OK":
                                    // Holds one Route per returned route, despite the name.
                                    List<Route> legs = new ArrayList<Route>();

                                    JSONArray routes = data.getJSONArray("routes");
                                    for (int i=0; i < routes.length(); i++) {
                                        Route route = new Route(transport.start.position, transport.end.position);
                                        List<Step> steps = new ArrayList<Step>();
                                        JSONObject routeItem = routes.getJSONObject(i);
                                        // Only the first leg is read; a route with more legs
                                        // contributes only that leg's times, distance and steps.
                                        JSONObject legItem = routeItem.getJSONArray("legs").getJSONObject(0);

                                        // Time
                                        if (legItem.has("arrival_time")) {
                                            // optLong yields 0 when value is missing. Epoch
                                            // seconds become a UTC time of day with the date
                                            // dropped, so 3600 gives 01:00.
                                            long arrivalEpochSec = legItem.getJSONObject("arrival_time").optLong("value");
                                            LocalDateTime arrivalDateTime = LocalDateTime.ofEpochSecond(arrivalEpochSec, 0, ZoneOffset.UTC);
                                            route.arrivalTime = LocalTime.from(arrivalDateTime);
                                        }
                                        // Both times are optional; when absent, the Route field
                                        // stays null.
                                        if (legItem.has("departure_time")) {
                                            long departureEpochSec = legItem.getJSONObject("departure_time").optLong("value");
                                            LocalDateTime departureDateTime = LocalDateTime.ofEpochSecond(departureEpochSec, 0, ZoneOffset.UTC);
                                            route.departureTime = LocalTime.from(departureDateTime);
                                        }

                                        // Distance & Duration
                                        route.distanceMeters = legItem.getJSONObject("distance").optLong("value");
                                        // A missing distance or duration object throws
                                        // JSONException and aborts the whole response; a missing
                                        // value inside one gives 0.
                                        route.duration = Duration.ofSeconds(legItem.getJSONObject("duration").optLong("value"));

                                        // Fare
                                        if (routeItem.has("fare")) {
                                            JSONObject farObj = routeItem.getJSONObject("fare");
                                            // Without a fare, the route keeps BigDecimal.ZERO and
                                            // the empty currency from its initializers.
                                            route.fare = new BigDecimal(farObj.getDouble("value"));
                                            route.currency = farObj.optString("currency");
                                        }


                                        route.copyrights = routeItem.optString("copyrights");


                                        // Steps and Agencies
                                        Map<String, String> agencyUrls = new HashMap<String, String>();

                                        // agencyUrls, declared above, collects agencies across all
                                        // transit steps of this route, keyed by name, so a
                                        // repeated agency collapses into one entry.
                                        JSONArray stepsArray = legItem.getJSONArray("steps");
                                        for (int j = 0; j < stepsArray.length(); j++) {
                                            Step step = new Step();
                                            JSONObject stepItem = stepsArray.getJSONObject(j);
                                            step.distanceMeters = stepItem.getJSONObject("distance").optLong("value");
                                            step.duration = Duration.ofSeconds(stepItem.getJSONObject("duration").optLong("value"));

                                            String travelMode = stepItem.getString("travel_mode");
                                            if (travelMode.equals("WALKING")) {
                                                // toMinutes truncates: a 45-second walk gives 0 and
                                                // is dropped before steps.add, while a 90-second
                                                // walk gives 1 and is kept.
                                                if(step.duration.toMinutes() == 0){
                                                    // Skip walking steps shorter than a minute
                                                    continue;
                                                }
                                                step.mode = Step.TravelMode.WALKING;
                                            } else {

                                                // Any mode other than WALKING is treated as transit.
                                                // It must carry transit_details with times, stops,
                                                // line, agencies and vehicle, or JSONException ends
                                                // the whole response.
                                                JSONObject transitItem = stepItem.getJSONObject("transit_details");

                                                // Same epoch-to-UTC conversion as for the leg; only
                                                // the time of day is kept.
                                                long arrivalEpochSec = transitItem.getJSONObject("arrival_time").optLong("value");
                                                LocalDateTime arrivalDateTime = LocalDateTime.ofEpochSecond(arrivalEpochSec, 0, ZoneOffset.UTC);
                                                step.arrivalTime = LocalTime.from(arrivalDateTime);

                                                long departureEpochSec = transitItem.getJSONObject("departure_time").optLong("value");
                                                LocalDateTime departureDateTime = LocalDateTime.ofEpochSecond(departureEpochSec, 0, ZoneOffset.UTC);
                                                step.departureTime = LocalTime.from(departureDateTime);

                                                step.arrivalStop = transitItem.getJSONObject("arrival_stop").optString("name");
                                                step.departureStop = transitItem.getJSONObject("departure_stop").optString("name");

                                                step.headsign = transitItem.optString("headsign");
                                                // travelTime keeps the response's display text for
                                                // the duration, alongside the numeric duration set
                                                // above.
                                                step.travelTime = stepItem.getJSONObject("duration").optString("text");
                                                step.numStops = transitItem.optInt("num_stops");

                                                JSONObject lineItem = transitItem.getJSONObject("line");

                                                step.lineName = lineItem.optString("name");
                                                step.lineShortName = lineItem.optString("short_name");
                                                // color and text_color are optional; when absent,
                                                // the step fields are left as they were.
                                                if (lineItem.has("color")) {
                                                    step.lineColor = lineItem.getString("color");
                                                }
                                                if (lineItem.has("text_color")) {
                                                    step.lineTextColor = lineItem.getString("text_color");
                                                }

                                                // Agency Links
                                                JSONArray agencies = lineItem.getJSONArray("agencies");
                                                // Only the first agency of each line is recorded; a
                                                // later step with the same agency name overwrites
                                                // its URL.
                                                JSONObject agencyObj = agencies.getJSONObject(0);
                                                String name = agencyObj.optString("name");
                                                String url = agencyObj.optString("url");
                                                agencyUrls.put(name, url);


                                                JSONObject vehicle = lineItem.getJSONObject("vehicle");
                                                step.vehicleName = vehicle.optString("name");

                                                String vehicleType = vehicle.getString("type");
                                                // Vehicle types are folded into five Step modes; a
                                                // type not listed here leaves step.mode unassigned
                                                // by this code.
                                                switch (vehicleType) {
                                                    case "BUS":
                                                    case "INTERCITY_BUS":
                                                    case "TROLLEYBUS":
                                                    case "SHARE_TAXI":
                                                        step.mode = Step.TravelMode.BUS;
                                                        break;
                                                    case "SUBWAY":
                                                    case "TRAM":
                                                    case "METRO_RAIL":
                                                    case "MONORAIL":
                                                    case "HEAVY_RAIL":
                                                    case "COMMUTER_TRAIN":
                                                    case "HIGH_SPEED_TRAIN":
                                                    case "LONG_DISTANCE_TRAIN":
                                                        step.mode = Step.TravelMode.TRAIN;
                                                        break;
                                                    case "FERRY":
                                                        step.mode = Step.TravelMode.FERRY;
                                                        break;
                                                    case "CABLE_CAR":
                                                    case "GONDOLA_LIFT":
                                                    case "FUNICULAR":
                                                        step.mode = Step.TravelMode.CABLE_CAR;
                                                        break;
                                                    case "OTHER":
                                                        step.mode = Step.TravelMode.OTHER;
                                                        break;
                                                }
                                            }
                                            // Walking steps of at least a minute and all transit
                                            // steps are added in response order.
                                            steps.add(step);


                                        }

                                        route.agencyLinks = agencyUrls;
                                        route.steps = steps;


                                        legs.add(route);
                                    }

                                    // The same two-month test used to build the URL is evaluated
                                    // again. Results whose date was moved to the coming weekday
                                    // are flagged ADJUSTED_DATE; other results carry an empty
                                    // message.
                                    if(!isNow && LocalDate.now().plusMonths(2).isBefore(day)){
                                        emitter.onNext(new RouteResult(legs, "ADJUSTED_DATE"));
                                    } else {
                                        emitter.onNext(new RouteResult(legs));
                                    }

                                    emitter.onComplete();


                                    return;
                            }


                            // Reached for any status other than ZERO_RESULTS and OK, because both
                            // of those cases return; the status string becomes the error message.
                            emitter.onError(new Throwable(statusCode));


                        } catch (JSONException e) {
                            // A parse failure discards the routes built so far and signals an
                            // error with no message.
                            e.printStackTrace();
                            emitter.onError(new Throwable());

                        }


                    }

                    @Override
                    public void onError(String error) {
                        // A request failure passes the requester's message through as the error.
                        emitter.onError(new Throwable(error));
                    }
                }).disableCache());
            }
        });
    }




}
