/*
 * Adds a readiness check to the three Facebook Audience Network builders it inherits.
 */
package com.mimetra.ad.adapter;

/**
 * The adapter BaseAppMetaContext hands out as its rewarded adapter. isReady() tells whether its
 * SDK can be used on this device; AppMetaContext creates the fan_* definitions only when it is.
 */
public interface RewardedAdapter extends FanAdapter {

    boolean isReady();
}
