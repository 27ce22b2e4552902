// Stand-in for the Smartlook SDK's Sensitivity (see Smartlook).
package com.smartlook.android.core.api;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class Sensitivity {
    private final Map<Class<? extends View>, Boolean> viewClassSensitivity = new HashMap<>();

    public void setViewClassSensitivity(Class<? extends View> viewClass, Boolean sensitive) {
        viewClassSensitivity.put(viewClass, sensitive);
    }
}
