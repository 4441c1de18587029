// Stand-in for the AdMob SDK's rewarded video listener (obfuscated "ads.reward.c").
package com.google.android.gms.ads.reward;

public interface c {
    void onRewardedVideoAdLoaded();

    /** errorCode 3 is no fill. */
    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewarded();

    void onRewardedVideoAdClosed();
}
