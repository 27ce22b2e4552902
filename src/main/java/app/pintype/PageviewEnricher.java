/*
 * Looks up monthly Wikimedia pageview totals for pins and writes each total into the pin's count.
 * The public methods set the target wiki in the shared wikiDomain field and copy the pins into a
 * List<Pin>. They then hand that list to enrichAllWithPageviews, which builds one single-value
 * observable per pin and zips the results back into a list in input order. Each per-pin observable
 * submits one REST request through the ImageLoader. It emits the same pin instance whether or not
 * the lookup succeeds, which is why the final casts back to the caller's pin type hold.
 */
package app.pintype;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import network.ImageLoader;
import network.ParsedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import util.StringUtils;

import io.reactivex.rxjava3.functions.Function;

public class PageviewEnricher {
    /**
     * Client that sends the pageview requests; it is supplied by the caller.
     */
    private ImageLoader requestClient;
    /**
     * Wiki project name placed in the request path, such as "en.wikipedia". The public methods set
     * it before enrichAllWithPageviews reads it while building its observables.
     */
    private String wikiDomain;

    public PageviewEnricher(ImageLoader requestClient) {
        this.requestClient = requestClient;
    }

    /**
     * Replace the count of a given place with the sum of its monthly page views on the given
     * Wikimedia site over the last three years
     * 
     * @param place
     * @param site
     */
    private Observable<Pin> enrichWithPageviews(Pin place, String site) {   
      // Handle places with no wikidata or sitelink
      if (place.sitelink.isEmpty() | place.wikidata.isEmpty() |place.wikidata.equals("Q0") )return Observable.just(place);
        // Cold observable: the request is only sent on subscription. Each callback path below
        // emits the pin once and completes, so the zip in enrichAllWithPageviews gets exactly one
        // value per pin.
        return Observable.create(new ObservableOnSubscribe<Pin>() {
            @Override
            public void subscribe(ObservableEmitter<Pin> emitter) {
                DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMdd");
                // Both ends of the range are eight-digit dates with "00" appended. The start lies
                // three years and one month before today, so the monthly series covers about 37
                // months.
                String today = LocalDate.now().format(df) + "00";
                String then = LocalDate.now().minusYears(3).minusMonths(1).format(df) + "00";
                StringBuilder sb = new StringBuilder();
                sb.append("https://wikimedia.org/api/rest_v1/metrics/pageviews/per-article/");
                sb.append(site);
                sb.append("/all-access/user/");
                // The sitelink title goes through StringUtils.encodePathSegment before it is
                // placed in the URL path.
                sb.append(StringUtils.encodePathSegment(place.sitelink));
                sb.append("/monthly/");
                sb.append(then);
                sb.append("/");
                sb.append(today);
                // Caching and metrics are disabled for this request.
                requestClient.submit(
                        new ParsedRequest.Builder(sb.toString(), "wikimediaEnrichPageviews",
                                JSONObject.class, new ParsedRequest.Callback<JSONObject>() {
                                            @Override
                                            public void onError(String message) {
                                                // A failed request is not treated as a stream error.
                                                // The pin passes on with its previous count, so one
                                                // bad lookup does not fail the whole zipped list.
                                                emitter.onNext(place);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onSuccess(JSONObject json) {
                                                try {
                                                    JSONArray items = json.getJSONArray("items");
                                                    int total = 0;
                                                    // Sums the views field of every monthly item. For
                                                    // example, items with 120, 80 and 0 views give a
                                                    // count of 200; an empty items array gives 0.
                                                    for (int i = 0; i < items.length(); i++) {
                                                        JSONObject object = items.getJSONObject(i);
                                                        total += object.getInt("views");
                                                    }

                                                    // count is written only after the whole loop
                                                    // finishes, so a JSONException partway through
                                                    // leaves the old count in place.
                                                    place.count = total;
                                                    emitter.onNext(place);
                                                    emitter.onComplete();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    emitter.onNext(place);
                                                    emitter.onComplete();
                                                }

                                            }

                                        }).disableCache().disableMetrics());

            }
        });
    }

    /**
     * Asynchronously query wikimedia to enrich all given pins with pageview data
     * 
     * @param pins
     */
    private Observable<List<Pin>> enrichAllWithPageviews(final List<Pin> pins) {
        List<Observable<Pin>> obs = new ArrayList<>();
        // Observable.zip over an empty source list completes without emitting. An empty input
        // therefore returns a one-element stream holding an empty list, so downstream map calls
        // still run.
        if (pins.isEmpty())
            return Observable.just(new ArrayList<>());
        for (Pin pin : pins) {
            // wikiDomain is read here, once per pin, when the observables are built, not later
            // when they are subscribed.
            obs.add(enrichWithPageviews(pin, wikiDomain));
        }
        // zip emits after every per-pin observable has emitted. The array holds their values in
        // the order of obs, which is the order of the input list.
        return Observable.zip(obs, new Function<Object[], List<Pin>>() {
            @Override
            public List<Pin> apply(Object[] object) {
                List<Pin> pins = new ArrayList<>();
                for (Object p : object) {
                    pins.add((Pin) p);
                }
                return pins;
            }
        });
    }

    /**
     * Enrich all wikipedia pins with pageviews from en.wikipedia.org
     * 
     * @param allPins
     */
    public Observable<List<WikivoyagePin>> enrichWikipediaPins(List<WikivoyagePin> allPins) {
        wikiDomain = "en.wikipedia";
        // Copied into a List<Pin> because a List<WikivoyagePin> cannot be passed where a List<Pin>
        // is expected. The elements are the same objects.
        List<Pin> pins = new ArrayList<>(allPins);
        // The raw-typed helper casts each enriched pin back to WikivoyagePin. This works because
        // the enricher emits the same instances it was given.
        return enrichAllWithPageviews(pins).map(p->{return toWikivoyagePins(p);});
    }

    /**
     * Enrich all editable pins with pageviews from en.wikivoyage.org
     * 
     * @param allPins
     */
    public Observable<List<EditablePin>> enrichWikivoyagePins(List<EditablePin> allPins) {
        wikiDomain = "en.wikivoyage";
        // Same copy-and-cast path as enrichWikipediaPins, with EditablePin as the element type.
        List<Pin> pins = new ArrayList<Pin>(allPins);
        return enrichAllWithPageviews(pins).map(p->{return toPlaceResults(p);});
    }
    
    /**
     * Raw List types let the List<Pin> be returned as a typed list. Each element is cast on its
     * own, so a pin of another class would throw ClassCastException.
     */
    private static List toWikivoyagePins(List pl){
        return (List) pl.stream().map(p->{return asWikivoyagePin((Pin) p);}).collect(Collectors.toList());

    }

    private static WikivoyagePin asWikivoyagePin(Pin p) {
        return (WikivoyagePin) p;

    }

    /**
     * Same conversion as toWikivoyagePins, but for EditablePin.
     */
    private static List toPlaceResults(List pl) {
       
        return (List) pl.stream().map(p->{return asPlaceResult((Pin) p);}).collect(Collectors.toList());
    }

    private static EditablePin asPlaceResult(Pin p) {
        return (EditablePin) p;
    }

}
