package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import te.i_2;

/**
 * Matches with the type pin's name as the only keyword and emits the pin even when it ends as
 * "Q0".
 */
class PoiResponse implements ParsedRequest.Callback<JSONObject> {
    final PoiQuery query;
    final i_2 emitter;
    @Override
    public void onSuccess(JSONObject result) {
        query.enricher.applyWithName(result,query.pin, query.typePin.name);
        emitter.e(query.pin);
        emitter.a();
    }

    PoiResponse(PoiQuery query, i_2<Pin> emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onError(String message) {
        emitter.b(new Throwable(message));
    }
}
