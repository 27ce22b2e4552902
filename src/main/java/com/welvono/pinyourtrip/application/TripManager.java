/*
 * Loads and shows full-screen interstitial ads, at most one every three minutes. No ad is shown
 * for the first trip or for ad-free users. A loaded ad is kept in interstitialAd until shown;
 * after each dismissal or failed show, the next ad is requested. Callers must attach an
 * AdFinishedListener before showInterstitialIfDue, since every branch of it reports to the
 * listener. A location client is created only when LocationCheck allows location. Its first
 * non-empty result loads an ad and unregisters the callback.
 */
package com.welvono.pinyourtrip.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import java.util.concurrent.TimeUnit;

import location.LocationCheck;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class TripManager {

	/**
	 * Loads an ad as soon as a location arrives, then removes the location callback so this fires
	 * once per registration.
	 */
	private final LocationHandler locationHandler = new LocationHandler() {
		@Override
		public void onLocation(Location location) {
			AdRequest.Builder adRequest = new AdRequest.Builder();
			adRequest.addKeyword("Travel");
			InterstitialAd.load(PinYourTrip.getAppContext(), PinYourTrip.getString2(2131951677), adRequest.build(), adCallback);
			locationClient.removeLocationUpdates(locationCallback);
		}
	};
	/**
	 * Keeps the latest ad on success or clears it to null on failure, and showInterstitialIfDue
	 * checks that null.
	 */
	InterstitialAdLoadCallback adCallback = new InterstitialAdLoadCallback() {
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			super.onAdFailedToLoad(loadAdError);
			interstitialAd = null;
		}

		@Override
		public void onAdLoaded(final InterstitialAd interstitialAd) {
			super.onAdLoaded(interstitialAd);
			// The qualifier is needed because the parameter shadows the field of the same name.
			TripManager.this.interstitialAd = interstitialAd;
		}
	};
	private BillingManager billing;
	private FusedLocationProviderClient locationClient;
	private SharedPreferences preferences;
	private long lastAdTime;
	private boolean hasLocation;
	private InterstitialAd interstitialAd;
	private final LocationCallback locationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(final LocationResult locationResult) {
			super.onLocationResult(locationResult);
			if (!locationResult.getLocations().isEmpty()) {
				locationHandler.onLocation(locationResult.getLastLocation());
			}
		}
	};
	private AdFinishedListener listener;

	TripManager(Context context, SharedPreferences preferences, BillingManager billing) {
		this.billing = billing;
		this.preferences = preferences;
		// Starting the timer at construction means no ad can show within the first three minutes
		// of the process.
		lastAdTime = System.nanoTime();
		MobileAds.initialize(PinYourTrip.getAppContext());
		// Sets ad audio to volume 0, which mutes it.
		MobileAds.setAppVolume(0);

		if (LocationCheck.canUseLocation(context)) {
			hasLocation = true;
			locationClient = LocationServices.getFusedLocationProviderClient(context);
		}
	}

	public void loadInterstitial() {
		AdRequest.Builder adRequest = new AdRequest.Builder();
		adRequest.addKeyword("Travel");
		InterstitialAd.load(PinYourTrip.getAppContext(), PinYourTrip.getString2(2131951677), adRequest.build(), adCallback);
	}

	/**
	 * The first call with "firsttrip" unset only stores false and reports finished. Later calls
	 * show an ad only if the user is not ad-free and more than 180,000,000,000 ns (3 minutes) have
	 * passed since lastAdTime.
	 */
	void showInterstitialIfDue(final Activity activity) {
		if (!preferences.getBoolean("firsttrip", true)) {
			if (!billing.isAdFree() && System.nanoTime() - lastAdTime > TimeUnit.NANOSECONDS.convert(3, TimeUnit.MINUTES)) {
				if (interstitialAd != null) {
					// The interval restarts when an ad is shown, not when it is dismissed.
					lastAdTime = System.nanoTime();
					interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
						@Override
						public void onAdDismissedFullScreenContent() {
							super.onAdDismissedFullScreenContent();
							listener.onAdFinished();
							// Dismissal and failed shows both report finished and request a new ad
							// for the next call.
							loadInterstitial();
						}

						@Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							super.onAdFailedToShowFullScreenContent(adError);
							listener.onAdFinished();
							loadInterstitial();
						}

						@Override
						public void onAdShowedFullScreenContent() {
							super.onAdShowedFullScreenContent();
						}
					});
					interstitialAd.show(activity);

				} else {
					// Due, but no ad is loaded, so the flow continues at once and a load is
					// requested.
					listener.onAdFinished();
					loadInterstitial();
				}
			} else {
				listener.onAdFinished();
			}
		} else {
			preferences.edit().putBoolean("firsttrip", false).apply();
			listener.onAdFinished();
		}
	}

	/**
	 * After detaching, any branch of showInterstitialIfDue or an ad callback that reaches the
	 * listener throws a NullPointerException, so reattach first.
	 */
	public void detachListener() {
		listener = null;
	}

	void attachListener(AdFinishedListener listener) {
		this.listener = listener;
	}

	public interface AdFinishedListener {
		void onAdFinished();
	}

	private interface LocationHandler {

		void onLocation(Location location);
	}
}
