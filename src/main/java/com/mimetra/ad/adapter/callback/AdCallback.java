/*
 * A marker with no members of its own; implementing it means implementing AdEventCallback.
 */
package com.mimetra.ad.adapter.callback;

public interface AdCallback extends AdEventCallback {
}
