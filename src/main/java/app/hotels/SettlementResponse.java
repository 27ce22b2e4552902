package app.hotels;

import com.welvono.pinyourtrip.data.models.Pin;

import network.ParsedRequest;

import org.json.JSONObject;

import te.i_2;

/**
 * Applies settlement results with no keyword name and always emits the pin, "Q0" included. No
 * retry follows.
 */
class SettlementResponse implements ParsedRequest.Callback<JSONObject> {
    final SettlementQuery query;
    final i_2 emitter;

    @Override
    public void onSuccess(JSONObject result) {
        query.enricher.applyWithoutName(result, query.pin);
        emitter.e(query.pin);
        emitter.a();
    }

    SettlementResponse(SettlementQuery query, i_2<Pin> emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onError(String message) {
        emitter.b(new Throwable(message));

    }
}
