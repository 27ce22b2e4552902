/*
 * Opens the details screen for an overview item, either an existing one or a new activity.
 * itemIntent encodes the item's concrete class as a Type string plus its id, while
 * newActivityIntent carries a parent key and a day instead. onCreate reads these extras back and
 * picks the plain layout for activities and pins or the ad layout for the rest. It then adds
 * CityDetailsFragment for pins, or DetailsFragment in one of two forms depending on whether
 * ParentKey is non-zero.
 */
package com.welvono.pinyourtrip.view.details;

import app.transport.details.CityDetailsFragment;
import app.transport.details.DetailsFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

public class DetailsActivity extends BaseActivity {

    /**
     * Maps each supported subclass to the type string that onCreate branches on; any other
     * subclass throws, so the failure happens while building the intent rather than inside the
     * activity.
     */
    private static String typeName(OverviewItem item) {
        if (item instanceof OverviewItemPin)
            return "pin";
        else if (item instanceof OverviewItemCityPin)
            return "citypin";
        else if (item instanceof OverviewItemTransport)
            return "transport";
        else if (item instanceof OverviewItemActivity)
            return "activity";
        else if (item instanceof OverviewItemTransportCity)
            return "citytransport";
        else
            throw new IllegalArgumentException("Cant cast OverviewItem " + item.getTitle());
    }

    /** Intent for an existing overview item */
    public static Intent itemIntent(OverviewItem item, boolean centerBoundsToMarker) {
        // onCreate reads Title, Type and SelectedItemId back, and uses ToMap only for pins,
        // defaulting it to true; only pin items are launched with FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent(PinYourTrip.getAppContext(), DetailsActivity.class);
        i.putExtra("Title", item.getTitle());
        i.putExtra("Type", typeName(item));
        i.putExtra("SelectedItemId", item.getId());
        i.putExtra("ToMap", centerBoundsToMarker);
        if (item instanceof OverviewItemPin)
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    /** Intent for new activities */
    public static Intent newActivityIntent(int key, int dayId) {
        // Sets no SelectedItemId, so onCreate reads it as 0 and relies on ParentKey; a key of 0
        // here would be handled as an existing item with id 0.
        Intent i = new Intent(PinYourTrip.getAppContext(), DetailsActivity.class);
        i.putExtra("Title", "Activity");
        i.putExtra("Type", "activity");
        i.putExtra("ParentKey", key);
        i.putExtra("NewActivityDay", dayId);
        return i;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent i = getIntent();
        String type = i.getStringExtra("Type");

        // Type is always set by both intent factories; activities and pins get the container
        // layout without an ad, and every other type gets the banner.
        if (type.equals("activity") || type.equals("pin")) {
            setContentView(R.layout.activity_fragmentcontainer);
        } else {
            setContentView(R.layout.activity_ad);
            loadBannerAd();
        }
        // Yields screen names such as "details_transport_start".
        PinYourTrip.trackScreen("details_" + type + "_start");

        FragmentManager fm = getSupportFragmentManager();

        long itemId = i.getLongExtra("SelectedItemId", 0L);

        Fragment f = fm.findFragmentById(R.id.fragment_container);
        // Adds a fragment only on first creation; a restored fragment is left as it is.
        if (f == null) {
            if (type.equals("pin"))
                fm.beginTransaction().add(R.id.fragment_container,
                        CityDetailsFragment.newInstance(itemId,
                                i.getBooleanExtra("ToMap", true)),
                        "DetailsCity").commit();
            else {
                // ParentKey is set only by newActivityIntent, so a non-zero key marks a new
                // activity and the default 0 marks an existing item.
                int key = i.getIntExtra("ParentKey", 0);
                // Existing item, looked up by its id
                if (key == 0)
                    fm.beginTransaction().add(R.id.fragment_container,
                            DetailsFragment.create(itemId, type),
                            "DetailsItem").commit();
                else
                    // New activity for the given parent and day
                    fm.beginTransaction().add(R.id.fragment_container,
                            DetailsFragment.newInstance(
                                    i.getIntExtra("ParentKey", 0),
                                    i.getIntExtra("NewActivityDay", 0)),
                            "DetailsItem").commit();
            }
        }
    }

}
