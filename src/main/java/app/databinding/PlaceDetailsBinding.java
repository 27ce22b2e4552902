/*
 * Holds typed references to the place details screen: a nested scroll view and content container,
 * intro text, a day-trip carousel and its header, two progress bars, two link buttons with a links
 * heading, a guideline, and two nested bindings for an embedded map and a city item. A subclass
 * resolves each of these from the inflated layout and passes it to the constructor, which stores
 * them as public final fields for callers.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.welvono.pinyourtrip.view.ui.ExpandableTextView;
import com.welvono.pinyourtrip.view.ui.RecyclerViewCarousel;

public abstract class PlaceDetailsBinding extends ViewDataBinding {

    public final ConstraintLayout container;

    public final TextView dayTripHeader;

    public final RecyclerViewCarousel dayTripRecommendation;

    public final ContentLoadingProgressBar guideProgress;

    public final Guideline guideline;

    public final ExpandableTextView introText;

    /**
     * This is a child binding, not a view, so the city item's own views are reached through it.
     */
    public final FragmentExplorePinBinding placesItemCityBinding;

    public final TextView isPartOfHeadline;

    public final MaterialButton linkWikipedia;

    public final ContentLoadingProgressBar linkWikipediaProgress;

    public final MaterialButton linkWikivoyage;

    public final TextView links;

    /**
     * This is also a child binding rather than a view, and it covers the embedded map layout.
     */
    public final MapBinding layoutMapEmbeddedBinding;

    public final NestedScrollView scrollView;

    /**
     * The parameter order differs from the field order, and scrollView comes last even though it
     * is slot 0 in the implementation.
     */
    protected PlaceDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout container, TextView dayTripHeader,
        RecyclerViewCarousel dayTripRecommendation, ContentLoadingProgressBar guideProgress,
        Guideline guideline, ExpandableTextView introText,
        FragmentExplorePinBinding placesItemCityBinding, TextView isPartOfHeadline,
        MaterialButton linkWikipedia, ContentLoadingProgressBar linkWikipediaProgress,
        MaterialButton linkWikivoyage, TextView links, MapBinding layoutMapEmbeddedBinding,
        NestedScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.dayTripHeader = dayTripHeader;
        this.dayTripRecommendation = dayTripRecommendation;
        this.guideProgress = guideProgress;
        this.guideline = guideline;
        this.introText = introText;
        this.placesItemCityBinding = placesItemCityBinding;
        this.isPartOfHeadline = isPartOfHeadline;
        this.linkWikipedia = linkWikipedia;
        this.linkWikipediaProgress = linkWikipediaProgress;
        this.linkWikivoyage = linkWikivoyage;
        this.links = links;
        this.layoutMapEmbeddedBinding = layoutMapEmbeddedBinding;
        this.scrollView = scrollView;
    }
}
