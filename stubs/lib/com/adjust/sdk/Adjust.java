// Stand-in for the Adjust analytics SDK (com.adjust.sdk.Adjust), which is not served by Maven.
// Analytics is outside this app's work: events are only written to the log, nothing is sent.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        if (event != null) {
            Log.i(TAG, "trackEvent " + event);
        }
    }
}
