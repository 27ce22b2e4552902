// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.LibraryLoaderProvider (the SDK is not
// served): supplies the default native library loader.
package com.mapbox.mapboxsdk;

public interface LibraryLoaderProvider {

    LibraryLoader getDefault();
}
