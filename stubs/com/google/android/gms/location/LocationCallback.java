// Stand-in for Play services LocationCallback (see LocationServices).
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
