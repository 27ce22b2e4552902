/*
 * Checks JsonHelper with a small City type. A list is written as a JSON array of each item's
 * toJson, one object is read back through a JsonDeserializable, and empty or mismatched text
 * yields null rather than an exception.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    private static final class City implements JsonSerializable {
        final String name;

        City(String name) {
            this.name = name;
        }

        @Override
        public JSONObject toJson() {
            // toJson declares no checked exception, so a JSONException from put is rethrown as
            // IllegalStateException.
            try {
                return new JSONObject().put("name", name);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final JsonDeserializable<City> READER = new JsonDeserializable<City>() {
        @Override
        public City fromJson(JSONObject jsonObject) throws JSONException {
            // getString throws JSONException when "name" is missing, as in {"city":1}; the second
            // null case expects deserialize to absorb that.
            return new City(jsonObject.getString("name"));
        }

        @Override
        public City fromString(String jsonString) {
            // Parsing the text is left to JsonDefaults, which is handed this reader to build the
            // City from the parsed object.
            return JsonDefaults.deserialize(this, jsonString);
        }
    };

    @Test
    public void listIsWrittenAsArrayAndObjectReadBack() {
        assertEquals("[{\"name\":\"Rome\"},{\"name\":\"Oslo\"}]",
                JsonHelper.instance.serializeList(Arrays.asList(new City("Rome"), new City("Oslo"))));

        String json = JsonHelper.instance.serialize(new City("Lima"));
        assertEquals("Lima", JsonHelper.instance.deserialize(json, READER).name);
    }

    @Test
    public void brokenOrEmptyInputGivesNull() {
        assertNull(JsonHelper.instance.deserialize("", READER));
        assertNull(JsonHelper.instance.deserialize("{\"city\":1}", READER));
    }
}
