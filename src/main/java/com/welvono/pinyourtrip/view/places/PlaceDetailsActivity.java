/*
 * Opens either a list of places or the details of one place, and supplies the builder for the
 * Intent that drives this choice. onCreate reads "ShowOverview" and passes the whole Intent to the
 * chosen fragment, which reads the other extras. The builder's three constructors set up a country
 * list, a city list of one place type, or a single place, and its setters change display options
 * before build().
 */
package com.welvono.pinyourtrip.view.places;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import placedetails.PlaceDetailsFragment;

public class PlaceDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        loadBannerAd();

        FragmentManager fm = getSupportFragmentManager();

        // Adding only into an empty container keeps a restored fragment from being duplicated
        // after recreation.
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            Intent intent = getIntent();
            // Defaults to true, so an Intent without this extra shows the list rather than the
            // details.
            if (intent.getBooleanExtra("ShowOverview", true)) {
                PlacesFragment fragment = PlacesFragment.fromIntent(intent);
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "PlacesFragment")
                        .commit();
            } else {
                PlaceDetailsFragment fragment = PlaceDetailsFragment.newInstance(intent);
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "PlaceDetails")
                        .commit();
            }
        }
    }

    public static class PlaceDetailsIntentBuilder {
        Pin parentPin;
        Pin pin;
        String title;
        int key;
        String placeType;
        boolean isCountry;
        boolean showOverview;

        /**
         * These options default to on, with a 4:3 image ratio; the hide methods turn them off.
         * addMode and addToDay stay false and 0 unless set.
         */
        boolean toMap = true;
        boolean showPin = true;
        boolean addMode;
        int addToDay;
        boolean hasToolbar = true;
        String imageRatio = "4:3";

        /**
         * Country list: key 0 and no place type or title, which build() writes as null.
         */
        public PlaceDetailsIntentBuilder(Pin parentPin) {
            this.parentPin = parentPin;
            this.showOverview = true;
            this.key = 0;
            this.isCountry = true;
        }

        /**
         * City list of one place type. type must be non-null because toString() is called on it,
         * and it is stored in its string form.
         */
        public PlaceDetailsIntentBuilder(Pin parentPin, int key, Pin.PLACE_TYPE type, String title) {
            this.parentPin = parentPin;
            this.showOverview = true;
            this.key = key;
            this.isCountry = false;
            this.placeType = type.toString();
            this.title = title;
        }

        /**
         * Single place: showOverview false sends onCreate to the details fragment, and isCountry
         * stays false.
         */
        public PlaceDetailsIntentBuilder(Pin parentPin, Pin pin, int key) {
            this.parentPin = parentPin;
            this.pin = pin;
            this.key = key;
            this.showOverview = false;
        }

        public PlaceDetailsIntentBuilder setAddMode() {
            this.addMode = true;
            return this;
        }

        public PlaceDetailsIntentBuilder setAddToDay(int day) {
            this.addToDay = day;
            return this;
        }

        public PlaceDetailsIntentBuilder hidePin() {
            this.showPin = false;
            return this;
        }

        public PlaceDetailsIntentBuilder hideToolbar() {
            this.hasToolbar = false;
            return this;
        }

        public PlaceDetailsIntentBuilder hideToMap() {
            this.toMap = false;
            return this;
        }

        public PlaceDetailsIntentBuilder setImageRatio(String ratio) {
            this.imageRatio = ratio;
            return this;
        }

        /**
         * Every field is written, null strings and pins included, so the receiving code gets the
         * values set here and not its own defaults for missing extras.
         */
        public Intent build() {
            Intent i = new Intent(PinYourTrip.getAppContext(), PlaceDetailsActivity.class);
            i.putExtra("ParentPin", parentPin);
            i.putExtra("Key", key);
            i.putExtra("IsCountry", isCountry);
            i.putExtra("PlaceType", placeType);
            i.putExtra("Title", title);
            i.putExtra("Pin", pin);
            i.putExtra("ShowPin", showPin);
            i.putExtra("ToMap", toMap);
            i.putExtra("ShowOverview", showOverview);
            i.putExtra("AddMode", addMode);
            i.putExtra("AddToDay", addToDay);
            i.putExtra("ImageRatio", imageRatio);
            i.putExtra("HasToolbar", hasToolbar);
            return i;
        }
    }
}
