// Stand-in for Google Mobile Ads (play-services-ads-lite), not served: no ad is ever loaded here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static float appVolume = 1f;

    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
