/*
 * Holds a set of disposables and disposes them as a group. Each method that changes state checks
 * the volatile disposed flag once without the lock and again inside synchronized(this), and the
 * set is created only on the first add. dispose and clear detach the set under the lock and then
 * dispose its members outside the lock. dispose is final: later adds dispose their argument at
 * once, while clear empties the container and leaves it usable.
 */
package app.rx.types;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;
import io.reactivex.rxjava3.internal.util.OpenHashSet;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/** A Disposable container that holds other disposables. */
public final class CompositeDisposable implements Disposable, DisposableContainer {

  /**
   * Null until the first add, and null again after clear or dispose.
   */
  OpenHashSet<Disposable> disposables;

  volatile boolean disposed;

  /** Removes the given disposable and disposes it if it was held here. */
  @Override
  public boolean remove(Disposable disposable) {
    if (delete(disposable)) {
      disposable.dispose();
      return true;
    }
    return false;
  }

  /** Adds the given disposable, or disposes it right away if this container is disposed. */
  @Override
  public boolean add(Disposable disposable) {
    Objects.requireNonNull(disposable, "disposable is null");
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          OpenHashSet<Disposable> set = disposables;
          if (set == null) {
            set = new OpenHashSet<>();
            disposables = set;
          }
          set.add(disposable);
          return true;
        }
      }
    }
    // Reached only when the container is already disposed; the argument is disposed here so it is
    // not left holding its resource, and false is returned.
    disposable.dispose();
    return false;
  }

  @Override
  public void dispose() {
    if (disposed) {
      return;
    }
    OpenHashSet<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }
      disposed = true;
      set = disposables;
      disposables = null;
    }

    disposeAll(set);
  }

  /** Removes the given disposable without disposing it. */
  @Override
  public boolean delete(Disposable disposable) {
    Objects.requireNonNull(disposable, "disposables is null");
    if (disposed) {
      return false;
    }
    synchronized (this) {
      if (disposed) {
        return false;
      }
      OpenHashSet<Disposable> set = disposables;
      // False when the set was never created or does not contain the item.
      if (set != null && set.remove(disposable)) {
        return true;
      }
      return false;
    }
  }

  public void clear() {
    if (disposed) {
      return;
    }
    OpenHashSet<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }
      set = disposables;
      disposables = null;
    }

    disposeAll(set);
  }

  /**
   * Returns true if this composite has been disposed.
   *
   * @return {@code true} if this composite has been disposed
   */
  public boolean isDisposed() {
    return disposed;
  }

  void disposeAll(OpenHashSet<Disposable> set) {
    if (set == null) {
      return;
    }
    List<Throwable> errors = null;
    // The instanceof check also skips the null entries returned by keys().
    for (Object o : set.keys()) {
      if (o instanceof Disposable) {
        try {
          ((Disposable) o).dispose();
        } catch (Throwable ex) {
          // Fatal errors are rethrown at once; other errors are collected so the remaining members
          // still get disposed.
          Exceptions.throwIfFatal(ex);
          if (errors == null) {
            errors = new ArrayList<>();
          }
          errors.add(ex);
        }
      }
    }
    if (errors != null) {
      // A single error is rethrown on its own, through wrapOrThrow; two or more are thrown
      // together as a CompositeException.
      if (errors.size() == 1) {
        throw ExceptionHelper.wrapOrThrow(errors.get(0));
      }
      throw new CompositeException(errors);
    }
  }
}
