/*
 * Searches hotels through a remote hotel API and turns its JSON replies into search pins, hotel
 * summaries, photo URL lists and room offers, each returned as an RxJava Observable that sends its
 * request when subscribed. A city search first resolves the city id from the city's coordinates,
 * then starts a signed availability search, scores every parsed hotel by its mean distance to the
 * trip's pins and stores the list in the hotels field. filterResults and buildFilter read only
 * that stored list, so both see an empty list until a city search has succeeded. A room lookup
 * builds a signed request and a user-facing booking link, and records the hotel's group name and
 * position in pairedRoute.
 */
package app.hotels;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import accommodation.GroupItem;
import accommodation.HotelFilter;
import accommodation.HotelOffer;
import accommodation.HotelSummary;

import analytics.EventLogger;

import app.search.SearchPin;
import app.storage.TripStorage;
import app.trip.store.TripStore;

import cache.GeoCache;

import scheduling.Scheduler;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import network.ImageLoader;
import network.ParsedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.Pair;
import util.StringUtils;

/**
 * Keeps state between calls: the hotels of the last city search and the hotel of the last room
 * lookup.
 */
public class HotelSearcher {
    // API token, also the first part of every signed string.
    private static final String SECRET = "YOUR_HOTELLOOK_TOKEN";
    // Affiliate marker sent with every search.
    private static final String MARKER = "YOUR_HOTELLOOK_MARKER";

    /**
     * Hotels from the latest city search whose reply held a result array; triggerHotelSearch
     * replaces it whole, while filterResults and buildFilter only read it. Empty until then.
     */
    List<HotelSummary> hotels = new ArrayList<>();

    /**
     * Group name and location of the hotel from the latest room lookup; null until one has
     * replied.
     */
    public Pair<String, LatLng> pairedRoute;

    private ImageLoader network;
    /**
     * Go by the type, not the name: settings is the event logger, analytics the trip storage, and
     * resources the source of strings, amenity groups and the photo size.
     */
    private EventLogger settings;
    private TripStorage analytics;
    private GeoCache resources;
    private TripStore appRepository;
    private Scheduler scheduler;

    /**
     * Only stores the collaborators; nothing is fetched here.
     */
    public HotelSearcher(
        TripStore appRepository,
        TripStorage analytics,
        ImageLoader network,
        Scheduler scheduler,
        EventLogger settings,
        GeoCache resources) {
        this.network = network;
        this.appRepository = appRepository;
        this.analytics = analytics;
        this.scheduler = scheduler;
        this.settings = settings;
        this.resources = resources;
    }

    public Observable<List<SearchPin>> searchHotelsAndCities(final String queryCity, final Pin cityOfHotel) {
        // zip pairs the first list from each lookup; each lookup emits one list and completes, so
        // the combiner runs once, and an error from either lookup ends the whole stream with that
        // error.
        return Observable.zip(
            searchHotelsByName(queryCity + " " + cityOfHotel.name, cityOfHotel),
            searchHotelsByName(queryCity, cityOfHotel),
            (searchPins, searchPins2) -> {
                List<SearchPin> payload = new ArrayList<>();
                // Hits for the query with the city name appended come before hits for the bare
                // query when handed to filterSearchPins.
                payload.addAll(searchPins);
                payload.addAll(searchPins2);
                return SearchPin.filterSearchPins(payload);
            }
        );
    }

    public Observable<List<HotelSummary>> search(OverviewItemPin city,
                                                 LocalDate fromDate,
                                                 LocalDate toDate,
                                                 int adultsCount,
                                                 int childrenCount,
                                                 List<Integer> childrenYears) {
        // A date at epoch day zero counts as unset and returns an error Observable at once, before
        // anything is logged or saved.
        if (fromDate.toEpochDay() == 0) {
            return Observable.error(new Throwable(resources.getString(R.string.hotels_check_in_missing)));
        }
        if (toDate.toEpochDay() == 0) {
            return Observable.error(new Throwable(resources.getString(R.string.hotels_check_out_missing)));
        }

        // Logged when search is called, not when the result is subscribed to.
        settings.logIntParam("persons_adults", adultsCount);
        settings.logIntParam("persons_children", childrenCount);
        return fetchAvailability(city, fromDate, toDate, adultsCount, childrenCount, childrenYears);
    }

    /**
     * One photo request per subscription; emits the URL list once and completes.
     */
    public Observable<List<String>> getPictures(final String hotelId) {
        return Observable.create(emitter -> {
            fetchPictures(hotelId, emitter);
        });
    }

