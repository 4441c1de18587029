/*
 * Contract for a banner ad that exposes its view and the timing data an auto-refresh uses to
 * decide when to replace it.
 */
package com.mimetra.ad.banner;

import android.view.ViewGroup;

import com.mimetra.ad.AdInterface;

public interface BannerAd extends AdInterface {

    /**
     * For auto-refresh
     */
    boolean isShownOvertime();

    /**
     * For auto-refresh
     */
    void markShownOvertime();

    /**
     * For auto-refresh
     */
    long getShownTime();

    long getOvertimeThreshold();

    ViewGroup getAdView();
}
