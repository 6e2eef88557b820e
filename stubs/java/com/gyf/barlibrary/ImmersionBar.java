/* Stand-in for the ImmersionBar library, which no registry here serves: one bar per activity, dropped by destroy(). */
package com.gyf.barlibrary;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> BARS = new HashMap<>();
    private final Activity activity;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return BARS.computeIfAbsent(activity, ImmersionBar::new);
    }

    public void destroy() {
        BARS.remove(activity);
    }
}