    /**
     * The dates are plain strings and go unchanged into both the signed string and the request, so
     * they must already be in the format the API takes.
     */
    public Observable<List<HotelOffer>> getRooms(final String hotelId,
                                                 final String fromDate,
                                                 final String toDate,
                                                 final int adultsCount,
                                                 final int childrenCount,
                                                 final List<Integer> childrenAges) {
        return Observable.create(emitter -> {
            fetchHotelRooms(adultsCount,
                fromDate,
                toDate,
                childrenAges,
                childrenCount,
                hotelId,
                emitter);
        });
    }

    /**
     * The filtering runs on the subscribing thread; only delivery moves to the main thread.
     */
    public Observable<List<HotelSummary>> filterResults(final HotelFilter filter) {
        return Observable.create((ObservableOnSubscribe<List<HotelSummary>>) emitter -> {
            // Works on a copy so that removing hotels never shrinks the stored search result.
            List<HotelSummary> filteredHotels = new ArrayList<>(hotels);

            Iterator<HotelSummary> iterator = filteredHotels.iterator();
            while (iterator.hasNext()) {
                HotelSummary hotel = iterator.next();
                // Each range is inclusive at both ends, and the checks read stars, guestScore,
                // distance, averagePrice and roomCount against the limits in that order; the first
                // range a hotel falls outside removes it.
                if ((hotel.stars < filter.selectedMinStars) | (hotel.stars > filter.selectedMaxStars)) {
                    iterator.remove();
                } else if ((hotel.guestScore < filter.selectedMinPrice) | (hotel.guestScore > filter.selectedMaxPrice)) {
                    iterator.remove();
                } else if ((hotel.distance < filter.selectedMinDistance) | (hotel.distance > filter.selectedMaxDistance)) {
                    iterator.remove();
                } else if ((hotel.averagePrice < filter.selectedMinRating) | (hotel.averagePrice > filter.selectedMaxRating)) {
                    iterator.remove();
                } else if ((hotel.roomCount < filter.selectedMinReviews) | (hotel.roomCount > filter.selectedMaxReviews)) {
                    iterator.remove();
                } else {
                    // A hotel must carry every selected amenity id; with no ids selected, every
                    // hotel that passed the ranges stays.
                    for (Integer amenityId : filter.selectedAmenityIds) {
                        if (!hotel.amenities.contains(amenityId)) {
                            iterator.remove(); // one missing amenity is enough to drop the hotel
                            break;
                        }
                    }
                }
            }

            // Sorting happens after filtering, so an unknown sortIndex leaves the survivors in the
            // stored order.
            sortBy(filter.sortIndex, filteredHotels);
            emitter.onNext(filteredHotels);
            emitter.onComplete();
        }).observeOn(scheduler.mainThread());
    }

    /**
     * Builds the choices for the filter screen from the stored hotels: per-hotel values gathered
     * into parallel lists, plus the amenity groups that occur.
     */
    public HotelFilter buildFilter() {
        List<Integer> ratings = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        List<Double> prices = new ArrayList<>();
        List<Double> scores = new ArrayList<>();
        List<Integer> stars = new ArrayList<>();
        List<GroupItem> groups = resources.getGroups();
        Map<Integer, GroupItem> selectedStars = new HashMap<>();
        // Each hotel adds one entry to each list, so all five lists have hotels.size() entries in
        // the same order.
        for (HotelSummary summary : hotels) {
            ratings.add(summary.stars);
            distances.add(summary.distance);
            prices.add(summary.averagePrice);
            scores.add(summary.guestScore);
            stars.add(summary.roomCount);
            for (Integer star : summary.amenities) {
                // The map keeps each amenity id at most once; an id with no matching group is
                // never added.
                if (!selectedStars.containsKey(star)) {
                    for (GroupItem def : groups) {
                        if (star == def.id) {
                            selectedStars.put(star, def);
                            break;
                        }
                    }
                }
            }
        }

        // The lists are passed as stars, distance, averagePrice, guestScore, roomCount, then the
        // amenity groups and the currency symbol.
        return new HotelFilter(ratings,
            distances,
            prices,
            scores,
            stars,
            new ArrayList<>(selectedStars.values()),
            appRepository.getCurrency().getDisplayedSymbol()
        );
    }

