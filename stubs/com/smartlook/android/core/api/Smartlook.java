// Stand-in for the Smartlook session-recording SDK (com.smartlook.android.core.api), not served:
// nothing is recorded here, so no session or user URL is ever announced to the listeners.
package com.smartlook.android.core.api;

public class Smartlook {
    private static final Smartlook instance = new Smartlook();

    private final Preferences preferences = new Preferences();
    private final Sensitivity sensitivity = new Sensitivity();
    private final User user = new User();
    private boolean started;

    public static Smartlook getInstance() {
        return instance;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public Sensitivity getSensitivity() {
        return sensitivity;
    }

    public User getUser() {
        return user;
    }

    public void start() {
        started = true;
    }
}
