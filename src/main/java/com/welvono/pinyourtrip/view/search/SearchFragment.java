/*
 * Runs one search screen whose behaviour is fixed by the SearchMode in its launch Intent. onCreate
 * reads that Intent from the arguments and gets the activity-scoped SearchPresenter. onCreateView
 * builds the list and wires the search button for the mode. onViewCreated sets up the presenter
 * with or without a parent pin and starts the first query. Typing and button clicks call the
 * presenter, and its state LiveData drives updateUiState. A tapped result goes to the parent
 * fragment, opens a detail screen, or returns to the calling activity.
 */
package com.welvono.pinyourtrip.view.search;

import android.app.Activity;
import androidx.databinding.DataBindingUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.view.guide.GuideActivity;
import com.welvono.pinyourtrip.view.places.PlaceDetailsActivity;

import java.util.List;

import app.base.ToolbarFragment;
import app.databinding.SearchFragmentBinding;
import app.search.SearchPin;
import ui.SnackbarHelper;

public class SearchFragment extends ToolbarFragment {
    protected SearchPresenter viewModel;
    SearchFragmentBinding binding;
    SearchResultAdapter adapter;
    SearchActivity.SearchMode mode;
    SnackbarHelper snackbarHelper;
    /**
     * Set in onCreate from the Intent argument; every mode check and extra lookup afterwards reads
     * it.
     */
    Intent launchIntent;
    /**
     * Assigned only in EMBEDDED mode, which is the only mode that calls it.
     */
    OnSearchResultSelectListener resultListener;

    SearchResultAdapter.OnResultClickListener resultClickListener = new SearchResultAdapter.OnResultClickListener() {
        @Override
        public void onResultClick(SearchPin item) {
            onResultSelected(item);
        }
    };

    /**
     * When ShowDetails is false, the SearchPin goes back to the caller under the "Pin" extra with
     * RESULT_OK and the activity closes. When it is true and the presenter has no parent pin, the
     * guide opens. With a parent pin, transport, hotel and address searches open place details in
     * add mode and wait for a result; other modes open place details for the Day extra.
     */
    void onResultSelected(SearchPin item) {
        if (mode == SearchActivity.SearchMode.EMBEDDED) {
            /* Inform the parent. */
            adapter.setSelectedItem(item);
            resultListener.onPinSelected(item);
        } else if (launchIntent.getBooleanExtra("ShowDetails", true)) {
            /* Show details for this place. */
            Pin parent = viewModel.pin;
            if (parent == null) {
                startActivity(new GuideActivity.GuideIntentBuilder(item).build());
            } else if (mode == SearchActivity.SearchMode.TRANSPORT
                    | mode == SearchActivity.SearchMode.HOTEL
                    | mode == SearchActivity.SearchMode.ADDRESS
                    | mode == SearchActivity.SearchMode.EMBEDDED) {
                Intent intent = new PlaceDetailsActivity.PlaceDetailsIntentBuilder(parent, item, 0)
                        .setAddMode()
                        .build();

                // Request code 1 is matched in onActivityResult, which forwards an OK result and
                // closes this activity.
                startActivityForResult(intent, 1);
            } else {
                startActivity(new PlaceDetailsActivity.PlaceDetailsIntentBuilder(parent, item, 0)
                        .setAddToDay(launchIntent.getIntExtra("Day", 0))
                        .build());
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("Pin", item);
            requireActivity().setResult(Activity.RESULT_OK, intent);
            requireActivity().finish();
        }
    }

    /**
     * The launch Intent is the only argument, so everything the fragment needs travels in its
     * extras and is kept with the arguments Bundle across recreation.
     */
    public static SearchFragment newInstance(Intent intent) {
        SearchFragment fragment = new SearchFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("Intent", intent);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The view lifecycle owner stops updates once the view is destroyed, so updateUiState never
     * touches a binding from a discarded view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Update the UI when the state changes. */
        viewModel.state.observe(getViewLifecycleOwner(), new Observer<SearchViewState>() {
            @Override
            public void onChanged(SearchViewState s) {
                /* Update the UI. */
                updateUiState(s.showLoading, s.state);
            }
        });
    }

    void setTitleAndHint(String title, String hint) {
        setupToolbar(binding.toolbar, title);
        binding.autocompleteSearch.inputLayout.setHint(hint);
    }

    /**
     * Each branch sets the root layout, progress bar and message together, then clears or replaces
     * the adapter items. For codes 0 and 1 the root is visible only when showLoading is true; 0
     * hides the progress bar and 1 shows it. Code 2 shows the results, 3 the no-results text and 4
     * the state's error message. Any other code leaves the screen unchanged.
     */
    private void updateUiState(boolean showLoading, State<List<SearchPin>> state) {
        switch (state.getState()) {
            case 0:
                if (showLoading) {
                    binding.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.rootLayout.setVisibility(View.GONE);
                }

                binding.loading.progressBar.setVisibility(View.GONE);
                binding.loading.loadingText.setVisibility(View.GONE);
                adapter.clearItems();
                break;

            case 1:
                if (showLoading) {
                    binding.rootLayout.setVisibility(View.VISIBLE);
                } else {
                    binding.rootLayout.setVisibility(View.GONE);
                }

                binding.loading.progressBar.setVisibility(View.VISIBLE);
                binding.loading.loadingText.setVisibility(View.GONE);
                adapter.clearItems();
                break;

            case 2:
                binding.rootLayout.setVisibility(View.VISIBLE);
                binding.loading.progressBar.setVisibility(View.GONE);
                binding.loading.loadingText.setVisibility(View.GONE);

                adapter.replaceItems(state.getResult());
                break;

            case 3:
                binding.rootLayout.setVisibility(View.VISIBLE);
                binding.loading.progressBar.setVisibility(View.GONE);
                binding.loading.loadingText.setVisibility(View.VISIBLE);
                binding.loading.loadingText.setText(getString(R.string.search_no_results));

                adapter.clearItems();
                break;

            case 4:
                binding.rootLayout.setVisibility(View.VISIBLE);
                binding.loading.progressBar.setVisibility(View.GONE);
                binding.loading.loadingText.setVisibility(View.VISIBLE);
                binding.loading.loadingText.setText(state.getErrorMessage());

                adapter.clearItems();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request, or a cancelled detail screen, is ignored and the search stays open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                /* Forward the result of the PlaceDetailsActivity. */
                requireActivity().setResult(Activity.RESULT_OK, data);
                requireActivity().setResult(Activity.RESULT_OK, data);
                requireActivity().finish();
            }
        }
    }

