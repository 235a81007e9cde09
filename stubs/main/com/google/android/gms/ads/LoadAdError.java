/* Stand-in for the Google Mobile Ads SDK (not served by Maven Central): no ad loads unless a test makes one available. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
