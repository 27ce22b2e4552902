// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.style.sources.Source (the SDK is not
// served): a named source of map data.
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
