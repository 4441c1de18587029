// Stand-in for the AdMob SDK's rewarded video ad (obfuscated "ads.reward.b"), one per app (amr).
// A load answers on the main thread: onRewardedVideoAdLoaded, or onRewardedVideoAdFailedToLoad(3)
// while amr.testNoFill is set. b() shows a loaded video: opened, rewarded, then closed.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.internal.amr;

public class b {
    private final Context context;
    private c listener;
    private boolean loaded;

    public b(Context context) {
        this.context = context;
    }

    public void a(c listener) {
        this.listener = listener;
    }

    public void a(String adUnitId, c_2 request) {
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (amr.testNoFill) {
                    if (listener != null) listener.onRewardedVideoAdFailedToLoad(3);
                } else {
                    loaded = true;
                    if (listener != null) listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            // All three fire at once inside b(); AdMob's rewarded video reports them only as its
            // screen opens, the reward is earned and the user closes it.
            listener.onRewardedVideoAdOpened();
            listener.onRewarded();
            listener.onRewardedVideoAdClosed();
        }
    }
}
