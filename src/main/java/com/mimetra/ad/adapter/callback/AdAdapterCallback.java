/*
 * A marker that adds nothing to AdEventCallback; any implementation of it is also an
 * AdEventCallback.
 */
package com.mimetra.ad.adapter.callback;

public interface AdAdapterCallback extends AdEventCallback {
}
