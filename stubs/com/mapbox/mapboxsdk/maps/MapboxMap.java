// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.maps.MapboxMap (the SDK is not served):
// the map an annotation belongs to; nothing renders here.
package com.mapbox.mapboxsdk.maps;

public final class MapboxMap {
}
