/*
 * Checks the app's CompositeDisposable: clear disposes the items it holds, and after dispose, add
 * refuses a new item, returns false and disposes it at once.
 */
package app.rx.types;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;

public class CompositeDisposableTest {

    @Test
    public void clearDisposesHeldItemsAndAfterDisposeNewItemsAreDisposedAtOnce() {
        CompositeDisposable composite = new CompositeDisposable();
        Disposable first = Disposables.fromRunnable(() -> { });
        composite.add(first);

        composite.clear();
        assertTrue(first.isDisposed());

        composite.dispose();
        Disposable late = Disposables.fromRunnable(() -> { });
        assertFalse(composite.add(late));
        assertTrue(late.isDisposed());
    }
}
