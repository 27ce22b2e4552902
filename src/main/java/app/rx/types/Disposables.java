package app.rx.types;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.Objects;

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
    Objects.requireNonNull(run, "run is null");
    // Each call wraps the runnable in a new object.
    return Disposable.fromRunnable(run);
  }

  /**
   * Returns the shared empty Disposable instance.
   * @return the empty Disposable instance.
   */
  public static Disposable empty() {
    // Every call returns the same INSTANCE constant, never a new object.
    return EmptyDisposable.INSTANCE;
  }
}
