/*
 * Fetches transit routes for one transport-city overview item. The DirectionsFetcher receives the
 * item's start date from the TripOverviewPresenter and the caller's forceRefresh flag.
 */
package app.guide;

import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import directions.DirectionsFetcher;
import directions.RouteResult;

import app.trip.TripOverviewPresenter;

import io.reactivex.rxjava3.core.Observable;

public class TransportCityRepository {
    private TripOverviewPresenter placeRepository;
    private DirectionsFetcher transportRepository;
    
    public TransportCityRepository(TripOverviewPresenter placeRepository, DirectionsFetcher transportRepository) {
        this.placeRepository = placeRepository;
        this.transportRepository = transportRepository;
    }
    
    public Observable<RouteResult> loadTransportCity(OverviewItemTransportCity city, boolean forceRefresh) {
        // The start date is read when this Observable is built, not when it is subscribed.
        return this.transportRepository.fetchTransitRoutes(city, this.placeRepository.getItemStartDate(city), forceRefresh);
    }
}
