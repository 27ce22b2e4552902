/*
 * Opens the trip overview and chooses the fragment from the "Key" extra: a missing or zero key
 * shows the country overview, and any other key shows the city overview for that key. The
 * container check keeps a restored fragment from being added twice after recreation.
 */
package com.welvono.pinyourtrip.view.overview;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;

import app.overview2.OverviewCityFragment;
import app.trip.overview.OverviewFragment;

public class OverviewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragmentcontainer);
        loadBannerAd();

        FragmentManager fm = getSupportFragmentManager();
        int key = getIntent().getIntExtra("Key", 0);

        if (fm.findFragmentById(R.id.fragment_container) == null) {
            // Zero covers both a missing extra and an explicit 0, since getIntExtra returns the
            // default 0 when the key is absent.
            if (key == 0) {
                OverviewFragment fragment = OverviewFragment.newInstance();
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "OverviewCountryFragment")
                        .commit();
            } else {
                OverviewCityFragment fragment = OverviewCityFragment.newInstance(key);
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, "OverviewCityFragment")
                        .commit();
            }
        }
    }
}
