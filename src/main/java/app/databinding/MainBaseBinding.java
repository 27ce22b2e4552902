/*
 * Holds typed references to a main layout: a coordinator root, a fragment container, a bottom
 * navigation bar and an onboarding banner with its text, progress text, progress bar and chevron.
 * A subclass maps the views and passes them in. The constructor hands the inflated root and the
 * observed-field count to ViewDataBinding and stores each reference.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class MainBaseBinding extends ViewDataBinding{
    /**
     * This field holds the CoordinatorLayout passed as root1, which is separate from the View
     * given to ViewDataBinding. Inside the constructor the parameter root hides this field, so
     * this.root must be used to reach it.
     */
    @NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout root;
    @NonNull
    public final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation;
    @NonNull
    public final android.widget.FrameLayout fragmentContainer;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout onboardingBanner;
    @NonNull
    public final android.widget.ImageView onboardingBannerChevron;
    @NonNull
    public final com.google.android.material.progressindicator.LinearProgressIndicator onboardingBannerProgress;
    @NonNull
    public final android.widget.TextView onboardingBannerProgressText;
    @NonNull
    public final android.widget.TextView onboardingBannerText;

    /**
     * root1 is needed because root already names the View argument; mixing the two would store the
     * wrong object or pass the wrong root up. The two TextViews arrive as progress text first,
     * then banner text.
     */
    protected MainBaseBinding(
            @Nullable final Object bindingComponent,
            @NonNull final View root,
            final int localFieldCount,
            @NonNull final androidx.coordinatorlayout.widget.CoordinatorLayout root1,
            @NonNull final com.google.android.material.bottomnavigation.BottomNavigationView bottomNavigation,
            @NonNull final android.widget.FrameLayout fragmentContainer,
            @NonNull final androidx.constraintlayout.widget.ConstraintLayout onboardingBanner,
            @NonNull final android.widget.ImageView onboardingBannerChevron,
            @NonNull final com.google.android.material.progressindicator.LinearProgressIndicator onboardingBannerProgress,
            @NonNull final android.widget.TextView onboardingBannerProgressText,
            @NonNull final android.widget.TextView onboardingBannerText
    ) {
        // Receives the View parameter, not root1; the field is assigned only afterwards.
        super(bindingComponent, root, localFieldCount);
            this.root = root1;
            this.bottomNavigation = bottomNavigation;
            this.fragmentContainer = fragmentContainer;
            this.onboardingBanner = onboardingBanner;
            this.onboardingBannerChevron = onboardingBannerChevron;
            this.onboardingBannerProgress = onboardingBannerProgress;
            this.onboardingBannerProgressText = onboardingBannerProgressText;
            this.onboardingBannerText = onboardingBannerText;
    }
}
