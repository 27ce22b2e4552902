/*
 * Sets up the process at startup and offers static access to the shared objects: preferences,
 * directories, version data, billing, ads/location, analytics and the view-model factory. onCreate
 * fills these static fields in dependency order, so any static getter called before it returns
 * null or fails. The class also observes the process lifecycle. Foreground start and stop switch
 * the Firebase database online or offline and log to Crashlytics, resume queries subscriptions,
 * and destroy closes the billing connection. One-shot preference flags mark the first run and run
 * two storage migrations once.
 */
package com.welvono.pinyourtrip.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import analytics.FirebaseEventLogger;

import api.ApiConfig;

import cache.LocalCache;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.mapbox.mapboxsdk.Mapbox;
import com.welvono.pinyourtrip.R;

import app.details.DetailsModule;

import java.io.File;
import java.net.URL;
import java.text.NumberFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.HashMap;
import java.util.Locale;

import network.DefaultImageLoader;

import settings.SharedPrefsSettings;

import app.storage.TripFileStorage;

import app.trip.store.TripStoreImpl;

import time.TimeProvider;

import com.smartlook.android.core.api.Session;
import com.smartlook.android.core.api.Smartlook;
import com.smartlook.android.core.api.User;

import timber.log.Timber;

public class PinYourTrip extends Application implements LifecycleObserver {

    /**
     * True only in a process whose launch found the "firstrun" preference missing or true; that
     * same launch writes false.
     */
    public static boolean firstRun;
    private static PinYourTrip instance;
    private static FirebaseCrashlytics crashlytics;
    private static FirebaseEventLogger tracker;
    private static BillingManager billingManager;
    private static int versionCode;
    private static File filesDir;
    private static File externalFilesDir;
    private static File cacheDir;
    private static String versionName;
    private static TripManager locationManager;
    private static float[] screenSize;
    private static SharedPreferences preferences;
    private static DateTimeFormatter dateTimeFormatter;
    private static NumberFormat numberFormat;
    private static ViewModelFactory repository;

