/* Stand-in for the Google User Messaging Platform (consent) SDK, not served by Maven Central: no form is required, so consent is gathered once the update answers. */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
