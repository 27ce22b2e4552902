// Stand-in for Play services location (play-services-location), not served: a device's location
// provider: the client reads the system LocationManager's last known position.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
