package remoteconfig;

/**
 * Exception that carries a status code.
 */
public class HttpStatusException extends RemoteConfigException {
    /**
     * Stored unchanged, with no check that it is a valid HTTP status.
     */
    private final int statusCode;

    public HttpStatusException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    /**
     * The cause form keeps the underlying failure alongside the status code.
     */
    public HttpStatusException(int statusCode, String message, Throwable e) {
        super(message, e);
        this.statusCode = statusCode;
    }

    /** Returns the status code given to the constructor. */
    public int getStatusCode() {
        return statusCode;
    }
}
