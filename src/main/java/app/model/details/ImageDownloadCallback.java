/*
 * Forwards the result of a bitmap download to the BitmapCallback held by the
 * WikipediaImageCallback that started it, pairing a successful bitmap with that callback's
 * PinImage.
 */
package app.model.details;

import android.graphics.Bitmap;

import network.MetricImageRequest;

class ImageDownloadCallback implements MetricImageRequest.ImageListener {

    final WikipediaImageCallback wikipedia;

    @Override
    public void onError(String errorMsg) {
        wikipedia.callback.onError(errorMsg);
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        wikipedia.callback.onSuccess(bitmap, wikipedia.image);
    }

    ImageDownloadCallback(WikipediaImageCallback callback) {
        this.wikipedia = callback;
    }
}
