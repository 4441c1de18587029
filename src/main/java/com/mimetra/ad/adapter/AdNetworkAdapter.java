/*
 * Combines the rewarded adapter's ad builders with a support check and a context-based init.
 */
package com.mimetra.ad.adapter;

import android.content.Context;

/**
 * An ad network SDK the app builds ads with.
 */
public interface AdNetworkAdapter extends RewardedAdapter {

    boolean isSupported();

    void init(Context context);
}
