// Stand-in for Mapbox core's com.mapbox.android.core.location.LocationEngineProvider (mapbox-android-
// core is not served). This machine has no device position: the engine answers the position of the
// setting "device.location" (a system property "latitude,longitude", e.g. -Ddevice.location=48.85,2.35),
// on the main thread like the SDK; with no setting it answers a failure (no fix).
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public final class LocationEngineProvider {
    public static final String SETTING = "device.location";

    public static LocationEngine getBestLocationEngine(Context context) {
        return callback -> new Handler(Looper.getMainLooper()).post(() -> {
            String setting = System.getProperty(SETTING);
            if (setting == null || setting.trim().isEmpty()) {
                callback.onFailure(new IllegalStateException("No device location (" + SETTING + " is not set)"));
                return;
            }
            String[] latLng = setting.split(",");
            Location location = new Location("device");
            location.setLatitude(Double.parseDouble(latLng[0].trim()));
            location.setLongitude(Double.parseDouble(latLng[1].trim()));
            location.setTime(System.currentTimeMillis());
            callback.onSuccess(LocationEngineResult.create(location));
        });
    }
}
