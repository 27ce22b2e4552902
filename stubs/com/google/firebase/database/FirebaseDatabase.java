// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which is not
// served: one in-memory JSON tree per process. What a reference writes, a later read returns.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Inner nodes are TreeMaps (children ordered by key, as the database orders them). */
    final Map<String, Object> root = new TreeMap<>();
    private boolean online = true;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Arrays.asList(DatabaseReference.split(path)));
    }

    /** There is no server; the flag only records what the app asked for. */
    public synchronized void goOnline() {
        online = true;
    }

    public synchronized void goOffline() {
        online = false;
    }
}
