/*
 * Remote Config exception for a failed fetch, with an optional underlying cause.
 */
package remoteconfig;

public class FetchFailureException extends RemoteConfigException {

    public FetchFailureException(String message) {
        super(message);
    }

    public FetchFailureException(String message, Throwable e) {
        super(message, e);
    }
}
