/*
 * Handles the NonSettlementQuery result by matching the pin against the rows with the enricher's
 * park keywords. When no match sets wikidata to Q0, the search moves to enrichNearby at 140 km,
 * which takes over the emitter; otherwise the pin is emitted and the stream completes.
 */
package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;

class NonSettlementResponse implements ParsedRequest.Callback<JSONObject> {
    final NonSettlementQuery query;
    final ObservableEmitter emitter;

    @Override
    public void onSuccess(JSONObject result) {
        query.enricher.applyWikidataResult(result, query.pin, query.enricher.parkKeywords);
        if (query.pin.wikidata.equals("Q0")) {
            query.enricher.enrichNearby(query.pin, emitter, 140);
        } else {
            emitter.onNext(query.pin);
            emitter.onComplete();
        }
    }

    NonSettlementResponse(NonSettlementQuery query, ObservableEmitter<Pin> emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onError(String message) {
        emitter.onError(new Throwable(message));
    }
}
