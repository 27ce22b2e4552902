// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.geometry.LatLngBounds (the Maps SDK is
// not served): the box spanned by the points given to its Builder.
package com.mapbox.mapboxsdk.geometry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A box of four edges built from the points given to its Builder, from which corners, centre,
 * spans and containment are worked out by plain arithmetic on those edges.
 */
public class LatLngBounds implements Parcelable {
    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    public LatLng getSouthWest() {
        return new LatLng(latSouth, lonWest);
    }

    public LatLng getNorthEast() {
        return new LatLng(latNorth, lonEast);
    }

    /** The middle of the box. */
    public LatLng getCenter() {
        return new LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2);
    }

    public double getLatitudeSpan() {
        return Math.abs(latNorth - latSouth);
    }

    public double getLongitudeSpan() {
        return Math.abs(lonEast - lonWest);
    }

    /** Whether the point lies inside the box, edges included. */
    public boolean contains(LatLng point) {
        double lat = point.getLatitude();
        double lon = point.getLongitude();
        return lat <= latNorth && lat >= latSouth && lon <= lonEast && lon >= lonWest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latNorth);
        dest.writeDouble(lonEast);
        dest.writeDouble(latSouth);
        dest.writeDouble(lonWest);
    }

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };

    /** Collects points; the box built is the smallest one holding them all. */
    public static final class Builder {
        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;

        public Builder include(LatLng point) {
            north = Math.max(north, point.getLatitude());
            south = Math.min(south, point.getLatitude());
            east = Math.max(east, point.getLongitude());
            west = Math.min(west, point.getLongitude());
            return this;
        }

        /**
         * Builds from any number of points, so with none the box runs from north -90 to south 90;
         * the SDK's Builder throws when fewer than two points were included.
         */
        public LatLngBounds build() {
            return new LatLngBounds(north, east, south, west);
        }
    }
}
