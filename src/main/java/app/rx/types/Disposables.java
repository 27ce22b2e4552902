package app.rx.types;

/**
 * Factory methods for {@link Disposable} instances.
 */
public final class Disposables  {

  /**
   * Constructs a Disposable instance from the given Runnable.
   * @param run the Runnable instance to wrap, not null
   * @return the created Disposable instance
   */
  public static Disposable fromRunnable(Runnable run) {
    af.b_2.d(run, "run is null");
    // Each call wraps the runnable in a new object.
    return new we.e_2(run);
  }

  /**
   * Returns the shared empty Disposable instance.
   * @return the empty Disposable instance.
   */
  public static Disposable empty() {
    // Every call returns the same INSTANCE constant, never a new object.
    return ze.c_2.INSTANCE;
  }
}
