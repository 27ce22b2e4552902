/*
 * Finds an image for a Pin and turns it into a PinImage with size data from the bitmap,
 * attribution and a source link. Each lookup checks, in order, the image already held in the
 * TripStore for the pin, then the TripStorage cache keyed by Wikidata id and country, and only
 * then the web. Web lookups chain Wikivoyage, Wikipedia and Wikidata API requests, falling back to
 * Wikidata when a page or banner is missing, and end in fetchWikipediaImage, whose callback
 * downloads the bitmap. createImageCallback routes successful downloads into saveImage, which
 * records the image in both stores before reporting it. The public methods wrap this in
 * Observables that emit one State, subscribed on the scheduler's io thread.
 */
package app.model.details;

import android.graphics.Bitmap;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.data.models.State;

import app.storage.TripStorage;
import app.trip.store.TripStore;
import scheduling.Scheduler;
import network.ImageLoader;
import network.ParsedRequest;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import util.StringUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinImageLoader {

    /**
     * Package-visible so that WikipediaImageCallback can start the bitmap download through it.
     */
    ImageLoader network;
    private TripStorage cache;
    private Scheduler scheduler;
    private TripStore pinStore;

    public PinImageLoader(TripStore pinStore, ImageLoader loader,
                          Scheduler scheduler,
                          TripStorage cache) {
        this.network = loader;
        this.scheduler = scheduler;
        this.cache = cache;
        this.pinStore = pinStore;
    }

    /**
     * The requested image width depends on the source:
     * 1575    for page banners (Wikivoyage banner or Wikidata P948)
     * 700     for other Wikidata images (P18)
     * 500     for Wikipedia thumbnails
     */

    private void fetchWikipediaImage(String name, final PinImage image, int size,
                                     final BitmapCallback callback) {

        // Asks for the file's imageinfo with a thumbnail scaled to the given width, plus extended
        // metadata; WikipediaImageCallback reads the thumbnail URL and the attribution from this
        // response.
        String url = "https://en.wikipedia.org/w/api.php?action=query&prop=imageinfo" +
                "&titles=File:" + StringUtils.encode(name) +
                "&iiprop=url|extmetadata" +
                "&iiurlwidth=" + size +
                "&format=json";

        ParsedRequest.Builder<JSONObject> req =
                new ParsedRequest.Builder<>(
                        url,
                        "wikipediaDownloadImage",
                        JSONObject.class,
                        new WikipediaImageCallback(this, image, callback));

        // Every request in this class is submitted with caching disabled; images are kept through
        // TripStorage instead.
        network.submit(req.disableCache());
    }

    /**
     * Used by observeImage. On a miss in both the store and the cache, the web chain starts at the
     * Wikivoyage banner rather than the Wikipedia thumbnail.
     */
    private void resolveImage(Pin pin, String country, ImageCallback callback) {

        if (pin.wikidata.equals("Q0")) {
            //Pin has no Wikidata entry, so there is no image to look for.
            callback.onEmpty(pin.wikidata);
            return;
        }

        PinImage saved = findSavedImage(pin);

        if (saved != null) {
            //Image is already assigned to Pin, we can directly return it.
            callback.onResult(saved);
            return;
        }

        PinImage cached = loadCachedImage(pin, country);

        if (cached != null) {
            //Image is saved in cache. Return it and assign to the Pin.
            callback.onResult(cached);
            return;
        }

        //Image is not found, start process of downloading it from the web.
        fetchWikivoyageBanner(pin.wikidata, pin.sitelink, createImageCallback(pin, country, callback));
    }

    /**
     * Returns null when the cache has no file for this pin and country, or when opening the stream
     * throws. On success, the image gets the pin's Wikidata id and is put into the pin store, so
     * later findSavedImage calls find it.
     */
    private PinImage loadCachedImage(Pin pin, String country) {

        //Try to open the file saved in cache
        File file = cache.getImageFile(pin.wikidata, country);
        PinImage image = null;

        //Load the image from the cache and store it for the pin
        if (file != null) {
            try {
                image = cache.openStream(pin.wikidata, country);
                image.wikidataId = pin.wikidata;
                pinStore.putPlaceDetails(image);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Final step of each successful download: it derives the aspect ratio and orientation from the
     * bitmap, then stores the image in the pin store and the disk cache before reporting it, so
     * the next lookup stops at findSavedImage.
     */
    private void saveImage(Bitmap bitmap, PinImage image, String wikidataId, String country,
                           ImageCallback callback) {
        image.updateFromBitmap(bitmap);
        image.wikidataId = wikidataId;
        pinStore.putPlaceDetails(image);
        cache.saveBitmap(wikidataId, country, bitmap, image);
        callback.onResult(image);
    }

    /**
     * Reads the entity's claims and prefers P948 at width 1575 over P18 at width 700, using only
     * the first claim of the chosen property. With neither property present, or with malformed
     * JSON, it reports empty.
     */
    private void fetchWikidataImage(String query, final BitmapCallback callback) {

        String url = "https://www.wikidata.org/w/api.php?action=wbgetentities"
                + "&ids=" + query + "&format=json";

        ParsedRequest.Builder<JSONObject> req =
                new ParsedRequest.Builder<>(
                        url,
                        "wikidataGetImage",
                        JSONObject.class,
                        new ParsedRequest.Callback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    JSONObject entity = result.getJSONObject("entities");
                                    // Takes the first entity key, since the request names a single
                                    // id.
                                    entity = entity.getJSONObject(entity.keys().next());
                                    JSONObject claims = entity.getJSONObject("claims");
                                    JSONArray p948 = claims.optJSONArray("P948");
                                    JSONArray p18 = claims.optJSONArray("P18");

                                    if (p948 == null) {

                                        if (p18 == null) {
                                            callback.onEmpty();
                                        } else {
                                            JSONObject item = p18.getJSONObject(0);
                                            JSONObject dataCarrier = item.getJSONObject("mainsnak");
                                            JSONObject value = dataCarrier.getJSONObject("datavalue");
                                            // This PinImage gets no sourceUrl, unlike the ones
                                            // built on the Wikipedia and Wikivoyage paths.
                                            fetchWikipediaImage(value.getString("value"), new PinImage(), 700, callback);
                                        }

                                    } else {
                                        JSONObject item = p948.getJSONObject(0);
                                        JSONObject dataCarrier = item.getJSONObject("mainsnak");
                                        JSONObject value = dataCarrier.getJSONObject("datavalue");
                                        fetchWikipediaImage(value.getString("value"), new PinImage(), 1575, callback);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onEmpty();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                callback.onError(error);
                            }
                        });

        network.submit(req.disableCache());
    }

    /**
     * Asks Wikipedia for the lead image name of the page with this title. An empty title skips
     * straight to Wikidata, and a response without a pageimage throws JSONException, which also
     * falls back to Wikidata instead of reporting empty.
     */
    private void fetchWikipediaThumbnail(String query, final String wikidata,
                                         final BitmapCallback callback) {

        if (query.isEmpty()) {
            //Sitelink is empty, fall back to Wikidata
            fetchWikidataImage(wikidata, callback);
            return;
        }

        //Get pageimage name
        String url = "https://en.wikipedia.org/w/api.php?action=query"
                + "&titles=" + StringUtils.encode(query)
                + "&prop=pageimages"
                + "&format=json"
                + "&pithumbsize=500";

        ParsedRequest.Builder<JSONObject> req =
                new ParsedRequest.Builder<>(
                        url,
                        "wikipediaGetThumbnail",
                        JSONObject.class,
                        new ParsedRequest.Callback<JSONObject>() {

                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    result = result.getJSONObject("query").getJSONObject("pages");
                                    // Takes the first entry of the pages object.
                                    result = result.getJSONObject(result.keys().next());
                                    String name = result.getString("pageimage");

                                    PinImage image = new PinImage();
                                    image.sourceUrl = "https://en.wikipedia.org/wiki/File:"
                                            + StringUtils.encode(name);
                                    fetchWikipediaImage(name, image, 500, callback);

                                } catch (JSONException e) {
                                    fetchWikidataImage(wikidata, callback);
                                }
                            }

                            @Override
                            public void onError(String error) {
                                callback.onError(error);
                            }
                        });

        network.submit(req.disableCache());
    }

    /**
     * Reads the Wikivoyage page's banner file name and horizontal focus. A response without a
     * query object, or a generic default banner, sends the lookup to Wikidata. A missing page,
     * pageprops or banner field throws JSONException and ends in onEmpty without the Wikidata
     * fallback.
     */
    private void fetchWikivoyageBanner(final String wikidataId, final String sitelink,
                                       final BitmapCallback callback) {

        // redirects=true lets a sitelink that names a redirect resolve to its target page.
        String url = "https://en.wikivoyage.org/w/api.php"
                + "?action=query&prop=pageprops&format=json&redirects=true&titles="
                + StringUtils.encode(sitelink);

        ParsedRequest.Builder<JSONObject> req =
                new ParsedRequest.Builder<>(
                        url,
                        "wikivoyageGetPageBanner",
                        JSONObject.class,
                        new ParsedRequest.Callback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    JSONObject query = result.optJSONObject("query");

                                    if (query == null) {
                                        //If there isn't a connected Wikivoyage page,
                                        //fall back to Wikidata.
                                        fetchWikidataImage(wikidataId, callback);

                                    } else {
                                        //Get page banner name
                                        query = query.getJSONObject("pages");
                                        query = query.getJSONObject(query.keys().next());
                                        query = query.getJSONObject("pageprops");

                                        PinImage image = new PinImage();
                                        String name = query.getString("wpb_banner");

                                        if (name.equals("Pagebanner default.jpg") |
                                                name.endsWith("default banner.jpg")) {
                                            fetchWikidataImage(wikidataId, callback);
                                            return;
                                        }

                                        image.sourceUrl =
                                                "https://en.wikipedia.org/wiki/File:"
                                                        + StringUtils.encode(name);
                                        // A missing focus value also throws JSONException, so the
                                        // banner is dropped and onEmpty is reported.
                                        image.setAlignmentFromFocus(query.getDouble("wpb_banner_focus_x"));
                                        fetchWikipediaImage(name, image, 1575, callback);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    callback.onEmpty();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                callback.onError(error);
                            }
                        });

        network.submit(req.disableCache());
    }

    /**
     * Follows the same store, then cache, then web order as resolveImage, but the web chain starts
     * at the Wikipedia thumbnail and downloaded images have their aspect ratio clamped to 1.5
     * before they are emitted. Pins whose Wikidata id is Q0 get an immediate State built with code
     * 3, without any lookup.
     */
    public Observable<State<PinImage>> fetchPinImage(final Pin pin) {

        if (pin.wikidata.equals("Q0")) {

            return Observable.just(new State<PinImage>(3));
        }

        return Observable.create(new ObservableOnSubscribe<State<PinImage>>() {
            @Override
            public void subscribe(ObservableEmitter<State<PinImage>> emitter) {

                // One State per subscription, filled once and emitted as the only item before
                // completion.
                final State<PinImage> state = new State<>();
                PinImage saved = findSavedImage(pin);

                if (saved != null) {

                    state.setResult(saved);
                    emitter.onNext(state);
                    emitter.onComplete();

                } else {

                    // The country is read from the trip header at subscription time and selects
                    // the cache entry to check.
                    String country = pinStore.getTripHeader().countryCode;
                    PinImage cached = loadCachedImage(pin, country);

                    if (cached != null) {

                        state.setResult(cached);
                        emitter.onNext(state);
                        emitter.onComplete();

                    } else {

                        fetchWikipediaThumbnail(
                                pin.sitelink,
                                pin.wikidata,
                                createImageCallback(pin, pinStore.getTripHeader().countryCode,
                                        new ImageCallback() {
                                            @Override
                                            public void onEmpty(String wikidata) {
                                                state.setEmpty();
                                                emitter.onNext(state);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onResult(PinImage image) {
                                                // Only downloaded images are clamped; stored and
                                                // cached images are emitted as they are.
                                                image.clampAspectRatio();
                                                state.setResult(image);
                                                emitter.onNext(state);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onError(String wikidata, String msg) {
                                                // An error ends the stream through onError, and no
                                                // State is emitted.
                                                emitter.onError(new Throwable(msg));
                                            }
                                        }));
                    }
                }
            }
        }).subscribeOn(scheduler.io());
    }

    /**
     * Runs resolveImage for the given country on subscription and emits its single outcome as a
     * State. Unlike fetchPinImage, it does not clamp the aspect ratio, and Q0 pins arrive through
     * onEmpty rather than as State code 3.
     */
    public Observable<State<PinImage>> observeImage(final Pin pin, final String country) {

        return Observable.create(new ObservableOnSubscribe<State<PinImage>>() {
            @Override
            public void subscribe(ObservableEmitter<State<PinImage>> emitter) {

                final State<PinImage> state = new State<>();

                resolveImage(pin, country, new PinImageLoader.ImageCallback() {
                    @Override
                    public void onEmpty(String wikidata) {
                        state.setEmpty();
                        emitter.onNext(state);
                        emitter.onComplete();
                    }

                    @Override
                    public void onResult(PinImage image) {
                        state.setResult(image);
                        emitter.onNext(state);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String wikidata, String msg) {
                        emitter.onError(new Throwable(msg));
                    }
                });
            }
        }).subscribeOn(scheduler.io());
    }

    /**
     * Adapts the bitmap-level callback to ImageCallback. It captures the pin and country so that
     * successes are saved under the pin's Wikidata id, and errors and empty results carry that id.
     */
    private BitmapCallback createImageCallback(
            final Pin pin, final String country, final ImageCallback callback) {

        return new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, PinImage image) {
                saveImage(bitmap, image, pin.wikidata, country, callback);
            }

            @Override
            public void onError(String msg) {
                callback.onError(pin.wikidata, msg);
            }

            @Override
            public void onEmpty() {
                callback.onEmpty(pin.wikidata);
            }
        };
    }

    /**
     * Callers treat a null result as not stored and move on to the cache.
     */
    private PinImage findSavedImage(final Pin pin) {

        return pinStore.getPlaceDetails(pin.wikidata);
    }

    /**
     * Reads the country from the current trip header on each call.
     */
    public Observable<State<PinImage>> observePinImage(Pin pin) {
        return observeImage(pin, pinStore.getTripHeader().countryCode);
    }

    /**
     * Pin-level outcome: a finished PinImage, nothing found, or an error message, with the last
     * two tagged by the pin's Wikidata id.
     */
    public interface ImageCallback {

        void onEmpty(String wikidata);

        void onResult(PinImage image);

        void onError(String wikidata, String msg);
    }

    /**
     * Outcome of the web chain before saving: a downloaded bitmap with its partly filled PinImage,
     * an error, or nothing found.
     */
    interface BitmapCallback {

        void onSuccess(Bitmap bitmap, PinImage image);

        void onError(String msg);

        void onEmpty();
    }
}
