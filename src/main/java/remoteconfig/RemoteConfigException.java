/*
 * Base checked exception for Remote Config errors, built on FirebaseException with a message and
 * an optional cause.
 */
package remoteconfig;

import com.google.firebase.FirebaseException;

public class RemoteConfigException extends FirebaseException {
    public RemoteConfigException(String message) {
        super(message);
    }

    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
