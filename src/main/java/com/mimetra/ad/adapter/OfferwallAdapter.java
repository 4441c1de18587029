package com.mimetra.ad.adapter;

/**
 * The offerwall adapter (Heyzap).
 */
public interface OfferwallAdapter extends HeyzapAdapter {
}
