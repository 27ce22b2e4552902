// Stand-in for the stfalcon image viewer's ImageList, which app.viewer.ImageViewer (the project's
// copy of the viewer) calls; the library is not served. Written from its callers.
package model;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import loader.ImageLoaderCallback;
import transform.ImageTransformation;

/**
 * The items of the image viewer (app.viewer) with its settings, shared by its builder and
 * controller.
 */
public class ImageList<T> {
    private final List<T> items;
    private final ImageLoaderCallback<T> imageLoader;
    private ImageTransformation transformation;
    private boolean loadingEnabled;
    private View placeholderView;
    private ImageView imageView;

    public ImageList(List<T> items, ImageLoaderCallback<T> imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
    }

    public List<T> getItems() {
        return items;
    }

    public ImageLoaderCallback<T> getImageLoader() {
        return imageLoader;
    }

    public ImageTransformation getTransformation() {
        return transformation;
    }

    public void setTransformation(ImageTransformation transformation) {
        this.transformation = transformation;
    }

    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public View getPlaceholderView() {
        return placeholderView;
    }

    public void setPlaceholderView(View placeholderView) {
        this.placeholderView = placeholderView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
