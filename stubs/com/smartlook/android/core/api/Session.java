// Stand-in for the Smartlook SDK's Session (see Smartlook).
package com.smartlook.android.core.api;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

public class Session {
    private final Set<Listener> listeners = new LinkedHashSet<>();

    public Set<Listener> getListeners() {
        return listeners;
    }

    public interface Listener {
        void onUrlChanged(URL url);
    }
}
