/*
 * Contract for objects that build their own JSONObject representation.
 */
package json;

import org.json.JSONObject;

public interface JsonSerializable {

	JSONObject toJson();

}
