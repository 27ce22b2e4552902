// Stand-in for firebase-common's com.google.firebase.FirebaseException (Firebase is not served):
// the base of the Remote Config exceptions, a plain checked exception.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
