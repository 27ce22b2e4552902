// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.LibraryLoader (the SDK is not served):
// loads a native library by name.
package com.mapbox.mapboxsdk;

public abstract class LibraryLoader {

    public abstract void load(String name);
}
