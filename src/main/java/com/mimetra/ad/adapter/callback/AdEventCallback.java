package com.mimetra.ad.adapter.callback;

/**
 * Events of the ad activity filter (the survey). Callers need none of them.
 */
public interface AdEventCallback {
}
