package app.callback;

import rf.g_2;

public interface ErrorListener extends g_2.b_2 {

    void onError(g_2 source, Throwable error);

    /**
     * Private constructor makes INSTANCE the only instance, exposed as DEFAULT.
     */
    final class DefaultErrorListener implements g_2.c_2<ErrorListener> {
        static final DefaultErrorListener INSTANCE = new DefaultErrorListener();

        private DefaultErrorListener() {}
    }

    ErrorListener DEFAULT = DefaultErrorListener.INSTANCE;
}
