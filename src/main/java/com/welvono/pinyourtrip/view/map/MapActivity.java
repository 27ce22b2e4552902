/*
 * Starts a map screen that hosts one of two fragments, chosen from the launching Intent, and
 * supplies the builder that writes that Intent. MapIntentBuilder collects options, and build()
 * puts each one in as an extra, with unset ones going in as null, false or 0. onCreate reads
 * "IsCountry" to choose between the country and the city fragment, then hands the whole Intent to
 * that fragment's newInstance to read the other extras.
 */
package com.welvono.pinyourtrip.view.map;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.map.CityMapFragment;
import app.map.CountryMapFragment;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

public class MapActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        loadBannerAd();

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        // After recreation the fragment manager has already restored the fragment, so adding only
        // into an empty container avoids stacking a second copy.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            Pin pin = intent.getParcelableExtra("ParentPin");
            // A missing "IsCountry" extra counts as false, so such an Intent opens the city map.
            if (intent.getBooleanExtra("IsCountry", false)) {
                CountryMapFragment fragment = CountryMapFragment.newInstance(intent);
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "MapCountryFragment")
                        .commit();
            } else {
                CityMapFragment fragment = CityMapFragment.newInstance(intent);
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "MapCityFragment")
                        .commit();
            }
        }
    }

    /**
     * The constructor chosen fixes the map mode; the setters only add options and return the
     * builder for chaining.
     */
    public static class MapIntentBuilder {
        private boolean isCountry;
        private Pin parentPin;
        private Pin selectedPin;
        private int key;
        private boolean deactivateBottomsheet;
        private boolean isMain;
        private boolean isNavigation;
        private LatLng navigationStart;
        private LatLng navigationEnd;
        private String navigationProfile;

        /**
         * City mode: keeps the parent pin and key, which build() writes as "ParentPin" and "Key".
         */
        public MapIntentBuilder(Pin parentPin, int key) {
            this.parentPin = parentPin;
            isCountry = false;
            this.key = key;
        }

        /**
         * Country mode: parentPin stays null and key stays 0.
         */
        public MapIntentBuilder() {
            isCountry = true;
        }

        public MapIntentBuilder setSelectedPin(Pin pin) {
            this.selectedPin = pin;
            return this;
        }

        public MapIntentBuilder setDeactivateBottomsheet() {
            this.deactivateBottomsheet = true;
            return this;
        }

        public MapIntentBuilder setMain() {
            this.isMain = true;
            return this;
        }

        public MapIntentBuilder setNavigation(LatLng start, LatLng end, String profile) {
            this.isNavigation = true;
            this.navigationStart = start;
            this.navigationEnd = end;
            this.navigationProfile = profile;
            return this;
        }

        /**
         * Unlike setNavigation, this leaves navigationStart as it was, so build() writes null for
         * the start unless setNavigation ran earlier.
         */
        public MapIntentBuilder setNavigationEnd(LatLng end, String profile) {
            this.isNavigation = true;
            this.navigationEnd = end;
            this.navigationProfile = profile;
            return this;
        }

        /**
         * The extra names here must match the ones MapActivity and its fragments read; the LatLng
         * and Pin values go in as Parcelable extras.
         */
        public Intent build() {
            Intent i = new Intent(PinYourTrip.getAppContext(), MapActivity.class);
            i.putExtra("IsCountry", isCountry);
            i.putExtra("SelectedPin", selectedPin);
            i.putExtra("Key", key);
            i.putExtra("ParentPin", parentPin);
            i.putExtra("DeactivateBottomsheet", deactivateBottomsheet);
            i.putExtra("IsMain", isMain);
            i.putExtra("IsNavigation", isNavigation);
            i.putExtra("NavigationStart", navigationStart);
            i.putExtra("NavigationEnd", navigationEnd);
            i.putExtra("NavigationProfile", navigationProfile);
            return i;
        }
    }
}