    /**
     * valueOf throws if SearchMode is missing or unknown, so the Intent must come from
     * SearchIntentBuilder with withMode set. The presenter is scoped to the activity and is shared
     * with it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        launchIntent = requireArguments().getParcelable("Intent");
        mode = SearchActivity.SearchMode.valueOf(launchIntent.getStringExtra("SearchMode"));
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository())
                .get(SearchPresenter.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_fragment, container, false);

        /* Initialize the RecyclerView with a LinearLayoutManager, so that the cards will be vertical in fashion. */
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.searchRecyclerView.setLayoutManager(layoutManager);

        binding.loading.progressBar.setVisibility(View.GONE);
        binding.loading.loadingText.setVisibility(View.GONE);

        /* Initialize an empty adapter for the RecyclerView. */
        adapter = new SearchResultAdapter(resultClickListener);
        binding.searchRecyclerView.setAdapter(adapter);

        // EMBEDDED sets no title, hint or button listener. It only requires getParentFragment() to implement
        // OnSearchResultSelectListener and fails at once if it does not.
        switch (mode) {
            case CITY:
                setTitleAndHint(
                        PinYourTrip.getString2(R.string.search_title, launchIntent.getStringExtra("Title")),
                        PinYourTrip.getString2(R.string.search_hint_city));
                binding.searchButton.setOnClickListener(this::onCitySearchClicked);
                break;

            case POI:
                setTitleAndHint(
                        PinYourTrip.getString2(R.string.search_title, launchIntent.getStringExtra("Title")),
                        PinYourTrip.getString2(R.string.search_hint_poi));
                binding.searchButton.setOnClickListener(this::onPoiSearchClicked);
                break;

            case TRANSPORT:
                setTitleAndHint(
                        PinYourTrip.getString2(R.string.search_title, launchIntent.getStringExtra("Title")),
                        PinYourTrip.getString2(R.string.search_hint_transport));
                binding.searchButton.setOnClickListener(this::onTransportSearchClicked);
                break;

            case ADDRESS:
                setTitleAndHint(
                        PinYourTrip.getString2(R.string.search_title, launchIntent.getStringExtra("Title")),
                        PinYourTrip.getString2(R.string.search_hint_address));
                binding.searchButton.setOnClickListener(this::onAddressSearchClicked);
                break;

            case HOTEL:
                setTitleAndHint(
                        PinYourTrip.getString2(R.string.search_title, launchIntent.getStringExtra("Title")),
                        PinYourTrip.getString2(R.string.search_hint_hotel));
                binding.searchButton.setOnClickListener(this::onHotelSearchClicked);
                break;

            case EMBEDDED:
                try {
                    resultListener = (OnSearchResultSelectListener) getParentFragment();
                } catch (ClassCastException e) {
                    throw new ClassCastException("Must implement OnSearchResultSelect");
                }
                break;
        }

