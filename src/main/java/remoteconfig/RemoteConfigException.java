package remoteconfig;

import core.BaseException;

/**
 * Common base of these remote config exceptions, so callers can catch them together.
 */
public class RemoteConfigException extends BaseException {
    public RemoteConfigException(String message) {
        super(message);
    }

    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
