/*
 * Gives the Mapbox SDK a LibraryLoader that loads each requested native library through
 * System.loadLibrary, with a new loader built on every getDefault call.
 */
package app.mapbox;

import com.mapbox.mapboxsdk.LibraryLoader;
import com.mapbox.mapboxsdk.LibraryLoaderProvider;

public class MapboxNativeLoaderProvider implements LibraryLoaderProvider{

    @Override
    public LibraryLoader getDefault() {
        return new NativeLibraryLoader();
    }


    private static class NativeLibraryLoader extends LibraryLoader {

        @Override
        public void load(String libraryName) {
            System.loadLibrary(libraryName);
        }
    }
}
