package com.welvono.pinyourtrip.application;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.welvono.pinyourtrip.R;

import logging.Logger;

import util.DimensionUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Activity class to handle some global behavior
 */
public abstract class BaseActivity extends AppCompatActivity {
    private TripManager viewModel;

    /**
     * Ad Listener to hide ads if not loaded
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            ((AdView) findViewById(R.id.ad_view_banner)).setVisibility(View.GONE);
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpened() {
        }
    };

    /**
     * Add an invisible focusable view at the start of the content. It is removed again as soon as the
     * first focusable view of the screen changes its focus
     *
     * @param activity Activity to add the view to
     * @return the view added at index 0, or null if the content has no child
     */
    public static View createFocusSink(Activity activity) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        View guide = content.getChildAt(0);
        if (guide == null) {
            return null;
        }

        View focusSink = new View(activity);
        View.OnFocusChangeListener clearOnNextFocus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setOnFocusChangeListener(null);
                content.removeView(focusSink);
            }
        };
        focusSink.setFocusable(true);
        focusSink.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        content.addView(focusSink, 0, params);

        if (guide instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) guide;
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View view = parent.getChildAt(i);
                if (view.isFocusable() || view.isFocusableInTouchMode()) {
                    view.setOnFocusChangeListener(clearOnNextFocus);
                    break;
                }
            }
        } else {
            if (guide.isFocusable() || guide.isFocusableInTouchMode()) {
                guide.setOnFocusChangeListener(clearOnNextFocus);
            }
        }
        return focusSink;
    }

    /**
     * Load BannerAd on current screen
     */
    public void loadBannerAd() {
        AdView mAdView =  findViewById(R.id.ad_view_banner);

        if (mAdView != null) {
            if (!PinYourTrip.isBillingActive()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(adListener);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set correct toolbar title and toolbar behaviour
     *
     * @param toolbar toolbar to setup
     * @param title   title to set
     */
    public void setupToolbar(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setContentInsetsAbsolute(0, 0);
            toolbar.setPadding(0, 0, 0, 0);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Set title of given toolbar
     * @param toolbar toolbar in use
     * @param title title to set
     */
    public void setToolbarTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
    }

    /**
     * Detect touch events outside an EditText (Keyboard typing) and clear the focus and hide keyboard if we click outside
     *
     * @param ev touchEvent
     * @return return value of super implementation
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    DimensionUtils.hideKeyboard(v);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get reference to viewModel
        viewModel = PinYourTrip.getLocationManager();

        //Sign into Firebase
        if(FirebaseAuth.getInstance().getCurrentUser() == null) {
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if(task.isSuccessful()){
                        Logger.debug("Signed in to FirebaseDB");
                    }else{
                        Logger.debug("Failed to Sign in to FirebaseDB");
                    }
                }
            });
        }
    }

    /**
     * Cleanup ad listener
     */
    @Override
    protected void onDestroy() {
        AdView mAdView = (AdView) findViewById(R.id.ad_view_banner);
        if(mAdView != null){
            mAdView.setAdListener(null);
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdView.destroy();
        }

        super.onDestroy();
    }

    /**
     * on Resume generate focus sink view
     */
    @Override
    protected void onResume() {
        super.onResume();
        createFocusSink(this);
    }

    /**
     * Detach the listener from the trip manager
     */
    public void release(){
        viewModel.detachListener();
    }

    /**
     * Register Listener on trip manager for this Activity
     * @param listener listener for {@link TripManager.AdFinishedListener}
     */
    public void registerListener(TripManager.AdFinishedListener listener){
        viewModel.attachListener(listener);
    }

    /**
     * Pass this activity to the trip manager
     */
    public void startBilling(){
        viewModel.showInterstitialIfDue(this);
    }
}
