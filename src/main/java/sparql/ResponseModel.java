package sparql;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of a SPARQL JSON result ({"head": ..., "results": {"bindings": [...]}}), as made by
 * parser.JsonParser. A binding maps each variable to {"type": ..., "value": ...}.
 */
public class ResponseModel {

    private final JsonElement element;

    public ResponseModel(JsonElement element) {
        this.element = element == null ? JsonNull.INSTANCE : element;
    }

    /** The member key of this object; a missing member gives an empty node. */
    public ResponseModel get(String key) {
        if (!element.isJsonObject()) return new ResponseModel(JsonNull.INSTANCE);
        return new ResponseModel(element.getAsJsonObject().get(key));
    }

    /** The elements of this array; anything else has none. */
    public List<ResponseModel> asList() {
        List<ResponseModel> list = new ArrayList<>();
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement child : array) {
                list.add(new ResponseModel(child));
            }
        }
        return list;
    }

    /** The members of this object by key, in their order; anything else has none. */
    public Map<String, ResponseModel> asMap() {
        Map<String, ResponseModel> map = new LinkedHashMap<>();
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                map.put(entry.getKey(), new ResponseModel(entry.getValue()));
            }
        }
        return map;
    }

    /** The text of this node, e.g. a binding's "value"; "" when it is not a value. */
    public String asString() {
        return element.isJsonPrimitive() ? element.getAsString() : "";
    }

    /** get(key).get(field) as text, e.g. getString("placeLabel", "value"). */
    public String getString(String key, String field) {
        return get(key).get(field).asString();
    }

    /** get(key).get(field) as a whole number; SPARQL sends numbers as text ("42"). */
    public int getInt(String key, String field) {
        return Integer.parseInt(getString(key, field).trim());
    }
}
