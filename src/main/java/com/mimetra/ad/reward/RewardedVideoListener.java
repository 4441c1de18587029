/*
 * Callback for the three ways a rewarded video can end.
 */
package com.mimetra.ad.reward;

public interface RewardedVideoListener {

	public void onCompleted();

	public void onSkipped();

	public void onError();
}
