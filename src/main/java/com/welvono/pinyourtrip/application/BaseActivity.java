package com.welvono.pinyourtrip.application;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.welvono.pinyourtrip.R;

import logging.Logger;

import util.DimensionUtils;

import y2.f_2;
import y2.l_2;

/**
 * Activity class to handle some global behavior
 */
public abstract class BaseActivity extends e.b_2 {
    private TripManager viewModel;

    /**
     * Ad Listener to hide ads if not loaded
     */
    private y2.c_2 adListener = new y2.c_2() {
        @Override
        public void f() {
        }

        @Override
        public void g(l_2 error) {
            ((AdView) findViewById(R.id.ad_view_banner)).setVisibility(View.GONE);
        }

        @Override
        public void i() {
        }

        @Override
        public void j() {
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
            for (int i = 1, count = parent.getChildCount(); i < count; i++) {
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
                f_2 adRequest = new f_2.a_2().c();
                mAdView.b(adRequest);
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
            toolbar.H(0, 0);
            toolbar.setPadding(0, 0, 0, 0);
            P(toolbar);

            I().s(true);
        }
    }

    /**
     * Set title of given toolbar
     * @param toolbar toolbar in use
     * @param title title to set
     */
    public void setToolbarTitle(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        P(toolbar);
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
        if(FirebaseAuth.getInstance().d() == null) {
            FirebaseAuth.getInstance().g().c(this, new m4.f_2<Object>() {
                @Override
                public void a(m4.l_2<Object> task) {
                    if(task.q()){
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
            mAdView.a();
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
