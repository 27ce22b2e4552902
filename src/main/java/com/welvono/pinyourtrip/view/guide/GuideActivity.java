/*
 * Shows the guide for a pin in a fragment under a banner ad. GuideIntentBuilder collects the pin,
 * an optional key and the visibility flags into intent extras, and onCreate passes the whole
 * launch intent to GuideFragment.newInstance.
 */
package com.welvono.pinyourtrip.view.guide;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

public class GuideActivity extends BaseActivity {

    /**
     * Everything is shown by default and the hide methods can only turn parts off; showToolbar has
     * no setter, so build always sends true for it.
     */
    public static class GuideIntentBuilder {
        // required
        private Pin pin;
        // optional
        private int key = 0;
        private boolean showToolbar = true;
        private boolean showPlaces = true;
        private boolean showMap = true;
        private boolean showPin = true;

        /**
         * The pin is the only required value, and each setter returns this for chaining: new
         * GuideIntentBuilder(pin).setKey(3).hideMap().build() sends Key 3, ShowMap false and true
         * for the other flags.
         */
        public GuideIntentBuilder(Pin pin) {
            this.pin = pin;
        }
        public GuideIntentBuilder setKey(int key) {
            this.key = key;
            return this;
        }
        public GuideIntentBuilder hideMap() {
            showMap = false;
            return this;
        }
        public GuideIntentBuilder hidePin() {
            showPin = false;
            return this;
        }
        public GuideIntentBuilder hidePlaces() {
            showPlaces = false;
            return this;
        }
        public Intent build() {
            Intent i = new Intent(PinYourTrip.getAppContext(), GuideActivity.class);
            // The pin must be Parcelable or Serializable, since putExtra accepts no other object
            // type.
            i.putExtra("Pin", pin);
            i.putExtra("Key", key);
            i.putExtra("ShowToolbar", showToolbar);
            i.putExtra("ShowPlaces", showPlaces);
            i.putExtra("ShowMap", showMap);
            i.putExtra("ShowPin", showPin);
            return i;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ad);
        loadBannerAd();

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_container);
        // Adds the fragment only when none is present, so a restored fragment is not duplicated
        // after recreation.
        if (f == null)
            fm.beginTransaction().add(R.id.fragment_container,
                    GuideFragment.newInstance(getIntent()),
                    "GuideFragment").commit();
    }

}
