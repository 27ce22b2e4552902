/*
 * Checks that ViewModelFactory, wrapped around a DetailsModule built from the Robolectric
 * application's directories, can produce every listed view model type through a ViewModelProvider.
 * It also checks that asking it directly for an unknown ViewModel subclass throws
 * IllegalArgumentException. buildFactory is called once per test, so neither test shares a factory
 * or module with the other.
 */
package com.welvono.pinyourtrip.application;

import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import accommodation.AccommodationViewModel;
import analytics.FirebaseEventLogger;
import api.ApiConfig;
import app.details.DetailsModule;
import app.map.PinMapViewModel;
import app.overview2.OverviewViewModel;
import app.storage.TripFileStorage;
import app.transport.details.TransportDetailsViewModel;
import app.trip.overview.TripOverviewViewModel;
import app.trip.store.TripStoreImpl;
import cache.LocalCache;
import com.welvono.pinyourtrip.view.guide.GuideViewModel;
import com.welvono.pinyourtrip.view.places.ExplorePlacesViewModel;
import com.welvono.pinyourtrip.view.search.SearchPresenter;
import com.welvono.pinyourtrip.view.start.StartViewModel;
import network.DefaultImageLoader;
import peltero.PelteRoViewModel;
import placedetails.PlaceDetailsViewModel;
import places.PlacesViewModel;
import settings.SharedPrefsSettings;
import time.TimeProvider;

@RunWith(RobolectricTestRunner.class)
@Config(application = PinYourTrip.class)
public class ViewModelFactoryTest {

    /** The factory and module built exactly as PinYourTrip.onCreate builds them. */
    private ViewModelFactory buildFactory() {
        // The cast only holds because of the @Config(application = PinYourTrip.class) annotation;
        // without it Robolectric would supply a plain Application and this line would throw
        // ClassCastException.
        PinYourTrip app = (PinYourTrip) RuntimeEnvironment.getApplication();
        // Storage is rooted in the sandboxed application's files and cache directories, so trips
        // written during the test stay inside Robolectric's per-test sandbox.
        TripFileStorage fileStorage = new TripFileStorage(app.getFilesDir(), app.getCacheDir());
        return new ViewModelFactory(new DetailsModule(
                new TripStoreImpl(), new ApiConfig("LiveV5"),
                new DefaultImageLoader(app.getCacheDir()), fileStorage,
                new TimeProvider(), new LocalCache(),
                new FirebaseEventLogger(app), new SharedPrefsSettings()));
    }

    @Test
    public void everyViewModelComesFromTheFactory() {
        // A fresh ViewModelStore holds nothing yet, so each provider.get below reaches the
        // factory's create once for its class instead of returning a cached instance.
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), buildFactory());
        // Two different GuideViewModel classes are listed, one from app.guide3 and one from the
        // view.guide package, so the factory has to tell them apart by class and not by simple
        // name.
        List<Class<? extends ViewModel>> classes = Arrays.asList(
                ExplorePlacesViewModel.class, PinMapViewModel.class, TransportDetailsViewModel.class,
                TripOverviewViewModel.class, OverviewViewModel.class, app.guide3.GuideViewModel.class,
                PlaceDetailsViewModel.class, PinViewModel.class, StartViewModel.class,
                SearchPresenter.class, GuideViewModel.class, AccommodationViewModel.class,
                PelteRoViewModel.class, PlacesViewModel.class);
        for (Class<? extends ViewModel> c : classes) {
            // The class name is the assertion message, so a failure names the type the factory
            // could not build or built wrongly.
            assertTrue(c.getName(), c.isInstance(provider.get(c)));
        }
    }

    /**
     * Declared only in this test, so it is a ViewModel subclass the factory cannot have been set
     * up to build.
     */
    public static class OtherViewModel extends ViewModel {
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownViewModelIsRefused() {
        // create is called on the factory itself, bypassing any ViewModelProvider, so the
        // exception from the factory is what the test sees.
        buildFactory().create(OtherViewModel.class);
    }
}
