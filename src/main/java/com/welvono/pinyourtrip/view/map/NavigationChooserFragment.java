package com.welvono.pinyourtrip.view.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.Pin;

import app.base.ToolbarFragment;
import app.databinding.NavigationChooserBinding;
import util.DimensionUtils;

/**
 * Lets the user pick a route profile for in-app navigation, or hand the target to an installed
 * external maps app.
 */
public class NavigationChooserFragment extends ToolbarFragment {
    private NavigationChooserBinding binding;

    /**
     * onCreateView reads these arguments back under the same keys: "Target", "ParentPin" and
     * "Key".
     */
    public static NavigationChooserFragment newInstance(Pin origin, int key, Pin target) {
        NavigationChooserFragment fragment = new NavigationChooserFragment();
        Bundle args = new Bundle();
        args.putParcelable("Target", target);
        args.putParcelable("ParentPin", origin);
        args.putInt("Key", key);
        fragment.d2(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.navigation_chooser, container, false);

        Pin target = (Pin) U1().getParcelable("Target");
        Pin parentPin = (Pin) U1().getParcelable("ParentPin");
        int key = U1().getInt("Key");

        // Every in-app option opens the city map for the origin pin with the bottom sheet turned
        // off and the route ending at the target. Only the profile string differs: "walking",
        // "driving-traffic" or "cycling".
        binding.walkingButton.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "walking")
                    .build();
            q2(intent);
        });
        binding.drivingButton.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "driving-traffic")
                    .build();
            q2(intent);
        });
        binding.cyclingButton.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "cycling")
                    .build();
            q2(intent);
        });
        // Both external buttons route only the target position. The origin pin and key are not
        // passed.
        binding.googleMapsButton.setOnClickListener(v -> DimensionUtils.openInGoogleMaps(this, target.position));
        binding.mapsMeButton.setOnClickListener(v -> DimensionUtils.openInMapsMe(this, target.position));

        // External navigation options are only shown when the matching app is installed
        binding.mapsMeButton.setVisibility(View.GONE);
        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that exception is what hides the button. Flag 0 asks for no extra metadata.
        try {
            T1().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            binding.googleMapsButton.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            binding.googleMapsButton.setVisibility(View.GONE);
        }
        try {
            T1().getPackageManager().getApplicationInfo("com.mapswithme.maps.pro", 0);
            binding.mapsMeButton.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            binding.mapsMeButton.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }
}
