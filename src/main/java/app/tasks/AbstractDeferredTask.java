package app.tasks;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * Declares no members of its own and only joins Observable<T> with Observer<T>.
 */
public abstract class AbstractDeferredTask<T> extends Observable<T> implements Observer<T> {
}
