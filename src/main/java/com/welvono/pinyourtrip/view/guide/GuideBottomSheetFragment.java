package com.welvono.pinyourtrip.view.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import app.databinding.BottomSheetBinding;

/**
 * The map's bottom sheet for a selected country pin: its name and its travel guide.
 */
public class GuideBottomSheetFragment extends Fragment {
    private BottomSheetBinding binding;

    public static GuideBottomSheetFragment newInstance(Pin pin) {
        GuideBottomSheetFragment fragment = new GuideBottomSheetFragment();
        Bundle args = new Bundle();
        args.putParcelable("Pin", pin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BottomSheetBinding.inflate(inflater, container, false);
        Pin pin = requireArguments().getParcelable("Pin");
        binding.title.setText(pin.name);
        // The guide goes in once; after a restore the child fragment manager already holds it.
        // The guide page shows the activity's GuideViewModel, so the tapped pin is loaded there.
        if (savedInstanceState == null) {
            new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(GuideViewModel.class).load(pin, 0);
            getChildFragmentManager().beginTransaction()
                    .replace(binding.container.getId(), GuideFragment2.newInstance(pin, 0, false))
                    .commit();
        }
        return binding.getRoot();
    }
}
