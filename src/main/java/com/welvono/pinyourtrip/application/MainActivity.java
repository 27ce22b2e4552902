/*
 * Hosts the bottom-navigation screen, which swaps the fragment in fragment_container among three
 * tabs: guide, overview and map. Each tab checks the view model's isPinSet to choose between two
 * fragment variants. When no pin is set, the guide builder gets key 1, the city overview gets 1
 * and the city map gets 1. The slide direction comes from the tag of the fragment being replaced,
 * so tags "Guide", "Overview…", "Map" and "Places" act as the tab order. An onboarding banner
 * watches the view model's TripState and shows how many tips are done as a count and a percentage.
 */
package com.welvono.pinyourtrip.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.map.CityMapFragment;
import app.map.CountryMapFragment;
import app.databinding.MainBaseBinding;
import app.overview2.OverviewCityFragment;
import app.trip.overview.OverviewFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.view.guide.GuideActivity;
import com.welvono.pinyourtrip.view.guide.GuideFragment;
import com.welvono.pinyourtrip.view.map.MapActivity;

import onboarding.OnboardingDialog;
import onboarding.TripState;

import ui.SnackbarHelper;

public class MainActivity extends BaseActivity {

	private MainBaseBinding binding;
	private SnackbarHelper snackbarHelper;
	private PinViewModel viewModel2;
	/**
	 * Every tab press is logged under its resource entry name before any fragment transaction is
	 * built.
	 */
	private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			PinYourTrip.logEvent(getResources().getResourceEntryName(item.getItemId()));
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction;
			switch (item.getItemId()) {
				case R.id.navigation_guide: {
					String newTag = "Guide";
					// Reads the tag of the current fragment, so the container must already hold a
					// tagged fragment; setupInitialFragment ensures this at startup.
					String oldTag = fragmentManager.findFragmentById(R.id.fragment_container).getTag();
					transaction = fragmentManager.beginTransaction();
					// Leaving an overview or map tab moves left: e.g. old tag
					// "OverviewCityFragment" matches startsWith("Overview") and picks
					// enter_from_left.
					boolean coming = oldTag.startsWith("Overview") | oldTag.equals("Map");
					if (coming) {
						transaction
								.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
					} else {
						transaction
								.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
					}
					// With a pin set, the guide gets the pin alone; without one, setKey(1) is
					// added. Both hide the pin and map views.
					if (viewModel2.isPinSet()) {
						GuideActivity.GuideIntentBuilder builder = new GuideActivity.GuideIntentBuilder(viewModel2.getPin());
						transaction
								.replace(R.id.fragment_container, GuideFragment.newInstance(builder.hidePin().hideMap().build()), newTag);
					} else {
						GuideActivity.GuideIntentBuilder builder = new GuideActivity.GuideIntentBuilder(viewModel2.getPin()).setKey(1);
						transaction
								.replace(R.id.fragment_container, GuideFragment.newInstance(builder.hidePin().hideMap().build()), newTag);
					}
					break;
				}
				case R.id.navigation_overview: {
					String newTag;
					String oldTag = fragmentManager.findFragmentById(R.id.fragment_container).getTag();
					// Coming from "Places" or "Guide" slides in from the right; from "Map" it
					// slides in from the left.
					boolean coming = (oldTag.equals("Places") | oldTag.equals("Guide"));
					transaction = fragmentManager.beginTransaction();
					if (coming) {
						transaction
								.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
					} else {
						transaction
								.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
					}
					// The overview tag records which variant is shown, and the
					// startsWith("Overview") check in the guide branch matches either.
					if (viewModel2.isPinSet()) {
						newTag = "OverviewCountryFragment";
						transaction
								.replace(R.id.fragment_container, OverviewFragment.newInstance(), newTag);
					} else {
						newTag = "OverviewCityFragment";
						transaction
								.replace(R.id.fragment_container, OverviewCityFragment.newInstance(1), newTag);
					}
					break;
				}

				// Both map variants share the tag "Map" and always slide in from the right.
				case R.id.navigation_map: {
					String newTag;
					if (viewModel2.isPinSet()) {
						newTag = "Map";
						transaction = fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
								.replace(R.id.fragment_container, CountryMapFragment.newInstance(new MapActivity.MapIntentBuilder().setMain().build()), newTag);
					} else {
						newTag = "Map";
						transaction = fragmentManager.beginTransaction()
								.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
								.replace(R.id.fragment_container, CityMapFragment.newInstance(new MapActivity.MapIntentBuilder(viewModel2.getPin(), 1).setMain().build()), newTag);
					}
					break;
				}
				// Unknown items commit an empty transaction so the shared commit below always has
				// a transaction.
				default:
					transaction = fragmentManager.beginTransaction();
					break;
			}
			transaction.commit();
			// Returning true marks the pressed item as selected in the navigation bar.
			return true;
		}
	};

	private void setupNavigation() {
		binding.bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
		snackbarHelper = new SnackbarHelper(findViewById(R.id.base_parent), binding.bottomNavigation);
	}

	private void setupInitialFragment() {
		setupNavigation();
		FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
		// On recreation the fragment manager restores the previous fragment, so adding only when
		// the container is empty avoids stacking a second guide.
		if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
			String newTag = "Guide";
			FragmentTransaction transaction;
			if (viewModel2.isPinSet()) {
				GuideActivity.GuideIntentBuilder builder = new GuideActivity.GuideIntentBuilder(viewModel2.getPin());
				transaction = fragmentManager.beginTransaction()
						.add(R.id.fragment_container, GuideFragment.newInstance(builder.hidePin().hideMap().build()), newTag);
			} else {
				GuideActivity.GuideIntentBuilder builder = new GuideActivity.GuideIntentBuilder(viewModel2.getPin()).setKey(1);
				transaction = fragmentManager.beginTransaction()
						.add(R.id.fragment_container, GuideFragment.newInstance(builder.hidePin().hideMap().build()), newTag);
			}
			transaction.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_bottomnavigation);
		// The application's shared factory builds PinViewModel; it is scoped to this activity and
		// survives configuration changes.
		viewModel2 = new ViewModelProvider(this, PinYourTrip.getRepository())
				.get(PinViewModel.class);
		setupInitialFragment();
		binding.onboardingBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new OnboardingDialog().show(getSupportFragmentManager(), "OnboardingDialog");
			}
		});
		// Each TripState change recomputes banner visibility, text and progress; showTip5 hides
		// the banner completely.
		viewModel2.state.observe(this, new Observer<TripState>() {
			@Override
			public void onChanged(TripState tripState) {
				if (tripState.showTip5) {
					binding.onboardingBanner.setVisibility(View.GONE);
				} else {
					binding.onboardingBanner.setVisibility(View.VISIBLE);
				}
				// Tips 0 and 1 count as one step together. Tips 2, 3 and 4 add one each, so
				// progress runs from 0 to 4.
				int progress = 0;
				if (tripState.showTip0 && tripState.showTip1) {
					progress++;
				}
				if (tripState.showTip2) {
					progress++;
				}
				if (tripState.showTip3) {
					progress++;
				}
				if (tripState.showTip4) {
					progress++;
				}
				float percentage = 0;
				// With showTip0 the goal is 4 steps; without it the tip 0/1 step cannot count, so
				// the goal is 3. E.g. showTip0 false with tips 2 and 3 gives 100·2/3 ≈ 66.7, shown
				// as 66.
				if (tripState.showTip0) {
					percentage = 100f * progress / 4;
					binding.onboardingBannerText.setText(getString(R.string.onboarding_banner_text_extra));
					binding.onboardingBannerProgressText.setText(getString(R.string.onboarding_banner_progress, progress, 4));
				} else {
					percentage = 100f * progress / 3;
					binding.onboardingBannerText.setText(getString(R.string.onboarding_banner_text_country));
					binding.onboardingBannerProgressText.setText(getString(R.string.onboarding_banner_progress, progress, 3));
				}
				binding.onboardingBannerProgress.setProgressCompat((int) percentage, true);
			}
		});
	}

	/**
	 * Built with the application context, so callers need no activity of their own to get the
	 * intent.
	 */
	public static Intent createIntent() {
		Intent intent = new Intent(PinYourTrip.getAppContext(), MainActivity.class);
		return intent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
