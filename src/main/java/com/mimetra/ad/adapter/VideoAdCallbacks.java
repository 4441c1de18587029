package com.mimetra.ad.adapter;

/**
 * Callbacks of the video ad provider.
 */
public class VideoAdCallbacks {

    /**
     * Set on the provider when award-install is on; it needs no callback of its own.
     */
    public interface VideoAdListener {
    }
}
