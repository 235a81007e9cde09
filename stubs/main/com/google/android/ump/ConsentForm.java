/* Stand-in for the Google User Messaging Platform (consent) SDK, not served by Maven Central: no form is required, so consent is gathered once the update answers. */
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
