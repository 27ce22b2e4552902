// Stand-in for Firebase Realtime Database's DatabaseReference (not served): reads and writes one
// path of the in-memory tree of FirebaseDatabase. Objects are stored as maps of their public
// fields (without @Exclude ones); numbers as Long or Double.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * No key is checked here; Firebase throws a DatabaseException for '.', '#', '$', '[' or ']' in
     * a path.
     */
    public DatabaseReference child(String childPath) {
        List<String> p = new ArrayList<>(path);
        for (String s : split(childPath)) p.add(s);
        return new DatabaseReference(database, p);
    }

    /**
     * Applies the write at once and returns nothing, where Firebase returns a Task<Void>.
     */
    @SuppressWarnings("unchecked")
    public void setValue(Object value) {
        Object tree = toTree(value);
        synchronized (database) {
            Map<String, Object> node = database.root;
            List<Map<String, Object>> parents = new ArrayList<>();
            for (int i = 0; i < path.size() - 1; i++) {
                Object next = node.get(path.get(i));
                if (!(next instanceof Map)) {
                    if (tree == null) return;
                    next = new TreeMap<String, Object>();
                    node.put(path.get(i), next);
                }
                parents.add(node);
                node = (Map<String, Object>) next;
            }
            if (path.isEmpty()) {
                database.root.clear();
                if (tree instanceof Map) database.root.putAll((Map<String, Object>) tree);
                return;
            }
            if (tree == null) {
                node.remove(getKey());
                // Empty parents are dropped, as the database keeps no empty nodes.
                for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    node = parents.get(i);
                }
            } else {
                node.put(getKey(), tree);
            }
        }
    }

    public void removeValue() {
        setValue(null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Object value;
        synchronized (database) {
            value = copy(read());
        }
        // Runs the listener on the calling thread before returning; Firebase calls it later on the
        // main thread.
        listener.onDataChange(new DataSnapshot(getKey(), value));
    }

    public void runTransaction(Transaction.Handler handler) {
        Object value;
        synchronized (database) {
            // doTransaction runs only once here, under the lock, where Firebase may run it several
            // times.
            Transaction.Result result = handler.doTransaction(new MutableData(copy(read())));
            setValue(result.data.value);
            value = copy(read());
        }
        handler.onComplete(null, true, new DataSnapshot(getKey(), value));
    }

    private Object read() {
        Object node = database.root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) out.put((String) e.getKey(), copy(e.getValue()));
        return out;
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        Map<String, Object> out = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(out, String.valueOf(e.getKey()), e.getValue());
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object o : (Collection<?>) value) putChild(out, String.valueOf(i++), o);
        } else {
            // Only public fields are read; Firebase also maps public getters.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Exclude.class)) continue;
                try {
                    putChild(out, f.getName(), f.get(value));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException(e.getMessage());
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void putChild(Map<String, Object> out, String key, Object value) {
        Object tree = toTree(value);
        if (tree != null) out.put(key, tree);
    }
}
