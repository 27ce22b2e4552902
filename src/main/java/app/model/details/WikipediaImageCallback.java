/*
 * Parses a Wikipedia imageinfo response, builds the PinImage's attribution from the artist and
 * license metadata, then downloads the thumbnail URL through the loader's ImageLoader, with
 * ImageDownloadCallback passing the bitmap on. Parse failures report empty, and request errors are
 * passed through.
 */
package app.model.details;

import org.json.JSONException;
import org.json.JSONObject;

import network.ParsedRequest;

class WikipediaImageCallback implements ParsedRequest.Callback<JSONObject> {

    final PinImageLoader loader;
    final PinImage image;
    final PinImageLoader.BitmapCallback callback;

    @Override
    public void onSuccess(JSONObject result) {
        try {
            result = result.getJSONObject("query").getJSONObject("pages");
            // Uses the first page and its first imageinfo entry, since the request names a single
            // file title.
            result = result.getJSONObject(result.keys().next())
                    .getJSONArray("imageinfo").getJSONObject(0);

            String url = result.getString("thumburl");
            JSONObject extmetadata = result.getJSONObject("extmetadata");

            JSONObject artistObject = extmetadata.optJSONObject("Artist");
            // Missing Artist or LicenseShortName entries become empty strings rather than failing
            // the parse.
            String artist = artistObject != null ? artistObject.getString("value") : "";

            JSONObject licenseObject = extmetadata.optJSONObject("LicenseShortName");
            String license = licenseObject != null ? licenseObject.getString("value") : "";

            String attribution = "Photo: " + artist + " / " + license;
            image.attribution = attribution.replaceAll("<ul>|<li>|(\\n)", "");
            loader.network.loadImage(url, new ImageDownloadCallback(this));

        } catch (JSONException e) {
            callback.onEmpty();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        callback.onError(error);
    }

    WikipediaImageCallback(PinImageLoader loader, PinImage image,
                           PinImageLoader.BitmapCallback callback) {
        this.loader = loader;
        this.image = image;
        this.callback = callback;
    }
}
