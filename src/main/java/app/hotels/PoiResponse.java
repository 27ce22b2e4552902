/*
 * Applies the POI result using typePin's name as the only keyword, then emits the pin and
 * completes whether or not a match was found. An unmatched pin carries Q0 and no wider search
 * follows. Request errors reach the emitter as a Throwable.
 */
package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;

class PoiResponse implements ParsedRequest.Callback<JSONObject> {
    final PoiQuery query;
    final ObservableEmitter emitter;
    @Override
    public void onSuccess(JSONObject result) {
        query.enricher.applyWithName(result,query.pin, query.typePin.name);
        emitter.onNext(query.pin);
        emitter.onComplete();
    }

    PoiResponse(PoiQuery query, ObservableEmitter<Pin> emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onError(String message) {
        emitter.onError(new Throwable(message));
    }
}
