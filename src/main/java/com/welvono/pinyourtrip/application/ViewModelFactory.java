package com.welvono.pinyourtrip.application;

import accommodation.AccommodationViewModel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.view.guide.GuideViewModel;
import com.welvono.pinyourtrip.view.places.ExplorePlacesViewModel;
import com.welvono.pinyourtrip.view.search.SearchPresenter;
import com.welvono.pinyourtrip.view.start.StartViewModel;

import app.details.DetailsModule;

import app.map.PinMapViewModel;

import app.overview2.OverviewViewModel;

import placedetails.PlaceDetailsViewModel;

import places.PlacesViewModel;

import app.transport.details.TransportDetailsViewModel;

import app.trip.overview.TripOverviewViewModel;

import peltero.PelteRoViewModel;

/**
 * Factory Class to instantiate and initialize A viewModel for each View
 */
public class ViewModelFactory implements ViewModelProvider.Factory {
    /**
     * Application level container which is used to instantiate viewModels
     */
    private DetailsModule container;

    /**
     * Constructor taking the app container used in application instantiation
     *
     * @param container application level container
     */
    ViewModelFactory(DetailsModule container) {
        this.container = container;
    }

    /**
     * Used by {@link ViewModelProvider} to call the right constructor with the container
     *
     * @param modelClass class of requested model
     * @param <T>        Place holder to handle any ViewModel
     * @return instance of any {@link ViewModel}
     */
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ExplorePlacesViewModel.class)) {
            return (T) new ExplorePlacesViewModel(container);
        }
        if(modelClass.isAssignableFrom(PinMapViewModel.class)){
            return (T) new PinMapViewModel(container);
        }
        if (modelClass.isAssignableFrom(TransportDetailsViewModel.class)) {
            return (T) new TransportDetailsViewModel(container);
        }
        if(modelClass.isAssignableFrom(TripOverviewViewModel.class)){
            return (T) new TripOverviewViewModel(container);
        }
        if(modelClass.isAssignableFrom(OverviewViewModel.class)){
            return (T) new OverviewViewModel(container);
        }
        if(modelClass.isAssignableFrom(app.guide3.GuideViewModel.class)){
            return (T) new app.guide3.GuideViewModel(container);
        }
        if(modelClass.isAssignableFrom(PlaceDetailsViewModel.class)){
            return (T) new PlaceDetailsViewModel(container);
        }
        if (modelClass.isAssignableFrom(PinViewModel.class)) {
            return (T) new PinViewModel(container);
        }
        if (modelClass.isAssignableFrom(StartViewModel.class)) {
            return (T) new StartViewModel(container);
        }
        if (modelClass.isAssignableFrom(com.welvono.pinyourtrip.view.start.SettingsViewModel.class)) {
            return (T) new com.welvono.pinyourtrip.view.start.SettingsViewModel(container);
        }
        if (modelClass.isAssignableFrom(SearchPresenter.class)) {
            return (T) new SearchPresenter(container);
        }
        if (modelClass.isAssignableFrom(GuideViewModel.class)) {
            return (T) new GuideViewModel(container);
        }
        if (modelClass.isAssignableFrom(AccommodationViewModel.class)) {
            return (T) new AccommodationViewModel(container);
        }
        if(modelClass.isAssignableFrom(PelteRoViewModel.class)){
            return (T) new PelteRoViewModel(container);
        }
        if(modelClass.isAssignableFrom(PlacesViewModel.class)){
            return (T) new PlacesViewModel(container);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    /**
     * Simple getter for passing on {@link DetailsModule}
     *
     * @return {@link DetailsModule} this {@link ViewModelFactory} was created with
     */
    DetailsModule getContainer() {
        return container;
    }
}
