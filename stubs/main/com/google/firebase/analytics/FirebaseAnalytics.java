/* Stand-in for Firebase Analytics (not served by Maven Central): records each logged event to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        // Only logged here, unlike Firebase, which uploads events.
        Log.i(TAG, "event " + name + " " + params);
    }
}
