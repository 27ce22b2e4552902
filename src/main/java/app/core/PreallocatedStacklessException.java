package app.core;

/**
 * exception where the stack trace and message is (mostly) unused
 * and fillInStackTrace is overridden to do no work at all.
 * <p>
 * this implementation also provides a shared instance of this class
 * that can be reused instead of constructing a new one each time.
 */
public final class PreallocatedStacklessException extends StacklessException {
    private static final PreallocatedStacklessException instance;

    static {
        instance = new PreallocatedStacklessException();
        // The shared instance is given an explicit empty trace, so it reports no frames.
        instance.setStackTrace(emptyStackTrace);
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private PreallocatedStacklessException() {
    }

    /**
     * get the shared instance of this class. when running within a test suite
     * a new instance is created instead.
     *
     * @return the shared instance, or a new instance, if we're running within a test suite
     */
    public static PreallocatedStacklessException getInstance() {
        // Under tests each call returns a fresh object, so tests never share one exception
        // instance.
        return inTestRun ? new PreallocatedStacklessException() : instance;
    }
}
