package json;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonDeserializable<T> {

	/**
	 * May throw JSONException; JsonDefaults.deserialize turns that into a null result.
	 */
	T fromJson(JSONObject jsonObject) throws JSONException;

	T fromString(String jsonString);

	public static final class JsonDefaults {

		// parses the string and passes it to fromJson, null on null input or parse failure
		public static <T> T deserialize(JsonDeserializable<T> receiver, String jsonString) {
			try {
                // An empty string still reaches the JSONObject constructor, fails to parse and
                // also yields null.
                if (!(jsonString == null)) {
                    return receiver.fromJson(new JSONObject(jsonString));
                }
            } catch (Exception e) {
            }

                return null;

        }
    }
}
