// Stand-in for Google's consent SDK com.google.ads.consent.ConsentInformation (no consent server).
// requestConsentInfoUpdate answers at once with the status last set (UNKNOWN at first); d() tells
// whether the user is in the EEA or the location is unknown, which is testInEea (this stand-in's
// own switch, false by default).
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static boolean testInEea = false;

    private static ConsentInformation instance;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers before this call returns and never calls onFailedToUpdateConsentInfo, while the
        // real SDK answers after a network request; the publisher ids are ignored.
        listener.onConsentInfoUpdated(consentStatus);
    }

    public boolean d() {
        return testInEea;
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    /** This stand-in's own reset, for tests. */
    public static synchronized void reset() {
        instance = null;
        testInEea = false;
    }
}
