// Stand-in for Play services location (play-services-location), not served: a device's location
// provider, which this machine does not have. No location ever arrives.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient();
    }
}
