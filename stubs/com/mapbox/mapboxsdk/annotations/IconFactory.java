// Stand-in for the Mapbox Maps SDK's com.mapbox.mapboxsdk.annotations.IconFactory (the SDK is not
// served): gives a marker icon for a drawable resource.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public final class IconFactory {
  private static IconFactory instance;

  public static synchronized IconFactory getInstance(Context context) {
    if (instance == null) {
      instance = new IconFactory();
    }
    return instance;
  }

  public Icon fromResource(int resourceId) {
    return new Icon();
  }
}