    /**
     * Relaunches the app's launcher activity as a fresh task and then ends the process with status
     * 0, so nothing after startActivity runs. It requires the package to have a launch intent.
     */
    public static void restartApp(Context context) {
        ComponentName ix = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName())
                .getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(ix);
        context.startActivity(restartIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Lazily creates the formatter if it is still null, though onCreate normally assigns both
     * formatters already.
     */
    public static DateTimeFormatter getDateTimeFormatter() {
        if (dateTimeFormatter == null)
            dateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
        return dateTimeFormatter;
    }

    public static NumberFormat getNumberFormat() {
        if (numberFormat == null)
            numberFormat = NumberFormat.getInstance(Locale.getDefault());
        return numberFormat;
    }

    public static void logEvent(String name) {
        crashlytics.log(name);
    }

    public static void trackScreen(String screenname) {
        tracker.logAction(screenname);
    }

    public static void trackEvent(String category, String action) {
        tracker.logStringParam(category, action);
    }

    public static void trackEventWithParams(String category, HashMap<String, String> params) {
        tracker.logEventWithParams(category, params);
    }

    public static void recordException(Throwable ex) {
        crashlytics.recordException(ex);
    }

    public static void trackActivity(Activity activity, String title) {
        tracker.logScreen(activity, title);
    }

    /**
     * Premium status comes from whether the repository's container is ready, so this needs
     * onCreate to have built the repository.
     */
    public static boolean isPremium() {
        return repository.getContainer().isReady();
    }

    public static File getFilesDir2() {
        return filesDir;
    }

    public static TripManager getLocationManager() {
        return locationManager;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static BillingManager getBillingManager() {
        return billingManager;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Reads the app-wide default preferences, which are separate from the named file returned by
     * getPreferences.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    public static float[] getScreenSize() {
        return screenSize;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static String getString2(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    public static ViewModelFactory getRepository() {
        return repository;
    }

    public static boolean isBillingActive() {
        return billingManager.isAdFree();
    }

    /**
     * Only the URL's path is stored as a Crashlytics custom key; the host and query are dropped.
     */
    private static void logUserUrl(URL url) {
        FirebaseCrashlytics.getInstance().setCustomKey("Smartlook user URL", url.getPath());
    }

    private static void logSessionUrl(URL url) {
        FirebaseCrashlytics.getInstance().setCustomKey("Smartlook session URL", url.getPath());
    }

    private void installCrashHandler() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Ends the billing connection only when a client exists and is ready, so a never-connected
     * client is left untouched.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyListener() {
        com.android.billingclient.api.BillingClient billingClient = billingManager.getBillingClient();
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because getString2 on the next lines goes through getAppContext, which
        // reads instance.
        instance = this;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        preferences = getSharedPreferences(getString2(R.string.preference_file_key), Context.MODE_PRIVATE);
        filesDir = getFilesDir();
        externalFilesDir = getExternalFilesDir(null);
        cacheDir = getCacheDir();
        // If the package lookup fails, versionName stays null and versionCode stays 0.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Index 0 holds the height and index 1 the width, in pixels, as measured once at startup.
        screenSize = new float[2];
        screenSize[0] = getResources().getDisplayMetrics().heightPixels;
        screenSize[1] = getResources().getDisplayMetrics().widthPixels;
        // Billing is built before TripManager, which takes it, and the tracker is built before the
        // DetailsModule that receives it.
        billingManager = new BillingManager();
        locationManager = new TripManager(getAppContext(), preferences, billingManager);
        locationManager.loadInterstitial();
        tracker = new FirebaseEventLogger(this);
        crashlytics = FirebaseCrashlytics.getInstance();
        // Kept in a local so the one-time migrations at the end of onCreate can use the same
        // storage object.
        final TripFileStorage fileStorage = new TripFileStorage(getFilesDir(), cacheDir);
        repository = new ViewModelFactory(new DetailsModule(
                new TripStoreImpl(), new ApiConfig("LiveV5"),
                new DefaultImageLoader(cacheDir), fileStorage,
                new TimeProvider(), new LocalCache(),
                tracker, new SharedPrefsSettings()));

        dateTimeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT);
        numberFormat = NumberFormat.getInstance(Locale.getDefault());
        // Mapbox is initialized here with the token resource, before any activity can create a
        // map.
        Mapbox.getInstance(this, getString(R.string.mapbox_access_token));
        installCrashHandler();

        Smartlook.getInstance().getPreferences().setProjectKey(getString(R.string.smartlook_api_key));
        Smartlook.getInstance().start();
        Smartlook.getInstance().getSensitivity().setViewClassSensitivity(EditText.class, null);
        // The Smartlook user and session listeners forward their URLs into Crashlytics keys
        // through logUserUrl and logSessionUrl.
        Smartlook.getInstance().getUser().getListeners().add((User.Listener) PinYourTrip::logUserUrl);
        Smartlook.getInstance().getUser().getSession().getListeners().add((Session.Listener) PinYourTrip::logSessionUrl);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // discards all log output
            }
        });
        // A missing key reads as true, so this block runs on the first launch only and then stores
        // false.
        if (preferences.getBoolean("firstrun", true)) {
            firstRun = true;
            preferences.edit().putBoolean("firstrun", false).apply();

        }
        // Each migration flag follows the same once-only pattern. Places are cleared once and the
        // cache is cleaned once, and each flag is stored as false after its step runs.
        if (preferences.getBoolean("transformTrips138", true)) {
            fileStorage.clearPlaces();
            preferences.edit().putBoolean("transformTrips138", false).apply();
        }
        if (preferences.getBoolean("transformTrips140", true)) {
            fileStorage.cleanupCache();
            preferences.edit().putBoolean("transformTrips140", false).apply();
        }

    }

    /**
     * Runs when the first activity of the process starts: it logs the event and reconnects the
     * Firebase database.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startListener() {
        crashlytics.log("start_application");
        FirebaseDatabase.getInstance().goOnline();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeListener() {
        // Refreshes subscription state each time the app returns to the foreground.
        billingManager.querySubscriptions();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopListener() {
        crashlytics.log("stop_application");
        FirebaseDatabase.getInstance().goOffline();
    }
}
