// Stand-in for Firebase Realtime Database's DatabaseError (not served): the in-memory tree never
// cancels a read, so nothing creates one; it exists for ValueEventListener.onCancelled.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
