// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth): the anonymous user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }
}
