/*
 * Stores string-keyed values that are either strings or a shared null marker, and tells registered
 * listeners about puts and removals. putString and remove are the notifying write paths. The JSON
 * parser's null markers and merge's copied entries are written into the values map directly,
 * without notifying anyone. When keepNulls is set, a removed key stays in the map holding the null
 * marker, and toJson writes that marker out as JSON null, so a map can record deletions. Callers
 * add listeners to the list returned by getListeners, and listeners are called in list order.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A map where the values may be of different types.
 */
public final class TypedMap
{
    /**
     * Copies another map's entries into a new map that does not keep null markers. Listeners are
     * not copied.
     */
    public TypedMap(TypedMap typedMap) {
        this(typedMap, false);
    }
    /**
     * Parser of a [TypedMap] from JSON.
     */
    public static final class JsonParser
    {
        /**
         * Parses a [TypedMap] from a JSON object. When [replaceNull] is true, all JSON null values will be converted to the [TypedValue.NullValue] value.
         */
        public final TypedMap fromJson(
            JSONObject jsonObject,
            boolean replaceNull
        ) throws JSONException {
            // The result does not keep nulls, so later removals on it delete keys outright even
            // when replaceNull has put markers in.
            TypedMap result = new TypedMap(false);
            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // With replaceNull, a JSON null becomes the shared null marker, stored
                        // directly in values. Every other entry, including JSON nulls when
                        // replaceNull is false, is read with getString and stored through
                        // putString.
                        if (jsonObject.isNull(key) && replaceNull) {
                            result.getValues().put(key, TypedValue.NullValue.NULL_VALUE);
                        } else {
                            result.putString(key, jsonObject.getString(key));
                        }
                    }
                }
            }
            return result;
        }
    }

    public static final JsonParser PARSER = new JsonParser();

    /**
     * Maps each key to its current value. The copy constructor and merge share these value objects
     * between maps rather than copying them.
     */
    public final HashMap<String, TypedValue> values;

    /**
     * When true, remove leaves the null marker under the removed key instead of deleting it.
     */
    public final boolean keepNulls;

    public List<TypedMapListener> listeners;

    /**
     * Entries are copied into a map whose listener list starts empty. The null check runs only
     * after the empty map has been built.
     */
    public TypedMap(TypedMap typedMap, boolean keepNulls) {
        this(keepNulls);
        Intrinsics.checkNotNullParameter(typedMap, "typedMap");
        this.values.putAll(typedMap.values);
    }

    public TypedMap() {
        this(false);
    }

    public final HashMap<String, TypedValue> getValues() {
        return this.values;
    }

    public final List<TypedMapListener> getListeners() {
        return this.listeners;
    }


    public TypedMap(boolean keepNulls) {
        this.keepNulls = keepNulls;
        this.values = new HashMap();
        this.listeners = (List)(new ArrayList());
    }


    /**
     * Returns a new map and leaves both inputs unchanged. It starts from a copy of this map, and
     * then every entry of other overrides the key it shares. Example: this map {a: "1"} with
     * keepNulls false merged with {a: "2", b: null marker} gives {a: "2"}; if this map kept nulls,
     * the b marker would be carried over. The result never keeps nulls and has no listeners, and a
     * null other yields a plain copy.
     */
    public final TypedMap merge(TypedMap other) {
        TypedMap result = new TypedMap(this, false);
        if (other != null) {
            Map<String, TypedValue> otherValues = other.values;
            if (otherValues != null) {
                Iterator<Map.Entry<String, TypedValue>> entries = otherValues.entrySet().iterator();

                while(entries.hasNext()) {
                    Map.Entry<String, TypedValue> element = entries.next();
                    // Null markers are only carried over when this map keeps them
                    if (!(element.getValue() instanceof TypedValue.NullValue) || this.keepNulls) {
                        result.getValues().put(element.getKey(), element.getValue());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Base type for the values of a [TypedMap].
     */
    public interface TypedValue {
        /**
         * Value of a [TypedMap] having a string type.
         */
        public final class StringValue implements TypedValue {
            public final String value;

            public final String getValue() {
                return this.value;
            }

            public StringValue(String value) {
                Intrinsics.checkNotNullParameter(value, "value");
                this.value = value;
            }

            /**
             * Two string values are equal when their strings are equal, which matches hashCode
             * below.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                } else if (!(o instanceof TypedMap.TypedValue.StringValue)) {
                    return false;
                } else {
                    TypedMap.TypedValue.StringValue other = (TypedMap.TypedValue.StringValue)o;
                    return Intrinsics.areEqual(this.value, other.value);
                }
            }

            @Override
            public int hashCode() {
                return this.value.hashCode();
            }

            @Override
            public String toString() {
                return "StringType(value=" + this.value + ')';
            }
        }

        /**
         * Value of a [TypedMap] standing for a removed or null entry.
         */
        public final class NullValue implements TypedValue {
            /**
             * NullValue does not override equals, so it compares by identity. The code tests for
             * it with instanceof.
             */
            public static final NullValue NULL_VALUE = new NullValue();
        }
    }

    /**
     * Map listener.
     */
    public interface TypedMapListener {
        /**
         * Called after the new value is already stored in the map.
         */
        void onPut(final String key, final TypedValue value);

        /**
         * Called after the key has been deleted and before any null marker is put back.
         */
        void onRemoved(final String key, final TypedValue value);
    }

    /**
     * A null value turns the call into remove(key) and returns null. Otherwise the new StringValue
     * replaces any earlier value, including a null marker, and each listener gets onPut once the
     * map holds it.
     */
    public final TypedValue.StringValue putString(String key, String value) {
        Intrinsics.checkNotNullParameter(key, "name");
        TypedValue.StringValue newValue;
        if (value == null) {
            remove(key);
            newValue = null;
        } else {
            newValue = new TypedValue.StringValue(value);
            this.getValues().put(key, newValue);
            Iterator<TypedMapListener> listenerIterator = this.getListeners().iterator();
            while(listenerIterator.hasNext()) {
                TypedMap.TypedMapListener listener = listenerIterator.next();
                listener.onPut(key, (TypedMap.TypedValue)newValue);
            }
        }

        return newValue;
    }


    public final void remove(String key) {
        Intrinsics.checkNotNullParameter(key, "name");
        // A key holding the null marker counts as present. Its marker is removed, listeners get
        // onRemoved with the marker, and with keepNulls the marker is put back, so removing that
        // key again repeats the notification. Absent keys cause nothing.
        TypedValue removedEntry = (TypedValue)this.values.get(key);
        if (this.values.containsKey(key) && removedEntry != null) {
            this.values.remove(key);
            Iterator<TypedMapListener> i = this.listeners.iterator();

            while(i.hasNext()) {
                TypedMapListener listener = i.next();
                listener.onRemoved(key, removedEntry);
            }

            // The marker is put back only after notifying, so listeners see the key as gone while
            // they run.
            if (this.keepNulls) {
                this.values.put(key, (TypedValue)TypedValue.NullValue.NULL_VALUE);
            }

        }
    }

    /**
     * Null markers become JSON null and strings are written as strings, while values of any other
     * TypedValue type are skipped. Key order follows the HashMap's iteration order.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject result = new JSONObject();

        for(Map.Entry<String, TypedValue> value : this.values.entrySet()){

            TypedValue value1 = (TypedValue) value.getValue();
            if (value1 instanceof TypedValue.NullValue) {
                result.put((String)value.getKey(), JSONObject.NULL);
            } else {
                if (value1 instanceof TypedValue.StringValue) {
                    result.put((String)value.getKey(), ((TypedValue.StringValue)value1).getValue());
                }
            }

        }

        return result;
    }



}
