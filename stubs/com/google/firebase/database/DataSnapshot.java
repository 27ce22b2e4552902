// Stand-in for Firebase Realtime Database's DataSnapshot (not served): an immutable copy of one
// node of the in-memory tree, read back into objects through their public fields.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firebase, getValue here turns any non-string value into a String instead of throwing,
 * fills objects only through public non-static fields and never through setters, stops a list at
 * its first missing index, and passes any value through for Boolean, so a mismatch fails only at
 * the cast.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(convert(value, valueType));
    }

    private static Object convert(Object node, Type type) {
        if (node == null) return null;
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (raw == Object.class) return node;
        if (raw == String.class) return String.valueOf(node);
        if (raw == Long.class || raw == long.class) return ((Number) node).longValue();
        if (raw == Integer.class || raw == int.class) return ((Number) node).intValue();
        if (raw == Double.class || raw == double.class) return ((Number) node).doubleValue();
        if (raw == Float.class || raw == float.class) return ((Number) node).floatValue();
        if (raw == Boolean.class || raw == boolean.class) return node;
        if (!(node instanceof Map)) throw new DatabaseException("Can't convert " + node + " to " + raw.getName());
        Map<?, ?> map = (Map<?, ?>) node;
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (Collection.class.isAssignableFrom(raw)) {
            // Lists are stored keyed "0", "1", ...: read back in index order.
            List<Object> list = new ArrayList<>();
            for (int i = 0; map.containsKey(String.valueOf(i)); i++)
                list.add(convert(map.get(String.valueOf(i)), args != null ? args[0] : Object.class));
            return list;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : map.entrySet())
                out.put((String) e.getKey(), convert(e.getValue(), args != null ? args[1] : Object.class));
            return out;
        }
        try {
            Object obj = raw.getDeclaredConstructor().newInstance();
            for (Field f : raw.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) continue;
                if (map.containsKey(f.getName())) f.set(obj, convert(map.get(f.getName()), f.getGenericType()));
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't read " + raw.getName() + ": " + e);
        }
    }
}
