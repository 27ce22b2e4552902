// Stand-in for the Smartlook SDK's Preferences (see Smartlook).
package com.smartlook.android.core.api;

public class Preferences {
    private String projectKey;

    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }
}
