package app.experiments;

/**
 * Thrown when experiments cannot be read or analytics is not available.
 */
public class ExperimentException extends Exception {

    public ExperimentException(String message) {
        super(message);
    }
}
