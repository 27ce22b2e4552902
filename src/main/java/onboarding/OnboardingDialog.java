package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinViewModel;
import com.welvono.pinyourtrip.application.PinYourTrip;

import app.databinding.StepProgressBinding;

/**
 * Lists the trip's onboarding steps from TripState, each with a check when done, and the
 * progress over all steps. The fourth step shows only when the trip has the extra step.
 */
public class OnboardingDialog extends DialogFragment {
    private StepProgressBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.onboarding_layout, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.setTitle(R.string.onboarding_dialog_title);
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_black);
        binding.toolbar.setNavigationOnClickListener(v -> dismiss());
        binding.text1.setText(R.string.onboarding_step_add_city);
        binding.text2.setText(R.string.onboarding_step_solve);
        binding.text3.setText(R.string.onboarding_step_lock);
        binding.text4.setText(R.string.onboarding_step_extra);
        binding.stepDescription.setText(R.string.onboarding_step_description);
        // The activity's view model, whose state also drives the banner.
        PinViewModel viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                .get(PinViewModel.class);
        viewModel.state.observe(getViewLifecycleOwner(), this::showState);
    }

    private void showState(TripState state) {
        // showTip0 marks a country or region trip, whose extra step (showTip1) is adding a city.
        int steps = state.showTip0 ? 4 : 3;
        int done = 0;
        done += showStep(binding.check1, state.showTip2);
        done += showStep(binding.check2, state.showTip3);
        done += showStep(binding.check3, state.showTip4);
        if (state.showTip0) {
            done += showStep(binding.check4, state.showTip1);
        }
        int extraVisibility = state.showTip0 ? View.VISIBLE : View.GONE;
        binding.text4.setVisibility(extraVisibility);
        binding.divider4.setVisibility(extraVisibility);
        if (!state.showTip0) {
            binding.check4.setVisibility(View.GONE);
        }
        binding.progressIndicator.setProgressCompat(100 * done / steps, false);
        binding.progressCount.setText(getString(R.string.onboarding_banner_progress, done, steps));
    }

    private int showStep(ImageView check, boolean done) {
        check.setVisibility(View.VISIBLE);
        check.setImageResource(done ? R.drawable.ic_circlce_selected : R.drawable.ic_selection_circle);
        return done ? 1 : 0;
    }
}
