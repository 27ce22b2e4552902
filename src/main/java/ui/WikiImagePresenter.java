/*
 * Drives a header that shows a pin's wiki image, chosen by the integer state of a State object: it
 * hides or shows the caption, the blurred backdrop and the icon, tints the toolbar, and falls back
 * to a drawable chosen by place type. Tapping the icon or toolbar opens a full-size viewer with an
 * attribution overlay and a source link. Whether that viewer is open is kept in imageShown, saved
 * to and restored from a Bundle, so a rebind after recreation reopens it. The fragment is held
 * weakly and each use checks that it still exists.
 */
package ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.squareup.picasso.Picasso;
import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;

import app.base.ToolbarFragment;
import app.databinding.OverlayBinding;
import app.databinding.WikiImageBinding2;
import app.model.details.PinImage;
import imaging.AttractionTypes;
import transform.BlurTransform;
import util.DimensionUtils;
import app.viewer.ImageViewer;

/**
 * Binds a wiki image header to its loading state and opens the full-size image viewer.
 */
public class WikiImagePresenter {

    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Weak so the presenter does not keep the fragment reachable; each use calls get() and does
     * nothing when it returns null.
     */
    private WeakReference<ToolbarFragment> viewRef;
    private boolean useAlternateLayout;
    /**
     * True from the moment the viewer is shown until the callback given to setTransformation
     * clears it.
     */
    private boolean imageShown;
    /**
     * Last color applied by setToolbarStyle and reused by reapplyToolbar; it stays 0 until a color
     * is applied.
     */
    private int toolbarColor;

    /**
     * Called after states 2, 3 and 4 are bound, never after state 1.
     */
    private CompletionCallback listener;

    /**
     * Hides the spacer not used by the current layout mode and returns the other one, whose
     * visibility the caller then sets; in the default mode that is bottomSpacer.
     */
    private View pickContentView(WikiImageBinding2 binding) {
        View contentView;
        if (useAlternateLayout) {
            binding.bottomSpacer.setVisibility(View.GONE);
            contentView = binding.topSpacer;
        } else {
            binding.topSpacer.setVisibility(View.GONE);
            contentView = binding.bottomSpacer;
        }
        return contentView;
    }

    /**
     * placeType must be non-null, because switching on a null enum throws. The toolbar is tinted
     * white and decor made visible before the drawable loads.
     */
    private void applyPlaceholder(Pin.PLACE_TYPE placeType, ImageView target, View decor, Toolbar toolbar) {
        int defaultImage;
        DimensionUtils.dpToPx(32.0F);

        setToolbarStyle(toolbar, Color.WHITE);

        decor.setVisibility(View.VISIBLE);

        switch(placeType) {
            case EAT:
                defaultImage = R.drawable.placeholder_eat;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            case DRINK:
                defaultImage = R.drawable.placeholder_drink;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            case SLEEP:
                defaultImage = R.drawable.placeholder_hotel;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            case BUY:
                defaultImage = R.drawable.placeholder_buy;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            case CITY:
                defaultImage = R.drawable.placeholder_city;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            // REGION and NP share one drawable; every type not listed falls to the default one.
            case REGION:
            case NP:
                defaultImage = R.drawable.placeholder_np;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
            default:
                defaultImage = R.drawable.placeholder_poi;
                Picasso.get().load(defaultImage)
                        .transform(new AttractionTypes(
                        target, AttractionTypes.AttractionCategory.CENTER, AttractionTypes.VerticalAlignment.CENTER)).into(target);
                break;
        }
    }


    private View.OnClickListener imageClickHandler(final PinImage image) {
        return f -> onImageClicked(image, f);
    }

    private View.OnClickListener linkClickHandler(final String link) {
        return f -> onLinkClicked(link, f);
    }

    /**
     * Toolbar clicks come from a non-ImageView source and pass null; icon clicks pass the tapped
     * ImageView to the viewer.
     */
    private void onImageClicked(PinImage image, View source) {
        if (source instanceof ImageView) {
            showWikiImage(image, (ImageView) source);
        } else {
            showWikiImage(image, null);
        }
    }

    private void onLinkClicked(String link, View source) {
        openLink(link);
    }

    /**
     * Static loader handed to ImageViewer; Picasso fetches the file and sets it on the target.
     */
    private static void loadImageInto(ImageView target, File image) {
        Picasso.get().load(image).into(target);
    }

    private void openLink(String link) {
        if (viewRef.get() != null) {
            DimensionUtils.openUrl(viewRef.get(), link);
        }
    }

    /**
     * The stored color only changes when the fragment is still present, so reapplyToolbar replays
     * the last tint that was actually applied.
     */
    private void setToolbarStyle(Toolbar toolbar, int color) {
        if (viewRef.get() != null) {
            toolbarColor = color;
            viewRef.get().tintToolbar(toolbar, color);
        }
    }

