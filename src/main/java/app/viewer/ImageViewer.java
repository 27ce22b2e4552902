/*
 * Lets callers configure and display a list of images through an ImageList and an
 * ImageViewerController. The Builder wraps the caller's list and loader callback in an ImageList
 * and applies the optional transformation, loading flag, placeholder and image view settings to
 * that same ImageList; build then creates a viewer whose controller works over it. show hands
 * control to the controller only when the list has items, and otherwise logs a warning and shows
 * nothing.
 */
package app.viewer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import transform.ImageTransformation;
import loader.ImageLoaderCallback;
import model.ImageList;
import controller.ImageViewerController;

public class ImageViewer<T> {

    private ImageList<T> images;
    private ImageViewerController<T> controller;
    private Context context;

    protected ImageViewer(Context context, ImageList<T> images) {
        this.context = context;
        this.images = images;
        controller = new ImageViewerController<>(context, images);
    }

    public void show(boolean immediately) {

        if (!images.getItems().isEmpty()) {
            controller.show(immediately);
        } else {
            Log.w(context.getString(StringIds.emptyListMessage),
                    "Images list cannot be empty! Viewer ignored.");
        }
    }

    public static class Builder<T> {

        private ImageList<T> images;
        private Context context;

        public Builder(@NonNull Context context,
                       @NonNull List<T> images,
                       @NonNull ImageLoaderCallback<T> imageLoader) {

            this.context = context;
            // The setters below change this ImageList, and the built viewer and its controller
            // share this same instance.
            this.images = new ImageList<>(images, imageLoader);
        }

        public ImageViewer<T> build() {
            return new ImageViewer<T>(context, images);
        }

        public ImageViewer<T> buildAndShow(boolean immediately) {

            ImageViewer<T> viewer = build();
            viewer.show(immediately);
            return viewer;
        }

        public ImageViewer<T> show() {
            // Shorthand for building and showing immediately.
            return buildAndShow(true);
        }

        public Builder<T> setTransformation(@NonNull ImageTransformation transformation) {

            images.setTransformation(transformation);
            return this;
        }

        public Builder<T> setLoadingEnabled(boolean state) {

            images.setLoadingEnabled(state);
            return this;
        }

        public Builder<T> setPlaceholderView(@Nullable View view) {

            images.setPlaceholderView(view);
            return this;
        }

        public Builder<T> setImageView(@NonNull ImageView view) {

            images.setImageView(view);
            return this;
        }
    }
}
