// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.annotations.Icon (the SDK is not
// served): a marker's icon, held by the annotation builder.
package com.mapbox.mapboxsdk.annotations;

public final class Icon {
}
