/*
 * Hosts one SearchFragment in a layout with a banner ad and defines the Intent contract that the
 * fragment reads. SearchIntentBuilder writes extras under the keys SearchMode, Title, ParentPin,
 * Key, SearchTag, Day and ShowDetails, which the fragment reads back. SearchMode is the enum the
 * fragment switches on for titles, button actions, tracking and result handling.
 */
package com.welvono.pinyourtrip.view.search;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        loadBannerAd();

        // The check for an existing fragment keeps a recreated activity from adding a second
        // SearchFragment on top of the one the FragmentManager restores.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();

        /* Create the SearchFragment and pass the Intent as an argument. */
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SearchFragment.newInstance(intent), "SearchFragment")
                    .commit();
        }
    }


    public static class SearchIntentBuilder {
        private String title;
        private SearchMode mode;
        private Pin parentPin;
        private int key = 0;
        private String tag = "";
        private int day = 0;
        private boolean showDetails = true;

        /**
         * Uses the pin's name as the title and keeps the pin and key as the parent extras.
         */
        public SearchIntentBuilder(Pin pin, int key) {
            this.title = pin.name;
            this.parentPin = pin;
            this.key = key;
        }

        public SearchIntentBuilder(String searchTitle) {
            this.title = searchTitle;
        }

        /**
         * mode has no default, so withMode must be called before build. The mode travels by name
         * and is parsed back with SearchMode.valueOf. With the String constructor parentPin stays
         * null, and the fragment then sets up its presenter without a parent.
         */
        public Intent build() {
            Intent intent = new Intent(PinYourTrip.getAppContext(), SearchActivity.class);
            intent.putExtra("SearchMode", mode.name());
            intent.putExtra("Title", title);
            intent.putExtra("ParentPin", parentPin);
            intent.putExtra("Key", key);
            intent.putExtra("SearchTag", tag);
            intent.putExtra("Day", day);
            intent.putExtra("ShowDetails", showDetails);
            return intent;
        }

        /**
         * Makes a tapped result go back to the caller as an activity result instead of opening a
         * detail screen.
         */
        public SearchIntentBuilder withoutDetails() {
            this.showDetails = false;
            return this;
        }

        public SearchIntentBuilder withDay(int day) {
            this.day = day;
            return this;
        }

        public SearchIntentBuilder withMode(SearchMode mode) {
            this.mode = mode;
            return this;
        }

        public SearchIntentBuilder withTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    public enum SearchMode {
        CITY, POI, TRANSPORT, ADDRESS, HOTEL, EMBEDDED
    }
}
