// Stand-in for Play services FusedLocationProviderClient (see LocationServices).
package com.google.android.gms.location;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {
    private final Set<LocationCallback> callbacks = new HashSet<>();

    public void removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
    }
}
