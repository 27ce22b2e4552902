// Stand-in for the stfalcon image viewer's ImageLoaderCallback, which app.viewer.ImageViewer (the project's
// copy of the viewer) calls; the library is not served. Written from its callers.
package loader;

import android.widget.ImageView;

/**
 * Loads one item of the image viewer (app.viewer) into the view that shows it.
 */
public interface ImageLoaderCallback<T> {
    void loadImage(ImageView imageView, T image);
}
