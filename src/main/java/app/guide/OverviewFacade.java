/*
 * Routes hotel searches, filters, location lookups and room offers to the HotelSearcher, and asks
 * the TripOverviewPresenter only for the hotel search state of a country pin. Methods that return
 * an Observable hand back the stream as given, and this class never subscribes to it.
 */
package app.guide;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;

import java.time.LocalDate;
import java.util.List;

import accommodation.HotelFilter;
import accommodation.HotelOffer;
import accommodation.HotelSearchState;
import accommodation.HotelSummary;

import app.hotels.HotelSearcher;

import app.trip.TripOverviewPresenter;

import io.reactivex.rxjava3.core.Observable;

import util.Pair;

public class OverviewFacade {
    private HotelSearcher tripRepository;
    private TripOverviewPresenter pinData;

    public OverviewFacade(TripOverviewPresenter pinData, HotelSearcher tripRepository) {
        this.tripRepository = tripRepository;
        this.pinData = pinData;
    }

    public Observable<List<HotelSummary>> queryItems(HotelFilter filter) {
        return tripRepository.filterResults(filter);
    }

    public HotelFilter getFilter() {
        return tripRepository.buildFilter();
    }

    /**
     * Reads the searcher's pairedRoute field directly, so the result is whatever that field holds
     * at the moment of the call.
     */
    public Pair<String, LatLng> getCoordinates() {

        return tripRepository.pairedRoute;
    }

    /**
     * The query goes to getPictures, and its stream of strings comes back unchanged.
     */
    public Observable<List<String>> searchLocations(String query) {
        return  tripRepository.getPictures(query);
    }

    public HotelSearchState getPinTrip( OverviewItemPin countryPin) {
       return  pinData.getHotelSearchState(countryPin);
    }

    /**
     * The six search values go through in the same order; nothing here checks that childAges has
     * one entry per child.
     */
    public Observable<List<HotelSummary>> queryPinItems(OverviewItemPin activePin, LocalDate startDate, LocalDate endDate, int adults, int children, List<Integer> childAges) {
            return tripRepository.search(activePin,startDate,endDate,adults,children,childAges);
    }

    /**
     * Unlike queryPinItems, dates arrive here as strings, together with the hotel URL.
     */
    public Observable<List<HotelOffer>> queryTripItems(String checkIn , String checkOut, String hotelUrl, int adults, int children, List<Integer> childAges) {
           return tripRepository.getRooms(checkIn,checkOut,hotelUrl,adults,children,childAges);
    }
}
