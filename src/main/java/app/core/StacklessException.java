package app.core;

/**
 * exception where the stack trace and message is (mostly) unused
 * and fillInStackTrace is overridden to do no work at all
 */
public abstract class StacklessException extends Exception {
    protected static final boolean inTestRun;
    protected static final StackTraceElement[] emptyStackTrace;

    static {
        // A test run is detected once, at class load, by the Surefire classpath property being
        // set.
        inTestRun = (System.getProperty("surefire.test.class.path") != null);
        emptyStackTrace = new StackTraceElement[0];
    }

    StacklessException() {
        super();
    }

    /**
     * Does no work, so constructing a subclass never captures a stack.
     */
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
