/*
 * Converts between JSON text and model objects through the JsonSerializable and JsonDeserializable
 * contracts, using the shared singleton instance. Deserializing returns null for null or empty
 * text and for any exception thrown by fromString, while serializing a list builds a JSONArray
 * from each element's toJson result.
 */
package json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public final class JsonHelper {

	public static final JsonHelper instance = new JsonHelper();
	
	public final <OBJECT, DESERIALIZABLE extends JsonDeserializable<OBJECT>> OBJECT deserialize (String jsonString, DESERIALIZABLE deserializable) {
		try {
			if (!(jsonString == null || jsonString.length() == 0) ) {
				return deserializable.fromString(jsonString);
			} else {
				return null;	
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	public final String serialize(JsonSerializable obj) {
		String json = obj.toJson().toString();
		return json;
	}

	/**
	 * Every element must be non-null because its toJson is called, and an empty list yields the
	 * text [].
	 */
	public final String serializeList (List<? extends JsonSerializable> list) {
		// initial capacity taken from the list size
		Collection jsonObjects = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
		Iterator<? extends JsonSerializable> iterator = list.iterator();
		
		while(iterator.hasNext()) {
			 jsonObjects.add(iterator.next().toJson());
		}

		JSONArray jsonArray = new JSONArray(jsonObjects);
		String json = jsonArray.toString();
		return json;
	}
}
