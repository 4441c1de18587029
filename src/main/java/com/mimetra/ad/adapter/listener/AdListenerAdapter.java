package com.mimetra.ad.adapter.listener;

import com.mimetra.ad.adapter.callback.AdEventCallback;

/**
 * An AdEventCallback to subclass anonymously.
 */
public abstract class AdListenerAdapter implements AdEventCallback {
}
