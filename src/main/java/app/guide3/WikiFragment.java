/*
 * Shows one wiki guide section for a pin, configured by arguments that one of the two factory
 * methods stores. onCreate reads those arguments, gets the GuideViewModel shared with the
 * activity, and creates the tab controller and the image presenter. onCreateView inflates the
 * layout and asks the view model to load, but only on a first creation. onActivityCreated then
 * binds each new WikiState to the guide content and the header, and shows message events in a
 * snackbar. The options menu observes the same state to show the wikivoyage action, which opens
 * the loaded guide's link.
 */
package app.guide3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.base.ToolbarFragment;
import app.databinding.ToolbarTabsBaseBinding;
import app.guide2.WikivoyageRepository;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import util.DimensionUtils;

import ui.SnackbarHelper;
import ui.WikiImagePresenter;

public class WikiFragment extends ToolbarFragment {
    /**
     * Also decides whether the collapsing header stays visible; only newInstanceWithKey sets it to
     * true.
     */
    private boolean showImage;
    private int key;
    private Pin pin;
    private WikivoyageRepository.GuideSection type;

    private ToolbarTabsBaseBinding binding;
    private GuideTabsController content;
    private WikiImagePresenter imagePresenter;
    private GuideViewModel viewModel;
    private SnackbarHelper snackbarHelper;
    private Observer<WikiState> menuObserver;

    public WikiFragment() {
    }

    /**
     * Uses key 0 and no header image. The arguments survive recreation, so onCreate can always
     * read them back. The type is stored by its enum name and restored with valueOf.
     */
    public static WikiFragment newInstance(Pin pin, WikivoyageRepository.GuideSection type) {
        WikiFragment fragment = new WikiFragment();
        Bundle b = new Bundle();
        b.putParcelable("Pin", pin);
        b.putString("Type", type.name());
        b.putInt("Key", 0);
        b.putBoolean("ShowImage", false);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Same arguments as newInstance, but keeps the given key and turns the header image on.
     */
    public static WikiFragment newInstanceWithKey(Pin pin, WikivoyageRepository.GuideSection type, int key) {
        WikiFragment fragment = new WikiFragment();
        Bundle b = new Bundle();
        b.putParcelable("Pin", pin);
        b.putString("Type", type.name());
        b.putInt("Key", key);
        b.putBoolean("ShowImage", true);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreate has already run at this point, so pin, viewModel and the other fields read or
        // built there are set.
        binding = (ToolbarTabsBaseBinding) DataBindingUtil.inflate(inflater, R.layout.wiki_fragment, container, false);

        setupToolbar(binding.toolbar, pin.name);
        binding.tabLayout.setVisibility(View.GONE);
        snackbarHelper = new SnackbarHelper(binding.coordinator);

        if (!showImage)
            binding.collapsingToolbar.setVisibility(View.GONE);

        // After recreation the activity-scoped view model still holds its state, so initialize is
        // skipped to avoid loading again.
        if (savedInstanceState == null) {
            viewModel.initialize(pin, key, type, showImage);
        }

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bound to the view lifecycle, so the observer is dropped with the view and added again
        // with the new binding. Each state rebinds both the guide tabs and the header.
        viewModel.uiState.observe(getViewLifecycleOwner(), new Observer<WikiState>() {
            @Override
            public void onChanged(WikiState state) {
                content.bindGuideState(state.guideState, binding.tabContent, binding.tabLayout, pin, onRetryClick);
                imagePresenter.bindState(binding.header, binding.toolbar, state.hoursState, pin.getType(), onWikivoyageClick);
            }
        });

        viewModel.messageEvent.observe(getViewLifecycleOwner(), this::showGuideText);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping to requireActivity shares one GuideViewModel with other fragments of the same
        // activity.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(GuideViewModel.class);
        // The presenter gets the saved bundle so it can restore its own state after recreation.
        imagePresenter = new WikiImagePresenter(this, savedInstanceState);

        pin = requireArguments().getParcelable("Pin");
        key = requireArguments().getInt("Key");
        type = WikivoyageRepository.GuideSection.valueOf(requireArguments().getString("Type"));
        showImage = requireArguments().getBoolean("ShowImage");

        // full guides, district info, countries and regions are shown without a key
        if (type.equals(WikivoyageRepository.GuideSection.FullGuide) |
                type.equals(WikivoyageRepository.GuideSection.DistrictInfo) |
                pin.getType().equals(Pin.PLACE_TYPE.COUNTRY) |
                pin.getType().equals(Pin.PLACE_TYPE.REGION))
            content = new GuideTabsController(this, false, 0, savedInstanceState);
        else
            content = new GuideTabsController(this, true, key, savedInstanceState);

        // The controller follows pinSelection of the shared view model; it is created here, before
        // any view exists, so the observer in onActivityCreated finds it ready.
        content.observePin(viewModel.pinSelection);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each section is tracked under its own name, e.g. "WikiFragment_FullGuide".
        PinYourTrip.trackActivity(requireActivity(), "WikiFragment_" + type.name());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu can be created more than once; the previous observer is removed so only one
        // keeps updating it. This observer follows the fragment's lifecycle, not the view's.
        if (menuObserver != null)
            viewModel.uiState.removeObserver(menuObserver);
        menuObserver = new Observer<WikiState>() {
            @Override
            public void onChanged(WikiState state) {
                // Every state change makes the action visible and reapplies the presenter's
                // toolbar look.
                MenuItem item = menu.findItem(R.id.action_wikivoyage);
                item.setVisible(true);
                imagePresenter.reapplyToolbar(binding.toolbar);
            }
        };
        viewModel.uiState.observe(this, menuObserver);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        imagePresenter.reapplyToolbar(binding.toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_wikivoyage) {
            // The link comes from the guide result held in the latest state value.
            DimensionUtils.openLink(this, viewModel.uiState.getValue().guideState.getResult().link);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Passed back to the tab controller's constructor through savedInstanceState on
        // recreation.
        content.saveState(bundle);
    }

    private void reloadGuide(View view) {
        // Calls loadPin rather than initialize, so the fragment's arguments are not applied again.
        viewModel.loadPin();
    }

    private View.OnClickListener onWikivoyageClick = view -> reloadGuide(view);

    private void loadGuide(View view) {
        // Retry repeats the first load with the same arguments that onCreateView used.
        viewModel.initialize(pin, key, type, showImage);
    }

    private View.OnClickListener onRetryClick = view -> loadGuide(view);

    private void showGuideText(String text) {
        snackbarHelper.showMessage(text);
    }
}
