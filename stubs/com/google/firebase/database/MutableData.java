// Stand-in for Firebase Realtime Database's MutableData (not served): the value of one node that
// a transaction reads and sets.
package com.google.firebase.database;

public class MutableData {

    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return new DataSnapshot(null, value).getValue(valueType);
    }

    public void setValue(Object value) {
        this.value = DatabaseReference.toTree(value);
    }
}
