package app.tasks;

import app.events.Observable;
import app.events.TaskListener;

/**
 * Declares no members of its own and only joins Observable<T> with TaskListener<T>.
 */
public abstract class AbstractDeferredTask<T> extends Observable<T> implements TaskListener<T> {
}