        // The watcher is added after the switch for every mode, so typing always reaches
        // onQueryChanged, including in EMBEDDED mode.
        binding.autocompleteSearch.dropdownInput.addTextChangedListener(createSearchWatcher(binding.loading.loadingText));

        return binding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns RESULT_FIRST_USER with no data and closes the screen.
        if (id == R.id.action_reset) {
            requireActivity().setResult(Activity.RESULT_FIRST_USER);
            requireActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The reset item is shown only in TRANSPORT mode. Choosing it returns RESULT_FIRST_USER.
        if (mode == SearchActivity.SearchMode.TRANSPORT) {
            MenuItem reset = menu.findItem(R.id.action_reset);
            reset.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EMBEDDED has no case, so it is not tracked.
        switch (mode) {
            case CITY:
                PinYourTrip.trackActivity(requireActivity(), "SearchCity");
                break;
            case POI:
                PinYourTrip.trackActivity(requireActivity(), "SearchPoi");
                break;
            case TRANSPORT:
                PinYourTrip.trackActivity(requireActivity(), "SearchTransport");
                break;
            case ADDRESS:
                PinYourTrip.trackActivity(requireActivity(), "SearchAddress");
                break;
            case HOTEL:
                PinYourTrip.trackActivity(requireActivity(), "SearchHotel");
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        snackbarHelper = new SnackbarHelper(view.findViewById(R.id.search_container));

        // The presenter is set up before the first query so that the query runs against the parent
        // pin and key.
        if (launchIntent.getParcelableExtra("ParentPin") == null) {
            viewModel.setupWithoutParent();
        } else {
            viewModel.setupWithParent(mode,
                    (Pin) launchIntent.getParcelableExtra("ParentPin"),
                    launchIntent.getIntExtra("Key", 0));
        }

        /* Start an initial query. */
        if (launchIntent.getStringExtra("SearchTag").isEmpty()) {
            viewModel.startInitialQuery();
        } else {
            String tag = launchIntent.getStringExtra("SearchTag");

            binding.searchAppBar.setVisibility(View.GONE);
            binding.toolbar.setVisibility(View.GONE);

            viewModel.searchFiltered(tag, launchIntent.getIntExtra("Key", 0), true);
        }
    }

    private void onCitySearchClicked(View v) {
        viewModel.searchAll(binding.autocompleteSearch.dropdownInput.getText().toString());
    }

    /**
     * POI and transport searches make the same call with the typed text and the Key extra; only
     * the title, hint and tracking differ.
     */
    private void onPoiSearchClicked(View v) {
        viewModel.searchFiltered(binding.autocompleteSearch.dropdownInput.getText().toString(),
                launchIntent.getIntExtra("Key", 0),
                false);
    }

    private void onTransportSearchClicked(View v) {
        viewModel.searchFiltered(binding.autocompleteSearch.dropdownInput.getText().toString(),
                launchIntent.getIntExtra("Key", 0),
                false);
    }

    private void onAddressSearchClicked(View v) {
        viewModel.searchByName(binding.autocompleteSearch.dropdownInput.getText().toString());
    }

    private void onHotelSearchClicked(View v) {
        viewModel.searchWithinPin(binding.autocompleteSearch.dropdownInput.getText().toString());
    }

    /**
     * Hides the message view on every edit, so a no-results or error text goes away as soon as the
     * query changes. The full text is then passed to the presenter.
     */
    TextWatcher createSearchWatcher(final TextView messageView) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* Nothing to do. */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* Nothing to do. */
            }

            @Override
            public void afterTextChanged(Editable s) {
                messageView.setVisibility(View.GONE);
                viewModel.onQueryChanged(s.toString());
            }
        };
    }

    /**
     * Implemented by the parent fragment in EMBEDDED mode to receive the tapped pin.
     */
    public interface OnSearchResultSelectListener {
        void onPinSelected(Pin pinSelected);
    }
}
