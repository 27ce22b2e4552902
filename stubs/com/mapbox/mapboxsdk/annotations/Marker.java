// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.annotations.Marker (the SDK is not
// served): the marker type an annotation builder builds; nothing renders here.
package com.mapbox.mapboxsdk.annotations;

public class Marker {
}
