package app.rx.types;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    AtomicReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    @Override
    public final void dispose() {
        // The plain get avoids a write once already disposed. getAndSet lets only one racing
        // caller see the old value, so onDispose runs at most once.
        if (get() != null) {
            T old = getAndSet(null);
            if (old != null) {
                onDispose(old);
            }
        }
    }

    /**
     * A null value means disposed, so a null at construction would look disposed from the start.
     */
    public final boolean isDisposed() {
        return get() == null;
    }

    /**
     * Called with the previous, non-null content of the AtomicReference after
     * it has been atomically cleared.
     * @param value the value to work with
     */
    protected abstract void onDispose(T value);
}
