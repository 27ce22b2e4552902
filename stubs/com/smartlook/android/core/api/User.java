// Stand-in for the Smartlook SDK's User (see Smartlook).
package com.smartlook.android.core.api;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

public class User {
    private final Set<Listener> listeners = new LinkedHashSet<>();
    private final Session session = new Session();

    public Set<Listener> getListeners() {
        return listeners;
    }

    public Session getSession() {
        return session;
    }

    public interface Listener {
        void onUrlChanged(URL url);
    }
}
