/*
 * Hosts one page of a guide as a list, reading the guide from an activity-scoped GuideViewModel
 * that other fragments of the same activity share. The adapter is built once, the first time the
 * guide state reaches code 2 with a result, from a copy of that page's sections. It is then kept
 * across view recreation and reattached in onCreateView. Region image requests, region navigation
 * and listing saves go through itemListener. Saving a listing is a two-step exchange:
 * onPinSelected stores the listing and shows a choice dialog, and the dialog's answer arrives in
 * onValueChanged, which saves the stored listing.
 */
package app.guide3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ToolbarFragment;
import app.budget.ChoiceDialog;
import app.budget.ValueCallback;
import app.databinding.WikivoyagePagerBinding;
import app.model.details.PinImage;
import app.guide2.WikivoyageRepository;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.guide.models.WikiRegion;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyageTextItem;
import com.welvono.pinyourtrip.view.guide.GuideActivity;
import com.welvono.pinyourtrip.view.wikivoyage.WikiActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class WikivoyageFragment extends ToolbarFragment implements ValueCallback {
    private WikivoyagePagerBinding binding;
    private RecyclerView recyclerView;
    private WikivoyagePin selectedPin;
    private GuideViewModel viewModel;
    private int key;
    private WikivoyageAdapter adapter;

    /**
     * Connects adapter callbacks to the view model and to navigation; it reads viewModel, so it
     * must not be used before onCreate has run.
     */
    private WikivoyageAdapter.WikiItemListener itemListener = new WikivoyageAdapter.WikiItemListener() {
        @Override
        public State<PinImage> getRegionState(String wikidata) {
            // Looks up the hoursByDay map by wikidata and returns a new State when there is no
            // entry, which the adapter treats as not yet requested. uiState must already hold a
            // value.
            if (viewModel.uiState.getValue().hoursByDay.containsKey(wikidata)) {
                return viewModel.uiState.getValue().hoursByDay.get(wikidata);
            }
            return new State<>();
        }

        @Override
        public void onRegionOpened(WikiRegion region) {
            // Sub-pages and the New York boroughs open as district info instead of a full guide
            if (region.link.contains("/") | region.link.equals("Manhattan") | region.link.equals("Brooklyn") | region.link.equals("Queens") | region.link.equals("Bronx") | region.link.equals("Staten_Island")) {
                // The Pin is built from the region's title text, wikidata and link, the same way
                // in both branches.
                startActivity(WikiActivity.createIntent(new Pin(region.title.toString(), region.wikidata, region.link), WikivoyageRepository.GuideSection.DistrictInfo));
            } else {
                // A full guide for the region opens with hidePin() set on the intent builder.
                startActivity(new GuideActivity.GuideIntentBuilder(new Pin(region.title.toString(), region.wikidata, region.link)).hidePin().build());
            }
        }

        @Override
        public void onItemSelected(WikivoyageTextItem text) {
            viewModel.loadWikiItem(text);
        }

        // The colour chosen in the dialog comes back through onValueChanged.
        @Override
        public void onPinSelected(WikivoyagePin pin) {
            selectedPin = pin;
            // The dialog is shown on the child fragment manager with the guide_listing_colours
            // array as its choices.
            ChoiceDialog.newInstance(getString(R.string.guide_save_listing_title), new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.guide_listing_colours)))).show(getChildFragmentManager(), "ColourDialog");
        }
    };

    /**
     * Page chooses which page of the loaded guide this fragment shows; IsPinnable controls whether
     * its listings can be saved.
     */
    public static WikivoyageFragment newInstance(Pin pin, boolean isPinnable, int key, int page) {
        WikivoyageFragment fragment = new WikivoyageFragment();
        Bundle args = new Bundle();
        args.putParcelable("SelectedItem", pin);
        args.putBoolean("IsPinnable", isPinnable);
        args.putInt("Page", page);
        args.putInt("Key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel.uiState.observe(getViewLifecycleOwner(), new Observer<WikiState>() {
            @Override
            public void onChanged(WikiState state) {
                // The adapter null check keeps a later state emission from rebuilding the list,
                // which would lose the sections the user has expanded or collapsed.
                if (state.guideState.getState() == 2 && adapter == null) {
                    // The sections are copied because the adapter inserts and removes items in its
                    // list in place, and that must not change the guide held by the view model.
                    ArrayList<WikivoyageTextItem> items = new ArrayList<>(state.guideState.getResult().pages.get(requireArguments().getInt("Page")).sections);
                    adapter = new WikivoyageAdapter(items, requireArguments().getBoolean("IsPinnable"), itemListener);
                    recyclerView.setAdapter(adapter);
                }
            }
        });
        // Passes each updated wikidata value to the adapter, so region and listing rows with that
        // value are drawn again.
        viewModel.updatedWikidata.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String wikidata) {
                adapter.refreshByWikidata(wikidata);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping to the activity gives this fragment the same GuideViewModel instance as the
        // activity's other fragments.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(GuideViewModel.class);
        key = requireArguments().getInt("Key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.wikivoyage_pager_fragment, container, false);
        recyclerView = binding.wikivoyagePagerList;
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        // When the view is recreated but the fragment is kept, the existing adapter is reattached
        // with its expanded sections unchanged.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        return binding.getRoot();
    }

    @Override
    public void onValueChanged(int days) {
        // Saves the listing stored in onPinSelected, using the value the choice dialog returned.
        viewModel.savePelteRo(selectedPin, days);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinds every row on return, so region rows read their latest image state from the
            // view model.
            adapter.notifyDataSetChanged();
        }
    }
}
