// Stand-in for Play services FusedLocationProviderClient (see LocationServices).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike Play services, which keeps sending fixes as the request asks, this client posts at most
 * one, the newest last-known fix; one built without a context posts none.
 */
public class FusedLocationProviderClient {
    private final Set<LocationCallback> callbacks = new HashSet<>();
    private Context context;

    public FusedLocationProviderClient() {
    }

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * Delivers the device's last known position (the system LocationManager's, e.g. Robolectric's
     * shadow) to the callback on the looper, while the callback is still registered.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        callbacks.add(callback);
        Location last = null;
        LocationManager manager = context == null ? null
                : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
        }
        if (last != null) {
            final Location fix = last;
            new Handler(looper).post(() -> {
                if (callbacks.contains(callback)) {
                    callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
                }
            });
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
    }
}
