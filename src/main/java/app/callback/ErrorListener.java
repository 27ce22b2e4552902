/*
 * Defines a coroutine-context element that receives errors through onError; the shared DEFAULT key
 * lets a context hold one listener.
 */
package app.callback;

import kotlin.coroutines.CoroutineContext;

public interface ErrorListener extends CoroutineContext.Element {

    void onError(CoroutineContext source, Throwable error);

    final class DefaultErrorListener implements CoroutineContext.Key<ErrorListener> {
        static final DefaultErrorListener INSTANCE = new DefaultErrorListener();

        /**
         * The private constructor keeps INSTANCE the only instance of this key.
         */
        private DefaultErrorListener() {}
    }

    CoroutineContext.Key<ErrorListener> DEFAULT = DefaultErrorListener.INSTANCE;
}
