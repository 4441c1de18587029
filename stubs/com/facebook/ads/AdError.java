// Stand-in for Facebook Audience Network's com.facebook.ads.AdError: shared error constants, compared by identity.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError("Network Error");
    public static final AdError NO_FILL = new AdError("No Fill");
    public static final AdError LOAD_TOO_FREQUENTLY = new AdError("Ad was re-loaded too frequently");
    public static final AdError SERVER_ERROR = new AdError("Server Error");
    public static final AdError INTERNAL_ERROR = new AdError("Internal Error");

    private final String errorMessage;

    /**
     * Message only; the real AdError also keeps a numeric error code.
     */
    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
