/* Stand-in for the Google Mobile Ads SDK (not served by Maven Central): no ad loads unless a test makes one available. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Delay of a load's answer, as a network round trip would take; failed loads are retried by callers. */
    public static final long LOAD_DELAY_MS = 1000;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * answerLoad has no SDK counterpart; it only delays a load's answer.
     */
    public static void answerLoad(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, LOAD_DELAY_MS);
    }
}
