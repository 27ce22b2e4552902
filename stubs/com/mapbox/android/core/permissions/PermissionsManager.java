// Stand-in for Mapbox core's com.mapbox.android.core.permissions.PermissionsManager (mapbox-android-
// core is not served): whether the app holds a location permission.
package com.mapbox.android.core.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsManager {
    public static boolean areLocationPermissionsGranted(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
