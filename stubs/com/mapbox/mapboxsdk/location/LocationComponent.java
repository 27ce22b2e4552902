// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.location.LocationComponent (the SDK is not
// served): the device position on the map. Once activated and enabled it asks its location engine
// (see LocationEngineProvider) for the position and keeps the last one it got.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineResult;

public final class LocationComponent {
    private LocationEngine locationEngine;
    private boolean enabled;
    private int renderMode;
    private Location lastLocation;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        locationEngine = LocationEngineProvider.getBestLocationEngine(options.context);
    }

    public void setLocationComponentEnabled(boolean enabled) {
        if (locationEngine == null) {
            throw new IllegalStateException("The location component is not activated");
        }
        this.enabled = enabled;
        if (enabled) {
            locationEngine.getLastLocation(new LocationEngineCallback<LocationEngineResult>() {
                @Override
                public void onSuccess(LocationEngineResult result) {
                    forceLocationUpdate(result.getLastLocation());
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public void forceLocationUpdate(Location location) {
        if (location != null && enabled) {
            lastLocation = location;
        }
    }

    /** The last position shown, or null while disabled or before a position arrived. */
    public Location getLastKnownLocation() {
        return enabled ? lastLocation : null;
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }
}
