// Stand-in for Mapbox core's com.mapbox.android.core.location.LocationEngineResult (mapbox-android-
// core is not served): the locations an engine answered.
package com.mapbox.android.core.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationEngineResult {
    private final List<Location> locations;

    private LocationEngineResult(List<Location> locations) {
        this.locations = locations;
    }

    public static LocationEngineResult create(Location location) {
        return new LocationEngineResult(Collections.singletonList(location));
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
