/*
 * Assembles the screen-level presenters for trip details from one set of shared collaborators. The
 * constructor stores the injected services, then builds each repository, searcher and fetcher
 * once, passing them the same store, network, storage, scheduler and cache objects. Each getter
 * returns a new presenter wired to a fixed subset of those collaborators. The constructor also
 * installs a process-wide RxJava error handler.
 */
package app.details;

import com.welvono.pinyourtrip.application.PinYourTrip;

import app.trip.store.TripStore;

import network.ImageLoader;

import app.guide.GuideManager;
import app.guide.GuideSearchRepository;
import app.guide.MapFeatureFacade;
import app.guide.OverviewFacade;
import app.guide.PinNameLoader;
import app.guide.PinStateLoader;
import app.guide.PlaceRepository;
import app.guide.TripInteractor;
import app.guide.TransportCityRepository;
import app.guide.TripOverviewManager;

import app.hotels.HotelSearcher;
import app.hotels.WikidataEnricher;

import app.guide2.WikivoyageRepository;

import app.pintype.GuidePinRepository;

import app.trip.TripOverviewPresenter;
import app.trip.TripManager;

import app.search.SearchService;

import app.model.details.PinImageLoader;

import directions.DirectionsFetcher;

import preferences.PinPreferences;
import cache.GeoCache;
import analytics.EventLogger;
import settings.AppSettings;
import scheduling.Scheduler;
import app.storage.TripStorage;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public class DetailsModule {

    private PinPreferences tripRepository;
    private ImageLoader networkClient;
    private GeoCache preferences;
    private TripManager tripSync;
    private EventLogger logger;
    private AppSettings analytics;
    private TripOverviewPresenter tripController;
    private WikivoyageRepository mapController;
    private SearchService timelineController;
    private WikidataEnricher userController;
    private PinImageLoader navigation;
    private GuidePinRepository weatherController;
    private HotelSearcher bookingController;
    private DirectionsFetcher musementController;
    private Scheduler scheduler;
    private app.pintype.WikivoyageRepository cityController;

    private TripStore appState;
    private TripStorage localStore;

    public DetailsModule(TripStore appState,
                         PinPreferences tripRepository,
                         ImageLoader networkClient,
                         TripStorage localStore,
                         Scheduler scheduler,
                         GeoCache preferences,
                         EventLogger logger,
                         AppSettings analytics) {

        // Installs the global handler through RxJavaPlugins; every new module sets it again to the
        // same static method.
        RxJavaPlugins.setErrorHandler(throwable -> DetailsModule.handleError(throwable));


        // The fields are assigned before any collaborator is built, because the constructions from
        // the next statements on read them through this.
        this.appState = appState;
        this.tripRepository = tripRepository;
        this.networkClient = networkClient;
        this.localStore = localStore;
        this.preferences = preferences;
        this.logger = logger;
        this.analytics = analytics;
        this.scheduler = scheduler;

        // Each collaborator is created once per module, so all presenters from the same module
        // share these instances.
        this.tripSync = new TripManager(appState, networkClient, localStore, scheduler, logger, preferences, analytics);
        this.tripController = new TripOverviewPresenter(this.appState, this.networkClient, this.tripRepository, this.localStore, this.scheduler, this.preferences, this.logger, this.analytics);
        this.mapController = new WikivoyageRepository(this.appState, this.localStore, this.scheduler, this.networkClient, this.preferences);
        this.timelineController = new SearchService(this.appState, this.networkClient, this.localStore, this.scheduler, this.preferences, this.logger);
        this.userController = new WikidataEnricher(this.appState, this.networkClient, this.localStore, this.preferences, this.scheduler);
        this.navigation = new PinImageLoader(this.appState, this.networkClient, this.scheduler, this.localStore);
        // This class is fully qualified because the WikivoyageRepository imported from app.guide2
        // has the same simple name.
        this.cityController = new app.pintype.WikivoyageRepository(this.appState, this.networkClient, this.tripRepository, this.localStore, preferences, this.scheduler);
        this.weatherController = new GuidePinRepository(this.appState, this.networkClient, tripRepository, localStore, preferences, this.scheduler);
        this.bookingController = new HotelSearcher(this.appState, this.localStore, this.networkClient, this.scheduler, this.logger, preferences);
        // Unlike the others, DirectionsFetcher receives only the network client and the geo cache.
        this.musementController = new DirectionsFetcher(this.networkClient, preferences);
    }

    /**
     * UndeliverableException is dropped silently. Other Exceptions print their stack trace and may be
     * reported. Throwables that are not Exceptions are neither printed nor reported here.
     */
    private static void handleError(Throwable throwable) {

        if (throwable instanceof UndeliverableException) {
            return;
        }
        if (throwable instanceof Exception) {
            
            // A null message counts as reportable; only messages containing "No internet
            // connection" skip reporting, and the stack trace below is printed either way.
            if(throwable.getMessage() == null || !throwable.getMessage().contains("No internet connection"))

                PinYourTrip.recordException(throwable);
            throwable.printStackTrace();
        }

    }

    // True while the trip data is missing or not yet initialized.
    public boolean isReady() {
        // The short-circuit order matters: a null store is checked before getCountryData is
        // called, and getTripHeader is reached only when country data is present.
        return appState == null || appState.getCountryData() == null || !appState.getTripHeader().isInitialized;
    }


    /**
     * Each call returns a new presenter but hands it the shared collaborators from the
     * constructor, so two presenters from one module work on the same objects.
     */
    public OverviewFacade getSummaryPresenter() {
        return new OverviewFacade(tripController, bookingController);
    }

    public TripOverviewManager getMapPresenter() {
        return new TripOverviewManager(tripSync, tripController, userController, mapController, cityController, weatherController);
    }

    public MapFeatureFacade getDetailsPresenter() {
        return new MapFeatureFacade(tripSync, tripController, mapController, userController, timelineController, musementController);
    }

    /**
     * Returns a presenter built from six collaborators, the same count as the map and details
     * presenters.
     */
    public PlaceRepository getTimelinePresenter() {
        return new PlaceRepository(tripController, userController, mapController, cityController, weatherController, timelineController);
    }

    public TransportCityRepository getWeatherPresenter() {
        return new TransportCityRepository(tripController, musementController);
    }


    public GuideSearchRepository getBookingPresenter() {
        return new GuideSearchRepository(tripController, timelineController, userController, bookingController);
    }


    public TripInteractor getGuidePresenter() {
        return new TripInteractor(tripSync, tripController, navigation, mapController, timelineController, userController);
    }

    public GuideManager getSharePresenter() {
        return new GuideManager(tripController, mapController, userController);
    }


    public PinStateLoader getUserPresenter() {
        return new PinStateLoader(userController, navigation);
    }

    /**
     * Uses the overview presenter, both repositories named for this module and the search service,
     * but no trip manager.
     */
    public PinNameLoader getMusementPresenter() {
        return new PinNameLoader(tripController, mapController, userController, timelineController);
    }
}
