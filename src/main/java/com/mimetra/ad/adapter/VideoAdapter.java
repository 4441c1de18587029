package com.mimetra.ad.adapter;

/**
 * A video ad adapter. This app supplies none.
 */
public interface VideoAdapter {
}
