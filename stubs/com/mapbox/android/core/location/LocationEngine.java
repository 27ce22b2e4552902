// Stand-in for Mapbox core's com.mapbox.android.core.location.LocationEngine (mapbox-android-core is
// not served): the device's position source.
package com.mapbox.android.core.location;

public interface LocationEngine {
    void getLastLocation(LocationEngineCallback<LocationEngineResult> callback);
}