    /**
     * 0 popularity, 1 stars, 2 guestScore, 3 distance, 4 averagePrice, 5 roomCount; any other
     * value leaves the list as it is.
     */
    private void sortBy(int type, List<HotelSummary> values) {
        switch (type) {
            case 0: {
                sortByIndex(values);
                break;
            }

            case 1: {
                sortByStars(values);
                break;
            }

            case 2: {
                sortByScore(values);
                break;
            }

            case 3: {
                sortByRating(values);
                break;
            }

            case 4: {
                sortByDistance(values);
                break;
            }

            case 5: {
                sortByRoomCount(values);
                break;
            }
        }
    }

    private void fetchPictures(final String hotelId, ObservableEmitter<List<String>> emitter) {
        final String url =
            "https://yasen.hotellook.com/photos/hotel_photos?id=" + hotelId;

        // The response is one JSON object, handled in the callback on success or error.
        network.submit(new ParsedRequest.Builder<JSONObject>(url, "hotellookGetPictures", JSONObject.class,
            new ParsedRequest.Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    List<String> urls = new ArrayList<>();
                    try {
                        // The photo list is keyed by the hotel id itself; a missing key or bad
                        // entry lands in the catch.
                        JSONArray data = response.getJSONArray(hotelId);
                        for (int i = 0; i < data.length(); ++i) {
                            urls.add(data.getString(i));
                        }

                    } catch (JSONException e) {
                        // On a parse error the URLs read so far are still emitted and the stream
                        // completes instead of failing.
                        e.printStackTrace();
                    }

                    emitter.onNext(urls);
                    emitter.onComplete();
                }

                @Override
                public void onError(String errorResponse) {
                    emitter.onError(new Throwable(errorResponse));
                }
            }));
    }

    /**
     * Makes three strings from the same inputs: a signature, the signed API request and a booking
     * link for the user.
     */
    private void fetchHotelRooms(int adultsCount,
                                 String fromDate,
                                 String toDate,
                                 List<Integer> childrenAges,
                                 int childrenCount,
                                 final String hotelId,
                                 ObservableEmitter<List<HotelOffer>> emitter) {
        final String currency = appRepository.getCurrency().getDisplayedCurrency();

        StringBuilder sb = new StringBuilder();
        // Fields are colon-joined in a fixed order and hashed; for 2 adults, one child aged 5
        // among ages [5,0,0,0], currency USD and hotel 42 it reads
        // SECRET:MARKER:2:<in>:<out>:5:0:0:0:0:1:USD:42:1, and any change of order or content
        // changes the hash.
        sb.append(SECRET).append(":")
            .append(MARKER).append(":")
            .append(adultsCount).append(":")
            .append(fromDate).append(":")
            .append(toDate).append(":");
        // Every entry of childrenAges is signed, not just the first childrenCount.
        for (Integer year : childrenAges) {

            sb.append(year).append(":");
        }
        sb.append(childrenCount).append(":")
            .append(currency).append(":").append(hotelId).append(":").append(1);
        final String signature = md5Hex(sb.toString());

        sb.setLength(0);
        // Reads childrenAges at indexes 0 to 3, so the list needs at least four entries or get
        // throws IndexOutOfBoundsException.
        sb.append("https://engine.hotellook.com/api/v2/search/start.json?")
            .append("hotelId=").append(hotelId)
            .append("&checkIn=").append(fromDate)
            .append("&checkOut=").append(toDate)
            .append("&adultsCount=").append(adultsCount)
            .append("&adultsCount=").append(adultsCount)
            .append("&childrenCount=").append(childrenCount)
            .append("&childAge1=").append(childrenAges.get(0))
            .append("&childAge2=").append(childrenAges.get(1))
            .append("&childAge3=").append(childrenAges.get(2))
            .append("&childAge4=").append(childrenAges.get(3))
            .append("&currency=").append(currency)
            .append("&waitForResult=").append(1)
            .append("&marker=").append(MARKER)
            .append("&signature=").append(signature);
        final String url = sb.toString();

        sb.setLength(0);
        // The booking link lists only the first childrenCount ages; for childrenCount 2 and ages
        // [5,8,0,0] it gets children=5,8.
        sb.append("https://search.hotellook.com/?")
            .append("hotelId=").append(hotelId)
            .append("&checkIn=").append(fromDate)
            .append("&checkOut=").append(toDate)
            .append("&adults=").append(adultsCount);
        // With no children the parameter is left out, and no comma is deleted.
        if (childrenCount > 0) {
            sb.append("&children=");
            for (int i = 0; i < childrenCount; ++i) {
                sb.append(childrenAges.get(i)).append(",");
            }
            // drop the trailing comma
            sb.deleteCharAt(sb.length() - 1);
        }
        final String hotelLink = sb.append("&currency=").append(currency)
            .append("&language=").append("en")
            .append("&marker=").append(MARKER)
            .toString();

        network.submit(new ParsedRequest.Builder<JSONObject>(url, "hotellookGetRoomsList", JSONObject.class,
            new ParsedRequest.Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    List<HotelOffer> rooms = new ArrayList<>();
                    HotelSummary hotel = new HotelSummary();
                    try {
                        // Only the first element of the result array is read; its summary carries
                        // hotelLink and its rooms become offers priced in the signed currency.
                        JSONObject data = response.getJSONArray("result").getJSONObject(0);
                        hotel = new HotelSummary(data, hotelLink);
                        JSONArray roomsData = data.getJSONArray("rooms");
                        for (int i = 0; i < roomsData.length(); ++i) {
                            JSONObject room = roomsData.getJSONObject(i);
                            rooms.add(new HotelOffer(room, currency));
                        }
                    } catch (JSONException e) {
                        // On a parse error the offers read so far are emitted, and hotel may stay
                        // a default HotelSummary.
                        e.printStackTrace();
                    }

                    emitter.onNext(rooms);
                    emitter.onComplete();
                    // Set only after onComplete has been sent; when parsing failed early it holds
                    // the default summary's group name and location.
                    pairedRoute = new Pair<>(hotel.groupName, hotel.location);
                }

                @Override
                public void onError(String errorResponse) {
                    emitter.onError(new Throwable(errorResponse));
                }
            }));
    }

    /**
     * Widens the type so the stream of city pins can be collected into a List<Pin>; the object is
     * returned as is.
     */
    private static Pin asPin(OverviewItemCityPin hotelPin) {
        return hotelPin;
    }

    /**
     * With no pins the hotel's averagePrice is left untouched; otherwise it is overwritten, for
     * example pins 1000 m and 3000 m away give 4000 / 2 / 1000 = 2.0.
     */
    private void computeAverageDistance(HotelSummary hotel, List<Pin> neighbors) {
        if (neighbors.isEmpty()) {
            return;
        }

        double distance = 0;
        int count = 0;
        for (Pin place : neighbors) {
            distance += place.position.distanceTo(hotel.location);
            ++count;
        }

        // mean distance to the trip's pins, in kilometers
        hotel.averagePrice = distance / count / 1000.0;
    }

    /**
     * Looks hotels up by name and keeps only those close to the given city, as sleep pins.
     */
    private Observable<List<SearchPin>> searchHotelsByName(final String hotelName, final Pin cityOfHotel) {
        return Observable.create(
            (ObservableOnSubscribe<List<SearchPin>>) emitter -> {
                String
                    url = "https://engine.hotellook.com/api/v2/lookup.json?query=" + StringUtils.urlEncode(hotelName) + "&lookFor=hotel&token=" + SECRET;
                network.submit(new ParsedRequest.Builder<JSONObject>(url, "hotellookSearchHotel", JSONObject.class,
                    new ParsedRequest.Callback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            List<SearchPin> payload = new ArrayList<>();
                            try {
                                JSONArray hotels = response.getJSONObject("results").getJSONArray("hotels");
                                for (int i = 0; i < hotels.length(); ++i) {
                                    JSONObject result = hotels.getJSONObject(i);
                                    JSONObject location = result.getJSONObject("location");
                                    LatLng latlng = new LatLng(location.getDouble("lat"), location.getDouble("lon"));
                                    // distanceTo gives meters, so hotels more than 25 km from the
                                    // city's position are dropped.
                                    if (latlng.distanceTo(cityOfHotel.position) <= 25000.0) {
                                        payload.add(new SearchPin(
                                            result.getString("label"),
                                            "",
                                            Pin.PLACE_TYPE.SLEEP,
                                            latlng,
                                            "Q0"
                                        ));
                                    }
                                }

                                emitter.onNext(payload);
                            } catch (JSONException e) {
                                // A parse error still emits the pins read so far and completes, so
                                // the zip in searchHotelsAndCities still fires.
                                emitter.onNext(payload);
                                e.printStackTrace();
                            }
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(String errorResponse) {
                            emitter.onError(new Throwable(errorResponse));
                        }
                    }));
            });
    }

    /**
     * Resolves the nearest city id for a coordinate query of the form lat,lon.
     */
    private Observable<String> findCityId(LatLng cityPosition) {
        return Observable.create(emitter -> {
            String url = "https://engine.hotellook.com/api/v2/lookup.json?query=" + cityPosition.getLatitude() + "," + cityPosition.getLongitude() +
                "&lookFor=city&token=" + SECRET;
            network.submit(new ParsedRequest.Builder<JSONObject>(url, "hotellookFindCity", JSONObject.class,
                new ParsedRequest.Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray hotels = response.getJSONObject("results").getJSONArray("locations");
                            // No match emits an empty id rather than an error, and the hotel
                            // search then runs with it.
                            if (hotels.length() == 0) {
                                emitter.onNext("");
                            } else {
                                JSONObject location = hotels.getJSONObject(0);
                                emitter.onNext(location.getString("id"));
                            }
                            emitter.onComplete();
                        } catch (JSONException e) {
                            // Unlike the other lookups, a parse error here fails the stream, so no
                            // hotel search is started.
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }

                    @Override
                    public void onError(String errorResponse) {
                        emitter.onError(new Throwable(errorResponse));
                    }
                }));
        });
    }

    /**
     * Saves the party size into the trip before returning the search Observable.
     */
    private Observable<List<HotelSummary>> fetchAvailability(final OverviewItemPin city,
                                                             final LocalDate fromDate,
                                                             final LocalDate toDate,
                                                             final int adultsCount,
                                                             final int childrenCount,
                                                             final List<Integer> childrenAge) {
        // These writes and the save run at call time, even if the returned Observable is never
        // subscribed.
        appRepository.getTripHeader().adultsCount = adultsCount;
        List<Integer> child;
        child = new ArrayList<>();
        // Copies only the first childrenCount ages, so childrenAge needs at least that many
        // entries.
        for (int i = 0; i < childrenCount; ++i) {
            child.add(childrenAge.get(i));
        }
        appRepository.getTripHeader().children = child;
        analytics.saveTripPhoto(appRepository.getTripHeader(), appRepository.toJson(), resources.getPhotoSize());

        // The dates become yyyy-MM-dd strings; the city id request and the hotel search run in
        // sequence, and results arrive on the main thread.
        return findCityId(city.position)
            .flatMap(cityId -> triggerHotelSearch(city,
                cityId,
                fromDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
                toDate.format(DateTimeFormatter.ISO_LOCAL_DATE),
                adultsCount,
                childrenCount,
                childrenAge)
            )
            .observeOn(scheduler.mainThread());
    }

    /**
     * Starts the signed city search, parses the hotels, scores them against the trip's pins and
     * stores them.
     */
    private Observable<List<HotelSummary>> triggerHotelSearch(final OverviewItemPin city,
                                                              final String cityId,
                                                              final String checkIn,
                                                              final String checkOut,
                                                              final int adultsCount,
                                                              final int childrenCount,
                                                              final List<Integer> childrensYears) {
        return Observable.

            create((ObservableOnSubscribe<List<HotelSummary>>) emitter -> {
                StringBuilder sb = new StringBuilder();
                // Same signing scheme as fetchHotelRooms, but the city id comes before the
                // currency, and that order is part of the hash.
                sb.append(SECRET).append(":")
                    .append(MARKER).append(":")
                    .append(adultsCount).append(":")
                    .append(checkIn).append(":")
                    .append(checkOut).append(":");
                for (Integer year : childrensYears) {

                    sb.append(year).append(":");
                }
                sb.append(childrenCount).append(":")
                    .append(cityId).append(":")
                    .append(appRepository.getCurrency().getDisplayedCurrency()).append(":")
                    .append(1);
                final String signature = md5Hex(sb.toString());

                sb.setLength(0);
                // As in fetchHotelRooms, childrensYears needs at least four entries.
                sb.append("https://engine.hotellook.com/api/v2/search/start.json?")
                    .append("cityId=").append(cityId)
                    .append("&checkIn=").append(checkIn)
                    .append("&checkOut=").append(checkOut)
                    .append("&adultsCount=").append(adultsCount)
                    .append("&adultsCount=").append(adultsCount)
                    .append("&childrenCount=").append(childrenCount)
                    .append("&childAge1=").append(childrensYears.get(0))
                    .append("&childAge2=").append(childrensYears.get(1))
                    .append("&childAge3=").append(childrensYears.get(2))
                    .append("&childAge4=").append(childrensYears.get(3))
                    .append("&currency=").append(appRepository.getCurrency().getDisplayedCurrency())
                    .append("&marker=").append(MARKER)
                    .append("&waitForResult=").append(1)
                    .append("&signature=").append(signature);
                final String url = sb.toString();

                network.submit(new ParsedRequest.Builder<JSONObject>(url, "hotellookTriggerHotelSearch", JSONObject.class,
                    new ParsedRequest.Callback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            final List<HotelSummary> result = new ArrayList<>();
                            // With no result array, an empty list is emitted and the stored hotels
                            // are left as they were.
                            JSONArray hotels = response.optJSONArray("result");
                            if (hotels == null) {
                                emitter.onNext(new ArrayList<>());
                                emitter.onComplete();
                                return;
                            }

                            for (int i = 0; i < hotels.length(); ++i) {
                                // A hotel that fails to parse is skipped; the rest still go
                                // through.
                                try {
                                    JSONObject hotel = hotels.getJSONObject(i);
                                    HotelSummary hotelModel = new HotelSummary(hotel, "");
                                    result.add(hotelModel);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // map city to pin
                            List<Pin> pins = Pin.removeDuplicates(
                                appRepository.getCity(city.getKey())
                                    .getAllCityPins()
                                    .stream()
                                    .map(HotelSearcher::asPin)
                                    .collect(Collectors.toList()));
                            // Every hotel gets its averagePrice overwritten with the mean distance
                            // to the de-duplicated pins of the searched city.
                            for (HotelSummary hotel : result) {
                                computeAverageDistance(hotel, pins);
                            }
                            // Stored before emitting, so a subscriber may call filterResults or
                            // buildFilter as soon as it gets the list.
                            HotelSearcher.this.hotels = result;
                            emitter.onNext(result);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(String errorResponse) {
                            emitter.onError(new Throwable(errorResponse));
                        }
                    }).setRetryPolicy(60000, 0, 0));
            });
    }

    private void sortByRating(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByRating);
    }

    /**
     * Orders by distance ascending; equal distances put the higher popularity first.
     */
    private static int compareByRating(HotelSummary o1, HotelSummary o2) {
        if (((Double) o1.distance).equals(o2.distance)) {
            return ((Integer) o2.popularity).compareTo(o1.popularity);
        }

        return ((Double) o1.distance).compareTo(o2.distance);
    }

    private void sortByDistance(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByDistance);
    }

    /**
     * Orders by averagePrice ascending, the mean distance to the trip's pins set after the search;
     * ties put the higher popularity first.
     */
    private static int compareByDistance(HotelSummary o1, HotelSummary o2) {
        if (((Double) o1.averagePrice).equals(o2.averagePrice)) {
            return ((Integer) o2.popularity).compareTo(o1.popularity);
        }

        return ((Double) o1.averagePrice).compareTo(o2.averagePrice);
    }

    private void sortByIndex(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByIndex);
    }

    /**
     * Higher popularity first, with nothing to break ties.
     */
    private static int compareByIndex(HotelSummary o1, HotelSummary o2) {
        return ((Integer) o2.popularity).compareTo(o1.popularity);
    }

    private void sortByStars(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByStars);
    }

    /**
     * Fewer stars first; Collections.sort is stable, so equal stars keep their prior order.
     */
    private static int compareByStars(HotelSummary o1, HotelSummary o2) {
        return ((Integer) o1.stars).compareTo(o2.stars);
    }

    private void sortByScore(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByScore);
    }

    /**
     * Higher guestScore first; equal scores put the higher popularity first.
     */
    private static int compareByScore(HotelSummary o1, HotelSummary o2) {
        if (((Double) o1.guestScore).equals(o2.guestScore)) {
            return ((Integer) o2.popularity).compareTo(o1.popularity);
        }

        return ((Double) o2.guestScore).compareTo(o1.guestScore);
    }

    private void sortByRoomCount(List<HotelSummary> values) {
        Collections.sort(values, HotelSearcher::compareByRoomCount);
    }

    /**
     * More rooms first; equal counts put the higher popularity first.
     */
    private static int compareByRoomCount(HotelSummary o1, HotelSummary o2) {
        if (((Integer) o1.roomCount).equals(o2.roomCount)) {
            return ((Integer) o2.popularity).compareTo(o1.popularity);
        }
        return ((Integer) o2.roomCount).compareTo(o1.roomCount);
    }

    /**
     * Hex MD5 of the UTF-8 bytes; signum 1 keeps the BigInteger positive and %032x pads leading
     * zeros to 32 digits.
     */
    private String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(StandardCharsets.UTF_8.encode(message));
            return String.format("%032x",
                new BigInteger(1, md.digest())
            );
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 support the signature is an empty string and the request is still sent.
            e.printStackTrace();
        }
        return "";
    }
}
