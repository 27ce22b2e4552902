/*
 * Screen that hosts the accommodation fragment under a banner ad; accommodationIntent builds its
 * launch intent, and the ParentKey extra it carries is passed on to the fragment.
 */
package com.welvono.pinyourtrip.view.accommodation;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import accommodation.AccommodationFragment;
import accommodation.AccommodationViewModel;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;

public class AccommodationActivity extends BaseActivity {

    public static Intent accommodationIntent(int key) {
        Intent i = new Intent(PinYourTrip.getAppContext(), AccommodationActivity.class);
        i.putExtra("ParentKey", key);
        return i;
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_ad);

        loadBannerAd();

        // Creates the view model in this activity's scope through the repository factory, before
        // the fragment is added.
        new ViewModelProvider(this, PinYourTrip.getRepository()).get(AccommodationViewModel.class);

        Intent i = getIntent();

        FragmentManager fm = getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.fragment_container);
        // Adds the fragment only when the container is empty; after recreation the fragment
        // manager restores the old fragment, and adding again would stack a second one.
        if (f == null)
            fm.beginTransaction().add(R.id.fragment_container,
                    AccommodationFragment.newInstance(getIntent().getExtras().getInt("ParentKey")),
                    "Accommodation").commit();
    }
}
