/*
 * Applies the settlement result with a single empty keyword, then emits the pin and completes. An
 * unmatched pin is emitted with wikidata Q0 and no further search is made. Request errors are
 * passed on as a Throwable.
 */
package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;

class SettlementResponse implements ParsedRequest.Callback<JSONObject> {
    final SettlementQuery query;
    final ObservableEmitter emitter;

    @Override
    public void onSuccess(JSONObject result) {
        query.enricher.applyWithoutName(result, query.pin);
        emitter.onNext(query.pin);
        emitter.onComplete();
    }

    SettlementResponse(SettlementQuery query, ObservableEmitter<Pin> emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onError(String message) {
        emitter.onError(new Throwable(message));

    }
}
