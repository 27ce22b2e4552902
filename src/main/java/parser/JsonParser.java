package parser;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import sparql.ResponseModel;

/**
 * Reads the JSON text of a SPARQL result into a ResponseModel.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /** Text that is not JSON throws JSONException, like the other parsed response types. */
    public static ResponseModel parse(String json) throws JSONException {
        try {
            return new ResponseModel(com.google.gson.JsonParser.parseString(json));
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
