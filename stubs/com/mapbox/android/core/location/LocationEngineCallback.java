// Stand-in for Mapbox core's com.mapbox.android.core.location.LocationEngineCallback (mapbox-android-
// core is not served): the answer of a location engine.
package com.mapbox.android.core.location;

public interface LocationEngineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