    /**
     * The overlay shows the attribution parsed as HTML and a button that opens sourceUrl.
     * imageShown is set only after show() is reached, and only while the fragment still exists.
     */
    private void showWikiImage(PinImage image, ImageView source) {
        if (viewRef.get() != null) {
            OverlayBinding overlayBinding =
                    DataBindingUtil.inflate(LayoutInflater.from(viewRef.get().requireContext()), R.layout.wiki_image_overlay, null, false);
            overlayBinding.overlayText.setText(Html.fromHtml(image.attribution));
            overlayBinding.overlayLinkButton.setOnClickListener(linkClickHandler(image.sourceUrl));

            new ImageViewer.Builder<>(viewRef.get().requireContext(), Collections.singletonList(image.file), WikiImagePresenter::loadImageInto)
                    .setImageView(source)
                    .setPlaceholderView(overlayBinding.getRoot())
                    .setLoadingEnabled(true)
                    .setTransformation(this::clearImageShown)
                    .show();
            imageShown = true;
        }
    }


    /**
     * With no saved state imageShown starts false; otherwise it is read from the key that
     * saveState writes.
     */
    public WikiImagePresenter(ToolbarFragment view, Bundle savedInstanceState) {
        viewRef = new WeakReference<>(view);
        if (savedInstanceState != null) {
            this.imageShown = savedInstanceState.getBoolean("IsImageShown");
        }
    }

    public WikiImagePresenter(ToolbarFragment view, CompletionCallback listener, Bundle savedInstanceState) {
        this(view, savedInstanceState);
        this.listener = listener;
    }

    private void clearImageShown() {
        imageShown = false;
    }

    /**
     * Passes a null toolbar, so no toolbar click handler is set and the tinting step receives
     * null.
     */
    public void bind(WikiImageBinding2 binding, State<PinImage> state, Pin.PLACE_TYPE placeType, View.OnClickListener listener) {
        bindState(binding, null, state, placeType, listener);
    }

    public void bindState(WikiImageBinding2 binding, Toolbar toolbar, State<PinImage> state, Pin.PLACE_TYPE placeType, View.OnClickListener listener) {
        // Only states 1 to 4 are handled; any other value leaves the views as they are and fires
        // no callback.
        switch (state.getState()) {
            // State 1 shows the caption, clears the icon and its click handler, and hides both the
            // image and the content spacer.
            case 1:
                setToolbarStyle(toolbar, Color.BLACK);

                binding.caption.setVisibility(View.VISIBLE);
                binding.icon.setImageDrawable(null);
                binding.icon.setOnClickListener(null);
                binding.image.setVisibility(View.GONE);

                pickContentView(binding).setVisibility(View.GONE);

                break;
            case 2:
                PinImage image = state.getResult();
                setToolbarStyle(toolbar, Color.WHITE);

                binding.caption.setVisibility(View.GONE);

                pickContentView(binding).setVisibility(View.VISIBLE);
                // A portrait image is drawn twice: blurred and center-cropped into the background
                // image, and unblurred into the icon. Otherwise the background is hidden and the
                // icon is loaded with a top-aligned AttractionTypes transform using the image's
                // own alignment.
                if (image.portrait) {
                    binding.image.setVisibility(View.VISIBLE);

                    Picasso.get().load(image.file)
                            .transform(new BlurTransform(PinYourTrip.getAppContext(), 50, 2))
                            .fit()
                            .centerCrop()
                            .into(binding.image);
                    Picasso.get().load(image.file).into(binding.icon);
                } else {
                    binding.image.setVisibility(View.GONE);
                    Picasso.get().load(image.file)
                            .transform(new AttractionTypes(
                            binding.icon, image.alignment, AttractionTypes.VerticalAlignment.TOP)).into(binding.icon);
                }

                Toolbar target = toolbar;
                if (target != null) {
                    target.setOnClickListener(imageClickHandler(image));
                }
                binding.icon.setOnClickListener(imageClickHandler(image));

                // Reopens the viewer when the restored flag says it was open before recreation,
                // this time with no source view.
                if (imageShown) {
                    showWikiImage(image, null);
                }

                if (this.listener != null) {
                    this.listener.onComplete();
                }
                break;
            // State 3 uses the place-type drawable with no caption; state 4 does the same but
            // shows the error message in white in the caption.
            case 3:
                applyPlaceholder(placeType, binding.icon, pickContentView(binding), toolbar);

                binding.caption.setVisibility(View.GONE);
                binding.icon.setOnClickListener(null);
                binding.image.setVisibility(View.GONE);

                if (this.listener != null) {
                    this.listener.onComplete();
                }
                break;
            case 4:
                applyPlaceholder(placeType, binding.icon, pickContentView(binding), toolbar);

                binding.caption.setVisibility(View.VISIBLE);
                binding.caption.setTextColor(Color.WHITE);
                binding.caption.setText(state.getErrorMessage());
                binding.icon.setOnClickListener(null);
                binding.image.setVisibility(View.GONE);

                if (this.listener != null) {
                    this.listener.onComplete();
                }
                break;
        }
    }

    /**
     * Must be called when the fragment saves its state for the constructor to restore the viewer
     * flag.
     */
    public void saveState(Bundle dstState) {
        dstState.putBoolean("IsImageShown", imageShown);
    }

    /**
     * Has no effect on views already bound; it applies from the next bindState, and nothing turns
     * it back off.
     */
    public void useAlternateLayoutMode() {
        useAlternateLayout = true;
    }

    public void reapplyToolbar(Toolbar toolbar) {
        setToolbarStyle(toolbar, toolbarColor);
    }
}
