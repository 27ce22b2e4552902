// Stand-in for the stfalcon image viewer's ImageTransformation, which app.viewer.ImageViewer (the project's
// copy of the viewer) calls; the library is not served. Written from its callers.
package transform;

/**
 * Called by the image viewer (app.viewer) when its full-screen view is dismissed.
 */
public interface ImageTransformation {
    void onDismiss();
}
