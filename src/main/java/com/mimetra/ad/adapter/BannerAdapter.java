/*
 * Adds a context-based SDK set-up call to the AdMob ad builders it inherits.
 */
package com.mimetra.ad.adapter;

import android.content.Context;

/**
 * The banner adapter (AdMob). MyAdsManager initialises its SDK once at start-up.
 */
public interface BannerAdapter extends AdmobAdapter {

    void initAd(Context context);
}
