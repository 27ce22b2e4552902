/*
 * Lists the downloaded country data from the activity-scoped StartViewModel. The adapter's remove
 * callback passes the row's code to removeTrip, and the observer redraws the hint and rows on each
 * state change. The hint shows the empty text only in State.EMPTY. The list is emptied in every
 * state but READY, so loading or an error shows no rows.
 */
package com.welvono.pinyourtrip.view.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.State;

import java.util.ArrayList;

import app.databinding.GuidesListBinding;

/**
 * Lists the downloaded country data; the remove button of a row deletes that country's data.
 */
public class FilesOverviewFragment extends Fragment {
    private GuidesListBinding binding;
    private StartViewModel viewModel;
    private FilesOverviewAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.start_files_overview_fragment, container, false);
        // Scoped to the activity, so the same instance is shared with StartActivity.
        viewModel = new ViewModelProvider(requireActivity(), PinYourTrip.getRepository()).get(StartViewModel.class);
        adapter = new FilesOverviewAdapter(code -> viewModel.removeTrip(code));
        binding.guidesList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.guidesList.setAdapter(adapter);
        viewModel.state.observe(getViewLifecycleOwner(), state -> {
            binding.hint.setText(state.files.getState() == State.EMPTY ? R.string.files_empty : R.string.files_hint);
            adapter.setItems(state.files.getState() == State.READY ? state.files.getResult() : new ArrayList<>());
        });
        // Called after the observer is attached, and again each time the view is created.
        viewModel.loadFiles();
        return binding.getRoot();
    }
}
