// Stand-in for the stfalcon image viewer's ImageViewerController, which app.viewer.ImageViewer (the project's
// copy of the viewer) calls; the library is not served. Written from its callers.
package controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import model.ImageList;

/**
 * Shows the first item of an ImageList full screen in a dialog: a progress bar while loading is
 * enabled, the image over it, and the placeholder view (e.g. an attribution) at the bottom. Back
 * closes it.
 */
public class ImageViewerController<T> {
    private final Context context;
    private final ImageList<T> images;

    public ImageViewerController(Context context, ImageList<T> images) {
        this.context = context;
        this.images = images;
    }

    public void show(boolean immediately) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.BLACK);
        if (images.isLoadingEnabled()) {
            frame.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The source view's picture stands in until the loader has loaded the item.
        if (images.getImageView() != null) {
            image.setImageDrawable(images.getImageView().getDrawable());
        }
        frame.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        images.getImageLoader().loadImage(image, images.getItems().get(0));
        if (images.getPlaceholderView() != null) {
            frame.addView(images.getPlaceholderView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        dialog.setContentView(frame);
        if (immediately && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }
        if (images.getTransformation() != null) {
            dialog.setOnDismissListener(d -> images.getTransformation().onDismiss());
        }
        dialog.show();
    }
}
