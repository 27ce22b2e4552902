/*
 * The launcher activity sets up its layout and toolbar, then creates StartViewModel with the saved
 * trip sorting. It mirrors busyState onto the loading overlay and swaps the main fragment from the
 * drawer. On first creation only, it adds StartFragment and handles a VIEW intent carrying a link
 * or a file. shareTrip uploads a trip to Firebase Storage and shares a dynamic link to it, using
 * the same overlay.
 */
package com.welvono.pinyourtrip.view.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.repositories.trip_repository.models.TripHeader;

import java.io.File;
import java.io.FileNotFoundException;

import app.databinding.MainActivityBinding;

/**
 * The launcher: hosts the trips, the downloaded country data and the settings, reached from the
 * drawer, and opens a shared-trip link or a .trip file it is started with.
 */
public class StartActivity extends BaseActivity {
    private MainActivityBinding binding;
    private StartViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start);
        setupToolbar(binding.toolbar, getString(R.string.start_trips));
        viewModel = new ViewModelProvider(this, PinYourTrip.getRepository()).get(StartViewModel.class);
        // The sorting comes from the TRIPS_SORTING preference, with "Modified" when it is not set.
        viewModel.initState(PinYourTrip.getPreferences().getString("TRIPS_SORTING", "Modified"));
        // Uses the same overlay as shareTrip, so a busy state and a running upload hide each
        // other's progress.
        viewModel.busyState.observe(this, busy -> {
            if (busy) {
                showProgress(getString(R.string.progress_busy));
            } else {
                hideProgress();
            }
        });
        binding.navigationView.inflateMenu(R.menu.start_drawer);
        binding.navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        // After recreation the fragment manager restores the fragment itself. The launch intent is
        // not handled again, so the same trip is not imported twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new StartFragment()).commit();
            openTrip(getIntent());
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        // Any item other than files or settings falls back to a new StartFragment.
        Fragment fragment = new StartFragment();
        if (item.getItemId() == R.id.nav_files) {
            fragment = new FilesOverviewFragment();
        } else if (item.getItemId() == R.id.nav_settings) {
            fragment = new SettingsFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        binding.toolbar.setTitle(item.getTitle());
        binding.drawerLayout.closeDrawers();
        // Returning true marks the item as selected in the drawer.
        return true;
    }

    /**
     * An https link is a shared trip; any other data (a file or content uri) is a .trip file.
     */
    private void openTrip(Intent intent) {
        Uri uri = intent.getData();
        // A normal launcher start has no VIEW action or data and is ignored.
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null) {
            return;
        }
        if ("https".equals(uri.getScheme())) {
            viewModel.loadTripFile(uri);
        } else {
            try {
                // openInputStream throws FileNotFoundException when the uri can't be opened, and
                // that message is shown instead.
                viewModel.importTrip(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                showMessage(e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button opens the drawer from the start edge.
            binding.drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uploads the trip file and offers a link to it; opening the link imports the trip.
     */
    public void shareTrip(TripHeader header) {
        // The local name comes from tripName and the remote one from uuid; for example, a trip
        // named "Lisbon" with uuid "abc" uploads Trips/Lisbon.trip as trips/abc.trip.
        File file = new File(new File(PinYourTrip.getFilesDir2(), "Trips"), header.tripName + ".trip");
        StorageReference reference = FirebaseStorage.getInstance().getReference().child("trips/" + header.uuid + ".trip");
        showProgress(getString(R.string.share_trip));
        // The upload runs asynchronously; both listeners hide the progress overlay.
        reference.putFile(Uri.fromFile(file))
                .addOnSuccessListener(snapshot -> {
                    hideProgress();
                    Uri link = FirebaseDynamicLinks.getInstance().createDynamicLink()
                            .setLink(Uri.parse(reference.toString()))
                            .setDomainUriPrefix("https://pinyourtrip.page.link")
                            .buildDynamicLink().getUri();
                    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link.toString());
                    startActivity(Intent.createChooser(send, getString(R.string.share_trip)));
                })
                .addOnFailureListener(e -> {
                    hideProgress();
                    showMessage(e.getMessage());
                });
    }

    public void showMessage(String message) {
        // The snackbar is anchored to the fragment container.
        Snackbar.make(binding.fragmentContainer, message, Snackbar.LENGTH_LONG).show();
    }

    public void showProgress(String message) {
        binding.loadingOverlay.loadingOverlayText.setText(message);
        binding.loadingOverlay.getRoot().setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        binding.loadingOverlay.getRoot().setVisibility(View.GONE);
    }
}
