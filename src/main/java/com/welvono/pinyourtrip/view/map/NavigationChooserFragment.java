/*
 * Shows travel options for reaching a target pin from a parent pin. The target, parent pin and key
 * are passed in the fragment arguments; onCreateView reads them once and the click listeners
 * capture them. Three options open MapActivity with the bottom sheet off, giving only a navigation
 * end and a routing profile. Two more hand the target position to other map apps and are shown
 * only when those apps are found on the device.
 */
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

public class NavigationChooserFragment extends ToolbarFragment {
    private NavigationChooserBinding binding;

    /**
     * target must not be null, because every option reads target.position when tapped.
     */
    public static NavigationChooserFragment newInstance(Pin origin, int key, Pin target) {
        NavigationChooserFragment fragment = new NavigationChooserFragment();
        Bundle args = new Bundle();
        args.putParcelable("Target", target);
        args.putParcelable("ParentPin", origin);
        args.putInt("Key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.navigation_chooser, container, false);

        // requireArguments throws if the fragment was created without arguments, so create it
        // through newInstance.
        Pin target = (Pin) requireArguments().getParcelable("Target");
        Pin parentPin = (Pin) requireArguments().getParcelable("ParentPin");
        int key = requireArguments().getInt("Key");

        // The three in-app options differ only in their profile string; the start is never set, so
        // MapActivity gets null for "NavigationStart".
        binding.optionOne.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "walking")
                    .build();
            startActivity(intent);
        });
        binding.optionTwo.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "driving-traffic")
                    .build();
            startActivity(intent);
        });
        binding.optionThree.setOnClickListener(v -> {
            Intent intent = new MapActivity.MapIntentBuilder(parentPin, key)
                    .setDeactivateBottomsheet()
                    .setNavigationEnd(target.position, "cycling")
                    .build();
            startActivity(intent);
        });
        binding.optionFour.setOnClickListener(v -> DimensionUtils.openInGoogleMaps(this, target.position));
        binding.footerText.setOnClickListener(v -> DimensionUtils.openInMapsMe(this, target.position));

        // External navigation options are only shown when the matching app is installed
        binding.footerText.setVisibility(View.GONE);
        // getApplicationInfo throws NameNotFoundException when no package of that name is
        // installed, so the catch block is the not-installed branch.
        try {
            requireActivity().getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            binding.optionFour.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            binding.optionFour.setVisibility(View.GONE);
        }
        // The same check for the second app, which decides whether the footer link is shown.
        try {
            requireActivity().getPackageManager().getApplicationInfo("com.mapswithme.maps.pro", 0);
            binding.footerText.setVisibility(View.VISIBLE);

        } catch (PackageManager.NameNotFoundException e) {
            binding.footerText.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }
}
